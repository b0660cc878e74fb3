package net.zalnera.pro.model.oauth;

/**
 * Carries a reset code, a user name, and a new password with its confirmation. They are written
 * through setters only, and nothing here checks that the two passwords match.
 */
public class ResetPassword {

    private String Code;
    private String Password;
    private String ConfirmPassword;
    private String UserName;

    public void setCode(String code) {
        Code = code;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
