/*
 * Robolectric tests of the film list screens reached from the home screen. Before each test, setUp
 * completes AppStart.firstRun against a StubProcess server, builds StartBoyActivity and drains the
 * intents it started by itself. Each test triggers a control, takes the started intent and builds
 * the target screen with FilmScreens.show. It then waits until the screen's list holds as many
 * items as the same query returns when called directly through FilmScreens.api, so expected counts
 * come from the server's data, not fixed numbers. The three cases are AllMovieActivity with its
 * genre filter, a keyword chip of the film tab, and the box office reached from the home slider.
 */
package net.zalnera.pro.view.movie;

import static net.zalnera.pro.view.movie.FilmScreens.api;
import static net.zalnera.pro.view.movie.FilmScreens.call;
import static net.zalnera.pro.view.movie.FilmScreens.find;
import static net.zalnera.pro.view.movie.FilmScreens.layout;
import static net.zalnera.pro.view.movie.FilmScreens.show;
import static net.zalnera.pro.view.movie.FilmScreens.started;
import static net.zalnera.pro.view.movie.FilmScreens.tapItem;
import static net.zalnera.pro.view.movie.FilmScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.fragment.start.MovieFragment;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.movie.UsBoxOfficeMovie;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.view.start.StartBoyActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The film lists the home screen opens: all films with their filters (AllMovieActivity) and the box office. */
@RunWith(RobolectricTestRunner.class)
public class FilmListsTest {
    private StubProcess server;
    private Application app;
    /**
     * Built in setUp; the tests reach every list through its buttons, drawer, pager and slider.
     */
    private StartBoyActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        assertNotNull("the splash opened nothing", AppStart.firstRun(app, server));
        home = Robolectric.buildActivity(StartBoyActivity.class).setup().get();
        FilmScreens.drainStarted(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void allFilmsFollowTheGenreFilterAndOpenTheTappedFilm() throws Exception {
        View freeFilms = home.findViewById(R.id.freeMoviesBtn);
        // The button gets its listener only once the home screen has loaded, so clicking earlier
        // would start nothing.
        waitFor(freeFilms::hasOnClickListeners);
        freeFilms.performClick();
        Intent intent = started(app);
        // A copy: the screen pages on with its own.
        MovieFilter filter = new Gson().fromJson(new Gson().toJson(intent.getSerializableExtra("filter")), MovieFilter.class);
        AllMovieActivity list = show(AllMovieActivity.class, intent);
        RecyclerView grid = list.findViewById(R.id.list);
        // The direct call with the same filter gives the count the grid must reach once the screen
        // has loaded.
        int all = call(api(app).getFilteredMovie(filter)).size();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == all);

        // One genre from the spinner: the list holds what the server has of that genre.
        String genre = new Gson().fromJson(new Preferences(app).getGenres(), String[].class)[0];
        list.findViewById(R.id.genres).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        filter.setGenres(genre);
        List<LatestMovie> ofGenre = call(api(app).getFilteredMovie(filter));
        // More than one so row 1 can be tapped, and fewer than all so the filter visibly narrows
        // the list.
        assertTrue(ofGenre.size() > 1 && ofGenre.size() < all);
        waitFor(() -> grid.getAdapter().getItemCount() == ofGenre.size());

        // tapItem returns the intent row 1 starts; its id must be the second film of the filtered
        // query.
        Intent film = tapItem(list, grid, 1);
        assertEquals(MovieDetailsActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(ofGenre.get(1).getMovieId(), film.getStringExtra("id"));

        // Its tag's remove button takes the genre off again.
        find(list.findViewById(R.id.queryScrollViewLinearLayout), v -> v.getId() == 100).performClick();
        // After the view with id 100 in the query bar is clicked, the grid must return to the
        // unfiltered count.
        waitFor(() -> grid.getAdapter().getItemCount() == all);

        // The drawer's all-films item opens the list of every film, with no filter of its own.
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_movie, 0);
        // started(app) takes the intent the drawer item just launched; the list built from it must
        // reach the count of an empty MovieFilter.
        RecyclerView every = show(AllMovieActivity.class, started(app)).findViewById(R.id.list);
        int films = call(api(app).getFilteredMovie(new MovieFilter())).size();
        waitFor(() -> every.getAdapter() != null && every.getAdapter().getItemCount() == films);
    }

    @Test
    public void aKeywordOfTheFilmTabOpensItsListWithoutTheFilterBar() throws Exception {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the pager create the film tab's fragment after switching to page 1, before the
        // fragments are searched.
        FilmScreens.advance(400);
        View tab = null;
        // The last MovieFragment found supplies the tab view; if none is attached, tab stays null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MovieFragment ? f.getView() : tab;
        }
        ViewGroup chips = tab.findViewById(R.id.scrollView1);
        // The chip row must hold exactly one group, whose first child is the keyword clicked
        // below.
        waitFor(() -> chips.getChildCount() == 1);
        ((ViewGroup) chips.getChildAt(0)).getChildAt(0).performClick();
        Intent intent = started(app);
        // The chip's intent carries frm set to true; the list opened with it must hide the
        // filtration view and have an action bar.
        assertTrue(intent.getBooleanExtra("frm", false));
        MovieFilter filter = new Gson().fromJson(new Gson().toJson(intent.getSerializableExtra("filter")), MovieFilter.class);
        AllMovieActivity list = show(AllMovieActivity.class, intent);
        RecyclerView grid = list.findViewById(R.id.list);
        int count = call(api(app).getFilteredMovie(filter)).size();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        assertEquals(View.GONE, list.findViewById(R.id.filtration).getVisibility());
        assertNotNull(list.getSupportActionBar());
    }

    @Test
    public void boxOfficeFromTheHomeSliderListsTheFilmsAndOpensOne() throws Exception {
        RecyclerView slider = home.findViewById(R.id.miniSliderRecycle);
        waitFor(() -> slider.getAdapter() != null);
        // The config's box-office card: two cards a row, the even one first.
        layout(home);
        // Laying out before and after the scroll makes the slider bind the holder at position 2;
        // without it findViewHolderForAdapterPosition gives null.
        slider.scrollToPosition(2);
        layout(home);
        slider.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layoutEven).performClick();
        BoxOfficeActivity boxOffice = show(BoxOfficeActivity.class, started(app));
        // The box-office list from the API directly; the screen must show the same number of rows
        // and open films.get(1) for row 1.
        List<UsBoxOfficeMovie> films = call(api(app).GetBoxOfficeMovie());
        assertTrue(films.size() > 1);
        RecyclerView list = boxOffice.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(films.size(), list.getAdapter().getItemCount());
        Intent film = tapItem(boxOffice, list, 1);
        assertEquals(MovieDetailsActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(films.get(1).getMovieId(), film.getStringExtra("id"));
    }
}
