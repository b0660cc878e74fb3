/*
 * Defines seventeen constants, from Movie at ordinal 0 to Tv at ordinal 16, so inserting one
 * shifts every later ordinal.
 */
package net.zalnera.pro.model.like;

import java.io.Serializable;

public enum TypeOfMedia implements Serializable {

    Movie,
    Series,
    Music,
    Wallpaper,
    Video,
    RMusic,
    APP,
    Person,
    MusicVideo,
    FMusic,
    RDJMusic,
    FDJMusic,
    UserList,
    MovieImages,
    SeriesEpisode,
    General,
    Tv
}
