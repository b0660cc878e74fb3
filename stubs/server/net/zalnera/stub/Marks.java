// Part of the stand-in for the app's server (stubs/server): what each user marks, in memory.
package net.zalnera.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The marks users set on films, series, episodes, people, comments...: "like", "dislike", "wish",
 * "seen" and whatever else a screen keeps per user. A mark is (user, mark, kind, id); kinds are the
 * app's names ("Movie", "Tv", "Person", "Episode"...). Lists come newest first.
 */
final class Marks {
    private final Map<String, LinkedHashSet<String>> marks = new HashMap<>();

    private static String key(Accounts.User user, String mark, String kind) {
        return user.userId + "\n" + mark.toLowerCase() + "\n" + kind.toLowerCase();
    }

    /** Sets or clears a mark; returns whether anything changed. */
    synchronized boolean set(Accounts.User user, String mark, String kind, String id, boolean on) {
        LinkedHashSet<String> ids = marks.computeIfAbsent(key(user, mark, kind), k -> new LinkedHashSet<>());
        boolean had = ids.remove(id);
        if (on) {
            ids.add(id);
        }
        return had != on;
    }

    synchronized boolean has(Accounts.User user, String mark, String kind, String id) {
        LinkedHashSet<String> ids = user == null ? null : marks.get(key(user, mark, kind));
        return ids != null && ids.contains(id);
    }

    /** The ids the user marked so, newest first. */
    synchronized List<String> ids(Accounts.User user, String mark, String kind) {
        List<String> out = new ArrayList<>(marks.getOrDefault(key(user, mark, kind), new LinkedHashSet<>()));
        Collections.reverse(out);
        return out;
    }

    /** The ids of the users who marked this id so. */
    synchronized List<String> userIds(String mark, String kind, String id) {
        String suffix = "\n" + mark.toLowerCase() + "\n" + kind.toLowerCase();
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : marks.entrySet()) {
            if (e.getKey().endsWith(suffix) && e.getValue().contains(id)) {
                out.add(e.getKey().substring(0, e.getKey().indexOf('\n')));
            }
        }
        return out;
    }
}
