/*
 * Runs a sign-in screen that swaps login, sign-up, welcome and code-entry fragments in one
 * container, behind a two-image wallpaper slideshow with a slow zoom. A static Timer posts to a
 * main-thread Handler every ten seconds, and the Handler picks each next picture from the
 * slideState field. Each fragment reports back through the listener interfaces below, and those
 * callbacks choose the next fragment or start the profile fetch. A successful profile fetch stores
 * session values in PreferenceStore, marks the user as logged in, opens StartBoyActivity and
 * finishes this one; a network failure opens a retry dialog instead.
 */
package net.zalnera.pro.oauth;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import db.PreferenceStore;
import db.RandomUtil;
import db.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.zalnera.pro.R;
import net.zalnera.pro.model.oauth.Sex;
import net.zalnera.pro.model.user.User;
import net.zalnera.pro.view.start.StartBoyActivity;

import p0.g_2;
import p0.k_2;

import api.ApiClient;
import api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import login.CodeEntryFragment;
import login.LoginFragment;
import login.SignUpFragment;
import login.WelcomeFragment;

public class LoginBoyActivity extends BaseActivity implements SignUpFragment.SignUpListener, LoginFragment.LoginListener, CodeEntryFragment.CodeEntryListener, WelcomeFragment.WelcomeListener {
    public static boolean registrationStarted = false;
    /**
     * Static flags and values outlive any one instance of this activity; showNextScreen reads
     * phoneEntered and codeVerified to choose where to go after onContinue.
     */
    public static boolean phoneEntered = false;
    public static boolean codeVerified = false;
    /**
     * onContinue saves this static value, not any parameter, so it must be set before that
     * callback fires.
     */
    public static String phoneNumber = "";
    public static String countryCode = "";
    public static Sex selectedSex = Sex.UnSelected;
    public static String pendingName = "";
    /**
     * Static, so a new instance cancels a timer left running by an earlier one before it starts
     * its own.
     */
    private static Timer slideshowTimer;
    ImageView backgroundOneView;
    ImageView backgroundTwoView;
    ValueAnimator backgroundOneAnimator;
    ValueAnimator backgroundTwoAnimator;
    String[] wallpaperNames = {"wall01", "wall02", "wall03", "wall04", "wall05", "wall06"};
    /**
     * Runs during field initialization and depends on wallpaperNames being declared above it; if
     * the order were swapped, the method would hit a null array, catch the exception and return
     * null.
     */
    int[] wallpaperIndices = pickRandomWallpapers();
    private FrameLayout fragmentContainer;
    private PreferenceStore sessionStore;
    private RelativeLayout backgroundOneHolder;
    private RelativeLayout backgroundTwoHolder;
    /**
     * Set by the first timer tick; initBackgroundAnimation schedules the timer only while this is
     * still false.
     */
    private boolean wallpaperTimerFired = false;
    // -1: nothing shown yet; 1: next image goes to the second view; 2: next image goes to the first view
    private int slideState = -1;
    /**
     * The Handler is built without a Looper argument, so it binds to the thread that creates the
     * activity, the main thread; messages the Timer sends from its background thread are therefore
     * handled where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private final Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // slideState picks the step: -1 loads the first index into view one, 1 fills view
                // two, and 2 fades view two out and reloads view one, which returns the state to
                // 1. The slideshow thus alternates 1, 2, 1, 2 after the first tick.
                switch (slideState) {
                    // First tick only: slot 0 still holds a name index from pickRandomWallpapers,
                    // so it goes through getWallpaperId to become a drawable id.
                    case -1: {
                        k_2 builder = g_2.w(getApplicationContext());
                        builder.t(getWallpaperId(wallpaperIndices[0])).B().F()
                                .E(R.drawable.error_poster)
                                .k(backgroundOneView);
                        backgroundOneView.bringToFront();
                        slideState = 1;
                    }
                    break;

                    case 1: {
                        // pickOtherWallpaperId already returns a drawable resource id, so this
                        // slot is passed to the builder as is.
                        wallpaperIndices[1] = pickOtherWallpaperId(wallpaperIndices[0]);

                        k_2 builder = g_2.w(getApplicationContext());
                        builder.t(wallpaperIndices[1]).B().F()
                                .E(R.drawable.error_poster)
                                .k(backgroundTwoView);
                        backgroundTwoView.bringToFront();
                        slideState = 2;
                    }
                    break;

                    case 2: {
                        wallpaperIndices[0] = pickOtherWallpaperId(wallpaperIndices[1]);

                        // The fade to alpha 0 lasts 2000 ms, while the new image goes into view
                        // one, which is brought to the front.
                        backgroundTwoView.animate().alpha(0f).setDuration(2000);
                        k_2 builder = g_2.w(getApplicationContext());
                        builder.t(wallpaperIndices[0]).B().F()
                                .E(R.drawable.error_poster)
                                .k(backgroundOneView);
                        backgroundOneView.bringToFront();
                        slideState = 1;
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Finds the two background views, starts the slide timer and gives each view its own endless
     * zoom animator; it must run after setContentView, or the lookups return null.
     */
    private void initBackgroundAnimation() {
        try {
            if (slideshowTimer != null)
                slideshowTimer.cancel();
            slideshowTimer = new Timer();
            backgroundOneHolder = (RelativeLayout) findViewById(R.id.background_one_holder);
            backgroundTwoHolder = (RelativeLayout) findViewById(R.id.background_two_holder);
            backgroundOneView = (ImageView) findViewById(R.id.background_one);
            backgroundTwoView = (ImageView) findViewById(R.id.background_two);

            // First run after 10 ms, then every 10000 ms at a fixed rate, each run posting one
            // message to slideHandler.
            if (!wallpaperTimerFired)
                slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 10, 10000);
            backgroundOneAnimator = ValueAnimator.ofFloat(1.0f, 1.2f);
            backgroundOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // A CycleInterpolator with 0.5 cycles maps time t to sin(pi*t), which goes from 0 up
            // to 1 and back to 0, so the scale rises from 1.0 to 1.2 at mid-cycle (t = 0.5 gives
            // 1.0 + 0.2 * 1) and returns to 1.0. Values past 1.2 or below 1.0 never occur.
            backgroundOneAnimator.setInterpolator(new CycleInterpolator(0.5f));
            // Each view gets its own random period built from RandomUtil with bounds 25 and 50, in
            // seconds times 1000, so the two zooms drift out of step.
            backgroundOneAnimator.setDuration(RandomUtil.randomInt(25, 50) * 1000L);
            backgroundOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a boxed Float, and going through its string form
                    // yields the same number as a float.
                    final float progress = Float.parseFloat(animation.getAnimatedValue().toString());
                    backgroundOneView.setScaleX(progress);
                    backgroundOneView.setScaleY(progress);
                }
            });
            backgroundOneAnimator.start();

            // Same setup as the first animator, with a separate random duration.
            backgroundTwoAnimator = ValueAnimator.ofFloat(1.0f, 1.2f);
            backgroundTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
            backgroundTwoAnimator.setInterpolator(new CycleInterpolator(0.5f));
            backgroundTwoAnimator.setDuration(RandomUtil.randomInt(25, 50) * 1000L);
            backgroundTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float progress = Float.parseFloat(animation.getAnimatedValue().toString());
                    backgroundTwoView.setScaleX(progress);
                    backgroundTwoView.setScaleY(progress);
                }
            });
            backgroundTwoAnimator.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets content draw behind the status bar. Below Lollipop it does this with the
     * translucent-status flag; from Lollipop on it clears that flag and sets the status bar color
     * to transparent.
     */
    private void applyWindowFlags() {
        try {
            int apiVersion = Build.VERSION.SDK_INT;
            if (apiVersion < Build.VERSION_CODES.LOLLIPOP) {
                setTransparentStatusBar(true);
            }
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays the window out as if the status bar were
            // hidden, without hiding it.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (apiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                setTransparentStatusBar(false);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next step from the static flags. If no phone was entered it shows the welcome
     * fragment; otherwise both remaining branches end in fetchUserProfile, because proceedToMain
     * only calls it.
     */
    private void showNextScreen() {
        try {
            if (!LoginBoyActivity.phoneEntered) showWelcomeFragment();
            else if (!LoginBoyActivity.codeVerified) proceedToMain();
            else fetchUserProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws two wallpaper indices through RandomUtil with bounds 0 and length - 1; on a collision
     * it redraws up to length - 1 times (5 for six names) and keeps the first draw that differs.
     * If all redraws collide, both slots hold the same index.
     */
    private int[] pickRandomWallpapers() {
        try {
            int index1 = RandomUtil.randomInt(0, wallpaperNames.length - 1);
            int index2 = RandomUtil.randomInt(0, wallpaperNames.length - 1);
            if (index1 == index2) {
                for (int i = 0; i < wallpaperNames.length - 1; i++) {
                    int possibleIndex = RandomUtil.randomInt(0, wallpaperNames.length - 1);
                    if (possibleIndex != index1) {
                        index2 = possibleIndex;
                        break;
                    }
                }
            }
            return new int[]{index1, index2};
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Every show* method replaces the container content with a fresh fragment and a platform
     * fade-in/fade-out, so at most one of these fragments sits in the container.
     */
    private void showWelcomeFragment() {
        try {
            WelcomeFragment fragment = new WelcomeFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(fragmentContainer.getId(), fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoginFragment() {
        try {
            LoginFragment fragment = new LoginFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(fragmentContainer.getId(), fragment).commit();
            // Hides the keyboard the previous fragment may have left open.
            hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Another route into fetchUserProfile, used by showNextScreen and onCodeVerified.
     */
    private void proceedToMain() {
        fetchUserProfile();
    }

    private void showSignUpFragment() {
        try {
            SignUpFragment fragment = new SignUpFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(fragmentContainer.getId(), fragment).commit();
            hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the API for the current user without blocking. Only a successful response moves on:
     * four session values and login state "1" go to PreferenceStore, then StartBoyActivity starts
     * and this activity finishes. A failed call, or an exception while handling the response,
     * opens the retry dialog.
     */
    private void fetchUserProfile() {
        try {
            ApiClient client = new ApiClient(this);
            ApiService service = client.getRetrofit().create(ApiService.class);
            Call<User> call = service.getUser();
            call.enqueue(new Callback<User>() {
                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    // The message and code passed here are not shown; the dialog always uses its
                    // own fixed texts.
                    showNetworkErrorDialog(getResources().getString(R.string.s_desc_network_error), 21);
                }

                @Override
                public void onResponse(Call<User> call, Response<User> re) {
                    try {
                        if (re.isSuccessful()) {
                            // sessionStore is normally set in onCreate; it is created here again
                            // if it is still null.
                            if (sessionStore == null) sessionStore = new PreferenceStore(LoginBoyActivity.this);
                            sessionStore.setSp(re.body().getSp());
                            sessionStore.setExt(re.body().getExt());
                            sessionStore.setSch(re.body().getSch());
                            sessionStore.setFea(re.body().getFea());
                            // Login state is written last, after the four profile values.
                            sessionStore.setLoginState("1");
                            startActivity(new Intent(LoginBoyActivity.this, StartBoyActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNetworkErrorDialog(getResources().getString(R.string.s_desc_network_error), 21);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, and needs an Activity as context because of the cast below; a context that is not an
     * Activity throws, and the catch swallows it.
     */
    public static void hideKeyboard(Context ctx) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to close the keyboard from, so the
            // method returns without doing anything.
            View v = ((Activity) ctx).getCurrentFocus();
            if (v == null)
                return;
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces right-to-left layout on the whole window, installs the toolbar as the action bar,
     * then applies the window flags.
     */
    private void setupToolbar() {
        try {
            int apiVersion = Build.VERSION.SDK_INT;
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().E("");
            getSupportActionBar().y(false);
            getSupportActionBar().v(false);
            getSupportActionBar().x(false);
            getSupportActionBar().s(new ColorDrawable(Color.parseColor("#000000ff")));
            // applyWindowFlags sets the status bar to transparent on Lollipop and up, so the color
            // line after it must come second to win.
            applyWindowFlags();
            if(apiVersion >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(getResources().getColor(R.color.phone_register_blue_dark_background));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the fragment container and shows the login fragment only on a fresh start; after
     * recreation the fragment manager restores the fragment it already had, and adding one here
     * would replace it.
     */
    private void setupContent(Bundle savedInstanceState) {
        try {
            fragmentContainer = (FrameLayout) findViewById(R.id.frameLayout);
            if (savedInstanceState == null) {
                if (sessionStore == null)
                    sessionStore = new PreferenceStore(this);
                showLoginFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags and keeps the others;
     * setAttributes is needed to apply the change.
     */
    private void setTransparentStatusBar(boolean on) {
        try {
            Window w = getWindow();
            WindowManager.LayoutParams winParams = w.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // OR sets the bit; AND with its complement clears it.
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            w.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts its work with runOnUiThread, so callers on any thread can use it.
     */
    private void showNetworkErrorDialog(final String errorMsg, int responseCode) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LayoutInflater layoutInflater = LayoutInflater.from(LoginBoyActivity.this);
                        View promptView = layoutInflater.inflate(R.layout.emi_alert_dialog, null);
                        final AlertDialog builder = new AlertDialog.Builder(LoginBoyActivity.this).a();
                        builder.h(promptView);
                        TextView title = (TextView) promptView.findViewById(R.id.title);
                        final TextView desc = (TextView) promptView.findViewById(R.id.desc);
                        final TextView tryButton = (TextView) promptView.findViewById(R.id.button1);
                        final TextView laterButton = (TextView) promptView.findViewById(R.id.button2);
                        title.setText(getResources().getString(R.string.s_title_network_error));
                        desc.setText(getResources().getString(R.string.s_desc_server_error));
                        tryButton.setText(getResources().getString(R.string.s_action_try));
                        laterButton.setText(getResources().getString(R.string.s_action_later));
                        title.setVisibility(View.VISIBLE);
                        desc.setVisibility(View.VISIBLE);
                        tryButton.setVisibility(View.VISIBLE);
                        laterButton.setVisibility(View.VISIBLE);
                        // With cancel and outside-touch turned off, only the two buttons can close
                        // the dialog.
                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(false);
                        // Retry dismisses the dialog and runs fetchUserProfile again, which can
                        // lead back to this dialog if the call fails again.
                        tryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    builder.dismiss();
                                    fetchUserProfile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Later dismisses the dialog and finishes the activity, which also stops
                        // the slideshow timer through finish().
                        laterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    builder.dismiss();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a wallpaper name index (0 to 5) to its drawable resource id by name; getIdentifier
     * returns 0 when no drawable has that name.
     */
    public int getWallpaperId(final int index) {
        return getResources().getIdentifier(wallpaperNames[index], "drawable", getPackageName());
    }

    /**
     * Draws a random index and redraws up to length - 1 times while it equals indexD. It returns
     * the drawable resource id, not the index.
     */
    public int pickOtherWallpaperId(final int indexD) {
        int newIndex = RandomUtil.randomInt(0, wallpaperNames.length - 1);
        if (newIndex == indexD) {
            for (int i = 0; i < wallpaperNames.length - 1; i++) {
                int possibleIndex = RandomUtil.randomInt(0, wallpaperNames.length - 1);
                if (possibleIndex != indexD) {
                    newIndex = possibleIndex;
                    break;
                }
            }
        }
        return getResources().getIdentifier(wallpaperNames[newIndex], "drawable", getPackageName());
    }

    @Override
    public void onDismissKeyboard() {
        try {
            hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens LoginActivity with request code 109; onActivityResult turns its result into the login
     * or sign-up fragment.
     */
    @Override
    public void onOpenLogin() {
        try {
            startActivityForResult(new Intent(LoginBoyActivity.this, LoginActivity.class), 109);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path that finishes the activity cancels and purges the static timer and clears the
     * reference, so a later initBackgroundAnimation starts clean.
     */
    @Override
    public void finish() {
        try {
            if (slideshowTimer != null) {
                slideshowTimer.cancel();
                slideshowTimer.purge();
                slideshowTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Saves the static phoneNumber, not a parameter, before showNextScreen picks the destination.
     */
    @Override
    public void onContinue() {
        try {
            if (sessionStore == null)
                sessionStore = new PreferenceStore(this);
            sessionStore.savePhoneNumber(phoneNumber);
            showNextScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both parameters hide the static phoneNumber and countryCode fields, so neither static value
     * changes here.
     */
    @Override
    public void onPhoneSubmitted(final String phoneNumber, String... countryCode) {
        try {
            Fragment fragment = new CodeEntryFragment();
            final Bundle args = new Bundle();
            args.putString("phone", phoneNumber);
            try {
                // Empty varargs make countryCode[0] throw; the inner catch skips the country step,
                // and the code-entry fragment still opens with only the phone number. This needs
                // sessionStore to be set already, which onCreate does.
                if (StringUtils.isValid(countryCode[0])) {
                    sessionStore.setCountryVerified(true);
                    args.putString("cd", countryCode[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(fragmentContainer.getId(), fragment)
                    .commit();
            hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        try {
            hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 109 comes from onOpenLogin. OK shows the login fragment, CANCELED shows sign-up, and
     * any other result code does nothing. Request 110 starts the profile fetch whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 109) {
                if (resultCode == RESULT_OK) {
                    showLoginFragment();
                }
                if (resultCode == RESULT_CANCELED) {
                    showSignUpFragment();
                }
            }
            if (requestCode == 110) {
                fetchUserProfile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    /**
     * Order matters: the layout must be inflated before setupToolbar and initBackgroundAnimation
     * look up their views, and sessionStore must exist before fragment callbacks use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_boy);
        setupToolbar();
        sessionStore = new PreferenceStore(this);
        try {
            initBackgroundAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setupContent(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both zoom animators and drops any slide messages already queued by the timer, so no
     * slide step touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        if (backgroundOneAnimator != null) backgroundOneAnimator.cancel();
        if (backgroundTwoAnimator != null) backgroundTwoAnimator.cancel();
        slideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The received code is not used here; the activity moves on to the profile fetch.
     */
    @Override
    public void onCodeVerified(final String code) {
        try {
            proceedToMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onPhoneSubmitted but without a country code, so only the "phone" argument is passed.
     */
    @Override
    public void onShowCodeScreen(String phoneNumberWithCode) {
        try {
            Fragment fragment = new CodeEntryFragment();
            final Bundle args = new Bundle();
            args.putString("phone", phoneNumberWithCode);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(fragmentContainer.getId(), fragment)
                    .commit();
            hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowLoginScreen() {
        try {
            showLoginFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowSignUpScreen() {
        try {
            showSignUpFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's own background thread, so it only sets the flag and posts a message; the
     * view work happens in slideHandler.
     */
    private class SlideshowTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Once set, later calls to initBackgroundAnimation on this instance do not
                // schedule the task again.
                wallpaperTimerFired = true;
                slideHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
