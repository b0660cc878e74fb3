/*
 * Four search scopes: all, album, song and artist.
 */
package net.zalnera.pro.model.music;

public enum RjSearchFilter {All,
    Album,
    Song,
    Artist
}
