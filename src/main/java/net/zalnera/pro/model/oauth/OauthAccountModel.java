/*
 * Holds an access token, a refresh token, an integer Expires_in and a user name, all read-only.
 * Each field's Gson SerializedName fixes its JSON key, so renaming a Java field leaves the key
 * unchanged, while editing an annotation changes it.
 */
package net.zalnera.pro.model.oauth;

import com.google.gson.annotations.SerializedName;

public class OauthAccountModel {

    @SerializedName("access_token")
    private String Access_token;
    @SerializedName("refresh_token")
    private String Refresh_token;
    @SerializedName("expires_in")
    private int Expires_in;
    /**
     * This key is camelCase "userName", unlike the snake_case keys above it.
     */
    @SerializedName("userName")
    private String UserName;

    public String getAccess_token() {
        return Access_token;
    }

    public int getExpires_in() {
        return Expires_in;
    }

    public String getRefresh_token() {
        return Refresh_token;
    }

    public String getUserName() {
        return UserName;
    }
}
