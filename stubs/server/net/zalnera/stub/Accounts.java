// Part of the stand-in for the app's server (stubs/server): users, tokens, subscriptions and history, in memory.
package net.zalnera.stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The accounts the stand-in knows (seeded from data.json "users") and everything it issues or
 * learns about them while running: OAuth tokens, subscriptions granted by tests, and the films
 * and series a user visited. Nothing is written back to data.json.
 *
 * Tokens follow what the app checks (Preferences.hasUserLoggedIn): the refresh token has exactly
 * 32 characters and the access token more than 32.
 */
final class Accounts {
    static final int ACCESS_TOKEN_CHARS = 64;
    static final int REFRESH_TOKEN_CHARS = 32;
    static final int DEFAULT_TOKEN_SECONDS = 24 * 60 * 60;

    static final class User {
        final JsonObject record;
        final String userId;
        final String userName;
        volatile String password;
        /** End of the subscription, or null when the user has none (the default: unpaid). */
        volatile Instant subscriptionEnd;
        /** Most recent first; ids of films and series the user opened. */
        final LinkedList<String> visitedMovies = new LinkedList<>();
        final LinkedList<String> visitedSeries = new LinkedList<>();

        User(JsonObject record) {
            this.record = record;
            this.userId = Shapes.str(record, "UserId");
            this.userName = Shapes.str(record, "UserName");
            this.password = Shapes.str(record, "Password");
            if (userId == null || userName == null || password == null) {
                throw new IllegalStateException("data.json: every user needs UserId, UserName and Password");
            }
            JsonObject history = record.has("History") && record.get("History").isJsonObject()
                    ? record.getAsJsonObject("History") : new JsonObject();
            visitedMovies.addAll(Shapes.strings(history, "Movies"));
            visitedSeries.addAll(Shapes.strings(history, "Series"));
        }
    }

    private static final class Token {
        final User user;
        final Instant expires;

        Token(User user, Instant expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    private static final String ALPHABET = "0123456789abcdef";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byLogin = new HashMap<>();
    private final Map<String, User> byUserName = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private volatile int tokenSeconds = DEFAULT_TOKEN_SECONDS;

    Accounts(List<JsonObject> seed) {
        for (JsonObject record : seed) {
            User user = new User(record);
            byUserName.put(user.userName.toLowerCase(Locale.ROOT), user);
            for (String login : new String[]{user.userName, Shapes.str(record, "Email"), Shapes.str(record, "PhoneNumber")}) {
                if (login != null && !login.isEmpty()) {
                    byLogin.put(login.toLowerCase(Locale.ROOT), user);
                }
            }
        }
    }

    synchronized Collection<User> users() {
        return new ArrayList<>(byUserName.values());
    }

    synchronized User byUserName(String userName) {
        return userName == null ? null : byUserName.get(userName.toLowerCase(Locale.ROOT));
    }

    synchronized User byUserId(String userId) {
        for (User u : byUserName.values()) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose user name, e-mail or phone number is {@code login} and whose password matches. */
    synchronized User authenticate(String login, String password) {
        if (login == null || password == null) {
            return null;
        }
        User user = byLogin.get(login.trim().toLowerCase(Locale.ROOT));
        return user != null && user.password.equals(password) ? user : null;
    }

    /** Issues a new access/refresh token pair; answers in the OauthAccountModel shape. */
    synchronized JsonObject issueTokens(User user) {
        String access = randomToken(ACCESS_TOKEN_CHARS);
        String refresh = randomToken(REFRESH_TOKEN_CHARS);
        int seconds = tokenSeconds;
        accessTokens.put(access, new Token(user, Instant.now().plusSeconds(seconds)));
        refreshTokens.put(refresh, user);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", seconds);
        out.addProperty("refresh_token", refresh);
        out.addProperty("userName", user.userName);
        return out;
    }

    /** Uses up a refresh token (each one works once) and returns its user, or null if unknown. */
    synchronized User redeemRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.remove(refreshToken.trim());
    }

    /** The user of a live access token, or null. */
    synchronized User userForAccessToken(String accessToken) {
        if (accessToken == null) {
            return null;
        }
        Token token = accessTokens.get(accessToken);
        if (token == null) {
            return null;
        }
        if (!Instant.now().isBefore(token.expires)) {
            accessTokens.remove(accessToken);
            return null;
        }
        return token.user;
    }

    /** The signed-in user of a request, or null when it carries no live Bearer token. */
    User caller(Exchange exchange) {
        return userForAccessToken(exchange.bearerToken());
    }

    /** The signed-in user of a request; answers 401 (which makes the app refresh its token) otherwise. */
    User requireCaller(Exchange exchange) {
        User user = caller(exchange);
        if (user == null) {
            throw HttpError.unauthorized();
        }
        return user;
    }

    /** Ends every access token now (refresh tokens stay valid), as if they had expired. */
    synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** Signs a user out everywhere: ends all of their access and refresh tokens. */
    synchronized void revokeTokens(User user) {
        accessTokens.values().removeIf(t -> t.user == user);
        refreshTokens.values().removeIf(u -> u == user);
    }

    void setTokenSeconds(int seconds) {
        this.tokenSeconds = seconds;
    }

    // ---- subscriptions ------------------------------------------------------------------

    void grantSubscription(User user, int days) {
        user.subscriptionEnd = Instant.now().plus(Duration.ofDays(days));
    }

    void revokeSubscription(User user) {
        user.subscriptionEnd = null;
    }

    boolean hasActiveSubscription(User user) {
        Instant end = user == null ? null : user.subscriptionEnd;
        return end != null && Instant.now().isBefore(end);
    }

    /** Whole days left (a started day counts), or -1 when the user has no active subscription. */
    int remainingDays(User user) {
        if (!hasActiveSubscription(user)) {
            return -1;
        }
        long seconds = Duration.between(Instant.now(), user.subscriptionEnd).getSeconds();
        return (int) ((seconds + 86399) / 86400);
    }

    // ---- history ------------------------------------------------------------------------

    /** Records that the user opened a film ("Movie") or a series ("Tv"); most recent first, no repeats. */
    void recordVisit(User user, String kind, String id) {
        LinkedList<String> list = "Movie".equalsIgnoreCase(kind) ? user.visitedMovies : user.visitedSeries;
        synchronized (list) {
            list.remove(id);
            list.addFirst(id);
        }
    }

    List<String> visited(User user, String kind) {
        LinkedList<String> list = "Movie".equalsIgnoreCase(kind) ? user.visitedMovies : user.visitedSeries;
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // ---- logins by one-time code --------------------------------------------------------

    /** How long a one-time code can be used: the two minutes the app counts down. */
    static final int CODE_SECONDS = 120;

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Instant> codeEnds = new HashMap<>();

    /** The user whose user name, e-mail or mobile number is {@code login}, or null. */
    synchronized User byLogin(String login) {
        return login == null ? null : byLogin.get(login.trim().toLowerCase(Locale.ROOT));
    }

    /** "Sends" a new five-digit one-time code to a mobile number or e-mail address; keeps it for the test hook "code". */
    synchronized String sendCode(String recipient) {
        String key = recipient.trim().toLowerCase(Locale.ROOT);
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(key, code);
        codeEnds.put(key, Instant.now().plusSeconds(CODE_SECONDS));
        return code;
    }

    /** The code last sent to {@code recipient} (what the user reads in the SMS or e-mail), or null. */
    synchronized String sentCode(String recipient) {
        return codes.get(recipient.trim().toLowerCase(Locale.ROOT));
    }

    /** True, and the code is used up, when {@code code} is the live code last sent to {@code recipient}. */
    synchronized boolean takeCode(String recipient, String code) {
        if (recipient == null || code == null) {
            return false;
        }
        String key = recipient.trim().toLowerCase(Locale.ROOT);
        Instant end = codeEnds.get(key);
        if (!code.trim().equals(codes.get(key)) || end == null || Instant.now().isAfter(end)) {
            return false;
        }
        codes.remove(key);
        codeEnds.remove(key);
        return true;
    }

    /** The user of a mobile number or e-mail address; a new one is registered under it on first use. */
    synchronized User registerLogin(String login, boolean mobile) {
        User user = byLogin(login);
        if (user != null) {
            return user;
        }
        int id = 1000;
        for (User u : byUserName.values()) {
            id = Math.max(id, Integer.parseInt(u.userId));
        }
        JsonObject record = new JsonObject();
        record.addProperty("UserId", String.valueOf(id + 1));
        record.addProperty("UserName", login.trim());
        record.addProperty("Password", randomToken(REFRESH_TOKEN_CHARS));
        record.addProperty(mobile ? "PhoneNumber" : "Email", login.trim());
        record.addProperty("FullName", "");
        user = new User(record);
        byUserName.put(user.userName.toLowerCase(Locale.ROOT), user);
        byLogin.put(user.userName.toLowerCase(Locale.ROOT), user);
        return user;
    }

    /** Gives a user a new mobile number ("PhoneNumber") or e-mail address ("Email") to log in with. */
    synchronized void changeLogin(User user, String field, String value) {
        String old = Shapes.str(user.record, field);
        if (old != null && !old.isEmpty() && byLogin.get(old.toLowerCase(Locale.ROOT)) == user) {
            byLogin.remove(old.toLowerCase(Locale.ROOT));
        }
        user.record.addProperty(field, value);
        byLogin.put(value.toLowerCase(Locale.ROOT), user);
    }

    private String randomToken(int chars) {
        StringBuilder sb = new StringBuilder(chars);
        for (int i = 0; i < chars; i++) {
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
