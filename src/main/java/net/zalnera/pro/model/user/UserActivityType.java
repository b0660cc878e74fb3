/*
 * Kinds of recorded user activity, such as comments and likes.
 */
package net.zalnera.pro.model.user;

public enum UserActivityType {
    CommentedMovie,
    CommentedSeries,
    LikedMovie,
    LikedSeries,
    LikedF,
    LikedRJ,
    Person
}
