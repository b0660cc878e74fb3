/*
 * Holds one entry from a user's comments: an Id, a Title and a Poster string, the comment text,
 * its time as a raw string, and the LikeCount and ReplayCount integers. All of them are read
 * through getters only, and the counts carry no range check.
 */
package net.zalnera.pro.model.comment;

public class UserCommented {

    private String Id;
    private String Poster;
    private String Title;
    private String Comment;
    private String CommentedTime;
    private int LikeCount;
    private int ReplayCount;

    public String getComment() {
        return Comment;
    }

    public String getCommentedTime() {
        return CommentedTime;
    }

    public String getId() {
        return Id;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public String getPoster() {
        return Poster;
    }

    public int getReplayCount() {
        return ReplayCount;
    }

    public String getTitle() {
        return Title;
    }
}
