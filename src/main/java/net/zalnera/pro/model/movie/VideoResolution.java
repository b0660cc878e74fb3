package net.zalnera.pro.model.movie;

/**
 * Orders resolutions from None (ordinal 0), through SD144, up to HD8K (ordinal 8).
 */
public enum VideoResolution {
    None,
    SD144,
    SD240,
    SD360,
    SD480,
    HD720,
    HD1080,
    HD4K,
    HD8K
}
