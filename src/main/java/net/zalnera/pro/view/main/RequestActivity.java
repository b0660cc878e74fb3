/*
 * Lets the user type the name of a film or series and posts it to the server. onCreate wires the
 * views, the font and the Retrofit service, and the send button calls sendRequest. sendRequest
 * validates the text, disables the button and enqueues the call. The callback then either closes
 * the screen on success or re-enables the button and shows a toast, so the user can try again.
 */
package net.zalnera.pro.view.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.request.RequestModel;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Request a film or series" (the drawer's nav_request): the user names what they want to see and
 * the text is posted as a RequestModel (IApiService.request). The send button stays disabled while
 * the request is pending; the screen closes once the server has taken it.
 */
public class RequestActivity extends AppCompatActivity {
    private TextInputLayout messageLayout;
    private TextInputEditText messageInput;
    private Button sendButton;
    private IApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setupActionBar();
            // One font from the app's assets, loaded once here, is applied to both the input and
            // the button.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            messageLayout = findViewById(R.id.request_msg_layout);
            messageInput = findViewById(R.id.request_msg);
            sendButton = findViewById(R.id.sendRequest);
            messageInput.setTypeface(typeface);
            sendButton.setTypeface(typeface);
            // The service is built once per screen and reused for every send.
            apiService = new RestApiController(this).makeRequest().create(IApiService.class);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRequest();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView pageTitleTextView = customActionBarView.findViewById(R.id.title);
            pageTitleTextView.setText("درخواست فیلم و سریال");
            getSupportActionBar().setCustomView(customActionBarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRequest() {
        try {
            // getText() can be null on an EditText, so it falls back to an empty string. Trimming
            // means input of only spaces counts as empty.
            String message = messageInput.getText() == null ? "" : messageInput.getText().toString().trim();
            // An empty message stops here: an error appears under the field, no request is sent
            // and the button stays enabled.
            if (!TextValidation.nullCheck(message)) {
                messageLayout.setError("لطفا نام فیلم یا سریال مورد نظر خود را بنویسید");
                return;
            }
            // Clears the error left by an earlier empty attempt.
            messageLayout.setError(null);
            RequestModel requestModel = new RequestModel();
            requestModel.setMessage(message);
            // Disabled before enqueue, so a second tap cannot send the same request again while
            // the first is pending.
            sendButton.setEnabled(false);
            apiService.request(requestModel).enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    try {
                        // isSuccessful covers any 2xx code, and the String body is never read. On
                        // success the screen finishes, so the button is never re-enabled.
                        if (response.isSuccessful()) {
                            Toast.makeText(RequestActivity.this, "درخواست شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // A non-2xx reply, for example a 500, re-enables the button so the
                            // same text can be sent again.
                            sendButton.setEnabled(true);
                            Toast.makeText(RequestActivity.this, "به نظر میرسه خطایی رخ داده است، لطفا مجدد تلاش نمایید", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    try {
                        // Network errors and replies that cannot be read land here. The typed text
                        // is kept, so sending again needs only another tap.
                        sendButton.setEnabled(true);
                        Toast.makeText(RequestActivity.this, "به نظر میرسه خطایی رخ داده است، لطفا مجدد تلاش نمایید", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
