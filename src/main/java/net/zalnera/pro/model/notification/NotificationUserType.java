package net.zalnera.pro.model.notification;

/**
 * Lists the audience choices: SubscribedUser, UnSubscribedUser and All.
 */
public enum NotificationUserType {
    SubscribedUser,
    UnSubscribedUser,
    All
}
