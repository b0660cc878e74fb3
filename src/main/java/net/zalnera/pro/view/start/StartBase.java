/*
 * Empty abstract base type with no fields or methods to inherit.
 */
package net.zalnera.pro.view.start;

public abstract class StartBase {
}
