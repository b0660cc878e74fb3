/*
 * Read-only account status: remaining days, status type, user id, purchase link, and flags for
 * email confirmation, a token, ban and admin. No code here assigns the fields. Absent booleans
 * therefore read as false and RemainingDays as 0, and callers cannot tell these apart from real
 * values.
 */
package net.zalnera.pro.model.user;

public class UserStatus {

    private int RemainingDays;
    private UserStatusType UserStatusType;
    private String UserId;
    private String PurchaseLink;
    private boolean IsEmailConfirmed;
    private boolean HasFirebaseToken;
    private boolean IsBanned;
    private boolean IsAdmin;

    public String getPurchaseLink() {
        return PurchaseLink;
    }

    public int getRemainingDays() {
        return RemainingDays;
    }

    public String getUserId() {
        return UserId;
    }

    public UserStatusType getUserStatusType() {
        return UserStatusType;
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    public boolean isBanned() {
        return IsBanned;
    }

    public boolean isEmailConfirmed() {
        return IsEmailConfirmed;
    }

    public boolean isHasFirebaseToken() {
        return HasFirebaseToken;
    }
}
