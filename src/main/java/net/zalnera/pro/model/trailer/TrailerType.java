/*
 * Two trailer kinds, movie or series, read through TrailerItems.getTrailerType.
 */
package net.zalnera.pro.model.trailer;

public enum TrailerType {
    Movie,
    Tv
}
