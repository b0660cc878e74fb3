/*
 * Signs in, opens a film page by link, taps its first cast row and checks the person screen
 * against the API's own Person response for the same id. It then checks three more paths: a film
 * tap, the bookmark (polled on the server until it is liked) and the photo pager reached from the
 * profile picture. Expected values all come from call(api(app)...), so the test holds no copies of
 * the server's data. The FilmScreens helpers build screens, tap list items and read started
 * intents.
 */
package net.zalnera.pro.view.person;

import static net.zalnera.pro.view.movie.FilmScreens.api;
import static net.zalnera.pro.view.movie.FilmScreens.call;
import static net.zalnera.pro.view.movie.FilmScreens.openLink;
import static net.zalnera.pro.view.movie.FilmScreens.show;
import static net.zalnera.pro.view.movie.FilmScreens.started;
import static net.zalnera.pro.view.movie.FilmScreens.tapItem;
import static net.zalnera.pro.view.movie.FilmScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.zalnera.pro.AppStart;
import net.zalnera.pro.R;
import net.zalnera.pro.StubProcess;
import net.zalnera.pro.model.person.PersonModel;
import net.zalnera.pro.view.movie.FilmScreens;
import net.zalnera.pro.view.movie.MovieDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A person's page and photos, opened from a film page's cast row against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {
    /**
     * Null when the test fails before starting the server, hence the check in tearDown.
     */
    private StubProcess server;

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void castOpensThePersonWithFilmsBookmarkAndPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubProcess.start();
        assertNotNull(AppStart.firstRun(app, server));
        AppStart.signIn(app, "tester", "Test-1234");
        MovieDetailsActivity film = FilmScreens.showFilm(openLink(app, "m/101"));
        RecyclerView cast = film.findViewById(R.id.movieCasts);
        Intent intent = tapItem(film, cast, 0);
        String id = intent.getStringExtra("id");
        // The expected person is fetched directly with the id the cast tap put in the intent.
        PersonModel person = call(api(app).Person(id));
        PersonActivity page = show(PersonActivity.class, intent);
        RecyclerView films = page.findViewById(R.id.movie);
        waitFor(() -> films.getAdapter() != null);
        assertEquals(person.getName(), ((TextView) page.findViewById(R.id.personName)).getText().toString());
        // At least two films are needed because the test taps the film at index 1, not the first.
        assertTrue(person.getMovies().size() > 1);
        assertEquals(person.getMovies().size(), films.getAdapter().getItemCount());
        Intent other = tapItem(page, films, 1);
        assertEquals(MovieDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(person.getMovies().get(1).getMovieId(), other.getStringExtra("id"));

        page.findViewById(R.id.bookmarkBtn).performClick();
        // Polls the server until the person is liked. The lambda wraps a failed call in an
        // AssertionError, so the test ends with the call's cause.
        waitFor(() -> {
            try {
                return call(api(app).Person(id)).isLiked();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The picture opens the person's photos; a thumbnail moves the pager to its photo.
        page.findViewById(R.id.personProfilePicture).performClick();
        PersonImagesActivity photos = show(PersonImagesActivity.class, started(app));
        int count = call(api(app).PersonImages(id)).size();
        // At least two photos are needed so that the last thumbnail maps to a page other than the
        // first one.
        assertTrue(count > 1);
        ViewPager pager = photos.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(count, pager.getAdapter().getCount());
        RecyclerView thumbs = photos.findViewById(R.id.thumbs);
        assertEquals(count, thumbs.getAdapter().getItemCount());
        // Lays out the photo screen so the thumbnail list has view holders to click.
        FilmScreens.layout(photos);
        thumbs.findViewHolderForAdapterPosition(count - 1).itemView.performClick();
        // Tapping the last thumbnail (index count - 1) must move the pager to that same index.
        assertEquals(count - 1, pager.getCurrentItem());
    }
}
