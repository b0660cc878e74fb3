// Part of the stand-in for the app's server (stubs/server): films, series, sliders and trailers for the home screen.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.slider.SliderModel;
import net.zalnera.pro.model.trailer.TrailerItems;
import net.zalnera.pro.model.tvseries.LatestSeries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The catalog calls of HomeFragment, MovieFragment and SeriesFragment:
 * <pre>
 * POST api/v3/Movies/filter, api/v3/Tvs/filter          MovieFilter body -> List&lt;LatestMovie|LatestSeries&gt;
 * POST api/v3/Movies/filterV2Limited, api/v3/tvshow/filterV2Limited   (same filter)
 * GET  api/v3/movies/ImdbMostPopularMovies, api/v3/tvs/ImdbMostPopularTvShows   ?page&amp;pageSize
 * GET  api/v3/Sliders/Home, api/v3/Sliders/Movies, api/v3/Sliders/Tvs   -> List&lt;SliderModel&gt;
 * POST api/v3/Movies/Backdrop, api/v3/tvs/Backdrop      CandidateMovieImage -> String (image path)
 * GET  api/v3/Movies/LatestVisited, api/v3/Tvs/LatestVisited          (signed in)
 * GET  api/v3/Movies/UserRecommended, api/v3/Tvs/UserRecommended      (signed in)
 * POST api/v3/Trailers/filter                           TrailerFilter -> List&lt;TrailerItems&gt;
 * </pre>
 */
final class CatalogApi {
    static final int DEFAULT_PAGE_SIZE = 30;
    static final int MAX_PAGE_SIZE = 200;
    static final int RECOMMENDED_COUNT = 10;

    private final StubData data;
    private final Accounts accounts;

    CatalogApi(StubData data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    /** Which catalog a call is about: films or series. */
    enum Kind {
        MOVIE("Movie", "MovieId", LatestMovie.class),
        SERIES("Tv", "TvShowId", LatestSeries.class);

        final String typeName;
        final String idField;
        final Class<?> listModel;

        Kind(String typeName, String idField, Class<?> listModel) {
            this.typeName = typeName;
            this.idField = idField;
            this.listModel = listModel;
        }
    }

    void register(Router router) {
        router.post("api/v3/Movies/filter", ex -> filtered(Kind.MOVIE, ex.jsonBody()));
        router.post("api/v3/Movies/filterV2Limited", ex -> filtered(Kind.MOVIE, ex.jsonBody()));
        router.post("api/v3/Tvs/filter", ex -> filtered(Kind.SERIES, ex.jsonBody()));
        router.post("api/v3/tvshow/filterV2Limited", ex -> filtered(Kind.SERIES, ex.jsonBody()));

        router.get("api/v3/movies/ImdbMostPopularMovies", ex -> popular(Kind.MOVIE, ex));
        router.get("api/v3/tvs/ImdbMostPopularTvShows", ex -> popular(Kind.SERIES, ex));

        router.get("api/v3/Sliders/Home", ex -> slider("Home"));
        router.get("api/v3/Sliders/Movies", ex -> slider("Movies"));
        router.get("api/v3/Sliders/Tvs", ex -> slider("Tvs"));

        router.post("api/v3/Movies/Backdrop", ex -> backdrop(Kind.MOVIE, ex.jsonBody()));
        router.post("api/v3/tvs/Backdrop", ex -> backdrop(Kind.SERIES, ex.jsonBody()));

        router.get("api/v3/Movies/LatestVisited", ex -> latestVisited(Kind.MOVIE, ex));
        router.get("api/v3/Tvs/LatestVisited", ex -> latestVisited(Kind.SERIES, ex));

        router.get("api/v3/Movies/UserRecommended", ex -> recommended(Kind.MOVIE, ex));
        router.get("api/v3/Tvs/UserRecommended", ex -> recommended(Kind.SERIES, ex));

        router.post("api/v3/Trailers/filter", ex -> trailers(ex.jsonBody()));
    }

    List<JsonObject> records(Kind kind) {
        return kind == Kind.MOVIE ? data.movies : data.series;
    }

    JsonObject record(Kind kind, String id) {
        return kind == Kind.MOVIE ? data.movie(id) : data.series(id);
    }

    // ---- filter -------------------------------------------------------------------------

    /**
     * Applies a MovieFilter body (Genres, Filter, Year, YearEnd, Free, Country, Language, NoLink,
     * ProductionCompany, Random, Page, PageSize) to the films or series:
     * <ul>
     * <li>Filter: a name from data.json "namedFilters" (a sort, an optional "where" and "minimum");
     *     any other name selects the records whose "Lists" hold it (curated rows such as "منتخب").</li>
     * <li>Genres: every genre asked for (comma-separated) must be among the record's genres.</li>
     * <li>Country, ProductionCompany: any of the values asked for; Language: equal.</li>
     * <li>Year alone: that year; Year and YearEnd (or Year "2010-2019"): the range.</li>
     * <li>Free: only IsFree records. NoLink false (the default): only records with links (HasLink).</li>
     * <li>Random: shuffled. Then the 1-based Page of PageSize records (defaults 1 and 30).</li>
     * </ul>
     */
    JsonArray filtered(Kind kind, JsonObject filter) {
        List<JsonObject> result = new ArrayList<>();
        String name = Shapes.str(filter, "Filter", "").trim();
        JsonObject named = data.namedFilters.has(name) && data.namedFilters.get(name).isJsonObject()
                ? data.namedFilters.getAsJsonObject(name) : null;
        List<String> genres = Shapes.splitList(Shapes.str(filter, "Genres"));
        List<String> countries = Shapes.splitList(Shapes.str(filter, "Country"));
        List<String> companies = Shapes.splitList(Shapes.str(filter, "ProductionCompany"));
        String language = Shapes.str(filter, "Language", "").trim();
        int[] years = yearRange(Shapes.str(filter, "Year"), Shapes.str(filter, "YearEnd"));
        boolean free = Shapes.bool(filter, "Free");
        boolean noLink = Shapes.bool(filter, "NoLink");

        for (JsonObject r : records(kind)) {
            if (named == null && !name.isEmpty() && !Shapes.strings(r, "Lists").contains(name)) {
                continue;
            }
            if (named != null && !matchesNamed(r, named)) {
                continue;
            }
            if (free && !Shapes.bool(r, "IsFree")) {
                continue;
            }
            if (!noLink && !Shapes.bool(r, "HasLink")) {
                continue;
            }
            if (!genres.isEmpty() && !Shapes.splitList(Shapes.str(r, "Genres")).containsAll(genres)) {
                continue;
            }
            if (!countries.isEmpty() && Collections.disjoint(countries, Shapes.splitList(Shapes.str(r, "Country")))) {
                continue;
            }
            if (!companies.isEmpty() && !containsAny(Shapes.str(r, "ProductionCompanies", ""), companies)) {
                continue;
            }
            if (!language.isEmpty() && !language.equalsIgnoreCase(Shapes.str(r, "Language", ""))) {
                continue;
            }
            if (years != null) {
                int year = Shapes.integer(r, "Year", Integer.MIN_VALUE);
                if (year < years[0] || year > years[1]) {
                    continue;
                }
            }
            result.add(r);
        }

        String sortBy = named != null ? Shapes.str(named, "sortBy", "Updated") : "Updated";
        boolean descending = named == null || !named.has("descending") || Shapes.bool(named, "descending");
        sort(result, kind, sortBy, descending);
        if (Shapes.bool(filter, "Random")) {
            Collections.shuffle(result);
        }
        int page = Shapes.integer(filter, "Page", 1);
        int pageSize = Shapes.integer(filter, "PageSize", DEFAULT_PAGE_SIZE);
        return Shapes.shapeAll(page(result, page, pageSize), kind.listModel);
    }

    private static boolean matchesNamed(JsonObject record, JsonObject named) {
        JsonElement where = named.get("where");
        if (where != null && where.isJsonObject()) {
            for (Map.Entry<String, JsonElement> cond : where.getAsJsonObject().entrySet()) {
                String want = cond.getValue().getAsString();
                if (!want.equalsIgnoreCase(Shapes.str(record, cond.getKey(), ""))) {
                    return false;
                }
            }
        }
        if (named.has("minimum")) {
            String field = Shapes.str(named, "sortBy", "");
            double min = named.get("minimum").getAsDouble();
            Double value = number(Shapes.str(record, field));
            if (value == null || value < min) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsAny(String text, List<String> needles) {
        String hay = text.toLowerCase(Locale.ROOT);
        for (String n : needles) {
            if (hay.contains(n.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** [from, to] for Year/YearEnd, or null when no (numeric) year is asked for. */
    static int[] yearRange(String year, String yearEnd) {
        Integer from = null;
        Integer to = null;
        if (year != null && !year.trim().isEmpty()) {
            String y = year.trim();
            int dash = y.indexOf('-', 1);
            if (dash > 0) {
                from = parseYear(y.substring(0, dash));
                to = parseYear(y.substring(dash + 1));
            } else {
                from = parseYear(y);
            }
        }
        if (yearEnd != null && !yearEnd.trim().isEmpty()) {
            to = parseYear(yearEnd.trim());
        }
        if (from == null && to == null) {
            return null;
        }
        return new int[]{from == null ? Integer.MIN_VALUE : from, to == null ? (from == null ? Integer.MAX_VALUE : from) : to};
    }

    private static Integer parseYear(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("The value '" + s + "' is not a valid year.");
        }
    }

    /** Sorts by a field (numbers as numbers, other text as text), missing values last, then by id. */
    static void sort(List<JsonObject> list, Kind kind, String field, boolean descending) {
        Comparator<JsonObject> byField = (a, b) -> {
            String va = Shapes.str(a, field);
            String vb = Shapes.str(b, field);
            if (va == null || vb == null) {
                return va == null ? (vb == null ? 0 : 1) : -1;
            }
            Double na = number(va);
            Double nb = number(vb);
            int c = na != null && nb != null ? Double.compare(na, nb) : va.compareTo(vb);
            return descending ? -c : c;
        };
        list.sort(byField.thenComparing(r -> Shapes.str(r, kind.idField, "")));
    }

    static Double number(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static <T> List<T> page(List<T> all, int page, int pageSize) {
        if (page < 1) {
            page = 1;
        }
        if (pageSize < 1) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        pageSize = Math.min(pageSize, MAX_PAGE_SIZE);
        long from = (long) (page - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    // ---- popular ------------------------------------------------------------------------

    /** Records with a PopularityRank (1 = most popular), in rank order, paged by ?page&pageSize. */
    JsonArray popular(Kind kind, Exchange ex) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject r : records(kind)) {
            if (Shapes.integer(r, "PopularityRank", 0) > 0) {
                ranked.add(r);
            }
        }
        sort(ranked, kind, "PopularityRank", false);
        return Shapes.shapeAll(page(ranked, ex.queryInt("page", 1), ex.queryInt("pageSize", 100)), kind.listModel);
    }

    // ---- sliders ------------------------------------------------------------------------

    /**
     * The entries of data.json sliders.{section}. A "Movie" or "Tv" entry names an EntityId; its
     * name, Persian name, picture (backdrop) and poster are looked up in the catalog, and the
     * film's or series' LatestMovie/LatestSeries fields are sent along (v3/Sliders/Movies and
     * v3/Sliders/Tvs are also read as List&lt;LatestMovie|LatestSeries&gt; by IApiService).
     */
    JsonArray slider(String section) {
        JsonArray out = new JsonArray();
        for (JsonObject entry : Shapes.objects(data.sliders, section)) {
            String type = Shapes.str(entry, "EntityType", "");
            JsonObject merged = entry.deepCopy();
            JsonObject listShape = null;
            if (type.equals("Movie") || type.equals("Tv")) {
                Kind kind = type.equals("Movie") ? Kind.MOVIE : Kind.SERIES;
                JsonObject rec = record(kind, Shapes.str(entry, "EntityId"));
                if (rec == null) {
                    System.err.println("[stub-server] sliders." + section + ": no " + type + " " + Shapes.str(entry, "EntityId"));
                    continue;
                }
                fill(merged, "EntityName", Shapes.str(rec, "Name"));
                fill(merged, "EntityFaName", Shapes.str(rec, "FaName"));
                fill(merged, "EntityPicture", Shapes.str(rec, "BackDrop"));
                fill(merged, "EntityPoster", Shapes.str(rec, "Poster"));
                listShape = Shapes.shape(rec, kind.listModel);
            }
            JsonObject item = Shapes.shape(merged, SliderModel.class);
            if (listShape != null) {
                for (Map.Entry<String, JsonElement> e : listShape.entrySet()) {
                    if (!item.has(e.getKey())) {
                        item.add(e.getKey(), e.getValue());
                    }
                }
            }
            out.add(item);
        }
        return out;
    }

    private static void fill(JsonObject o, String name, String value) {
        String current = Shapes.str(o, name);
        if ((current == null || current.isEmpty()) && value != null) {
            o.addProperty(name, value);
        }
    }

    // ---- backdrop for a row -------------------------------------------------------------

    /**
     * CandidateMovieImage {"MovieList": [ids]}: the backdrop path of the first candidate the
     * catalog knows and that has one; 404 when none does.
     */
    JsonElement backdrop(Kind kind, JsonObject body) {
        JsonElement list = body.get("MovieList");
        if (list == null || !list.isJsonArray()) {
            throw HttpError.badRequest("MovieList is required.");
        }
        for (JsonElement id : list.getAsJsonArray()) {
            JsonObject rec = record(kind, id.getAsString());
            String backDrop = Shapes.str(rec, "BackDrop");
            if (backDrop != null && !backDrop.isEmpty()) {
                return new JsonPrimitive(backDrop);
            }
        }
        throw HttpError.notFound("None of the candidates has a backdrop.");
    }

    // ---- per user -----------------------------------------------------------------------

    JsonArray latestVisited(Kind kind, Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        List<JsonObject> out = new ArrayList<>();
        for (String id : accounts.visited(user, kind.typeName)) {
            JsonObject rec = record(kind, id);
            if (rec != null) {
                out.add(rec);
            }
        }
        return Shapes.shapeAll(page(out, 1, 50), kind.listModel);
    }

    /**
     * Up to 10 records the user has not visited, ranked by how many genres they share with what
     * the user visited (weighted by how often each genre was seen), then by popularity. A user
     * with no history gets the most popular records.
     */
    JsonArray recommended(Kind kind, Exchange ex) {
        Accounts.User user = accounts.requireCaller(ex);
        Set<String> visited = new LinkedHashSet<>(accounts.visited(user, kind.typeName));
        Map<String, Integer> weight = new HashMap<>();
        for (String id : visited) {
            JsonObject rec = record(kind, id);
            if (rec != null) {
                for (String g : Shapes.splitList(Shapes.str(rec, "Genres"))) {
                    weight.merge(g, 1, Integer::sum);
                }
            }
        }
        List<JsonObject> candidates = new ArrayList<>();
        Map<JsonObject, Integer> score = new IdentityHashMap<>();
        for (JsonObject r : records(kind)) {
            if (visited.contains(Shapes.str(r, kind.idField)) || !Shapes.bool(r, "HasLink")) {
                continue;
            }
            int s = 0;
            for (String g : Shapes.splitList(Shapes.str(r, "Genres"))) {
                s += weight.getOrDefault(g, 0);
            }
            score.put(r, s);
            candidates.add(r);
        }
        candidates.sort(Comparator.<JsonObject>comparingInt(r -> -score.get(r))
                .thenComparingInt(r -> {
                    int rank = Shapes.integer(r, "PopularityRank", 0);
                    return rank > 0 ? rank : Integer.MAX_VALUE;
                })
                .thenComparing(r -> Shapes.str(r, kind.idField, "")));
        return Shapes.shapeAll(page(candidates, 1, RECOMMENDED_COUNT), kind.listModel);
    }

    // ---- trailers -----------------------------------------------------------------------

    /**
     * TrailerFilter has no fields in the app, so the body is normally {}. Optional members are
     * still honoured: TrailerType ("Movie"/"Tv"), MovieId, Page, PageSize (default 20).
     * Newest first; MovieName and Genres come from the film or series the trailer belongs to.
     */
    JsonArray trailers(JsonObject filter) {
        String type = Shapes.str(filter, "TrailerType", "");
        String movieId = Shapes.str(filter, "MovieId", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : data.trailers) {
            String tType = Shapes.str(t, "TrailerType", "Movie");
            if (!type.isEmpty() && !type.equalsIgnoreCase(tType)) {
                continue;
            }
            if (!movieId.isEmpty() && !movieId.equals(Shapes.str(t, "MovieId"))) {
                continue;
            }
            JsonObject merged = t.deepCopy();
            JsonObject owner = tType.equals("Tv") ? data.series(Shapes.str(t, "MovieId")) : data.movie(Shapes.str(t, "MovieId"));
            if (owner != null) {
                fill(merged, "MovieName", Shapes.str(owner, "Name"));
                fill(merged, "Genres", Shapes.str(owner, "Genres"));
            }
            out.add(merged);
        }
        out.sort(Comparator.comparing((JsonObject t) -> Shapes.str(t, "Date", "")).reversed()
                .thenComparing(t -> Shapes.str(t, "Id", "")));
        return Shapes.shapeAll(page(out, Shapes.integer(filter, "Page", 1), Shapes.integer(filter, "PageSize", 20)),
                TrailerItems.class);
    }
}
