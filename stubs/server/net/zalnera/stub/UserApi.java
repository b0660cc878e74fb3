// Part of the stand-in for the app's server (stubs/server): the signed-in user's status, profile, discount and lists.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.user.Discount;
import net.zalnera.pro.model.user.Profile;
import net.zalnera.pro.model.user.UserStatus;
import net.zalnera.pro.model.userlist.MovieUserListItems;
import net.zalnera.pro.model.userlist.PersonUserListItems;
import net.zalnera.pro.model.userlist.SeriesUserListItems;
import net.zalnera.pro.model.userlist.UserList;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 * GET  api/v2/User/Check           -> UserStatus (signed in; RemainingDays -1 unless a test granted a subscription)
 * GET  api/v3/User/profile         -> Profile (signed in)
 * GET  api/v3/User/Discount        -> Discount (signed in; 404 when no discount applies)
 * POST api/v3/list/filter          ListFilter -> List&lt;UserList&gt;
 * GET  api/v3/list/details/{id}    -> UserListDetails
 * </pre>
 */
final class UserApi {
    private final StubData data;
    private final Accounts accounts;
    private final UserLists lists;
    private final String baseUrl;

    UserApi(StubData data, Accounts accounts, UserLists lists, String baseUrl) {
        this.data = data;
        this.accounts = accounts;
        this.lists = lists;
        this.baseUrl = baseUrl;
    }

    void register(Router router) {
        router.get("api/v2/User/Check", this::status);
        router.get("api/v3/User/profile", this::profile);
        router.get("api/v3/User/Discount", this::discount);
        router.post("api/v3/list/filter", this::listFilter);
        router.get("api/v3/list/details/{id}", this::listDetails);
    }

    // ---- account ------------------------------------------------------------------------

    private Object status(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        JsonObject r = new JsonObject();
        r.addProperty("RemainingDays", accounts.remainingDays(user));
        r.addProperty("UserStatusType", "None");
        r.addProperty("UserId", user.userId);
        // The app appends the user id itself (StartBoyActivity.loadUserStatus).
        r.addProperty("PurchaseLink", baseUrl + "site/buy?user=");
        r.addProperty("IsEmailConfirmed", Shapes.bool(user.record, "IsEmailConfirmed"));
        r.addProperty("HasFirebaseToken", false);
        r.addProperty("IsBanned", Shapes.bool(user.record, "IsBanned"));
        r.addProperty("IsAdmin", Shapes.bool(user.record, "IsAdmin"));
        return Shapes.shape(r, UserStatus.class);
    }

    private Object profile(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        JsonObject r = new JsonObject();
        r.addProperty("UserName", user.userName);
        r.addProperty("FullName", Shapes.str(user.record, "FullName", ""));
        r.addProperty("ReferralCode", Shapes.str(user.record, "ReferralCode", ""));
        String picture = Shapes.str(user.record, "ProfilePicture", "");
        if (!picture.isEmpty()) {
            // The app loads BaseUrl + "upload/UserProfile/" + ProfilePictureThumb.
            r.addProperty("ProfilePicture", picture);
            r.addProperty("ProfilePictureThumb", Shapes.str(user.record, "ProfilePictureThumb", picture));
        }
        return Shapes.shape(r, Profile.class);
    }

    /** The first discount of data.json "discounts" for everyone (UserName "") or this user, still valid today. */
    private Object discount(Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        LocalDate today = LocalDate.now();
        for (JsonObject d : data.discounts) {
            String forUser = Shapes.str(d, "UserName", "");
            if (!forUser.isEmpty() && !forUser.equalsIgnoreCase(user.userName)) {
                continue;
            }
            LocalDate until;
            try {
                until = LocalDate.parse(Shapes.str(d, "ValidUntil", "9999-12-31"));
            } catch (DateTimeParseException e) {
                continue;
            }
            if (until.isBefore(today)) {
                continue;
            }
            JsonObject r = d.deepCopy();
            // Milliseconds left until the end of ValidUntil: the app counts the coupon down from it.
            long millis = Duration.between(LocalDateTime.now(), until.plusDays(1).atStartOfDay()).toMillis();
            r.addProperty("Remaining", (int) Math.min(Integer.MAX_VALUE, millis));
            return Shapes.shape(r, Discount.class);
        }
        throw HttpError.notFound("No discount applies to this user.");
    }

    // ---- lists --------------------------------------------------------------------------

    /**
     * ListFilter: UserId (owner), EntityId, SearchQuery, UserListType, OrderType, Tags, Featured,
     * LikedByMe, Page, PageSize. Private lists are seen by their owner only. With EntityId the
     * caller picks one of their own lists to add that item to: the answer holds the caller's lists
     * of that type (and General ones), each with IsItemExist; this and LikedByMe need a signed-in
     * caller (401 otherwise). OrderType None: newest first; Like: most liked; Views: most viewed.
     */
    private Object listFilter(Exchange ex) {
        JsonObject f = ex.jsonBody();
        Accounts.User caller = accounts.caller(ex);
        String entityId = Shapes.str(f, "EntityId", "").trim();
        boolean likedByMe = Shapes.bool(f, "LikedByMe");
        if ((!entityId.isEmpty() || likedByMe) && caller == null) {
            throw HttpError.unauthorized();
        }
        String ownerId = Shapes.str(f, "UserId", "").trim();
        String search = Shapes.str(f, "SearchQuery", "").trim().toLowerCase(Locale.ROOT);
        String type = Shapes.str(f, "UserListType", "None");
        String order = Shapes.str(f, "OrderType", "None");
        List<String> tags = Shapes.strings(f, "Tags");
        boolean featured = Shapes.bool(f, "Featured");

        List<UserLists.Entry> found = new ArrayList<>();
        synchronized (lists) {
            for (UserLists.Entry e : lists.all()) {
                boolean mine = caller != null && caller.userName.equalsIgnoreCase(e.owner);
                if (Shapes.bool(e.fields, "IsPrivate") && !mine) {
                    continue;
                }
                String listType = Shapes.str(e.fields, "UserListType", "General");
                if (!entityId.isEmpty()) {
                    if (!mine) {
                        continue;
                    }
                    if (!type.equals("None") && !type.equals(listType) && !listType.equals("General")) {
                        continue;
                    }
                } else if (!type.equals("None") && !type.equals(listType)) {
                    continue;
                }
                if (!ownerId.isEmpty()) {
                    Accounts.User owner = accounts.byUserName(e.owner);
                    if (owner == null || !owner.userId.equals(ownerId)) {
                        continue;
                    }
                }
                if (featured && !Shapes.bool(e.fields, "IsFeatured")) {
                    continue;
                }
                if (likedByMe && !e.likedBy.contains(caller.userName)) {
                    continue;
                }
                if (!tags.isEmpty() && java.util.Collections.disjoint(tags, Shapes.strings(e.fields, "Tags"))) {
                    continue;
                }
                if (!search.isEmpty()) {
                    String text = (Shapes.str(e.fields, "Name", "") + " " + Shapes.str(e.fields, "Description", "") + " "
                            + String.join(" ", Shapes.strings(e.fields, "Tags"))).toLowerCase(Locale.ROOT);
                    if (!text.contains(search)) {
                        continue;
                    }
                }
                found.add(e);
            }
            Comparator<UserLists.Entry> cmp;
            switch (order) {
                case "Like":
                    cmp = Comparator.comparingInt((UserLists.Entry e) -> -e.likedBy.size());
                    break;
                case "Views":
                    cmp = Comparator.comparingInt((UserLists.Entry e) -> -e.views);
                    break;
                default:
                    cmp = Comparator.comparing((UserLists.Entry e) -> Shapes.str(e.fields, "Created", "")).reversed();
            }
            found.sort(cmp.thenComparingInt(e -> -e.id));
            List<UserLists.Entry> page = CatalogApi.page(found, Shapes.integer(f, "Page", 1), Shapes.integer(f, "PageSize", 20));
            JsonArray out = new JsonArray();
            for (UserLists.Entry e : page) {
                out.add(listJson(e, caller, entityId));
            }
            return out;
        }
    }

    /** UserListDetails: the list and its items, split into MovieItems, TvItems and PersonItems. Counts a view. */
    private Object listDetails(Exchange ex) {
        int id = ex.intParam("id");
        Accounts.User caller = accounts.caller(ex);
        synchronized (lists) {
            UserLists.Entry e = lists.get(id);
            boolean mine = e != null && caller != null && caller.userName.equalsIgnoreCase(e.owner);
            if (e == null || (Shapes.bool(e.fields, "IsPrivate") && !mine)) {
                throw HttpError.notFound("No list " + id + ".");
            }
            e.views++;
            JsonArray movies = new JsonArray();
            JsonArray series = new JsonArray();
            JsonArray people = new JsonArray();
            int position = 0;
            for (UserLists.Item item : e.items) {
                JsonObject rec = data.entity(item.type, item.entityId);
                if (rec == null) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("Id", String.valueOf(item.id));
                r.addProperty("EntityId", item.entityId);
                r.addProperty("Name", Shapes.str(rec, "Name"));
                r.addProperty("Position", position++);
                switch (item.type) {
                    case "Movie":
                        copy(rec, r, "Poster", "Poster");
                        copy(rec, r, "Genres", "Genres");
                        copy(rec, r, "Year", "Year");
                        copy(rec, r, "ImdbRating", "ImdbRate");
                        copy(rec, r, "Metascore", "Metascore");
                        copy(rec, r, "RunTime", "RunTime");
                        movies.add(Shapes.shape(r, MovieUserListItems.class));
                        break;
                    case "Tv":
                        copy(rec, r, "Poster", "Poster");
                        copy(rec, r, "Genres", "Genres");
                        copy(rec, r, "FirstAirDate", "FirstAirDate");
                        copy(rec, r, "LastAirDate", "LastAirDate");
                        copy(rec, r, "ImdbRating", "ImdbRate");
                        copy(rec, r, "EpisodeRunTime", "RunTime");
                        series.add(Shapes.shape(r, SeriesUserListItems.class));
                        break;
                    case "Person":
                        copy(rec, r, "Profile", "Picture");
                        people.add(Shapes.shape(r, PersonUserListItems.class));
                        break;
                    default:
                        break;
                }
            }
            JsonObject out = new JsonObject();
            out.add("UserList", listJson(e, caller, ""));
            out.add("MovieItems", movies);
            out.add("TvItems", series);
            out.add("PersonItems", people);
            return out;
        }
    }

    /** One list in the UserList shape, as seen by {@code caller}. */
    JsonObject listJson(UserLists.Entry e, Accounts.User caller, String entityId) {
        JsonObject r = e.fields.deepCopy();
        r.addProperty("Id", e.id);
        r.addProperty("UserName", e.owner);
        r.addProperty("ShortenLink", "https://www.exampleapp.example/l/" + e.id);
        r.addProperty("ItemsCount", e.items.size());
        r.addProperty("LikeCounts", e.likedBy.size());
        r.addProperty("IsLiked", caller != null && e.likedBy.contains(caller.userName));
        r.addProperty("IsOwner", caller != null && caller.userName.equalsIgnoreCase(e.owner));
        boolean exists = false;
        for (UserLists.Item item : e.items) {
            exists |= !entityId.isEmpty() && entityId.equals(item.entityId);
        }
        r.addProperty("IsItemExist", exists);
        if (!r.has("Tags")) {
            r.add("Tags", new JsonArray());
        }
        return Shapes.shape(r, UserList.class);
    }

    private static void copy(JsonObject from, JsonObject to, String fromName, String toName) {
        JsonElement v = from.get(fromName);
        if (v != null && !v.isJsonNull()) {
            to.addProperty(toName, v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }
}
