/*
 * Read-only view of a user: username, full name, picture and thumbnail, plus comment and
 * watched-movie totals. The totals are ints that default to 0 when not filled, and nothing here
 * assigns any field.
 */
package net.zalnera.pro.model.user;

public class UserPage {

    private String UserName;
    private String FullName;
    private String ProfilePicture;
    private String ProfilePictureThumb;
    private int TotalComment;
    private int TotalMovieWatched;

    public String getFullName() {
        return FullName;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public String getProfilePictureThumb() {
        return ProfilePictureThumb;
    }

    public int getTotalComment() {
        return TotalComment;
    }

    public int getTotalMovieWatched() {
        return TotalMovieWatched;
    }

    public String getUserName() {
        return UserName;
    }
}
