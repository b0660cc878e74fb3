// Part of the stand-in for the app's server (stubs/server): the OAuth token endpoint.
package net.zalnera.stub;

import java.util.Map;

/**
 * POST oauth/v2/token (IApiService.login and refresh; sent on the token() client, whose base URL
 * has no "api/"). Form fields: grant_type "password" with username and password (or a mobile
 * number / e-mail and the one-time code sent to it), or
 * "refresh_token" with refresh_token. Checked against the users and the tokens the stand-in
 * knows; client_id and client_secret are accepted whatever they are.
 * Answers OauthAccountModel JSON, or 400 with {"error", "error_description"} (ErrorMessageLogin).
 */
final class TokenApi {
    private final Accounts accounts;

    TokenApi(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(Router router) {
        router.post("oauth/v2/token", this::token);
    }

    private Object token(Exchange ex) {
        Map<String, String> form = ex.form();
        String grant = form.get("grant_type");
        if (grant == null || grant.isEmpty()) {
            throw HttpError.oauth("unsupported_grant_type", "The grant_type field is missing.");
        }
        switch (grant) {
            case "password": {
                Accounts.User user = accounts.authenticate(form.get("username"), form.get("password"));
                if (user == null && accounts.takeCode(form.get("username"), form.get("password"))) {
                    // the one-time code sent to a mobile number or e-mail (AccountApi): a new one registers
                    user = accounts.registerLogin(form.get("username"), AccountApi.isMobile(form.get("username")));
                }
                if (user == null) {
                    throw HttpError.oauth("invalid_grant", "The user name or password is incorrect.");
                }
                if (Shapes.bool(user.record, "IsBanned")) {
                    throw HttpError.oauth("invalid_grant", "This account is banned.");
                }
                return accounts.issueTokens(user);
            }
            case "refresh_token": {
                Accounts.User user = accounts.redeemRefreshToken(form.get("refresh_token"));
                if (user == null) {
                    throw HttpError.oauth("invalid_grant", "The refresh token is invalid or was already used.");
                }
                return accounts.issueTokens(user);
            }
            default:
                throw HttpError.oauth("unsupported_grant_type", "grant_type " + grant + " is not supported.");
        }
    }
}
