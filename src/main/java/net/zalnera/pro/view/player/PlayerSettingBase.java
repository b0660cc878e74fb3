/*
 * Declares an abstract base type that has no fields or methods.
 */
package net.zalnera.pro.view.player;

public abstract class PlayerSettingBase {
}
