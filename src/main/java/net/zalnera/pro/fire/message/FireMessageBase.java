/*
 * Empty abstract class that cannot be instantiated and gives subclasses no members.
 */
package net.zalnera.pro.fire.message;

public abstract class FireMessageBase {
}
