/*
 * Top-level settings menu: a ListView backed by a one-entry string array, where tapping an entry
 * starts the matching settings activity. The action bar gets an up arrow and a custom title view
 * that shows the activity title. Pressing that arrow finishes the activity.
 */
package net.zalnera.pro.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import net.zalnera.pro.R;
import net.zalnera.pro.view.user.UserActivity;

public class SettingActivity extends AppCompatActivity {

    /**
     * Array order is the click position, so index 0 here maps to case 0 in the click handler;
     * reordering or adding entries means updating the switch as well.
     */
    String[] menuItems = new String[]{
            "نوتیفیکیشن"
    };

    private FirebaseAnalytics analytics;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupActionBar();
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        ListView listView = (ListView) findViewById(R.id.lv_setting);
        analytics = FirebaseAnalytics.getInstance(this);
        listView.setAdapter(new ArrayAdapter(this, R.layout.setting_list_view_text, menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Map<String, String> params = new HashMap<>();
                // Positions without a matching case fall through and do nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(SettingActivity.this, NotificationSettingActivity.class));
                        break;
                    case 10:
                        startActivity(new Intent(SettingActivity.this, UserActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Replaces the default title with an inflated custom view whose text is copied from
     * getTitle(). If there is no support action bar, the resulting exception is caught and the bar
     * keeps its defaults.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(this);
            // Inflated with a null parent because setCustomView attaches it to the action bar
            // itself.
            View v = inflator.inflate(R.layout.actionbar_titleview, null);
            final TextView t = v.findViewById(R.id.title);
            t.setText(getTitle());
            getSupportActionBar().setCustomView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id reported by the up arrow that setupActionBar enables.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
