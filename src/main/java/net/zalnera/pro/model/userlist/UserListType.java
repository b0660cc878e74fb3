/*
 * Kinds a user list can have; lists, filters and list rows all use these values.
 */
package net.zalnera.pro.model.userlist;

public enum UserListType {
    None,
    General,
    Movie,
    Tv,
    Person,
    Videos,
    RMusic,
    FMusic
}
