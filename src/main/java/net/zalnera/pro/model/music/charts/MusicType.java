/*
 * Six track kinds, including Empty; Music stores one of these in its type field.
 */
package net.zalnera.pro.model.music.charts;

public enum MusicType {RMusic, RDJMusic, FMusic, Monody, FDJMusic, Empty}
