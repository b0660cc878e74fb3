/*
 * Empty abstract type with no members, so subclasses inherit no state or behaviour.
 */
package net.zalnera.pro.view.series;

public abstract class SeriesPlaceholder {
}
