package net.zalnera.pro.model.music;

import java.io.Serializable;

/**
 * Declares a Serializable class with no fields or methods of its own.
 */
public class Info implements Serializable {
}
