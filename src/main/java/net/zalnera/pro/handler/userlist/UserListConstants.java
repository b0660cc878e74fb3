/*
 * Holds six public static Handler fields that any code can read or assign to share them.
 */
package net.zalnera.pro.handler.userlist;

import android.os.Handler;

public class UserListConstants {
    public static Handler ITEM_REMOVE;
    public static Handler ITEM_REMOVE_UNDO;
    public static Handler ITEM_CHANGE;
    public static Handler ITEM_MOVE;
    public static Handler ITEM_ADD;
    public static Handler LIST_FILTER;
}
