/*
 * Settings screen for download scheduling that only subscribers may use. The stored scheduling
 * text is either a "notSet" marker or a schedule to display, and setupUi switches the button label
 * and status between those two states. A button click first checks the subscription by decrypting
 * a stored value with the saved phone number. Non-subscribers and users without a valid number get
 * a dialog leading to BuyActivity, while subscribers who already have a schedule have it cleared.
 */
package net.zalnera.pro.view.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import net.zalnera.pro.R;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.subscribe.BuyActivity;

public class DownloadSchedulingActivity extends AppCompatActivity {
    private TextView statusText;
    private Typeface typeface;
    private Angry angry;
    private Preferences preferences;
    private Button schedulingButton;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_download_scheduling);
            preferences = new Preferences(this);
            statusText = findViewById(R.id.status);
            schedulingButton = findViewById(R.id.schedulingAction);
            // If the font asset cannot be loaded, createFromAsset throws and the outer catch skips
            // the rest of setup, including the click listener.
            typeface = Typeface.createFromAsset(this.getAssets(), "fonts/iransans.ttf");
            schedulingButton.setTypeface(typeface);
            analytics = FirebaseAnalytics.getInstance(this);
            // The test is a substring match, so any stored text containing "notSet" counts as
            // unscheduled; any other text is shown verbatim as the status.
            if (preferences.getDownloadScheduling().contains("notSet")) {
                setupUi(false);
            } else {
                setupUi(true);
            }
            schedulingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Angry is created lazily on the first click and reused afterwards.
                        if (angry == null) {
                            angry = new Angry();
                        }
                        String phoneNumberCrypt = preferences.getSch();
                        String phoneNumber = preferences.getPhoneNumber();
                        // An invalid phone number goes straight to the subscribe dialog without
                        // attempting decryption.
                        if (TextValidation.mobileNumberValidation(phoneNumber)) {
                            // The decrypted text must parse as an int; otherwise parseInt throws
                            // and the click ends in the catch with nothing shown.
                            int phoneNumberDecrypt = Integer.parseInt(angry.decrypt(phoneNumberCrypt, phoneNumber));
                            // An odd decrypted value marks a subscribed user
                            if (phoneNumberDecrypt % 2 > 0) {
                                if (preferences.getDownloadScheduling().contains("notSet")) {
                                    Calendar date = Calendar.getInstance();
                                } else {
                                    // With a schedule already set, the click turns it off:
                                    // setupUi(false) resets the labels and stores the "notSet"
                                    // marker.
                                    setupUi(false);
                                }
                            } else {
                                showSubscribeDialog();
                            }
                        } else {
                            showSubscribeDialog();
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
     * Applies one of two states. True shows the stored schedule with a disable label. False shows
     * the default labels and persists "notSet", the marker that onCreate and the click handler
     * look for.
     */
    private void setupUi(boolean stat) {
        try {
            if (stat) {
                schedulingButton.setText("غیر فعالسازی زمانبندی");
                statusText.setText(preferences.getDownloadScheduling());
            } else {
                schedulingButton.setText("زمانبندی دانلود");
                statusText.setText("زمانبندی تنظیم نشده است");
                preferences.setDownloadScheduling("notSet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new dialog from the shared alert layout on every call, fills its title, description
     * and two buttons from string resources, and shows it.
     */
    private void showSubscribeDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(DownloadSchedulingActivity.this);
            View subView = inflater.inflate(R.layout.emi_alert_dialog, null);
            final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(DownloadSchedulingActivity.this).create();
            alertDialog.setView(subView);
            // A freshly created dialog is not yet showing, so this branch runs on each call and
            // repeated calls can stack dialogs.
            if (!alertDialog.isShowing()) {
                TextView title = subView.findViewById(R.id.title);
                TextView desc = subView.findViewById(R.id.desc);
                TextView button1 = subView.findViewById(R.id.button1);
                TextView button2 = subView.findViewById(R.id.button2);
                title.setText(getResources().getString(R.string.subscribe_dialog_title));
                desc.setText(getResources().getString(R.string.subscribe_dialog_desc));
                button1.setText(getResources().getString(R.string.subscribe_dialog_action));
                button2.setText(getResources().getString(R.string.action_later));
                title.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                // setTextSize with a bare float is in scaled pixels.
                button1.setTextSize(15);
                button1.setTextColor(getResources().getColor(R.color.color_5));
                // Dismisses before starting BuyActivity so the dialog is not left attached to this
                // activity's window.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            alertDialog.dismiss();
                            Intent buy = new Intent(DownloadSchedulingActivity.this, BuyActivity.class);
                            startActivity(buy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
