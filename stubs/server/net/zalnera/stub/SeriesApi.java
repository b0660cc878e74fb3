// Part of the stand-in for the app's server (stubs/server): a series' page, its seasons and episodes, and what a user marks on them.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieDownloadLinks;
import net.zalnera.pro.model.movie.MovieTrailer;
import net.zalnera.pro.model.tvseries.SeriesDetails;
import net.zalnera.pro.model.tvseries.SeriesEpisode;
import net.zalnera.pro.model.tvseries.SeriesSeason;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The calls of SeriesDetailsActivity, EpisodeActivity and AllSeriesActivity:
 * <pre>
 * GET  api/v3/Tvs/details/{id}, api/v3/tvs/TvInfo/{id}  -> SeriesDetails (counts and the caller's marks)
 * GET  api/v3/Tvs/recommendedByItem/{id}                -> List&lt;LatestSeries&gt;
 * POST api/v3/tvs/Like/{id}, dislike/{id}, RemoveLikeOrDislike/{id}   -> true (signed in)
 * POST api/v3/tvs/wishlist/{id}                         -> in the wish list now (signed in)
 * GET  api/v3/Tvs/EpisodeListV4/{seasonId}              -> List&lt;SeriesEpisode&gt; of a season
 * GET  api/v3/Tvs/EpisodeListTRV2/{seriesId}            -> every episode of the series, numbered on
 * POST api/v3/tvs/watched/{episodeId}, api/v3/tvs/TrWatched (Watched)  -> seen now (signed in)
 * GET  api/v3/tvshow/filter ?filter&amp;genres&amp;year&amp;page      -> List&lt;LatestSeries&gt;, 6 a page
 * </pre>
 * Episode links are sent only to a caller with an active subscription, or for a free series; to
 * anyone else each link goes without its address (Link ""), which the app reads as "no link for
 * this user". On a free series a link that data.json marks ForSubscribers is locked for a caller
 * without one: Link "null", the app's word for no value, which its play dialog lists with a lock
 * and answers with the subscription offer. Marks (kind "Tv" for series, "Episode" for episodes): "like", "dislike", "wish", "seen".
 */
final class SeriesApi {
    static final int ALL_SERIES_PAGE_SIZE = 6;
    static final int RECOMMENDED_COUNT = 10;

    private final StubData data;
    private final Accounts accounts;
    private final Marks marks;
    private final CommentApi comments;
    private final CatalogApi catalog;

    SeriesApi(StubData data, Accounts accounts, Marks marks, CommentApi comments) {
        this.data = data;
        this.accounts = accounts;
        this.marks = marks;
        this.comments = comments;
        this.catalog = new CatalogApi(data, accounts);
    }

    void register(Router router) {
        router.get("api/v3/Tvs/details/{id}", ex -> {
            Accounts.User caller = accounts.caller(ex);
            JsonObject details = details(series(ex.param("id")), caller);
            if (caller != null) {
                accounts.recordVisit(caller, "Tv", ex.param("id"));
            }
            return details;
        });
        router.get("api/v3/tvs/TvInfo/{id}", ex -> details(series(ex.param("id")), accounts.caller(ex)));
        router.get("api/v3/Tvs/recommendedByItem/{id}", ex -> recommended(series(ex.param("id"))));
        router.post("api/v3/tvs/Like/{id}", ex -> like(ex, "like"));
        router.post("api/v3/tvs/dislike/{id}", ex -> like(ex, "dislike"));
        router.post("api/v3/tvs/RemoveLikeOrDislike/{id}", ex -> like(ex, null));
        router.post("api/v3/tvs/wishlist/{id}", ex -> {
            Accounts.User user = accounts.requireCaller(ex);
            String id = Shapes.str(series(ex.param("id")), "TvShowId");
            boolean wished = !marks.has(user, "wish", "Tv", id);
            marks.set(user, "wish", "Tv", id, wished);
            return wished;
        });
        router.get("api/v3/Tvs/EpisodeListV4/{id}", ex -> seasonEpisodes(ex.param("id"), accounts.caller(ex)));
        router.get("api/v3/Tvs/EpisodeListTRV2/{id}", ex -> allEpisodes(series(ex.param("id")), accounts.caller(ex)));
        router.post("api/v3/tvs/watched/{id}", ex -> toggleSeen(accounts.requireCaller(ex), episode(ex.param("id"))));
        router.post("api/v3/tvs/TrWatched", ex -> {
            Accounts.User user = accounts.requireCaller(ex);
            JsonObject watched = ex.jsonBody();
            List<JsonObject> all = episodesOf(series(Shapes.str(watched, "MediaId")));
            int number = Shapes.integer(watched, "EpisodeNumber", 0);
            if (number < 1 || number > all.size()) {
                throw HttpError.notFound("No episode " + number + ".");
            }
            return toggleSeen(user, all.get(number - 1));
        });
        router.get("api/v3/tvshow/filter", ex -> {
            JsonObject filter = new JsonObject();
            filter.addProperty("Filter", ex.queryParam("filter"));
            filter.addProperty("Genres", ex.queryParam("genres"));
            filter.addProperty("Year", ex.queryParam("year"));
            filter.addProperty("Page", ex.queryInt("page", 1));
            filter.addProperty("PageSize", ALL_SERIES_PAGE_SIZE);
            return catalog.filtered(CatalogApi.Kind.SERIES, filter);
        });
    }

    private JsonObject series(String id) {
        JsonObject record = data.series(id);
        if (record == null) {
            throw HttpError.notFound("No series " + id + ".");
        }
        return record;
    }

    // ---- the page -----------------------------------------------------------------------

    /** The data.json series record in the SeriesDetails shape, with the counts and the caller's marks. */
    JsonObject details(JsonObject r, Accounts.User caller) {
        String id = Shapes.str(r, "TvShowId");
        JsonObject d = r.deepCopy();
        d.addProperty("Id", id);
        d.addProperty("FaGenres", Shapes.str(r, "Genres"));
        d.addProperty("FaOverview", Shapes.str(r, "Overview"));
        d.addProperty("PosterPath", Shapes.str(r, "Poster"));
        d.addProperty("OriginCountry", Shapes.str(r, "Country"));
        d.addProperty("OriginalLanguage", Shapes.str(r, "Language"));
        d.addProperty("ShortenLink", "https://www.exampleapp.example/t/" + id);
        JsonArray seasons = new JsonArray();
        for (JsonObject season : Shapes.objects(r, "Seasons")) {
            JsonObject s = Shapes.shape(season, SeriesSeason.class);
            s.remove("Episodes");
            seasons.add(s);
        }
        d.add("Seasons", seasons);
        JsonArray videos = new JsonArray();
        for (JsonObject t : data.trailers) {
            if ("Tv".equals(Shapes.str(t, "TrailerType")) && id.equals(Shapes.str(t, "MovieId"))) {
                videos.add(Shapes.shape(t, MovieTrailer.class));
            }
        }
        d.add("Videos", videos);
        JsonArray casts = new JsonArray();
        for (String personId : Shapes.strings(r, "CastIds")) {
            JsonObject person = data.person(personId);
            if (person != null) {
                casts.add(Shapes.shape(person, MovieCasts.class));
            }
        }
        d.add("Casts", casts);
        d.addProperty("TotalLike", marks.userIds("like", "Tv", id).size());
        d.addProperty("TotalDislike", marks.userIds("dislike", "Tv", id).size());
        d.addProperty("TotalComment", comments.count("Tv", id, caller));
        d.addProperty("LikedValue", marks.has(caller, "like", "Tv", id) ? 1 : marks.has(caller, "dislike", "Tv", id) ? -1 : 0);
        d.addProperty("IsInTheWishList", marks.has(caller, "wish", "Tv", id));
        return Shapes.shape(d, SeriesDetails.class);
    }

    /** Up to 10 other series that share a genre with this one, most shared genres first, then by popularity. */
    private JsonArray recommended(JsonObject r) {
        Set<String> genres = new HashSet<>(Shapes.splitList(Shapes.str(r, "Genres")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject other : data.series) {
            if (other != r && Shapes.bool(other, "HasLink") && shared(genres, other) > 0) {
                out.add(other);
            }
        }
        out.sort(Comparator.<JsonObject>comparingInt(o -> -shared(genres, o))
                .thenComparingInt(o -> Shapes.integer(o, "PopularityRank", Integer.MAX_VALUE)));
        return Shapes.shapeAll(CatalogApi.page(out, 1, RECOMMENDED_COUNT), CatalogApi.Kind.SERIES.listModel);
    }

    private static int shared(Set<String> genres, JsonObject other) {
        int n = 0;
        for (String g : Shapes.splitList(Shapes.str(other, "Genres"))) {
            n += genres.contains(g) ? 1 : 0;
        }
        return n;
    }

    /** Like ("like"), dislike ("dislike") or neither (null): a user holds at most one of the two. */
    private boolean like(Exchange ex, String mark) {
        Accounts.User user = accounts.requireCaller(ex);
        String id = Shapes.str(series(ex.param("id")), "TvShowId");
        marks.set(user, "like", "Tv", id, "like".equals(mark));
        marks.set(user, "dislike", "Tv", id, "dislike".equals(mark));
        return true;
    }

    // ---- episodes -----------------------------------------------------------------------

    private JsonArray seasonEpisodes(String seasonId, Accounts.User caller) {
        for (JsonObject r : data.series) {
            for (JsonObject season : Shapes.objects(r, "Seasons")) {
                if (seasonId.equals(Shapes.str(season, "SeasonId"))) {
                    return episodes(r, Shapes.objects(season, "Episodes"), caller, false);
                }
            }
        }
        throw HttpError.notFound("No season " + seasonId + ".");
    }

    /** All seasons' episodes in one run, numbered 1, 2, 3... (how the app lists a Turkish series). */
    private JsonArray allEpisodes(JsonObject r, Accounts.User caller) {
        return episodes(r, episodesOf(r), caller, true);
    }

    private static List<JsonObject> episodesOf(JsonObject r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject season : Shapes.objects(r, "Seasons")) {
            all.addAll(Shapes.objects(season, "Episodes"));
        }
        return all;
    }

    private JsonArray episodes(JsonObject r, List<JsonObject> list, Accounts.User caller, boolean numberOn) {
        boolean paid = accounts.hasActiveSubscription(caller);
        boolean open = Shapes.bool(r, "IsFree") || paid;
        JsonArray out = new JsonArray();
        for (JsonObject episode : list) {
            JsonObject e = Shapes.shape(episode, SeriesEpisode.class);
            if (numberOn) {
                e.addProperty("EpisodeNumber", String.valueOf(out.size() + 1));
            }
            JsonArray links = new JsonArray();
            for (JsonObject link : Shapes.objects(episode, "DownloadLinks")) {
                JsonObject l = Shapes.shape(link, MovieDownloadLinks.class);
                if (open && (paid || !Shapes.bool(link, "ForSubscribers"))) {
                    l.addProperty("Link", Shapes.str(link, "PlayLink", Shapes.str(link, "DownloadLink")));
                } else {
                    for (String address : new String[]{"DirectLink", "DownloadLink", "PlayLink"}) {
                        l.remove(address);
                    }
                    l.addProperty("Link", open ? "null" : "");
                }
                links.add(l);
            }
            e.add("DownloadLinks", links);
            e.addProperty("Watched", marks.has(caller, "seen", "Episode", Shapes.str(episode, "EpisodeId")));
            out.add(e);
        }
        return out;
    }

    private JsonObject episode(String episodeId) {
        for (JsonObject r : data.series) {
            for (JsonObject e : episodesOf(r)) {
                if (episodeId.equals(Shapes.str(e, "EpisodeId"))) {
                    return e;
                }
            }
        }
        throw HttpError.notFound("No episode " + episodeId + ".");
    }

    private boolean toggleSeen(Accounts.User user, JsonObject episode) {
        String id = Shapes.str(episode, "EpisodeId");
        boolean seen = !marks.has(user, "seen", "Episode", id);
        marks.set(user, "seen", "Episode", id, seen);
        return seen;
    }
}
