/*
 * Declares an empty abstract class; it adds no state or behaviour for subclasses.
 */
package net.zalnera.pro.ima;

public abstract class AbstractAdsExtension {}
