/*
 * Declares an empty abstract base type with no fields or methods.
 */
package net.zalnera.pro.view.search;

public abstract class SearchBase {
}
