package net.zalnera.pro.model.player;

/**
 * Lists subtitle fonts: DEFAULT first, then IRANSANS, ROBOTO and CONSOLAS.
 */
public enum SubtitleFont {
    DEFAULT,
    IRANSANS,
    ROBOTO,
    CONSOLAS
}
