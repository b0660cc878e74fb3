/*
 * Content categories a download can be tagged with.
 */
package net.zalnera.pro.download;

public enum DownloadType {
    movie, series, trailer, picture, app, ebook, music, subtitle, musicVideo, files, clip, other
}
