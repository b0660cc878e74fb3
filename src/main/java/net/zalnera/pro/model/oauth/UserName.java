package net.zalnera.pro.model.oauth;

/**
 * Wraps one UserName string, which is written through its setter and has no getter.
 */
public class UserName {

    private String UserName;

    public void setUserName(String userName) {
        UserName = userName;
    }
}
