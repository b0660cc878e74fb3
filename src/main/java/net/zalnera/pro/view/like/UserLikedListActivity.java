/*
 * Shows, for one movie or series, the users returned by a like-list or dislike-list endpoint, and
 * opens a user's profile screen when a row is tapped. onCreate reads the media id, title, type and
 * a like flag from the launching intent, prepares the views and the API service, then starts the
 * getUserList task. The task's onPreExecute hides the list and starts the progress indicator.
 * doInBackground picks one of four endpoints by type and flag and enqueues the call. The callback
 * either fills the RecyclerView and stores the returned list in the users field, which row clicks
 * later index, or hides the list and shows an indefinite snackbar whose action starts a fresh
 * task. Nearly every step sits in a catch that only prints the stack trace, so a failing step
 * leaves the screen in whatever state it had reached.
 */
package net.zalnera.pro.view.like;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.like.UserLikedListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.like.UserLikeListModel;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.user.UserActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the request parameters taken from the intent and the views and services built in onCreate.
 * Each field is set in onCreate, in the init helpers it calls, or in a response callback, and is
 * read through the private accessors at the end of the class.
 */
public class UserLikedListActivity extends AppCompatActivity {

    /**
     * Created with this activity as its context in initApiService; after that it only serves as
     * the source of apiService.
     */
    private RestApiController apiController;
    /**
     * Stays null until initApiService succeeds. doInBackground reads it through getApiService, so
     * the task must not start before that call.
     */
    private IApiService apiService;
    /**
     * Replaced on each successful response and read only when a delayed row-click runnable runs,
     * so a tap resolves its position against whichever list was stored most recently.
     */
    private List<UserLikeListModel> users;
    /**
     * Found in initViews. It serves both as the list and as the anchor view for every error
     * snackbar.
     */
    private RecyclerView recyclerView;
    private Preferences preferences;
    /**
     * Sent unchanged as the only argument of whichever list endpoint doInBackground selects.
     */
    private String mediaId;
    private String mediaTitle;
    /**
     * Chooses between the like and the dislike endpoint. It comes from the boolean extra "Like",
     * and Bundle.getBoolean returns false when that key is absent, so a missing flag loads the
     * dislike list.
     */
    private boolean liked;
    /**
     * Applied to the snackbar's message and action views. It is null if loading the font asset in
     * initViews failed.
     */
    private Typeface typeface;
    /**
     * Chooses between the movie and the series endpoints in doInBackground.
     */
    private TypeOfMedia mediaType;
    /**
     * Assigned only when the launching intent carries extras.
     */
    private FirebaseAnalytics analytics;


    /**
     * Each execution issues exactly one request. The snackbar action creates a new instance
     * instead of re-running this one, because an AsyncTask instance can be executed only once and
     * a second execute on the same object throws.
     */
    private class getUserList extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread before doInBackground. Hiding the list first means a retry
         * clears the previous result while the new request is in flight, and the progress state
         * started here is ended by the response or failure step in the callbacks.
         */
        @Override
        protected void onPreExecute() {
            try {
                setListVisible(false);
                RestProgress.handle(RestProgress.Step.start, UserLikedListActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Loads the users who liked or disliked the movie or series
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread but does no blocking work. enqueue returns at once and
            // the result arrives later in a Callback, so this task completes long before the
            // response does. The callbacks update views directly, which relies on Retrofit
            // delivering them on the Android main thread.
            try {
                // A null media type, for example when the intent had no "type" extra, makes this
                // switch throw a NullPointerException. The outer catch prints it and no request is
                // sent.
                switch (getMediaType()) {
                    case Movie:
                        // true selects the like list and false the dislike list. The movie and
                        // series cases use the same split.
                        if (isLiked()) {
                            // Movie like list. The three other endpoint branches below repeat this
                            // callback body exactly, with only the enqueued call changed.
                            getApiService().MovieUserLikeList(getMediaId()).enqueue(new Callback<List<UserLikeListModel>>() {
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        // Marks the request as answered before the status is
                                        // checked, so both a successful and an HTTP error response
                                        // pass through this step. The error branch then
                                        // additionally reports the failure step.
                                        RestProgress.handle(RestProgress.Step.response, UserLikedListActivity.this);
                                        // isSuccessful holds only for HTTP codes 200 to 299. A 404
                                        // or a 500 falls to the else branch and gets the same
                                        // hidden list and retry snackbar as a network failure.
                                        if (response.isSuccessful()) {
                                            setListVisible(true);
                                            // Stored before the adapter is built, so the click
                                            // runnables can look rows up by position in the same
                                            // list the adapter displays.
                                            setUsers(response.body());
                                            // The adapter gets the response list and a
                                            // profile-image path prefix, formed by appending the
                                            // fixed "upload/UserProfile/" segment to the base URL
                                            // kept in Preferences.
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), getPreferences().getBaseUrl() + "upload/UserProfile/");
                                            // A new vertical, non-reversed layout manager is
                                            // created on every successful response, so a retry
                                            // replaces the previous layout state instead of
                                            // reusing it.
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, RecyclerView.VERTICAL, false);
                                            getRecyclerView().setLayoutManager(mLayoutManager);
                                            getRecyclerView().setItemAnimator(new DefaultItemAnimator());
                                            getRecyclerView().setHasFixedSize(true);
                                            // Sets the off-screen view cache to the row count. For
                                            // example, 30 users give a cache of 30, so rows
                                            // scrolled away are kept rather than rebound. A
                                            // successful response with a null body throws here,
                                            // after setUsers has already stored null, and the
                                            // enclosing catch prints it.
                                            getRecyclerView().setItemViewCacheSize(response.body().size());
                                            getRecyclerView().setDrawingCacheEnabled(true);
                                            getRecyclerView().setAdapter(adapter);
                                            getRecyclerView().setNestedScrollingEnabled(false);
                                            getRecyclerView().setFocusable(false);
                                            // Registered after setAdapter. The listener captures
                                            // only the row position and reads the users field
                                            // later, when the delayed runnable runs.
                                            adapter.setOnItemClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, final int position) {
                                                    try {
                                                        // A Handler built without a Looper argument binds to
                                                        // the calling thread, here the thread delivering the
                                                        // click. It posts the profile opening to run 100
                                                        // milliseconds after the tap.
                                                        final Handler mHandler = new Handler();
                                                        mHandler.postDelayed(new Runnable() {

                                                            public void run() {
                                                                // Both values are read from the users field at run
                                                                // time, so the adapter's position must stay within
                                                                // the list most recently stored by setUsers.
                                                                openUserProfile(getUsers().get(position).getUserId(), getUsers().get(position).getFullName());
                                                            }
                                                        }, 100L);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            try {
                                                // An HTTP error hides the list, so rows from an
                                                // earlier successful load do not stay visible under
                                                // the error message.
                                                setListVisible(false);
                                                RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                                // LENGTH_INDEFINITE keeps the message on screen
                                                // until the action is tapped or the snackbar is
                                                // dismissed or replaced. The action starts a new
                                                // getUserList, which repeats the whole load from
                                                // onPreExecute onward.
                                                Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });
                                                View sbView = snackbar.getView();
                                                // Looks up the snackbar's own message and action
                                                // views by the Material library ids so the custom
                                                // typeface can be applied. If either lookup returned
                                                // null, setTypeface would throw and the catch would
                                                // skip show(), so no message would appear.
                                                TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                textView.setTypeface(getTypeface());
                                                action.setTypeface(getTypeface());
                                                snackbar.show();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        setListVisible(false);
                                        RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                        Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Starts a fresh task, so the retry again hides the
                                                // list and restarts the progress before sending the
                                                // same request with the same media id and flag.
                                                new getUserList().execute((Void) null);
                                            }
                                        });
                                        View sbView = snackbar.getView();
                                        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        textView.setTypeface(getTypeface());
                                        action.setTypeface(getTypeface());
                                        snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Movie dislike list. The success, HTTP error and failure handling are
                            // identical to the movie like branch above.
                            getApiService().MovieUserDislikeList(getMediaId()).enqueue(new Callback<List<UserLikeListModel>>() {
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        RestProgress.handle(RestProgress.Step.response, UserLikedListActivity.this);
                                        if (response.isSuccessful()) {
                                            setListVisible(true);
                                            // The dislike response becomes the users list, so row
                                            // taps here open the profiles of users who disliked
                                            // the media.
                                            setUsers(response.body());
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), getPreferences().getBaseUrl() + "upload/UserProfile/");
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, RecyclerView.VERTICAL, false);
                                            getRecyclerView().setLayoutManager(mLayoutManager);
                                            getRecyclerView().setItemAnimator(new DefaultItemAnimator());
                                            getRecyclerView().setHasFixedSize(true);
                                            getRecyclerView().setItemViewCacheSize(response.body().size());
                                            getRecyclerView().setDrawingCacheEnabled(true);
                                            getRecyclerView().setAdapter(adapter);
                                            getRecyclerView().setNestedScrollingEnabled(false);
                                            getRecyclerView().setFocusable(false);
                                            adapter.setOnItemClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, final int position) {
                                                    try {
                                                        // Same 100 millisecond deferral as in the like list.
                                                        // The runnable still reads the shared users field
                                                        // rather than a copy.
                                                        final Handler mHandler = new Handler();
                                                        mHandler.postDelayed(new Runnable() {

                                                            public void run() {
                                                                openUserProfile(getUsers().get(position).getUserId(), getUsers().get(position).getFullName());
                                                            }
                                                        }, 100L);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            try {
                                                setListVisible(false);
                                                RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                                Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Retry keeps the current flag and type, so it
                                                        // repeats the dislike request rather than switching
                                                        // lists.
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });
                                                View sbView = snackbar.getView();
                                                TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                textView.setTypeface(getTypeface());
                                                action.setTypeface(getTypeface());
                                                snackbar.show();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        setListVisible(false);
                                        RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                        Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new getUserList().execute((Void) null);
                                            }
                                        });
                                        View sbView = snackbar.getView();
                                        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        textView.setTypeface(getTypeface());
                                        action.setTypeface(getTypeface());
                                        snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    // Series endpoints. They receive the same media id and are handled exactly
                    // like the movie branches.
                    case Series:
                        if (isLiked()) {
                            // Series like list. Its callbacks mirror the movie like branch,
                            // including storing the body before the adapter is built.
                            getApiService().SeriesUserLikeList(getMediaId()).enqueue(new Callback<List<UserLikeListModel>>() {
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        RestProgress.handle(RestProgress.Step.response, UserLikedListActivity.this);
                                        if (response.isSuccessful()) {
                                            setListVisible(true);
                                            setUsers(response.body());
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), getPreferences().getBaseUrl() + "upload/UserProfile/");
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, RecyclerView.VERTICAL, false);
                                            getRecyclerView().setLayoutManager(mLayoutManager);
                                            getRecyclerView().setItemAnimator(new DefaultItemAnimator());
                                            getRecyclerView().setHasFixedSize(true);
                                            // As in the movie branches, a null success body throws
                                            // at this size() call and skips the remaining list
                                            // setup.
                                            getRecyclerView().setItemViewCacheSize(response.body().size());
                                            getRecyclerView().setDrawingCacheEnabled(true);
                                            getRecyclerView().setAdapter(adapter);
                                            getRecyclerView().setNestedScrollingEnabled(false);
                                            getRecyclerView().setFocusable(false);
                                            adapter.setOnItemClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, final int position) {
                                                    try {
                                                        final Handler mHandler = new Handler();
                                                        mHandler.postDelayed(new Runnable() {

                                                            public void run() {
                                                                openUserProfile(getUsers().get(position).getUserId(), getUsers().get(position).getFullName());
                                                            }
                                                        }, 100L);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            try {
                                                setListVisible(false);
                                                RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                                // Retry for a series HTTP error. It re-runs the same
                                                // series like request through a new task instance.
                                                Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });
                                                View sbView = snackbar.getView();
                                                TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                textView.setTypeface(getTypeface());
                                                action.setTypeface(getTypeface());
                                                snackbar.show();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        setListVisible(false);
                                        RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                        Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new getUserList().execute((Void) null);
                                            }
                                        });
                                        View sbView = snackbar.getView();
                                        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        textView.setTypeface(getTypeface());
                                        action.setTypeface(getTypeface());
                                        snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Series dislike list, the fourth endpoint branch. It is selected when
                            // the type is Series and the like flag is false or absent.
                            getApiService().SeriesUserDislikeList(getMediaId()).enqueue(new Callback<List<UserLikeListModel>>() {
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        RestProgress.handle(RestProgress.Step.response, UserLikedListActivity.this);
                                        if (response.isSuccessful()) {
                                            setListVisible(true);
                                            setUsers(response.body());
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), getPreferences().getBaseUrl() + "upload/UserProfile/");
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, RecyclerView.VERTICAL, false);
                                            getRecyclerView().setLayoutManager(mLayoutManager);
                                            getRecyclerView().setItemAnimator(new DefaultItemAnimator());
                                            getRecyclerView().setHasFixedSize(true);
                                            // The cache size again equals the row count, so every
                                            // row of the dislike list stays cached once it has
                                            // been created.
                                            getRecyclerView().setItemViewCacheSize(response.body().size());
                                            getRecyclerView().setDrawingCacheEnabled(true);
                                            getRecyclerView().setAdapter(adapter);
                                            getRecyclerView().setNestedScrollingEnabled(false);
                                            getRecyclerView().setFocusable(false);
                                            adapter.setOnItemClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, final int position) {
                                                    try {
                                                        final Handler mHandler = new Handler();
                                                        mHandler.postDelayed(new Runnable() {

                                                            public void run() {
                                                                openUserProfile(getUsers().get(position).getUserId(), getUsers().get(position).getFullName());
                                                            }
                                                        }, 100L);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            try {
                                                setListVisible(false);
                                                RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                                Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });
                                                View sbView = snackbar.getView();
                                                TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                textView.setTypeface(getTypeface());
                                                action.setTypeface(getTypeface());
                                                snackbar.show();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        setListVisible(false);
                                        // End of the series dislike failure path. Like every
                                        // failure branch, it leaves the list hidden until a retry
                                        // succeeds.
                                        RestProgress.handle(RestProgress.Step.failure, UserLikedListActivity.this);
                                        Snackbar snackbar = Snackbar.make(getRecyclerView(), getResources().getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new getUserList().execute((Void) null);
                                            }
                                        });
                                        View sbView = snackbar.getView();
                                        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        textView.setTypeface(getTypeface());
                                        action.setTypeface(getTypeface());
                                        snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task produces no result. The Void return exists only because AsyncTask requires
            // one, and onPostExecute is not overridden, so the list is drawn entirely from the
            // network callbacks.
            return null;
        }
    }

    /**
     * Starts the profile screen for a tapped row, passing the id under the extra key "userId". Any
     * exception from validation or startActivity is printed, and the list screen stays open.
     */
    private void openUserProfile(String user_id, String user_name) {
        try {
            // The profile screen is started only when TextValidation.nullCheck returns true for
            // the id. Otherwise the tap has no visible effect.
            if (TextValidation.nullCheck(user_id)) {
                Intent intent = new Intent(UserLikedListActivity.this, UserActivity.class);
                intent.putExtra("userId", user_id);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen in a fixed order: layout, action bar, intent parameters, views, API
     * service, and then the first request. The task must come last, because onPreExecute needs
     * recyclerView and doInBackground needs apiService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_liked_list);
        // Forces right-to-left layout for the whole window, whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        try {
            setupActionBar();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extras read here are "id", "name", "type" and "Like". The title shown in the
                // action bar is the "name" value.
                setMediaId(bundle.getString("id"));
                setMediaTitle(bundle.getString("name"));
                setTitle(getMediaTitle());
                // The type extra is read as a plain object and cast. A value of another class
                // makes the cast throw, and the catch then skips everything after it, including
                // initViews and the request.
                setMediaType((TypeOfMedia) bundle.get("type"));
                setLiked(bundle.getBoolean("Like"));
                analytics = FirebaseAnalytics.getInstance(UserLikedListActivity.this);
            } else {
                finish();
            }
            // Must run before the task starts, since onPreExecute hides recyclerView and the
            // callbacks use it together with the preferences and the typeface.
            initViews();
            // Must run before the task, because doInBackground calls getApiService immediately to
            // enqueue the request.
            initApiService();
            // The first load. The (Void) null argument fills AsyncTask's varargs parameter with a
            // single null element, which doInBackground ignores.
            new getUserList().execute((Void) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an up arrow using a custom drawable. getSupportActionBar returns null when the theme
     * has no action bar, and the resulting exception is caught and printed, leaving the screen
     * without an up arrow.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow is reported as android.R.id.home and closes this screen. Any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the service from the controller: makeRequest returns an object whose create method
     * yields an implementation of IApiService. If this fails, apiService stays null and the
     * endpoint call in doInBackground throws, which that method's catch prints.
     */
    private void initApiService() {
        try {
            apiController = new RestApiController(this);
            apiService = apiController.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true makes the list visible and plays a one-second landing animation. false sets it to GONE,
     * so it takes no layout space. It is called before every request and on every outcome.
     */
    private void setListVisible(boolean state) {
        try {
            if (state) {
                recyclerView.setVisibility(View.VISIBLE);
                // The animation plays on each successful load, including loads started from the
                // retry action.
                YoYo.with(Techniques.Landing).duration(1000).playOn(recyclerView);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the font, finds the list and creates the preferences, in that order. If the font asset
     * cannot be loaded, the exception skips the other two steps, leaving recyclerView and
     * preferences null for the rest of the screen's life.
     */
    private void initViews() {
        try {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            recyclerView = (RecyclerView) findViewById(R.id.recycler);
            preferences = new Preferences(UserLikedListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id sent with each list request. It is null when the intent had no "id" extra.
     */
    private String getMediaId() {
        return mediaId;
    }

    private void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Read once per task execution to choose between the movie and series endpoints.
     */
    private TypeOfMedia getMediaType() {
        return mediaType;
    }

    private void setMediaType(TypeOfMedia mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Used once in onCreate to set the screen title.
     */
    private String getMediaTitle() {
        return mediaTitle;
    }

    private void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    /**
     * Read in doInBackground. Both media types branch on it the same way.
     */
    private boolean isLiked() {
        return liked;
    }

    private void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Returns the view found in initViews. The callbacks use it both as the list and as the
     * snackbar anchor.
     */
    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Supplies the base URL used to build the adapter's profile-image prefix on each successful
     * response.
     */
    private Preferences getPreferences() {
        return preferences;
    }

    /**
     * Read by the delayed row-click runnables. It is null until the first successful response
     * arrives.
     */
    private List<UserLikeListModel> getUsers() {
        return users;
    }

    /**
     * Called only from successful responses, before the adapter is created, so clicks never index
     * a list other than the one last returned.
     */
    private void setUsers(List<UserLikeListModel> users) {
        this.users = users;
    }

    /**
     * Returns null if initApiService failed, in which case the first endpoint call in
     * doInBackground throws.
     */
    private IApiService getApiService() {
        return apiService;
    }

    /**
     * Shared by all snackbars this screen shows, so each error message uses the same font as the
     * rest of the screen.
     */
    private Typeface getTypeface() {
        return typeface;
    }
}
