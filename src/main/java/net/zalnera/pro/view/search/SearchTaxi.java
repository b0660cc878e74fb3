/*
 * Holds Handler references in public static fields, one per content kind, shared across the app;
 * the shown code neither assigns nor reads them.
 */
package net.zalnera.pro.view.search;

import android.os.Handler;

public class SearchTaxi {
    public static Handler Movie;
    public static Handler Series;
    public static Handler MusicVideo;
    public static Handler Person;
    public static Handler FMusicListener;
    public static Handler RMusicListener;
    public static Handler FMusic;
    public static Handler RjMusic;
}
