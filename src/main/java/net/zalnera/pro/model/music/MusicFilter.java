/*
 * Five listing filters: new, top, week, featured and last played.
 */
package net.zalnera.pro.model.music;

public enum MusicFilter {
    New,
    Top,
    Week,
    Featured,
    LastPlayed
}
