/*
 * Lets the user edit the bank account holder name and account number on a MoboiInformation object
 * passed in through the intent extra "model", then sends it to the server. onCreate builds the
 * views, fills them from the model and wires the buttons in initViews, then creates the Retrofit
 * service in initApiService. A click on the send button validates both fields, writes them into
 * the shared model and starts the setBankAccount task. That task disables the button and starts
 * the RestProgress indicator, then enqueues the call. On a true reply, the same model goes back to
 * the caller under "model" with RESULT_OK; every other outcome re-enables the button and shows a
 * snackbar.
 */
package net.zalnera.pro.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.moboi.MoboiInformation;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetBankAccountActivity extends AppCompatActivity {
    private RestApiController apiController;
    private IApiService apiService;
    private Button sendRequestButton;
    /**
     * The one model instance used throughout. It is read from the intent, changed in place by the
     * send listener, sent to the server and returned in the result intent, so the caller gets back
     * the edited values.
     */
    private MoboiInformation moboiInformation;
    private Typeface iranSansTypeface, openSansTypeface;
    private Button closeButton;
    private EditText bankAccountNameInput, bankAccountNumberInput;
    private LinearLayout layout;

    /**
     * Builds the IApiService proxy from the controller's Retrofit instance. onCreate runs this
     * synchronously right after initViews, so apiService is set before any click can start a
     * request.
     */
    private void initApiService() {
        apiController = new RestApiController(this);
        apiService = apiController.makeRequest().create(IApiService.class);
    }

    /**
     * The button is turned off while a request is running so repeated taps cannot start parallel
     * submissions, and turned back on in each failure path. Any exception, for example if the
     * button was never found, is only printed.
     */
    private void setSendButtonEnabled(boolean enabled) {
        try {
            if (enabled) {
                sendRequestButton.setEnabled(true);
            } else {
                sendRequestButton.setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        try {

            // If the activity starts without extras, getExtras() returns null. The resulting
            // exception goes to the outer catch, so none of the later views or listeners get set
            // up.
            moboiInformation = (MoboiInformation) getIntent().getExtras().getSerializable("model");
            iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            openSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/opensansregular.ttf");
            closeButton = (Button) findViewById(R.id.close_btn);
            closeButton.setTypeface(iranSansTypeface);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            bankAccountNameInput = (EditText) findViewById(R.id.BankAccountName);
            bankAccountNameInput.setTypeface(iranSansTypeface);
            bankAccountNumberInput = (EditText) findViewById(R.id.BankAccountNumber);
            bankAccountNumberInput.setTypeface(iranSansTypeface);
            sendRequestButton = (Button) findViewById(R.id.sendRequest);
            sendRequestButton.setTypeface(iranSansTypeface);
            layout = (LinearLayout) findViewById(R.id.layout);
            // A missing model makes finish() schedule the close, but execution continues, so the
            // send listener below is still attached.
            if (moboiInformation != null) {
                // Each field is pre-filled only when TextValidation.nullCheck accepts the stored
                // value; otherwise the layout's own content stays.
                if (TextValidation.nullCheck(moboiInformation.getBankAccountName())) {
                    bankAccountNameInput.setText(moboiInformation.getBankAccountName());
                }
                if (TextValidation.nullCheck(moboiInformation.getBankAccountNumber())) {
                    bankAccountNumberInput.setText(moboiInformation.getBankAccountNumber());
                }
            } else {
                finish();
            }
            sendRequestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checks run in a fixed order and stop at the first failure, each with its
                        // own message. The name must pass nullCheck and be 4 to 29 characters long
                        // (over 3, under 30), and the number must pass nullCheck and be exactly 24
                        // characters. For example, "Ali" (3 characters) gets the minimum-length
                        // message, and a 23-character number gets the number error.
                        if (TextValidation.nullCheck(bankAccountNameInput.getText().toString())) {
                            if (bankAccountNameInput.getText().toString().length() > 3) {
                                if (bankAccountNameInput.getText().toString().length() < 30) {
                                    if (TextValidation.nullCheck(bankAccountNumberInput.getText().toString()) && bankAccountNumberInput.getText().toString().length() == 24) {
                                        // The model is changed only after every check passes, so a
                                        // rejected input never reaches the object that is later
                                        // returned.
                                        moboiInformation.setBankAccountName(bankAccountNameInput.getText().toString());
                                        moboiInformation.setBankAccountNumber(bankAccountNumberInput.getText().toString());
                                        // Each valid click starts a new task instance, because an
                                        // AsyncTask can run only once.
                                        new SetBankAccountActivity.setBankAccount().execute();
                                    } else {
                                        Toast.makeText(SetBankAccountActivity.this, getString(R.string.error_invalid_shaba), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(SetBankAccountActivity.this, getString(R.string.error_invalid_full_name_max30), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(SetBankAccountActivity.this, getString(R.string.error_invalid_full_name_min), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SetBankAccountActivity.this, "لطفا نام و نام خانوادگی صاحب حساب بانکی را وارد نمایید", Toast.LENGTH_LONG).show();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_bank_account);
        try {
            // Forces right-to-left layout for the whole window, whatever the device locale.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // initViews catches its own exceptions, so initApiService still runs even if view
            // setup fails part way through.
            initViews();
            initApiService();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onPreExecute runs on the UI thread before the background step. doInBackground only enqueues
     * the Retrofit call, which runs asynchronously, so the task ends almost at once and all result
     * handling happens in the Callback.
     */
    private class setBankAccount extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            try {
                setSendButtonEnabled(false);
                RestProgress.handle(RestProgress.Step.start, SetBankAccountActivity.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The current contents of moboiInformation are sent, including the name and number
                // just set by the click handler or kept from an earlier attempt when this runs as
                // a retry.
                apiService.SetBankAccount(moboiInformation).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The progress indicator is told the response arrived before the
                            // outcome is known. The non-2xx branch below also reports failure on
                            // top of this.
                            RestProgress.handle(RestProgress.Step.response, SetBankAccountActivity.this);
                            if (response.isSuccessful()) {
                                // The body is unboxed to a boolean, and true means the server
                                // accepted the change. The result intent uses the same "model" key
                                // the activity was started with.
                                if ((boolean) response.body()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("model", moboiInformation);
                                    setResult(Activity.RESULT_OK, intent);
                                    SetBankAccountActivity.this.finish();
                                } else {
                                    // A false body counts as a soft failure. The button comes
                                    // back, and the snackbar has no retry action, although its
                                    // action view still gets the font.
                                    setSendButtonEnabled(true);
                                    Snackbar snackbar = Snackbar.make(bankAccountNameInput, "خطایی رخ داده است، دوباره تلاش نمایید", Snackbar.LENGTH_LONG);
                                    View snackbarView = snackbar.getView();
                                    TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView textView1 = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    textView.setTypeface(iranSansTypeface);
                                    textView1.setTypeface(iranSansTypeface);
                                    snackbar.show();
                                }
                            } else {
                                // An HTTP error status marks the progress as failed and shows the
                                // same message as the false-body case, without a retry action.
                                RestProgress.handle(RestProgress.Step.failure, SetBankAccountActivity.this);
                                setSendButtonEnabled(true);
                                Snackbar snackbar = Snackbar.make(bankAccountNameInput, "خطایی رخ داده است، دوباره تلاش نمایید", Snackbar.LENGTH_LONG);
                                View snackbarView = snackbar.getView();
                                TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                TextView textView1 = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                textView.setTypeface(iranSansTypeface);
                                textView1.setTypeface(iranSansTypeface);
                                snackbar.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        try {
                            // Network or conversion failure is the only path that offers a retry
                            // action. Tapping it starts a fresh task with the current model, which
                            // disables the button again.
                            RestProgress.handle(RestProgress.Step.failure, SetBankAccountActivity.this);
                            setSendButtonEnabled(true);
                            Snackbar snackbar = Snackbar.make(bankAccountNameInput, "خطایی رخ داده است، دوباره تلاش نمایید", Snackbar.LENGTH_LONG)
                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            new SetBankAccountActivity.setBankAccount().execute();
                                        }
                                    });
                            View snackbarView = snackbar.getView();
                            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView textView1 = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            textView.setTypeface(iranSansTypeface);
                            textView1.setTypeface(iranSansTypeface);
                            snackbar.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // There is no result to pass on, because the outcome is delivered through the Retrofit
            // callback rather than onPostExecute.
            return null;
        }
    }
}
