/*
 * Possible outcomes stored in the type field of a CargoBox.
 */
package net.zalnera.pro.download;

public enum CargoReturnType {
    Success,
    FullStorage,
    StorageError,
    NoInternet,
    BrokenLink,
    AddedBefore
}
