/*
 * Declares an empty abstract type with no members or behaviour.
 */
package net.zalnera.pro.view.notification;

public abstract class NotificationBase {
}
