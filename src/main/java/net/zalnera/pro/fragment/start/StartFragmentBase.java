/*
 * Declares an empty abstract type with no fields or methods.
 */
package net.zalnera.pro.fragment.start;

public abstract class StartFragmentBase {
}
