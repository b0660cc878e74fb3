package net.zalnera.pro.model.player;

/**
 * Names the three player gestures: Brightness, Seek and Volume.
 */
public enum PlayerGesture {
    Brightness,
    Seek,
    Volume
}
