/*
 * Declares an empty abstract class with no fields, methods or behaviour.
 */
package net.zalnera.pro.util;

public abstract class IteratorStub {
}
