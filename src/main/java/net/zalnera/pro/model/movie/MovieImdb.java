package net.zalnera.pro.model.movie;

import java.io.Serializable;

/**
 * Declares a Serializable class with no fields or methods of its own.
 */
public class MovieImdb implements Serializable {
}
