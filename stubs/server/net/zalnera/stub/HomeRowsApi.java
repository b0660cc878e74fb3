// Part of the stand-in for the app's server (stubs/server): the rows of the home screen's tabs.
package net.zalnera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zalnera.pro.model.movie.MovieCasts;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoints for the rows that the app's home tabs load (see the app's fragment/start) and that
 * the other parts of the stand-in do not serve: the Home tab's people rows.
 * <pre>
 * GET api/v3/persons/BirthDay      -> List&lt;MovieCasts&gt;: the people born on today's date
 * GET api/v3/persons/MostPopular   -> List&lt;MovieCasts&gt;: people by PopularityRank, ?page&amp;pageSize (1, 20)
 * </pre>
 * The people are data.json "people" (Id, ImdbId, Name, Profile, Birthday "yyyy-MM-dd",
 * PopularityRank: 1 = most popular, 0 or absent = unranked).
 */
final class HomeRowsApi {
    /** "Today" is the date in Iran, where the app's users are. */
    static final ZoneId ZONE = ZoneId.of("Asia/Tehran");
    static final int POPULAR_PAGE_SIZE = 20;

    private final StubData data;
    private final Accounts accounts;

    HomeRowsApi(StubData data, Accounts accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    void register(Router router) {
        router.get("api/v3/persons/BirthDay", ex -> birthdays(LocalDate.now(ZONE)));
        router.get("api/v3/persons/MostPopular", ex -> mostPopular(ex.queryInt("page", 1), ex.queryInt("pageSize", POPULAR_PAGE_SIZE)));
    }

    /**
     * The people whose birthday (month and day) is {@code today}; in a year without 29 February,
     * those born on it are listed on the 28th. Most popular first, then by id.
     */
    JsonArray birthdays(LocalDate today) {
        MonthDay now = MonthDay.from(today);
        boolean leapDayMissing = !today.isLeapYear() && now.equals(MonthDay.of(2, 28));
        List<JsonObject> born = new ArrayList<>();
        for (JsonObject p : data.people) {
            MonthDay birthday = birthday(p);
            if (birthday == null) {
                continue;
            }
            if (birthday.equals(now) || (leapDayMissing && birthday.equals(MonthDay.of(2, 29)))) {
                born.add(p);
            }
        }
        born.sort(byRank());
        return Shapes.shapeAll(born, MovieCasts.class);
    }

    /** The ranked people (PopularityRank above 0), rank 1 first, one page of them. */
    JsonArray mostPopular(int page, int pageSize) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject p : data.people) {
            if (Shapes.integer(p, "PopularityRank", 0) > 0) {
                ranked.add(p);
            }
        }
        ranked.sort(byRank());
        return Shapes.shapeAll(CatalogApi.page(ranked, page, pageSize), MovieCasts.class);
    }

    private static MonthDay birthday(JsonObject person) {
        String text = Shapes.str(person, "Birthday", "").trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return MonthDay.from(LocalDate.parse(text));
        } catch (DateTimeParseException e) {
            System.err.println("[stub-server] people: Birthday " + text + " of " + Shapes.str(person, "Id") + " is not yyyy-MM-dd");
            return null;
        }
    }

    /** Ranked people first (rank 1 before 2), unranked last, then by id. */
    private static Comparator<JsonObject> byRank() {
        return Comparator.comparingInt((JsonObject p) -> {
            int rank = Shapes.integer(p, "PopularityRank", 0);
            return rank > 0 ? rank : Integer.MAX_VALUE;
        }).thenComparing(p -> Shapes.str(p, "Id", ""));
    }
}
