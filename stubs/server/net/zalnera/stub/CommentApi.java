// Part of the stand-in for the app's server (stubs/server): comments on films and series, with replies, approvals and likes, in memory.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.model.comment.UserCommented;
import net.zalnera.pro.model.like.Like;
import net.zalnera.pro.model.like.UserLikeListModel;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Comments are kept per film or series (Type "Movie" or "Tv", EntityId), seeded from data.json
 * "comments" (Id, Type, EntityId, ParentId for a reply, UserId, Comment, CreatedTime, IsApproved).
 * An unapproved comment is seen only by admins (a user's IsAdmin) and its writer. A like is the
 * mark "like" of kind "Comment": once per user, on one's own comment by admins only. The same calls
 * stand under api/v3/Movies/ for films and api/v3/Tvs/ for series ({kind} below):
 * <pre>
 * GET  api/v3/Tvs/lastcomment/{id}       -> List&lt;CommentModel&gt;: the newest 5 the caller may see, with replies
 * GET  api/v3/Movies/latestcomments/{id} -> the same for a film
 * GET  {kind}/comments ?id&amp;page          -> List&lt;CommentModel&gt;: all of them, newest first, 24 a page
 * POST {kind}/newComment (NewComment)    -> true: a comment, or a reply (ParentCommentId), not approved yet (signed in)
 * POST {kind}/editComment (NewComment)   -> true: the writer or an admin changes the text; approval is withdrawn
 * POST {kind}/likeComment/{id}           -> Like: the caller's like on or off (signed in)
 * POST {kind}/approve/{id}               -> approved now: an admin approves or withdraws approval
 * GET  {kind}/userLikeList/{id}, {kind}/userdislikelist/{id}  -> List&lt;UserLikeListModel&gt;: who marks the film or series so
 * GET  api/v3/Movies/UserCommentedMovie, api/v3/Tvs/UserCommentedTv ?userId&amp;page
 *                                        -> List&lt;UserCommented&gt;: a user's comments (the caller's without userId), 10 a page
 * </pre>
 */
final class CommentApi {
    static final int LATEST_COUNT = 5;
    static final int PAGE_SIZE = 24;
    static final int COMMENTED_PAGE_SIZE = 10;

    private final StubData data;
    private final Accounts accounts;
    private final Marks marks;
    private final List<JsonObject> comments = new ArrayList<>();

    private int lastId;

    CommentApi(StubData data, Accounts accounts, Marks marks) {
        this.data = data;
        this.accounts = accounts;
        this.marks = marks;
        for (JsonObject c : Shapes.objects(data.root, "comments")) {
            comments.add(c.deepCopy());
            lastId = Math.max(lastId, Integer.parseInt(Shapes.str(c, "Id")));
        }
    }

    void register(Router router) {
        router.get("api/v3/Tvs/lastcomment/{id}", ex -> latest("Tv", ex.param("id"), accounts.caller(ex)));
        router.get("api/v3/Movies/latestcomments/{id}", ex -> latest("Movie", ex.param("id"), accounts.caller(ex)));
        for (String kind : new String[]{"Movie", "Tv"}) {
            String base = "Movie".equals(kind) ? "api/v3/Movies/" : "api/v3/Tvs/";
            router.get(base + "comments", ex -> all(kind, entityId(kind, ex.queryParam("id")), ex.queryInt("page", 1), PAGE_SIZE, accounts.caller(ex)));
            router.post(base + "newComment", ex -> post(kind, accounts.requireCaller(ex), ex.jsonBody()));
            router.post(base + "editComment", ex -> edit(accounts.requireCaller(ex), ex.jsonBody()));
            router.post(base + "likeComment/{id}", ex -> like(accounts.requireCaller(ex), ex.param("id")));
            router.post(base + "approve/{id}", ex -> approve(accounts.requireCaller(ex), ex.param("id")));
            router.get(base + "userLikeList/{id}", ex -> markedBy("like", kind, entityId(kind, ex.param("id"))));
            router.get(base + "userdislikelist/{id}", ex -> markedBy("dislike", kind, entityId(kind, ex.param("id"))));
            router.get(base + ("Movie".equals(kind) ? "UserCommentedMovie" : "UserCommentedTv"), ex -> {
                String userId = ex.queryParam("userId");
                Accounts.User user = userId == null || userId.isEmpty() ? accounts.requireCaller(ex) : accounts.byUserId(userId);
                if (user == null) {
                    throw HttpError.notFound("No user " + userId + ".");
                }
                return commentedBy(kind, user, ex.queryInt("page", 1), accounts.caller(ex));
            });
        }
    }

    /** The film's or series' id as data.json names it; 404 for one it lacks. */
    private String entityId(String kind, String id) {
        JsonObject entity = data.entity(kind, id);
        if (entity == null) {
            throw HttpError.notFound("No " + kind + " " + id + ".");
        }
        return id.trim();
    }

    /** How many comments and replies on the film or series the caller may see. */
    synchronized int count(String type, String entityId, Accounts.User caller) {
        int n = 0;
        for (JsonObject c : comments) {
            n += on(c, type, entityId) && visible(c, caller) ? 1 : 0;
        }
        return n;
    }

    JsonArray latest(String type, String entityId, Accounts.User caller) {
        return all(type, entityId, 1, LATEST_COUNT, caller);
    }

    /** A page of the top-level comments the caller may see, newest first, each with its replies. */
    private synchronized JsonArray all(String type, String entityId, int page, int pageSize, Accounts.User caller) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : comments) {
            if (on(c, type, entityId) && Shapes.str(c, "ParentId") == null && visible(c, caller)) {
                top.add(c);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : CatalogApi.page(newestFirst(top), page, pageSize)) {
            out.add(model(c, caller));
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject c) -> Shapes.str(c, "CreatedTime", ""))
                .thenComparing((JsonObject c) -> Integer.parseInt(Shapes.str(c, "Id"))).reversed());
        return list;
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
        if (user.userId.equals(Shapes.str(c, "UserId")) && !isAdmin(user)) {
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

    /** A new comment or reply (NewComment: Comment, Id = the film or series, ParentCommentId), not approved yet. */
    private synchronized boolean post(String kind, Accounts.User user, JsonObject body) {
        String text = Shapes.str(body, "Comment", "").trim();
        if (text.isEmpty()) {
            throw HttpError.badRequest("The comment is empty.");
        }
        String entityId = entityId(kind, Shapes.str(body, "Id", ""));
        String parentId = Shapes.str(body, "ParentCommentId");
        if (parentId != null && !on(comment(parentId), kind, entityId)) {
            throw HttpError.notFound("No comment " + parentId + " on " + kind + " " + entityId + ".");
        }
        JsonObject c = new JsonObject();
        c.addProperty("Id", String.valueOf(++lastId));
        c.addProperty("Type", kind);
        c.addProperty("EntityId", entityId);
        if (parentId != null) {
            c.addProperty("ParentId", parentId);
        }
        c.addProperty("UserId", user.userId);
        c.addProperty("Comment", text);
        c.addProperty("CreatedTime", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        c.addProperty("IsApproved", false);
        comments.add(c);
        return true;
    }

    /** The writer or an admin changes a comment's text (NewComment: Id = the comment); it waits for approval again. */
    private synchronized boolean edit(Accounts.User user, JsonObject body) {
        JsonObject c = comment(Shapes.str(body, "Id", ""));
        if (!user.userId.equals(Shapes.str(c, "UserId")) && !isAdmin(user)) {
            throw HttpError.message(403, "Only the writer or an admin edits a comment.");
        }
        String text = Shapes.str(body, "Comment", "").trim();
        if (text.isEmpty()) {
            throw HttpError.badRequest("The comment is empty.");
        }
        c.addProperty("Comment", text);
        c.addProperty("IsApproved", false);
        return true;
    }

    /** The users who set the mark ("like" or "dislike") on the film or series. */
    private JsonArray markedBy(String mark, String kind, String entityId) {
        JsonArray out = new JsonArray();
        for (String userId : marks.userIds(mark, kind, entityId)) {
            Accounts.User user = accounts.byUserId(userId);
            if (user == null) {
                continue;
            }
            JsonObject u = new JsonObject();
            u.addProperty("Id", userId);
            u.addProperty("UserId", userId);
            u.addProperty("FullName", Shapes.str(user.record, "FullName", user.userName));
            String picture = Shapes.str(user.record, "ProfilePicture", "");
            if (!picture.isEmpty()) {
                u.addProperty("ProfilePicture", picture);
                u.addProperty("ProfilePictureThumb", Shapes.str(user.record, "ProfilePictureThumb", picture));
            }
            u.addProperty("IsAdmin", isAdmin(user));
            out.add(Shapes.shape(u, UserLikeListModel.class));
        }
        return out;
    }

    /** A page of the user's comments (and replies) on films or series that the caller may see, newest first. */
    private synchronized JsonArray commentedBy(String kind, Accounts.User user, int page, Accounts.User caller) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject c : comments) {
            if (kind.equalsIgnoreCase(Shapes.str(c, "Type")) && user.userId.equals(Shapes.str(c, "UserId")) && visible(c, caller)) {
                own.add(c);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : CatalogApi.page(newestFirst(own), page, COMMENTED_PAGE_SIZE)) {
            JsonObject entity = data.entity(kind, Shapes.str(c, "EntityId"));
            String id = Shapes.str(c, "Id");
            int replies = 0;
            for (JsonObject reply : comments) {
                replies += id.equals(Shapes.str(reply, "ParentId")) && visible(reply, caller) ? 1 : 0;
            }
            JsonObject u = new JsonObject();
            u.addProperty("Id", Shapes.str(c, "EntityId"));
            u.addProperty("Poster", Shapes.str(entity, "Poster"));
            u.addProperty("Title", Shapes.str(entity, "Name"));
            u.addProperty("Comment", Shapes.str(c, "Comment"));
            u.addProperty("CommentedTime", Shapes.str(c, "CreatedTime"));
            u.addProperty("LikeCount", marks.userIds("like", "Comment", id).size());
            u.addProperty("ReplayCount", replies);
            out.add(Shapes.shape(u, UserCommented.class));
        }
        return out;
    }
}
