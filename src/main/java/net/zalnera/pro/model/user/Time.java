/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package net.zalnera.pro.model.user;

public class Time {
}
