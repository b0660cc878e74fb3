/*
 * Shows a user's public profile page and opens lists of that user's activity from it. onCreate
 * decides between another user's page and the signed-in user's own page, then builds the action
 * bar, views and API service in that order before one asynchronous getUserPage request fills the
 * page. A single click listener routes taps by view id. Commented titles open in a fragment
 * overlay tracked by the back stack, while likes and lists start other activities. userId,
 * userPage and preferences are the shared state that decides which id each link passes on.
 */
package net.zalnera.pro.view.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.fragment.user.CommentedMovieByUserFragment;
import net.zalnera.pro.model.user.UserActivityType;
import net.zalnera.pro.model.user.UserPage;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.bookmark.BookmarkActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user's public page: name, picture and counts from getUserPage, and links to what the user has
 * commented on (CommentedMovieByUserFragment, shown over the page), liked (BookmarkActivity) and
 * listed (UserListV2Activity). The user comes from the "userId" extra. Without it the page is the
 * signed-in user's own: getUserPage is then called with a null id, which leaves userId out of the
 * query, and the links use the stored user id.
 */
public class UserActivity extends AppCompatActivity {

    /**
     * Read for login state, the stored user id and the base URL that picture paths are built on.
     */
    private Preferences preferences;
    private RestApiController apiController;
    /**
     * Created once in initApiService; loadUserPage and its retry both reuse it.
     */
    private IApiService apiService;
    /**
     * Loaded in initViews and reused by styleSnackbar; every snackbar is shown from loadUserPage
     * or its callbacks, which run after initViews.
     */
    private Typeface typeface;

    /**
     * The "userId" extra, or null for the signed-in user's own page.
     */
    private String userId;
    /**
     * Null until the first successful response, so getPageName returns an empty string before
     * then.
     */
    private UserPage userPage;

    private TextView titleView;
    private ProgressBar loading;
    private LinearLayout userLayout;
    private ImageView profilePicture;
    private TextView fullNameText;
    private TextView userNameText;
    private TextView totalCommentText;
    private TextView totalWatchedText;
    /**
     * Overlay that wraps fragment_container; it is made visible by showCommented and hidden by the
     * back stack listener once the stack is empty.
     */
    private LinearLayout fragmentHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below runs inside one try, so an exception in any step skips all later steps,
        // including the page load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        try {
            preferences = new Preferences(this);
            Bundle extras = getIntent().getExtras();
            // Only a value TextValidation.nullCheck accepts is kept; any other value leaves userId
            // null, and the activity then behaves as the own page.
            if (extras != null && TextValidation.nullCheck(extras.getString("userId")))
                userId = extras.getString("userId");

            // Order matters: the views and the API service must exist before the page loads.
            setupActionBar();
            initViews();
            initApiService();
            loadUserPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default title with a custom view. titleView is kept so showUserPage can later
     * overwrite it with the loaded full name.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View view = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            titleView = (TextView) view.findViewById(R.id.title);
            // Reads userId, which is why the extra must be read before this runs: null gives the
            // own-page title, anything else the other-user title.
            titleView.setText(userId == null ? "صفحه من" : "صفحه کاربر");
            getSupportActionBar().setCustomView(view);
            getSupportActionBar().setElevation(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // Must be set before applyTypeface walks the tree, or every text view would get a null
            // typeface.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            // Covers only views present now; fragments and snackbars added later are not walked,
            // which is why styleSnackbar sets the font separately.
            applyTypeface(findViewById(android.R.id.content));

            loading = (ProgressBar) findViewById(R.id.loading);
            userLayout = (LinearLayout) findViewById(R.id.user_layout);
            profilePicture = (ImageView) findViewById(R.id.profile_picture);
            fullNameText = (TextView) findViewById(R.id.full_name_text);
            userNameText = (TextView) findViewById(R.id.userName_text);
            totalCommentText = (TextView) findViewById(R.id.total_comment);
            totalWatchedText = (TextView) findViewById(R.id.total_movie_watched);
            fragmentHolder = (LinearLayout) findViewById(R.id.fragment_holder);

            // All seven views share clickListener, which tells them apart by view id.
            findViewById(R.id.comment_movie_layout).setOnClickListener(clickListener);
            findViewById(R.id.comment_series_layout).setOnClickListener(clickListener);
            findViewById(R.id.movie_like_holder).setOnClickListener(clickListener);
            findViewById(R.id.series_like_holder).setOnClickListener(clickListener);
            findViewById(R.id.person_holder).setOnClickListener(clickListener);
            findViewById(R.id.user_list_layout).setOnClickListener(clickListener);
            findViewById(R.id.overlay_close).setOnClickListener(clickListener);

            // The comment list is shown over the page while it is on the back stack; Back or its
            // close button pops it, and the page shows again.
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // A count of zero means the last comment list was popped, by Back, Up or
                    // overlay_close.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                        fragmentHolder.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth first. Because of the instanceof test, TextView subclasses such as
     * buttons also get the typeface, and their children are not visited.
     */
    private void applyTypeface(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                applyTypeface(((ViewGroup) view).getChildAt(i));
        }
    }

    private void initApiService() {
        try {
            apiController = new RestApiController(this);
            // Retrofit turns the IApiService interface into a callable service. If this throws,
            // apiService stays null.
            apiService = apiController.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id the links pass on: the extra, or for the own page the stored user id (null while
     * none is stored).
     */
    private String getPageUserId() {
        if (userId != null)
            return userId;
        if (TextValidation.nullCheck(preferences.getUserId()))
            return preferences.getUserId();
        return null;
    }

    /**
     * The own page needs a signed-in user; a logged-out user gets a login snackbar instead of a
     * request.
     */
    private void loadUserPage() {
        try {
            // Only the own page needs a login; another user's page is requested without checking.
            if (userId == null && !preferences.hasUserLoggedIn()) {
                loading.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(userLayout, getResources().getString(R.string.please_register_or_login), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(UserActivity.this, LoginRegisterActivity.class));
                                // Closing this page means returning from login does not come back
                                // to the logged-out state; the user has to reopen the page.
                                finish();
                            }
                        });
                styleSnackbar(snackbar);
                snackbar.show();
                return;
            }

            loading.setVisibility(View.VISIBLE);
            // Start is signalled before the call is queued. For an unsuccessful response, both
            // response and failure are signalled.
            RestProgress.handle(RestProgress.Step.start, this);
            apiService.getUserPage(userId).enqueue(new Callback<UserPage>() {
                @Override
                public void onResponse(Call<UserPage> call, Response<UserPage> response) {
                    try {
                        RestProgress.handle(RestProgress.Step.response, UserActivity.this);
                        loading.setVisibility(View.GONE);
                        // A success code with no body is treated like an error. For example, an
                        // HTTP 200 with an empty body shows the retry snackbar.
                        if (response.isSuccessful() && response.body() != null) {
                            userPage = response.body();
                            showUserPage();
                        } else {
                            RestProgress.handle(RestProgress.Step.failure, UserActivity.this);
                            showRetry();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<UserPage> call, Throwable t) {
                    try {
                        RestProgress.handle(RestProgress.Step.failure, UserActivity.this);
                        loading.setVisibility(View.GONE);
                        showRetry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserPage() {
        try {
            userLayout.setVisibility(View.VISIBLE);
            // The title changes only when a full name is present; otherwise it keeps the title set
            // in setupActionBar.
            if (TextValidation.nullCheck(userPage.getFullName())) {
                fullNameText.setText(userPage.getFullName());
                titleView.setText(userPage.getFullName());
            } else {
                fullNameText.setText("کاربر");
            }
            if (TextValidation.nullCheck(userPage.getUserName()))
                userNameText.setText(userPage.getUserName());
            // The count is joined to a fixed label by string concatenation. For example, 12
            // comments shows "12" followed by a space and the label.
            totalCommentText.setText(userPage.getTotalComment() + " نظر");
            totalWatchedText.setText(userPage.getTotalMovieWatched() + " فیلم دیده شده");

            // The picture path is the base URL plus "upload/UserProfile/" plus the thumb the
            // server names; it is skipped when the server sends no picture.
            if (userPage.getProfilePicture() != null) {
                // The thumb is preferred. For example, thumb "a_t.jpg" with picture "a.jpg" loads
                // baseUrl + "upload/UserProfile/a_t.jpg". A thumb sent without a picture is never
                // loaded, because of the null check above.
                String picture = TextValidation.nullCheck(userPage.getProfilePictureThumb()) ? userPage.getProfilePictureThumb() : userPage.getProfilePicture();
                GlideMi.getInstance().load(this, preferences.getBaseUrl() + "upload/UserProfile/" + picture,
                        profilePicture, R.drawable.profile, R.drawable.profile, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The snackbar is indefinite, so it stays until its action is tapped. The action runs
     * loadUserPage again, which rechecks login and queues a new request; each further failure
     * shows a new snackbar.
     */
    private void showRetry() {
        Snackbar snackbar = Snackbar.make(userLayout, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                .setAction("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserPage();
                    }
                });
        styleSnackbar(snackbar);
        snackbar.show();
    }

    /**
     * Looks up the Material snackbar's own text and action views by their library ids, since
     * applyTypeface never reaches them.
     */
    private void styleSnackbar(Snackbar snackbar) {
        View sbView = snackbar.getView();
        TextView tv = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView tvAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
        tv.setTypeface(typeface);
        tvAction.setTypeface(typeface);
    }

    /**
     * The name BookmarkActivity shows in its title for another user's likes.
     */
    private String getPageName() {
        if (userPage != null) {
            if (TextValidation.nullCheck(userPage.getFullName()))
                return userPage.getFullName();
            if (TextValidation.nullCheck(userPage.getUserName()))
                return userPage.getUserName();
        }
        return "";
    }

    /**
     * Each tap builds a new fragment and replaces whatever is in fragment_container. The user id
     * argument may be null when the own page has no stored id.
     */
    private void showCommented(UserActivityType type, String title) {
        try {
            CommentedMovieByUserFragment fragment = new CommentedMovieByUserFragment();
            Bundle args = new Bundle();
            args.putSerializable("type", type);
            args.putString("userId", getPageUserId());
            fragment.setArguments(args);
            ((TextView) findViewById(R.id.overlay_title)).setText(title);
            // Shown before the commit; hiding is left to the back stack listener, so the two stay
            // in step.
            fragmentHolder.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BookmarkActivity shows another user's likes when it gets "userId" (with "name" and the tab as
     * "type"); without an id it shows the signed-in user's own.
     */
    private void showLiked(UserActivityType type) {
        try {
            Intent intent = new Intent(this, BookmarkActivity.class);
            // When id is null, no extras are added at all, so the requested tab type is dropped
            // too.
            String id = getPageUserId();
            if (id != null) {
                intent.putExtra("userId", id);
                intent.putExtra("name", getPageName());
                intent.putExtra("type", type);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLists() {
        try {
            ListFilter listFilter = new ListFilter();
            // May be null for an own page with no stored id; the filter is then passed on without
            // a user.
            listFilter.setUserId(getPageUserId());
            Intent intent = new Intent(this, UserListV2Activity.class);
            intent.putExtra("lif", listFilter);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so the
     * listener already exists when initViews registers it.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.comment_movie_layout) {
                showCommented(UserActivityType.CommentedMovie, "فیلم‌هایی که درباره‌شان نظر داده");
            } else if (id == R.id.comment_series_layout) {
                showCommented(UserActivityType.CommentedSeries, "سریال‌هایی که درباره‌شان نظر داده");
            } else if (id == R.id.movie_like_holder) {
                showLiked(UserActivityType.LikedMovie);
            } else if (id == R.id.series_like_holder) {
                showLiked(UserActivityType.LikedSeries);
            } else if (id == R.id.person_holder) {
                showLiked(UserActivityType.Person);
            } else if (id == R.id.user_list_layout) {
                showLists();
            } else if (id == R.id.overlay_close) {
                // Only pops the stack; the back stack listener then hides fragmentHolder.
                getSupportFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the comment list first, like Back.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack();
            else
                finish();
            // Returning true marks Up as handled so the default handling does not run as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
