/*
 * Stores one user entry as eight fields that are filled through setters and read through getters,
 * with no checks or derived values.
 */
package net.zalnera.pro.model.like;

public class UserLikeListModel {
    /**
     * The creation time is held as a String, so no date parsing or format check happens here.
     */
    private String CreatedTime;
    private String FullName;
    /**
     * Id and UserId are separate fields, each set and read on its own and never derived from the
     * other.
     */
    private String Id;
    private String ProfilePicture;
    private String ProfilePictureThumb;
    private String UserId;
    /**
     * UserPoint starts at 0 and IsAdmin starts false until their setters run.
     */
    private int UserPoint;
    private boolean IsAdmin;


    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getFullName() {
        return FullName;
    }

    public String getId() {
        return Id;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public String getProfilePictureThumb() {
        return ProfilePictureThumb;
    }

    public String getUserId() {
        return UserId;
    }

    public int getUserPoint() {
        return UserPoint;
    }

    /**
     * Bean introspection reads isAdmin and setAdmin as a boolean property named admin, not
     * IsAdmin.
     */
    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setAdmin(boolean admin) {
        IsAdmin = admin;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    public void setProfilePictureThumb(String profilePictureThumb) {
        ProfilePictureThumb = profilePictureThumb;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserPoint(int userPoint) {
        UserPoint = userPoint;
    }
}
