package net.zalnera.pro.model.oauth;

/**
 * Carries a phone number, an email and a code. They are written through setters and have no
 * getters.
 */
public class ChangeMobileEMailModel {

    private String PhoneNumber;
    private String Code;
    private String Email;

    public void setCode(String code) {
        Code = code;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
