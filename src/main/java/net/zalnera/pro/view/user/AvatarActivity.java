/*
 * Lets the user pick an avatar image from a server-provided list filtered by sex and returns the
 * choice to the calling activity. onCreate builds a grid of spanCount columns and loads the Female
 * list first; the radio group reloads the list for Male or Female. loadAvatars shows a blocking
 * progress dialog, fetches image names through IApiService, and builds an adapter that prefixes
 * them with the avatar base URL. Tapping an item stores its name in selectedAvatar, previews it
 * and reveals the submit area. Submitting returns the name and ChangeType.ChangeAvatar with
 * RESULT_OK.
 */
package net.zalnera.pro.view.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.user.AllAvatarListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.oauth.ChangeType;
import net.zalnera.pro.model.oauth.Sex;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvatarActivity extends AppCompatActivity {

    private GridLayoutManager layoutManager;
    private Typeface fontTypeface;
    private RestApiController apiController;
    private RecyclerView avatarList;
    private AllAvatarListAdapter adapter;
    private RadioGroup genderGroup;
    private RelativeLayout submitHolder;
    /**
     * Number of grid columns passed to the GridLayoutManager.
     */
    private int spanCount = 4;
    private int gridWidthDp;
    /**
     * Computed once in onCreate from the display metrics. Both widths are passed to each new
     * adapter, and gridWidthDp is set equal to it.
     */
    private int screenWidthDp;
    private Preferences preferences;
    /**
     * Holds the names from the last successful response. The item click listener indexes into it,
     * so it must match the adapter's data position for position.
     */
    private List avatars;
    private IApiService apiService;
    private ImageView avatarImage;
    /**
     * Set by the item click listener. Submit sends whatever value it holds at that moment.
     */
    private String selectedAvatar;

    private void loadAvatars(Sex sex) {
        try {
            // The dialog cannot be cancelled by back or outside taps, so the user waits until the
            // response or failure callback dismisses it.
            View v = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
            dialog.setView(v);
            ProgressBar mProgressBar = v.findViewById(R.id.loading);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            mProgressBar.setVisibility(View.VISIBLE);
            dialog.show();
            apiService.getAllAvatar(sex.toString()).enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    try {
                        dialog.dismiss();
                        // A non-successful response only dismisses the dialog and leaves the
                        // current list and adapter as they are.
                        if (response.isSuccessful()) {
                            // Clears and drops the previous list so that the branch below builds a
                            // fresh adapter from the new response body.
                            if (avatars != null) {
                                avatars.clear();
                                adapter.notifyDataSetChanged();
                                avatars = null;
                            }
                            if (avatars == null) {
                                avatars = response.body();
                                // The adapter gets the same list object stored in avatars, so
                                // click positions index the same data the grid shows.
                                adapter = new AllAvatarListAdapter(AvatarActivity.this, getAvatarBaseUrl(), response.body(), screenWidthDp, gridWidthDp);
                                avatarList.setAdapter(adapter);
                            } else {
                                for (String avatar : response.body()) {
                                    avatars.add(avatar);
                                    adapter.notifyItemInserted(avatars.size() - 1);
                                }
                            }
                            // The listener is attached again because each successful load replaces
                            // the adapter.
                            adapter.setOnItemClickListener(itemClickListener);
                            // Sets the offscreen view cache to the item count, so every created
                            // cell can be kept rather than rebound. A null body throws here and is
                            // caught.
                            avatarList.setItemViewCacheSize(avatars.size());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {
                    try {
                        // A failed call only closes the dialog; any previously shown avatars
                        // remain.
                        dialog.dismiss();
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates Preferences lazily because this method is called from the response callback and from
     * item clicks. On an exception it falls back to an empty prefix, so image URLs become just the
     * avatar name.
     */
    private String getAvatarBaseUrl() {
        try {
            if (preferences == null) {
                preferences = new Preferences(this);
            }
            return preferences.getBaseUrl() + "upload/UserProfile/";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same custom action-bar setup as the other screens, with this screen's fixed title.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            TextView pageTitleTextView = customActionBarView.findViewById(R.id.title);
            pageTitleTextView.setText("انتخاب آواتار");
            getSupportActionBar().setCustomView(customActionBarView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setupActionBar();
            genderGroup = findViewById(R.id.mRadioGroup);
            avatarList = findViewById(R.id.list);
            submitHolder = findViewById(R.id.submitHolder);
            avatarImage = findViewById(R.id.avatar);
            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            apiController = new RestApiController(this);
            apiService = apiController.makeRequest().create(IApiService.class);

            layoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
            avatarList.setLayoutManager(layoutManager);
            avatarList.setItemAnimator(new DefaultItemAnimator());

            // Converts the screen width from pixels to dp; for example, 1080 px at density 3.0
            // gives 360 dp.
            DisplayMetrics display = this.getResources().getDisplayMetrics();
            screenWidthDp = (int) (display.widthPixels / display.density);
            gridWidthDp = screenWidthDp;
            preferences = new Preferences(this);
            // The first load runs before the radio listener is attached, so the Female list
            // appears without a check change.
            loadAvatars(Sex.Female);
            int count = genderGroup.getChildCount();
            // apply the custom font to every RadioButton
            if (count > 0) {
                for (int i = count - 1; i >= 0; i--) {
                    View view = genderGroup.getChildAt(i);
                    if (view instanceof RadioButton) {
                        ((RadioButton) view).setTypeface(fontTypeface);
                    }
                }
            }
            genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // Only the male and female ids trigger a reload; any other checked id is
                        // ignored.
                        int id = group.getCheckedRadioButtonId();
                        if (id == R.id.male) {
                            loadAvatars(Sex.Male);
                        } else if (id == R.id.female) {
                            loadAvatars(Sex.Female);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            submitHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The result carries the chosen name under "pic" and the change type under
                        // "type" for the caller to read.
                        Intent intent = new Intent();
                        intent.putExtra("pic", selectedAvatar);
                        intent.putExtra("type", ChangeType.ChangeAvatar);
                        setResult(RESULT_OK, intent);
                        finish();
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
        try {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the preview and submit area on the first tap. It then loads base URL plus name through
     * GlideMi, with square placeholder and error drawables.
     */
    AllAvatarListAdapter.OnItemClickListener itemClickListener = new AllAvatarListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                avatarImage.setVisibility(View.VISIBLE);
                submitHolder.setVisibility(View.VISIBLE);
                selectedAvatar = (String) avatars.get(position);
                GlideMi.getInstance().load(AvatarActivity.this, getAvatarBaseUrl() + avatars.get(position), avatarImage, R.drawable.placeholder_square, R.drawable.placeholder_square_error, null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
