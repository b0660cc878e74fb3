package net.zalnera.pro.model.oauth;

/**
 * Wraps one IdToken string, which is set once through the constructor and has no getter.
 */
public class GoogleAccount {

    private String IdToken;

    public GoogleAccount(String idToken) {
        IdToken = idToken;
    }
}
