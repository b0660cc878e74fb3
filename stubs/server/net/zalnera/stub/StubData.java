// Part of the stand-in for the app's server (stubs/server): the catalog read from data.json.
package net.zalnera.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The read-only part of data.json: config, films, series (with seasons and episodes), people,
 * trailers, sliders and named filters. Every "${BASE}" in the file is replaced by the server's
 * base URL before parsing, so addresses in the data point back at the stand-in.
 * Users and user lists are also read here, but their live copies are kept by {@link Accounts}
 * and {@link UserLists}, which clients write to.
 */
final class StubData {
    static final String BASE_PLACEHOLDER = "${BASE}";

    final JsonObject root;
    final JsonObject config;
    final JsonObject namedFilters;
    final List<JsonObject> movies;
    final List<JsonObject> series;
    final List<JsonObject> people;
    final List<JsonObject> trailers;
    final JsonObject sliders;
    final List<JsonObject> users;
    final List<JsonObject> userLists;
    final List<JsonObject> discounts;

    private final Map<String, JsonObject> movieById = new LinkedHashMap<>();
    private final Map<String, JsonObject> seriesById = new LinkedHashMap<>();
    private final Map<String, JsonObject> personById = new LinkedHashMap<>();

    private StubData(JsonObject root) {
        this.root = root;
        this.config = object(root, "config");
        this.namedFilters = object(root, "namedFilters");
        this.movies = Collections.unmodifiableList(Shapes.objects(root, "movies"));
        this.series = Collections.unmodifiableList(Shapes.objects(root, "series"));
        this.people = Collections.unmodifiableList(Shapes.objects(root, "people"));
        this.trailers = Collections.unmodifiableList(Shapes.objects(root, "trailers"));
        this.sliders = object(root, "sliders");
        this.users = Collections.unmodifiableList(Shapes.objects(root, "users"));
        this.userLists = Collections.unmodifiableList(Shapes.objects(root, "userLists"));
        this.discounts = Collections.unmodifiableList(Shapes.objects(root, "discounts"));
        index(movies, "MovieId", movieById, "movie");
        index(series, "TvShowId", seriesById, "series");
        index(people, "Id", personById, "person");
    }

    static StubData load(Path file, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        text = text.replace(BASE_PLACEHOLDER, baseUrl);
        JsonElement parsed = JsonParser.parseString(text);
        if (!parsed.isJsonObject()) {
            throw new IOException(file + " does not hold a JSON object");
        }
        return new StubData(parsed.getAsJsonObject());
    }

    JsonObject movie(String id) {
        return id == null ? null : movieById.get(id.trim());
    }

    JsonObject series(String id) {
        return id == null ? null : seriesById.get(id.trim());
    }

    JsonObject person(String id) {
        return id == null ? null : personById.get(id.trim());
    }

    /** A film or a series by kind ("Movie" or "Tv"/"Series"), or null. */
    JsonObject entity(String kind, String id) {
        if ("Movie".equalsIgnoreCase(kind)) {
            return movie(id);
        }
        if ("Tv".equalsIgnoreCase(kind) || "Series".equalsIgnoreCase(kind)) {
            return series(id);
        }
        if ("Person".equalsIgnoreCase(kind)) {
            return person(id);
        }
        if (kind != null && kind.endsWith("Music")) {
            return song(id);
        }
        return null;
    }

    /** A song of "music" by its id, or a foreign one by the chart entry id that the app knows it by; or null. */
    JsonObject song(String id) {
        for (JsonObject e : Shapes.objects(root, "chartEntries")) {
            if (Shapes.str(e, "ChartId", "").equals(id) && Shapes.str(e, "SongId") != null) {
                id = Shapes.str(e, "SongId");
            }
        }
        for (JsonObject song : Shapes.objects(root, "music")) {
            if (Shapes.str(song, "id", "").equals(id)) {
                return song;
            }
        }
        return null;
    }

    private static void index(List<JsonObject> records, String idField, Map<String, JsonObject> out, String what) {
        for (JsonObject r : records) {
            String id = Shapes.str(r, idField);
            if (id == null) {
                throw new IllegalStateException("data.json: a " + what + " has no " + idField);
            }
            if (out.put(id, r) != null) {
                throw new IllegalStateException("data.json: two " + what + " records have " + idField + " " + id);
            }
        }
    }

    private static JsonObject object(JsonObject root, String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
