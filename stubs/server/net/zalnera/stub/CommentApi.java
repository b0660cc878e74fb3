// Part of the stand-in for the app's server (stubs/server): comments on films and series, with replies, approvals and likes, in memory.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.model.like.Like;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Comments are kept per film or series (Type "Movie" or "Tv", EntityId), seeded from data.json
 * "comments" (Id, Type, EntityId, ParentId for a reply, UserId, Comment, CreatedTime, IsApproved).
 * An unapproved comment is seen only by admins (a user's IsAdmin) and its writer. A like is the
 * mark "like" of kind "Comment": once per user, and never on one's own comment.
 * <pre>
 * GET  api/v3/Tvs/lastcomment/{id}   -> List&lt;CommentModel&gt;: the newest 5 the caller may see, with replies
 * POST api/v3/tvs/likeComment/{id}   -> Like: the caller's like on or off (signed in)
 * POST api/v3/tvs/approve/{id}       -> approved now: an admin approves or withdraws approval
 * </pre>
 */
final class CommentApi {
    static final int LATEST_COUNT = 5;

    private final Accounts accounts;
    private final Marks marks;
    private final List<JsonObject> comments = new ArrayList<>();

    CommentApi(StubData data, Accounts accounts, Marks marks) {
        this.accounts = accounts;
        this.marks = marks;
        for (JsonObject c : Shapes.objects(data.root, "comments")) {
            comments.add(c.deepCopy());
        }
    }

    void register(Router router) {
        router.get("api/v3/Tvs/lastcomment/{id}", ex -> latest("Tv", ex.param("id"), accounts.caller(ex)));
        router.post("api/v3/tvs/likeComment/{id}", ex -> like(accounts.requireCaller(ex), ex.param("id")));
        router.post("api/v3/tvs/approve/{id}", ex -> approve(accounts.requireCaller(ex), ex.param("id")));
    }

    /** How many comments and replies on the film or series the caller may see. */
    synchronized int count(String type, String entityId, Accounts.User caller) {
        int n = 0;
        for (JsonObject c : comments) {
            n += on(c, type, entityId) && visible(c, caller) ? 1 : 0;
        }
        return n;
    }

    synchronized JsonArray latest(String type, String entityId, Accounts.User caller) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : comments) {
            if (on(c, type, entityId) && Shapes.str(c, "ParentId") == null && visible(c, caller)) {
                top.add(c);
            }
        }
        top.sort(Comparator.comparing((JsonObject c) -> Shapes.str(c, "CreatedTime", "")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : CatalogApi.page(top, 1, LATEST_COUNT)) {
            out.add(model(c, caller));
        }
        return out;
    }

    private static boolean on(JsonObject c, String type, String entityId) {
        return type.equalsIgnoreCase(Shapes.str(c, "Type")) && entityId.equals(Shapes.str(c, "EntityId"));
    }

    private static boolean isAdmin(Accounts.User user) {
        return user != null && Shapes.bool(user.record, "IsAdmin");
    }

    private static boolean visible(JsonObject c, Accounts.User caller) {
        return Shapes.bool(c, "IsApproved") || isAdmin(caller)
                || (caller != null && caller.userId.equals(Shapes.str(c, "UserId")));
    }

    /** A comment in the CommentModel shape, with its visible replies (oldest first) as Children. */
    private JsonObject model(JsonObject c, Accounts.User caller) {
        String id = Shapes.str(c, "Id");
        JsonObject m = c.deepCopy();
        Accounts.User writer = accounts.byUserId(Shapes.str(c, "UserId"));
        if (writer != null) {
            m.addProperty("UserName", writer.userName);
            String picture = Shapes.str(writer.record, "ProfilePicture", "");
            if (!picture.isEmpty()) {
                m.addProperty("UserProfile", picture);
            }
        }
        m.addProperty("IsAdmin", isAdmin(writer));
        m.addProperty("LikeCount", marks.userIds("like", "Comment", id).size());
        m.addProperty("IsLiked", marks.has(caller, "like", "Comment", id));
        JsonArray children = new JsonArray();
        for (JsonObject reply : comments) {
            if (id.equals(Shapes.str(reply, "ParentId")) && visible(reply, caller)) {
                children.add(model(reply, caller));
            }
        }
        m.add("Children", children);
        return Shapes.shape(m, CommentModel.class);
    }

    private JsonObject comment(String id) {
        for (JsonObject c : comments) {
            if (id.equals(Shapes.str(c, "Id"))) {
                return c;
            }
        }
        throw HttpError.notFound("No comment " + id + ".");
    }

    private synchronized JsonObject like(Accounts.User user, String id) {
        JsonObject c = comment(id);
        if (!visible(c, user)) {
            throw HttpError.notFound("No comment " + id + ".");
        }
        if (user.userId.equals(Shapes.str(c, "UserId"))) {
            throw HttpError.badRequest("You cannot like your own comment.");
        }
        boolean liked = !marks.has(user, "like", "Comment", id);
        marks.set(user, "like", "Comment", id, liked);
        JsonObject like = new JsonObject();
        like.addProperty("LikeCount", marks.userIds("like", "Comment", id).size());
        like.addProperty("Liked", liked);
        return Shapes.shape(like, Like.class);
    }

    private synchronized boolean approve(Accounts.User user, String id) {
        if (!isAdmin(user)) {
            throw HttpError.message(403, "Only an admin approves comments.");
        }
        JsonObject c = comment(id);
        boolean approved = !Shapes.bool(c, "IsApproved");
        c.addProperty("IsApproved", approved);
        return approved;
    }

    /** How many comments and replies a user wrote that the caller may see (UserPage.TotalComment). */
    synchronized int countBy(String userId, Accounts.User caller) {
        int n = 0;
        for (JsonObject c : comments) {
            n += userId.equals(Shapes.str(c, "UserId")) && visible(c, caller) ? 1 : 0;
        }
        return n;
    }
}
