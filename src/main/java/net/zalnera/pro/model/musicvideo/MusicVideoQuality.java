/*
 * Names three video quality levels, ordered Low, High, Best by ordinal.
 */
package net.zalnera.pro.model.musicvideo;

public enum MusicVideoQuality {
  Low, High, Best
}
