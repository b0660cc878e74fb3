/*
 * Three album listing kinds: latest, by category, or by query.
 */
package net.zalnera.pro.model.monody;

public enum MonodyAlbumType {
    Latest,
    Category,
    Query
}
