/*
 * Sort orders for user lists: none, by likes, or by views.
 */
package net.zalnera.pro.model.userlist;

public enum ListOrderType {
    None,
    Like,
    Views
}
