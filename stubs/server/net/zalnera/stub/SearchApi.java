// Part of the stand-in for the app's server (stubs/server): search by name over films, series and people.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * The search calls of the app's search screens (SearchBoyActivity's tabs, SearchRActivity):
 * <pre>
 * POST api/v3/search/All?query=          -> List&lt;SearchModelPlus&gt;: films, series and people
 * GET  api/v3/search/movies/{q}?query=   -> films
 * GET  api/v3/search/tvShows/{q}?query=  -> series
 * GET  api/v3/search/person/{q}?query=   -> people
 * </pre>
 * A record matches when its Name or FaName holds the query (case ignored). The app sends the text
 * as the query parameter (the path keeps its "{query}" placeholder); a path segment is read when
 * the parameter is missing. Every hit echoes the query, which the screens compare with their own.
 */
final class SearchApi {
    private final StubData data;

    SearchApi(StubData data) {
        this.data = data;
    }

    void register(Router router) {
        router.post("api/v3/search/All", ex -> search(ex, true, true, true));
        router.get("api/v3/search/movies/{q}", ex -> search(ex, true, false, false));
        router.get("api/v3/search/tvShows/{q}", ex -> search(ex, false, true, false));
        router.get("api/v3/search/person/{q}", ex -> search(ex, false, false, true));
    }

    private JsonArray search(Exchange ex, boolean movies, boolean series, boolean people) {
        String query = ex.queryParam("query");
        if (query == null) {
            query = ex.param("q");
        }
        if (query == null || query.trim().isEmpty()) {
            throw HttpError.badRequest("The query is empty.");
        }
        JsonArray out = new JsonArray();
        if (movies) {
            add(out, data.movies, query, "MovieId", "Poster", "Movie");
        }
        if (series) {
            add(out, data.series, query, "TvShowId", "Poster", "Series");
        }
        if (people) {
            add(out, data.people, query, "Id", "Profile", "Person");
        }
        return out;
    }

    private static void add(JsonArray out, List<JsonObject> records, String query, String idField, String pictureField, String type) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (JsonObject r : records) {
            String name = Shapes.str(r, "Name", "");
            String faName = Shapes.str(r, "FaName", "");
            if (name.toLowerCase(Locale.ROOT).contains(q) || faName.toLowerCase(Locale.ROOT).contains(q)) {
                JsonObject hit = new JsonObject();
                hit.addProperty("EntityId", Shapes.str(r, idField));
                hit.addProperty("EntityName", name);
                hit.addProperty("EntityFaName", faName);
                hit.addProperty("EntityPicture", Shapes.str(r, pictureField));
                hit.addProperty("EntityDescription", Shapes.str(r, "Year"));
                hit.addProperty("EntityType", type);
                hit.addProperty("Query", query);
                out.add(hit);
            }
        }
    }
}
