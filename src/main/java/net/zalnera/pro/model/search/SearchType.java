package net.zalnera.pro.model.search;

/**
 * Lists three search scopes: Movie, Series and Music.
 */
public enum SearchType {
    Movie,
    Series,
    Music
}
