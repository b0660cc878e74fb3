package net.zalnera.pro.model.oauth;

/**
 * Holds an AccessToken, a RefreshToken, an integer ExpiresIn, a UserName and a Message, all read
 * through getters only. Unlike OauthAccountModel, this class carries no SerializedName
 * annotations.
 */
public class GoogleAccountResponse {

    private String AccessToken;
    private String RefreshToken;
    private int ExpiresIn;
    private String UserName;
    private String Message;

    public String getAccessToken() {
        return AccessToken;
    }

    public int getExpiresIn() {
        return ExpiresIn;
    }

    public String getMessage() {
        return Message;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public String getUserName() {
        return UserName;
    }
}
