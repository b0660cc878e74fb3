package net.zalnera.pro.model.movie;

/**
 * Names codec choices: None first (ordinal 0), then X265.
 */
public enum VideoCodecs {
    None,
    X265
}
