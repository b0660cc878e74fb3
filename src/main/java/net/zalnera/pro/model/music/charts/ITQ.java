package net.zalnera.pro.model.music.charts;

/**
 * Declares a class with no fields or methods of its own.
 */
public class ITQ {
}
