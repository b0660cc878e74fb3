/*
 * Shows every comment on one movie or series, identified by the "id", "name" and "type" intent
 * extras, and loads them one page at a time from the movie or series endpoints of IApiService.
 * onCreate reads the extras, binds the views, builds the API service and starts the first page
 * through the getAllComments task. Scrolling the ScrollView to its end starts the next page until
 * allLoaded is set. The fields page, loading and allLoaded are shared by the scroll listener, the
 * task, the Retrofit callbacks and appendComments. Each fetched page is inflated row by row into
 * inflateHolder, with replies shown in a nested RecyclerView, and row buttons lead to like, reply
 * or edit in PostCommentActivity, admin approval and the author's UserActivity.
 */
package net.zalnera.pro.view.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.comment.CommentListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.model.like.Like;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PersianDate;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.user.UserActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself on the ScrollView's ViewTreeObserver in initViews, so onScrollChanged is the
 * paging trigger and is removed once every page has been fetched.
 */
public class AllCommentActivity extends AppCompatActivity implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * One Random shared by all instances, used only to pick a shape colour for letter icons, so a
     * user's colour can change between loads.
     */
    private static final Random random = new Random();
    /**
     * page is the next page number to request; it starts at 1 and rises only after a successful
     * response, so a retry asks for the same page again. colors is filled from R.array.colors in
     * initViews.
     */
    private int page = 1, colors[];
    /**
     * loading blocks overlapping page requests: the task sets it, appendComments or a retry action
     * clears it. allLoaded becomes true once a page returns fewer than 24 comments and stops
     * further requests.
     */
    private boolean loading = false, allLoaded = false;
    private Typeface typeface;
    /**
     * Supplies login state, the base URL for profile pictures and the current user's id.
     */
    private Preferences preferences;
    private DilatingDotsProgressBar dilatingProgressBar;
    /**
     * Null until initApi runs, so any request made before that throws and is caught by the
     * caller's try block.
     */
    private IApiService apiService;
    private RestApiController apiController;
    /**
     * Each inflated comment row ends up as a child of inflateHolder, which sits inside scrollView.
     */
    LinearLayout includeHolder, inflateHolder;
    RecyclerView commentList;
    FloatingActionButton writeCommentButton;
    PersianDate persianDate;
    ProgressBar loadingProgress;
    /**
     * Chooses between the Movie and Series endpoints in every switch below; switching on a null
     * enum throws NullPointerException, which those methods catch and print.
     */
    private TypeOfMedia mediaType;
    private String mediaId, mediaName;
    ScrollView scrollView;
    /**
     * Footer made visible only when the user reaches the bottom after the last page has loaded.
     */
    private TextView allCommentShownView;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_all_comment);
            // Forces right-to-left layout for the whole window whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            initActionBar();
            // Fallback title, replaced by mediaName when extras are present.
            setTitle("نظرات");
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mediaId = extras.getString("id");
                mediaName = extras.getString("name");
                setTitle(mediaName);
                // Read with get and cast, so callers must put a TypeOfMedia value under "type";
                // any other type throws ClassCastException, which the catch below prints.
                mediaType = (TypeOfMedia) extras.get("type");
                analytics = FirebaseAnalytics.getInstance(this);
            } else {
                // finish only asks the framework to close the screen; onCreate keeps running into
                // the steps below.
                finish();
            }
            // Views and the API service must both be ready before the task starts, because the
            // task and its callbacks use apiService, writeCommentButton and the list views.
            initViews();
            initApi();
            // Loads page 1; later pages come from onScrollChanged.
            new getAllComments().execute((Void) null);
        } catch (Exception ex) {
            // Any setup failure is only printed; the activity stays on screen.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow set up in initActionBar simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        try {
            // The same font is applied to comment text and to the Persian text in every snackbar
            // built here.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            writeCommentButton = findViewById(R.id.writeComment);
            preferences = new Preferences(this);
            dilatingProgressBar = findViewById(R.id.progress);
            commentList = findViewById(R.id.list);
            inflateHolder = findViewById(R.id.inflateHolder);
            includeHolder = findViewById(R.id.include_holder_layout);
            // Palette for the letter icons shown when a commenter has no profile picture.
            colors = getResources().getIntArray(R.array.colors);
            persianDate = new PersianDate();
            loadingProgress = findViewById(R.id.loading);
            allCommentShownView = findViewById(R.id.all_comment_shown);
            scrollView = findViewById(R.id.scrollViewInflateHolder);
            // The observer fires on every scroll change, so onScrollChanged has to filter for the
            // bottom edge and for an active load.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
            writeCommentButton.setOnClickListener(view -> {
                try {
                    // A new top-level comment: with no parent, text or comment id,
                    // writeCommentModel sends mediaId under "id".
                    writeCommentModel(false, null, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initActionBar() {
        try {
            // getSupportActionBar returns null when the theme has no action bar; the resulting
            // NullPointerException is caught and printed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initApi() {
        try {
            apiController = new RestApiController(this);
            // Retrofit builds an IApiService proxy from the instance that makeRequest returns;
            // every comment, like and approval call goes through it.
            apiService = apiController.makeRequest().create(IApiService.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the like of a comment, or asks the user to log in first
     */
    private void likeComment(ImageView likeBtn, String id, TextView likeCount) {
        try {
            // A logged-out user gets an indefinite snackbar whose action opens
            // LoginRegisterActivity, and no request is sent.
            if (!preferences.hasUserLoggedIn()) {
                Snackbar.make(commentList, getResources().getString(R.string.please_register_or_login), BaseTransientBottomBar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(AllCommentActivity.this, LoginRegisterActivity.class));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).show();
                return;
            }

            // Only Movie and Series have like endpoints; any other media type leaves the icon and
            // count as they are.
            switch (mediaType) {
                case Movie:
                    // The server toggles the like and returns the new state and count; Retrofit
                    // delivers this callback on the main thread, so the views can be updated
                    // directly.
                    apiService.MovieLikeComment(id).enqueue(new Callback<Like>() {
                        @Override
                        public void onResponse(Call<Like> call, Response<Like> response) {
                            if (response.isSuccessful()) {
                                // A count of 0 clears the label instead of showing a zero; a count
                                // of 3 becomes "3" followed by the Persian like label.
                                if (response.body().getLikeCount() == 0)
                                    likeCount.setText("");
                                else
                                    likeCount.setText(response.body().getLikeCount() + " لایک");
                                // Sets the icon for the returned state and plays the fade-in that
                                // undoes the fade-out started by the click handler.
                                setLikeImage(likeBtn, response.body().isLiked());
                            }
                        }

                        @Override
                        public void onFailure(Call<Like> call, Throwable t) {

                        }
                    });
                    break;
                case Series:
                    // Same handling as the Movie branch, wrapped in a try so a null body cannot
                    // escape the callback.
                    apiService.SeriesLikeComment(id).enqueue(new Callback<Like>() {
                        @Override
                        public void onResponse(Call<Like> call, Response<Like> response) {
                            try {
                                if (response.isSuccessful()) {
                                    if (response.body().getLikeCount() == 0)
                                        likeCount.setText("");
                                    else
                                        likeCount.setText(response.body().getLikeCount() + " لایک");
                                    setLikeImage(likeBtn, response.body().isLiked());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<Like> call, Throwable t) {

                        }
                    });
                    break;
                default:
                    break;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Post a new comment to current Media
     */
    public void writeCommentModel(boolean isReplay, String parentId, String commentFullText, String commentId) {
        try {
            // Only logged-in users reach PostCommentActivity; everyone else gets a login prompt.
            if (preferences.hasUserLoggedIn()) {
                Intent intent = new Intent(this, PostCommentActivity.class);
                // A comment id means an existing comment is being edited, so it replaces mediaId
                // under "id"; the edit buttons pass one, the FAB and reply buttons pass null.
                if (TextValidation.nullCheck(commentId))
                    intent.putExtra("id", commentId);
                else
                    intent.putExtra("id", mediaId);

                // Type and name are passed on so PostCommentActivity can pick the movie or series
                // endpoint and show the title.
                intent.putExtra("type", mediaType);
                intent.putExtra("name", mediaName);
                // isReplay travels under "endm"; every call site in this class passes false.
                intent.putExtra("endm", isReplay);
                // "pr" is set only for replies, where the reply buttons pass the parent comment's
                // id; "cmt" carries the existing text when editing.
                if (TextValidation.nullCheck(parentId))
                    intent.putExtra("pr", parentId);
                if (TextValidation.nullCheck(commentFullText))
                    intent.putExtra("cmt", commentFullText);
                startActivity(intent);

            } else {
                // An indefinite snackbar stays until the user acts; its action opens
                // LoginRegisterActivity.
                Snackbar snack = Snackbar.make(writeCommentButton, getResources().getString(R.string.please_create_account_or_login), BaseTransientBottomBar.LENGTH_INDEFINITE).setAction("باشه", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AllCommentActivity.this, LoginRegisterActivity.class);
                        startActivity(intent);
                    }
                });
                View view = snack.getView();
                // The Material library's own ids for the snackbar's message and action views,
                // looked up so the app font can be applied to both.
                TextView txtvText = view.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView action = view.findViewById(com.google.android.material.R.id.snackbar_action);
                txtvText.setTypeface(typeface);
                action.setTypeface(typeface);
                snack.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged() {
        try {
            // True when the bottom of the scroll content is in view: with a child bottom of 2000,
            // a height of 800 and scrollY of 1200, 2000 <= 2000 holds and a load starts.
            if ((scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY()))) {
                if (!allLoaded) {
                    // The observer fires many times while the user is at the bottom; loading keeps
                    // this to one request in flight.
                    if (!loading) {
                        new getAllComments().execute((Void) null);
                    }
                } else {
                    // After the last page the listener is removed, so the footer is shown once and
                    // no more tasks start.
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    allCommentShownView.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the filled or outlined like icon
     */
    public void setLikeImage(final ImageView likeView, boolean isLiked) {
        try {
            // A liked comment shows the filled icon at full opacity; otherwise the outline icon is
            // drawn at half opacity.
            if (isLiked) {
                likeView.setImageResource(R.drawable.like);
                likeView.setAlpha(1f);
            } else {
                likeView.setImageResource(R.drawable.like_outline_black_clear);
                likeView.setAlpha(0.5f);
            }
            // The fade-in pairs with the fade-out that the like click handlers play before sending
            // the request.
            YoYo.with(Techniques.FadeIn)
                    .duration(300)
                    .playOn(likeView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * doInBackground only enqueues an asynchronous Retrofit call, so the task ends almost at once
     * and the page is handled later in the callbacks; onPostExecute has nothing to do.
     */
    private class getAllComments extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Checked again here because tasks can be started from onCreate, the scroll
                // listener and the retry actions.
                if (!loading) {
                    loading = true;
                    // This runs on a worker thread, so updateLoadingVisibility and setListVisible
                    // post their view changes to the main looper.
                    updateLoadingVisibility();

                    // The first page hides the list and FAB and uses the full-screen RestProgress
                    // state; later pages only show the bottom spinner.
                    if (page == 1) {
                        setListVisible(false);
                        RestProgress.handle(RestProgress.Step.start, AllCommentActivity.this);
                    }

                    switch (mediaType) {
                        case Movie:
                            apiService.AllMovieCommentsV2(mediaId, page).enqueue(new Callback<List<CommentModel>>() {
                                @Override
                                public void onResponse(Call<List<CommentModel>> call, Response<List<CommentModel>> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            // Also true after a failure, since
                                            // setListVisible(false) disabled the FAB: if page 3
                                            // fails and its retry succeeds, the progress state is
                                            // cleared and the list shown again.
                                            if (page == 1 || !writeCommentButton.isEnabled()) {
                                                RestProgress.handle(RestProgress.Step.response, AllCommentActivity.this);
                                                setListVisible(true);
                                            }
                                            // Incremented only on success, so a failed page is
                                            // requested again unchanged by the retry action.
                                            page++;
                                            // An empty page ends paging; with allLoaded set, the
                                            // next bottom scroll shows the footer and removes the
                                            // listener.
                                            if (response.body().size() == 0)
                                                allLoaded = true;
                                            else {
                                                // Pages hold 24 comments, so a shorter page must be
                                                // the last: 30 comments arrive as 24, then 6, and
                                                // the second page sets allLoaded.
                                                if (response.body().size() < 24) {
                                                    allLoaded = true;
                                                }
                                                // Inflates the rows and clears loading so the next
                                                // bottom scroll can fetch another page.
                                                appendComments(response.body());
                                            }

                                        }
                                        // An HTTP error hides the list, shows the RestProgress
                                        // failure state and offers a retry.
                                        if (!response.isSuccessful()) {
                                            setListVisible(false);
                                            RestProgress.handle(RestProgress.Step.failure, AllCommentActivity.this);
                                            Snackbar snackbar = Snackbar.make(writeCommentButton, "خطا در اتصال به سرور", BaseTransientBottomBar.LENGTH_INDEFINITE)
                                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The retry clears loading so the new task passes
                                                            // its guard; page is unchanged, so the same page is
                                                            // fetched.
                                                            loadingProgress.setVisibility(View.GONE);
                                                            loading = false;
                                                            new getAllComments().execute((Void) null);
                                                        }
                                                    });
                                            View view = snackbar.getView();
                                            TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
                                            TextView action = view.findViewById(com.google.android.material.R.id.snackbar_action);
                                            textView.setTypeface(typeface);
                                            action.setTypeface(typeface);
                                            snackbar.show();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<CommentModel>> call, Throwable t) {
                                    try {
                                        setListVisible(false);
                                        RestProgress.handle(RestProgress.Step.failure, AllCommentActivity.this);
                                        Snackbar snackbar = Snackbar.make(writeCommentButton, "خطا در اتصال به سرور", BaseTransientBottomBar.LENGTH_INDEFINITE)
                                                .setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        loadingProgress.setVisibility(View.GONE);
                                                        loading = false;
                                                        new getAllComments().execute((Void) null);
                                                    }
                                                });
                                        View view = snackbar.getView();
                                        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView action = view.findViewById(com.google.android.material.R.id.snackbar_action);
                                        textView.setTypeface(typeface);
                                        action.setTypeface(typeface);
                                        snackbar.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case Series:
                            // Mirrors the Movie branch against the series endpoint with the same
                            // paging rules.
                            apiService.AllSeriesCommentsV2(mediaId, page).enqueue(new Callback<List<CommentModel>>() {
                                @Override
                                public void onResponse(Call<List<CommentModel>> call, Response<List<CommentModel>> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            if (page == 1 || !writeCommentButton.isEnabled()) {
                                                RestProgress.handle(RestProgress.Step.response, AllCommentActivity.this);
                                                setListVisible(true);
                                            }
                                            page++;
                                            if (response.body().size() == 0)
                                                allLoaded = true;
                                            else {
                                                if (response.body().size() < 24) {
                                                    allLoaded = true;
                                                }
                                                appendComments(response.body());
                                            }
                                        }
                                        if (!response.isSuccessful()) {
                                            setListVisible(false);
                                            RestProgress.handle(RestProgress.Step.failure, AllCommentActivity.this);
                                            Snackbar snackbar = Snackbar.make(writeCommentButton, "خطا در اتصال به سرور", BaseTransientBottomBar.LENGTH_INDEFINITE)
                                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            loadingProgress.setVisibility(View.GONE);
                                                            loading = false;
                                                            new getAllComments().execute((Void) null);
                                                        }
                                                    });
                                            View view = snackbar.getView();
                                            TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
                                            TextView action = view.findViewById(com.google.android.material.R.id.snackbar_action);
                                            textView.setTypeface(typeface);
                                            action.setTypeface(typeface);
                                            snackbar.show();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<CommentModel>> call, Throwable t) {
                                    try {
                                        setListVisible(false);
                                        RestProgress.handle(RestProgress.Step.failure, AllCommentActivity.this);
                                        Snackbar snackbar = Snackbar.make(writeCommentButton, "خطا در اتصال به سرور", BaseTransientBottomBar.LENGTH_INDEFINITE)
                                                .setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        loadingProgress.setVisibility(View.GONE);
                                                        loading = false;
                                                        new getAllComments().execute((Void) null);
                                                    }
                                                });
                                        View view = snackbar.getView();
                                        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView action = view.findViewById(com.google.android.material.R.id.snackbar_action);
                                        textView.setTypeface(typeface);
                                        action.setTypeface(typeface);
                                        snackbar.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * add or display comment list to view
     */
    private void appendComments(final List<CommentModel> comments) {
        try {
            // Profile pictures are fetched from the base URL's upload/UserProfile/ folder using
            // the file name from getUserProfile.
            final String picPath = preferences.getBaseUrl() + "upload/UserProfile/";
            // Used below to show the edit button on the user's own comments and to block liking
            // them.
            final String userId = preferences.getUserId();
            for (int i = 0; i < comments.size(); i++) {
                // Unapproved comments are skipped for normal users; admins see them, tinted, with
                // an approve action.
                if (!comments.get(i).isApproved() && !Config.IS_ADMIN)
                    continue;
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a non-null root, the two-argument inflate attaches to that root; the parent
                // check below detaches the view when includeHolder holds one child, because
                // addView throws IllegalStateException for a view that already has a parent.
                View convertView = li.inflate(R.layout.recycler_comment_v2, (ViewGroup) findViewById(R.id.include_holder_layout));
                // Ids run from 1 on each page, so they are unique only within one batch of rows.
                convertView.setId(i + 1);
                if (convertView.getParent() != null) {
                    if (includeHolder.getChildCount() == 1) {
                        ViewGroup viewGroup = (ViewGroup) convertView.getParent();
                        viewGroup.removeView(convertView);
                    }
                }

                inflateHolder.addView(convertView);
                final RelativeLayout holder = convertView.findViewById(R.id.holder);
                final ImageView userProfile = convertView.findViewById(R.id.profile);
                final ImageView AdminProfile = convertView.findViewById(R.id.admin);
                final TextView userComment = convertView.findViewById(R.id.comment);
                final TextView replayTime = convertView.findViewById(R.id.time);
                final TextView userLike = convertView.findViewById(R.id.like_count);
                final TextView replayBtn = convertView.findViewById(R.id.reply);
                final TextView editBtn = convertView.findViewById(R.id.edit);
                final TextView approveToggle = convertView.findViewById(R.id.approveToggle);
                MaterialLetterIcon noPic = convertView.findViewById(R.id.noPic);
                CircularProgressIndicator indicator = convertView.findViewById(R.id.point_progress);
                RelativeLayout childLayout = convertView.findViewById(R.id.childCommentsLayout);
                RecyclerView childCommentsList = convertView.findViewById(R.id.childComments);
                final RelativeLayout like_action_layout = convertView.findViewById(R.id.like_action_layout);
                final ImageView likeBtn = convertView.findViewById(R.id.like);
                final View line = convertView.findViewById(R.id.line);
                userComment.setTypeface(typeface);

                // An unapproved row gets the tinted background and the approve label, an approved
                // row the other label; toggleApproval switches between the same two states.
                if (!comments.get(i).isApproved()) {
                    holder.setBackgroundColor(getResources().getColor(R.color.comment_not_approved));
                    approveToggle.setText("تایید");
                }
                else
                    approveToggle.setText("عدم تایید");


                // Fallback display name when the comment has no user name; otherwise
                // TextValidation formats the name given.
                String showedUserName = "کاربر ویدیو کلوب"; //default name
                if (TextValidation.nullCheck(comments.get(i).getUserName()))
                    showedUserName = TextValidation.getWellFormattedUserName(comments.get(i).getUserName());

                //if user have user profile, show it else show user name first character
                if (comments.get(i).getUserProfile() != null) {
                    // Picture URL is picPath plus the stored file name; placeholder and error
                    // drawables cover loading and failure.
                    final String pic = picPath + comments.get(i).getUserProfile();
                    GlideMi.getInstance().load(this, pic, userProfile, R.drawable.placeholder_square, R.drawable.placeholder_square_error, null, false);
                    noPic.setVisibility(View.GONE);
                } else {
                    userProfile.setVisibility(View.GONE);
                    noPic.setVisibility(View.VISIBLE);
                    // With no picture, the letter icon shows the first initial of the display name
                    // on a random palette colour.
                    noPic.setInitials(true);
                    noPic.setInitialsNumber(1);
                    noPic.setLetterSize(18);
                    noPic.setShapeColor(colors[random.nextInt(colors.length)]);
                    noPic.setLetter(showedUserName);
                }

                // The comment_user_name format string receives the name, prefixed with two spaces,
                // and the comment text, and is rendered as HTML.
                userComment.setText(Html.fromHtml(getResources().getString(R.string.comment_user_name, "  " + showedUserName, comments.get(i).getComment())));

                // Admin authors get an extra badge; the badge is never hidden here, so the layout
                // decides its default.
                if (comments.get(i).isAdmin()) {
                    AdminProfile.setVisibility(View.VISIBLE);
                }
                // The creation time is shown as a Persian calendar date through PersianDate in its
                // OUR_DATE_FORMAT.
                replayTime.setText(persianDate.convert(comments.get(i).getCreatedTime(), persianDate.OUR_DATE_FORMAT, true, true, true, true));

                //show user points
                indicator.setDirection(CircularProgressIndicator.DIRECTION_CLOCKWISE);
                // The points ring is scaled to Config.MAX_POINT; zero or negative points draw an
                // empty ring.
                indicator.setMaxProgress(Config.MAX_POINT);
                if (comments.get(i).getUserPoint() > 0)
                    indicator.setCurrentProgress(comments.get(i).getUserPoint());
                else
                    indicator.setCurrentProgress(0);

                indicator.setStartAngle(270);

                // Same count rule as likeComment: 5 shows "5" with the like label, 0 shows
                // nothing.
                if (comments.get(i).getLikeCount() > 0)
                    userLike.setText(comments.get(i).getLikeCount() + " لایک");
                else
                    userLike.setText("");

                setLikeImage(likeBtn, comments.get(i).isLiked());

                // Edit appears for the author or any admin; a comment with no user id shows it
                // only to admins.
                if ((comments.get(i).getUserId() != null && comments.get(i).getUserId().equals(userId)) || Config.IS_ADMIN)
                    editBtn.setVisibility(View.VISIBLE);
                else
                    editBtn.setVisibility(View.GONE);

                // Approval can be toggled only in admin builds, per Config.IS_ADMIN.
                if (Config.IS_ADMIN)
                    approveToggle.setVisibility(View.VISIBLE);
                else
                    approveToggle.setVisibility(View.GONE);

                // Hides the divider under the last row of each batch; with 6 comments only the row
                // at index 5 loses it.
                if ((i + 1) == comments.size() || comments.size() == 1)
                    line.setVisibility(View.GONE);

                // Captured index used by the listeners below to read the comment back from the
                // same list.
                final int position = i;
                replayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A reply sends this comment's id as the parent, while "id" stays
                            // mediaId.
                            writeCommentModel(false, comments.get(position).getId(), null, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A non-admin cannot like their own comment; otherwise the icon fades
                            // out and likeComment fades it back in once the server answers.
                            if (comments.get(position).getUserId().equals(userId) && !Config.IS_ADMIN) {
                                Toast.makeText(AllCommentActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                            } else {
                                YoYo.with(Techniques.FadeOut)
                                        .duration(300)
                                        .playOn(likeBtn);
                                likeComment(likeBtn, comments.get(position).getId(), userLike);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                userProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping the avatar opens the author's profile when a user id is
                            // present.
                            openUserProfile(comments.get(position).getUserId(), comments.get(position).getUserName());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                userComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping the comment text opens the author's profile too.
                            openUserProfile(comments.get(position).getUserId(), comments.get(position).getUserName());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Editing passes the current text and the comment's own id, which
                            // writeCommentModel sends instead of mediaId.
                            writeCommentModel(false, null, comments.get(position).getComment(), comments.get(position).getId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                approveToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The server's answer, not the current label, decides the new label
                            // and background.
                            toggleApproval(comments.get(position).getId(), approveToggle, holder);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Replies go into a nested RecyclerView; nested scrolling is off so the outer
                // ScrollView does all the scrolling, and the view cache holds every reply.
                if (comments.get(i).getChildren().size() > 0) {
                    CommentListAdapter commentListAdapter = new CommentListAdapter(this, comments.get(i).getChildren(), picPath);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    childCommentsList.setLayoutManager(linearLayoutManager);
                    childCommentsList.setItemAnimator(new DefaultItemAnimator());
                    childCommentsList.setHasFixedSize(true);
                    childCommentsList.setItemViewCacheSize(comments.get(i).getChildren().size());
                    childCommentsList.setDrawingCacheEnabled(true);
                    childCommentsList.setAdapter(commentListAdapter);
                    childCommentsList.setNestedScrollingEnabled(false);
                    childCommentsList.setFocusable(false);
                    final int pos = i;
                    final LinearLayoutManager finalLinearLayoutManager = linearLayoutManager;
                    final String finalUserId = userId;
                    // The adapter reports clicks by view id, and each branch mirrors the matching
                    // top-level handler for reply index position.
                    commentListAdapter.setOnItemClickListener(new CommentListAdapter.onCommentClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            try {
                                if (v.getId() == R.id.profile) {
                                    openUserProfile(comments.get(pos).getChildren().get(position).getUserId(), comments.get(pos).getChildren().get(position).getUserName());
                                } else if (v.getId() == R.id.comment) {
                                    openUserProfile(comments.get(pos).getChildren().get(position).getUserId(), comments.get(pos).getChildren().get(position).getUserName());
                                } else if (v.getId() == R.id.like) {
                                    if (comments.get(pos).getChildren().get(position).getUserId().equals(finalUserId) && !Config.IS_ADMIN) {
                                        Toast.makeText(AllCommentActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The reply's like count view is found through the layout
                                        // manager at that adapter position.
                                        final TextView userLike = finalLinearLayoutManager.findViewByPosition(position).findViewById(R.id.like_count);
                                        final ImageView likeButton = (ImageView) v;
                                        YoYo.with(Techniques.FadeOut)
                                                .duration(300)
                                                .playOn(likeButton);
                                        likeComment(likeButton, comments.get(pos).getChildren().get(position).getId(), userLike);
                                    }
                                } else if (v.getId() == R.id.edit) {
                                    writeCommentModel(false, null, comments.get(pos).getChildren().get(position).getComment(), comments.get(pos).getChildren().get(position).getId());
                                } else if (v.getId() == R.id.approveToggle) {
                                    // The reply row's background is found the same way so
                                    // toggleApproval can recolour it.
                                    final RelativeLayout holder = finalLinearLayoutManager.findViewByPosition(position).findViewById(R.id.holder);
                                    toggleApproval(comments.get(pos).getChildren().get(position).getId(), (TextView) v, holder);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    // With no replies the whole reply area is hidden.
                    childLayout.setVisibility(View.GONE);
                }
            }
            // Clearing loading after every row is added lets the next bottom scroll fetch another
            // page.
            loading = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void toggleApproval(String commentId, final TextView approveToggle, final RelativeLayout holder) {
        try {
            // Approval endpoints exist only for Movie and Series; any other type sends nothing.
            switch (mediaType) {
                case Movie:
                    apiService.MovieApproveComment(commentId).enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // The body is the new approval state: true gives the "not
                                    // approved" action label and a white background, false the
                                    // approve label and the tinted one; a null body throws on
                                    // unboxing and is caught.
                                    if (response.body()) {
                                        approveToggle.setText("عدم تایید");
                                        holder.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                    else {
                                        approveToggle.setText("تایید");
                                        holder.setBackgroundColor(getResources().getColor(R.color.comment_not_approved));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {

                        }
                    });
                    break;
                case Series:
                    // Same handling as the Movie branch, against the series approval endpoint.
                    apiService.SeriesApproveComment(commentId).enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                            try {
                                if (response.isSuccessful()) {
                                    if (response.body()) {
                                        approveToggle.setText("عدم تایید");
                                        holder.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                    else {
                                        approveToggle.setText("تایید");
                                        holder.setBackgroundColor(getResources().getColor(R.color.comment_not_approved));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {

                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void openUserProfile(String userId, String userName) {
        try {
            // Opens UserActivity only when TextValidation.nullCheck accepts the user id.
            if (TextValidation.nullCheck(userId)) {
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setListVisible(final boolean status) {
        try {
            // Posted to the main looper because the task's worker thread calls this too; true
            // shows the list and FAB with animations, false hides the list and disables the FAB.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (status) {
                        commentList.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.Landing)
                                .duration(1000)
                                .playOn(commentList);
                        // The enabled state doubles as a marker: the response callbacks treat a
                        // disabled FAB as a sign that the list must be shown again.
                        writeCommentButton.setEnabled(true);
                        writeCommentButton.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInLeft)
                                .duration(400)
                                .playOn(writeCommentButton);
                    } else {
                        commentList.setVisibility(View.GONE);
                        writeCommentButton.setEnabled(false);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateLoadingVisibility() {
        try {

            // page is read when the runnable runs on the main thread; page 1 has the full-screen
            // RestProgress state, so the bottom spinner is hidden then and shown for every later
            // page.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (page == 1) {
                            loadingProgress.setVisibility(View.GONE);
                        } else {
                            loadingProgress.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
