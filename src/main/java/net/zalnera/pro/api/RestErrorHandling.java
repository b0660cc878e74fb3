/*
 * Declares a concrete class with no fields or methods.
 */
package net.zalnera.pro.api;

public class RestErrorHandling {

}
