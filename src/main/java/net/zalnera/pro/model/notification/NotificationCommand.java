package net.zalnera.pro.model.notification;

/**
 * Lists eight notification commands, from Signal to UpdateSubscribe. Their ordinals follow the
 * order they are declared in.
 */
public enum NotificationCommand {
    Signal,
    Message,
    LogOut,
    NewAddress,
    Splash,
    UpdateApp,
    ClearAll,
    UpdateSubscribe
}
