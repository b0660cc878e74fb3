// Part of the stand-in for the app's server (stubs/server): logins by one-time code, passwords, profile, avatars, pictures, account pages.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zalnera.pro.model.oauth.GoogleAccountResponse;
import net.zalnera.pro.model.user.UserPage;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * <pre>
 * POST api/v3/Account                          LoginAccountModel -> ResponseAccountModel: a mobile number or e-mail
 *                                              gets a one-time code (the token grant takes it as the password; a new
 *                                              login registers); a user name is checked with its password
 * POST api/v3/account/ForgotPassword           UserName -> a code to the user's mobile (else e-mail)
 * POST api/v3/account/ResetPassword            ResetPassword (code, new password) -> all sessions end
 * POST api/v3/Account/GoogleLogin              GoogleAccount -> GoogleAccountResponse (the ID token's e-mail logs in or registers)
 * POST api/v3/account/ChangePassword           signed in; ChangePasswordModel; 400 with ModelState; all sessions end
 * POST api/v3/account/ChangePhoneNumber(Verification), ChangeEmailAddress, ChangeEmailVerification
 *                                              signed in; a code to the new mobile / e-mail, then the code changes it
 * POST api/v3/Account/Logout                   signed in; ends the user's sessions
 * POST api/v3/User/UpdateName                  signed in; Profile (FullName) -> true
 * GET  api/v3/User/Avatar?type=Female|Male     -> the avatar files of data.json "avatars"
 * POST api/v3/User/UpdateAvatar?avatar=        signed in; -> true when it is one of them; it becomes the picture
 * POST api/v3/User/updatePicture               signed in; multipart, one image -> it becomes the picture
 * GET  upload/UserProfile/{file}               an uploaded picture, else files/upload/UserProfile/{file}
 * GET  api/v3/User/Activity?userId=            UserPage of that user (no id: the signed-in user)
 * GET  api/v3/Sliders/getBg                    WallpaperThumb: a film's backdrop, picked at random
 * GET  UserStatus/sub?UserID=                  the profile's page: the user's subscription and history
 * GET  site/tasks?user=                        the task page (config TaskLink)
 * </pre>
 * Test hooks: "code RECIPIENT" answers the code last sent to a mobile number or e-mail address;
 * "revoke-tokens USER" ends all of a user's sessions, so the app's next refresh is refused.
 */
final class AccountApi {
    private static final Pattern MOBILE = Pattern.compile("^09[0-9]{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

    private final StubData data;
    private final Accounts accounts;
    private final Marks marks;
    private final CommentApi comments;
    private final Path files;
    private final String baseUrl;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final Random random = new Random();

    AccountApi(StubData data, Accounts accounts, Marks marks, CommentApi comments, Path files, String baseUrl) {
        this.data = data;
        this.accounts = accounts;
        this.marks = marks;
        this.comments = comments;
        this.files = files;
        this.baseUrl = baseUrl;
    }

    static boolean isMobile(String login) {
        return login != null && MOBILE.matcher(login.trim()).matches();
    }

    static boolean isEmail(String login) {
        return login != null && EMAIL.matcher(login.trim()).matches();
    }

    void register(Router router, StubServer server) {
        router.post("api/v3/Account", this::validateOrSendCode);
        router.post("api/v3/account/ForgotPassword", this::forgotPassword);
        router.post("api/v3/account/ResetPassword", this::resetPassword);
        router.post("api/v3/Account/GoogleLogin", this::googleLogin);
        router.post("api/v3/account/ChangePassword", this::changePassword);
        router.post("api/v3/account/ChangePhoneNumber", ex -> sendChangeCode(ex, "PhoneNumber"));
        router.post("api/v3/account/ChangePhoneNumberVerification", ex -> verifyChange(ex, "PhoneNumber"));
        router.post("api/v3/account/ChangeEmailAddress", ex -> sendChangeCode(ex, "Email"));
        router.post("api/v3/account/ChangeEmailVerification", ex -> verifyChange(ex, "Email"));
        router.post("api/v3/Account/Logout", this::logout);
        router.post("api/v3/User/UpdateName", this::updateName);
        router.get("api/v3/User/Avatar", this::avatars);
        router.post("api/v3/User/UpdateAvatar", this::updateAvatar);
        router.post("api/v3/User/updatePicture", this::updatePicture);
        router.get("upload/UserProfile/{file}", this::picture);
        router.get("api/v3/User/Activity", this::userPage);
        router.get("api/v3/Sliders/getBg", this::background);
        router.get("UserStatus/sub", this::statusPage);
        router.get("site/tasks", this::tasksPage);
        server.hook("code", a -> accounts.sentCode(a.get(0)));
        server.hook("revoke-tokens", a -> {
            accounts.revokeTokens(accounts.byUserName(a.get(0)));
            return true;
        });
    }

    private static JsonObject answer(boolean success, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Response", success ? "Success" : "Failed");
        r.addProperty("Message", message);
        return r;
    }

    // ---- logging in ---------------------------------------------------------------------

    private Object validateOrSendCode(Exchange ex) {
        JsonObject body = ex.jsonBody();
        String login = Shapes.str(body, "Login", "").trim();
        if (isMobile(login) || isEmail(login)) {
            accounts.sendCode(login);
            return answer(true, "A one-time code was sent to " + login + ".");
        }
        if (accounts.authenticate(login, Shapes.str(body, "Password")) == null) {
            return answer(false, "The user name or password is incorrect.");
        }
        return answer(true, "");
    }

    /** Where a user's codes go: the mobile number, else the e-mail address. */
    private static String recipient(Accounts.User user) {
        String mobile = Shapes.str(user.record, "PhoneNumber", "");
        return mobile.isEmpty() ? Shapes.str(user.record, "Email", "") : mobile;
    }

    private Object forgotPassword(Exchange ex) {
        Accounts.User user = accounts.byLogin(Shapes.str(ex.jsonBody(), "UserName"));
        if (user == null || recipient(user).isEmpty()) {
            return answer(false, "No user has this name.");
        }
        accounts.sendCode(recipient(user));
        return answer(true, "A one-time code was sent.");
    }

    private Object resetPassword(Exchange ex) {
        JsonObject body = ex.jsonBody();
        Accounts.User user = accounts.byLogin(Shapes.str(body, "UserName"));
        String password = Shapes.str(body, "Password", "");
        if (!password.equals(Shapes.str(body, "ConfirmPassword")) || password.length() < 6 || password.length() > 40) {
            return answer(false, "The new password must be 6 to 40 characters and match its repeat.");
        }
        if (user == null || !accounts.takeCode(recipient(user), Shapes.str(body, "Code"))) {
            return answer(false, "The code is wrong or has expired.");
        }
        user.password = password;
        accounts.revokeTokens(user);
        return answer(true, "");
    }

    /**
     * The sign-in service is not rebuilt: the ID token's payload (a JWT's middle part) is read
     * without checking its signature, and its e-mail logs in, or registers, that user.
     */
    private Object googleLogin(Exchange ex) {
        JsonObject claims;
        try {
            String[] parts = Shapes.str(ex.jsonBody(), "IdToken", "").split("\\.");
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw HttpError.badRequest("The Google ID token is not valid.");
        }
        String email = Shapes.str(claims, "email", "");
        if (!isEmail(email)) {
            throw HttpError.badRequest("The Google ID token names no e-mail address.");
        }
        Accounts.User user = accounts.registerLogin(email, false);
        if (Shapes.str(user.record, "FullName", "").isEmpty()) {
            user.record.addProperty("FullName", Shapes.str(claims, "name", ""));
        }
        JsonObject tokens = accounts.issueTokens(user);
        JsonObject r = new JsonObject();
        r.add("AccessToken", tokens.get("access_token"));
        r.add("RefreshToken", tokens.get("refresh_token"));
        r.add("ExpiresIn", tokens.get("expires_in"));
        r.add("UserName", tokens.get("userName"));
        return Shapes.shape(r, GoogleAccountResponse.class);
    }

    // ---- the signed-in user's account ---------------------------------------------------

    /** 400 with {"Message", "ModelState": {field: [message]}}, read by the app as ErrorMessage. */
    private static HttpError modelState(String field, String message) {
        HttpError error = HttpError.badRequest("The request is invalid.");
        JsonObject state = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        state.add(field, messages);
        ((JsonObject) error.body).add("ModelState", state);
        return error;
    }

    private Object changePassword(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        JsonObject body = ex.jsonBody();
        String password = Shapes.str(body, "NewPassword", "");
        if (!user.password.equals(Shapes.str(body, "OldPassword"))) {
            throw modelState("model.OldPassword", "The current password is incorrect.");
        }
        if (!password.equals(Shapes.str(body, "ConfirmPassword")) || password.length() < 6 || password.length() > 40) {
            throw modelState("model.ConfirmPassword", "The new password must be 6 to 40 characters and match its repeat.");
        }
        user.password = password;
        accounts.revokeTokens(user);
        return answer(true, "");
    }

    private Object sendChangeCode(Exchange ex, String field) {
        accounts.requireCaller(ex);
        String value = Shapes.str(ex.jsonBody(), field, "").trim();
        if (field.equals("PhoneNumber") ? !isMobile(value) : !isEmail(value)) {
            return answer(false, "The format is not valid.");
        }
        if (accounts.byLogin(value) != null) {
            return answer(false, value + " belongs to an account already.");
        }
        accounts.sendCode(value);
        return answer(true, "A one-time code was sent to " + value + ".");
    }

    private Object verifyChange(Exchange ex, String field) {
        Accounts.User user = accounts.requireCaller(ex);
        JsonObject body = ex.jsonBody();
        String value = Shapes.str(body, field, "").trim();
        if (accounts.byLogin(value) != null || !accounts.takeCode(value, Shapes.str(body, "Code"))) {
            return answer(false, "The code is wrong or has expired.");
        }
        accounts.changeLogin(user, field, value);
        return answer(true, "");
    }

    private Object logout(Exchange ex) {
        accounts.revokeTokens(accounts.requireCaller(ex));
        return answer(true, "");
    }

    private Object updateName(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        user.record.addProperty("FullName", Shapes.str(ex.jsonBody(), "FullName", "").trim());
        return true;
    }

    // ---- pictures -----------------------------------------------------------------------

    private List<String> avatarFiles(String sex) {
        JsonObject avatars = data.root.has("avatars") ? data.root.getAsJsonObject("avatars") : new JsonObject();
        return Shapes.strings(avatars, sex == null ? "" : sex);
    }

    private Object avatars(Exchange ex) {
        JsonArray out = new JsonArray();
        avatarFiles(ex.queryParam("type")).forEach(out::add);
        return out;
    }

    private void setPicture(Accounts.User user, String file) {
        user.record.addProperty("ProfilePicture", file);
        user.record.addProperty("ProfilePictureThumb", file);
    }

    private Object updateAvatar(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        String avatar = ex.queryParam("avatar");
        if (!avatarFiles("Female").contains(avatar) && !avatarFiles("Male").contains(avatar)) {
            return false;
        }
        setPicture(user, avatar);
        return true;
    }

    /** The first file part of a multipart/form-data body. */
    private Object updatePicture(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        String type = ex.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw HttpError.badRequest("A multipart body is expected.");
        }
        String body = new String(ex.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        int part = body.indexOf("filename=");
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start);
        if (end < 0 || end == start + 4) {
            throw HttpError.badRequest("The request holds no picture.");
        }
        String file = "p" + user.userId + "-" + Integer.toHexString(random.nextInt()) + ".jpg";
        pictures.put(file, body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        setPicture(user, file);
        JsonObject r = new JsonObject();
        r.addProperty("ProfilePicture", file);
        return r;
    }

    private Object picture(Exchange ex) throws Exception {
        String name = ex.param("file");
        byte[] uploaded = pictures.get(name);
        if (uploaded != null) {
            return new Raw(uploaded, "image/jpeg");
        }
        Path file = files.resolve("upload/UserProfile").resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            throw HttpError.notFound("No picture " + name + ".");
        }
        return new Raw(Files.readAllBytes(file), "image/png");
    }

    // ---- pages --------------------------------------------------------------------------

    private Object userPage(Exchange ex) {
        String id = ex.queryParam("userId");
        Accounts.User user = id == null || id.isEmpty() ? accounts.requireCaller(ex) : accounts.byUserId(id);
        if (user == null) {
            throw HttpError.notFound("No user " + id + ".");
        }
        JsonObject r = new JsonObject();
        r.addProperty("UserName", user.userName);
        r.addProperty("FullName", Shapes.str(user.record, "FullName", ""));
        String picture = Shapes.str(user.record, "ProfilePicture", "");
        if (!picture.isEmpty()) {
            r.addProperty("ProfilePicture", picture);
            r.addProperty("ProfilePictureThumb", Shapes.str(user.record, "ProfilePictureThumb", picture));
        }
        r.addProperty("TotalComment", comments.countBy(user.userId, accounts.caller(ex)));
        r.addProperty("TotalMovieWatched", marks.ids(user, "seen", "Movie").size());
        return Shapes.shape(r, UserPage.class);
    }

    private Object background(Exchange ex) {
        JsonObject movie = data.movies.get(random.nextInt(data.movies.size()));
        JsonObject r = new JsonObject();
        r.addProperty("Id", Shapes.str(movie, "MovieId"));
        r.addProperty("Picture", baseUrl + "images/" + Shapes.str(movie, "BackDrop", ""));
        r.addProperty("Thumb", baseUrl + "images/" + Shapes.str(movie, "BackDrop", ""));
        return Shapes.shape(r, WallpaperThumb.class);
    }

    private static Raw page(String title, String text) {
        String html = "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private Object statusPage(Exchange ex) {
        Accounts.User user = accounts.byUserId(ex.queryParam("UserID"));
        if (user == null) {
            throw HttpError.notFound("No user " + ex.queryParam("UserID") + ".");
        }
        int days = accounts.remainingDays(user);
        return page(user.userName, (days < 0 ? "No active subscription." : days + " days of subscription left.")
                + " Films visited: " + accounts.visited(user, "Movie").size()
                + ", series visited: " + accounts.visited(user, "Tv").size() + ".");
    }

    private Object tasksPage(Exchange ex) {
        Accounts.User user = accounts.byUserId(ex.queryParam("user"));
        return page("Tasks", user == null ? "Log in to see your tasks." : "Tasks of " + user.userName + ": none open.");
    }
}
