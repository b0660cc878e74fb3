package net.zalnera.pro.model.notification;

/**
 * Lists nine notification kinds. Their order matters because NotificationModel.setDataType(String)
 * indexes values() by number, so moving a constant changes what each number means.
 */
public enum NotificationType {
    Movie,
    Series,
    Link,
    Message,
    Page,
    Video,
    Activity,
    TASK,
    UserList
}
