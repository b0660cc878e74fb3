/*
 * Shows one TV series' detail page and handles what the user does on it. onCreate reads the series
 * id and optional flags from the intent, then starts three separate requests: getDetails for the
 * details, getLatestComments for the newest comments, and loadRecommendedSeries for related
 * series. The details answer fills the page through populateDetails and starts a second request
 * for the user's own state in seriesInfo. That state drives the like, dislike and wish-list
 * controls, whose handlers edit seriesInfo after each server answer and redraw from it. Other
 * paths share a poster through a cached file, send reports and open related screens, and the
 * static accessors at the end hand a few fields to helper classes.
 */
package net.zalnera.pro.view.series;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.comment.CommentListAdapter;
import net.zalnera.pro.adapter.movie.MovieCastsListAdapter;
import net.zalnera.pro.adapter.movie.MovieTrailerListAdapter;
import net.zalnera.pro.adapter.tvseries.LatestSeriesAdapter;
import net.zalnera.pro.adapter.tvseries.SeriesSeasonListAdapter;
import net.zalnera.pro.adapter.tvseries.SeriesSliderImageAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.fragment.trailer.PlayTrailerDialogFragment;
import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.like.Like;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.movie.LinkConfig;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieTrailer;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.model.report.Report;
import net.zalnera.pro.model.report.ReportType;
import net.zalnera.pro.model.trailer.TrailerNotification;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.model.tvseries.SeriesDetails;
import net.zalnera.pro.model.tvseries.SeriesSeason;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.notification.NotificationChannels;
import net.zalnera.pro.notification.NotificationManagerBoy;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.ClearCache;
import net.zalnera.pro.util.DeviceDensity;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.PersianDate;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.util.eMiNumberFormat;
import net.zalnera.pro.view.comment.AllCommentActivity;
import net.zalnera.pro.view.comment.PostCommentActivity;
import net.zalnera.pro.view.component.TextAdComponent;
import net.zalnera.pro.view.like.UserLikedListActivity;
import net.zalnera.pro.view.main.HelpActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.player.PlayerActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.slider.SliderActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.user.UserActivity;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesDetailsActivity extends AppCompatActivity {
    /**
     * Series id from the "id" extra. Most API calls send it as a string, but getDetails parses it
     * to an int, so a non-numeric value throws there and the exception is only logged.
     */
    private String seriesId;
    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Public series data from getSeriesDetails. It feeds populateDetails, sharing, comments,
     * reports and the screens opened from here, and stays null until the first successful answer.
     */
    private SeriesDetails seriesDetails;
    /**
     * User-specific copy from getSeriesDetailsInfo, null until that second request answers. Its
     * likedValue (-1, 0 or 1), wish-list flag and like totals are what the like and wish-list
     * handlers read and then change in place.
     */
    private SeriesDetails seriesInfo;
    /**
     * Raw list of FloatingActionMenu objects. When one menu opens, every entry is closed; it is
     * rebuilt each time setupLikeMenu runs.
     */
    private ArrayList actionMenus;
    /**
     * The like menu that is open now, or null. Set in onMenuOpened and cleared in onMenuClosed;
     * scrolling and handleLikeClick close it through this field.
     */
    private FloatingActionMenu openMenu;
    /**
     * Set from the "dpLik" extra. When true, both the back key and the toolbar home button start
     * StartBoyActivity before finishing, so the user lands on the start screen instead of leaving
     * the app.
     */
    private boolean fromDeepLink = false;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout headerLayout;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView scrollView;
    private TextAdComponent textAdComponent;
    private Menu optionsMenu;
    private LinkConfig linkConfig;
    private Dialog posterDialog;
    private Preferences preferences;
    /**
     * Coordinates of the last touch-down on the poster, recorded when the full-size poster dialog
     * is opened.
     */
    float touchX, touchY;
    private FirebaseAnalytics analytics;
    /**
     * Counts the wish-list requests started from the icon tap; the tap handler stops starting new
     * ones once this passes 2.
     */
    private int wishListClickCount = 0;
    /**
     * Gate that lets only one wish-list request be in flight from a tap.
     */
    private boolean canWishList = true;
    private Typeface regularFont;
    private Typeface boldFont;
    private String reportTitle;
    /**
     * Grid manager of the season list. It stays null when that grid is never built (Turkish series
     * or console mode), and onConfigurationChanged checks for that.
     */
    private GridLayoutManager seasonLayoutManager;

    private ImageView wishListIcon;
    private TextView wishListText;
    private RelativeLayout wishListLayout;
    private RelativeLayout likeLayout;
    private ImageView likeIcon;
    private LinearLayout actionButtonBottom;

    private ProgressBar bottomLoading;

    PersianDate persianDate;
    /**
     * Palette from R.array.colors. showLatestComments picks one entry at random for each letter
     * avatar.
     */
    private int[] colors;
    /**
     * Item width in dp that populateDetails and the adapters use for posters; see initViews for
     * how it is derived.
     */
    private int columnCount;
    private int sliderItemWidth;
    private ImageView posterImage;

    private LinearLayout masterLayout;
    private RelativeLayout latestCommentsLayout;
    LinearLayout commentIncludeLayout;
    LinearLayout commentInflateHolder;

    private String airDateRange;
    private String imageUrl;
    private String videoUrl;
    private String videoCoverUrl;
    private TextView yearText;
    private TextView genreText;
    private TextView titleText;
    private TextView faTitleText;
    private TextView runtimeText;
    private TextView overviewText;
    private TextView totalLikeText;
    private TextView totalLikeHead;
    private TextView totalDislikeText;
    private TextView createdByText;
    private TextView networkText;
    private TextView statusText;
    private TextView episodeStatsText;
    private TextView voteAverageText;
    private TextView voteCountText;
    private TextView originalLanguageText;
    private TextView productionCountriesText;
    private TextView productionCompaniesText;
    private TextView likeText;
    private TextView totalCommentText;
    private RelativeLayout shareLayout;
    private Button addToListButton, playAlternativeButton;
    private Button writeCommentButton;
    private TextView secondCommentCount;
    private TextView dubbedText;
    private ImageView dubbedInfoIcon;
    /**
     * Recommended series from the last successful answer. seriesClickListener indexes it by
     * adapter position.
     */
    private List recommendedSeries = null;
    /**
     * Trailer to open as soon as details arrive, parsed from the "trl" extra. -1 means no trailer
     * is opened automatically.
     */
    private int trailerIndex = -1;
    /** The trailer dialog's "notify me" for a series: toggles the wish list of the page last bound. */
    public static Handler WISH_LIST_HANDLER;
    private ViewPager sliderPager;
    private RelativeLayout sliderSection;

    private LinearLayout imdbHolder;
    private LinearLayout allLikeLayout;
    private LinearLayout allCommentLayout;
    private LinearLayout infoHeadLayout;

    /**
     * Shared random source for the avatar colors of comments.
     */
    private static final Random random = new Random();

    /**
     * Asks for the newest comments of seriesId and renders them with showLatestComments, but only
     * when the answer succeeds with a non-empty list. The view lookups, color array and date
     * converter set here are fields that showLatestComments reads later. enqueue returns at once,
     * so doInBackground ends before the answer arrives, and Retrofit then runs the callback on the
     * Android main thread, where views may be added. A failed call is ignored and leaves the
     * comment section as laid out.
     */
    private class getLatestComments extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                commentInflateHolder = (LinearLayout) findViewById(R.id.inflateHolder);
                commentIncludeLayout = (LinearLayout) findViewById(R.id.include_holder_layout);

                colors = getResources().getIntArray(R.array.colors);
                persianDate = new PersianDate();

                // The callback is untyped, so the body is cast to List<CommentModel> by hand. A
                // null body throws inside the try and is only logged.
                apiService.SeriesLatestCommentsV2(seriesId)
                        .enqueue(new Callback<List<CommentModel>>() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    if (response.isSuccessful() && ((List<CommentModel>) response.body()).size() > 0) {
                                        List<CommentModel> commentModels = (List<CommentModel>) response.body();

                                        showLatestComments(commentModels);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Builds one comment row per list entry and appends it to commentInflateHolder. Each row gets
     * avatar, text, points ring, date, like state, role-based controls and click handlers, plus a
     * nested list for its replies. Every handler reads the entry again through the captured index
     * finalI, so the list must not change while the rows exist.
     */
    private void showLatestComments(List<CommentModel> commentModels) {
        try {
            // Profile pictures are loaded from this folder under the server base URL, with the
            // file name from getUserProfile appended.
            String urlProfilePic = preferences.getBaseUrl() + "upload/UserProfile/";
            String currentUserId = preferences.getUserId();

            for (int i = 0; i < commentModels.size(); i++) {
                // Unapproved comments are built only for admins; other users see approved ones
                // only.
                if (commentModels.get(i).isApproved() || Config.IS_ADMIN) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View myView = inflater.inflate(R.layout.recycler_comment_v2, (ViewGroup) findViewById(R.id.include_holder_layout));

                    myView.setId(i + 1);
                    // addView below throws if the view still has a parent, so it is first detached
                    // from the include holder when that holder has exactly one child.
                    if (myView.getParent() != null && commentIncludeLayout.getChildCount() == 1) {
                        ((ViewGroup) myView.getParent()).removeView(myView);
                    }

                    commentInflateHolder.addView(myView);

                    RelativeLayout holder = myView.findViewById(R.id.holder);
                    ImageView profileImage = myView.findViewById(R.id.profile);
                    ImageView admin = myView.findViewById(R.id.admin);
                    ImageView likeImage = myView.findViewById(R.id.like);
                    TextView userComment = myView.findViewById(R.id.comment);
                    TextView userCommentDate = myView.findViewById(R.id.time);
                    TextView likeCount = myView.findViewById(R.id.like_count);
                    TextView replyTextView = myView.findViewById(R.id.reply);
                    TextView editTextView = myView.findViewById(R.id.edit);
                    TextView approveToggle = myView.findViewById(R.id.approveToggle);
                    View line = myView.findViewById(R.id.line);
                    RecyclerView childCommentRecycler = myView.findViewById(R.id.childComments);
                    RelativeLayout childCommentLayout = myView.findViewById(R.id.childCommentsLayout);
                    CircularProgressIndicator progressBar = myView.findViewById(R.id.point_progress);
                    RelativeLayout likeLayout = myView.findViewById(R.id.like_action_layout);
                    MaterialLetterIcon noPic = myView.findViewById(R.id.noPic);

                    String url = urlProfilePic;
                    String userName;
                    // With no profile picture the row shows a letter icon: one initial of the user
                    // name, 18-size letter, and a random color from the palette. With a picture,
                    // Glide loads it into profileImage with square placeholder and error images.
                    if (commentModels.get(i).getUserProfile() == null) {
                        profileImage.setVisibility(View.GONE);
                        noPic.setVisibility(View.VISIBLE);

                        // Names that TextValidation.nullCheck rejects are replaced by a fixed
                        // fallback display name.
                        if (TextValidation.nullCheck(commentModels.get(i).getUserName())) {
                            userName = TextValidation.getWellFormattedUserName(commentModels.get(i).getUserName());
                        } else {
                            userName = "کاربر ویدیو کلوب";
                        }

                        noPic.setInitials(true);
                        noPic.setInitialsNumber(1);
                        noPic.setLetterSize(18);
                        noPic.setShapeColor(colors[random.nextInt(colors.length)]);
                        noPic.setLetter(userName);
                    } else {
                        if (TextValidation.nullCheck(commentModels.get(i).getUserName())) {
                            userName = TextValidation.getWellFormattedUserName(commentModels.get(i).getUserName());
                        } else {
                            userName = "کاربر ویدیو کلوب";
                        }
                        GlideMi.getInstance().load(getApplicationContext(),
                                url + commentModels.get(i).getUserProfile(),
                                profileImage,
                                R.drawable.placeholder_square,
                                R.drawable.placeholder_square_error,
                                null,
                                false);

                        noPic.setVisibility(View.GONE);
                    }

                    // The R.string.comment_user_name format string merges the padded user name and
                    // the comment into HTML, which Html.fromHtml turns into styled text.
                    userComment.setText(Html.fromHtml(this.getResources().getString(R.string.comment_user_name, "  " + userName, commentModels.get(i).getComment())));
                    userComment.setTypeface(regularFont);
                    progressBar.setDirection(CircularProgressIndicator.DIRECTION_CLOCKWISE);
                    // The ring shows the author's points out of Config.MAX_POINT, starting at 270
                    // degrees (the top) and going clockwise. Zero or negative points draw an empty
                    // ring.
                    progressBar.setMaxProgress(Config.MAX_POINT);
                    if (commentModels.get(i).getUserPoint() > 0) {
                        progressBar.setCurrentProgress(commentModels.get(i).getUserPoint());
                    } else {
                        progressBar.setCurrentProgress(0);
                    }
                    progressBar.setStartAngle(270);
                    // The approve toggle's label is the action it would take: approved comments
                    // offer to withdraw approval, and unapproved ones also get the
                    // comment_not_approved background.
                    if (commentModels.get(i).isApproved()) {
                        approveToggle.setText("عدم تایید");
                    } else {
                        holder.setBackgroundColor(getResources().getColor(R.color.comment_not_approved));
                        approveToggle.setText("تایید");
                    }
                    if (commentModels.get(i).isAdmin()) {
                        admin.setVisibility(View.VISIBLE);
                    }
                    // The creation time is converted to a Persian calendar date in
                    // OUR_DATE_FORMAT; the four boolean flags are passed through to PersianDate as
                    // given.
                    userCommentDate.setText(persianDate.convert(commentModels.get(i).getCreatedTime(),
                            persianDate.OUR_DATE_FORMAT, true, true, true, true));

                    // Like count is shown with a suffix only when above zero; zero leaves the text
                    // empty.
                    if (commentModels.get(i).getLikeCount() > 0) {
                        likeCount.setText(commentModels.get(i).getLikeCount() + " لایک");
                    } else {
                        likeCount.setText("");
                    }
                    setLikeImage(likeImage, commentModels.get(i).isLiked());
                    // The edit action shows for the comment's author or any admin. A null author
                    // id never matches the current user.
                    if ((commentModels.get(i).getUserId() != null && commentModels.get(i).getUserId().equals(currentUserId)) || Config.IS_ADMIN) {
                        editTextView.setVisibility(View.VISIBLE);
                    } else {
                        editTextView.setVisibility(View.GONE);
                    }
                    if (Config.IS_ADMIN) {
                        approveToggle.setVisibility(View.VISIBLE);
                    } else {
                        approveToggle.setVisibility(View.GONE);
                    }
                    // The divider is hidden under the last row; for a single comment i + 1 == size
                    // already holds.
                    if (i + 1 == commentModels.size() || commentModels.size() == 1) {
                        line.setVisibility(View.GONE);
                    }
                    // Effectively final copy of the loop index so each click handler reads its own
                    // comment.
                    final int finalI = i;
                    replyTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openPostComment(commentModels.get(finalI).getId(), null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    likeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Users may not like their own comment unless they are admins;
                                // everyone else sees a fade-out and then likeComment sends the
                                // toggle.
                                if (commentModels.get(finalI).getUserId().equals(currentUserId) && !Config.IS_ADMIN) {
                                    Toast.makeText(SeriesDetailsActivity.this, "شما نمی\u200cتوانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                } else {
                                    YoYo.with(Techniques.FadeOut).duration(300).playOn(likeImage);
                                    likeComment(likeImage, commentModels.get(finalI).getId(), likeCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    profileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openUserProfile(commentModels.get(finalI).getUserId(), commentModels.get(finalI).getUserName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    userComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openUserProfile(commentModels.get(finalI).getUserId(), commentModels.get(finalI).getUserName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    editTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openPostComment(null, commentModels.get(finalI).getComment(), commentModels.get(finalI).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    approveToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                approveComment(commentModels.get(finalI).getId(), approveToggle, holder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Replies are shown in a nested vertical list that does not scroll on its own,
                    // with one cached view per reply. Rows without replies hide the reply area.
                    if (commentModels.get(i).getChildren().size() > 0) {
                        CommentListAdapter adapter = new CommentListAdapter(this, commentModels.get(i).getChildren(), url);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        childCommentRecycler.setLayoutManager(layoutManager);
                        childCommentRecycler.setItemAnimator(new DefaultItemAnimator());
                        childCommentRecycler.setHasFixedSize(true);
                        childCommentRecycler.setItemViewCacheSize(commentModels.get(i).getChildren().size());
                        childCommentRecycler.setDrawingCacheEnabled(true);
                        childCommentRecycler.setAdapter(adapter);
                        childCommentRecycler.setNestedScrollingEnabled(false);
                        childCommentRecycler.setFocusable(false);
                        adapter.setOnItemClickListener(new CommentListAdapter.onCommentClickListener() {
                            @Override
                            public void onItemClick(View view, int i) {
                                try {
                                    CommentModel child = (CommentModel) commentModels.get(finalI).getChildren().get(i);
                                    if (view.getId() == R.id.profile) {
                                        openUserProfile(child.getUserId(), child.getUserName());
                                    } else if (view.getId() == R.id.comment) {
                                        openUserProfile(child.getUserId(), child.getUserName());
                                    } else if (view.getId() == R.id.like) {
                                        if (child.getUserId().equals(currentUserId) && !Config.IS_ADMIN) {
                                            Toast.makeText(SeriesDetailsActivity.this, "شما نمی\u200cتوانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The like count and background are found in the reply
                                            // row currently laid out at position i; if that row is
                                            // not laid out the lookup throws and is only logged.
                                            TextView cLikeCount = layoutManager.findViewByPosition(i).findViewById(R.id.like_count);
                                            ImageView like = (ImageView) view;
                                            YoYo.with(Techniques.FadeOut).duration(300).playOn(like);
                                            likeComment(like, child.getId(), cLikeCount);
                                        }
                                    } else if (view.getId() == R.id.edit) {
                                        openPostComment(null, child.getComment(), child.getId());
                                    } else if (view.getId() == R.id.approveToggle) {
                                        RelativeLayout holder = (RelativeLayout) layoutManager.findViewByPosition(i).findViewById(R.id.holder);
                                        approveComment(child.getId(), (TextView) view, holder);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        childCommentLayout.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the series details and drives the page from them. It hides the header, shows
     * RestProgress's start state and requests getSeriesDetails. On success it fills the page, may
     * open the trailer dialog, then requests the user's own state and shows the text ad. A
     * non-success answer or a network failure shows an indefinite snackbar whose retry runs a
     * fresh getDetails.
     */
    private class getDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                setHeaderVisibility(false);
                RestProgress.handle(RestProgress.Step.start, SeriesDetailsActivity.this);

                apiService
                        .getSeriesDetails(Integer.parseInt(seriesId))
                        .enqueue(new Callback<SeriesDetails>() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    if (response.isSuccessful()) {
                                        try {
                                            // Stored before anything else because populateDetails
                                            // and every later handler read seriesDetails, not the
                                            // response.
                                            seriesDetails = (SeriesDetails) response.body();

                                            // Series whose original language is "tr" get their
                                            // season list replaced by one placeholder season, the
                                            // alternative play button, and a hidden season title
                                            // and grid.
                                            if (isTurkishSeries((SeriesDetails) response.body())) {
                                                seriesDetails.setSeasons(new ArrayList<SeriesSeason>());
                                                if (seriesDetails.getSeasons().isEmpty()) {
                                                    SeriesSeason temp = new SeriesSeason();
                                                    // The placeholder season id is the series id plus
                                                    // 500000, so series 1234 gets season id 501234. A
                                                    // non-numeric series id throws here and is only
                                                    // logged.
                                                    temp.setSeasonId(String.valueOf(Integer.parseInt(seriesDetails.getId()) + 500000));
                                                    temp.setSeasonNumber("1");
                                                    temp.setName("");
                                                    temp.setOverview("");
                                                    temp.setAirDate("");
                                                    temp.setPosterPath("");
                                                    temp.setEpisodeCount("0");
                                                    seriesDetails.getSeasons().add(temp);
                                                }
                                                playAlternativeButton.setVisibility(View.VISIBLE);

                                                findViewById(R.id.seasonTitleHolder).setVisibility(View.GONE);
                                                findViewById(R.id.season).setVisibility(View.GONE);
                                            }

                                            populateDetails();
                                            // When an index was passed in "trl", the trailer
                                            // dialog opens for that entry of getVideos. An index
                                            // past the list end throws and is only logged, after
                                            // the page has already been filled.
                                            if (trailerIndex >= 0) {
                                                Bundle args = new Bundle();
                                                TrailerNotification notification = new TrailerNotification();
                                                notification.setTrailer(seriesDetails.getVideos().get(trailerIndex));
                                                notification.setId(seriesDetails.getId());
                                                notification.setMessage("MSG");
                                                notification.setName(seriesDetails.getName());
                                                notification.setGenre(seriesDetails.getFaGenres());
                                                // The year line passed to the dialog is first and
                                                // last air dates joined with " - ", e.g. "2015 -
                                                // 2019", without the same-date check populateDetails
                                                // applies.
                                                notification.setYear(seriesDetails.getFirstAirDate() + " - " + seriesDetails.getLastAirDate());
                                                notification.setWishList(seriesDetails.isInTheWishList());
                                                notification.setType(TypeOfMedia.Series);
                                                // Poster URL is image base URL + poster path + the
                                                // size suffix Config.getPosterImageSize picks for
                                                // this device.
                                                notification.setPoster(preferences.getImageUrl() + seriesDetails.getPosterPath() +
                                                        Config.getPosterImageSize(SeriesDetailsActivity.this));
                                                args.putSerializable("tr", notification);
                                                FragmentManager fm = getFragmentManager();
                                                PlayTrailerDialogFragment playTrailerDialogFragment = new PlayTrailerDialogFragment();
                                                playTrailerDialogFragment.setArguments(args);
                                                playTrailerDialogFragment.show(fm, "dialog");
                                            }

                                            // Second request for user-specific state, keyed by the
                                            // id in the first answer. Its callback must set
                                            // seriesInfo first, since setupWishList,
                                            // updateLikeIcon, updateLikeCounts and setupLikeMenu
                                            // all read it; the bottom action bar only appears
                                            // after that.
                                            apiService
                                                    .getSeriesDetailsInfo(Integer.parseInt(((SeriesDetails) response.body()).getId()))
                                                    .enqueue(new Callback<SeriesDetails>() {
                                                        @Override
                                                        public void onResponse(Call call, Response response) {
                                                            try {
                                                                seriesInfo = (SeriesDetails) response.body();
                                                                setupWishList();
                                                                updateLikeIcon();
                                                                updateLikeCounts();
                                                                setupLikeMenu();
                                                                // Runs again after populateDetails already ran it;
                                                                // each run replaces the click listeners, so the
                                                                // second call leaves the same handlers as the first.
                                                                setupCommentsSection();
                                                                actionButtonBottom.setVisibility(View.VISIBLE);
                                                                YoYo.with(Techniques.FadeIn).duration(200).playOn(actionButtonBottom);

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call call, Throwable t) {

                                                        }
                                                    });
                                            // The text ad is requested as soon as details arrive,
                                            // without waiting for the second request.
                                            showTextAd();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        try {
                                            // A non-success HTTP answer keeps the header hidden
                                            // and shows an indefinite snackbar with a retry
                                            // action; its texts are set in boldFont through the
                                            // material snackbar text and action views.
                                            setHeaderVisibility(false);
                                            RestProgress.handle(RestProgress.Step.failure, SeriesDetailsActivity.this);
                                            Snackbar snackbar = Snackbar.make(titleText, getResources()
                                                    .getString(R.string.error_fail_rest), Snackbar.LENGTH_INDEFINITE)
                                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Retry builds a new task, as an AsyncTask instance
                                                            // may be executed only once.
                                                            new getDetails().execute((Void) null);
                                                        }
                                                    });
                                            View sbView = snackbar.getView();
                                            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                            TextView textAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                            textView.setTypeface(boldFont);
                                            textAction.setTypeface(boldFont);
                                            snackbar.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                try {
                                    setHeaderVisibility(false);
                                    RestProgress.handle(RestProgress.Step.failure, SeriesDetailsActivity.this);
                                    Snackbar snackbar = Snackbar.make(titleText, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("تلاش مجدد", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new getDetails().execute((Void) null);
                                                }
                                            });

                                    View sbView = snackbar.getView();
                                    TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView textAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    textView.setTypeface(boldFont);
                                    textAction.setTypeface(boldFont);

                                    snackbar.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }


    /**
     * Reads the intent extras, builds views and API access, then starts the three loads. Their
     * order matters: initViews creates preferences and the view fields the callbacks use, and
     * initApiService must run before any request.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Draws edge to edge; setupToolbar later makes the status bar transparent over the
            // header.
            EdgeToEdge.enable(this);

            final float scale = getResources().getDisplayMetrics().density;
            setContentView(R.layout.activity_series_details);
            // The whole window is laid out right to left, so rows and lists mirror for Persian
            // text.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                seriesId = extras.getString("id");
                if (extras.getBoolean("dpLik")) {
                    fromDeepLink = true;
                }
                try {
                    // "trl" is optional. A value nullCheck accepts but that is not a number is
                    // logged and leaves trailerIndex at -1.
                    if (TextValidation.nullCheck(extras.getString("trl"))) {
                        trailerIndex = Integer.parseInt(extras.getString("trl"));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else {
                // finish() only schedules closing; the remaining setup still runs and seriesId
                // stays null.
                finish();
            }
            analytics = FirebaseAnalytics.getInstance(this);

            setupToolbar();
            initViews();
            initApiService();
            new getDetails().execute((Void) null);
            new getLatestComments().execute((Void) null);
            loadRecommendedSeries();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views, fonts, preferences and URL bases the rest of the activity uses, and
     * derives the poster sizes. Any exception is logged, leaving later fields null, so the
     * callbacks' own try blocks catch what follows.
     */
    private void initViews() {
        try {
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            regularFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            // Both colors have alpha 00, so the expanded title and the toolbar background are
            // fully transparent over the header image.
            collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00ffffff"));
            collapsingToolbar.setBackgroundColor(Color.parseColor("#000000ff"));
            preferences = new Preferences(this);
            imageUrl = preferences.getImageUrl();
            videoUrl = preferences.getVideoUrl();
            videoCoverUrl = preferences.getVideoCoverUrl();
            playAlternativeButton = (Button) findViewById(R.id.playAlternativeBtn);
            playAlternativeButton.setTypeface(boldFont);
            sliderPager = (ViewPager) findViewById(R.id.vpSlider);
            sliderSection = (RelativeLayout) findViewById(R.id.sliderSection);
            posterImage = (ImageView) findViewById(R.id.poster);
            headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
            titleText = (TextView) findViewById(R.id.title);
            faTitleText = (TextView) findViewById(R.id.faTitle);
            voteAverageText = (TextView) findViewById(R.id.voteAverage);
            voteCountText = (TextView) findViewById(R.id.voteCount);
            genreText = (TextView) findViewById(R.id.genre);
            overviewText = (TextView) findViewById(R.id.overview);
            runtimeText = (TextView) findViewById(R.id.runtime);
            dubbedInfoIcon = (ImageView) findViewById(R.id.dubbedInfoImage);
            productionCountriesText = (TextView) findViewById(R.id.productionCountries);
            originalLanguageText = (TextView) findViewById(R.id.originalLanguage);
            productionCompaniesText = (TextView) findViewById(R.id.productionCompanies);
            networkText = (TextView) findViewById(R.id.network);
            createdByText = (TextView) findViewById(R.id.createdBy);
            episodeStatsText = (TextView) findViewById(R.id.episodeStatics);
            statusText = (TextView) findViewById(R.id.status);
            yearText = (TextView) findViewById(R.id.year);
            imdbHolder = (LinearLayout) findViewById(R.id.imdbHolder);
            appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            scrollView = (NestedScrollView) findViewById(R.id.scroll);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            dubbedText = (TextView) findViewById(R.id.dubbed);
            addToListButton = (Button) findViewById(R.id.addToUserListBtn);
            addToListButton.setTypeface(boldFont);
            // The add-to-list button is hidden in console mode and for logged-out users.
            if (preferences.isGoogleConsole() || !preferences.hasUserLoggedIn()) {
                addToListButton.setVisibility(View.GONE);
            }
            likeLayout = (RelativeLayout) findViewById(R.id.likeLayout);
            likeIcon = (ImageView) findViewById(R.id.like_pic);
            likeText = (TextView) findViewById(R.id.likeText);
            totalLikeText = (TextView) findViewById(R.id.totalLike);
            totalDislikeText = (TextView) findViewById(R.id.totalDislike);
            allCommentLayout = (LinearLayout) findViewById(R.id.allCommentLayout);
            totalCommentText = (TextView) findViewById(R.id.totalCommentHead);
            allLikeLayout = (LinearLayout) findViewById(R.id.allLikeLayout);
            totalLikeHead = (TextView) findViewById(R.id.totalLikeHead);
            wishListLayout = (RelativeLayout) findViewById(R.id.wishListLayout);
            wishListIcon = (ImageView) findViewById(R.id.wishListPic);
            // Each new instance replaces the static handler. It is bound to the looper of the
            // thread running initViews, here the main thread, and calls toggleWishList with this
            // page's icon.
            WISH_LIST_HANDLER = new Handler(message -> {
                toggleWishList(wishListIcon);
                return false;
            });
            wishListText = (TextView) findViewById(R.id.wishListTxt);
            shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
            writeCommentButton = (Button) findViewById(R.id.writeComment);
            secondCommentCount = (TextView) findViewById(R.id.commentCountSecond);
            writeCommentButton.setTypeface(boldFont);
            latestCommentsLayout = (RelativeLayout) findViewById(R.id.latestCommentsLayout);
            infoHeadLayout = (LinearLayout) findViewById(R.id.infoHeadLayout);
            bottomLoading = (ProgressBar) findViewById(R.id.loadingBottom);
            actionButtonBottom = (LinearLayout) findViewById(R.id.actionButtonBottom);
            masterLayout = (LinearLayout) findViewById(R.id.masterLinear);
            masterLayout.requestFocus();

            // Poster item width in dp for the current column count, and its height at a 2:3 ratio
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Example: 1080 px wide at density 3 is 360 dp; if Config.getColumn returns 3,
            // columnCount is 120 and sliderItemWidth 180. The cast to int truncates fractions.
            columnCount = (int) (displayMetrics.widthPixels / displayMetrics.density
                    / Config.getColumn(this, PosterSize.MovieSize));
            sliderItemWidth = (int) (columnCount * 1.5f);
            // Holds the switches for play and download links; populateDetails reads isTrailer from
            // it to decide whether trailers are listed.
            linkConfig = preferences.getPlayDownloadSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests series related to seriesId. A successful non-empty answer fills a horizontal
     * reversed list, so in this right-to-left page it starts at the right, and then shows the
     * section. An empty answer or a failure leaves the section hidden.
     */
    private void loadRecommendedSeries() {
        apiService
                .getRecommendedSeriesById(seriesId)
                .enqueue(new Callback<List<LatestSeries>>() {
                    @Override
                    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                        try {

                            if (response.isSuccessful() && response.body().size() > 0) {
                                recommendedSeries = (List) response.body();

                                LatestSeriesAdapter mAdapterRecommended = new LatestSeriesAdapter(SeriesDetailsActivity.this,
                                        preferences.getImageUrl(), recommendedSeries,
                                        columnCount, sliderItemWidth);
                                RecyclerView sRecommendedRecycler = (RecyclerView) findViewById(R.id.recommendedItemRecycle);
                                sRecommendedRecycler.setHasFixedSize(true);

                                sRecommendedRecycler.setItemViewCacheSize(response.body().size());
                                sRecommendedRecycler.setDrawingCacheEnabled(true);
                                sRecommendedRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                sRecommendedRecycler.setItemAnimator(new DefaultItemAnimator());
                                sRecommendedRecycler.setAdapter(mAdapterRecommended);
                                sRecommendedRecycler.setLayoutManager(new LinearLayoutManager(SeriesDetailsActivity.this, LinearLayoutManager.HORIZONTAL, true));
                                mAdapterRecommended.setOnItemClickListener(seriesClickListener);

                                findViewById(R.id.recommendedItemLayout).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

                    }
                });
    }

    /**
     * Opens another instance of this activity for the tapped recommended series, passing its tv
     * show id, poster and name as "id", "pic" and "name".
     */
    LatestSeriesAdapter.OnItemClickListener seriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            try {
                Intent intent = new Intent(SeriesDetailsActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) recommendedSeries.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) recommendedSeries.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) recommendedSeries.get(position)).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the text ad component with the shared preferences and API service and shows it in
     * the textAd container; onDestroy clears it.
     */
    private void showTextAd() {
        try {
            textAdComponent = new TextAdComponent(this, preferences, apiService);
            textAdComponent.show((LinearLayout) findViewById(R.id.textAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the user page only when nullCheck accepts the id; otherwise the tap does nothing. The
     * user name argument is not sent.
     */
    private void openUserProfile(String userId, String userName) {
        try {
            if (TextValidation.nullCheck(userId)) {
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Retrofit IApiService from RestApiController. Every request in this activity goes
     * through apiService, so this must run before them.
     */
    private void initApiService() {
        apiController = new RestApiController(this);
        apiService = apiController.makeRequest().create(IApiService.class);
    }

    /**
     * True only when the original language equals "tr". Objects.equals makes a null language
     * return false, and a null details object throws, is logged, and returns false.
     */
    private boolean isTurkishSeries(SeriesDetails details) {
        try {
            if (Objects.equals(details.getOriginalLanguage(), "tr")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the like area for logged-in users and attaches a circular menu with like and dislike
     * buttons to it. Opening the menu closes every menu in actionMenus and records it as openMenu.
     * Any scroll of the page closes the open menu.
     */
    private void setupLikeMenu() {
        try {
            if (preferences.hasUserLoggedIn()) {
                likeLayout.setVisibility(View.VISIBLE);
            }
            actionMenus = new ArrayList();

            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 10, 10, 10);
            itemBuilder.setLayoutParams(params);
            // This later call replaces the params from the line above, so the sub-action buttons
            // get a 148 by 148 pixel frame.
            itemBuilder.setLayoutParams(new FrameLayout.LayoutParams(148, 148));
            ImageView like = new ImageView(SeriesDetailsActivity.this);
            ImageView dislike = new ImageView(SeriesDetailsActivity.this);
            like.setImageDrawable(getResources().getDrawable(R.drawable.like_true));
            dislike.setImageDrawable(getResources().getDrawable(R.drawable.like_false));

            // The two items fan out on an arc from -40 to -140 degrees, radius 120, above the like
            // area.
            FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(this).setStartAngle(-40).setEndAngle(-140).setRadius(120)
                    .addSubActionView(itemBuilder.setContentView(like, params).build())
                    .addSubActionView(itemBuilder.setContentView(dislike, params).build())
                    .setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
                        @Override
                        public void onMenuOpened(FloatingActionMenu floatingActionMenu) {
                            try {
                                for (Object s : actionMenus) {
                                    ((FloatingActionMenu) s).close(true);
                                }
                                openMenu = floatingActionMenu;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMenuClosed(FloatingActionMenu floatingActionMenu) {
                            try {
                                openMenu = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).attachTo(likeLayout).build();
            actionMenus.add(actionMenu);

            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLikeClick(true);

                }
            });

            dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLikeClick(false);
                }
            });

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int i, int i1, int i2, int i3) {
                    try {
                        if (openMenu != null) {
                            openMenu.close(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void likeComment(final ImageView imageView, String commentId, final TextView textView) {
        try {
            if (preferences.hasUserLoggedIn()) {
                apiService.SeriesLikeComment(commentId).enqueue(new Callback<Like>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.isSuccessful()) {
                                if (((Like) response.body()).getLikeCount() == 0) {
                                    textView.setText("");
                                } else {
                                    textView.setText(((Like) response.body()).getLikeCount() + " لایک");
                                }
                                setLikeImage(imageView, ((Like) response.body()).isLiked());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
            } else {
                final Snackbar snackbar = Snackbar.make(titleText, getResources()
                                .getString(R.string.please_register_or_login),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, LoginRegisterActivity.class);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                snackbar.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void approveComment(String commentId, final TextView approveTextView, final RelativeLayout holder) {
        try {
            apiService.SeriesApproveComment(commentId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            if ((Boolean) response.body()) {
                                approveTextView.setText("عدم تایید");
                                holder.setBackgroundColor(getResources().getColor(R.color.white));
                            } else {
                                approveTextView.setText("تایید");
                                holder.setBackgroundColor(getResources().getColor(R.color.comment_not_approved));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the like and dislike totals and wires the tap that opens the list of users who liked
     * the series. The totals are seriesInfo's once it has arrived (the like handlers keep them
     * up to date), seriesDetails' before.
     */
    private void updateLikeCounts() {
        try {
            final SeriesDetails counts = seriesInfo != null ? seriesInfo : seriesDetails;
            totalLikeHead.setText(String.valueOf(counts.getTotalLike()));

            // The header count always shows the number, even 0, while the detailed like and
            // dislike counters stay empty at zero. For example 12 likes and 0 dislikes show "12",
            // "12" and an empty dislike counter.
            if (counts.getTotalLike() > 0) {
                totalLikeText.setText(String.valueOf(counts.getTotalLike()));
            } else {
                totalLikeText.setText("");
            }

            if (counts.getTotalDislike() > 0) {
                totalDislikeText.setText(String.valueOf(counts.getTotalDislike()));
            } else {
                totalDislikeText.setText("");
            }

            // The listener keeps the object chosen above. Because the like handlers edit
            // seriesInfo in place and call this method again, it reads current totals. With likes
            // above 0 it opens the liked-users list; with likes and dislikes both 0 it shows an
            // encouragement toast.
            allLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (counts.getTotalLike() > 0) {
                            Intent intent = new Intent(SeriesDetailsActivity.this, UserLikedListActivity.class);
                            intent.putExtra("id", seriesId);
                            intent.putExtra("name", seriesDetails.getName());
                            intent.putExtra("type", TypeOfMedia.Series);
                            intent.putExtra("Like", true);
                            startActivity(intent);
                        }

                        if ((counts.getTotalLike() + counts.getTotalDislike()) == 0) {
                            Toast.makeText(SeriesDetailsActivity.this, "هنوز کسی نظر خود را ثبت نکرده است، شما اولین نفر باشید!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps seriesInfo's likedValue to icon, label and tint: -1 shows the dislike icon, 1 a
     * red-tinted filled heart (#e51c23), and 0 or any other value an empty heart. Every state
     * except 1 is tinted #212121.
     */
    private void updateLikeIcon() {
        try {
            switch (seriesInfo.getLikedValue()) {
                case -1:
                    likeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_false_no_bg));
                    likeText.setText("حال نکردم");
                    likeIcon.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.SRC_IN);
                    break;
                case 0:
                    likeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_e));
                    likeText.setText("لایک؟");
                    likeIcon.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.SRC_IN);
                    break;
                case 1:
                    likeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart));
                    likeText.setText("خوب بود");
                    likeIcon.setColorFilter(Color.parseColor("#e51c23"), PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    likeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_e));
                    likeIcon.setColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.SRC_IN);
                    likeText.setText("لایک؟");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to clear the user's like or dislike. Only on a true answer are local totals
     * fixed by the old state: -1 loses one dislike, 1 loses one like, and 0 changes no total. The
     * state is then set to 0 and the icon and counts are redrawn.
     */
    private void removeLikeOrDislike() {
        try {
            apiService.SeriesRemoveLikeOrDislike(seriesId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful() && (Boolean) response.body()) {
                            switch (seriesInfo.getLikedValue()) {
                                case -1:
                                    Toast.makeText(SeriesDetailsActivity.this, "دیسلایک شما حذف شد", Toast.LENGTH_LONG).show();
                                    seriesInfo.setTotalDislike(seriesInfo.getTotalDislike() - 1);
                                    break;
                                case 1:
                                    Toast.makeText(SeriesDetailsActivity.this, "این سریال از لیست علاقه مندی های شما حذف شد", Toast.LENGTH_LONG).show();
                                    seriesInfo.setTotalLike(seriesInfo.getTotalLike() - 1);
                                    break;
                            }

                            seriesInfo.setLikedValue((byte) 0);
                            updateLikeIcon();
                            updateLikeCounts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw under the status bar. The
     * translucent flag is cleared and the bar made transparent, so the header image shows through
     * it.
     */
    private void setFullscreenMode() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        setTranslucentStatusBar(false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Installs the toolbar as action bar with an up arrow, no title and a transparent background
     * (alpha 00), then switches the window to full-screen layout.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);

        setFullscreenMode();

    }

    /**
     * Sends a like; on a true answer the local totals follow the previous state. Example with 10
     * likes and 4 dislikes: from -1 they become 11 and 3, from 0 they become 11 and 4, and from 1
     * nothing is added. The state becomes 1 and the icon and counts are redrawn.
     */
    private void likeSeries() {
        try {
            apiService.SeriesLike(seriesId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful() && (Boolean) response.body()) {
                            Toast.makeText(SeriesDetailsActivity.this,
                                    "شما این سریال را پسندیدید و این سریال به لیست علاقه مندی های شما اضافه شد",
                                    Toast.LENGTH_LONG).show();
                            switch (seriesInfo.getLikedValue()) {
                                case -1:
                                    seriesInfo.setTotalLike(seriesInfo.getTotalLike() + 1);
                                    seriesInfo.setTotalDislike(seriesInfo.getTotalDislike() - 1);
                                    break;
                                case 0:
                                    seriesInfo.setTotalLike(seriesInfo.getTotalLike() + 1);
                                    break;
                            }
                            seriesInfo.setLikedValue((byte) 1);
                            updateLikeIcon();
                            updateLikeCounts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a dislike. On a true answer, from 0 dislikes rise by one, and from 1 likes fall and
     * dislikes rise by one (10/4 becomes 9/5). A previous -1 changes no total; the state becomes
     * -1.
     */
    private void dislikeSeries() {
        try {
            apiService.SeriesDisLike(seriesId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful() && (Boolean) response.body()) {
                            Toast.makeText(SeriesDetailsActivity.this, "شما این سریال را نپسندیدید", Toast.LENGTH_LONG).show();
                            switch (seriesInfo.getLikedValue()) {
                                case 0:
                                    seriesInfo.setTotalDislike(seriesInfo.getTotalDislike() + 1);
                                    break;
                                case 1:
                                    seriesInfo.setTotalLike(seriesInfo.getTotalLike() - 1);
                                    seriesInfo.setTotalDislike(seriesInfo.getTotalDislike() + 1);
                                    break;
                            }
                            seriesInfo.setLikedValue((byte) -1);
                            updateLikeIcon();
                            updateLikeCounts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the button that matches the current state removes it, and any other tap sets the new
     * state. So from -1, like likes and dislike removes; from 0 both set; from 1 like removes and
     * dislike dislikes. Any other likedValue sends nothing. The menu is closed first.
     */
    private void handleLikeClick(boolean isLike) {
        try {
            openMenu.close(true);
            switch (seriesInfo.getLikedValue()) {
                case -1: //dislike
                    if (isLike) {
                        likeSeries();
                    } else {
                        removeLikeOrDislike();
                    }
                    break;
                case 0:
                    if (isLike) {
                        likeSeries();
                    } else {
                        dislikeSeries();
                    }
                    break;
                case 1:
                    if (isLike) {
                        removeLikeOrDislike();
                    } else {
                        dislikeSeries();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, leaving the other window flags
     * unchanged, and writes the attributes back.
     */
    private void setTranslucentStatusBar(boolean on) {
        Window w = getWindow();
        WindowManager.LayoutParams winParams = w.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        w.setAttributes(winParams);
    }

    /**
     * After the normal back handling, a deep-link launch also starts the start screen, and finish
     * closes this page in every case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromDeepLink) {
            Intent intent = new Intent(this, StartBoyActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The season grid's column count is recomputed on rotation or resize, since this activity
     * handles configuration changes itself instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (seasonLayoutManager != null) {
                seasonLayoutManager.setSpanCount(Config.getColumn(this, PosterSize.MovieSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With more than two gallery images, a dialog lets the user share either the large poster or a
     * random gallery image; with two or fewer the poster is shared directly. For three images the
     * random index is 0, 1 or 2.
     */
    private void showPosterDialog() {
        try {
            if (seriesDetails.getImages().size() > 2) {

                final AlertDialog dialog;

                View promptsView;

                LayoutInflater li = LayoutInflater.from(this);
                promptsView = li.inflate(R.layout.emi_alert_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder.create();
                dialog.setView(promptsView);
                TextView title = (TextView) promptsView.findViewById(R.id.title);
                TextView desc = (TextView) promptsView.findViewById(R.id.desc);
                TextView button1 = (TextView) promptsView.findViewById(R.id.button1);
                TextView button2 = (TextView) promptsView.findViewById(R.id.button2);

                title.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);

                title.setText("معرفی و به اشتراک گذاری");
                desc.setText("دو حالت برای اشتراک گذاری وجود دارد، حالت اول پوستر سریال فرستاده می شود، حالت دوم یک عکس به صورت تصادفی از گالری تصاویر سریال انتخاب می شود.");
                button1.setText("پوستر");
                button2.setText("عکس از گالری");

                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Large poster URL: image base + poster path + the big-size suffix
                            // from Config.
                            String selectedImage = preferences.getImageUrl() + seriesDetails.getPosterPath() + Config.getPosterImageBigSize(SeriesDetailsActivity.this);
                            downloadPosterAndShare(selectedImage);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String selectedImage = preferences.getImageUrl() + seriesDetails.getImages().get(
                                    new Random().nextInt(seriesDetails.getImages().size())) +
                                    Config.getSliderImageBigSize(SeriesDetailsActivity.this);

                            downloadPosterAndShare(selectedImage);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();
            } else {
                String selectedImage = preferences.getImageUrl() + seriesDetails.getPosterPath() + Config.getPosterImageBigSize(this);
                downloadPosterAndShare(selectedImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the saved image with a text made of a fixed prefix, the series name, the share
     * message, two line separators, the short link and the closing text from preferences.
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the FileProvider URI.
     */
    private void shareSeriesImage(Uri imageUri) {
        try {
            String movieName = seriesDetails.getName();
            String mainMessage = getResources().getString(R.string.share_message_download_and_play_with_app);
            String lineSeprator1 = System.getProperty("line.separator");
            String lineSeprator2 = System.getProperty("line.separator");

            String shareUrl = seriesDetails.getShortenLink();
            // Every "---" in the stored closing text becomes a line break.
            String endShareText = preferences.getEndShareText().replaceAll("---", System.getProperty("line.separator"));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.putExtra(Intent.EXTRA_TEXT,
                    "سریال " + movieName + mainMessage + lineSeprator1 + lineSeprator2 + shareUrl + endShareText);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "@example_channel"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to images/shared_image.jpg under the cache dir,
     * overwriting the previous share, and returns its content URI from the app's FileProvider
     * authority. An IOException is logged and null is returned.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        Uri contentUri = null;
        try {
            File imagePath = new File(getCacheDir(), "images");
            try {
                imagePath.mkdirs();
                File file = new File(imagePath, "shared_image.jpg");
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
                contentUri = FileProvider.getUriForFile(this, "net.zalnera.pro.fileprovider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentUri;
    }

    /**
     * Shows a non-cancellable spinner dialog while Glide loads the image at url. On success the
     * bitmap is saved and shared, then the dialog closes; on failure an error toast shows and the
     * dialog closes, so the spinner never stays.
     */
    private void downloadPosterAndShare(String url) {
        try {
            View promptsView;
            LayoutInflater li = LayoutInflater.from(this);
            promptsView = li.inflate(R.layout.emi_alert_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog dialog = builder.create();
            dialog.setView(promptsView);

            final ProgressBar progressBar = (ProgressBar) promptsView.findViewById(R.id.loading);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);


            dialog.show();
            GlideMi.getInstance().loadBitmap(this, url, R.drawable.placeholder_poster_error, new GlideMi.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    try {
                        shareSeriesImage(saveBitmapToUri(resource));
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFailed(Bitmap resource) {
                    Toast.makeText(SeriesDetailsActivity.this, "خطا در اشتراک گذاری", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every section from seriesDetails and wires its handlers. That covers the full-size
     * poster dialog, the image slider, list, share, comment and info buttons, trailers, cast,
     * seasons or the alternative play button, poster, dates, rating and text fields. It ends by
     * reporting the response to RestProgress and showing the header. It reads seriesDetails only,
     * so it can run before seriesInfo arrives.
     */
    private void populateDetails() {
        try {
            final HashMap<String, String> map = new HashMap<>();
            map.put("name", seriesDetails.getName());

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;

            // The full-size poster dialog is built once per details load and shown on a poster
            // touch. A tap on its image dismisses it, and onDestroy dismisses it too.
            posterDialog = new Dialog(this);
            posterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            posterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            final ImageView imageView = new ImageView(this);

            float scale = getResources().getDisplayMetrics().density;
            final ProgressBar progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        posterDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            GlideMi.getInstance().load(this,
                    preferences.getImageUrl() + seriesDetails.getPosterPath() + Config.getPosterImageBigSize(this),
                    imageView,
                    R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error,
                    null, true, true, false, GlideMi.ScaleType.FIT_CENTER);

            // The spinner is 50 dp square, e.g. 150 px at density 3, and the poster image is
            // stacked over it at full size.
            posterDialog.addContentView(progressBar,
                    new RelativeLayout.LayoutParams((int) (50 * getResources().getDisplayMetrics().density),
                            (int) (50 * getResources().getDisplayMetrics().density)));
            posterDialog.addContentView(imageView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            final List images = seriesDetails.getImages();

            DeviceDensity density = new DeviceDensity(this);


            int dynamic;

            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            // On a television the slider and app bar get half the height DeviceDensity gives, e.g.
            // 600 px becomes 300 px; elsewhere the full height.
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                dynamic = 2;
            } else {
                dynamic = 1;
            }

            sliderPager.getLayoutParams().height = density.getDynamicScale(false).height / dynamic;
            appBarLayout.getLayoutParams().height = density.getDynamicScale(false).height / dynamic;

            DisplayMetrics sliderMetrics = getResources().getDisplayMetrics();

            int mDeviceWidth = sliderMetrics.widthPixels;
            // Converts 240 dp-like units using horizontal dpi: xdpi 480 gives 720 px. It is passed
            // to the slider adapter with the device width.
            int pw = Math.round(sliderMetrics.xdpi / 160f * 240);


            sliderPager.setAdapter(new SeriesSliderImageAdapter(this, images, mDeviceWidth, pw));

            final PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);

            pageIndicatorView.setViewPager(sliderPager);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setRadius(4);
            pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));
            pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
            pageIndicatorView.setVisibility(View.VISIBLE);

            // A touch that ends close to where it started is treated as a tap on the slider
            sliderPager.setOnTouchListener(new View.OnTouchListener() {
                // State for telling taps from swipes: the x of the last down and up, with a 5 px
                // limit.
                float last = 0f;
                final float threshold = 5.0f;
                float mDownX = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mDownX = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            last = event.getX();
                            // Down at x=100 and up at x=103 differ by 3, so it counts as a tap and
                            // opens the gallery at the current page; up at 140 is a swipe, so the
                            // values reset and the event goes on to the pager.
                            if (Math.abs(mDownX - last) < threshold) {
                                sliderClick(images, sliderPager.getCurrentItem());
                                return true;
                            } else {
                                mDownX = 0;
                                last = 0;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    return false;
                }
            });

            // Opens the list editor for this series with a ListFilter of the user id, the Tv list
            // type and the series id.
            addToListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ListFilter listFilter = new ListFilter();
                        listFilter.setUserId(preferences.getUserId());
                        listFilter.setUserListType(UserListType.Tv);
                        listFilter.setEntityId(seriesId);

                        Intent intent = new Intent(SeriesDetailsActivity.this, UserListV2Activity.class);
                        intent.putExtra("lif", listFilter);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Free series show an info icon whose area explains with a toast that watching and
            // downloading cost nothing.
            if (seriesDetails.isFree()) {
                ImageView freeInfo = findViewById(R.id.freeInfoImage);
                freeInfo.setVisibility(View.VISIBLE);

                LinearLayout freeInfoLayout = findViewById(R.id.freeInfoLayout);
                freeInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Toast.makeText(SeriesDetailsActivity.this,
                                    "تماشا و دانلود این سریال کاملا رایگان است",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showPosterDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            writeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPostComment(null, null, null);
                }
            });

            // Dubbed series show an info icon whose area warns that not every episode may be
            // dubbed yet; otherwise the icon is hidden.
            if (seriesDetails.isDubbed()) {
                dubbedInfoIcon.setVisibility(View.VISIBLE);
                LinearLayout dubbedInfoLayout = findViewById(R.id.dubbedInfoLayout);
                dubbedInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Toast.makeText(SeriesDetailsActivity.this, "این سریال دوبله شده است. ممکن است هنوز تمام قسمت ها دوبله نشده باشد.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                dubbedInfoIcon.setVisibility(View.GONE);
            }

            List<MovieTrailer> trailers = seriesDetails.getVideos();
            // Trailers are listed only when there are some, console mode is off and the link
            // config allows trailers; otherwise the whole section is hidden.
            if (!trailers.isEmpty() && !preferences.isGoogleConsole() && linkConfig.isTrailer()) {
                RecyclerView movieTrailerRV = (RecyclerView) findViewById(R.id.movieTrailers);
                MovieTrailerListAdapter adapter = new MovieTrailerListAdapter(this, trailers, videoUrl, videoCoverUrl);
                LinearLayoutManager layoutManagerTrailer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
                movieTrailerRV.setLayoutManager(layoutManagerTrailer);
                movieTrailerRV.setItemAnimator(new DefaultItemAnimator());
                movieTrailerRV.setItemViewCacheSize(seriesDetails.getVideos().size());
                movieTrailerRV.setHasFixedSize(true);
                movieTrailerRV.setAdapter(adapter);
                movieTrailerRV.setFocusable(false);
                adapter.setOnItemClickListener(new MovieTrailerListAdapter.onVideoTrailerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            final Intent intent = new Intent(SeriesDetailsActivity.this, PlayerActivity.class);
                            // The player title is the Persian name when nullCheck accepts it, else
                            // the original name, followed by " - " and the trailer name. The file
                            // URL is the video base URL plus the trailer file.
                            intent.putExtra("videoPlayer", new VideoPlayer(
                                    (TextValidation.nullCheck(seriesDetails.getFaName())
                                            ? seriesDetails.getFaName()
                                            : seriesDetails.getName()) + " - " + seriesDetails.getVideos().get(position).getName(),
                                    videoUrl + seriesDetails.getVideos().get(position).getFile(),
                                    seriesDetails.getVideos().get(position).getCover(),
                                    DownloadType.trailer, DownloadType.series, false,
                                    seriesDetails.getVideos().get(position).getId()
                            ));

                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.movieTrailersSection).setVisibility(View.GONE);
            }

            final List casts = seriesDetails.getCasts();
            if (casts.size() > 0) {
                RecyclerView movieTrailerRV = (RecyclerView) findViewById(R.id.movieCasts);
                MovieCastsListAdapter adapter = new MovieCastsListAdapter(this, casts, imageUrl);
                LinearLayoutManager layoutManagerTrailer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
                movieTrailerRV.setLayoutManager(layoutManagerTrailer);
                movieTrailerRV.setItemAnimator(new DefaultItemAnimator());
                movieTrailerRV.setItemViewCacheSize(seriesDetails.getCasts().size());
                movieTrailerRV.setHasFixedSize(true);
                movieTrailerRV.setAdapter(adapter);
                movieTrailerRV.setFocusable(false);

                adapter.setOnItemClickListener(new MovieCastsListAdapter.onCastClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        try {
                            // Opening the person page is delayed 100 ms so the list's click
                            // feedback can show first.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    final Intent intent = new Intent(SeriesDetailsActivity.this, PersonActivity.class);
                                    intent.putExtra("id", ((MovieCasts) casts.get(position)).getId());
                                    intent.putExtra("name", ((MovieCasts) casts.get(position)).getName());

                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ((LinearLayout) findViewById(R.id.movieCastsTitle)).setVisibility(View.GONE);
            }


            // The placeholder season from getDetails is the target of the alternative play button.
            // Both this button and the season grid give EpisodeActivity the same extras, and a
            // season without a poster gets the series poster.
            if (isTurkishSeries(seriesDetails)) {
                playAlternativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SeriesSeason season = (SeriesSeason) seriesDetails.getSeasons().get(0);

                            if (!TextValidation.nullCheck(season.getPosterPath())) {
                                season.setPosterPath(seriesDetails.getPosterPath());
                            }

                            Intent intent = new Intent(SeriesDetailsActivity.this, EpisodeActivity.class);
                            intent.putExtra("season", season);
                            intent.putExtra("series", seriesDetails.getName());
                            intent.putExtra("seriesFaName", seriesDetails.getFaName());
                            intent.putExtra("id", seriesDetails.getId());
                            intent.putExtra("shlink", seriesDetails.getShortenLink());
                            intent.putExtra("tr", isTurkishSeries(seriesDetails));
                            intent.putExtra("ps", seriesDetails.getPosterPath());


                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (!preferences.isGoogleConsole()) {
                // Outside console mode, non-Turkish series get a non-scrolling grid of seasons
                // with Config.getColumn columns, which onConfigurationChanged later updates.
                final List seasons = seriesDetails.getSeasons();
                RecyclerView movieTrailerRV = (RecyclerView) findViewById(R.id.season);
                SeriesSeasonListAdapter adapter = new SeriesSeasonListAdapter(seasons, imageUrl, seriesDetails.getPosterPath(), columnCount, sliderItemWidth);

                seasonLayoutManager = new GridLayoutManager(this, Config.getColumn(this, PosterSize.MovieSize), LinearLayoutManager.VERTICAL, false);
                movieTrailerRV.setLayoutManager(seasonLayoutManager);
                movieTrailerRV.setItemAnimator(new DefaultItemAnimator());
                movieTrailerRV.setItemViewCacheSize(seriesDetails.getSeasons().size());
                movieTrailerRV.setHasFixedSize(true);
                movieTrailerRV.setAdapter(adapter);
                movieTrailerRV.setNestedScrollingEnabled(false);
                movieTrailerRV.setFocusable(false);

                adapter.setOnItemClickListener(new SeriesSeasonListAdapter.onItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            SeriesSeason season = (SeriesSeason) seasons.get(position);

                            if (!TextValidation.nullCheck(season.getPosterPath())) {
                                season.setPosterPath(seriesDetails.getPosterPath());
                            }

                            Intent intent = new Intent(SeriesDetailsActivity.this, EpisodeActivity.class);
                            intent.putExtra("season", season);
                            intent.putExtra("series", seriesDetails.getName());
                            intent.putExtra("seriesFaName", seriesDetails.getFaName());
                            intent.putExtra("id", seriesDetails.getId());
                            intent.putExtra("shlink", seriesDetails.getShortenLink());
                            intent.putExtra("tr", isTurkishSeries(seriesDetails));
                            intent.putExtra("ps", seriesDetails.getPosterPath());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            final int trailerWidth = Math.round(displayMetrics.xdpi / 160f * 152);
            final int trailerHeight = Math.round(displayMetrics.xdpi / 160f * 230);

            GlideMi.getInstance().load(this,
                    imageUrl + seriesDetails.getPosterPath() + Config.getPosterImageSize(this),
                    posterImage,
                    R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error,
                    null, true);
            // Any touch-down on the poster opens the full-size dialog and records where it
            // happened. Returning true consumes every poster event.
            posterImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                            posterDialog.show();
                            touchX = event.getX();
                            touchY = event.getY();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });


            // The last air date is appended only when it is not "0" and differs from the first:
            // "2015" and "2019" give "2015 - 2019", while "2015" and "2015" give "2015".
            airDateRange = seriesDetails.getFirstAirDate();
            if (!seriesDetails.getLastAirDate().equals("0") && !airDateRange.equals(seriesDetails.getLastAirDate())) {
                airDateRange = airDateRange + " - " + seriesDetails.getLastAirDate();
            }
            yearText.setText(airDateRange);
            collapsingToolbar.setTitle(seriesDetails.getName());
            titleText.setText(seriesDetails.getName());
            if (TextValidation.nullCheck(seriesDetails.getFaName())) {
                faTitleText.setText(seriesDetails.getFaName());
            }
            runtimeText.setText(seriesDetails.getEpisodeRunTime() + " دقیقه");

            // A rating of "0" hides the IMDb block. Otherwise the vote count is formatted with
            // eMiNumberFormat, and a count that does not parse as a long is shown as raw text.
            if (!seriesDetails.getImdbRating().equals("0")) {
                voteAverageText.setText(seriesDetails.getImdbRating());
                try {
                    eMiNumberFormat formatter = new eMiNumberFormat();
                    voteCountText.setText(formatter.format(Long.parseLong(seriesDetails.getImdbVotes())));
                } catch (Exception e) {
                    e.printStackTrace();
                    voteCountText.setText(seriesDetails.getImdbVotes());
                }

                imdbHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Toast.makeText(SeriesDetailsActivity.this,
                                    "\u0628\u0627\u0646\u06a9 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u0641\u06cc\u0644\u0645\u200c\u0647\u0627 (Internet Movie Database)\u0628\u0647 \u0627\u062e\u062a\u0635\u0627\u0631 IMDb\u060c \u0645\u0647\u0645\u062a\u0631\u06cc\u0646 \u0648\u0628\u200c\u06af\u0627\u0647 \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u06cc \u062f\u0631 \u0645\u0648\u0631\u062f\u0628\u0627\u0632\u06cc\u06af\u0631\u0627\u0646\u060c \u0641\u06cc\u0644\u0645\u200c\u0647\u0627\u060c \u0645\u062c\u0645\u0648\u0639\u0647\u200c\u0647\u0627\u06cc \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646\u06cc \u0648... \u0627\u0633\u062a \u0648 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0628\u0633\u06cc\u0627\u0631 \u0632\u06cc\u0627\u062f\u06cc \u0627\u0632 \u0633\u0631\u062a\u0627\u0633\u0631 \u062c\u0647\u0627\u0646 \u062f\u0627\u0631\u062f\u060c \u0646\u0645\u0631\u0647 \u0627\u06cc\u0646 \u0633\u0631\u06cc\u0627\u0644 \u0628\u0631 \u0627\u0633\u0627\u0633 \u0645\u06cc\u0627\u0646\u06af\u06cc\u0646 \u0631\u0627\u06cc \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0627\u06cc\u0646 \u0648\u0628\u200c\u06af\u0627\u0647 \u0627\u0633\u062a.(\u0646\u0645\u0631\u0647 \u0627\u0632 \u06cc\u06a9 \u062a\u0627 \u06f1\u06f0 \u0648 \u0646\u0645\u0631\u0647 \u0628\u06cc\u0634\u062a\u0631 \u0628\u0647\u062a\u0631 \u0627\u0633\u062a)",
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                imdbHolder.setVisibility(View.GONE);
            }

            genreText.setText(seriesDetails.getFaGenres());
            overviewText.setText(seriesDetails.getFaOverview());
            // Shown from seriesDetails now; called again once seriesInfo arrives.
            updateLikeCounts();
            setupCommentsSection();

            if (TextValidation.nullCheck(seriesDetails.getOriginCountry())) {
                productionCountriesText.setText("کشور تولید کننده: " + seriesDetails.getOriginCountry());
            } else {
                productionCountriesText.setVisibility(View.GONE);
            }

            if (TextValidation.nullCheck(seriesDetails.getProductionCompanies())) {
                productionCompaniesText.setText("تولید شده در کمپانی: " + seriesDetails.getProductionCompanies());
            } else {
                productionCompaniesText.setVisibility(View.GONE);
            }

            originalLanguageText.setText("زبان:" + seriesDetails.getOriginalLanguage());
            createdByText.setText("ساخته شده توسط: " + seriesDetails.getCreatedBy());
            networkText.setText("شبکه تلوزیونی: " + seriesDetails.getNetworks());

            episodeStatsText.setVisibility(View.GONE);

            // Known status values map to fixed Persian labels and unknown ones hide the status
            // line; a null status skips the switch.
            if (seriesDetails.getStatus() != null) {
                switch (seriesDetails.getStatus()) {
                    case "Canceled":
                        statusText.setText("وضعیت: کنسل شده");
                        break;
                    case "In Production":
                        statusText.setText("وضعیت: در حال تولید");
                        break;

                    case "Returning Series":
                        statusText.setText("وضعیت: در حال پخش");
                        break;

                    case "Ended":
                        statusText.setText("وضعیت: به پایان رسیده");
                        break;
                    default:
                        statusText.setVisibility(View.GONE);
                        break;
                }
            }

            statusText.setVisibility(View.GONE);
            infoHeadLayout.setAlpha(1.0f);
            YoYo.with(Techniques.FadeIn).duration(200).playOn(infoHeadLayout);
            bottomLoading.setVisibility(View.GONE);

            // Tells RestProgress the response arrived, then shows the header and scrolls it back
            // to the top.
            RestProgress.handle(RestProgress.Step.response, this);
            faTitleText.setFocusable(true);
            setHeaderVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs on the UI thread since getDetails calls it from its background task. Hiding removes
     * both the app bar and the scroll view; showing makes them visible and resets the top.
     */
    private void setHeaderVisibility(final boolean visible) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (visible) {
                            appBarLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.VISIBLE);

                            // Reset the header and scroll position, retrying a few times with growing delays
                            final int[] tries = {0};
                            final Runnable reset = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // 1) Expand AppBar
                                        appBarLayout.setExpanded(true, false);

                                        // 2) Move focus to the top container
                                        if (masterLayout != null) {
                                            masterLayout.clearFocus();
                                            masterLayout.requestFocus();
                                        } else {
                                            coordinatorLayout.clearFocus();
                                            coordinatorLayout.requestFocus();
                                        }

                                        // 3) Scroll to the top
                                        scrollView.fullScroll(View.FOCUS_UP);
                                        scrollView.scrollTo(0, 0);
                                        scrollView.smoothScrollTo(0, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The reset runs four times: at once, then 50, 150 and 300
                                        // ms after each previous run, since tries goes 0 to 3
                                        // before the check fails.
                                        if (tries[0]++ < 3) {
                                            scrollView.postDelayed(this, tries[0] == 1 ? 50 : (tries[0] == 2 ? 150 : 300));
                                        }
                                    }
                                }
                            };

                            scrollView.post(reset);
                        } else {
                            appBarLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The collapsing header; populateDetails sets its height to match the slider.
     */
    private AppBarLayout appBarLayout;

    /**
     * Uses the shared start_boy menu. Report is always shown as an action, while share is hidden
     * but still gets an OptionsMenuListener bound to this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start_boy, menu);
        optionsMenu = menu;
        menu.findItem(R.id.report).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setVisible(false);
        OptionsMenuListener shareListener = new OptionsMenuListener();
        shareListener.activity = this;
        shareItem.setOnMenuItemClickListener(shareListener);
        return true;
    }

    /**
     * Frees what this page holds before the normal destroy: the poster dialog, the text ad and the
     * cached files.
     */
    @Override
    protected void onDestroy() {

        try {
            Runtime.getRuntime().gc();

            if (posterDialog != null) {
                posterDialog.dismiss();
                posterDialog = null;
            }
            if (textAdComponent != null) {
                textAdComponent.clear();
            }
            // Cleared here rather than at stop, so a shared poster file outlives the share.
            ClearCache.clear(this.getCacheDir(), this.getApplicationInfo().dataDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Home returns true after finishing, going to the start screen first for deep links. Search
     * opens a series search, help opens series help and report opens the report dialog; those fall
     * through to super's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                if (fromDeepLink) {
                    Intent intent = new Intent(this, StartBoyActivity.class);
                    startActivity(intent);
                }
                this.finish();
                return true;
            } else if (id == R.id.search) {
                Intent intent = new Intent(this, SearchBoyActivity.class);
                intent.putExtra("type", TypeOfMedia.Series);
                startActivity(intent);
            } else if (id == R.id.help) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("type", HelpModel.Series);
                startActivity(intent);
            } else if (id == R.id.report) {
                showReportDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a non-cancellable report dialog. The chosen reason sets reportTitle and a matching
     * hint in the description. Send needs a reason and a description that passes the check below;
     * it posts a Report for this series and closes the dialog only on a true answer.
     */
    private void showReportDialog() {

        try {
            View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_report_series, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setView(promptsView);

            final RadioGroup rg = (RadioGroup) promptsView.findViewById(R.id.mRadioGroup);
            final EditText description = (EditText) promptsView.findViewById(R.id.reportDescription);
            final Button closeButton = (Button) promptsView.findViewById(R.id.close_btn);
            final Button sendButton = (Button) promptsView.findViewById(R.id.send);

            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            description.setTypeface(font);
            closeButton.setTypeface(font);
            sendButton.setTypeface(font);


            // apply the font to every radio button in the group
            int count = rg.getChildCount();
            // The loop applies the font to each RadioButton child and skips any other child views.
            for (int i = count - 1; i >= 0; i--) {
                Object o = rg.getChildAt(i);
                if (o instanceof RadioButton) {
                    ((RadioButton) o).setTypeface(font);
                }
            }

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    try {
                        // get selected radio button from radioGroup
                        RadioButton radioButton = (RadioButton) group.getChildAt(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
                        // The label of the checked button becomes the report title sent to the
                        // server.
                        reportTitle = (String) radioButton.getText();
                        int checkedRadioButtonId = group.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == R.id.inappropriateContent) {
                            description.setHint("لطفا دقیقه محتوای نامناسب را مشخص نمایید");
                        } else if (checkedRadioButtonId == R.id.onlinePlay
                                || checkedRadioButtonId == R.id.download
                                || checkedRadioButtonId == R.id.link) {
                            description.setHint("لطفا فصل و قسمت مورد نظر را مشخص نمایید");
                        } else if (checkedRadioButtonId == R.id.subtitleSynchronization
                                || checkedRadioButtonId == R.id.audioSynchronization) {
                            description.setHint("لطفا شماره لینک را مشخص نمایید");
                        } else if (checkedRadioButtonId == R.id.information
                                || checkedRadioButtonId == R.id.otherCases) {
                            description.setHint("لطفا توضیح دهید");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Disabled during the send to block repeated taps. Each path that ends
                        // without success enables it again: no reason chosen, a description that
                        // fails the check, a false answer or a network failure.
                        sendButton.setEnabled(false);
                        if (rg.getCheckedRadioButtonId() == -1) {
                            Toast.makeText(SeriesDetailsActivity.this, "لطفا یکی از گزینه های بالا را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                            sendButton.setEnabled(true);
                        } else {
                            // A description passes when TextValidation.nullCheck accepts it or it
                            // has more than three characters.
                            if (TextValidation.nullCheck(description.getText().toString()) || description.getText().toString().length() > 3) {

                                Report report = new Report();
                                report.setEntityId(seriesDetails.getId());
                                report.setReportType(ReportType.Series);
                                report.setTitle(reportTitle);
                                report.setMessage(description.getText().toString());
                                apiService.SendReport(report)
                                        .enqueue(new Callback<Boolean>() {
                                            @Override
                                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                try {
                                                    if (response.isSuccessful() && response.body()) {
                                                        alertDialog.dismiss();
                                                        Toast.makeText(SeriesDetailsActivity.this, "گزارش شما با موفقیت به دست ما رسید", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        sendButton.setEnabled(true);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Boolean> call, Throwable t) {
                                                try {
                                                    sendButton.setEnabled(true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(SeriesDetailsActivity.this, "لطفا توضیح مربوطه را شرح نمایید", Toast.LENGTH_SHORT).show();
                                sendButton.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Liked comments get the filled icon at full opacity, the rest the outline icon at half
     * opacity, each faded in over 300 ms.
     */
    public void setLikeImage(ImageView view, boolean liked) {
        try {
            if (liked) {
                view.setImageResource(R.drawable.like);
                view.setAlpha(1f);
            } else {
                view.setImageResource(R.drawable.like_outline_black_clear);
                view.setAlpha(0.5f);
            }
            YoYo.with(Techniques.FadeIn).duration(300).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-screen gallery at the tapped page with the image paths, base URL and Persian
     * name. The list must be an ArrayList for the cast; any other type throws and is only logged.
     */
    public void sliderClick(List<String> sliderPaths, int position) {
        try {
            Intent intent = new Intent(this, SliderActivity.class);
            intent.putExtra("list", (ArrayList<String>) sliderPaths);
            intent.putExtra("position", position);
            intent.putExtra("baseUrl", imageUrl);
            intent.putExtra("name", seriesDetails.getFaName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Comment totals come from seriesDetails. With comments, both counters show the total and the
     * latest-comments area opens the full list after 100 ms; without them that area is hidden. The
     * all-comments button opens the list or, at zero, a snackbar inviting the first comment.
     */
    private void setupCommentsSection() {
        try {
            if (seriesDetails.getTotalComment() > 0) {
                int totalComment = seriesDetails.getTotalComment();
                totalCommentText.setText(String.valueOf(totalComment));
                secondCommentCount.setText(String.valueOf(totalComment));

                latestCommentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, AllCommentActivity.class);
                                    intent.putExtra("id", seriesId);
                                    intent.putExtra("name", seriesDetails.getName());
                                    intent.putExtra("type", TypeOfMedia.Series);
                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                latestCommentsLayout.setVisibility(View.GONE);
            }
            allCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (seriesDetails.getTotalComment() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, AllCommentActivity.class);
                                    intent.putExtra("id", seriesId);
                                    intent.putExtra("name", seriesDetails.getName());
                                    intent.putExtra("type", TypeOfMedia.Series);
                                    startActivity(intent);
                                }
                            }, 100);
                        } else {
                            final Snackbar snackbar = Snackbar.make(titleText,
                                    "اولین نظر را شما ارسال کنید",
                                    Snackbar.LENGTH_SHORT)
                                    .setAction("ارسال نظر", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openPostComment(null, null, null);
                                        }
                                    });
                            View sbView = snackbar.getView();
                            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView textAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                            textView.setTypeface(boldFont);
                            textAction.setTypeface(boldFont);
                            snackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry point for new, reply and edit. With no edit id the "id" extra is the series id,
     * and an edit passes the comment id there with its text in "cmt". A reply adds the parent id
     * in "pr". Logged-out users get a login snackbar instead.
     */
    private void openPostComment(String parentCommentId, String commentText, String editCommentId) {
        try {
            if (preferences.hasUserLoggedIn()) {
                Intent intent = new Intent(this, PostCommentActivity.class);

                if (TextValidation.nullCheck(editCommentId)) {
                    intent.putExtra("id", editCommentId);
                } else {
                    intent.putExtra("id", seriesId);
                }

                intent.putExtra("type", TypeOfMedia.Series);
                intent.putExtra("name", this.seriesDetails.getName());
                intent.putExtra("endm", false);

                if (TextValidation.nullCheck(parentCommentId)) {
                    intent.putExtra("pr", parentCommentId);
                }
                if (TextValidation.nullCheck(commentText)) {
                    intent.putExtra("cmt", commentText);
                }

                startActivity(intent);
            } else {
                final Snackbar snackbar = Snackbar.make(titleText, getResources()
                                .getString(R.string.please_create_account_or_login),
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("باشه", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SeriesDetailsActivity.this, LoginRegisterActivity.class);
                                startActivity(intent);
                            }
                        });
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView textAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                textView.setTypeface(boldFont);
                textAction.setTypeface(boldFont);
                snackbar.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the package manager finds the named package; NameNotFoundException means it is not
     * installed and returns false.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Shows the wish-list control to logged-in users, picks the filled or empty bookmark and label
     * from seriesInfo, and wires the tap that starts a request.
     */
    private void setupWishList() {
        try {
            if (preferences.hasUserLoggedIn()) {
                wishListLayout.setVisibility(View.VISIBLE);
            }
            if (seriesInfo.isInTheWishList()) {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bookmark_fill));
                wishListText.setText("در انتظار");
            } else {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bookmark));
                wishListText.setText("خبرم کن");
            }

            wishListIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // At most three wish-list requests can start from this screen, at counts
                        // 0, 1 and 2. canWishList is cleared here until the answer (WishListCallback)
                        // or a failed permission check in toggleWishList sets it back.
                        if (preferences.hasUserLoggedIn() && canWishList && wishListClickCount <= 2) {
                            canWishList = false;
                            toggleWishList(v);
                            wishListClickCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Before Android O no check is made; from O on the WishList notification channel must pass
     * NotificationManagerBoy's permission check. When it does not, canWishList is set back so the
     * icon can be tapped again. Logged-out users get a login snackbar.
     */
    private void toggleWishList(final View view) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || new NotificationManagerBoy().permission(this, false, NotificationChannels.WishList)) {
                if (preferences.hasUserLoggedIn()) {
                    // WishListCallback shows the answer (true: now in the wish list) and lets the
                    // icon be tapped again; on failure it offers a retry.
                    apiService.SeriesWishList(seriesId).enqueue(new WishListCallback(this, view));

                } else {
                    final Snackbar snackbar = Snackbar.make(titleText, getResources()
                                    .getString(R.string.please_create_account_or_login),
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction("باشه", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, LoginRegisterActivity.class);
                                    startActivity(intent);
                                }
                            });
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                    TextView textAction = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                    textView.setTypeface(boldFont);
                    textAction.setTypeface(boldFont);
                    snackbar.show();
                }

            } else {
                canWishList = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Package accessors used by OptionsMenuListener, WishListCallback and WishListRetryAction.
    static void openPosterDialog(SeriesDetailsActivity activity) { activity.showPosterDialog(); }
    static void setCanWishList(SeriesDetailsActivity activity, boolean value) { activity.canWishList = value; }
    static ImageView getWishListIcon(SeriesDetailsActivity activity) { return activity.wishListIcon; }
    static TextView getWishListText(SeriesDetailsActivity activity) { return activity.wishListText; }
    static View getRootLayout(SeriesDetailsActivity activity) { return activity.coordinatorLayout; }
    /**
     * Returns the public details, which are null until the first successful details answer.
     */
    static SeriesDetails getSeriesDetails2(SeriesDetailsActivity activity) { return activity.seriesDetails; }
    static Typeface getBoldFont(SeriesDetailsActivity activity) { return activity.boldFont; }
    static void requestWishList(SeriesDetailsActivity activity, View view) { activity.toggleWishList(view); }
}
