package net.zalnera.pro.model.oauth;

/**
 * Lists login kinds: NotSet first (ordinal 0), then Email, Mobile and Username.
 */
public enum LoginType {
    NotSet,
    Email,
    Mobile,
    Username
}
