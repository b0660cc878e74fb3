/*
 * Declares an abstract base type in the api package with no members.
 */
package net.zalnera.pro.api;

public abstract class ApiBase {

}
