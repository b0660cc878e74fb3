/*
 * Runs a registration screen: it checks the full name, email and password fields on the device,
 * asks the user to confirm the typed email in a dialog, and only then posts a RegisterModel
 * through Retrofit. onCreate styles the window, then calls setupActionBar and initViews, which
 * bind the views, build one AlertDialog and the LoadingButton helper, before the keyboard action
 * and the register button are both wired to submitRegistration. A successful response sets
 * registered and ends the screen with RESULT_OK and the email as result data; failed responses
 * show messages and move the loading helper to its error state. The single dialog is shared by the
 * email-confirmation step and the "my email" help link, and each rebinds the dialog's texts and
 * positive-button listener before showing it.
 */
package net.zalnera.pro.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.dd.processbutton.iml.ActionProcessButton;
import com.flurry.android.FlurryAgent;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;


import java.io.IOException;
import java.lang.annotation.Annotation;


import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.oauth.ErrorMessage;
import net.zalnera.pro.model.oauth.RegisterModel;
import net.zalnera.pro.util.LoadingButton;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.main.HelpActivity;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * a register screen that offers registration via email/password
 */
public class RegisterActivity extends AppCompatActivity {
    /*
     * UI
     * */
    ProgressBar progressBar, dialogProgress;
    /**
     * Passed with registerButton into LoadingButton, which drives the loading and error states
     * during a request.
     */
    LinearLayout emailForm;
    EditText fullNameInput, passwordInput, confirmPasswordInput;
    AutoCompleteTextView emailInput;
    /**
     * The last four views come from the inflated dialog layout, not the activity layout, so
     * initViews finds them through dialogView; both dialog flows write into them.
     */
    TextView errorText, validEmailText, positiveButton, negativeButton, dialogTitle, dialogMessage;
    private TextView myEmailLink, helpButton;
    ActionProcessButton registerButton;
    /**
     * Created once in initViews and reused for every dialog on this screen; onDestroy dismisses it
     * and drops the reference.
     */
    private AlertDialog dialog;
    /**
     * Kept as a field so the myEmailLink handler can put it back on the positive button after
     * submitRegistration has replaced it with the register action.
     */
    private View.OnClickListener findAccountListener;

    /*
     * model
     * */
    RegisterModel registerModel;
    private FirebaseAnalytics analytics;

    /*
     * helper
     * */
    LoadingButton loadingHelper;
    /**
     * Becomes true only after a 2xx register response; onStop reads it to decide whether leaving
     * the screen counts as a cancel.
     */
    private boolean registered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup shares one try, so an exception in any step, such as getSupportActionBar
        // returning null, is printed and every later step, including the listener wiring, is
        // skipped.
        try {
            // Window.setStatusBarColor and setNavigationBarColor exist only from API 21
            // (LOLLIPOP), so older devices keep the theme's bar colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#303f9f"));
                window.setNavigationBarColor(Color.parseColor("#3f51b5"));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3f51b5")));
            }

            setContentView(R.layout.activity_register);
            // Forces right-to-left layout on the whole window whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setupActionBar();
            // Must run before the listeners below, because passwordInput and registerButton stay
            // null until initViews binds them.
            initViews();

            FlurryAgent.onPageView();
            FlurryAgent.logEvent("Register");
            analytics = FirebaseAnalytics.getInstance(this);
            // Set up the register form.
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // IME_NULL is what arrives for the Enter key; returning true consumes the
                    // event so the editor does no default handling of it.
                    if (id == R.id.register_password || id == EditorInfo.IME_NULL) {
                        submitRegistration();
                        return true;
                    }
                    return false;
                }
            });

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitRegistration();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every check runs before anything is decided, so all failing fields show their errors
     * together; focusView keeps the last failing field in check order (password, confirm, email,
     * name). Example: a bad email and an empty name both fail, email is assigned first, then name,
     * so focus goes to fullNameInput.
     */
    private void submitRegistration() {
        try {
            // Store values at the time of the registration attempt.
            final String fullName = fullNameInput.getText().toString().trim();
            final String email = emailInput.getText().toString().trim();
            // Passwords are not trimmed, unlike name and email, so leading or trailing spaces
            // count in both the validation and the equality check.
            final String password = passwordInput.getText().toString();
            final String confirmPassword = confirmPasswordInput.getText().toString();
            boolean cancel = false;
            View focusView = null;
            // Check for a valid password.
            if (!TextValidation.passwordNewValidation(password)) {
                passwordInput.setError(getString(R.string.error_invalid_password));
                focusView = passwordInput;
                cancel = true;
            }
            if (!TextValidation.equal(password, confirmPassword)) {
                confirmPasswordInput.setError(getString(R.string.error_confirm_password));
                focusView = confirmPasswordInput;
                cancel = true;
            }
            // Check for a valid email.
            if (!TextValidation.emailNewValidation(email)) {
                emailInput.setError(getString(R.string.error_invalid_email));
                focusView = emailInput;
                cancel = true;
            }
            // Check for a valid full name.
            if (!TextValidation.nullCheck(fullName)) {
                fullNameInput.setError(getString(R.string.error_invalid_full_name_null));
                focusView = fullNameInput;
                cancel = true;
            }
            // All name checks call setError on the same field, and each call replaces the previous
            // message, so when several fail the message from the last failing check is the one
            // shown.
            if (!TextValidation.persianCheck(fullName)) {
                fullNameInput.setError(getString(R.string.error_invalid_full_name_persian));
                focusView = fullNameInput;
                cancel = true;
            }
            // Length limits apply only when nullCheck passes and use the trimmed length, so names
            // of 4 to 29 characters pass: "abc" (3) fails here, while a 30-character name fails
            // the next check.
            if (TextValidation.nullCheck(fullName) && fullName.length() <= 3) {
                fullNameInput.setError(getString(R.string.error_invalid_full_name_min3));
                focusView = fullNameInput;
                cancel = true;
            }
            if (TextValidation.nullCheck(fullName) && fullName.length() >= 30) {
                fullNameInput.setError(getString(R.string.error_invalid_full_name_max30));
                focusView = fullNameInput;
                cancel = true;
            }
            // cancel is never true without focusView, since every branch that sets cancel also
            // sets focusView, so requestFocus cannot hit null.
            if (cancel) {
                // There was an error; don't attempt registration and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else {

                //show dialog
                dialogTitle.setText("پست الکترونیک");

                // Puts the typed email on its own line under the question, so the user checks
                // exactly the value that will be sent.
                String NewLine = System.getProperty("line.separator");
                dialogMessage.setText("آیا پست الکترونیک خود را به درستی نوشته اید؟" + NewLine + email);
                dialogTitle.setVisibility(View.VISIBLE);
                dialogMessage.setVisibility(View.VISIBLE);
                // With both flags false, back and outside taps cannot close the dialog; only its
                // two buttons can.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                positiveButton.setText("بله، ثبت نام");
                negativeButton.setText("تصحیح");
                positiveButton.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
                dialog.show();
                // Set again because the help flow may have been used first; the behavior matches
                // the listener from initViews.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // This replaces the positive-button listener set in initViews until myEmailLink
                // sets it back.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Closes the dialog first so the loading state on the form is visible
                            // while the request runs.
                            dialog.dismiss();
                            //register
                            loadingHelper.startLoading();
                            // set data to model
                            registerModel = new RegisterModel();
                            registerModel.setFullName(fullName);
                            registerModel.setEmail(email);
                            registerModel.setPassword(password);
                            registerModel.setConfirmPassword(confirmPassword);
                            // Device name joins manufacturer and brand with one space; model and
                            // release come straight from android.os.Build.
                            registerModel.setDeviceName(Build.MANUFACTURER + " " + Build.BRAND);
                            registerModel.setDeviceModel(Build.MODEL);
                            registerModel.setAndroidVersion(Build.VERSION.RELEASE);

                            // set UI
                            if (errorText.getVisibility() == View.VISIBLE) {
                                errorText.setText("");
                                errorText.setVisibility(View.GONE);
                                validEmailText.setVisibility(View.GONE);
                            }
                            // Built for each attempt; the 400 branch reuses ac to get an
                            // error-body converter from the same Retrofit setup.
                            RestApiController ac = new RestApiController(RegisterActivity.this);
                            IApiService apiService = ac.makeRequest().create(IApiService.class);
                            Call<String> response = apiService.register(registerModel);
                            // enqueue runs the call off the main thread, and Retrofit on Android
                            // delivers onResponse and onFailure on the main thread, so the view
                            // updates inside them are allowed.
                            response.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        // isSuccessful means a 2xx status; the String body is not
                                        // read.
                                        if (response.isSuccessful()) {
                                            loadingHelper.endLoading();
                                            // Set before returnToLogin, so the onStop that follows
                                            // the finish sees a completed registration and leaves
                                            // the result alone.
                                            registered = true;
                                            returnToLogin();
                                        } else {
                                            //bad request
                                            if (response.code() == 400) {
                                                try {
                                                    loadingHelper.ErrorLoading();

                                                    Converter<ResponseBody, ErrorMessage> converter =
                                                            ac.makeRequest()
                                                                    .responseBodyConverter(ErrorMessage.class, new Annotation[0]);

                                                    ErrorMessage e = converter.convert(response.errorBody());
                                                    //showing error message
                                                    validEmailText.setVisibility(View.VISIBLE);
                                                } catch (IOException ex) {
                                                    ex.printStackTrace();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                            //internal server error
                                            else if (response.code() == 500) {
                                                errorText.setText(getResources().getString(R.string.error_server));
                                                errorText.setVisibility(View.VISIBLE);
                                                validEmailText.setVisibility(View.VISIBLE);
                                                loadingHelper.ErrorLoading();
                                            } else if (response.code() == 401)
                                                loadingHelper.ErrorLoading();
                                            else loadingHelper.ErrorLoading();
                                        }
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    loadingHelper.ErrorLoading();
                                    errorText.setText(getResources().getString(R.string.error_rest_failure));
                                    errorText.setVisibility(View.VISIBLE);
                                    validEmailText.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * overridePendingTransition must follow finish directly to apply these slide animations to the
     * closing transition.
     */
    private void closeActivity() {
        try {
            finish();
            overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_in_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends HelpModel.Registration under the key "type"; this screen is not finished, so returning
     * from help comes back here.
     */
    private void openHelp() {
        try {
            Intent intent = new Intent(RegisterActivity.this, HelpActivity.class);
            intent.putExtra("type", HelpModel.Registration);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Intent only carries result data for the caller that started this screen; the username is
     * read again from the field, untrimmed, so it can differ from the trimmed email that was sent.
     */
    private void returnToLogin() {
        try {
            Intent returnToLogin = new Intent(this, LoginActivity.class);
            returnToLogin.putExtra("register", "ok");
            returnToLogin.putExtra("username", emailInput.getText().toString());
            setResult(Activity.RESULT_OK, returnToLogin);
            closeActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: registerButton and emailForm must be bound before LoadingButton is built, and
     * the dialog views must exist before the myEmailLink handler can be clicked.
     */
    private void initViews() {
        try {
            Typeface iranSans = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
            progressBar = (ProgressBar) findViewById(R.id.register_progress);
            emailForm = (LinearLayout) findViewById(R.id.email_register_form);
            fullNameInput = (EditText) findViewById(R.id.register_full_name);
            fullNameInput.setTypeface(iranSans);
            emailInput = (AutoCompleteTextView) findViewById(R.id.register_email);
            emailInput.setTypeface(iranSans);
            passwordInput = (EditText) findViewById(R.id.register_password);
            passwordInput.setTypeface(iranSans);
            confirmPasswordInput = (EditText) findViewById(R.id.register_confirm_password);
            confirmPasswordInput.setTypeface(iranSans);

            // Both are shown or hidden by the request callbacks to report server or network
            // errors.
            errorText = (TextView) findViewById(R.id.registerError);
            validEmailText = (TextView) findViewById(R.id.validEmail);
            errorText.setTypeface(iranSans);

            registerButton = (ActionProcessButton) findViewById(R.id.btnRegister);
            registerButton.setTypeface(iranSans);
            //helper
            loadingHelper = new LoadingButton(registerButton, emailForm, RegisterActivity.this);

            helpButton = (TextView) findViewById(R.id.helpTextButton);
            myEmailLink = (TextView) findViewById(R.id.my_email);

            TextInputLayout fullNameLayout = (TextInputLayout) findViewById(R.id.layout_full_name);
            TextInputLayout emailLayout = (TextInputLayout) findViewById(R.id.layout_register_email);
            TextInputLayout passwordLayout = (TextInputLayout) findViewById(R.id.layout_register_password);
            TextInputLayout confirmPasswordLayout = (TextInputLayout) findViewById(R.id.layout_confirm_password);

            fullNameLayout.setTypeface(iranSans);
            emailLayout.setTypeface(iranSans);
            passwordLayout.setTypeface(iranSans);
            confirmPasswordLayout.setTypeface(iranSans);

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        openHelp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Dialog
            View dialogView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.emi_alert_dialog, null);
            // Created but not shown; both dialog flows fill and show this same instance later.
            dialog = new AlertDialog.Builder(RegisterActivity.this).create();
            dialog.setView(dialogView);
            dialogTitle = (TextView) dialogView.findViewById(R.id.title);
            dialogMessage = (TextView) dialogView.findViewById(R.id.desc);
            positiveButton = (TextView) dialogView.findViewById(R.id.button1);
            negativeButton = (TextView) dialogView.findViewById(R.id.button2);
            dialogProgress = (ProgressBar) dialogView.findViewById(R.id.loading);

            myEmailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Title, message, button texts and visibility are rewritten on every click
                        // because the email-confirmation flow leaves its own texts on the shared
                        // dialog.
                        dialogTitle.setText("ایمیل من چیست؟");
                        dialogMessage.setText("احتمالا در هنگام خرید تلفن جیمیل خود را در دستگاه وارد کرده اید، اگر جیمیل خود را نمی دانید با کلیک بر روی دکمه پایین به صفحه تنظیمات گوشی خود رفته وبا کلیک بر روی Google ایمیل خود را پیدا خواهید کرد. قالب و فرمت جمیل به صورت example@gmail.com می باشد.");
                        dialogTitle.setVisibility(View.VISIBLE);
                        dialogMessage.setVisibility(View.VISIBLE);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        positiveButton.setText("پیدا کردن جیمیل");
                        negativeButton.setText("انصراف");
                        positiveButton.setVisibility(View.VISIBLE);
                        negativeButton.setVisibility(View.VISIBLE);
                        // Restores findAccountListener, because submitRegistration replaces it
                        // with the register action; without this the help dialog's positive button
                        // would send a registration.
                        positiveButton.setOnClickListener(findAccountListener);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Assigned after the myEmailLink handler is built, which is fine since that handler
            // reads the field only when clicked.
            findAccountListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // Opens the system sync settings screen, where the device's accounts are
                        // listed.
                        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The first positive action, in effect until the first email-confirmation dialog
            // replaces it.
            positiveButton.setOnClickListener(findAccountListener);

            // Closing is the only negative action in both dialog flows.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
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
     * The up arrow uses a custom drawable and is handled as android.R.id.home in
     * onOptionsItemSelected.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // Custom display is off, so the inflated title view set below is attached but not
            // shown; the standard title is displayed.
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);

            View mCustomView = mInflater.inflate(R.layout.actionbar_titleview, null);
            TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
            mTitleTextView.setText(getTitle());
            getSupportActionBar().setCustomView(mCustomView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Sets RESULT_CANCELED explicitly so the caller sees a cancel when the user backs out.
            setResult(Activity.RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 109 is the value onOptionsItemSelected matches to open the help screen;
        // SHOW_AS_ACTION_ALWAYS keeps the icon in the bar instead of the overflow menu.
        MenuItem help = menu.add(Menu.NONE, 109, Menu.NONE, "منو");
        help.setIcon(R.drawable.ic_action_help_outline);
        help.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog still showing while the activity is destroyed avoids Android's
        // leaked-window error.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Finishes without calling setResult, so the caller gets RESULT_CANCELED
                    // unless a result was set earlier.
                    finish();
                    return true;
                case 109:
                    // Breaks instead of returning true, so the item is also passed to the
                    // superclass handler after help opens.
                    openHelp();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // Leaving this screen without registering cancels it. Starting HelpActivity or the sync
            // settings screen only stops it, so returning from them comes back here.
            if (!registered && isFinishing()) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
