/*
 * Write-only set of values for a user list: id, name, description, privacy, tags and list type. It
 * has setters only, so its values can be read back only by code outside this class.
 */
package net.zalnera.pro.model.userlist;

import java.util.List;

public class CreateList {

    private int Id;
    private String Name;
    private String Description;
    private boolean IsPrivate;
    private List<String> Tags;
    private UserListType UserListType;

    public void setDescription(String description) {
        Description = description;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPrivate(boolean isPrivate) {
        IsPrivate = isPrivate;
    }

    public void setTags(List<String> tags) {
        Tags = tags;
    }

    public void setUserListType(UserListType userListType) {
        UserListType = userListType;
    }
}
