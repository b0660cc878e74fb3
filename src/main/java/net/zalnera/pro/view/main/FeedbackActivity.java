/*
 * Collects a star rating, a feedback type and a message, checks them, and posts them through the
 * REST API as a FeedbackModel. onCreate sets the layout, then initViews binds the views, caps the
 * message length and creates the single model object, and createApiService builds apiService. A
 * tap on the send button runs submitFeedback, which needs all three to have run. The model is
 * reused across sends, and the send button is disabled while a request is in flight and comes back
 * only when it fails.
 */
package net.zalnera.pro.view.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.feedback.FeedbackModel;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {
    private FeedbackModel feedbackModel;
    private FirebaseAnalytics analytics;
    private RestApiController apiController;
    private IApiService apiService;
    private TextView ratingText;
    private Spinner typeSpinner;
    private EditText messageInput;
    private Button sendButton;
    private RatingBar ratingBar;
    /**
     * Applied in initViews as an InputFilter, so typing or pasting beyond 999 characters is cut
     * off.
     */
    private final int maxMessageLength = 999;


    /**
     * If makeRequest() or create(IApiService.class) throws, apiService stays null, and a later
     * send throws inside submitFeedback's try, where it is only printed.
     */
    private void createApiService() {
        try {
            apiController = new RestApiController(this);
            apiService = apiController.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void submitFeedback() {
        try {
            // A rating of 0 means no star was chosen; a one-button dialog then asks for a rating,
            // and nothing else is validated or sent.
            if (ratingBar.getRating() == 0) {
                LayoutInflater myLayout = LayoutInflater.from(FeedbackActivity.this);
                View view = myLayout.inflate(R.layout.emi_alert_dialog, null);
                final AlertDialog myDialog = new AlertDialog.Builder(FeedbackActivity.this).create();
                myDialog.setView(view);
                TextView title = view.findViewById(R.id.title);
                TextView message = view.findViewById(R.id.desc);
                TextView button1 = view.findViewById(R.id.button1);
                myDialog.setCancelable(false);
                myDialog.setCanceledOnTouchOutside(false);
                title.setVisibility(View.VISIBLE);
                message.setVisibility(View.VISIBLE);
                button1.setVisibility(View.VISIBLE);
                title.setText("امتیاز به برنامه");
                message.setText("لطفا امتیاز خود را به برنامه انتخاب نمایید");
                button1.setText(getResources().getString(R.string.action_ok));
                myDialog.show();

                // Attached after show(); since the dialog cannot be cancelled, this tap is its
                // only exit.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            myDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {

                // The spinner position is copied straight into the type, so position 2 becomes
                // type 2. A position outside 0 to 3, such as -1 with no selection, matches no
                // case, and the model keeps whatever type it held before.
                switch (typeSpinner.getSelectedItemPosition()) {
                    case 0:
                        feedbackModel.setFeedBackType(0);
                        break;

                    case 1:
                        feedbackModel.setFeedBackType(1);
                        break;

                    case 2:
                        feedbackModel.setFeedBackType(2);
                        break;

                    case 3:
                        feedbackModel.setFeedBackType(3);
                        break;
                }
                // The message must pass nullCheck and have more than 5 characters, so "hello" (5)
                // is rejected and "hello!" (6) is sent.
                if (TextValidation.nullCheck(messageInput.getText().toString()) && messageInput.getText().toString().length() > 5) {
                    feedbackModel.setMessage(messageInput.getText().toString());
                    // The cast drops any fraction, so a rating of 3.5 is sent as 3.
                    feedbackModel.setRate((int) ratingBar.getRating());
                    // The version is a fixed string here, not read from the package info.
                    feedbackModel.setAppVersion("2.8");
                    // Disabled before the call so repeated taps cannot send the same feedback
                    // twice. The success branch never re-enables it, so at most one successful
                    // send happens per screen.
                    sendButton.setEnabled(false);

                    // enqueue runs the request off the main thread, and Retrofit on Android
                    // delivers onResponse or onFailure back on the main thread, where the dialog
                    // and Toast code must run.
                    apiService.sendFeedback(feedbackModel).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // isSuccessful is true only for HTTP 2xx codes; any other status
                                // lands in the else branch.
                                if (response.isSuccessful()){
                                    LayoutInflater myLayout = LayoutInflater.from(FeedbackActivity.this);
                                    View view = myLayout.inflate(R.layout.emi_alert_dialog, null);
                                    final AlertDialog myDialog = new AlertDialog.Builder(FeedbackActivity.this).create();
                                    myDialog.setView(view);
                                    TextView title = view.findViewById(R.id.title);
                                    TextView message = view.findViewById(R.id.desc);
                                    TextView button1 = view.findViewById(R.id.button1);
                                    myDialog.setCancelable(false);
                                    myDialog.setCanceledOnTouchOutside(false);
                                    title.setVisibility(View.VISIBLE);
                                    message.setVisibility(View.VISIBLE);
                                    button1.setVisibility(View.VISIBLE);
                                    title.setText("پیام شما ارسال شد");
                                    message.setText("کاربر محترم، پیام شما با موفقیت برایمان ارسال گردید، هر زمان که نظر یا پیشنهادی دارید باز هم برایمان ارسال نمایید");
                                    button1.setText(getResources().getString(R.string.action_ok));
                                    myDialog.show();

                                    button1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                myDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                }else {
                                    // A non-2xx reply re-enables the button so the user can retry
                                    // with the same input.
                                    sendButton.setEnabled(true);
                                    Toast.makeText(FeedbackActivity.this, "به نظر میرسه خطایی رخ داده است، لطفا مجدد تلاش نمایید", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Network errors and failures to convert the reply end up here, and they
                        // are handled the same way as a bad status.
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            try {
                                sendButton.setEnabled(true);
                                Toast.makeText(FeedbackActivity.this, "به نظر میرسه خطایی رخ داده است، لطفا مجدد تلاش نمایید", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Reached only after a rating has been chosen, because the rating check runs
                    // first.
                    messageInput.setError("لطفا متن پیام خود را وارد نمایید");
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

            typeSpinner = findViewById(R.id.feedback_type);
            messageInput = findViewById(R.id.feedback_msg);
            sendButton = findViewById(R.id.feedback_send_btn);
            ratingBar = findViewById(R.id.feedback_rating);
            ratingText = findViewById(R.id.rating_txt);
            messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxMessageLength)});
            messageInput.setTypeface(tf);
            ratingText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent2));
            sendButton.setTypeface(tf);

            // Created once here and refilled on each send, so values from an earlier attempt stay
            // unless they are overwritten.
            feedbackModel = new FeedbackModel();

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeedback();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_feedback);
            analytics = FirebaseAnalytics.getInstance(this);
            initViews();
            // Runs after initViews, so the send button is wired before the service exists. Both
            // finish within onCreate, before any tap can be handled.
            createApiService();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
