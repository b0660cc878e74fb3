/*
 * Runs a sign-in screen with three routes to the same stored session: a one-time passcode sent to
 * a mobile number or email, a username with a password, and a Google ID token exchanged with the
 * app's server. Text watchers on the login, password and passcode fields sort what was typed and
 * rebind the one shared action button each time, so the button's click behavior depends on the
 * last watcher that fired. Network calls run through Retrofit callbacks, and each callback shows
 * or hides one shared loading dialog. A successful login stores the returned tokens in
 * Preferences, then relaunches the app and closes this task. A forgot-password branch and a
 * two-minute passcode timer rearrange the same views rather than opening other screens.
 */
package net.zalnera.pro.oauth;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Random;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.oauth.GoogleAccount;
import net.zalnera.pro.model.oauth.GoogleAccountResponse;
import net.zalnera.pro.model.oauth.LoginAccountModel;
import net.zalnera.pro.model.oauth.LoginType;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.model.oauth.ResetPassword;
import net.zalnera.pro.model.oauth.ResponseAccountModel;
import net.zalnera.pro.model.oauth.UserName;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * There are two ways off this screen. A login success relaunches the package's launch activity and
 * calls finishAffinity. Cancelling or finishing a password reset instead finishes this activity
 * and starts it again from its own intent, which rebuilds every view and field from scratch.
 */
public class LoginRegisterActivity extends AppCompatActivity {
    /**
     * The field is static, so its value outlives any one instance, including the restarts this
     * activity performs on itself. The login watcher rewrites it on every keystroke, choosing
     * Mobile, Email, Username or NotSet.
     */
    public static LoginType loginType = LoginType.NotSet;
    private EditText loginInput, passwordInput, passcodeInput, timerInput, repeatPasswordInput, newPasswordInput;
    private TextView actionButton, retryButton, supportButton, forgotPasswordButton, cancelForgotPasswordButton, restPasswordButton;
    private RestApiController restApiController;
    /**
     * Both services are built from the same RestApiController in initViews. apiService comes from
     * makeRequest() and carries the passcode, Google, forgot-password and reset calls.
     * tokenApiService comes from token() and carries only the password-grant login.
     */
    private IApiService apiService, tokenApiService;
    private Preferences preferences;
    Typeface iranSansTypeface, openSansBoldTypeface;
    private RelativeLayout passcodeLayout;
    private ProgressBar progressBar;
    /**
     * Created once in initViews with a 120-second span; showPasscodeStep starts it, and onDestroy
     * cancels it and clears the reference.
     */
    private CountDownTimer countDownTimer;
    /**
     * One dialog serves every request: loading(true) shows it and loading(false) dismisses it, so
     * each callback path has to call loading(false) or the spinner stays up. The dialog is
     * cancelable, so the user can also tap outside to drop it while a call is still running.
     */
    private AlertDialog alertDialog;
    private LayoutInflater layoutInflater;
    private View dialogView;
    private ImageView backgroundImageView;
    private View backgroundOverlay;
    /**
     * Starts empty and is replaced in initViews by a JSON string array read from Preferences;
     * setupBackgroundImage picks one entry at random.
     */
    private String[] wallpapers = {};

    // Google Sign-In One Tap Variables
    private GoogleSignInClient googleSignInClient;
    /**
     * signInClient and signInRequest drive the One Tap path, which uses request code 2379.
     * googleSignInClient drives the legacy intent path, which uses request code 2380 and is tried
     * whenever One Tap cannot start.
     */
    private SignInClient signInClient;
    private BeginSignInRequest signInRequest;

    /**
     * Passed as the server client ID to both the One Tap ID-token options and the legacy
     * requestIdToken call, so both paths ask for tokens for the same client.
     */
    private final String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Set when the forgot-password request is sent, so that the passcode watcher stops showing the
     * action button; in reset mode the reset button takes over that role. Only that request's
     * failure callback clears it again, and restarting the activity brings it back to false.
     */
    private boolean forgotPasswordPending = false;
    private boolean visibleFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EdgeToEdge.enable(this);
            setContentView(R.layout.activity_login_register);

            // initViews has to run first, because it creates the preferences, the API services,
            // the loading dialog and the wallpaper list that every later step reads. It wraps any
            // failure in a RuntimeException, which the catch below receives, so the steps after it
            // are then skipped.
            initViews();
            // The background image and its zoom loop are set up only in portrait; in landscape the
            // image view is left as the layout defines it.
            if (isPortrait()) {
                setupBackgroundImage();
            }
            setupGoogleSignIn();
            setupTextWatchers();

        } catch (Exception ex) {
            // A setup failure is only printed, so the activity stays open instead of crashing,
            // with whatever parts were wired before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Reads the current configuration's orientation. If it cannot be read, the method reports
     * portrait, so the background is still attempted.
     */
    private boolean isPortrait() {
        try {
            int orientation = getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            Log.e("emi", "isPortrait error", e);
            return true;
        }
    }

    /**
     * Loads a randomly chosen wallpaper into the background view and then schedules the zoom loop.
     * Any error is logged and leaves the screen without a background.
     */
    private void setupBackgroundImage() {
        try {
            Random random = new Random();
            // The URL is the stored image base, then "wallpaper/", then a random entry; for
            // example, base "B/" and entry "w1.jpg" give "B/wallpaper/w1.jpg". An empty array
            // makes nextInt(0) throw, and a null array throws on length. Either way the catch
            // below logs it and no zoom is scheduled.
            String backgroundUrl = preferences.getImageUrl() + "wallpaper/" + wallpapers[random.nextInt(wallpapers.length)];
            Log.d("emi", "Loading background image: " + backgroundUrl);

            GlideMi.getInstance().load(this, backgroundUrl, backgroundImageView,
                    R.drawable.placeholder_poster, R.drawable.placeholder_poster, null, false);

            // Posted to the main looper with a 500 ms delay, so the zoom loop begins only after
            // onCreate has returned.
            new Handler(Looper.getMainLooper()).postDelayed(this::startZoomAnimation, 500);
        } catch (Exception e) {
            Log.e("emi", "setupBackgroundImage error", e);
        }
    }

    /**
     * Prepares both Google paths up front, so that a tap on the Google button can go straight to
     * One Tap and drop to the legacy intent without further setup.
     */
    private void setupGoogleSignIn() {
        try {
            signInClient = Identity.getSignInClient(this);

            // One Tap asks for either a saved password or a Google ID token. Tokens are limited to
            // accounts that have already authorized this client, and auto-select lets a single
            // matching account be used without a tap. Passwords are allowed in the request, but
            // onActivityResult reads only the ID token.
            signInRequest = BeginSignInRequest.builder()
                    .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                            .setSupported(true)
                            .build())
                    .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                            .setSupported(true)
                            .setServerClientId(serverClientId)
                            .setFilterByAuthorizedAccounts(true)
                            .build())
                    .setAutoSelectEnabled(true)
                    .build();

            // The legacy options ask for an ID token for the same server client, plus email and
            // profile. Only the ID token is read back in onActivityResult.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .requestProfile()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);

            // The button is optional. If the layout has no googleSignInButton, setup still
            // completes, but Google sign-in has no entry point on this screen.
            LinearLayout googleSignInButton = findViewById(R.id.googleSignInButton);
            if (googleSignInButton != null) {
                googleSignInButton.setOnClickListener(v -> signInWithGoogle());
            }

            Log.d("emi", "Google One Tap Sign-In setup completed");
        } catch (Exception e) {
            Log.e("emi", "setupGoogleSignIn error", e);
        }
    }

    /**
     * Shows the loading dialog first and leaves it up through the fallback. It is dismissed only
     * by signInWithGoogleLegacy's failure branch, by onActivityResult, or by the server-login
     * callbacks.
     */
    private void signInWithGoogle() {
        try {
            loading(true);
            Log.d("emi", "Starting Google One Tap Sign-In");

            // The listeners are registered with this activity, so the Tasks API removes them when
            // the activity stops, and a late result is then not delivered.
            signInClient.beginSignIn(signInRequest)
                    .addOnSuccessListener(this, result -> {
                        try {
                            Log.d("emi", "One Tap beginSignIn success");
                            // Starts the One Tap UI with request code 2379, which onActivityResult
                            // matches. If the intent sender cannot be started, control drops to
                            // the legacy path.
                            startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(),
                                    2379, null, 0, 0, 0);
                        } catch (Exception e) {
                            Log.e("emi", "Couldn't start One Tap UI", e);
                            // Fallback to legacy
                            signInWithGoogleLegacy();
                        }
                    })
                    .addOnFailureListener(this, e -> {
                        // Any beginSignIn failure, such as no previously authorized account
                        // passing the filter, falls through to the legacy account chooser.
                        Log.e("emi", "One Tap beginSignIn failed", e);
                        // Fallback to legacy
                        signInWithGoogleLegacy();
                    });

        } catch (Exception e) {
            Log.e("emi", "signInWithGoogle error", e);
            e.printStackTrace();
            // An exception thrown while setting up the One Tap call also falls back to the legacy
            // path.
            signInWithGoogleLegacy();
        }
    }

    /**
     * Launches the legacy account chooser with request code 2380. If launching throws, no result
     * will ever arrive, so the dialog is dismissed here and the user is asked to sign in by hand.
     */
    private void signInWithGoogleLegacy() {
        try {
            Log.d("emi", "Starting Legacy Google Sign-In");
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 2380);
        } catch (Exception e) {
            loading(false);
            Log.e("emi", "signInWithGoogleLegacy error", e);
            showToast("e1-خطا در لاگین با گوگل، لطفا به صورت دستی وارد شوید");
        }
    }

    /**
     * Both result branches of onActivityResult funnel here with a non-null token. This method only
     * forwards it to the server and keeps the loading state right if that throws.
     */
    private void handleGoogleSignIn(String idToken) {
        try {
            Log.d("emi", "Google Sign-In Success");
            submitGoogleLogin(idToken);
        } catch (Exception e) {
            loading(false);
            Log.e("emi", "handleGoogleSignIn error", e);
            e.printStackTrace();
            showToast("خطا در پردازش اطلاعات اکانت");
        }
    }

    /**
     * Exchanges the Google ID token for this app's own session. The server receives only the token
     * wrapped in GoogleAccount, and the access token, refresh token, user name and expiry come
     * back in its reply.
     */
    private void submitGoogleLogin(String idToken) {
        try {
            Log.d("emi", "submitGoogleLogin");
            // Without an API service no request is sent, so the dialog that signInWithGoogle
            // showed is dismissed before returning.
            if (apiService == null) {
                loading(false);
                return;
            }

            GoogleAccount account = new GoogleAccount(idToken);

            Call<GoogleAccountResponse> mcall = apiService.GoogleLogin(account);
            // Retrofit on Android delivers these callbacks on the main thread, which lets them
            // touch views and toasts directly.
            mcall.enqueue(new Callback<GoogleAccountResponse>() {
                @Override
                public void onResponse(@NonNull Call<GoogleAccountResponse> call, @NonNull Response<GoogleAccountResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The four session fields are saved and forceCommit is called before
                            // the restart below, so the relaunched app starts after the save was
                            // requested.
                            preferences.setAccess_token(response.body().getAccessToken());
                            preferences.setRefresh_token(response.body().getRefreshToken());
                            preferences.setUsername(response.body().getUserName());
                            preferences.setExpireSecond(response.body().getExpiresIn());
                            preferences.forceCommit();

                            Toast.makeText(LoginRegisterActivity.this, "اپلیکیشن در حال راه‌اندازی مجدد است...", Toast.LENGTH_LONG).show();
                            // Relaunches the package's launch activity. NEW_TASK with CLEAR_TOP,
                            // together with finishAffinity, closes this activity and those below
                            // it in the task, so no screen from the signed-out state stays on the
                            // back stack.
                            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mStartActivity);
                            finishAffinity();
                        } else {
                            showToast("err_g_234: " + response.body().getMessage());
                            loading(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("err_g_235: " + e.getMessage());
                        loading(false);
                    }
                }

                @Override
                public void onFailure(Call<GoogleAccountResponse> call, Throwable t) {
                    try {
                        // A network failure dismisses the dialog and shows the throwable's
                        // message. The err_g codes tell apart the four points where the Google
                        // exchange can stop.
                        loading(false);
                        showToast("err_g_236: " + t.getMessage());
                    } catch (Exception e) { }
                }
            });
        } catch (Exception e) {
            loading(false);
            showToast("err_g_237: " + e.getMessage());
        }
    }

    /**
     * Installs three watchers, one each on the login, password and passcode fields. Each converts
     * Persian digits and, depending on state, rebinds actionButton; because they share that
     * button, a click does whatever the watcher that fired last set. A failure while adding a
     * listener is rethrown as a RuntimeException, which onCreate catches.
     */
    private void setupTextWatchers() {
        try {
            loginInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String input = s.toString();
                        // Persian digits are rewritten to ASCII so the validators below see one
                        // digit form. The listener is removed around setText because setText fires
                        // onTextChanged again and would re-enter this watcher. The caret is then
                        // moved to the end, since setText puts it at the start.
                        String convertedInput = TextValidation.convertPersianDigitsToEnglish(input);
                        if (!input.equals(convertedInput)) {
                            loginInput.removeTextChangedListener(this);
                            loginInput.setText(convertedInput);
                            loginInput.setSelection(convertedInput.length());
                            loginInput.addTextChangedListener(this);
                        }
                        // The checks run in this order, so text that would pass several validators
                        // takes the first match: mobile, then email, then username. Anything else
                        // becomes NotSet, which hides both the password field and the action
                        // button.
                        if (TextValidation.mobileNumberValidation(convertedInput)) {
                            loginType = LoginType.Mobile;
                        } else if (TextValidation.emailNewValidation(convertedInput)) {
                            loginType = LoginType.Email;
                        } else if (TextValidation.usernameNewValidation(convertedInput)) {
                            loginType = LoginType.Username;
                        } else {
                            loginType = LoginType.NotSet;
                        }
                        // Only Username shows the password field and the forgot button. Email and
                        // mobile logins go through a passcode, so a typed password would not be
                        // used on those routes.
                        if (loginType == LoginType.Username) {
                            passwordInput.setVisibility(VISIBLE);
                            forgotPasswordButton.setVisibility(VISIBLE);
                        } else {
                            passwordInput.setVisibility(GONE);
                            forgotPasswordButton.setVisibility(GONE);
                        }
                        // For mobile or email, the action button asks the server for a passcode.
                        // The field is locked while the request runs, and ValidateOrSendCode
                        // unlocks it again when the server refuses. For Username the button is
                        // hidden, and the password watcher shows and binds it once the password is
                        // valid.
                        if (loginType == LoginType.Email || loginType == LoginType.Mobile) {
                            actionButton.setVisibility(VISIBLE);
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        LoginAccountModel loginAccountModel = new LoginAccountModel();
                                        loginAccountModel.setLogin(loginInput.getText().toString());
                                        loginInput.setEnabled(false);
                                        ValidateOrSendCode(loginAccountModel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        if (loginType == LoginType.NotSet || loginType == LoginType.Username) {
                            actionButton.setVisibility(GONE);
                        }
                        if (loginType == LoginType.Username) {
                            // Setting the password field to its own text fires the password
                            // watcher again. Since the action button was just hidden for Username,
                            // this lets an already valid password show the button again and bind
                            // it to the password login.
                            passwordInput.setText(passwordInput.getText());
                        }
                        // Rebound on every keystroke. The handler reads the login field when
                        // clicked, so it uses the text as it stands at that moment. The button is
                        // visible only for Username input.
                        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    loading(true);
                                    // Set before the request is sent, so the passcode watcher
                                    // keeps the action button hidden once the reset fields appear.
                                    forgotPasswordPending = true;
                                    UserName userNameModel = new UserName();
                                    userNameModel.setUserName(loginInput.getText().toString());
                                    // The forgot-password request carries only the user name typed
                                    // in the login field.
                                    Call<ResponseAccountModel> call = apiService.ForgotPassword(userNameModel);
                                    call.enqueue(new Callback<ResponseAccountModel>() {
                                        @Override
                                        public void onResponse(@NonNull Call<ResponseAccountModel> call, @NonNull Response<ResponseAccountModel> response) {
                                            try {
                                                loading(false);
                                                if (response.isSuccessful()) {
                                                    // A 2xx reply still has to carry "Success" in its
                                                    // response field. Any other value shows the server's
                                                    // message and leaves the normal login fields in
                                                    // place.
                                                    if (response.body().getResponse().equals("Success")) {
                                                        Toast.makeText(LoginRegisterActivity.this, "کد یکبار مصرف برای شما (ایمیل / موبایل) ارسال شد", Toast.LENGTH_LONG).show();
                                                        // Switches the same screen into reset mode. The
                                                        // login, password, forgot and action controls are
                                                        // hidden, and the passcode, new-password,
                                                        // repeat-password, reset and cancel controls appear.
                                                        // The hidden login field keeps its text, and the
                                                        // reset request reads it as the user name.
                                                        forgotPasswordButton.setVisibility(GONE);
                                                        loginInput.setVisibility(GONE);
                                                        passwordInput.setVisibility(GONE);
                                                        passcodeLayout.setVisibility(VISIBLE);
                                                        newPasswordInput.setVisibility(VISIBLE);
                                                        repeatPasswordInput.setVisibility(VISIBLE);
                                                        actionButton.setVisibility(GONE);
                                                        restPasswordButton.setVisibility(VISIBLE);
                                                        cancelForgotPasswordButton.setVisibility(VISIBLE);
                                                        cancelForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    // Cancelling restarts this activity from its own
                                                                    // intent, which drops reset mode and clears every
                                                                    // field.
                                                                    finish();
                                                                    startActivity(getIntent());
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        restPasswordButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    // Two checks gate the reset request. The new
                                                                    // password must pass passwordNewValidation, with no
                                                                    // message if it fails, and both password fields must
                                                                    // match, with a toast if they do not.
                                                                    if (TextValidation.passwordNewValidation(newPasswordInput.getText().toString())) {
                                                                        if (newPasswordInput.getText().toString().equals(repeatPasswordInput.getText().toString())) {
                                                                            loading(true);
                                                                            ResetPassword resetPassword = new ResetPassword();
                                                                            // The request carries the passcode the user typed,
                                                                            // the new password twice and the user name from the
                                                                            // hidden login field.
                                                                            resetPassword.setCode(passcodeInput.getText().toString());
                                                                            resetPassword.setPassword(newPasswordInput.getText().toString());
                                                                            resetPassword.setConfirmPassword(repeatPasswordInput.getText().toString());
                                                                            resetPassword.setUserName(loginInput.getText().toString());
                                                                            Call<ResponseAccountModel> call = apiService.ResetPassword(resetPassword);
                                                                            call.enqueue(new Callback<ResponseAccountModel>() {
                                                                                @Override
                                                                                public void onResponse(@NonNull Call<ResponseAccountModel> call, @NonNull Response<ResponseAccountModel> response) {
                                                                                    try {
                                                                                        loading(false);
                                                                                        if (response.isSuccessful()) {
                                                                                            if (response.body().getResponse().equals("Success")) {
                                                                                                Toast.makeText(LoginRegisterActivity.this, "پسوورد شما با موفقیت تغییر یافت. تمام دستگاه های متصل به این اکانت باید مجددا لاگین کنند.", Toast.LENGTH_LONG).show();
                                                                                                // A successful reset restarts this activity, so the
                                                                                                // user returns to the first step and signs in with
                                                                                                // the new password.
                                                                                                finish();
                                                                                                startActivity(getIntent());
                                                                                            } else {
                                                                                                // A refusal keeps reset mode open and shows the
                                                                                                // server's message, so the user can correct the code
                                                                                                // or password and press reset again.
                                                                                                Toast.makeText(LoginRegisterActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(@NonNull Call<ResponseAccountModel> call, @NonNull Throwable t) {
                                                                                    // A network failure only dismisses the dialog; the
                                                                                    // reset fields stay on screen for another try.
                                                                                    loading(false);
                                                                                }
                                                                            });
                                                                        } else {
                                                                            Toast.makeText(LoginRegisterActivity.this, "رمز عبور جدید و تکرار رمز عبور باید با هم برابر باشند", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(LoginRegisterActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<ResponseAccountModel> call, @NonNull Throwable t) {
                                            // Clearing the flag here lets the passcode watcher
                                            // show the action button again after a failed request.
                                            loading(false);
                                            forgotPasswordPending = false;
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        try {
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Validation runs on the raw text, before the digit conversion below. An
                    // invalid password returns at once and leaves the action button as the login
                    // watcher set it.
                    if (!TextValidation.passwordNewValidation(s.toString())) return;
                    try {
                        String input = s.toString();
                        String convertedInput = TextValidation.convertPersianDigitsToEnglish(input);
                        // Uses the same remove, set and restore sequence as the login watcher, for
                        // the same reason.
                        if (!input.equals(convertedInput)) {
                            passwordInput.removeTextChangedListener(this);
                            passwordInput.setText(convertedInput);
                            passwordInput.setSelection(convertedInput.length());
                            passwordInput.addTextChangedListener(this);
                        }
                        // Once the password is valid, the action button sends the login plus the
                        // password to ValidateOrSendCode. For a username, that path ends in
                        // loginWithPassword when the server answers Success.
                        actionButton.setVisibility(VISIBLE);
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    LoginAccountModel loginAccountModel = new LoginAccountModel();
                                    loginAccountModel.setLogin(loginInput.getText().toString());
                                    loginAccountModel.setPassword(passwordInput.getText().toString());
                                    ValidateOrSendCode(loginAccountModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        try {
            passcodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String input = s.toString();
                        String convertedInput = TextValidation.convertPersianDigitsToEnglish(input);
                        if (!input.equals(convertedInput)) {
                            passcodeInput.removeTextChangedListener(this);
                            passcodeInput.setText(convertedInput);
                            passcodeInput.setSelection(convertedInput.length());
                            passcodeInput.addTextChangedListener(this);
                        }
                        // The button appears only after five or more characters and only outside
                        // reset mode. Deleting characters afterwards does not hide it again.
                        if (s.length() >= 5 && !forgotPasswordPending) {
                            actionButton.setVisibility(VISIBLE);
                        }
                        // The button is bound on every change, even in reset mode, where it stays
                        // hidden and the binding has no effect.
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The passcode is sent as the password in the password grant,
                                    // so one loginWithPassword call serves both the passcode route
                                    // and the username route. Nothing happens if
                                    // passcodeNewValidation rejects the text.
                                    if (TextValidation.passcodeNewValidation(passcodeInput.getText().toString())) {
                                        loading(true);
                                        LoginAccountModel loginAccountModel = new LoginAccountModel();
                                        loginAccountModel.setLogin(loginInput.getText().toString());
                                        loginAccountModel.setPassword(passcodeInput.getText().toString());
                                        loginWithPassword(loginAccountModel);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * One server call serves two purposes. For a mobile number or email it asks the server to send
     * a passcode; for a username with a password it checks the pair before tokens are requested.
     * When the reply arrives, the branch is chosen again from the login text rather than from
     * loginType.
     */
    private void ValidateOrSendCode(LoginAccountModel ValModel) {
        try {
            Log.d("emi", "ValidateOrSendCode: " + ValModel.getLogin());
            loading(true);
            if (apiService == null) return;
            Call<ResponseAccountModel> mcall = apiService.ValidateORSendPassCode(ValModel);
            mcall.enqueue(new Callback<ResponseAccountModel>() {
                @Override
                public void onResponse(@NonNull Call<ResponseAccountModel> call, @NonNull Response<ResponseAccountModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().getResponse().equals("Success")) {
                                // A login that passes neither the mobile nor the email check skips
                                // the passcode step and goes straight to the token request with
                                // the same model.
                                if (TextValidation.mobileNumberValidation(ValModel.getLogin()) || TextValidation.emailNewValidation(ValModel.getLogin())) {
                                    showPasscodeStep();
                                } else {
                                    // For a username, the reply only confirms the pair. The same
                                    // model, holding the login and the password, is then exchanged
                                    // for tokens.
                                    loginWithPassword(ValModel);
                                }
                            } else {
                                loading(false);
                                if (TextValidation.mobileNumberValidation(ValModel.getLogin()) || TextValidation.emailNewValidation(ValModel.getLogin())) {
                                    // Only mobile and email logins locked the field before this
                                    // call, so only they are unlocked here; a refused username was
                                    // never locked.
                                    loginInput.setEnabled(true);
                                }
                                showToast("A1: " + response.body().getMessage());
                            }
                        } else {
                            loading(false);
                            // A non-2xx reply shows only its HTTP status code after the A2 prefix.
                            // The prefixes A1 to A4 tell the four failure points apart.
                            showToast("A2: " + response.code());
                        }
                    } catch (Exception ex) {
                        loading(false);
                        showToast("A3: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseAccountModel> call, Throwable t) {
                    try {
                        loading(false);
                        showToast("A4: " + t.getMessage());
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
     * Requests tokens from the token service with grant type "password", the login and the
     * password or passcode, plus two more values returned by Angry.decrypt with Angry.candy
     * arguments. Success stores the session and restarts the app the same way as the Google path.
     */
    private void loginWithPassword(LoginAccountModel ValModel) {
        try {
            if (apiService == null) return;
            Angry angry = new Angry();
            Call<OauthAccountModel> mcall = tokenApiService.login(
                    "password",
                    ValModel.getLogin(), ValModel.getPassword(),
                    angry.decrypt("LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH", Angry.candy(12, 16)),
                    angry.decrypt("B+GZzH4Blsm3W2Nwuug/bn7+e5xaPjQGIj+d+pSI7ywgM8bO5Mze9feDXOy/Ush4", Angry.candy(12, 17)));
            mcall.enqueue(new Callback<OauthAccountModel>() {
                @Override
                public void onResponse(@NonNull Call<OauthAccountModel> call, @NonNull Response<OauthAccountModel> response) {
                    try {
                        // Every non-2xx reply, whatever its cause, is reported under prefix B1 as
                        // a wrongly entered code or password.
                        if (response.isSuccessful()) {
                            preferences.setAccess_token(response.body().getAccess_token());
                            preferences.setRefresh_token(response.body().getRefresh_token());
                            preferences.setUsername(response.body().getUserName());
                            preferences.setExpireSecond(response.body().getExpires_in());
                            preferences.forceCommit();

                            Toast.makeText(LoginRegisterActivity.this, "اپلیکیشن در حال راه‌اندازی مجدد است...", Toast.LENGTH_LONG).show();
                            // Performs the same full-app restart as the Google login, so both
                            // routes leave the user in the same state.
                            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mStartActivity);
                            finishAffinity();
                        } else {
                            loading(false);
                            showToast("B1: کد/رمز اشتباه وارد شده است.");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loading(false);
                        showToast("B2: " + ex.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<OauthAccountModel> call, @NonNull Throwable t) {
                    try {
                        loading(false);
                        showToast("B3: " + t.getMessage());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the action button until the passcode watcher sees five characters, and starts the
     * 120-second window for entering the code. The timer is created in initViews, so this step
     * relies on initViews having completed.
     */
    private void showPasscodeStep() {
        try {
            loading(false);
            passcodeLayout.setVisibility(VISIBLE);
            actionButton.setVisibility(GONE);
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates every collaborator and view reference, then builds the loading dialog, the countdown
     * timer and the support link, and finally reads the wallpaper list. Any failure is rethrown as
     * a RuntimeException for onCreate to catch, so the steps after it are skipped.
     */
    private void initViews() {
        try {
            // Preferences and both API services are created before any view wiring, since the
            // watchers, the timer and the dialog handlers all read them.
            preferences = new Preferences(this);
            restApiController = new RestApiController(this);
            apiService = restApiController.makeRequest().create(IApiService.class);
            tokenApiService = restApiController.token().create(IApiService.class);
            loginInput = findViewById(R.id.loginInput);
            passwordInput = findViewById(R.id.passwordInput);
            passcodeInput = findViewById(R.id.passcodeInput);
            passcodeLayout = findViewById(R.id.passcodeLayout);
            timerInput = findViewById(R.id.timerInput);
            actionButton = findViewById(R.id.button);
            retryButton = findViewById(R.id.retryButton);
            supportButton = findViewById(R.id.supportButton);
            forgotPasswordButton = findViewById(R.id.forgotPasswordButton);
            cancelForgotPasswordButton = findViewById(R.id.cancelForgotPasswordButton);
            repeatPasswordInput = findViewById(R.id.repeatPasswordInput);
            newPasswordInput = findViewById(R.id.newPasswordInput);
            restPasswordButton = findViewById(R.id.restPasswordButton);
            // The fonts come from the assets folder: ProximaNova goes on every input field and
            // IranSans on the action button.
            iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            openSansBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/opensansbold.ttf");
            Typeface proximaNovaTypeface = Typeface.createFromAsset(getAssets(), "fonts/ProximaNovaRegular.ttf");
            loginInput.setTypeface(proximaNovaTypeface);
            passwordInput.setTypeface(proximaNovaTypeface);
            passcodeInput.setTypeface(proximaNovaTypeface);
            repeatPasswordInput.setTypeface(proximaNovaTypeface);
            newPasswordInput.setTypeface(proximaNovaTypeface);
            actionButton.setTypeface(iranSansTypeface);
            SpannableString hint = new SpannableString("اینجا تایپ کنید");
            // The hint is drawn at 60% of the field's text size across its whole length.
            hint.setSpan(new RelativeSizeSpan(0.6f), 0, hint.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            loginInput.setHint(hint);
            backgroundImageView = findViewById(R.id.backgroundImageView);
            backgroundOverlay = findViewById(R.id.backgroundOverlay);
            layoutInflater = LayoutInflater.from(this);
            // The loading dialog is inflated once from emi_alert_dialog with its progress bar
            // visible, and loading() only shows and hides this one instance.
            dialogView = layoutInflater.inflate(R.layout.emi_alert_dialog, null);
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setView(dialogView);
            progressBar = dialogView.findViewById(R.id.loading);
            progressBar.setVisibility(VISIBLE);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            // The timer field is disabled, so it serves only as a countdown display the user
            // cannot edit.
            timerInput.setEnabled(false);
            // Any stored user name other than the "notSet" marker is shown in a toast as the
            // previous login.
            if (!preferences.getUsername().equals("notSet")) {
                Toast.makeText(this, "لاگین قبلی شما با " + preferences.getUsername() + " بوده است", Toast.LENGTH_LONG).show();
            }
            // The timer runs for 120_000 ms and ticks every 1000 ms.
            countDownTimer = new CountDownTimer(120_000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        Log.d("emi", "onTick: " + millisUntilFinished);
                        // Each tick writes the whole seconds left; for example, 119_400 ms shows
                        // "119" because integer division drops the fraction.
                        timerInput.setText(String.valueOf(millisUntilFinished / 1000));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                // When time runs out, the screen returns to the first step. The passcode and
                // password are cleared and hidden, the login field is unlocked, and the action
                // button is rebound to request a new code, but only for a login that still
                // validates as email or mobile.
                @Override
                public void onFinish() {
                    try {
                        retryButton.setVisibility(GONE);
                        showToast("مدت زمان وارد کردن کد یکبار مصرف به پایان رسید. مجددا تلاش کنید");
                        passcodeInput.setText("");
                        passwordInput.setText("");
                        passcodeLayout.setVisibility(GONE);
                        passwordInput.setVisibility(GONE);
                        loginInput.setEnabled(true);
                        actionButton.setEnabled(true);
                        actionButton.setVisibility(VISIBLE);
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (TextValidation.emailNewValidation(loginInput.getText().toString()) || TextValidation.mobileNumberValidation(loginInput.getText().toString())) {
                                        LoginAccountModel loginAccountModel = new LoginAccountModel();
                                        loginAccountModel.setLogin(loginInput.getText().toString());
                                        loginInput.setEnabled(false);
                                        ValidateOrSendCode(loginAccountModel);
                                    }
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    } catch (Resources.NotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            supportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the URL stored in Preferences with "?src=android_login" appended,
                        // in whatever app handles ACTION_VIEW for it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getGo() + "?src=android_login"));
                        LoginRegisterActivity.this.startActivity(browserIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            Gson gson = new Gson();
            Type listType = new TypeToken<String[]>() {}.getType();
            // The wallpaper list is parsed from a JSON string array in Preferences; a value such
            // as ["a.jpg","b.jpg"] gives two entries to pick from.
            wallpapers = gson.fromJson(preferences.getWallpaper(), listType);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Dismissing a dialog that is not showing does nothing, and showing one that is already up
     * keeps it as it is, so callers need not track its state. Any exception, such as one raised
     * while the activity is finishing, is printed and ignored.
     */
    public void loading(boolean state) {
        try {
            if (state) {
                alertDialog.show();
            } else {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message uses LENGTH_LONG. A failure to show it is printed and ignored, so a toast can
     * never break the caller's flow.
     */
    private void showToast(String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zoom-in half of a ping-pong that ends with the screen. It scales from 1.0 to a random target
     * over 10 seconds, then zooms back out, which in turn starts a new zoom in. The target lies in
     * [1.0, 1.2); for example, nextFloat 0.5 gives 1.1.
     */
    private void startZoomAnimation() {
        try {
            Random random = new Random();
            float targetScale = 1.0f + (0.2f * random.nextFloat());
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(backgroundImageView, "scaleX", 1.0f, targetScale);
            scaleX.setDuration(10000);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(backgroundImageView, "scaleY", 1.0f, targetScale);
            scaleY.setDuration(10000);
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    Log.d("emi", "Zoom animation started");
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The isDestroyed check is what ends the ping-pong: after the activity is
                    // destroyed, the half that finishes next does not start another.
                    if (!isDestroyed()) startZoomOutAnimation();
                }
                @Override
                public void onAnimationCancel(Animator animator) {}
                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            animatorSet.start();
        } catch (Exception e) {
            Log.e("emi", "startZoomAnimation error", e);
        }
    }

    /**
     * Second half of the background loop. It scales both axes back to 1.0 over the same ten
     * seconds with the same easing, then hands control back to the zoom-in.
     */
    private void startZoomOutAnimation() {
        try {
            Random random = new Random();
            // Starts from wherever the zoom-in stopped, read from scaleX because both axes were
            // given the same target; for example, 1.13 returns to 1.0.
            float currentScale = backgroundImageView.getScaleX();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(backgroundImageView, "scaleX", currentScale, 1.0f);
            scaleX.setDuration(10000);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(backgroundImageView, "scaleY", currentScale, 1.0f);
            scaleY.setDuration(10000);
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Each new zoom-in draws a new random target, so the depth of the zoom changes
                    // from cycle to cycle.
                    if (!isDestroyed()) startZoomAnimation();
                }
                @Override
                public void onAnimationCancel(Animator animator) {}
                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            animatorSet.start();
        } catch (Exception e) {
            Log.e("emi", "startZoomOutAnimation error", e);
        }
    }

    /**
     * Request code 2379 belongs to the One Tap launch in signInWithGoogle, and 2380 to the legacy
     * intent. Each handled outcome below either forwards a token or calls loading(false), because
     * signInWithGoogle left the dialog showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2379) {
            // One Tap Sign-In result
            try {
                // getSignInCredentialFromIntent throws ApiException when the One Tap sheet is
                // closed or no credential comes back. The generic catch turns that into the e3
                // toast.
                SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
                String idToken = credential.getGoogleIdToken();
                // A credential chosen from saved passwords carries no ID token, since the request
                // also allowed passwords, and ends in the e2 toast.
                if (idToken != null) {
                    handleGoogleSignIn(idToken);
                } else {
                    loading(false);
                    showToast("e2-خطا در لاگین با گوگل، لطفا به صورت دستی وارد شوید");
                }
            } catch (Exception e) {
                loading(false);
                Log.e("emi", "One Tap sign-in failed", e);
                showToast("e3-خطا در لاگین با گوگل، لطفا به صورت دستی وارد شوید");
            }
        } else if (requestCode == 2380) {
            // Legacy Sign-In result
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when the legacy flow fails or is cancelled, and
                // the catch below picks a message by status code.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    String idToken = account.getIdToken();
                    if (idToken != null) {
                        handleGoogleSignIn(idToken);
                    } else {
                        loading(false);
                        showToast("e4-خطا در لاگین با گوگل، لطفا به صورت دستی وارد شوید");
                    }
                } else {
                    loading(false);
                    showToast("e5-خطا در لاگین با گوگل، لطفا به صورت دستی وارد شوید");
                }
            } catch (ApiException e) {
                loading(false);
                // Status codes 12501 and 12502 each get their own toast. Any other code falls back
                // to the e8 toast, which asks for a manual login.
                switch (e.getStatusCode()) {
                    case 12501:
                        showToast("e6-خطا در لاگین با گوگل، شما فرآیند ورود را لغو کردید");
                        break;
                    case 12502:
                        showToast("e7-خطا در لاگین با گوگل، خطای شبکه - اتصال اینترنت را بررسی کنید");
                        break;
                    default:
                        showToast("e8-خطا در لاگین با گوگل، لطفا به صورت دستی وارد شوید");
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from touching this screen's views after destruction,
        // and the reference is cleared as well. Errors during this cleanup are ignored.
        super.onDestroy();
        try {
            if (backgroundImageView != null) {
                backgroundImageView.clearAnimation();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {}
    }
}
