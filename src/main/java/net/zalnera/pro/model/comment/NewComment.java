/*
 * Carries a new comment's text, an Id and a ParentCommentId, which are written through setters
 * only and have no getters.
 */
package net.zalnera.pro.model.comment;

public class NewComment {

    private String Comment;
    private String Id;
    private String ParentCommentId;

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setParentCommentId(String parentCommentId) {
        ParentCommentId = parentCommentId;
    }
}
