/*
 * Empty abstract class with no fields or methods.
 */
package net.zalnera.pro.view.user;

public abstract class UserViewBase {
}
