/*
 * Pairs an int count with a boolean flag, starting at 0 and false; nothing here keeps the count
 * and the flag consistent.
 */
package net.zalnera.pro.model.like;

public class Like {

    private int LikeCount;
    private boolean Liked;

    public int getLikeCount() {
        return LikeCount;
    }

    public boolean isLiked() {
        return Liked;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        Liked = liked;
    }
}
