// Part of the stand-in for the app's server (stubs/server): a film's page, its links and what users set on it.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieDetails;
import net.zalnera.pro.model.movie.MovieDownloadLinks;
import net.zalnera.pro.model.movie.MovieTrailer;
import net.zalnera.pro.model.movie.UsBoxOfficeMovie;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The calls of MovieDetailsActivity and BoxOfficeActivity:
 * <pre>
 * GET  api/v3/Movies/details/{id}, api/v3/Movies/MovieInfo/{id}   -> MovieDetails (with the caller's state)
 * GET  api/v3/Movies/recommendedByItem/{id}     -> List&lt;LatestMovie&gt;: films sharing its genres
 * GET  api/v3/Movies/MovieDownloadLinksV4/{id}  -> List&lt;MovieDownloadLinks&gt;: free films for the
 *      signed in, the others for subscribers only (403 otherwise)
 * POST api/v3/Movies/watched/{id}, api/v3/Movies/wishlist/{id}   (signed in) toggle "seen", "wish";
 *      -> Boolean: the new state
 * POST api/v3/Movies/Like/{id}, dislike/{id}, RemoveLikeOrDislike/{id}   (signed in) -> true
 * GET  api/v3/Movies/usBoxOffice                -> List&lt;UsBoxOfficeMovie&gt; from data.json "boxOffice"
 * </pre>
 * A film's comments are {@link CommentApi}'s (Type "Movie"), its reports {@link ReportApi}'s.
 */
final class MovieApi {
    static final String KIND = "Movie";

    private final StubData data;
    private final Accounts accounts;
    private final Marks marks;
    private final CommentApi comments;

    MovieApi(StubData data, Accounts accounts, Marks marks, CommentApi comments) {
        this.data = data;
        this.accounts = accounts;
        this.marks = marks;
        this.comments = comments;
    }

    void register(Router router) {
        router.get("api/v3/Movies/details/{id}", ex -> details(film(ex), accounts.caller(ex), true));
        router.get("api/v3/Movies/MovieInfo/{id}", ex -> details(film(ex), accounts.caller(ex), false));
        router.get("api/v3/Movies/recommendedByItem/{id}", ex -> recommended(film(ex)));
        router.get("api/v3/Movies/MovieDownloadLinksV4/{id}", ex -> links(film(ex), accounts.caller(ex)));
        router.post("api/v3/Movies/watched/{id}", ex -> toggle(ex, "seen"));
        router.post("api/v3/Movies/wishlist/{id}", ex -> toggle(ex, "wish"));
        router.post("api/v3/Movies/Like/{id}", ex -> vote(ex, "like"));
        router.post("api/v3/Movies/dislike/{id}", ex -> vote(ex, "dislike"));
        router.post("api/v3/Movies/RemoveLikeOrDislike/{id}", ex -> vote(ex, null));
        router.get("api/v3/Movies/usBoxOffice", ex -> boxOffice());
    }

    private JsonObject film(Exchange ex) {
        JsonObject film = data.movie(ex.param("id"));
        if (film == null) {
            throw HttpError.notFound("No film " + ex.param("id") + ".");
        }
        return film;
    }

    /** The film's page: its record under MovieDetails' names, its trailers, people and counts, the caller's marks. */
    JsonObject details(JsonObject film, Accounts.User caller, boolean visit) {
        String id = Shapes.str(film, "MovieId");
        if (visit && caller != null) {
            accounts.recordVisit(caller, KIND, id);
        }
        JsonObject d = film.deepCopy();
        d.addProperty("Id", id);
        d.addProperty("Title", Shapes.str(film, "Name"));
        d.addProperty("FaTitle", Shapes.str(film, "FaName"));
        d.addProperty("ProductionCountries", Shapes.str(film, "Country"));
        d.addProperty("OriginalLanguage", Shapes.str(film, "Language"));
        d.addProperty("ShortenLink", "https://www.exampleapp.example/m/" + id);
        JsonArray videos = new JsonArray();
        for (JsonObject t : data.trailers) {
            if (KIND.equals(Shapes.str(t, "TrailerType", KIND)) && id.equals(Shapes.str(t, "MovieId"))) {
                videos.add(Shapes.shape(t, MovieTrailer.class));
            }
        }
        d.add("Videos", videos);
        d.add("Casts", people(film, "CastIds"));
        d.add("Directors", people(film, "DirectorIds"));
        d.add("Writers", people(film, "WriterIds"));
        boolean liked = marks.has(caller, "like", KIND, id);
        d.addProperty("LikedValue", liked ? 1 : marks.has(caller, "dislike", KIND, id) ? -1 : 0);
        d.addProperty("IsLiked", liked);
        d.addProperty("IsInTheWishList", marks.has(caller, "wish", KIND, id));
        d.addProperty("Watched", marks.has(caller, "seen", KIND, id));
        d.addProperty("TotalLike", marks.userIds("like", KIND, id).size());
        d.addProperty("TotalDislike", marks.userIds("dislike", KIND, id).size());
        d.addProperty("TotalComment", comments.count(KIND, id, caller));
        d.remove("DownloadLinks");
        return Shapes.shape(d, MovieDetails.class);
    }

    /** The people a record names in {@code field} (CastIds, DirectorIds...), as MovieCasts. */
    JsonArray people(JsonObject record, String field) {
        JsonArray out = new JsonArray();
        for (String personId : Shapes.strings(record, field)) {
            JsonObject person = data.person(personId);
            if (person != null) {
                out.add(Shapes.shape(person, MovieCasts.class));
            }
        }
        return out;
    }

    /** Up to 10 other films with links that share a genre with this one, most shared first, then by popularity. */
    JsonArray recommended(JsonObject film) {
        List<String> genres = Shapes.splitList(Shapes.str(film, "Genres"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : data.movies) {
            if (r != film && Shapes.bool(r, "HasLink") && shared(genres, r) > 0) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject r) -> -shared(genres, r))
                .thenComparingInt(r -> {
                    int rank = Shapes.integer(r, "PopularityRank", 0);
                    return rank > 0 ? rank : Integer.MAX_VALUE;
                }));
        return Shapes.shapeAll(CatalogApi.page(out, 1, CatalogApi.RECOMMENDED_COUNT), LatestMovie.class);
    }

    private static int shared(List<String> genres, JsonObject r) {
        List<String> theirs = new ArrayList<>(Shapes.splitList(Shapes.str(r, "Genres")));
        theirs.retainAll(genres);
        return theirs.size();
    }

    /** The links, for a signed-in caller if the film is free, otherwise for a subscriber only. */
    JsonArray links(JsonObject film, Accounts.User caller) {
        boolean open = (Shapes.bool(film, "IsFree") && caller != null) || accounts.hasActiveSubscription(caller);
        if (!open) {
            throw HttpError.message(403, caller == null ? "Sign in to see the links." : "A subscription is required.");
        }
        return Shapes.shapeAll(Shapes.objects(film, "DownloadLinks"), MovieDownloadLinks.class);
    }

    /** Sets the mark if the caller has not, clears it otherwise; answers the new state. */
    boolean toggle(Exchange ex, String mark) {
        Accounts.User user = accounts.requireCaller(ex);
        String id = Shapes.str(film(ex), "MovieId");
        boolean on = !marks.has(user, mark, KIND, id);
        marks.set(user, mark, KIND, id, on);
        return on;
    }

    /** "like" or "dislike" (the other one is cleared), or null to clear both. */
    boolean vote(Exchange ex, String mark) {
        Accounts.User user = accounts.requireCaller(ex);
        String id = Shapes.str(film(ex), "MovieId");
        marks.set(user, "like", KIND, id, "like".equals(mark));
        marks.set(user, "dislike", KIND, id, "dislike".equals(mark));
        return true;
    }

    /** data.json "boxOffice" entries (MovieId, Weekend, Gross, Week), with the film's name and poster. */
    JsonArray boxOffice() {
        JsonArray out = new JsonArray();
        for (JsonObject entry : Shapes.objects(data.root, "boxOffice")) {
            JsonObject film = data.movie(Shapes.str(entry, "MovieId"));
            JsonObject item = entry.deepCopy();
            if (film != null) {
                item.addProperty("Name", Shapes.str(film, "Name"));
                item.addProperty("Poster", Shapes.str(film, "Poster"));
            }
            out.add(Shapes.shape(item, UsBoxOfficeMovie.class));
        }
        return out;
    }
}
