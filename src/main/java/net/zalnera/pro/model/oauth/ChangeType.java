package net.zalnera.pro.model.oauth;

/**
 * Lists four change kinds: ChangeAvatar, ChangeEmail, ChangeFullName and ChangeMobile.
 */
public enum ChangeType {
    ChangeAvatar,
    ChangeEmail,
    ChangeFullName,
    ChangeMobile
}
