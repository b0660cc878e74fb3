/*
 * Shows the user's lists for the filter passed in the arguments under key "lif", fetched in one
 * request of up to 100 entries. onCreateView inflates the layout, reads the filter and calls
 * initViews, which sets up the API service, the views and the create button, then starts
 * loadUserList. The Retrofit callback either binds a UserListAdapter with click and drag/swipe
 * handling or, for an empty result, shows an animated empty state. The host must be a
 * UserListActivityDeprecated, because progress, navigation and the action bar title all go through
 * casts to it, and reLunch lets it reload with the same filter.
 */
package net.zalnera.pro.fragment.user;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.userlist.UserListAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RecyclerViewSwipe.OnStartDragListener;
import net.zalnera.pro.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import net.zalnera.pro.view.userlist.UserListActivityDeprecated;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListFragment extends Fragment implements OnStartDragListener {

    /**
     * Inflated layout; the callbacks look views up in it again after the request returns.
     */
    private View rootView;
    private IApiService apiService;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    private LinearLayout noListLayout;
    private ImageView noListImage;
    private Preferences preferences;
    FloatingActionButton createListButton;
    /**
     * Rows of the last non-empty response; item clicks read the tapped entry's id from this list
     * rather than from the adapter.
     */
    private List userLists;
    private RestApiController restApiController;
    /**
     * Built only after the first non-empty response, so onStartDrag depends on a list having been
     * loaded first.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Request filter from the arguments; initViews sets its paging before each load and reLunch
     * reuses it unchanged.
     */
    private ListFilter listFilter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_list, container, false);
        try {
            // The fresh filter survives only if reading the arguments throws before the
            // assignment, for example when no arguments bundle was set and getArguments() returns
            // null.
            listFilter=new ListFilter();
            listFilter=(ListFilter)getArguments().getSerializable("lif");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        try {
            restApiController = new RestApiController(getActivity());
            apiService = restApiController.makeRequest().create(IApiService.class);
            recyclerView = rootView.findViewById(R.id.list);
            noListLayout = rootView.findViewById(R.id.no_list_layout);
            noListImage = rootView.findViewById(R.id.no_list_image);
            preferences = new Preferences(getActivity());
            userLists = new ArrayList();
            createListButton = rootView.findViewById(R.id.fab_create_list);
            // Creating a list is handed to the host activity, which swaps in the create fragment.
            createListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((UserListActivityDeprecated) getActivity()).lunchCreateUserListFragment();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            createListButton.setVisibility(View.VISIBLE);
            // The Tada animation runs for 1000 ms and repeats once, drawing attention to the
            // button when the screen opens.
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .repeat(1)
                    .playOn(createListButton);
            // Page 1 with a page size of 100 means only the first 100 lists are requested; there
            // is no further paging here.
            listFilter.setPage(1);
            listFilter.setPageSize(100);
            new ArrayList();
            loadUserList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadUserList() {
        try {
            // Asynchronous request; the result is handled on the callback, so the views below are
            // filled in some time after initViews returns.
            apiService.GetUserList(listFilter).enqueue(new Callback<List<UserList>>() {
                @Override
                public void onFailure(Call<List<UserList>> call, Throwable t) {
                    Log.d("emi", ";f");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // An unsuccessful response falls through without hiding the host's
                        // progress indicator or showing the empty state.
                        if (response.isSuccessful()) {
                            ((UserListActivityDeprecated) getActivity()).showProgress(false);
                            // A non-empty body binds the list; an empty body takes the else branch
                            // that shows the empty-state layout.
                            if (((List<UserList>) response.body()).size() > 0) {
                                userLists = (List<UserList>) response.body();
                                // When an adapter already exists and the activity's UPDATE_LIST
                                // flag is set, as on a reload through reLunch, the adapter is
                                // replaced and a new layout manager is attached to the view.
                                if (adapter != null && UserListActivityDeprecated.UPDATE_LIST) {
                                    adapter = null;
                                    recyclerView = rootView.findViewById(R.id.list);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    adapter = new UserListAdapter(getActivity(), (List<UserList>) response.body(), preferences.getImageUrl(), false);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    UserListActivityDeprecated.UPDATE_LIST = true;
                                } else {
                                    adapter = new UserListAdapter(getActivity(), (List<UserList>) response.body(), preferences.getImageUrl(), false);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setHasFixedSize(true);
                                    // With the cache sized to the row count, e.g. 12 lists gives a
                                    // cache of 12, rows scrolled off screen are kept and not
                                    // rebound.
                                    recyclerView.setItemViewCacheSize(((List<UserList>) response.body()).size());
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setNestedScrollingEnabled(false);
                                    recyclerView.setFocusable(false);

                                }
                                // The listener is set again after each load because each branch
                                // may have created a new adapter.
                                adapter.setOnItemClickListener(new UserListAdapter.onCastClickListener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        try {
                                            // Opening the details waits 100 ms, then shows
                                            // progress and passes the tapped list's id with false
                                            // to the host.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((UserListActivityDeprecated) getActivity()).showProgress(true);
                                                    ((UserListActivityDeprecated) getActivity()).lunchUserListDetailsFragment(((UserList) userLists.get(position)).getId(), false);
                                                }
                                            }, 100);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                });
                                // Connects drag and swipe gestures on the rows to the adapter; a
                                // new helper is attached for each non-empty load.
                                SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(getActivity(), adapter,false, recyclerView);
                                itemTouchHelper = new ItemTouchHelper(callback);
                                itemTouchHelper.attachToRecyclerView(recyclerView);
                            } else {
                                noListLayout.setVisibility(View.VISIBLE);
                                // The drop-out animation on the empty-state image runs for 1000
                                // ms; 5000 ms after it ends the image is hidden, while the layout
                                // stays visible.
                                YoYo.with(Techniques.DropOut)
                                        .duration(1000)
                                        .onEnd(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            noListImage.setVisibility(View.GONE);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                    }
                                                }, 5000);
                                            }
                                        })
                                        .playOn(noListImage);
                            }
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
    public void onResume() {
        super.onResume();
        try {
            Log.d("emi", "onResume");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            try {
                Log.d("emi", "COME BACK");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Row drag handles call this so the shared ItemTouchHelper starts the drag.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the title on stop keeps this screen's title from staying on the host's action
        // bar after the fragment leaves.
        try {
            ((UserListActivityDeprecated) getActivity()).setActionBarTitle("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads with the current filter; together with UPDATE_LIST in the activity this decides
     * whether the adapter is rebuilt.
     */
    public void reLunch() {
        try {
            Log.d("emi", "ReLunching...");
            loadUserList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
