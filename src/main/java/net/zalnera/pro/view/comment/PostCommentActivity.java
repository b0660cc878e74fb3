/*
 * Shows a screen where the user writes a comment, a reply or an edit of an existing comment on a
 * movie or series, then posts it through the REST service. onCreate reads the target id, media
 * type, display name, optional existing text, optional parent id and an end-mode flag from the
 * intent extras. It then calls initViews to build the form and initApiService to build the
 * Retrofit service; the click handlers and tasks read the fields these fill. On confirm, the input
 * becomes a NewComment, and the Send or Edit AsyncTask picks the series or movie endpoint by
 * mediaType and enqueues it. Retrofit callbacks report the outcome in snackbars, and connection
 * failures offer a retry that resubmits the stored newComment.
 */
package net.zalnera.pro.view.comment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.comment.NewComment;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all per-screen state in fields: the views bound in initViews, the values read from the
 * intent in onCreate, and the last built comment, which the retry actions reuse instead of reading
 * the input again.
 */
public class PostCommentActivity extends AppCompatActivity {
    /**
     * showProgress enables and disables the direct children of this layout together, so the form
     * is locked while a request is pending.
     */
    private LinearLayout contentLayout;
    private DilatingDotsProgressBar progressBar;
    private TextView titleText;
    private TextInputLayout requestMsgLayout;
    /**
     * Supplies the comment text on each confirm. It is also the anchor view for every snackbar
     * shown by the Send and Edit callbacks.
     */
    private TextInputEditText requestMsgInput;
    private TextView itemNameText;
    private Button closeButton;
    private Button sendButton;
    /**
     * Only one of the default and watched descriptions is switched by endMode; the edited
     * description is made visible in edit mode and otherwise keeps its layout state.
     */
    private TextView watchedDescText;
    private TextView defaultDescText;
    private TextView editedDescText;

    /**
     * Both are loaded once in initViews. The regular face is used for the input and all snackbar
     * text; the bold face is used for the buttons and the input layout.
     */
    private Typeface regularFont, boldFont;
    /**
     * Selects the endpoint pair in Send and Edit. It comes from the "type" extra by a cast, so a
     * missing extra leaves it null, and the switch in either task then throws inside its try block
     * and nothing is posted.
     */
    private TypeOfMedia mediaType;
    /**
     * When commentText passes TextValidation.nullCheck, the whole screen runs in edit mode.
     * parentCommentId is attached only to new comments and never to edits.
     */
    private String mediaId, itemName, commentText, parentCommentId;
    /**
     * Changed only when the "endm" extra is present. When true, the default description is swapped
     * for the watched one and the title is replaced.
     */
    private boolean endMode = false;

    private FirebaseAnalytics analytics;

    /**
     * Package-private and rebuilt on each confirm. The retry actions in the failure snackbars
     * therefore resend the most recently built comment, even if the input has been changed since.
     */
    NewComment newComment;
    private IApiService apiService;
    /**
     * Built in initApiService. If construction throws, the exception is only printed and
     * apiService stays null, so a later send fails inside the task's try block and the form stays
     * locked.
     */
    private RestApiController apiController;

    /**
     * Reads the extras before binding views, because initViews uses itemName, mediaType, endMode
     * and commentText once to choose labels and modes and does not refresh them later.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        try {
            // Forces right-to-left layout on the whole window, whatever the device locale.
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            analytics = FirebaseAnalytics.getInstance(this);
            // With no extras the activity calls finish(). That call does not return from onCreate,
            // so initViews and initApiService below still run, with every intent-derived field
            // left null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mediaId = extras.getString("id");
                mediaType = (TypeOfMedia) extras.get("type");
                itemName = extras.getString("name");
                // Each of these checks keeps the field's declared default (false or null) when the
                // key is absent, instead of taking whatever the getter would return for a missing
                // key.
                if (extras.get("endm") != null)
                    endMode = extras.getBoolean("endm");
                if (extras.get("cmt") != null)
                    commentText = extras.getString("cmt");

                if (extras.get("pr") != null)
                    parentCommentId = extras.getString("pr");

            } else
                finish();
            // The views must be bound before anything can call showProgress or the callbacks,
            // since those methods dereference the view fields without null checks of their own.
            initViews();
            initApiService();
            // After this call, a tap outside the window no longer finishes the activity.
            this.setFinishOnTouchOutside(false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the controller with this activity as context. create(Class) is Retrofit's factory
     * for a proxy that implements the service interface.
     */
    private void initApiService() {
        try {
            apiController = new RestApiController(this);
            apiService = apiController.makeRequest().create(IApiService.class);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the busy state: it shows or hides the progress dots and disables or enables every
     * direct child of contentLayout plus the close and send buttons. The work is posted to a
     * main-looper Handler, so it may be called from any thread. Even on the main thread it runs
     * after the current message rather than immediately.
     */
    private void showProgress(final boolean isShow) {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isShow) {
                            progressBar.showNow();
                            // setEnabled on a child does not propagate to that child's own
                            // descendants, so views nested deeper keep their own enabled state.
                            for (int i = 0; i < contentLayout.getChildCount(); i++)
                                contentLayout.getChildAt(i).setEnabled(false);

                            closeButton.setEnabled(false);
                            sendButton.setEnabled(false);
                        } else {
                            progressBar.hideNow();
                            for (int i = 0; i < contentLayout.getChildCount(); i++)
                                contentLayout.getChildAt(i).setEnabled(true);

                            closeButton.setEnabled(true);
                            sendButton.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showProgress(false), this hides only the dots and runs on the calling thread. The
     * content and both buttons stay disabled, so after a successful post the snackbar action is
     * the way out that the screen offers.
     */
    private void hideProgressBar() {
        try {
            progressBar.hideNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new comment. doInBackground does no blocking work itself: it only enqueues the
     * Retrofit call and returns at once, so the outcome arrives later in the Callback rather than
     * in onPostExecute. Only voids[0] is sent; any further arguments are ignored.
     */
    private class Send extends AsyncTask<NewComment, Void, Void> {
        @Override
        protected Void doInBackground(NewComment... voids) {
            try {
                // Only Series and Movie are handled. Any other value enqueues nothing, and the
                // form stays in the locked state set by the confirm click.
                switch (mediaType) {
                    case Series:
                        // Retrofit on Android delivers these callbacks on the main thread, which
                        // is what lets them touch views directly.
                        apiService.SeriesPostComment(voids[0]).enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // A successful HTTP status is split by the Boolean body. True
                                    // shows a persistent confirmation whose action finishes the
                                    // activity. False only unlocks the form through
                                    // showProgress(false) and shows no message. A null body throws
                                    // on unboxing; the exception is caught below and the form
                                    // stays locked.
                                    if (response.isSuccessful()) {
                                        boolean res = (Boolean) response.body();
                                        if (!res) showProgress(false);
                                        if (res) {
                                            hideProgressBar();

                                            // LENGTH_INDEFINITE keeps the notice on screen until
                                            // its action is tapped, and that tap is what finishes
                                            // the activity.
                                            final Snackbar notice = Snackbar.make(requestMsgInput, "نظر شما ثبت و به زودی نمایش داده خواهد شد", Snackbar.LENGTH_INDEFINITE)
                                                    .setAction("باشه", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            finish();
                                                        }
                                                    });

                                            // Snackbar exposes no font setter, so the text and
                                            // action views are found by the Material library ids
                                            // and given the regular face. Every notice in this
                                            // class repeats this lookup.
                                            View snackView = notice.getView();
                                            TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                            TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                            snackText.setTypeface(regularFont);
                                            snackAction.setTypeface(regularFont);

                                            notice.show();
                                        }
                                    } else {
                                        // A non-success status re-enables only the send button.
                                        // The progress dots, the close button and the content
                                        // children keep the state that showProgress(true) gave
                                        // them.
                                        sendButton.setEnabled(true);
                                        // This notice has no action and hides by itself. Resending
                                        // goes through the send button again, which repeats
                                        // validation and the confirm dialog.
                                        final Snackbar notice = Snackbar.make(requestMsgInput, "خطایی رخ داده است، متن پیام خود را بازبینی نمایید", Snackbar.LENGTH_LONG);
                                        View snackView = notice.getView();
                                        TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                        snackText.setTypeface(regularFont);
                                        snackAction.setTypeface(regularFont);
                                        notice.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                try {
                                    // Network or conversion failures unlock the form first, then
                                    // show a persistent notice with a retry action. The retry does
                                    // not call showProgress(true), so the form stays enabled while
                                    // the retried request runs.
                                    showProgress(false);
                                    final Snackbar notice = Snackbar.make(requestMsgInput, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("تلاش مجدد", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // A new task instance is required because an
                                                    // AsyncTask can execute only once. newComment is
                                                    // read from the field at tap time, so it is whatever
                                                    // the last confirm built.
                                                    new PostCommentActivity.Send().execute(newComment);
                                                }
                                            });
                                    View snackView = notice.getView();
                                    TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                    snackText.setTypeface(regularFont);
                                    snackAction.setTypeface(regularFont);
                                    notice.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    // Same flow as the Series case, but against the movie endpoint; the messages,
                    // the unlocking and the retry behave identically.
                    case Movie:
                        apiService.MoviePostComment(voids[0]).enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    if (response.isSuccessful()) {
                                        boolean res = (Boolean) response.body();
                                        if (!res) showProgress(false);
                                        if (res) {
                                            hideProgressBar();

                                            final Snackbar notice = Snackbar.make(requestMsgInput, "نظر شما ثبت و به زودی نمایش داده خواهد شد", Snackbar.LENGTH_INDEFINITE)
                                                    .setAction("باشه", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            finish();
                                                        }
                                                    });

                                            View snackView = notice.getView();
                                            TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                            TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                            snackText.setTypeface(regularFont);
                                            snackAction.setTypeface(regularFont);

                                            notice.show();
                                        }
                                    } else {
                                        sendButton.setEnabled(true);
                                        final Snackbar notice = Snackbar.make(requestMsgInput, "خطایی رخ داده است، متن پیام خود را بازبینی نمایید", Snackbar.LENGTH_LONG);
                                        View snackView = notice.getView();
                                        TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                        snackText.setTypeface(regularFont);
                                        snackAction.setTypeface(regularFont);
                                        notice.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                try {
                                    showProgress(false);
                                    final Snackbar notice = Snackbar.make(requestMsgInput, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("تلاش مجدد", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new PostCommentActivity.Send().execute(newComment);
                                                }
                                            });
                                    View snackView = notice.getView();
                                    TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                    snackText.setTypeface(regularFont);
                                    snackAction.setTypeface(regularFont);
                                    notice.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns before the enqueued call completes; the Void result carries nothing.
            return null;
        }

        /**
         * Left empty, since all outcome handling lives in the Retrofit callbacks.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Mirrors Send but calls the edit endpoints and uses edit wording in its success notice. Its
     * retry actions start a new Edit, so a retried edit never turns into a new post. The
     * NewComment it sends carries the id and text but no parent id.
     */
    private class Edit extends AsyncTask<NewComment, Void, Void> {
        @Override
        protected Void doInBackground(NewComment... voids) {
            try {
                switch (mediaType) {
                    case Series:
                        // Series edit endpoint. Apart from the success text, the callback handling
                        // matches Send.
                        apiService.SeriesEditComment(voids[0]).enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    if (response.isSuccessful()) {
                                        // As in Send: true keeps the form locked and offers the
                                        // finishing action, false unlocks the form silently, and a
                                        // null body is caught after unboxing fails.
                                        boolean res = (Boolean) response.body();
                                        if (!res) showProgress(false);
                                        if (res) {
                                            hideProgressBar();

                                            final Snackbar notice = Snackbar.make(requestMsgInput, "نظر شما ویرایش و به زودی نمایش داده خواهد شد", Snackbar.LENGTH_INDEFINITE)
                                                    .setAction("باشه", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            finish();
                                                        }
                                                    });

                                            View snackView = notice.getView();
                                            TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                            TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                            snackText.setTypeface(regularFont);
                                            snackAction.setTypeface(regularFont);

                                            notice.show();
                                        }
                                    } else {
                                        sendButton.setEnabled(true);
                                        final Snackbar notice = Snackbar.make(requestMsgInput, "خطایی رخ داده است، متن پیام خود را بازبینی نمایید", Snackbar.LENGTH_LONG);
                                        View snackView = notice.getView();
                                        TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                        snackText.setTypeface(regularFont);
                                        snackAction.setTypeface(regularFont);
                                        notice.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                try {
                                    showProgress(false);
                                    final Snackbar notice = Snackbar.make(requestMsgInput, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("تلاش مجدد", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Retries as Edit, matching the operation that
                                                    // failed, with the same stored newComment.
                                                    new PostCommentActivity.Edit().execute(newComment);
                                                }
                                            });
                                    View snackView = notice.getView();
                                    TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                    snackText.setTypeface(regularFont);
                                    snackAction.setTypeface(regularFont);
                                    notice.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case Movie:
                        // Movie edit endpoint, handled the same way as the series edit above.
                        apiService.MovieEditComment(voids[0]).enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    if (response.isSuccessful()) {
                                        boolean res = (Boolean) response.body();
                                        if (!res) showProgress(false);
                                        if (res) {
                                            hideProgressBar();

                                            final Snackbar notice = Snackbar.make(requestMsgInput, "نظر شما ویرایش و به زودی نمایش داده خواهد شد", Snackbar.LENGTH_INDEFINITE)
                                                    .setAction("باشه", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            finish();
                                                        }
                                                    });

                                            View snackView = notice.getView();
                                            TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                            TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                            snackText.setTypeface(regularFont);
                                            snackAction.setTypeface(regularFont);

                                            notice.show();
                                        }
                                    } else {
                                        sendButton.setEnabled(true);
                                        final Snackbar notice = Snackbar.make(requestMsgInput, "خطایی رخ داده است، متن پیام خود را بازبینی نمایید", Snackbar.LENGTH_LONG);
                                        View snackView = notice.getView();
                                        TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                        snackText.setTypeface(regularFont);
                                        snackAction.setTypeface(regularFont);
                                        notice.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                try {
                                    showProgress(false);
                                    final Snackbar notice = Snackbar.make(requestMsgInput, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("تلاش مجدد", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new PostCommentActivity.Edit().execute(newComment);
                                                }
                                            });
                                    View snackView = notice.getView();
                                    TextView snackText = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView snackAction = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_action);

                                    snackText.setTypeface(regularFont);
                                    snackAction.setTypeface(regularFont);
                                    notice.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Like Send, it returns as soon as the call is enqueued.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Creates an empty NewComment, loads the two typefaces from assets and binds the views. It
     * then adapts the texts to three inputs: the item name with a media-type prefix, end mode and
     * edit mode. Last, it wires the send button, which validates, confirms and dispatches, and the
     * close button.
     */
    private void initViews() {
        try {
            newComment = new NewComment();
            // If loading either typeface throws, the outer catch prints the exception and every
            // binding after this point is skipped, leaving those view fields null for later
            // handlers.
            regularFont = Typeface.createFromAsset(getAssets(),
                    "fonts/iransans.ttf");
            boldFont = Typeface.createFromAsset(getAssets(),
                    "fonts/iransansbold.ttf");
            titleText = (TextView) findViewById(R.id.title);
            itemNameText = (TextView) findViewById(R.id.name_of_item);

            defaultDescText = (TextView) findViewById(R.id.default_desc);
            watchedDescText = (TextView) findViewById(R.id.watched_desc);
            editedDescText = (TextView) findViewById(R.id.edited_desc);

            // The prefix depends on mediaType: one label for Movie, another for Series and none
            // for anything else, each followed by the name. A name that fails the check hides the
            // line instead of showing a bare prefix.
            if (TextValidation.nullCheck(itemName)) {
                StringBuilder nameBuilder = new StringBuilder();
                if (mediaType == TypeOfMedia.Movie) nameBuilder.append("فیلم سینمایی ");
                else if (mediaType == TypeOfMedia.Series) nameBuilder.append("سریال ");
                nameBuilder.append(itemName);
                itemNameText.setText(nameBuilder.toString());
            } else itemNameText.setVisibility(View.GONE);

            // Only the true case changes views; when false, the title and descriptions keep what
            // the layout defines.
            if (endMode) {
                defaultDescText.setVisibility(View.GONE);
                watchedDescText.setVisibility(View.VISIBLE);
                titleText.setText("چطور بود؟");
            }
            closeButton = (Button) findViewById(R.id.close_btn);
            closeButton.setTypeface(boldFont);

            requestMsgLayout = (TextInputLayout) findViewById(R.id.request_msg_layout);
            requestMsgLayout.setTypeface(boldFont);

            requestMsgInput = (TextInputEditText) findViewById(R.id.request_msg);
            requestMsgInput.setTypeface(regularFont);

            sendButton = (Button) findViewById(R.id.sendRequest);
            sendButton.setTypeface(boldFont);

            contentLayout = (LinearLayout) findViewById(R.id.layout);

            progressBar = (DilatingDotsProgressBar) findViewById(R.id.progress);

            // Edit mode relabels the send button, shows the edited note and preloads the existing
            // text. The test uses the original commentText extra, not the current input, so the
            // mode stays fixed for the life of the activity.
            if (TextValidation.nullCheck(commentText)) {
                sendButton.setText("ویرایش");
                editedDescText.setVisibility(View.VISIBLE);
                requestMsgInput.setText(commentText);
            }

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // Validation runs on the live input in three steps, each with its own
                        // toast. The text must pass TextValidation.nullCheck, then be longer than
                        // 2 chars, then shorter than 1500. For example, 3 passes, 2 fails, 1499
                        // passes and 1500 fails. Length counts Java chars, so a character outside
                        // the basic plane counts as two.
                        if (TextValidation.nullCheck(requestMsgInput.getText().toString())) {
                            if (requestMsgInput.getText().toString().length() > 2) {
                                if (requestMsgInput.getText().toString().length() < 1500) {
                                    // Inflated with a null parent, so the root's layout params
                                    // from the XML are not applied; the AlertDialog receives the
                                    // view through setView.
                                    final View dlgView = LayoutInflater.from(PostCommentActivity.this).inflate(R.layout.emi_alert_dialog, null);
                                    final AlertDialog dialog = new AlertDialog.Builder(PostCommentActivity.this).create();

                                    dialog.setView(dlgView);

                                    TextView titleText = (TextView) dlgView.findViewById(R.id.title);
                                    TextView descText = (TextView) dlgView.findViewById(R.id.desc);
                                    TextView okText = (TextView) dlgView.findViewById(R.id.button1);
                                    TextView cancelText = (TextView) dlgView.findViewById(R.id.button2);
                                    // Neither the back key nor an outside tap dismisses the
                                    // dialog; it closes only through the handlers of its two text
                                    // buttons.
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);

                                    titleText.setVisibility(View.VISIBLE);
                                    descText.setVisibility(View.VISIBLE);
                                    okText.setVisibility(View.VISIBLE);
                                    cancelText.setVisibility(View.VISIBLE);

                                    titleText.setText("ویدیو کلوب");
                                    // The description uses the same edit-mode test as the send
                                    // button's label, so the confirm text always matches the
                                    // operation that will run.
                                    if (TextValidation.nullCheck(commentText)) {
                                        descText.setText("برای ویرایش نظر روی دکمه ارسال لمس کنید. توجه داشته باشید که نظر شما باید مجددا تایید گردد.");
                                    } else {
                                        descText.setText("برای ثبت نظر روی دکمه ارسال لمس کنید");
                                    }
                                    okText.setText("ارسال");
                                    cancelText.setText(getResources().getString(R.string.action_cancel));

                                    // The listeners below are attached after show(), but within
                                    // the same main-thread call, so they are in place before any
                                    // tap is dispatched.
                                    dialog.show();

                                    okText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                // Locks the form, then builds a fresh NewComment
                                                // from the current input and mediaId and stores it
                                                // in the field that retries read. Edit mode runs
                                                // Edit; otherwise a parent id that passes the check
                                                // marks the post as a reply before Send runs. The
                                                // dialog is dismissed only after the task starts, so
                                                // an exception before that leaves it open over a
                                                // locked form.
                                                showProgress(true);
                                                newComment = new NewComment();
                                                newComment.setComment(requestMsgInput.getText().toString());
                                                newComment.setId(mediaId);
                                                if (TextValidation.nullCheck(commentText)) {
                                                    new PostCommentActivity.Edit().execute(newComment);
                                                } else {
                                                    if (TextValidation.nullCheck(parentCommentId))
                                                        newComment.setParentCommentId(parentCommentId);
                                                    new PostCommentActivity.Send().execute(newComment);
                                                }
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    // Cancel only closes the dialog. The typed text and the
                                    // enabled form stay as they were, ready for another attempt.
                                    cancelText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else
                                    Toast.makeText(PostCommentActivity.this, "نظر شما نباید بیشتر از 200 حرف باشد، میتوانید ادامه نظر خود را در درخواست بعدی ارسال نمایید", Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(PostCommentActivity.this, "نظر شما باید بیشتر از 2 کلمه باشد", Toast.LENGTH_LONG).show();

                        } else
                            Toast.makeText(PostCommentActivity.this, "لطفا نظر خود را بنویسید", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Close finishes at once without confirming and discards any typed text. While
            // showProgress(true) is in effect, this button is disabled.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
