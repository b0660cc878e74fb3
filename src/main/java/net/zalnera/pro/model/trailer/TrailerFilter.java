/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package net.zalnera.pro.model.trailer;

public class TrailerFilter {
}
