/*
 * Read-only view of a user's profile: names, picture and thumbnail, and referral code. Only
 * FullName has a setter, so a caller can update the name locally without touching the other
 * fields.
 */
package net.zalnera.pro.model.user;

public class Profile {

    private String FullName;
    private String ProfilePicture;
    private String ProfilePictureThumb;
    private String ReferralCode;
    private String UserName;

    public String getFullName() {
        return FullName;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public String getProfilePictureThumb() {
        return ProfilePictureThumb;
    }

    public String getReferralCode() {
        return ReferralCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }
}
