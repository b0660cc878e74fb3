// Part of the stand-in for the app's server (stubs/server): songs, charts, music videos and the music player's calls.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.charts.ChartsGenre;
import net.zalnera.pro.model.music.charts.ForeignMusic;
import net.zalnera.pro.model.musicvideo.MusicVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <pre>
 * GET  api/v3/music/filter?filter&amp;musicType&amp;page  -> List&lt;Music&gt;: the songs of that type whose Filters hold filter
 * GET  api/v3/music/details?id&amp;musicType          -> MusicDetails: IsLikedByCurrentUser
 * POST api/v3/music/Like?id&amp;musicType             -> Boolean: the caller's like, toggled (signed in)
 * POST api/v3/music/featured/{id}                  -> Boolean: marks a foreign song featured (admins)
 * POST api/v3/music/forward   MusicForward         -> Boolean: kept (admins)
 * GET  api/v3/music/charts/genres                  -> List&lt;ChartsGenre&gt;: name and feed url
 * GET  api/v3/music/charts/feed/{genre}            -> Charts: the genre's entries in the feed's shape
 * POST api/v3/music/foreign/check  ForeignMusic    -> ForeignMusic: with FileUrl when the chart's song is held
 * GET  api/v3/musicVideo/filter?filter&amp;page        -> List&lt;MusicVideo&gt;
 * GET  api/v3/music/search?query&amp;filter           -> RjSearchResult: Iranian songs (RMusic, RDJMusic) by name
 * GET  music/search/?query (config FMusicSearchUrl) -> SearchMusic: foreign songs (mp3s) and music videos by name
 * </pre>
 * The search matches the name (any case, a part of it) in the field that filter names (RjSearchFilter:
 * Artist = artist, Album = albumName, Song = song; All or none = any of the three).
 * A foreign song is also known by the id of its chart entry (the app's id for a song from the charts).
 * data.json "music" (Music fields + Filters: New, Top, Week, Featured, LastPlayed), "chartGenres"
 * (Id, Name, Entries: [ChartId]), "chartEntries" (ChartId, Name, Artist, Images, SongId: the held
 * foreign song or absent) and "musicVideos" (MusicVideo fields + Filters). Likes are Marks of kind
 * the song's music type. Hook "music-forwards": the forwards sent.
 */
final class MusicApi {
    static final int PAGE_SIZE = 20;
    /** The field that each RjSearchFilter but All names. */
    private static final Map<String, String> FIELDS = Map.of("Artist", "artist", "Album", "albumName", "Song", "song");

    private final StubData data;
    private final Accounts accounts;
    private final Marks marks;
    private final String baseUrl;
    private final List<JsonObject> songs;
    /** Songs featured at run time, by id. */
    private final Map<String, Boolean> featured = new ConcurrentHashMap<>();
    final List<JsonObject> forwards = new CopyOnWriteArrayList<>();

    MusicApi(StubData data, Accounts accounts, Marks marks, String baseUrl) {
        this.data = data;
        this.accounts = accounts;
        this.marks = marks;
        this.baseUrl = baseUrl;
        this.songs = Shapes.objects(data.root, "music");
    }

    void register(Router router, StubServer server) {
        server.hook("music-forwards", a -> forwards);
        router.get("api/v3/music/filter", ex -> songs(ex.queryParam("filter"), ex.queryParam("musicType"), ex.queryInt("page", 1)));
        router.get("api/v3/music/details", this::details);
        router.post("api/v3/music/Like", this::like);
        router.post("api/v3/music/featured/{id}", this::feature);
        router.post("api/v3/music/forward", this::forward);
        router.get("api/v3/music/charts/genres", ex -> genres());
        router.get("api/v3/music/charts/feed/{genre}", ex -> chart(ex.param("genre")));
        router.post("api/v3/music/foreign/check", this::checkForeign);
        router.get("api/v3/musicVideo/filter", ex -> videos(ex.queryParam("filter"), ex.queryInt("page", 1)));
        router.get("api/v3/music/search", ex -> searchIranian(ex.queryParam("query"), ex.queryParam("filter")));
        router.get("music/search", ex -> searchForeign(ex.queryParam("query")));
    }

    JsonArray songs(String filter, String type, int page) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject song : songs) {
            boolean inFilter = Shapes.strings(song, "Filters").contains(filter)
                    || ("Featured".equals(filter) && featured.containsKey(Shapes.str(song, "id")));
            if (inFilter && (type == null || type.equals(Shapes.str(song, "type")))) {
                out.add(song);
            }
        }
        return Shapes.shapeAll(CatalogApi.page(out, page, PAGE_SIZE), Music.class);
    }

    private JsonObject song(String id) {
        JsonObject song = data.song(id);
        if (song == null) {
            throw HttpError.notFound("No song " + id);
        }
        return song;
    }

    private Object details(Exchange ex) {
        JsonObject song = song(ex.queryParam("id"));
        Accounts.User caller = accounts.caller(ex);
        JsonObject out = new JsonObject();
        out.addProperty("IsLikedByCurrentUser", caller != null
                && marks.has(caller, "like", Shapes.str(song, "type"), Shapes.str(song, "id")));
        return out;
    }

    private Object like(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        JsonObject song = song(ex.queryParam("id"));
        String kind = Shapes.str(song, "type");
        String id = Shapes.str(song, "id");
        boolean liked = !marks.has(caller, "like", kind, id);
        marks.set(caller, "like", kind, id, liked);
        return liked;
    }

    private Accounts.User requireAdmin(Exchange ex) {
        Accounts.User caller = accounts.requireCaller(ex);
        if (!Shapes.bool(caller.record, "IsAdmin")) {
            throw HttpError.message(403, "Authorization has been denied for this request.");
        }
        return caller;
    }

    private Object feature(Exchange ex) {
        requireAdmin(ex);
        JsonObject song = song(ex.param("id"));
        if (!"FMusic".equals(Shapes.str(song, "type"))) {
            throw HttpError.badRequest("Only foreign songs are featured.");
        }
        featured.put(Shapes.str(song, "id"), true);
        return true;
    }

    private Object forward(Exchange ex) {
        requireAdmin(ex);
        forwards.add(ex.jsonBody());
        return true;
    }

    JsonArray genres() {
        JsonArray out = new JsonArray();
        for (JsonObject genre : Shapes.objects(data.root, "chartGenres")) {
            JsonObject g = new JsonObject();
            g.addProperty("name", Shapes.str(genre, "Name"));
            g.addProperty("url", baseUrl + "api/v3/music/charts/feed/" + Shapes.str(genre, "Id"));
            out.add(Shapes.shape(g, ChartsGenre.class));
        }
        return out;
    }

    /** The entries of the genre, in its order, in the shape of the chart feed that the app reads. */
    JsonObject chart(String genreId) {
        JsonObject genre = null;
        for (JsonObject g : Shapes.objects(data.root, "chartGenres")) {
            if (Shapes.str(g, "Id", "").equals(genreId)) {
                genre = g;
            }
        }
        if (genre == null) {
            throw HttpError.notFound("No chart " + genreId);
        }
        JsonArray entries = new JsonArray();
        for (String chartId : Shapes.strings(genre, "Entries")) {
            JsonObject e = chartEntry(chartId);
            JsonObject entry = new JsonObject();
            entry.add("im:name", label(Shapes.str(e, "Name")));
            entry.add("im:artist", label(Shapes.str(e, "Artist")));
            JsonArray images = new JsonArray();
            for (String image : Shapes.strings(e, "Images")) {
                images.add(label(image));
            }
            entry.add("im:image", images);
            JsonObject attributes = new JsonObject();
            attributes.addProperty("im:id", chartId);
            JsonObject id = new JsonObject();
            id.add("attributes", attributes);
            entry.add("id", id);
            entries.add(entry);
        }
        JsonObject feed = new JsonObject();
        feed.add("entry", entries);
        JsonObject out = new JsonObject();
        out.add("feed", feed);
        return out;
    }

    private JsonObject chartEntry(String chartId) {
        for (JsonObject e : Shapes.objects(data.root, "chartEntries")) {
            if (Shapes.str(e, "ChartId", "").equals(chartId)) {
                return e;
            }
        }
        throw new IllegalStateException("data.json: chartGenres names chart entry " + chartId + ", which chartEntries lacks");
    }

    private static JsonObject label(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("label", text);
        return o;
    }

    /**
     * The chart entry's song when the stand-in holds it: the asked fields back, with the song's
     * id, file and lyric; otherwise the same without a FileUrl.
     */
    private Object checkForeign(Exchange ex) {
        JsonObject asked = ex.jsonBody();
        JsonObject out = asked.deepCopy();
        String chartId = Shapes.str(asked, "Id", "");
        for (JsonObject e : Shapes.objects(data.root, "chartEntries")) {
            String songId = Shapes.str(e, "SongId");
            if (Shapes.str(e, "ChartId", "").equals(chartId) && songId != null) {
                JsonObject song = song(songId);
                out.addProperty("DbId", songId);
                out.addProperty("FileUrl", Shapes.str(song, "link"));
                out.addProperty("Lyric", Shapes.str(song, "lyric", ""));
            }
        }
        return Shapes.shape(out, ForeignMusic.class);
    }

    JsonArray videos(String filter, int page) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject video : Shapes.objects(data.root, "musicVideos")) {
            if (Shapes.strings(video, "Filters").contains(filter)) {
                out.add(video);
            }
        }
        return Shapes.shapeAll(CatalogApi.page(out, page, PAGE_SIZE), MusicVideo.class);
    }

    private static boolean matches(JsonObject record, String query, String filter) {
        String name = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        String field = FIELDS.get(filter == null ? "All" : filter);
        for (String f : field == null ? FIELDS.values() : List.of(field)) {
            if (!name.isEmpty() && Shapes.str(record, f, "").toLowerCase(Locale.ROOT).contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** The records of those types (any, when null) whose name matches, in the model's shape. */
    private JsonArray found(List<JsonObject> records, List<String> types, String query, String filter, Class<?> model) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : records) {
            if ((types == null || types.contains(Shapes.str(record, "type"))) && matches(record, query, filter)) {
                out.add(record);
            }
        }
        return Shapes.shapeAll(out, model);
    }

    JsonObject searchIranian(String query, String filter) {
        JsonObject out = new JsonObject();
        out.add("MusicList", found(songs, List.of("RMusic", "RDJMusic"), query, filter, Music.class));
        out.addProperty("Query", query);
        return out;
    }

    JsonObject searchForeign(String query) {
        JsonObject out = new JsonObject();
        out.add("info", new JsonArray());
        out.add("mp3s", found(songs, List.of("FMusic"), query, null, Music.class));
        out.add("videos", found(Shapes.objects(data.root, "musicVideos"), null, query, null, MusicVideo.class));
        out.addProperty("query", query);
        return out;
    }
}
