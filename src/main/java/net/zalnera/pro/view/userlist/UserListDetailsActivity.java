/*
 * Shows one user list. It reads the list id from the launching intent, fetches the list's details
 * through Retrofit, and fills the header, the tags, the like, featured, privacy and share
 * controls, and a RecyclerView of entries. loadDetails is the hub: initViews calls it once, and
 * the ITEM_CHANGE handler that initViews installs in UserListConstants calls it again for every
 * message it receives. Owners and admins get the edit and delete menu items, the add button and an
 * ItemTouchHelper. Adding goes through a search screen whose result returns to onActivityResult
 * and then addItem, which recreates the activity to reload. The shared items list and
 * userListDetails are the state that the adapter, the click handlers and the title code all read.
 */
package net.zalnera.pro.view.userlist;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.userlist.UserListItemsAdapterNewAndPlusGeneral;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.chipmoos.eMiTagLayout;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.handler.userlist.UserListConstants;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.userlist.GeneralListItems;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.ListItemBindingModel;
import net.zalnera.pro.model.userlist.ListOrderType;
import net.zalnera.pro.model.userlist.MovieUserListItems;
import net.zalnera.pro.model.userlist.PersonUserListItems;
import net.zalnera.pro.model.userlist.SeriesUserListItems;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RecyclerViewSwipe.OnStartDragListener;
import net.zalnera.pro.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListDetailsActivity extends AppCompatActivity implements OnStartDragListener {

    /**
     * The list to show, read from the "id" extra in onCreate. It stays -1 when no extras arrive.
     * Every request uses it, and showDeleteDialog sends a delete only when it is above zero.
     */
    int userListId = -1;
    /**
     * Holds the last loaded details. initViews seeds it with an empty object, and the ITEM_CHANGE
     * handler swaps in a new empty one before reloading. Code that runs before a load therefore
     * finds no user list inside it, which is why the menu methods check getUserList for null.
     */
    private UserListDetails userListDetails;
    /**
     * Built in initViews from the controller's Retrofit instance, and every network call here is
     * enqueued through it. On Android, Retrofit delivers these callbacks on the main thread, which
     * is why they update views directly.
     */
    private IApiService apiService;
    private RestApiController apiController;
    /**
     * Raw list of GeneralListItems shared with the adapter. Click handlers index it by adapter
     * position, so its order must match what the adapter shows. loadDetails clears and refills it; it is
     * only created empty in initViews or when it is null.
     */
    private List items;
    private RecyclerView recyclerView;
    /**
     * Null until a load finds items. loadDetails uses null to tell the first setup, with its
     * animator and fixed-size options, from a rebuild. The handlers in initViews call it directly.
     */
    private UserListItemsAdapterNewAndPlusGeneral adapter;
    private LinearLayout noItemLayout;
    private TextView noItemText;
    private ImageView noItemImage;
    /**
     * Made visible only by setActionBarTitle, for owners and admins. Its click listener is
     * attached again after every successful load.
     */
    private FloatingActionButton addButton;
    private TextView titleText;
    private TextView descriptionText;
    private eMiTagLayout tagLayout;
    private ImageView likeImage;
    private TextView likeCountText;
    private ImageView featuredImage, privacyImage, shareImage;
    private LinearLayout informationHolder;
    private LinearLayout likeLayout, featuredLayout, privacyLayout, shareLayout;
    /**
     * Created only for owners and admins after a load with items, and onStartDrag hands holders to
     * it. loadDetails detaches the previous helper before attaching a new one.
     */
    private ItemTouchHelper itemTouchHelper;
    private Menu optionsMenu;
    /**
     * Supplies the image base URL given to the adapter and the closing text appended to shared
     * links.
     */
    private Preferences appPreferences;
    /**
     * Loaded from assets in initViews and applied to a name or description that persianCheck
     * flags.
     */
    private Typeface typefaceRegular;
    private Typeface typefaceBold;
    /**
     * Set from the "dpLik" extra. When it is true, leaving by the back or the up button also
     * starts StartBoyActivity, so that screen is opened as this one closes.
     */
    private boolean fromDeepLink = false;
    private final boolean disabledFlag = false;
    // Like requests allowed per screen session
    private int likeClicks = 0;

    /**
     * Handles the two screens this activity starts for a result. The add-item result carries the
     * picked entry's "id" string and a TypeOfMedia under "type", which go to addItem. A successful
     * edit recreates the activity. Any exception, including one from a result that has no data, is
     * only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == UserListV2Activity.USER_LIST_ADD_ITEM_CODE) {
                if (resultCode == RESULT_OK) {
                    // Results with no id are ignored, so only a picked entry triggers a network
                    // add.
                    if (data.getExtras().get("id") != null) {
                        addItem(data.getExtras().getString("id"), (TypeOfMedia) data.getExtras().get("type"));
                    }
                }
            }
            if (requestCode == UserListV2Activity.USER_LIST_EDIT_MODE) {
                if (resultCode == RESULT_OK) {
                    // recreate runs the lifecycle again, so the edited name, tags and privacy come
                    // from a fresh loadDetails rather than being patched into the views.
                    recreate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed already closes this activity. The start screen is launched afterwards
     * only when the screen was opened through a deep link.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromDeepLink) {
            startActivity(new Intent(this, StartBoyActivity.class));
        }
        finish();
    }

    /**
     * Styles the window, reads the extras, then runs setupActionBar and initViews in that order.
     * setupActionBar installs the display options and plain title that setActionBarTitle later
     * replaces once the load answers. Any failure in the second block is printed, and setup stops
     * at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Colors are looked up without a theme. A missing color throws
            // Resources.NotFoundException, which is caught here so the rest of onCreate still
            // runs.
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.dark_status_bar,null));
            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.dark_background,null));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.dark_background,null)));
        }catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        try {
            setContentView(R.layout.activity_user_list_details);
            EdgeToEdge.enable(this);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                userListId = bundle.getInt("id");
                // The progress indicator starts here. loadDetails moves it to its response step in
                // both callbacks, whether the request succeeds or fails.
                RestProgress.handle(RestProgress.Step.start, this);
                if (bundle.getBoolean("dpLik")) {
                    fromDeepLink = true;
                }
            } else {
                finish();
            }
            setupActionBar();
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The edit and delete items are inflated once the loaded details show the user owns the list
     * or is an admin; setActionBarTitle has the menu made again after each load, so an answer that
     * comes before the menu exists, or a reload, still gets them once. Returning true lets the menu
     * be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        if (userListDetails != null && userListDetails.getUserList() != null
                && (userListDetails.getUserList().isOwner() || Config.IS_ADMIN)) {
            getMenuInflater().inflate(R.menu.menu_user_list_items, menu);
        }
        return true;
    }

    /**
     * Edit and delete act only after the owner or admin check passes again, so they do nothing
     * when the details are missing. Edit passes the loaded UserList under "lis" and waits for
     * USER_LIST_EDIT_MODE, and delete asks for confirmation first. The up button mirrors
     * onBackPressed and returns true to stop further handling. All other ids, and any case that
     * falls through, go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (userListDetails != null && userListDetails.getUserList() != null) {
                if (userListDetails.getUserList().isOwner() || Config.IS_ADMIN) {
                    if (id == R.id.menu_edit) {
                        Intent i = new Intent(this, CreateAndEditUserListActivity.class);
                        i.putExtra("lis", userListDetails.getUserList());
                        startActivityForResult(i, UserListV2Activity.USER_LIST_EDIT_MODE);
                    }
                    if (id == R.id.menu_delete) {
                        showDeleteDialog();
                    }
                }
            }
            if (id == android.R.id.home) {
                if (fromDeepLink) {
                    startActivity(new Intent(this, StartBoyActivity.class));
                }
                finish();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the holder to the helper that loadDetails attached. This works only once that helper
     * exists, which needs a load with items viewed by an owner or an admin.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Builds the action bar title from the type label, the entry count and the first line of the
     * author name. For example, a movie list with 12 entries gives the movie label, " [12]", then
     * "  |  " and the name. It also has the owner menu made and shows the add button. Exceptions
     * are only logged, so a failure leaves the title set by setupActionBar.
     */
    public void setActionBarTitle() {
        try {
            if (userListDetails.getUserList().isOwner() || Config.IS_ADMIN) {
                invalidateOptionsMenu();
                addButton.setVisibility(View.VISIBLE);
            }
            // The title is built from the per-type item lists rather than from items. A General
            // list therefore adds no type label or count, and only the author part follows.
            StringBuilder stringBuilder = new StringBuilder();
            switch (userListDetails.getUserList().getUserListType()) {
                case Movie:
                    stringBuilder.append("فیلم سینمایی");
                    stringBuilder.append(" [" + userListDetails.getMovieItems().size() + "]");
                    break;
                case Tv:
                    stringBuilder.append("سریال");
                    stringBuilder.append(" [" + userListDetails.getTvItems().size() + "]");
                    break;
                case Person:
                    stringBuilder.append("شخص");
                    stringBuilder.append(" [" + userListDetails.getPersonItems().size() + "]");
                    break;
                case Videos:
                    stringBuilder.append("");
                    break;
            }
            // nullCheck gates the author part. For example, a user name "A\nB" appends "  |  A".
            if (TextValidation.nullCheck(userListDetails.getUserList().getUserName())) {
                // Only the first line of the user name is shown
                stringBuilder.append("  |  " + (userListDetails.getUserList().getUserName().contains("\n") ? userListDetails.getUserList().getUserName().substring(0, userListDetails.getUserList().getUserName().indexOf("\n")) : userListDetails.getUserList().getUserName()));
            }
            // When nothing was appended, the activity title is used again, as in setupActionBar.
            // Each branch inflates a new custom view and replaces the previous one.
            if (TextValidation.nullCheck(stringBuilder.toString())) {
                View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
                ((TextView) customActionBarView.findViewById(R.id.title)).setText(stringBuilder.toString());
                getSupportActionBar().setCustomView(customActionBarView);
            } else {
                View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
                ((TextView) customActionBarView.findViewById(R.id.title)).setText(getTitle());
                getSupportActionBar().setCustomView(customActionBarView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches the list by userListId. On success it fills the header, tags, the like, featured,
     * privacy and share controls, and the item list. Unsuccessful responses only move the progress
     * step; network failures also show an error.
     */
    private void loadDetails(boolean sort) {
        try {
            // The request is asynchronous, so the method returns at once. Everything below runs
            // later inside the callbacks.
            apiService.GetUserListDetails(userListId).enqueue(new Callback<UserListDetails>() {
                @Override
                public void onResponse(Call<UserListDetails> call, Response<UserListDetails> response) {
                    // The progress step moves for any HTTP result, successful or not, and on a
                    // network failure.
                    RestProgress.handle(RestProgress.Step.response, UserListDetailsActivity.this);
                    if (response.isSuccessful()) {
                        Log.d("emi", "DETAILS REST COMPLETE");
                        noItemLayout.setVisibility(View.GONE);
                        // The body replaces the cached details. From here on every view reads this
                        // object, including the adapter built further down.
                        userListDetails = response.body();
                        if (items == null) {
                            items = new ArrayList();
                        }
                        // Clearing before refilling keeps a reload from appending the new entries
                        // after the old ones.
                        items.clear();
                        // Entries of all three kinds are flattened into GeneralListItems in a
                        // fixed order: movies, then series, then people. Each keeps its server id,
                        // the entity id used for navigation, its position, and a type tag that the
                        // click handler switches on. Null or empty groups are skipped.
                        if (userListDetails.getMovieItems() != null && userListDetails.getMovieItems().size() > 0) {
                            for (MovieUserListItems movieUserListItems : userListDetails.getMovieItems()) {
                                GeneralListItems movListItem = new GeneralListItems();
                                movListItem.setId(movieUserListItems.getId());
                                movListItem.setEntityId(movieUserListItems.getEntityId());
                                movListItem.setPosition(movieUserListItems.getPosition());
                                movListItem.setName(movieUserListItems.getName());
                                movListItem.setYear(movieUserListItems.getYear());
                                movListItem.setImdbRate(movieUserListItems.getImdbRate());
                                movListItem.setMetascore(movieUserListItems.getMetascore());
                                movListItem.setRunTime(movieUserListItems.getRunTime());
                                movListItem.setGenres(movieUserListItems.getGenres());
                                movListItem.setPoster(movieUserListItems.getPoster());
                                movListItem.setType(UserListType.Movie);
                                items.add(movListItem);
                            }
                        }
                        if (userListDetails.getTvItems() != null && userListDetails.getTvItems().size() > 0) {
                            for (SeriesUserListItems seriesUserListItems : userListDetails.getTvItems()) {
                                GeneralListItems tvListItem = new GeneralListItems();
                                tvListItem.setId(seriesUserListItems.getId());
                                tvListItem.setEntityId(seriesUserListItems.getEntityId());
                                tvListItem.setPosition(seriesUserListItems.getPosition());
                                tvListItem.setName(seriesUserListItems.getName());
                                // Series carry air dates instead of a year and have no metascore,
                                // and people carry only a picture, so the other fields of those
                                // GeneralListItems stay unset.
                                tvListItem.setFirstAirDate(seriesUserListItems.getFirstAirDate());
                                tvListItem.setLastAirDate(seriesUserListItems.getLastAirDate());
                                tvListItem.setImdbRate(seriesUserListItems.getImdbRate());
                                tvListItem.setRunTime(seriesUserListItems.getRunTime());
                                tvListItem.setGenres(seriesUserListItems.getGenres());
                                tvListItem.setPoster(seriesUserListItems.getPoster());
                                tvListItem.setType(UserListType.Tv);
                                items.add(tvListItem);
                            }
                        }
                        if (userListDetails.getPersonItems() != null && userListDetails.getPersonItems().size() > 0) {
                            for (PersonUserListItems personUserListItems : userListDetails.getPersonItems()) {
                                GeneralListItems prsListItem = new GeneralListItems();
                                prsListItem.setId(personUserListItems.getId());
                                prsListItem.setEntityId(personUserListItems.getEntityId());
                                prsListItem.setPosition(personUserListItems.getPosition());
                                prsListItem.setName(personUserListItems.getName());
                                prsListItem.setPicture(personUserListItems.getPicture());
                                prsListItem.setType(UserListType.Person);
                                items.add(prsListItem);
                            }
                        }
                        // Only General lists are reordered by position, so their mixed kinds
                        // interleave; other lists keep the server order. For example, a movie at
                        // 2, a series at 1 and a person at 0 end up as person, series, movie.
                        // Integer.compare avoids the overflow a subtraction could cause.
                        // Collections.sort is stable, so equal positions keep the movie, series,
                        // person order.
                        if (userListDetails.getUserList().getUserListType() == UserListType.General) {
                            Collections.sort(items, new Comparator<GeneralListItems>() {
                                @Override
                                public int compare(GeneralListItems g1, GeneralListItems g2) {
                                    return Integer.compare(g1.getPosition(), g2.getPosition());
                                }
                            });
                        }
                        // Logs each name and position in the final order, which is the order the
                        // adapter shows.
                        for (Object gli : items) {
                            Log.d("emi", "GeneralListItems: " + ((GeneralListItems) gli).getName() + " " + ((GeneralListItems) gli).getPosition());
                        }
                        // setActionBarTitle reads the new userListDetails, so it runs only after
                        // the assignment above.
                        setActionBarTitle();
                        // An empty name hides the title view. A name that passes persianCheck gets
                        // the regular font at 16sp; any other name keeps the layout's font and
                        // size.
                        if (TextValidation.nullCheck(userListDetails.getUserList().getName())) {
                            if (TextValidation.persianCheck(userListDetails.getUserList().getName())) {
                                titleText.setTypeface(typefaceRegular);
                                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                            titleText.setText(userListDetails.getUserList().getName());
                        } else {
                            titleText.setVisibility(View.GONE);
                        }
                        // The description follows the same rule as the name, at 12sp, and is
                        // hidden when it is empty.
                        if (TextValidation.nullCheck(userListDetails.getUserList().getDescription())) {
                            if (TextValidation.persianCheck(userListDetails.getUserList().getDescription())) {
                                descriptionText.setTypeface(typefaceRegular);
                                descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            }
                            descriptionText.setText(userListDetails.getUserList().getDescription());
                        } else {
                            descriptionText.setVisibility(View.GONE);
                        }
                        // The tag list is read without a null check. When it is empty, the whole
                        // tag area is hidden.
                        if (userListDetails.getUserList().getTags().size() > 0) {
                            // Old tag views are removed only when an adapter exists, which means
                            // after an earlier load that had items. The adapter serves here as the
                            // sign of a reload.
                            if (adapter != null) {
                                tagLayout.removeAllViews();
                            }
                            for (int index = 0; index < userListDetails.getUserList().getTags().size(); index++) {
                                // Each tag is a fresh tag_layout view with its remove icon hidden,
                                // so tags cannot be edited on this screen.
                                final View tagView = getLayoutInflater().inflate(R.layout.tag_layout, null);
                                RelativeLayout topLayout = (RelativeLayout) tagView.findViewById(R.id.topLayout);
                                final CardView container = (CardView) tagView.findViewById(R.id.container);
                                final LinearLayout actionLayout = (LinearLayout) tagView.findViewById(R.id.action_layout);
                                final ImageView thumbnail = (ImageView) tagView.findViewById(R.id.thumbnail);
                                final TextView tagText = (TextView) tagView.findViewById(R.id.text);
                                final ImageView delete = (ImageView) tagView.findViewById(R.id.remove);
                                delete.setVisibility(View.GONE);
                                tagText.setText(userListDetails.getUserList().getTags().get(index));
                                topLayout.setVisibility(View.VISIBLE);
                                // Tapping a tag opens UserListV2Activity with a ListFilter under
                                // "lif". The filter holds only this tag, no ordering, and this
                                // list's type.
                                tagText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d("emi", "TAG CLICKED: " + tagText.getText());
                                        List<String> tagList = new ArrayList<>();
                                        tagList.add(tagText.getText().toString());
                                        ListFilter listFilter = new ListFilter();
                                        listFilter.setTags(tagList);
                                        listFilter.setOrderType(ListOrderType.None);
                                        listFilter.setUserListType(userListDetails.getUserList().getUserListType());
                                        Intent intent = new Intent(UserListDetailsActivity.this, UserListV2Activity.class);
                                        intent.putExtra("lif", listFilter);
                                        startActivity(intent);
                                    }
                                });
                                tagLayout.addView(tagView);
                            }
                        } else {
                            tagLayout.setVisibility(View.GONE);
                        }
                        // Non-admins see the featured icon only on featured lists, where a tap
                        // shows an info toast. For admins, the listener set here is replaced
                        // below, because setOnClickListener keeps only the last listener.
                        if (userListDetails.getUserList().isFeatured()) {
                            featuredLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Toast.makeText(UserListDetailsActivity.this, getResources().getString(R.string.user_list_featured_info), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            featuredImage.setVisibility(View.GONE);
                        }
                        // Sharing is wired only when a short link exists. Without one, tapping the
                        // share layout does nothing on a first load.
                        if (TextValidation.nullCheck(userListDetails.getUserList().getShortenLink())) {
                            shareLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // A private list shows an error toast instead of sharing
                                        // when the viewer owns it. Otherwise the shared text joins
                                        // the list name, two line separators, the short link, and
                                        // the preferences' closing text with each "---" turned
                                        // into a line separator.
                                        if (userListDetails.getUserList().isPrivate() && userListDetails.getUserList().isOwner()) {
                                            Toast.makeText(UserListDetailsActivity.this, getResources().getString(R.string.user_list_share_error), Toast.LENGTH_LONG).show();
                                        } else {
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "لیست '" + userListDetails.getUserList().getName() + " '" + "در اپلیکیشن ویدیوکلوب" +
                                                    System.getProperty("line.separator") + System.getProperty("line.separator") +
                                                    userListDetails.getUserList().getShortenLink() + appPreferences.getEndShareText().replaceAll("---", System.getProperty("line.separator")));
                                            sendIntent.setType("text/plain");
                                            startActivity(Intent.createChooser(sendIntent, "Share with"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Admins always see the featured icon: gold when the list is featured and
                        // white when it is not. A tap asks the server to toggle the flag. The icon
                        // follows the Boolean the server returns rather than flipping locally, and
                        // failed calls leave it as it was.
                        if (Config.IS_ADMIN) {
                            featuredImage.setVisibility(View.VISIBLE);
                            if (userListDetails.getUserList().isFeatured()) {
                                featuredImage.setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.SRC_ATOP);
                            } else {
                                featuredImage.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                            }
                            featuredLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        apiService.UserListFeatured(userListId).enqueue(new Callback<Boolean>() {
                                            @Override
                                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                try {
                                                    if (response.isSuccessful()) {
                                                        if (response.body()) {
                                                            featuredImage.setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.SRC_ATOP);
                                                            Toast.makeText(UserListDetailsActivity.this, "SA Action Executed Successfully:Enabled", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            featuredImage.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                                                            Toast.makeText(UserListDetailsActivity.this, "SA Action Executed Successfully:Disabled", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Boolean> call, Throwable t) {

                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Private lists keep the privacy icon and show an explanatory toast on
                        // tap. Public lists hide the icon.
                        if (userListDetails.getUserList().isPrivate()) {
                            privacyLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Toast.makeText(UserListDetailsActivity.this, "این لیست توسط دیگر کاربران ویدیو کلوب قابل مشاهده نخواهد بود. برای ویرایش از منوی سه نقطه بالا اقدام کنید.", Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else privacyImage.setVisibility(View.GONE);
                        // The count text is the loaded like count followed by the label. Owners
                        // see it too, but only non-owners get a tap handler.
                        likeCountText.setText(userListDetails.getUserList().getLikeCounts() + " لایک");
                        // Owners cannot like their own list. For others, the heart is tinted red
                        // when the list is already liked and white when it is not.
                        if (!(userListDetails.getUserList().isOwner())) {
                            if (userListDetails.getUserList().isLiked()) {
                                likeImage.setColorFilter(Color.parseColor("#D75A4A"), PorterDuff.Mode.SRC_ATOP);
                            } else {
                                likeImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                            }
                            likeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // likeClicks caps this screen at 50 like requests, and
                                        // because the counter lives in the activity, a recreate
                                        // resets it. Each successful answer reports the new state,
                                        // and the local count moves by one to match. With 7 likes,
                                        // true gives 8 and a later false gives 7 again. Failures
                                        // are ignored.
                                        if (likeClicks < 50) {
                                            likeClicks = likeClicks + 1;
                                            apiService.UserListLike(userListId).enqueue(new Callback<Boolean>() {
                                                @Override
                                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                    try {
                                                        if (response.isSuccessful()) {
                                                            if (response.body()) {
                                                                likeImage.setColorFilter(Color.parseColor("#D75A4A"), PorterDuff.Mode.SRC_ATOP);
                                                                userListDetails.getUserList().setLiked(true);
                                                                Toast.makeText(UserListDetailsActivity.this, "از این لیست خوشم امد", Toast.LENGTH_SHORT).show();
                                                                userListDetails.getUserList().setLikeCounts(userListDetails.getUserList().getLikeCounts() + 1);
                                                                likeCountText.setText(userListDetails.getUserList().getLikeCounts() + " لایک");
                                                            } else {
                                                                likeImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                                                                userListDetails.getUserList().setLiked(false);
                                                                userListDetails.getUserList().setLikeCounts(userListDetails.getUserList().getLikeCounts() - 1);
                                                                likeCountText.setText(userListDetails.getUserList().getLikeCounts() + " لایک");
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Boolean> call, Throwable t) {

                                                }
                                            });
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        // The information block is shown only after every control above has been
                        // set up, so it appears with its handlers already attached.
                        informationHolder.setVisibility(View.VISIBLE);
                        // The server's itemsCount, not items.size(), decides between showing the
                        // list and showing the empty state.
                        if (response.body().getUserList().getItemsCount() > 0) {
                            // On a reload, the adapter is rebuilt with the new details on a fresh
                            // layout manager. Only the first build sets the animator, fixed size,
                            // drawing cache, nested scrolling and focus options, which stay on the
                            // RecyclerView afterwards.
                            if (adapter != null) {
                                adapter = null;
                                recyclerView = (RecyclerView) findViewById(R.id.list);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(UserListDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(mLayoutManager);
                                adapter = new UserListItemsAdapterNewAndPlusGeneral(UserListDetailsActivity.this, userListDetails, items, appPreferences.getImageUrl());
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new UserListItemsAdapterNewAndPlusGeneral(UserListDetailsActivity.this, userListDetails, items, appPreferences.getImageUrl());
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(UserListDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setDrawingCacheEnabled(true);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setFocusable(false);
                            }

                            // Listeners go on whichever adapter was just built, so they are set
                            // again on every load. A tap waits 300 ms before opening the entry's
                            // screen and reads items at that moment, so the position must still
                            // point to the same entry by then. Movies and series pass the entity
                            // id, poster and name; people pass the entity id and name.
                            adapter.setOnItemClickListener(new UserListItemsAdapterNewAndPlusGeneral.onCastClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    try {
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                try {
                                                    // The type tag was set while flattening, so only
                                                    // Movie, Tv and Person reach this switch; any other
                                                    // value opens nothing.
                                                    switch (((GeneralListItems) items.get(position)).getType()) {
                                                        case Movie:
                                                            Intent to = new Intent(UserListDetailsActivity.this, MovieDetailsActivity.class);
                                                            to.putExtra("id", ((GeneralListItems) items.get(position)).getEntityId());
                                                            to.putExtra("pic", ((GeneralListItems) items.get(position)).getPoster());
                                                            to.putExtra("name", ((GeneralListItems) items.get(position)).getName());
                                                            startActivity(to);
                                                            break;
                                                        case Tv:
                                                            Intent tc = new Intent(UserListDetailsActivity.this, SeriesDetailsActivity.class);
                                                            tc.putExtra("id", ((GeneralListItems) items.get(position)).getEntityId());
                                                            tc.putExtra("pic", ((GeneralListItems) items.get(position)).getPoster());
                                                            tc.putExtra("name", ((GeneralListItems) items.get(position)).getName());
                                                            startActivity(tc);
                                                            break;
                                                        case Person:
                                                            Intent tp = new Intent(UserListDetailsActivity.this, PersonActivity.class);
                                                            tp.putExtra("id", ((GeneralListItems) items.get(position)).getEntityId());
                                                            tp.putExtra("name", ((GeneralListItems) items.get(position)).getName());
                                                            startActivity(tp);
                                                            break;
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, 300);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                            // A long press tints the row green. The touch listener below clears
                            // the tint on ACTION_UP, so the highlight lasts while the finger stays
                            // down.
                            adapter.setOnItemLongClickListener(new UserListItemsAdapterNewAndPlusGeneral.onLongClickListener() {
                                @Override
                                public void onItemLongClick(View view, int position) {
                                    try {
                                        view.setBackgroundColor(ContextCompat.getColor(UserListDetailsActivity.this, R.color.metacritic_green));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            adapter.setOnItemTouchListener(new UserListItemsAdapterNewAndPlusGeneral.onTouchClickListener() {
                                @Override
                                public void onItemTouchClick(View view, MotionEvent motionEvent) {
                                    // The event goes to the view first, so its own press and click
                                    // handling runs before the background is reset.
                                    view.onTouchEvent(motionEvent);
                                    Log.d("emi", "" + motionEvent.getAction());
                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        try {
                                            view.setBackgroundColor(ContextCompat.getColor(UserListDetailsActivity.this, R.color.transparentFull));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // Only owners and admins get an ItemTouchHelper. Because a reload
                            // rebuilds the adapter, the old helper is detached before the new one
                            // is attached, so only one helper reacts to gestures on this
                            // RecyclerView.
                            if (userListDetails.getUserList().isOwner() || Config.IS_ADMIN) {
                                SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(UserListDetailsActivity.this, UserListDetailsActivity.this.adapter,true,recyclerView);
                                if (itemTouchHelper != null) {
                                    itemTouchHelper.attachToRecyclerView(null);
                                }
                                itemTouchHelper = null;
                                itemTouchHelper = new ItemTouchHelper(callback);
                                itemTouchHelper.attachToRecyclerView(recyclerView);
                            }
                        } else {
                            // The empty state drops the image out over 1000 ms, then hides it 5000
                            // ms after that animation ends, leaving the rest of the empty layout
                            // visible.
                            noItemLayout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.DropOut).duration(1000).onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                noItemImage.setVisibility(View.GONE);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, 5000);
                                }
                            }).playOn(noItemImage);
                        }
                        // The add button opens SearchBoyActivity for the media kind that matches
                        // the list: Movie, Tv sent as Series, Person, or General. Any other type,
                        // such as Videos, keeps the Movie default set first. "ul" is true, and the
                        // pick comes back to onActivityResult under USER_LIST_ADD_ITEM_CODE. The
                        // type is read from the response captured by this callback.
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent ai = new Intent(UserListDetailsActivity.this, SearchBoyActivity.class);
                                    ai.putExtra("type", TypeOfMedia.Movie);
                                    switch (response.body().getUserList().getUserListType()) {
                                        case Movie:
                                            ai.putExtra("type", TypeOfMedia.Movie);
                                            break;
                                        case Tv:
                                            ai.putExtra("type", TypeOfMedia.Series);
                                            break;
                                        case Person:
                                            ai.putExtra("type", TypeOfMedia.Person);
                                            break;
                                        case General:
                                            ai.putExtra("type", TypeOfMedia.General);
                                    }
                                    ai.putExtra("ul", true);
                                    startActivityForResult(ai, UserListV2Activity.USER_LIST_ADD_ITEM_CODE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<UserListDetails> call, Throwable t) {
                    // Failures are logged, end the progress and show an error. Views keep their
                    // initial state.
                    Log.d("emi", "113" + t.getMessage());
                    RestProgress.handle(RestProgress.Step.response, UserListDetailsActivity.this);
                    Toast.makeText(UserListDetailsActivity.this, getResources().getString(R.string.error_rest_failure), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forces a right-to-left layout for the whole window and sets up an up arrow plus a custom
     * title view holding the activity title, which setActionBarTitle later swaps for a fuller one.
     * Elevation 0 removes the bar's shadow. Any failure, such as a missing action bar, is only
     * printed.
     */
    private void setupActionBar() {
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_titleview, null);
            ((TextView) customActionBarView.findViewById(R.id.title)).setText(getTitle());
            getSupportActionBar().setCustomView(customActionBarView);
            getSupportActionBar().setElevation(0F);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a confirmation dialog from emi_alert_dialog. Accepting sends DeleteUserList only for
     * an id above zero; on success it sets UserListV2Activity.AUTO_REFRESH to true and finishes
     * this screen. The dialog closes right after the request is queued, and error codes and
     * failures are only logged.
     */
    private void showDeleteDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.emi_alert_dialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(UserListDetailsActivity.this).create();
            alertDialog.setView(dialogView);

            final TextView title = (TextView) dialogView.findViewById(R.id.title);
            final TextView desc = (TextView) dialogView.findViewById(R.id.desc);
            final TextView dismissButton = (TextView) dialogView.findViewById(R.id.button1);
            final TextView acceptButton = (TextView) dialogView.findViewById(R.id.button2);
            // Back presses and outside taps do not close the dialog, so it ends only through one
            // of its two buttons.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            dismissButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            title.setText("حذف لیست");
            desc.setText("مایل به حذف لیست هستید؟");
            dismissButton.setText("خیر");
            acceptButton.setText("بله، حذف شود");
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d("emi", "Delete List : 1");
                        if (userListId > 0) {
                            Log.d("emi", "Delete List : 2 : " + userListId);
                            apiService.DeleteUserList(userListId).enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    if (response.isSuccessful()) {
                                        Log.d("emi", "00222");
                                        UserListV2Activity.AUTO_REFRESH = true;
                                        finish();
                                    } else {
                                        Log.d("emi", "0022200" + response.code() + " > " + response.message() + " > " + response.body());
                                    }
                                }

                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
                                    Log.d("emi", "00211");
                                }
                            });
                        }
                        alertDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because it finds every view by id. It builds the Retrofit
     * service, seeds empty details and items so later code has non-null objects, installs the
     * UserListConstants handlers, and starts the first load.
     */
    private void initViews() {
        try {
            appPreferences = new Preferences(UserListDetailsActivity.this);
            typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            recyclerView = (RecyclerView) findViewById(R.id.list);
            noItemLayout = (LinearLayout) findViewById(R.id.no_item_layout);
            noItemText = (TextView) findViewById(R.id.no_item);
            noItemImage = (ImageView) findViewById(R.id.no_item_image);
            addButton = (FloatingActionButton) findViewById(R.id.fab_add);
            titleText = (TextView) findViewById(R.id.title);
            descriptionText = (TextView) findViewById(R.id.description);
            tagLayout = (eMiTagLayout) findViewById(R.id.tag_holder);
            likeImage = (ImageView) findViewById(R.id.like);
            likeCountText = (TextView) findViewById(R.id.like_count);
            featuredImage = (ImageView) findViewById(R.id.featured_image);
            privacyImage = (ImageView) findViewById(R.id.privacy_image);
            shareImage = (ImageView) findViewById(R.id.share_image);
            informationHolder = (LinearLayout) findViewById(R.id.information_holder);
            likeLayout = (LinearLayout) findViewById(R.id.like_layout);
            featuredLayout = (LinearLayout) findViewById(R.id.featured_layout);
            privacyLayout = (LinearLayout) findViewById(R.id.privacy_layout);
            shareLayout = (LinearLayout) findViewById(R.id.share_layout);
            // A one-shot layout listener: it removes itself on the first layout pass and logs the
            // tag holder's measured size, which is known only after layout.
            tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.d("emi",tagLayout.getMeasuredWidth() + " " + tagLayout.getMeasuredHeight());
                }
            });
            apiController = new RestApiController(this);
            apiService = apiController.makeRequest().create(IApiService.class);
            userListDetails = new UserListDetails();
            items = new ArrayList();
            // The four handlers are stored in static fields of UserListConstants, so the instance
            // that ran initViews last receives the messages. They are built without a Looper
            // argument on the main thread, so they bind to its Looper and run there. ITEM_CHANGE
            // logs a label for what values 0, 1 and 2. For any value, it then resets
            // userListDetails, refreshes the adapter and reloads from the server.
            UserListConstants.ITEM_CHANGE = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    switch (message.what) {
                        case 0:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'MOV' " + message.what);
                            break;
                        case 1:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'DEL' " + message.what);
                            break;
                        case 2:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'UND' " + message.what);
                            break;
                    }
                    userListDetails = null;
                    userListDetails = new UserListDetails();
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    loadDetails(false);
                    // Returning false lets the Handler's own handleMessage run after the callback.
                    // The plain Handler's version does nothing.
                    return false;
                }
            });
            // ITEM_REMOVE and ITEM_REMOVE_UNDO carry the adapter position in what. They only
            // notify the adapter, so the data must already have changed when the message is sent.
            UserListConstants.ITEM_REMOVE = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Log.d("emi", "ITEM_REMOVE");
                    adapter.notifyItemRemoved(message.what);
                    return false;
                }
            });
            UserListConstants.ITEM_REMOVE_UNDO = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Log.d("emi", "ITEM_REMOVE_UNDO");
                    adapter.notifyItemInserted(message.what);
                    return false;
                }
            });
            // ITEM_MOVE carries the source position in arg1 and the target in arg2, in the order
            // notifyItemMoved expects.
            UserListConstants.ITEM_MOVE = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Log.d("emi", "ITEM_MOVE " + message.arg1 + " " + message.arg2);
                    adapter.notifyItemMoved(message.arg1, message.arg2);
                    return false;
                }
            });
            // The first load. Its callback fills every server-driven view, so nothing above
            // depends on server data.
            loadDetails(false);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the picked entry to the server for this list. On success it sets
     * UserListV2Activity.AUTO_REFRESH to true and recreates the activity, which reloads the list
     * with the new entry. A failed status or a network error only shows an "Error" toast.
     */
    private void addItem(String imdbId, TypeOfMedia entityType) {
        try {
            ListItemBindingModel listItemBindingModel = new ListItemBindingModel(userListId, imdbId, entityType);
            // A Series kind is sent as Tv. The other kinds keep the value passed in, so only this
            // one case is remapped.
            if (listItemBindingModel.getEntityType() == TypeOfMedia.Series) {
                listItemBindingModel.setEntityType(TypeOfMedia.Tv);
            }
            Log.d("emi", "addItem: " + entityType);
            apiService.AddItemToUserList(listItemBindingModel).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // Any non-2xx status takes the else branch. The list is reloaded only after a
                    // confirmed add.
                    if (response.isSuccessful()) {
                        UserListV2Activity.AUTO_REFRESH = true;
                        recreate();
                    } else {
                        Toast.makeText(UserListDetailsActivity.this, "Error", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    try {
                        Toast.makeText(UserListDetailsActivity.this, "Error", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
