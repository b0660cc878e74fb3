package net.zalnera.pro.model.oauth;

/**
 * Holds the old, new and confirmation passwords, each with a getter and a setter. No method here
 * compares NewPassword with ConfirmPassword, so any match check has to happen outside this object.
 */
public class ChangePasswordModel {

    private String OldPassword;
    private String NewPassword;
    private String ConfirmPassword;

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }
}
