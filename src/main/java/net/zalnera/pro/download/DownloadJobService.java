/*
 * Empty class that declares no fields or methods and has no behavior.
 */
package net.zalnera.pro.download;

public class DownloadJobService {
}
