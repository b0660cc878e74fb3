package net.zalnera.pro.model.player;

/**
 * Lists subtitle colors, with NONE first (ordinal 0) and TRANSPARENT last.
 */
public enum SubtitleColor {
    NONE,
    BLACK,
    WHITE,
    YELLOW,
    TRANSPARENT
}
