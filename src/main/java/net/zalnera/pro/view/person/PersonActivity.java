/*
 * Shows one person's details from the server and lets a logged-in user bookmark them. onCreate
 * reads the extras, sets up the toolbar and views, builds the Retrofit service and calls
 * loadPerson. The reply is stored in person, and bindPerson fills the views, shows only the
 * sections whose data is present and fills the filmography rows. A failed load shows a snackbar
 * whose action calls loadPerson again. The bookmark button guards its request with bookmarkEnabled
 * and takes the new state from the server's answer.
 */
package net.zalnera.pro.view.person;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.PersonMovieListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.person.PersonModel;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PersianDate;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A person's page: picture, name, dates, place of birth, website, biography and the movie and
 * series filmography, from IApiService.Person. Extras: "id" (the person id) and "name" (shown
 * until the details arrive). A filmography tap opens MovieDetailsActivity or
 * SeriesDetailsActivity with "id". The bookmark button sends PersonLike, which adds the person
 * to the user's person list (PersonBookmarkFragment) or removes them.
 */
public class PersonActivity extends AppCompatActivity {

    /**
     * Null if the caller gave no "id". It is passed as is to Person, PersonLike and
     * PersonImagesActivity.
     */
    private String personId;
    private String personName;
    /**
     * Null until a successful reply; bindPerson and the bookmark callbacks use it only after that.
     */
    private PersonModel person;
    private Preferences preferences;
    private RestApiController apiController;
    private IApiService apiService;
    private FirebaseAnalytics analytics;
    private Typeface font;
    private Typeface boldFont;
    private ImageView profilePicture;
    private ImageView bookmarkButton;
    private TextView nameText;
    private TextView bioText;
    private TextView birthdayText;
    private TextView deathDateText;
    private TextView placeText;
    private TextView websiteText;
    /**
     * Filmography poster size in pixels, computed once in initViews and given to every
     * PersonMovieListAdapter.
     */
    private int posterWidth;
    private int posterHeight;
    // Only one PersonLike request runs at a time.
    private boolean bookmarkEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_person);
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Bundle extras = getIntent().getExtras();
            // Without extras there is no id to load, so the screen closes at once.
            if (extras == null) {
                finish();
                return;
            }
            personId = extras.getString("id");
            personName = extras.getString("name");

            setupToolbar();
            initViews();
            initApi();
            loadPerson();
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        try {
            // The layout's own toolbar becomes the action bar, so the getSupportActionBar calls
            // below act on it.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            preferences = new Preferences(this);
            profilePicture = (ImageView) findViewById(R.id.personProfilePicture);
            bookmarkButton = (ImageView) findViewById(R.id.bookmarkBtn);
            nameText = (TextView) findViewById(R.id.personName);
            bioText = (TextView) findViewById(R.id.bio);
            birthdayText = (TextView) findViewById(R.id.personBirthday);
            deathDateText = (TextView) findViewById(R.id.personDeathDate);
            placeText = (TextView) findViewById(R.id.personPlace);
            websiteText = (TextView) findViewById(R.id.personWebsite);
            // The name from the caller shows while the details load.
            nameText.setText(personName);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Scales the 152 by 230 poster by xdpi over DENSITY_DEFAULT (160). At 320 xdpi that is
            // 152*2 = 304 by 230*2 = 460 pixels, and Math.round turns the float into whole pixels.
            posterWidth = Math.round(152 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            posterHeight = Math.round(230 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

            font = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            nameText.setTypeface(boldFont);
            bioText.setTypeface(font);
            birthdayText.setTypeface(font);
            deathDateText.setTypeface(font);
            placeText.setTypeface(font);
            websiteText.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApi() {
        apiController = new RestApiController(this);

        // One Retrofit service serves both the person load and the bookmark requests.
        apiService = apiController
                .makeRequest()
                .create(IApiService.class);
    }

    private void loadPerson() {
        try {
            // Each start is paired with exactly one response or failure step in the callbacks.
            // Every attempt, retries included, therefore opens and closes the progress once.
            RestProgress.handle(RestProgress.Step.start, this);
            apiService.Person(personId).enqueue(new Callback<PersonModel>() {
                @Override
                public void onResponse(Call<PersonModel> call, Response<PersonModel> response) {
                    RestProgress.handle(RestProgress.Step.response, PersonActivity.this);
                    try {
                        // An empty body on a 2xx reply is treated as an error, so bindPerson never
                        // sees a null person.
                        if (response.isSuccessful() && response.body() != null) {
                            person = response.body();
                            bindPerson();
                        } else {
                            showRetry();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PersonModel> call, Throwable t) {
                    RestProgress.handle(RestProgress.Step.failure, PersonActivity.this);
                    // Every failure builds a new snackbar through showRetry.
                    showRetry();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRetry() {
        try {
            final Snackbar snackbar = Snackbar
                    .make(nameText, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("تلاش مجدد", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry reruns the whole load, including the progress start.
                    loadPerson();
                }
            });
            styleSnackbar(snackbar);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void styleSnackbar(Snackbar snackbar) {
        View sbView = snackbar.getView();
        // These are the Material library's own view ids inside the snackbar; the bold font is
        // applied to both its text and its action.
        TextView textViewSnack = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView textViewSnackAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
        textViewSnack.setTypeface(boldFont);
        textViewSnackAction.setTypeface(boldFont);
    }

    private void bindPerson() {
        try {
            // The server's name replaces the caller's only when it passes nullCheck; otherwise the
            // name from the extras stays.
            if (TextValidation.nullCheck(person.getName())) {
                personName = person.getName();
                nameText.setText(personName);
            }

            // The URL is the image base from preferences, then the profile path, then the size
            // suffix from Config. The two drawables are shown while loading and when loading
            // fails.
            GlideMi.getInstance().load(this,
                    preferences.getImageUrl() + person.getProfile() + Config.getPersonImageSizeInLargeMode(),
                    profilePicture, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
            // The picture opens the person's photos (PersonImagesActivity).
            profilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PersonActivity.this, PersonImagesActivity.class);
                    intent.putExtra("id", personId);
                    startActivity(intent);
                }
            });

            PersianDate persianDate = new PersianDate();
            // Each optional line is shown only when its value passes nullCheck; otherwise it keeps
            // whatever visibility the layout gives it. Birth and death dates go through
            // PersianDate with the same format and flags.
            if (TextValidation.nullCheck(person.getBirthDay())) {
                birthdayText.setText("تاریخ تولد: " + persianDate.convert(person.getBirthDay(), persianDate.OUR_DATE_FORMAT, true, true, false, false));
                birthdayText.setVisibility(View.VISIBLE);
            }
            if (TextValidation.nullCheck(person.getDeathDay())) {
                deathDateText.setText("تاریخ درگذشت: " + persianDate.convert(person.getDeathDay(), persianDate.OUR_DATE_FORMAT, true, true, false, false));
                deathDateText.setVisibility(View.VISIBLE);
            }
            if (TextValidation.nullCheck(person.getPlaceOfBirth())) {
                placeText.setText("محل تولد: " + person.getPlaceOfBirth());
                placeText.setVisibility(View.VISIBLE);
            }
            if (TextValidation.nullCheck(person.getHomePage())) {
                websiteText.setText(person.getHomePage());
                websiteText.setVisibility(View.VISIBLE);
            }
            if (TextValidation.nullCheck(person.getBiography())) {
                bioText.setText(person.getBiography());
                findViewById(R.id.bioLayout).setVisibility(View.VISIBLE);
            }

            // The icon follows person.isLiked() from the load. The button becomes visible only
            // once a person has loaded.
            setBookmarkImage(person.isLiked());
            bookmarkButton.setVisibility(View.VISIBLE);
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before the request, and every path of bookmarkPerson
                    // sets it back, so taps during a pending request are ignored.
                    if (bookmarkEnabled) {
                        bookmarkEnabled = false;
                        bookmarkPerson();
                    }
                }
            });

            bindFilmography(R.id.movie, R.id.movieLayout, person.getMovies(), false);
            bindFilmography(R.id.series, R.id.seriesLayout, person.getTvShows(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one horizontal filmography row and shows its section; an empty or missing list leaves
     * the section hidden.
     */
    private void bindFilmography(int recyclerId, int layoutId, final List<LatestMovie> items, final boolean series) {
        try {
            // A null list and an empty one both return before the section is made visible.
            if (items == null || items.isEmpty()) {
                return;
            }
            PersonMovieListAdapter adapter = new PersonMovieListAdapter(this, preferences.getImageUrl(), items, posterWidth, posterHeight);
            RecyclerView recyclerView = (RecyclerView) findViewById(recyclerId);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // A horizontal row, with the third argument reversing the order in which items are
            // laid out.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new PersonMovieListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // items is final and captured here, so a tap maps its position back to the
                        // same list the adapter shows. The series flag picks the details screen.
                        Intent intent = new Intent(PersonActivity.this, series ? SeriesDetailsActivity.class : MovieDetailsActivity.class);
                        intent.putExtra("id", items.get(position).getMovieId());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Made visible last, so an exception above leaves the section hidden.
            findViewById(layoutId).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBookmarkImage(boolean liked) {
        bookmarkButton.setImageDrawable(ContextCompat.getDrawable(this, liked ? R.drawable.bookmark_fill : R.drawable.bookmark));
    }

    /**
     * The reply carries the resulting state: true means the person is now in the user's list.
     */
    private void bookmarkPerson() {
        try {
            // Without login no request is sent. The flag is restored at once so the button works
            // again, and the snackbar's action leads to LoginRegisterActivity.
            if (!preferences.hasUserLoggedIn()) {
                bookmarkEnabled = true;
                final Snackbar snackbar = Snackbar
                        .make(nameText, getResources().getString(R.string.please_create_account_or_login), Snackbar.LENGTH_LONG)
                        .setAction("باشه", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(PersonActivity.this, LoginRegisterActivity.class));
                            }
                        });
                styleSnackbar(snackbar);
                snackbar.show();
                return;
            }
            // Only the person id is sent, so the same call serves both adding and removing.
            apiService.PersonLike(personId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        // Re-enabled first, for any reply, so a non-2xx response also frees the
                        // button.
                        bookmarkEnabled = true;
                        if (response.isSuccessful() && response.body() != null) {
                            // The server's answer, not the old value negated, sets both the model
                            // and the icon. On an empty or non-2xx reply both stay as they were.
                            person.setLiked(response.body());
                            setBookmarkImage(response.body());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    try {
                        // A network failure keeps the old icon and state and only reports the
                        // error.
                        bookmarkEnabled = true;
                        final Snackbar snackbar = Snackbar
                                .make(nameText, "خطا در اتصال به سرور", Snackbar.LENGTH_LONG);
                        styleSnackbar(snackbar);
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // If the login check or the enqueue throws, the flag is still restored, so the button
            // does not stay unresponsive.
            bookmarkEnabled = true;
            e.printStackTrace();
        }
    }
}
