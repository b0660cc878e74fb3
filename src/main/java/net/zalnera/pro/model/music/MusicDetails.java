/*
 * Serializable holder for one flag, whether the current user likes an item; it reads false until
 * set.
 */
package net.zalnera.pro.model.music;

import java.io.Serializable;

public class MusicDetails implements Serializable {
    private boolean IsLikedByCurrentUser;

    public  boolean  isLikedByCurrentUser() {
        return IsLikedByCurrentUser;
    }

    public void setLikedByCurrentUser(boolean likedByCurrentUser) {
        IsLikedByCurrentUser = likedByCurrentUser;
    }
}
