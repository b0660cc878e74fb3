package net.zalnera.pro.model.movie;

/**
 * Orders quality levels from None, through Low, Medium and Good, up to Best, with ordinals 0 to 4.
 */
public enum VideoQuality {
    None,
    Low,
    Medium,
    Good,
    Best
}
