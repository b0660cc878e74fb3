/*
 * Drives one screen that edits a single account field, chosen by the ChangeType passed in the
 * launching intent: full name, mobile number or email. onCreate reads the Details model and the
 * type from the extras. initViews then binds and styles the views and calls the setup method for
 * that type, which shows its section and wires the send button. initApiService builds the Retrofit
 * service those click handlers use later. The mobile and email flows share the otpSent flag: a
 * first successful request flips it, so the next tap submits the verification code instead. Each
 * flow ends by returning RESULT_OK with the change type, plus the edited Details for the name, and
 * finishing.
 */
package net.zalnera.pro.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.oauth.ChangeMobileEMailModel;
import net.zalnera.pro.model.oauth.ChangeType;
import net.zalnera.pro.model.oauth.ResponseAccountModel;
import net.zalnera.pro.model.user.Details;
import net.zalnera.pro.model.user.Profile;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetFullNameProfileActivity extends AppCompatActivity {

    private Preferences preferences;
    /**
     * Created in initApiService; only its Retrofit instance is used, to build apiService.
     */
    private RestApiController apiController;
    /**
     * Retrofit interface implementation used by every click handler and by setFullName; it is
     * assigned after initViews returns, but handlers read it only on a later click.
     */
    private IApiService apiService;
    private TextView titleView;
    private Button closeButton;
    private Button sendButton;
    //FullName
    private TextInputLayout fullNameLayout;
    private TextInputEditText fullNameEditText;
    //Mobile
    private LinearLayout changeMobileLayout;
    private TextInputLayout mobileLayout;
    private TextInputEditText mobileEditText;
    private TextInputLayout mobileOtpLayout;
    private TextInputEditText mobileOtpEditText;
    //Email
    private LinearLayout changeEmailLayout;
    private TextInputLayout emailLayout;
    private TextInputEditText emailEditText;
    private TextInputLayout emailOtpLayout;
    private TextInputEditText emailOtpEditText;
    //ChangePassword
    private LinearLayout changePasswordLayout;
    private TextInputLayout currentPasswordLayout;
    private TextInputEditText currentPasswordEditText;
    private TextInputLayout newPasswordLayout;
    private TextInputEditText newPasswordEditText;
    private TextInputLayout confirmPasswordLayout;
    private TextInputEditText confirmPasswordEditText;
    private Typeface typeface;
    /**
     * Starts false and is set true only when the first mobile or email request gets a "success"
     * answer. Nothing in this class sets it back to false, so after a failed verification the next
     * tap again submits a code rather than requesting a new one.
     */
    private boolean otpSent = false;
    /**
     * Account data passed in under the "model" extra. The full-name flow prefills the field from
     * it, overwrites its name with the validated input and returns the same object in the result
     * intent.
     */
    private Details details;
    /**
     * Selects which form initViews sets up; read from the "type" extra and echoed back in the
     * result intent.
     */
    private ChangeType changeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, since every findViewById there looks up
        // views in this content.
        setContentView(R.layout.activity_set_full_name_profile);

        try {
            // Forces right-to-left layout for the whole window whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            Bundle mBundle = getIntent().getExtras();

            // Without extras both details and changeType stay null; the switch on a null
            // changeType in initViews then throws, which that method's catch swallows, so no form
            // is set up by this code.
            if (mBundle != null) {
                // getSerializable returns Object, so a wrong type under either key throws
                // ClassCastException, caught below.
                details = (Details) mBundle.getSerializable("model");
                changeType = (ChangeType) mBundle.getSerializable("type");
            }

            // Views are bound before the service is built; neither step depends on the other,
            // because listeners only touch apiService when clicked.
            initViews();
            initApiService();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // createFromAsset throws if the font file cannot be read; the catch at the end of this
            // method then skips every binding after this line.
            typeface = Typeface.createFromAsset(this.getAssets(), "fonts/iransans.ttf");

            closeButton = (Button) findViewById(R.id.close_btn);
            closeButton.setTypeface(typeface);
            preferences = new Preferences(this);
            // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller can
            // tell a dismissal from a completed change.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            titleView = (TextView) findViewById(R.id.title);

            // One shared send button; whichever setup method runs replaces its click listener with
            // the flow for that field.
            sendButton = (Button) findViewById(R.id.sendRequest);
            sendButton.setTypeface(typeface);
            //FullName
            fullNameLayout = (TextInputLayout) findViewById(R.id.fullName_layout);
            fullNameEditText = (TextInputEditText) findViewById(R.id.fullName_et);
            fullNameEditText.setTypeface(typeface);
            fullNameLayout.setTypeface(typeface);
            //Mobile
            changeMobileLayout = (LinearLayout) findViewById(R.id.changeMobile_layout);
            mobileLayout = (TextInputLayout) findViewById(R.id.mobile_layout);
            mobileEditText = (TextInputEditText) findViewById(R.id.mobile_et);
            mobileOtpLayout = (TextInputLayout) findViewById(R.id.mobileOTP_layout);
            mobileOtpEditText = (TextInputEditText) findViewById(R.id.mobileOTP_et);
            mobileLayout.setTypeface(typeface);
            mobileEditText.setTypeface(typeface);
            mobileOtpLayout.setTypeface(typeface);
            mobileOtpEditText.setTypeface(typeface);
            //Email
            changeEmailLayout = (LinearLayout) findViewById(R.id.changeEmail_layout);
            emailLayout = (TextInputLayout) findViewById(R.id.email_layout);
            emailEditText = (TextInputEditText) findViewById(R.id.email_et);
            emailOtpLayout = (TextInputLayout) findViewById(R.id.emailOTP_layout);
            emailOtpEditText = (TextInputEditText) findViewById(R.id.emailOTP_et);
            emailLayout.setTypeface(typeface);
            emailEditText.setTypeface(typeface);
            emailOtpLayout.setTypeface(typeface);
            emailOtpEditText.setTypeface(typeface);
            //ChangePassword
            changePasswordLayout = (LinearLayout) findViewById(R.id.changePassword_layout);
            currentPasswordLayout = (TextInputLayout) findViewById(R.id.currentPassword_layout);
            currentPasswordEditText = (TextInputEditText) findViewById(R.id.currentPassword_et);
            newPasswordLayout = (TextInputLayout) findViewById(R.id.newPassword_layout);
            newPasswordEditText = (TextInputEditText) findViewById(R.id.newPassword_et);
            confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirmPassword_layout);
            confirmPasswordEditText = (TextInputEditText) findViewById(R.id.confirmPassword_et);
            currentPasswordLayout.setTypeface(typeface);
            currentPasswordEditText.setTypeface(typeface);
            newPasswordLayout.setTypeface(typeface);
            newPasswordEditText.setTypeface(typeface);
            confirmPasswordLayout.setTypeface(typeface);
            confirmPasswordEditText.setTypeface(typeface);


            // Only these three ChangeType values get a form; any other value leaves the send
            // button without a listener.
            switch (changeType) {
                case ChangeFullName:
                    setupFullNameChange();
                    break;
                case ChangeMobile:
                    setupMobileChange();
                    break;
                case ChangeEmail:
                    setupEmailChange();
                    break;
            }


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the name field prefilled from details and validates on send before starting
     * setFullName. The checks run in a fixed order and each failure shows its own toast and
     * returns, so the first failing rule is the only one reported.
     */
    private void setupFullNameChange() {

        try {
            titleView.setText("نام و نام خانوادگی");
            // Assumes details is not null; otherwise this throws and the catch below leaves the
            // send button unwired.
            fullNameEditText.setText(details.getFullName());
            fullNameLayout.setVisibility(View.VISIBLE);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Trimmed before every check, so surrounding spaces neither count toward
                        // the length limits nor reach the server.
                        String fullName = fullNameEditText.getText().toString().trim();

                        //Validation
                        if (!TextValidation.nullCheck(fullName)) {
                            Toast.makeText(SetFullNameProfileActivity.this, getString(R.string.error_invalid_full_name_null), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // TextValidation.persianCheck decides which characters are allowed; a name
                        // it rejects never reaches the length checks.
                        if (!TextValidation.persianCheck(fullName)) {
                            Toast.makeText(SetFullNameProfileActivity.this, getString(R.string.error_invalid_full_name_persian), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Bounds are inclusive on the trimmed text: a 2-character name fails here,
                        // 3 and 30 pass, and 31 fails the next check.
                        if (fullName.length() < 3) {
                            Toast.makeText(SetFullNameProfileActivity.this, getString(R.string.error_invalid_full_name_min3), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (fullName.length() > 30) {
                            Toast.makeText(SetFullNameProfileActivity.this, getString(R.string.error_invalid_full_name_max30), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The shared details object is updated before the request, so setFullName
                        // and a later retry both send this value, and it is what the result intent
                        // carries on success.
                        details.setFullName(fullName);
                        // The cast to Void picks the varargs call with a single null element
                        // rather than a null array.
                        new setFullName().execute((Void) null);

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
     * Two-step mobile change on the same button: while otpSent is false a tap requests a code for
     * the typed number; afterwards a tap sends the number and the code for verification.
     */
    private void setupMobileChange() {

        try {
            titleView.setText("ثبت / تغییر موبایل");
            changeMobileLayout.setVisibility(View.VISIBLE);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!otpSent) {

                            // Validates the raw, untrimmed text, and the same raw text is what
                            // gets sent.
                            if (TextValidation.mobileNumberValidation(mobileEditText.getText().toString())) {
                                // Disabled before the request so repeated taps cannot queue
                                // duplicate calls; every callback branch that needs a retry
                                // enables it again.
                                sendButton.setEnabled(false);
                                ChangeMobileEMailModel data = new ChangeMobileEMailModel();
                                data.setPhoneNumber(mobileEditText.getText().toString());

                                // The number field is locked while the code is pending, so the
                                // verification step sends the same number the code was requested
                                // for.
                                mobileEditText.setEnabled(false);
                                mobileLayout.setEnabled(false);

                                // start, then response or failure, are reported to RestProgress
                                // around every call in this class.
                                RestProgress.handle(RestProgress.Step.start, SetFullNameProfileActivity.this);

                                Call<ResponseAccountModel> call = apiService.changePhoneNumber(data);
                                call.enqueue(new Callback<ResponseAccountModel>() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        try {
                                            RestProgress.handle(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                            // Only a 2xx response is examined further; other
                                            // status codes get no branch here beyond the progress
                                            // update above.
                                            if (response.isSuccessful()) {

                                                // Case-insensitive match, so "Success" or "SUCCESS"
                                                // counts. A null body or a null response field
                                                // throws here and lands in the catch below.
                                                if (((ResponseAccountModel)response.body()).getResponse().toLowerCase().equals("success")) {
                                                    mobileOtpLayout.setVisibility(View.VISIBLE);
                                                    // From now on the button's next tap takes the
                                                    // verification branch.
                                                    otpSent = true;
                                                    sendButton.setEnabled(true);
                                                } else {
                                                    // Shows the server's own message and unlocks the
                                                    // number field so the user can correct it and ask
                                                    // again.
                                                    Toast.makeText(SetFullNameProfileActivity.this, ((ResponseAccountModel)response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                                                    sendButton.setEnabled(true);
                                                    mobileEditText.setEnabled(true);
                                                    mobileLayout.setEnabled(true);
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        // Network or conversion errors: the raw exception message
                                        // is shown and the inputs are unlocked for another try.
                                        Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                        RestProgress.handle(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                        sendButton.setEnabled(true);
                                        mobileEditText.setEnabled(true);
                                        mobileLayout.setEnabled(true);
                                    }
                                });
                            } else
                                Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();
                        } else {

                            // Both the still-locked number and the entered code must pass
                            // validation; otherwise only the format toast is shown and nothing is
                            // sent.
                            if (TextValidation.mobileNumberValidation(mobileEditText.getText().toString())
                                    && TextValidation.passcodeNewValidation(mobileOtpEditText.getText().toString())) {

                                sendButton.setEnabled(false);
                                ChangeMobileEMailModel data = new ChangeMobileEMailModel();
                                data.setPhoneNumber(mobileEditText.getText().toString());
                                data.setCode(mobileOtpEditText.getText().toString());

                                RestProgress.handle(RestProgress.Step.start, SetFullNameProfileActivity.this);

                                // The verification call carries the number and the code together
                                // in one ChangeMobileEMailModel.
                                Call<ResponseAccountModel> call = apiService.changePhoneNumberVerification(data);
                                call.enqueue(new Callback<ResponseAccountModel>() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        try {
                                            RestProgress.handle(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                            if (response.isSuccessful()) {

                                                if (((ResponseAccountModel)response.body()).getResponse().toLowerCase().equals("success")) {
                                                    // The caller receives only the change type here, not
                                                    // a model, so it must refresh the number by its own
                                                    // means.
                                                    Intent resultIntent = new Intent();
                                                    resultIntent.putExtra("type", ChangeType.ChangeMobile);
                                                    setResult(Activity.RESULT_OK, resultIntent);
                                                    finish();
                                                } else {
                                                    // A rejected code re-enables the inputs but leaves
                                                    // otpSent true, so the next tap again submits a
                                                    // code.
                                                    Toast.makeText(SetFullNameProfileActivity.this, ((ResponseAccountModel)response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                                                    sendButton.setEnabled(true);
                                                    mobileEditText.setEnabled(true);
                                                    mobileLayout.setEnabled(true);
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                        RestProgress.handle(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                        // After a failed verification call only the button is
                                        // re-enabled; the number field stays locked.
                                        sendButton.setEnabled(true);
                                    }
                                });
                            } else
                                Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();

                        }

                        if (mobileOtpEditText.isShown()) {
                            if (TextValidation.passcodeNewValidation(mobileOtpEditText.getText().toString())) {
                                new ChangeMobileEMailModel();
                            }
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
     * Email counterpart of setupMobileChange, with the same two-step sequence, the same otpSent
     * flag and the same locking of the address field between the two steps.
     */
    private void setupEmailChange() {

        try {
            titleView.setText("ثبت / تغییر ایمیل");
            changeEmailLayout.setVisibility(View.VISIBLE);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!otpSent) {

                            // TextValidation.emailNewValidation gates the first request; on
                            // failure only the format toast is shown.
                            if (TextValidation.emailNewValidation(emailEditText.getText().toString())) {
                                sendButton.setEnabled(false);
                                ChangeMobileEMailModel data = new ChangeMobileEMailModel();
                                data.setEmail(emailEditText.getText().toString());

                                // The address is locked so the code is verified against the
                                // address it was sent to.
                                emailEditText.setEnabled(false);
                                emailLayout.setEnabled(false);

                                RestProgress.handle(RestProgress.Step.start, SetFullNameProfileActivity.this);

                                Call<ResponseAccountModel> call = apiService.changeEmailAddress(data);
                                call.enqueue(new Callback<ResponseAccountModel>() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        try {
                                            RestProgress.handle(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                            if (response.isSuccessful()) {

                                                // Same case-insensitive "success" check as the
                                                // mobile flow; a null body throws into the catch
                                                // below.
                                                if (((ResponseAccountModel) response.body()).getResponse().toLowerCase().equals("success")) {
                                                    emailOtpLayout.setVisibility(View.VISIBLE);
                                                    // Shared with the mobile flow, but only one flow is
                                                    // wired per screen, so the flag always refers to
                                                    // this form.
                                                    otpSent = true;
                                                    sendButton.setEnabled(true);
                                                } else {
                                                    Toast.makeText(SetFullNameProfileActivity.this, ((ResponseAccountModel) response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                                                    sendButton.setEnabled(true);
                                                    emailEditText.setEnabled(true);
                                                    emailLayout.setEnabled(true);
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                        RestProgress.handle(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                        sendButton.setEnabled(true);
                                        emailEditText.setEnabled(true);
                                        emailLayout.setEnabled(true);
                                    }
                                });
                            } else
                                Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();
                        } else {

                            // The locked address and the entered code are both validated before
                            // the verification call.
                            if (TextValidation.emailNewValidation(emailEditText.getText().toString())
                                    && TextValidation.passcodeNewValidation(emailOtpEditText.getText().toString())) {

                                sendButton.setEnabled(false);
                                ChangeMobileEMailModel data = new ChangeMobileEMailModel();
                                data.setEmail(emailEditText.getText().toString());
                                data.setCode(emailOtpEditText.getText().toString());

                                RestProgress.handle(RestProgress.Step.start, SetFullNameProfileActivity.this);

                                Call<ResponseAccountModel> call = apiService.changeEmailAddressVerification(data);
                                call.enqueue(new Callback<ResponseAccountModel>() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        try {
                                            RestProgress.handle(RestProgress.Step.response, SetFullNameProfileActivity.this);
                                            if (response.isSuccessful()) {

                                                if (((ResponseAccountModel)response.body()).getResponse().toLowerCase().equals("success")) {
                                                    // The result again carries only
                                                    // ChangeType.ChangeEmail, with no model.
                                                    Intent resultIntent = new Intent();
                                                    resultIntent.putExtra("type", ChangeType.ChangeEmail);
                                                    setResult(Activity.RESULT_OK, resultIntent);
                                                    finish();
                                                } else {
                                                    Toast.makeText(SetFullNameProfileActivity.this, ((ResponseAccountModel)response.body()).getMessage(), Toast.LENGTH_SHORT).show();
                                                    sendButton.setEnabled(true);
                                                    emailEditText.setEnabled(true);
                                                    emailLayout.setEnabled(true);
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        Toast.makeText(SetFullNameProfileActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                        RestProgress.handle(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                        // Only the button is re-enabled; the address stays locked
                                        // for the next code attempt.
                                        sendButton.setEnabled(true);
                                    }
                                });
                            } else
                                Toast.makeText(SetFullNameProfileActivity.this, "فرمت صحیح نیست", Toast.LENGTH_SHORT).show();

                        }

                        if (mobileOtpEditText.isShown()) {
                            if (TextValidation.passcodeNewValidation(mobileOtpEditText.getText().toString())) {
                                new ChangeMobileEMailModel();
                            }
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
     * RestApiController.makeRequest() supplies the Retrofit instance, and create() builds the
     * IApiService implementation from it.
     */
    private void initApiService() {
        apiController = new RestApiController(this);
        apiService = apiController.makeRequest().create(IApiService.class);
    }

    /**
     * Starts the full-name update call. doInBackground runs off the main thread, but enqueue
     * returns at once, so the task ends as soon as the call is queued and the outcome is handled
     * in the callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    private class setFullName extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Posted to the main looper because views must not be changed from this background
                // thread.
                postSendButtonEnabled(false);
                // Only the full name is placed in the Profile sent to the server.
                Profile data = new Profile();
                data.setFullName(details.getFullName());

                RestProgress.handle(RestProgress.Step.start, SetFullNameProfileActivity.this);

                Call<Boolean> call = apiService.SetFullName(data);
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            RestProgress.handle(RestProgress.Step.response, SetFullNameProfileActivity.this);
                            if (response.isSuccessful()) {

                                // Unboxes the Boolean body; a null body throws
                                // NullPointerException, caught below without re-enabling the
                                // button.
                                boolean isUpdated = (boolean) response.body();

                                if (isUpdated) {
                                    Intent resultIntent = new Intent();
                                    // Returns the edited details with the type so the caller can
                                    // show the new name without fetching it again.
                                    resultIntent.putExtra("model", details);
                                    resultIntent.putExtra("type", ChangeType.ChangeFullName);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    finish();
                                } else {
                                    // A false answer means the server refused the change; the
                                    // button is re-enabled and a short retry message is shown.
                                    postSendButtonEnabled(true);

                                    // The snackbar is anchored to the name field, and its message
                                    // and action views are looked up by Material ids so they get
                                    // the same font.
                                    Snackbar snackbar = Snackbar.make(fullNameEditText, "خطایی رخ داده است، دوباره تلاش نمایید", Snackbar.LENGTH_LONG);
                                    View snackBarView = snackbar.getView();
                                    TextView textView = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView btnText = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    textView.setTypeface(typeface);
                                    btnText.setTypeface(typeface);
                                    snackbar.show();
                                }

                            } else {
                                // A non-2xx status is reported to RestProgress as a failure and
                                // shown with the same message as a refused update.
                                postSendButtonEnabled(true);
                                RestProgress.handle(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                                Snackbar snackbar = Snackbar.make(fullNameEditText, "خطایی رخ داده است، دوباره تلاش نمایید", Snackbar.LENGTH_LONG);
                                View snackBarView = snackbar.getView();
                                TextView textView = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                TextView btnText = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                textView.setTypeface(typeface);
                                btnText.setTypeface(typeface);
                                snackbar.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        try {
                            // On a network failure the button stays disabled and an indefinite
                            // snackbar offers retry as the only way forward.
                            postSendButtonEnabled(false);
                            RestProgress.handle(RestProgress.Step.failure, SetFullNameProfileActivity.this);
                            Snackbar snackbar = Snackbar.make(fullNameEditText, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Each retry starts a new task, because an AsyncTask
                                            // instance can execute only once; it resends details'
                                            // name, which already holds the edited value.
                                            new setFullName().execute((Void) null);
                                        }
                                    });
                            View snackBarView = snackbar.getView();
                            TextView textView = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView btnText = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            textView.setTypeface(typeface);
                            btnText.setTypeface(typeface);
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
    }

    /**
     * Lets code on any thread set the send button's enabled state by posting the change to the
     * main looper. Posts run in the order they were made but after the caller returns, so the
     * state is not updated at the moment of the call.
     */
    private void postSendButtonEnabled(final boolean enabled) {
        try {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    try {


                        if (enabled)
                            sendButton.setEnabled(true);
                        else
                            sendButton.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
