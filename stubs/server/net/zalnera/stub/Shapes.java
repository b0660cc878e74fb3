// Part of the stand-in for the app's server (stubs/server): cuts data records down to the app's model shapes.
package net.zalnera.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The answers are shaped by the app's own model classes (net.zalnera.pro.model.*): a record from
 * data.json is reduced to the JSON names that Gson reads into that class (field names, or their
 * {@code @SerializedName}). A renamed or added model field therefore changes what is sent
 * without an edit here, and a name the model does not have is never sent.
 */
final class Shapes {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Map<Class<?>, List<String>> NAMES = new ConcurrentHashMap<>();

    private Shapes() {
    }

    /** The JSON names Gson uses for the instance fields of {@code model} and its superclasses. */
    static List<String> jsonNames(Class<?> model) {
        return NAMES.computeIfAbsent(model, c -> {
            List<String> names = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    SerializedName sn = f.getAnnotation(SerializedName.class);
                    names.add(sn != null ? sn.value() : f.getName());
                }
            }
            return Collections.unmodifiableList(names);
        });
    }

    /** The names of the String fields of {@code model}, in declaration order. */
    static List<String> stringFieldNames(Class<?> model) {
        List<String> names = new ArrayList<>();
        for (Field f : model.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && f.getType() == String.class) {
                SerializedName sn = f.getAnnotation(SerializedName.class);
                names.add(sn != null ? sn.value() : f.getName());
            }
        }
        return names;
    }

    /** A copy of the members of {@code record} that {@code model} reads. */
    static JsonObject shape(JsonObject record, Class<?> model) {
        JsonObject out = new JsonObject();
        for (String name : jsonNames(model)) {
            JsonElement value = record.get(name);
            if (value != null && !value.isJsonNull()) {
                out.add(name, value.deepCopy());
            }
        }
        return out;
    }

    static JsonArray shapeAll(List<JsonObject> records, Class<?> model) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) {
            out.add(shape(r, model));
        }
        return out;
    }

    // ---- small readers for data records -------------------------------------------------

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String name, String fallback) {
        String s = str(o, name);
        return s == null ? fallback : s;
    }

    static boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : Boolean.parseBoolean(p.getAsString());
    }

    static int integer(JsonObject o, String name, int fallback) {
        String s = str(o, name);
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item != null && !item.isJsonNull()) {
                    out.add(item.getAsString());
                }
            }
        }
        return out;
    }

    static JsonArray array(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(o, name)) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Splits a list written as text ("درام, جنایی", "a، b") into trimmed, non-empty parts. */
    static List<String> splitList(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        for (String part : text.split("[,،]")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }
}
