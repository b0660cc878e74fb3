/*
 * Carries a token string and an app version string, which are written only through setters and
 * have no getters.
 */
package net.zalnera.pro.model.cloud;

public class TokenModel {

    private String Token;
    private String AppVersion;

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setToken(String token) {
        Token = token;
    }
}
