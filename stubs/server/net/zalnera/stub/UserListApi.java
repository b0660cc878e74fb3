// Part of the stand-in for the app's server (stubs/server): what users write to their lists.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * POST api/v3/list/new              CreateList -> UserList (signed in; the caller owns the new list)
 * POST api/v3/list/edit             CreateList with Id -> UserList
 * GET  api/v3/list/delete/{id}      -> true
 * GET  api/v3/list/Like/{id}        -> the caller's like, toggled (signed in)
 * GET  api/v3/list/Featured/{id}    -> the featured flag, toggled (admins only)
 * POST api/v3/list/addItem          ListItemBindingModel -> true when added, false when already there
 * POST api/v3/list/removeItem       ListItemBindingModel -> true when removed
 * POST api/v3/list/reorder          ReorderItems -> true: the item at FromPosition moves to ToPosition
 * </pre>
 * Edit, delete and the item calls belong to the list's owner (or an admin): 403 for others, 404
 * when the list is someone else's private one. A Movie, Tv or Person list takes items of its own
 * type, a General list any of the three; an item sent without EntityType takes its list's type.
 */
final class UserListApi {
    static final int MAX_TAGS = 3;

    private final StubData data;
    private final Accounts accounts;
    private final UserLists lists;
    private final UserApi shapes;

    UserListApi(StubData data, Accounts accounts, UserLists lists, UserApi shapes) {
        this.data = data;
        this.accounts = accounts;
        this.lists = lists;
        this.shapes = shapes;
    }

    void register(Router router) {
        router.post("api/v3/list/new", this::create);
        router.post("api/v3/list/edit", this::edit);
        router.get("api/v3/list/delete/{id}", this::delete);
        router.get("api/v3/list/Like/{id}", this::like);
        router.get("api/v3/list/Featured/{id}", this::featured);
        router.post("api/v3/list/addItem", this::addItem);
        router.post("api/v3/list/removeItem", this::removeItem);
        router.post("api/v3/list/reorder", this::reorder);
    }

    private Object create(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        JsonObject fields = new JsonObject();
        fields.addProperty("Image", "");
        fields.addProperty("IsFeatured", false);
        fields.addProperty("Created", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        copyFields(ex.jsonBody(), fields);
        synchronized (lists) {
            return shapes.listJson(lists.create(caller.userName, fields), caller, "");
        }
    }

    private Object edit(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        JsonObject body = ex.jsonBody();
        synchronized (lists) {
            UserLists.Entry e = ownList(caller, Shapes.integer(body, "Id", -1));
            copyFields(body, e.fields);
            return shapes.listJson(e, caller, "");
        }
    }

    private Object delete(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        synchronized (lists) {
            return lists.delete(ownList(caller, ex.intParam("id")).id);
        }
    }

    private Object like(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        synchronized (lists) {
            UserLists.Entry e = visibleList(caller, ex.intParam("id"));
            if (e.likedBy.remove(caller.userName)) {
                return false;
            }
            e.likedBy.add(caller.userName);
            return true;
        }
    }

    private Object featured(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        if (!Shapes.bool(caller.record, "IsAdmin")) {
            throw HttpError.message(403, "Only an admin can feature a list.");
        }
        synchronized (lists) {
            UserLists.Entry e = visibleList(caller, ex.intParam("id"));
            boolean featured = !Shapes.bool(e.fields, "IsFeatured");
            e.fields.addProperty("IsFeatured", featured);
            return featured;
        }
    }

    private Object addItem(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        JsonObject body = ex.jsonBody();
        String entityId = Shapes.str(body, "EntityId", "").trim();
        synchronized (lists) {
            UserLists.Entry e = ownList(caller, Shapes.integer(body, "UserListId", -1));
            String listType = Shapes.str(e.fields, "UserListType", "General");
            String type = itemType(body, listType);
            if (!listType.equals("General") && !listType.equals(type)) {
                throw HttpError.badRequest("A " + listType + " list takes no " + type + ".");
            }
            if (data.entity(type, entityId) == null) {
                throw HttpError.notFound("No " + type + " " + entityId + ".");
            }
            for (UserLists.Item item : e.items) {
                if (item.type.equals(type) && item.entityId.equals(entityId)) {
                    return false;
                }
            }
            e.items.add(lists.newItem(type, entityId));
            return true;
        }
    }

    private Object removeItem(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        JsonObject body = ex.jsonBody();
        String entityId = Shapes.str(body, "EntityId", "").trim();
        synchronized (lists) {
            UserLists.Entry e = ownList(caller, Shapes.integer(body, "UserListId", -1));
            String type = itemType(body, Shapes.str(e.fields, "UserListType", "General"));
            for (Iterator<UserLists.Item> it = e.items.iterator(); it.hasNext(); ) {
                UserLists.Item item = it.next();
                if (item.entityId.equals(entityId) && (type.equals("General") || item.type.equals(type))) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }
    }

    private Object reorder(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        JsonObject body = ex.jsonBody();
        synchronized (lists) {
            UserLists.Entry e = ownList(caller, Shapes.integer(body, "UserListId", -1));
            int from = Shapes.integer(body, "FromPosition", -1);
            int to = Shapes.integer(body, "ToPosition", -1);
            if (from < 0 || to < 0 || from >= e.items.size() || to >= e.items.size()) {
                throw HttpError.badRequest("No item at position " + from + " or " + to + ".");
            }
            e.items.add(to, e.items.remove(from));
            return true;
        }
    }

    /** The list, when the caller may see it; 404 otherwise. */
    private UserLists.Entry visibleList(Accounts.User caller, int id) {
        UserLists.Entry e = lists.get(id);
        if (e == null || (Shapes.bool(e.fields, "IsPrivate") && !owns(caller, e) && !isAdmin(caller))) {
            throw HttpError.notFound("No list " + id + ".");
        }
        return e;
    }

    /** The list, when the caller owns it or is an admin; 403 for another's list they can see. */
    private UserLists.Entry ownList(Accounts.User caller, int id) {
        UserLists.Entry e = visibleList(caller, id);
        if (!owns(caller, e) && !isAdmin(caller)) {
            throw HttpError.message(403, "List " + id + " belongs to another user.");
        }
        return e;
    }

    private static boolean owns(Accounts.User caller, UserLists.Entry e) {
        return caller.userName.equalsIgnoreCase(e.owner);
    }

    private static boolean isAdmin(Accounts.User caller) {
        return Shapes.bool(caller.record, "IsAdmin");
    }

    /** EntityType of an item call (the app's TypeOfMedia; Series is Tv), or the list's own type. */
    private static String itemType(JsonObject body, String listType) {
        String type = Shapes.str(body, "EntityType", "");
        if (type.isEmpty()) {
            return listType;
        }
        return type.equals("Series") ? "Tv" : type;
    }

    /** Name, Description, UserListType, IsPrivate and Tags of a CreateList body, checked. */
    private static void copyFields(JsonObject body, JsonObject fields) {
        String name = Shapes.str(body, "Name", "").trim();
        String type = Shapes.str(body, "UserListType", "None");
        List<String> tags = Shapes.strings(body, "Tags");
        if (name.isEmpty()) {
            throw HttpError.badRequest("A list needs a name.");
        }
        if (!type.equals("Movie") && !type.equals("Tv") && !type.equals("Person") && !type.equals("General")) {
            throw HttpError.badRequest("No list type " + type + ".");
        }
        if (tags.size() > MAX_TAGS) {
            throw HttpError.badRequest("A list takes at most " + MAX_TAGS + " tags.");
        }
        fields.addProperty("Name", name);
        fields.addProperty("Description", Shapes.str(body, "Description", ""));
        fields.addProperty("UserListType", type);
        fields.addProperty("IsPrivate", Shapes.bool(body, "IsPrivate"));
        JsonArray tagArray = new JsonArray();
        tags.forEach(tagArray::add);
        fields.add("Tags", tagArray);
    }
}
