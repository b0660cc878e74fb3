/*
 * Declares an empty class with no fields or methods.
 */
package net.zalnera.pro.handler.movie;

public class MovieFilterHandler {
}
