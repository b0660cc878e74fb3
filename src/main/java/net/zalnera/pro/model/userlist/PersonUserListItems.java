/*
 * Read-only person row in a user list: ids, name, picture and position. Only Position can be
 * changed, so a caller can renumber rows after a reorder.
 */
package net.zalnera.pro.model.userlist;

public class PersonUserListItems {

    private String Id;
    private String EntityId;
    private String Name;
    private String Picture;
    private int Position;

    public String getEntityId() {
        return EntityId;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
