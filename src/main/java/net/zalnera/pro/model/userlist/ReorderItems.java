/*
 * Describes moving one item in a user list from one position to another; all three values are set
 * once by the constructor.
 */
package net.zalnera.pro.model.userlist;

public class ReorderItems {

    private int UserListId;
    private int FromPosition;
    private int ToPosition;

    public ReorderItems(int userListId, int fromPosition, int toPosition) {
        UserListId = userListId;
        FromPosition = fromPosition;
        ToPosition = toPosition;
    }
}
