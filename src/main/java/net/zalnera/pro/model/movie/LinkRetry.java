package net.zalnera.pro.model.movie;

/**
 * Holds no transition rules; callers decide which state follows which.
 */
public enum LinkRetry {
    IDLE,
    RETRY,
    COMPLETED,
    FAILED,
    OK,
    NO_LINK
}
