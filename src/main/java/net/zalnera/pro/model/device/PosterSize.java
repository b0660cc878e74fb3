package net.zalnera.pro.model.device;

/**
 * Names two poster size kinds, MovieSize and MusicSize. No dimensions are attached to them here.
 */
public enum PosterSize {
    MovieSize,
    MusicSize
}
