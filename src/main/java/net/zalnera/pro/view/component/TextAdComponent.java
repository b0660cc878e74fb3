/*
 * Fetches the text ad list from the server, picks one ad for the current user's audience and shows
 * it as a clickable banner inside a given LinearLayout. show starts the asynchronous request. Its
 * callback fills the fields container, messageView and arrowView, types the message out once, and
 * from then on animateMessage repeats a slide-out and slide-in cycle every five seconds.
 * animationTask holds the runnable most recently scheduled, which is what lets clear stop the loop
 * once the banner is no longer needed.
 */
package net.zalnera.pro.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.model.ads.AdActionType;
import net.zalnera.pro.model.ads.AdAudience;
import net.zalnera.pro.model.ads.TextAd;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextAdUtils;
import net.zalnera.pro.util.TypeWriterTextView;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;
import net.zalnera.pro.view.subscribe.BuyActivity;
import net.zalnera.pro.view.user.TaskPageActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TextAdComponent {
    private Context context;
    private Preferences preferences;
    private IApiService apiService;
    private Typeface typeface;
    private TypeWriterTextView messageView;
    private ImageView arrowView;
    /**
     * Replaced first by the typewriter finish listener and then by animateMessage; clear removes
     * whichever runnable it currently holds from messageView's queue.
     */
    private Runnable animationTask;
    private RelativeLayout container;

    /**
     * Loads the font asset once here, so every ad shown by this component reuses the same
     * Typeface.
     */
    public TextAdComponent(Context context, Preferences preferences, IApiService apiService) {
        this.context = context;
        this.preferences = preferences;
        this.apiService = apiService;

        // IranSans typeface
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansXFaNum-Light.ttf");
    }

    /**
     * Stops the repeat cycle. Removing the queued runnable and the finish listener prevents any
     * new scheduling, and cancelling the container's animator also drops its withEndAction steps,
     * because ViewPropertyAnimator runs end actions only when an animation ends normally. Before
     * the API response has arrived the fields are still null, so there is nothing to stop yet.
     */
    public void clear() {
        // Clean up animation and any pending callbacks
        if (messageView != null) {
            messageView.removeCallbacks(animationTask);
            messageView.setOnTypewriterFinishListener(null);
        }

        if (container != null) {
            // Cancel any ongoing animations
            container.clearAnimation();
            container.animate().cancel();
        }
    }

    public void show(LinearLayout adContainer) {
        try {
            // Audience code: a logged-in user with an active subscription gives SUB, a logged-in
            // user without one gives NO_SUB, and anyone not logged in gives NOT_LOGGED_IN.
            String userType = preferences.hasUserLoggedIn() ?
                    (preferences.hasUserActiveSubscription() ?
                            AdAudience.SUB.name() :
                            AdAudience.NO_SUB.name()) :
                    AdAudience.NOT_LOGGED_IN.name();

            // Fetch text ads from the API
            final String finalCode = userType; // Needed for use in onResponse
            // enqueue returns immediately; Retrofit delivers the callback later on the Android
            // main thread, which is why the views can be built and attached inside onResponse.
            apiService.GetTextAds().enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network failure only a log line is written, and adContainer is left
                    // exactly as it was.
                    Log.e("TextAdComponent", "Error fetching text ads: " + t.getMessage());
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // An HTTP error status, or a null result from pickRandomTextAd, leaves
                        // adContainer untouched and shows nothing.
                        if (response.isSuccessful()) {
                            // Get list of text ads from response
                            List<TextAd> textAds = TextAdUtils.getTextAdsFromPref(response.body());

                            // Pick a random text ad based on user audience context
                            TextAd textAd = TextAdUtils.pickRandomTextAd(textAds, finalCode);

                            // If there's a valid ad, display it
                            if (textAd != null) {
                                // Inflate the text ad layout
                                container =
                                        (RelativeLayout) LayoutInflater.from(context)
                                                .inflate(R.layout.item_text_ad, null);

                                // Find views
                                messageView = container.findViewById(R.id.textAdMessage);
                                // container, messageView and arrowView are stored in fields rather
                                // than locals so that clear and animateMessage can reach the same
                                // views later.
                                arrowView = container.findViewById(R.id.textAdArrow);

                                // Hide arrow if no action type
                                if (textAd.getActionType() == AdActionType.NONE) {
                                    // GONE rather than INVISIBLE, so the hidden arrow also gives
                                    // up its space in the layout.
                                    arrowView.setVisibility(View.GONE);
                                }

                                // Set typeface
                                messageView.setTypeface(typeface);

                                // Strip html tags from the message
                                final String message =
                                        Html.fromHtml(textAd.getMessage()).toString();

                                // Configure typewriter character delay
                                messageView.setCharacterDelay(35); // 35ms delay for typewriter animation

                                // Animate text and set animation finish listener
                                messageView.animateText(message);
                                // The listener fires once typing has finished; with the 35 ms
                                // character delay, a 40-character message takes about 1.4 s, and
                                // the first loop step is then scheduled 5 s later.
                                messageView.setOnTypewriterFinishListener(new TypeWriterTextView.OnTypewriterFinishListener() {
                                    @Override
                                    public void onFinished() {
                                        // After animation for text ad has completed,
                                        // wait for 5 seconds and then animate again

                                        // Kept in animationTask, so that clear() cancels it too.
                                        animationTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                animateMessage(message);
                                            }
                                        };
                                        // Posted on messageView, so removeCallbacks in clear can
                                        // remove it as long as the field still points to this
                                        // runnable.
                                        messageView.postDelayed(animationTask, 5000);
                                    }
                                });

                                // Set click listener
                                container.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For LINK the ad's link is a URL opened with ACTION_VIEW;
                                        // for MOVIE and SERIES the same field is passed as the id
                                        // extra to the details screen; TASK, LOGIN and BUY only
                                        // open their screens, and SHARE hands off to
                                        // StartBoyActivity.ShareApp.
                                        try {
                                            // Handle click based on action type
                                            switch (textAd.getActionType()) {
                                                case LINK:
                                                    // Open in browser
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse(textAd.getLink()));
                                                    context.startActivity(intent);
                                                    break;
                                                case MOVIE:
                                                    // Open movie details pane with id
                                                    intent = new Intent(context,
                                                            MovieDetailsActivity.class);
                                                    intent.putExtra("id", textAd.getLink());
                                                    context.startActivity(intent);
                                                    break;
                                                case SERIES:
                                                    // Open series details pane with id
                                                    intent = new Intent(context,
                                                            SeriesDetailsActivity.class);
                                                    intent.putExtra("id", textAd.getLink());
                                                    context.startActivity(intent);
                                                    break;
                                                case TASK:
                                                    // Open task activity
                                                    intent = new Intent(context,
                                                            TaskPageActivity.class);
                                                    context.startActivity(intent);
                                                    break;
                                                case SHARE:
                                                    // Share the app
                                                    StartBoyActivity.ShareApp(context);
                                                    break;
                                                case LOGIN:
                                                    // Open login activity screen
                                                    intent = new Intent(context,
                                                            LoginRegisterActivity.class);
                                                    context.startActivity(intent);
                                                    break;
                                                case BUY:
                                                    // Open buy activity screen
                                                    intent = new Intent(context, BuyActivity.class);
                                                    context.startActivity(intent);
                                                    break;
                                                default:
                                                    // Do nothing
                                                    break;
                                            }
                                        } catch (Exception ex) {
                                            // Failures such as ActivityNotFoundException, thrown
                                            // when no installed app can open the link, are printed
                                            // instead of crashing the click.
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                // Show the ad view
                                adContainer.setVisibility(View.VISIBLE);
                                // Clearing the container first means a repeated show call replaces
                                // the previous banner instead of stacking a second one.
                                adContainer.removeAllViews();
                                adContainer.addView(container, 0);
                            }
                        }
                    } catch (Exception ex) {
                        // Exceptions raised while building the banner are only printed, and the
                        // callback returns without showing anything further.
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions raised before the request is queued, such as those from the
            // preference reads.
            e.printStackTrace();
        }
    }

    /**
     * Builds one self-repeating runnable and stores it in animationTask before posting it, so the
     * innermost end action can repost the same object and clear can remove it; the early return
     * covers a call made when the views were never created.
     */
    private void animateMessage(String message) {
        if (messageView == null || container == null) {
            return;
        }

        // Keep a reference to the animation task to be able to cancel it
        animationTask = new Runnable() {
            // One cycle slides the banner up by its own height while fading it out over 350 ms,
            // jumps it below its resting place, sets the text, then slides it back to 0 while
            // fading it in over 350 ms; for a 60 px tall banner, translationY goes from 0 to -60
            // and then from +60 to 0.
            @Override
            public void run() {
                // Translate the container up and fade it out
                container.animate()
                        .translationY(-container.getHeight())
                        .alpha(0f)
                        .setDuration(350)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Reset translation and alpha
                                container.setTranslationY(container.getHeight());
                                container.setAlpha(0f);

                                // Change text
                                messageView.setText(message);

                                // Translate the container up and fade it in
                                container.animate()
                                        .translationY(0f)
                                        .alpha(1f)
                                        .setDuration(350)
                                        .withEndAction(new Runnable() {
                                            // Reposting the same runnable closes the loop, so each
                                            // cycle takes about 350 + 350 + 5000 = 5700 ms until
                                            // clear removes it.
                                            @Override
                                            public void run() {
                                                // Wait for 5 seconds and then animate again
                                                messageView.postDelayed(animationTask, 5000);
                                            }
                                        })
                                        .start();
                            }
                        })
                        .start();
            }
        };

        // Run the animation task
        messageView.postDelayed(animationTask, 0);
    }
}
