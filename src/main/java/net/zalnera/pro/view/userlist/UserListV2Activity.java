/*
 * Shows the user lists the API returns for a ListFilter read from the starting intent, in one of
 * two modes picked by whether the filter carries an entity id (TextValidation.nullCheck passes).
 * Without an entity id the screen browses lists: a tap opens UserListDetailsActivity, the floating
 * button creates a list, the order row opens UserListSortingDialog, and dragging is enabled when
 * the filter's user id equals the stored one. With an entity id, a tap adds that entity to the
 * tapped list or removes it, and a secondary row creates a new list of the filter's type. onCreate
 * must build the filter and the API service before loadUserList runs. A sort choice reloads
 * through onListFilterReceive, while swipe-to-refresh and AUTO_REFRESH recreate the whole
 * activity.
 */
package net.zalnera.pro.view.userlist;

import android.animation.Animator;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.userlist.UserListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.ListItemBindingModel;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.oauth.LoginRegisterActivity;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RecyclerViewSwipe.OnStartDragListener;
import net.zalnera.pro.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import net.zalnera.pro.util.RestProgress;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnStartDragListener so the adapter can ask for drags, and the sorting dialog's
 * OnReceiveListFilterOrder so a chosen order comes back through onListFilterReceive.
 */
public class UserListV2Activity extends AppCompatActivity implements OnStartDragListener, UserListSortingDialog.OnReceiveListFilterOrder {
    /**
     * Shared request state: loadListFilter fills it from the intent, initViews sets its paging,
     * onListFilterReceive replaces it, and the click handlers read its entity id, list type and
     * user id each time they run.
     */
    private ListFilter listFilter;
    Preferences preferences;
    private RestApiController apiController;
    private IApiService apiService;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private LinearLayout noListLayout;
    private ImageView noListImage;
    /**
     * Holds the lists from the last non-empty response; click handlers index it by adapter
     * position, so it must match what the adapter shows.
     */
    private List<UserList> userLists;
    /**
     * Set only when drag-reordering is enabled in loadUserList; onStartDrag checks the same
     * user-id condition before using it.
     */
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout orderHolderLayout;
    private LinearLayout secondaryAddLayout;
    private TextView counter;
    private Typeface typeface;
    /**
     * Kept as a field so a successful reload can dismiss the dialog that triggered it.
     */
    UserListSortingDialog sortingDialog;
    private SwipeRefreshLayout refreshLayout;
    FloatingActionButton createListFab;
    public static final int USER_LIST_ADD_ITEM_CODE = 356;
    public static final int USER_LIST_EDIT_MODE = 357;
    /**
     * Static so another screen can request a reload; onResume consumes it.
     */
    public static boolean AUTO_REFRESH = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar colouring sits in its own try so a missing colour resource only skips the styling
        // and does not block setting up the screen.
        try{
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.dark_status_bar, null));
            // navigation bar color

            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.dark_background, null));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.dark_background, null)));
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The order matters: the layout must exist before views are looked up, loadListFilter
            // must create listFilter before initViews sets its paging, and initViews must create
            // apiService before loadUserList sends the request.
            setContentView(R.layout.activity_user_list_v2);
            // Starts the progress indicator; both onResponse and onFailure in loadUserList end it
            // with Step.response.
            RestProgress.handle(RestProgress.Step.start,this);
            EdgeToEdge.enable(this);
            preferences = new Preferences(this);
            loadListFilter();
            setupActionBar();
            initViews();
            loadUserList();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the current listFilter and rebuilds the list UI from the reply. It runs once from
     * onCreate and again after every sort choice, so each run replaces the adapter and rewires the
     * click listeners instead of adding to the old ones.
     */
    private void loadUserList() {
        try {
            // The callback overrides onResponse and onFailure with raw Call and Response types, so
            // response.body() is an Object and has to be cast to List<UserList> wherever it is
            // used.
            apiService.GetUserList(listFilter).enqueue(new Callback<List<UserList>>() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        RestProgress.handle(RestProgress.Step.response,UserListV2Activity.this);
                        // The create-list button is shown and given a one-second Tada shake,
                        // repeated once, only when the filter has no entity id; with an entity id,
                        // list creation goes through secondaryAddLayout instead.
                        if (!TextValidation.nullCheck(listFilter.getEntityId())) {
                            createListFab.setVisibility(View.VISIBLE);
                            Techniques techniques = Techniques.Tada;
                            YoYo.AnimationComposer yoYo = YoYo.with(techniques).duration(1000).repeat(1);
                            yoYo.playOn(createListFab);

                        } else {
                            createListFab.setVisibility(View.GONE);
                        }
                        // A 401 reply is not successful, so only this login prompt appears and the
                        // list UI below is left as it was.
                        if (response.code() == 401) {
                            Snackbar.make(recyclerView, getResources().getString(R.string.please_register_or_login), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                startActivity(new Intent(UserListV2Activity.this, LoginRegisterActivity.class));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        }
                        if (response.isSuccessful()) {


                            // A successful reload that follows a sort choice closes the dialog; if
                            // the request fails, the dialog stays open.
                            if ((sortingDialog != null) && sortingDialog.isVisible()) {
                                sortingDialog.dismiss();
                            }
                            // An empty body shows the no-list view and leaves userLists unchanged,
                            // so the counter then shows the previous count, or 0 on a first load
                            // because initViews started with an empty list.
                            if ((((List<UserList>) response.body()).size()) > 0) {
                                userLists= (List<UserList>) response.body();
                                noListLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // On a reload, the view is looked up again and given a fresh
                                // layout manager before the new adapter is set; the one-time
                                // settings in the else branch were already applied on the first
                                // load.
                                if (adapter != null) {
                                    adapter = null;
                                    recyclerView = (RecyclerView) findViewById(R.id.list);
                                    LinearLayoutManager lLayout = new LinearLayoutManager(UserListV2Activity.this, LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(lLayout);

                                    // The adapter's last argument is true in entity mode and false
                                    // otherwise, matching the mode the click handler picks below.
                                    if (TextValidation.nullCheck(listFilter.getEntityId())) {

                                        adapter = new UserListAdapter(UserListV2Activity.this, (List<UserList>) response.body(), preferences.getImageUrl(), true);
                                    } else {
                                        adapter = new UserListAdapter(UserListV2Activity.this, (List<UserList>) response.body(), preferences.getImageUrl(), false);
                                    }
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // First load: the adapter is built here and the RecyclerView
                                    // gets its layout manager, animator and caching settings once.
                                    if (TextValidation.nullCheck(listFilter.getEntityId())) {
                                        adapter = new UserListAdapter(UserListV2Activity.this, (List<UserList>) response.body(), preferences.getImageUrl(), true);
                                    } else {
                                        adapter = new UserListAdapter(UserListV2Activity.this, (List<UserList>) response.body(), preferences.getImageUrl(), false);
                                    }
                                    LinearLayoutManager lLayout = new LinearLayoutManager(UserListV2Activity.this, LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(lLayout);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setHasFixedSize(true);
                                    // The view cache is sized to the number of lists, so with 12
                                    // lists all 12 item views can stay cached off screen instead
                                    // of being rebound while scrolling.
                                    recyclerView.setItemViewCacheSize(((List<UserList>) response.body()).size());
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setNestedScrollingEnabled(false);
                                    recyclerView.setFocusable(false);
                                }
                                // The listener is set again on every reload because each load
                                // makes a new adapter; position a indexes userLists, which was
                                // just replaced with the same body the adapter shows.
                                adapter.setOnItemClickListener(new UserListAdapter.onCastClickListener() {
                                    @Override
                                    public void onItemClick(View view, int a) {
                                        try {

                                            // The tap is handled 100 ms later on the main thread's
                                            // looper; the handler reads listFilter and userLists
                                            // when it runs, not when the tap happened.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (TextValidation.nullCheck(listFilter.getEntityId())) {

                                                            // The item's isItemExist flag picks the call. An
                                                            // existing item is sent to RemoveItemFromUserList,
                                                            // otherwise to AddItemToUserList. Both send the list
                                                            // id paired with listFilter's entityId and, as its
                                                            // type, the filter's list type (a General list holds
                                                            // several). Success flips the flag, so the next tap
                                                            // undoes this one.
                                                            if(userLists.get(a).isItemExist()){


                                                            // remove from list
                                                            ListItemBindingModel listItemBindingModel=new ListItemBindingModel(userLists.get(a).getId(),listFilter.getEntityId(),TypeOfMedia.valueOf(listFilter.getUserListType().name()));
                                                            // Only the HTTP status is checked; the Boolean body
                                                            // is not read. On a network failure onFailure does
                                                            // nothing, so the flag stays as it was and no
                                                            // message appears.
                                                            apiService.RemoveItemFromUserList(listItemBindingModel).enqueue(new Callback<Boolean>() {
                                                                @Override
                                                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                                    try {

                                                                        if (response.isSuccessful()) {
                                                                            // Updating the cached flag keeps the next tap on
                                                                            // this row consistent with the server without
                                                                            // reloading the list.
                                                                            userLists.get(a).setItemExist(false);
                                                                            Snackbar snackbar = Snackbar.make(secondaryAddLayout, "از لیست حذف شد", Snackbar.LENGTH_LONG).setAction("نمایش لیست", new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View view) {
                                                                                    try {
                                                                                        Intent i = new Intent(UserListV2Activity.this, UserListDetailsActivity.class);
                                                                                        i.putExtra("id", userLists.get(a).getId());
                                                                                        startActivity(i);
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                            // The Snackbar's text and action views are looked up
                                                                            // by Material's own ids so both can use the
                                                                            // activity's typeface.
                                                                            View snackBarView = snackbar.getView();
                                                                            TextView mainTextView = (TextView) (snackBarView.findViewById(com.google.android.material.R.id.snackbar_text));
                                                                            TextView actionTextView = (TextView) (snackBarView.findViewById(com.google.android.material.R.id.snackbar_action));
                                                                            mainTextView.setTypeface(typeface);
                                                                            actionTextView.setTypeface(typeface);
                                                                            snackbar.show();


                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<Boolean> call, Throwable t) {

                                                                }
                                                            });
                                                            }else {
                                                            // add to list
                                                            ListItemBindingModel listItemBindingModel=new ListItemBindingModel(userLists.get(a).getId(),listFilter.getEntityId(),TypeOfMedia.valueOf(listFilter.getUserListType().name()));
                                                            // Mirrors the removal call. Success is judged only
                                                            // by the status code, and a failed request is not
                                                            // reported.
                                                            apiService.AddItemToUserList(listItemBindingModel).enqueue(new Callback<Boolean>() {
                                                                @Override
                                                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                                    try {

                                                                        if (response.isSuccessful()) {
                                                                            // Marked as present, so a second tap on this row
                                                                            // sends the removal request.
                                                                            userLists.get(a).setItemExist(true);

                                                                            Snackbar snackbar = Snackbar.make(secondaryAddLayout, "به لیست اضافه شد", Snackbar.LENGTH_LONG).setAction("نمایش لیست", new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View view) {
                                                                                    try {
                                                                                        Intent i = new Intent(UserListV2Activity.this, UserListDetailsActivity.class);
                                                                                        i.putExtra("id", userLists.get(a).getId());
                                                                                        startActivity(i);
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                            View snackBarView = snackbar.getView();
                                                                            TextView mainTextView = (TextView) (snackBarView.findViewById(com.google.android.material.R.id.snackbar_text));
                                                                            TextView actionTextView = (TextView) (snackBarView.findViewById(com.google.android.material.R.id.snackbar_action));
                                                                            mainTextView.setTypeface(typeface);
                                                                            actionTextView.setTypeface(typeface);
                                                                            snackbar.show();


                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<Boolean> call, Throwable t) {

                                                                }
                                                            });
                                                            }
                                                        } else {
                                                            // In browse mode a tap just opens the list's
                                                            // details, passing its id under the "id" extra.
                                                            Intent i = new Intent(UserListV2Activity.this, UserListDetailsActivity.class);
                                                            i.putExtra("id", userLists.get(a).getId());
                                                            startActivity(i);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 100);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Drag-reordering is set up only in browse mode, and only when the
                                // filter's user id passes nullCheck and equals the user id stored
                                // in preferences; the nullCheck runs first so that equals is never
                                // called on a null id.
                                if (!TextValidation.nullCheck(listFilter.getEntityId())) {
                                    if (TextValidation.nullCheck(listFilter.getUserId())) {
                                        if ((listFilter.getUserId()).equals(preferences.getUserId())) {
                                            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(UserListV2Activity.this, adapter, false, recyclerView);
                                            itemTouchHelper = new ItemTouchHelper(callback);
                                            itemTouchHelper.attachToRecyclerView(recyclerView);
                                        }
                                    }
                                }
                            } else {
                                noListLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                // Empty result: the image plays a one-second DropOut, and onEnd
                                // then hides it after a further 5000 ms, so it disappears about
                                // six seconds after the reply.
                                YoYo.with(Techniques.DropOut)
                                        .duration(1000)
                                        .onEnd(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {

                                                // The image is hidden inside a try, so a failure
                                                // here cannot propagate out of the animation
                                                // callback.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            noListImage.setVisibility(View.GONE);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }, 5000);

                                            }
                                        })
                                        .playOn(noListImage);

                            }
                            // The order row is shown on every successful reply, even an empty one,
                            // so the order can still be changed; entity mode hides it again below.
                            orderHolderLayout.setVisibility(View.VISIBLE);

                            // The counter shows userLists.size() followed by a fixed suffix; with
                            // 5 lists the text starts with "5".
                            counter.setText(userLists.size() + " لیست");
                            orderHolderLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Bundle bundle = new Bundle();
                                        // The current filter goes to the dialog under "lif", the
                                        // same key loadListFilter reads from the intent; the
                                        // chosen order comes back through onListFilterReceive.
                                        bundle.putSerializable("lif", listFilter);
                                        FragmentManager fm = getFragmentManager();
                                        sortingDialog = new UserListSortingDialog();
                                        sortingDialog.setArguments(bundle);
                                        sortingDialog.show(fm, "dialog");
                                        Log.d("emi", "Clickeed");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // In entity mode the order row gives way to secondaryAddLayout, which
                            // creates a new list of the filter's type instead of the floating
                            // button.
                            if (TextValidation.nullCheck(listFilter.getEntityId())) {
                                orderHolderLayout.setVisibility(View.GONE);
                                secondaryAddLayout.setVisibility(View.VISIBLE);
                                secondaryAddLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            Intent i = new Intent(UserListV2Activity.this, CreateAndEditUserListActivity.class);
                                            // "jucr" is passed as true and "type" carries the
                                            // filter's list type; how
                                            // CreateAndEditUserListActivity reads them is decided
                                            // there.
                                            i.putExtra("jucr", true);
                                            i.putExtra("type", listFilter.getUserListType());
                                            startActivity(i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A network failure only ends the progress indicator; the screen keeps
                    // whatever it showed before and gets no error message.
                    Log.d("emi", ";f");
                    RestProgress.handle(RestProgress.Step.response,UserListV2Activity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from a default ListFilter when the intent has no extras; otherwise the filter is
     * whatever was stored under "lif".
     */
    private void loadListFilter() {
        try {
            listFilter = new ListFilter();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                listFilter = (ListFilter) extras.getSerializable("lif");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {
            // Forces the whole window to right-to-left layout, which also puts the back arrow on
            // the right.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_go_back_left_arrow);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(this);
            View v = inflator.inflate(R.layout.actionbar_titleview, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            // The action bar's own title is hidden and a custom view shows the activity title, so
            // the title can use the custom layout.
            title.setText(getTitle());
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setElevation(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {

            apiController = new RestApiController(this);
            // apiService must be set before loadUserList runs; onCreate calls this method first
            // for that reason.
            apiService = apiController.makeRequest().create(IApiService.class);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            noListLayout = (LinearLayout) findViewById(R.id.no_list_layout);
            noListImage = (ImageView) findViewById(R.id.no_list_image);
            userLists = new ArrayList<>();
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            orderHolderLayout = (RelativeLayout) findViewById(R.id.order_holder_layout);
            secondaryAddLayout = (LinearLayout) findViewById(R.id.secondary_add_layout);
            counter = (TextView) findViewById(R.id.counter);
            counter.setTypeface(typeface);

            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
            createListFab = (FloatingActionButton) findViewById(R.id.fab_create_list);
            createListFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Creating a list needs a logged-in user; otherwise a lasting Snackbar
                        // offers the login screen instead of opening the editor.
                        if (!preferences.hasUserLoggedIn()) {
                            Snackbar.make(createListFab, getResources().getString(R.string.please_register_or_login), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getResources().getString(R.string.please_register_or_login_btn), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                startActivity(new Intent(UserListV2Activity.this, LoginRegisterActivity.class));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        } else {
                            Intent i = new Intent(UserListV2Activity.this, CreateAndEditUserListActivity.class);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Requests a single page of up to 100 lists; nothing on this screen asks for later
            // pages, so lists beyond 100 are not fetched.
            listFilter.setPage(1);
            listFilter.setPageSize(100);
            userLists = new ArrayList<>();

            // Pull-to-refresh recreates the activity, which runs onCreate again and reads the
            // filter back from the intent extras.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    recreate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListFilterReceive(ListFilter lif) {
        try {
            Log.d("emi", "getList - onFilterReceive");
            // Replaces the whole filter with the dialog's result before reloading; the dialog is
            // dismissed once that reload succeeds.
            listFilter = lif;
            loadUserList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Handle item selection
            int id = item.getItemId();
            // The home arrow set up in setupActionBar finishes this screen rather than navigating
            // to a parent.
            if (id == android.R.id.home) {
                finish();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before recreate, so the new instance's onResume does not recreate
        // again in a loop.
        if (AUTO_REFRESH) {
            AUTO_REFRESH = false;
            recreate();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        try {
            // Repeats the owner check made when the helper was attached, so drags start only for
            // the stored user's lists; a null filter user id throws here, is caught, and no drag
            // starts.
            if ((listFilter.getUserId()).equals(preferences.getUserId())) {
                itemTouchHelper.startDrag(viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
