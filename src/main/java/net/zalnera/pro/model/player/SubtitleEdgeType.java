package net.zalnera.pro.model.player;

/**
 * Lists subtitle edge styles: NONE first, then OUTLINE, DROP_SHADOW, RAISED and DEPRESSED.
 */
public enum SubtitleEdgeType {
    NONE,
    OUTLINE,
    DROP_SHADOW,
    RAISED,
    DEPRESSED
}
