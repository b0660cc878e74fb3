/*
 * Lists the three notification channels; each constant's name() serves as its channel id.
 */
package net.zalnera.pro.notification;

public enum NotificationChannels {
    WishList, MusicPlayer, DownloadManager
}
