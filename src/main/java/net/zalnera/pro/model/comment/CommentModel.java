/*
 * Represents one comment with its author's details, like count, point count, flags and a list of
 * child comments, so comments form a tree. Every value is read through a getter only.
 */
package net.zalnera.pro.model.comment;

import java.util.List;

public class CommentModel {

    private String Id;
    private String Comment;
    private String UserName;
    private String UserId;
    private String UserProfile;
    /**
     * CreatedTime is a raw string and is never parsed as a date here.
     */
    private String CreatedTime;
    private int UserPoint;
    private int LikeCount;
    private boolean IsAdmin;
    private boolean IsApproved;
    private boolean IsLiked;
    /**
     * Children holds nested items of the same shape, so replies can nest to any depth. The list is
     * null when unset, so code that walks the tree should check for both null and empty.
     */
    private List<CommentModel> Children;

    public List<CommentModel> getChildren() {
        return Children;
    }

    public String getComment() {
        return Comment;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getId() {
        return Id;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public int getUserPoint() {
        return UserPoint;
    }

    public String getUserProfile() {
        return UserProfile;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public boolean isApproved() {
        return IsApproved;
    }

    public boolean isLiked() {
        return IsLiked;
    }
}
