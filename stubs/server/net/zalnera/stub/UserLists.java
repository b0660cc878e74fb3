// Part of the stand-in for the app's server (stubs/server): users' lists, kept in memory.
package net.zalnera.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live copy of data.json "userLists". Clients' writes (create, edit, like, add or remove an
 * item, reorder) belong here; the record of each list keeps the data's field names
 * (Name, Description, Image, Tags, UserListType, IsPrivate, IsFeatured, Created).
 * Callers synchronize on this object while they read or change a list.
 */
final class UserLists {
    static final class Item {
        final int id;
        final String type;
        final String entityId;

        Item(int id, String type, String entityId) {
            this.id = id;
            this.type = type;
            this.entityId = entityId;
        }
    }

    static final class Entry {
        final int id;
        final String owner;
        final JsonObject fields;
        final Set<String> likedBy = new LinkedHashSet<>();
        int views;
        final List<Item> items = new ArrayList<>();

        Entry(int id, String owner, JsonObject fields) {
            this.id = id;
            this.owner = owner;
            this.fields = fields;
        }
    }

    private final Map<Integer, Entry> lists = new LinkedHashMap<>();
    private int nextListId = 1;
    private int nextItemId = 1;

    UserLists(List<JsonObject> seed) {
        for (JsonObject r : seed) {
            int id = Shapes.integer(r, "Id", -1);
            String owner = Shapes.str(r, "Owner");
            if (id < 0 || owner == null) {
                throw new IllegalStateException("data.json: every user list needs Id and Owner");
            }
            JsonObject fields = r.deepCopy();
            fields.remove("Items");
            fields.remove("LikedBy");
            fields.remove("Views");
            Entry e = new Entry(id, owner, fields);
            e.likedBy.addAll(Shapes.strings(r, "LikedBy"));
            e.views = Shapes.integer(r, "Views", 0);
            for (JsonObject item : Shapes.objects(r, "Items")) {
                e.items.add(new Item(nextItemId++, Shapes.str(item, "Type", "Movie"), Shapes.str(item, "EntityId")));
            }
            if (lists.put(id, e) != null) {
                throw new IllegalStateException("data.json: two user lists have Id " + id);
            }
            nextListId = Math.max(nextListId, id + 1);
        }
    }

    synchronized List<Entry> all() {
        return new ArrayList<>(lists.values());
    }

    synchronized Entry get(int id) {
        return lists.get(id);
    }

    /** A new, empty list owned by {@code owner}. */
    synchronized Entry create(String owner, JsonObject fields) {
        Entry e = new Entry(nextListId++, owner, fields);
        lists.put(e.id, e);
        return e;
    }

    synchronized boolean delete(int id) {
        return lists.remove(id) != null;
    }

    synchronized Item newItem(String type, String entityId) {
        return new Item(nextItemId++, type, entityId);
    }
}
