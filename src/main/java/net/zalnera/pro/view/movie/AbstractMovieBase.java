/*
 * Declares an abstract base class that has no fields or methods.
 */
package net.zalnera.pro.view.movie;

public abstract class AbstractMovieBase {
}
