/*
 * Activity that lets a signed-in user change their password. onCreate sets the layout, and
 * bindViews looks up the views and wraps the submit button in a LoadingButton; the button and the
 * confirm field's editor action both call submitPasswordChange. That method copies the three
 * fields into the shared changePasswordModel, checks them locally, then sends the model through
 * RestApiController's Retrofit service and handles the reply by status code. On success both
 * stored tokens are set to "notSet", and a snackbar action leads to LoginRegisterActivity through
 * openLogin.
 */
package net.zalnera.pro.oauth;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.oauth.ChangePasswordModel;
import net.zalnera.pro.model.oauth.ErrorMessage;
import net.zalnera.pro.model.oauth.ResponseAccountModel;
import net.zalnera.pro.util.LoadingButton;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity {

    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    TextView errorText;
    ProgressBar progressBar;
    LinearLayout formLayout;
    ActionProcessButton submitButton;
    LoadingButton loadingButton;
    private Typeface typeface;
    private FirebaseAnalytics analytics;

    /**
     * One model instance is reused for every attempt, and each submit overwrites all three of its
     * fields before validating, so no value from an earlier attempt reaches the request.
     */
    ChangePasswordModel changePasswordModel = new ChangePasswordModel();

    /**
     * overridePendingTransition is called right after finish so that the slide animation applies
     * to this activity's closing.
     */
    private void finishWithAnimation(){
        try {
            finish();
            overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_in_left);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the login/register screen with the extra "password" set to "ok", then closes this
     * activity with the slide transition.
     */
    private void openLogin(){
        Intent i = new Intent(this, LoginRegisterActivity.class);
        i.putExtra("password", "ok");
        startActivity(i);
        finishWithAnimation();
        finish();
    }

    /**
     * Swaps the spinner and the form: true shows only the progress bar, and false shows only the
     * form.
     */
    private void showProgress(final boolean show) {
        try{
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            formLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent while any local check fails; otherwise one request is queued, and its
     * callback updates the loading button and the error views.
     */
    private void submitPasswordChange(){
        try{
            changePasswordModel.setOldPassword(oldPasswordInput.getText().toString());
            changePasswordModel.setNewPassword(newPasswordInput.getText().toString());
            changePasswordModel.setConfirmPassword(confirmPasswordInput.getText().toString());

            // focusView ends up as the last field that failed, since each failing check overwrites
            // it. For example, old password "abc" plus a mismatched confirm marks both fields with
            // errors but moves focus to the confirm field.
            boolean cancel = false;
            View focusView = null;


            // Lengths 6 through 40 inclusive pass, so "12345" (5 chars) and any 41-character entry
            // both fail, as does an empty field.
            if (TextUtils.isEmpty(changePasswordModel.getOldPassword()) || (changePasswordModel.getOldPassword().length() < 6 || changePasswordModel.getOldPassword().length() > 40)) {
                oldPasswordInput.setError(getResources().getString(R.string.error_incorrect_password));
                focusView = oldPasswordInput;
                cancel = true;
            }

            if (TextUtils.isEmpty(changePasswordModel.getNewPassword()) ||(changePasswordModel.getNewPassword().length() < 6 || changePasswordModel.getNewPassword().length() > 40)) {
                newPasswordInput.setError(getResources().getString(R.string.error_incorrect_password));
                focusView = newPasswordInput;
                cancel = true;
            }


            // The confirm check runs even when the new password already failed its length check,
            // so both errors can show together.
            if (!TextValidation.equal(changePasswordModel.getNewPassword(), changePasswordModel.getConfirmPassword())) {
                confirmPasswordInput.setError(getResources().getString(R.string.error_confirm_password));
                focusView = confirmPasswordInput;
                cancel = true;
            }

            if (cancel) {

                focusView.requestFocus();
            } else {
                // Clears a server error list left from an earlier 400 reply before the new attempt
                // starts.
                if(errorText.getVisibility() == View.VISIBLE){
                    errorText.setText("");
                    errorText.setVisibility(View.GONE);
                }
                loadingButton.startLoading();

                RestApiController restApiController = new RestApiController(this);

                // A new RestApiController and call are built for every submission, and enqueue
                // runs the request off the main thread with the callback delivered back to it.
                Call<ResponseAccountModel> WS = restApiController.makeRequest().create(IApiService.class).changePassword(changePasswordModel);

                WS.enqueue(new Callback<ResponseAccountModel>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseAccountModel> call, @NonNull Response<ResponseAccountModel> response) {
                        try {
                            // isSuccessful covers 2xx codes; within those, only a body whose
                            // response field equals "success" (ignoring case) counts as a changed
                            // password.
                            if (response.isSuccessful()) {
                                if (response.body().getResponse().toLowerCase().equals("success")) {
                                    Preferences preferences = new Preferences(ChangePassword.this);
                                    // Both tokens are overwritten with "notSet" before the user is
                                    // sent back to the login screen.
                                    preferences.setAccess_token("notSet");
                                    preferences.setRefresh_token("notSet");

                                    loadingButton.endLoading();

                                    // The login screen opens only when the user taps the snackbar
                                    // action; if the snackbar times out, this activity stays open
                                    // with the loading ended.
                                    Snackbar snackbar = Snackbar.make(oldPasswordInput, getResources().getString(R.string.toast_change_password_ok), Snackbar.LENGTH_LONG).setAction("باشه", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openLogin();
                                        }
                                    });
                                    // The snackbar's text and action views are looked up by their
                                    // Material library ids so they can use the same app font.
                                    View snackbarView = snackbar.getView();
                                    TextView snackbarText = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView snackbarAction = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    snackbarText.setTypeface(typeface);
                                    snackbarAction.setTypeface(typeface);
                                    snackbar.show();
                                    return;
                                }

                                // A 2xx reply without "success" counts as a failure, and the
                                // server's message is shown in a short toast.
                                loadingButton.ErrorLoading();
                                Toast.makeText(ChangePassword.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // For 400 the error body is parsed into ErrorMessage, and every
                            // message under every model-state key is joined as a bullet line. For
                            // example, two keys with one message each give "• a\n• b\n" in
                            // errorText. This path calls endLoading, not ErrorLoading.
                            if(response.code() == 400){
                                loadingButton.endLoading();
                                Converter<ResponseBody, ErrorMessage> modelConverter = restApiController.makeRequest().responseBodyConverter(ErrorMessage.class, new Annotation[0]);
                                try {
                                    ErrorMessage error = modelConverter.convert(response.errorBody());

                                    StringBuilder str = new StringBuilder();

                                    for (Map.Entry<String, String[]> entries : error.getModelState().entrySet()) {
                                        for (String item : entries.getValue()) {
                                            str.append("• " + item + "\n");
                                        }
                                    }
                                    String errors = str.toString();

                                    errorText.setText(errors);
                                    errorText.setVisibility(View.VISIBLE);
                                }
                                catch (final IOException e) {
                                    e.printStackTrace();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                                return;
                            }



                            // 401 and 500 reset the form with showProgress and mark the loading
                            // button as failed.
                            if (response.code() == 401) {
                                showProgress(false);
                                loadingButton.ErrorLoading();
                                Toast.makeText(ChangePassword.this, getResources().getString(R.string.toast_change_password_not_ok), Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (response.code() == 500) {
                                showProgress(false);
                                loadingButton.ErrorLoading();
                                Toast.makeText(ChangePassword.this, getResources().getString(R.string.toast_rest_500), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Any other status only marks the button as failed and shows no
                            // message.
                            loadingButton.ErrorLoading();
                        }
                        catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseAccountModel> call, @NonNull Throwable t) {
                        // Runs when the request cannot complete, such as on a network error; it
                        // marks the button as failed and shows no message.
                        loadingButton.ErrorLoading();
                    }
                });
            }
        }
        catch (Resources.NotFoundException e){
            e.printStackTrace();
        }

    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; if an
     * exception is thrown, the catch skips the bindings that follow it.
     */
    private void bindViews(){
        try {
            oldPasswordInput = findViewById(R.id.change_password_old);
            newPasswordInput = findViewById(R.id.change_password_new);
            confirmPasswordInput = findViewById(R.id.change_password_confirm);
            progressBar = findViewById(R.id.change_password_progress);
            formLayout = findViewById(R.id.change_password_ll_form);
            // The font is loaded once from assets and reused for the button, the three input
            // layouts and the success snackbar.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            submitButton = findViewById(R.id.btnChangePassword);
            submitButton.setTypeface(typeface);
            // LoadingButton takes the button, the form and this activity; submitPasswordChange and
            // its callback drive it through startLoading, endLoading and ErrorLoading.
            loadingButton = new LoadingButton(submitButton, formLayout, this);

            TextInputLayout layout_change_password_old = findViewById(R.id.layout_change_password_old);
            TextInputLayout layout_change_password_new = findViewById(R.id.layout_change_password_new);
            TextInputLayout layout_change_password_confirm = findViewById(R.id.layout_change_password_confirm);

            layout_change_password_old.setTypeface(typeface);
            layout_change_password_new.setTypeface(typeface);
            layout_change_password_confirm.setTypeface(typeface);


            errorText = findViewById(R.id.changePasswordError);


        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_change_password);

            analytics = FirebaseAnalytics.getInstance(this);

            bindViews();

            confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // Submits when the action id equals the confirm field's id or is IME_NULL, as
                    // sent by the enter key; other actions return false so the default handling
                    // still applies.
                    if (id == R.id.change_password_confirm || id == EditorInfo.IME_NULL) {

                        submitPasswordChange();
                        return true;
                    }
                    return false;
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitPasswordChange();
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen with the slide transition; every item, home or not, is reported
        // as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            finishWithAnimation();
            return true;
        }
        return true;
    }
}
