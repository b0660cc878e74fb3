// Part of the stand-in for the app's server (stubs/server): bookmarks (liked films, series, people) and wish lists.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.tvseries.LatestSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of BookmarkActivity's and the wish-list screens' tabs, read from {@link Marks}
 * ("like" = bookmarks, "wish" = wish list; newest first), {@value #PAGE_SIZE} a page, with the
 * number of pages in the TotalPage header:
 * <pre>
 * GET api/v3/Movies/LikedMovies?userId&amp;page        -> List&lt;LatestMovie&gt;
 * GET api/v3/Tvs/LikedTvShow?userId&amp;page           -> List&lt;LatestSeries&gt;
 * GET api/v3/Persons/UserPersonList?userId&amp;page    -> List&lt;MovieCasts&gt;
 * GET api/v3/Movies/UserMovieWishList/{page}       -> List&lt;LatestMovie&gt;   (signed in)
 * GET api/v3/Tvs/UserTvShowWishList/{page}         -> List&lt;LatestSeries&gt;  (signed in)
 * </pre>
 * A userId that names a user shows that user's bookmarks; without one (or "notSet") they are the
 * caller's, and a caller who is not signed in gets 401.
 */
final class BookmarkApi {
    static final int PAGE_SIZE = 20;

    private final StubData data;
    private final Accounts accounts;
    private final Marks marks;

    BookmarkApi(StubData data, Accounts accounts, Marks marks) {
        this.data = data;
        this.accounts = accounts;
        this.marks = marks;
    }

    void register(Router router) {
        router.get("api/v3/Movies/LikedMovies", ex -> list(ex, owner(ex), "like", "Movie", ex.queryInt("page", 1), LatestMovie.class));
        router.get("api/v3/Tvs/LikedTvShow", ex -> list(ex, owner(ex), "like", "Tv", ex.queryInt("page", 1), LatestSeries.class));
        router.get("api/v3/Persons/UserPersonList", ex -> list(ex, owner(ex), "like", "Person", ex.queryInt("page", 1), MovieCasts.class));
        router.get("api/v3/Movies/UserMovieWishList/{page}", ex -> list(ex, accounts.requireCaller(ex), "wish", "Movie", ex.intParam("page"), LatestMovie.class));
        router.get("api/v3/Tvs/UserTvShowWishList/{page}", ex -> list(ex, accounts.requireCaller(ex), "wish", "Tv", ex.intParam("page"), LatestSeries.class));
    }

    private Accounts.User owner(Exchange ex) {
        Accounts.User user = accounts.byUserId(ex.queryParam("userId"));
        return user != null ? user : accounts.requireCaller(ex);
    }

    private JsonArray list(Exchange ex, Accounts.User user, String mark, String kind, int page, Class<?> model) {
        List<JsonObject> records = new ArrayList<>();
        for (String id : marks.ids(user, mark, kind)) {
            JsonObject record = data.entity(kind, id);
            if (record != null) {
                records.add(record);
            }
        }
        ex.responseHeader("TotalPage", String.valueOf(Math.max(1, (records.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        return Shapes.shapeAll(CatalogApi.page(records, page, PAGE_SIZE), model);
    }
}
