/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package net.zalnera.pro.util;

public class Viewer {

}
