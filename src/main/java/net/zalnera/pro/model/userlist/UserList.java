/*
 * Serializable summary of one user list: name, description, image, link, user name, tags, type,
 * privacy and featured flags, item and like counts, and the flags IsLiked, IsItemExist and
 * IsOwner. Setters exist only for the liked flag, the like count and IsItemExist, so a caller can
 * update these locally without reloading. setLiked and setLikeCounts are independent, so a caller
 * toggling a like must change both to keep them consistent.
 */
package net.zalnera.pro.model.userlist;

import java.io.Serializable;
import java.util.List;

public class UserList implements Serializable {

    private int Id;
    private String Name;
    private String Description;
    private String Image;
    private String ShortenLink;
    private String UserName;
    /**
     * getTags returns this list itself, so a caller's changes to it show up in the object.
     */
    private List<String> Tags;
    private UserListType UserListType;
    private boolean IsPrivate;
    private boolean IsFeatured;
    private boolean IsLiked;
    private boolean IsItemExist;
    private boolean IsOwner;
    private int ItemsCount;
    private int LikeCounts;

    public String getDescription() {
        return Description;
    }

    public int getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public int getItemsCount() {
        return ItemsCount;
    }

    public int getLikeCounts() {
        return LikeCounts;
    }

    public String getName() {
        return Name;
    }

    public String getShortenLink() {
        return ShortenLink;
    }

    public List<String> getTags() {
        return Tags;
    }

    public UserListType getUserListType() {
        return UserListType;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean isFeatured() {
        return IsFeatured;
    }

    public boolean isItemExist() {
        return IsItemExist;
    }

    public void setItemExist(boolean itemExist) {
        IsItemExist = itemExist;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public boolean isOwner() {
        return IsOwner;
    }

    public boolean isPrivate() {
        return IsPrivate;
    }

    public void setLikeCounts(int likeCounts) {
        LikeCounts = likeCounts;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }
}
