/*
 * Plain enum of eleven ad action kinds, from NONE to SHOP_VIP, with no fields.
 */
package net.zalnera.pro.model.ads;

public enum AdActionType {
    NONE,
    LINK,
    BUY,
    LOGIN,
    MOVIE,
    SERIES,
    SHARE,
    TASK,
    SHOP_COIN,
    SHOP_GIFT,
    SHOP_VIP
}
