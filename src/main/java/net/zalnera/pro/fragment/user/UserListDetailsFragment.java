/*
 * Fetches one user list from the REST service and shows its title, description, tag chips, like
 * state and items in a RecyclerView. The host must be UserListActivityDeprecated, because every
 * callback casts getActivity() to it. onCreateView reads the list id, then setupViews binds the
 * views, installs four static Handlers in UserListConstants and calls loadDetails, which rebuilds
 * the screen from each response. Later reloads come back through loadDetails from the ITEM_CHANGE
 * handler, from reLunch, and after onActivityResult passes a picked item to addItemToUserList. The
 * details field holds the latest response and is read by the click listeners, the action bar title
 * and the options menu.
 */
package net.zalnera.pro.fragment.user;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import net.zalnera.pro.adapter.userlist.UserListItemsAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.chipmoos.eMiTagLayout;
import net.zalnera.pro.handler.userlist.UserListConstants;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.ListItemBindingModel;
import net.zalnera.pro.model.userlist.ListOrderType;
import net.zalnera.pro.model.userlist.MovieUserListItems;
import net.zalnera.pro.model.userlist.PersonUserListItems;
import net.zalnera.pro.model.userlist.SeriesUserListItems;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.RecyclerViewSwipe.OnStartDragListener;
import net.zalnera.pro.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.movie.MovieDetailsActivity;
import net.zalnera.pro.view.person.PersonActivity;
import net.zalnera.pro.view.search.SearchBoyActivity;
import net.zalnera.pro.view.series.SeriesDetailsActivity;
import net.zalnera.pro.view.userlist.UserListActivityDeprecated;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnStartDragListener so the adapter can hand a row to this fragment's ItemTouchHelper
 * for dragging.
 */
public class UserListDetailsFragment extends Fragment implements OnStartDragListener  {
    /**
     * Callback interface the host may implement; either onAttach overload stores the host in
     * listener when it does.
     */
    public interface onListCreated {
        void onListCreatedSuccessfully(UserList list);
    }
    /**
     * Stays null when the host does not implement onListCreated.
     */
    private onListCreated listener;

    private eMiTagLayout tagLayout;

    private LinearLayout noItemLayout;
    private TextView noItemText;
    private ImageView noItemImage;

    private FloatingActionButton addButton;

    private RecyclerView recyclerView;
    private UserListItemsAdapter adapter;

    private TextView titleView;
    private TextView descriptionView;

    private ItemTouchHelper itemTouchHelper;

    private ImageView likeImage;
    /**
     * Counts like requests sent by this fragment instance. The like click handler stops sending at
     * 5, and no shown code resets it, so reloads do not restore taps.
     */
    private int likeClickCount = 0;
    private TextView likeCountView;

    private RestApiController apiController;
    private IApiService apiService;

    private View rootView;
    private Preferences preferences;

    private Menu optionsMenu;
    private MenuInflater menuInflater;

    /**
     * Replaced by the body of each successful details response. It starts as an empty
     * UserListDetails, so the field is not null before the first response arrives.
     */
    private UserListDetails details;

    private Typeface regularFont;
    private Typeface boldFont;

    /**
     * -1 means no "id" argument was read; loadDetails then takes the static DETAILS_USER_LIST_ID
     * instead.
     */
    int userListId = -1;

    private boolean reloadPending = false;


    public UserListDetailsFragment() {

    }

    /**
     * Both overloads run the same instanceof check against the same host, so the listener gets the
     * same value whichever of them the platform calls, or if it calls both.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof onListCreated){
            listener = (onListCreated) activity;
        }
        Log.d("emi", "ATTACH");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onListCreated) {
            listener = (onListCreated) context;
        }
    }

    /**
     * itemTouchHelper is created only in loadDetails, on a load that has at least one item.
     * Calls must not arrive before that.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_list_details, container, false);
        try {

            // The "id" argument wins. Without it, the fragment hides the host's progress indicator
            // and commits its own removal, but setupViews below still runs on the inflated view in
            // both branches.
            if(getArguments() != null && getArguments().containsKey("id")){
                userListId = getArguments().getInt("id");

            } else {
                ((UserListActivityDeprecated)getActivity()).showProgress(false);
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            }
        } catch (Exception ex){
            // Any failure here, such as a host of another type, is only printed, and the view is
            // still built and returned.
            ex.printStackTrace();
        }

        setupViews();


        return rootView;
    }

    /**
     * Must run after rootView is inflated, because every lookup goes through it. It ends by
     * starting the first load, so the handlers and apiService exist before any response arrives.
     */
    private void setupViews(){
        try {

            preferences = new Preferences(getActivity());

            // The regular font is applied to the title and description only when their text passes
            // the Persian check in loadDetails.
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");

            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
            noItemLayout = (LinearLayout) rootView.findViewById(R.id.no_item_layout);
            noItemText = (TextView) rootView.findViewById(R.id.no_item);
            noItemImage = (ImageView) rootView.findViewById(R.id.no_item_image);
            addButton = (FloatingActionButton) rootView.findViewById(R.id.fab_add);

            titleView = (TextView) rootView.findViewById(R.id.title);
            descriptionView = (TextView) rootView.findViewById(R.id.description);
            tagLayout = (eMiTagLayout) rootView.findViewById(R.id.tag_holder);

            likeImage = (ImageView) rootView.findViewById(R.id.like);
            likeCountView = (TextView) rootView.findViewById(R.id.like_count);


            // One-shot layout listener: it removes itself on the first global layout, so the tag
            // area's measured size is logged once.
            tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Log.d("emi", tagLayout.getMeasuredWidth() + " " + tagLayout.getMeasuredHeight());
                        }
                    });

            // The Retrofit service is built once per view creation, and every request in this
            // class goes through apiService.
            apiController = new RestApiController(getActivity());
            apiService = apiController.makeRequest().create(IApiService.class);
            details = new UserListDetails();

            // The handlers live in static fields, so code posting to UserListConstants reaches the
            // most recently created fragment. They use the Callback-only constructor, so they run
            // on the thread that called setupViews, which is the main thread during onCreateView.
            UserListConstants.ITEM_CHANGE = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // msg.what only picks the log label (0 'MOV', 1 'DEL', 2 'UND'). Every value,
                    // including any other number, falls through to the same full reload below.
                    switch (msg.what){
                        case 0:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'MOV' " + msg.what);
                            break;

                        case 1:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'DEL' " + msg.what);
                            break;

                        case 2:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'UND' " + msg.what);
                            break;
                    }

                    // Resets the field, refreshes the current adapter and fetches the list again.
                    // Returning false lets Handler.handleMessage run as well.
                    details = null;
                    details = new UserListDetails();
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    loadDetails();

                    return false;
                }
            });
            UserListConstants.ITEM_REMOVE = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    Log.d("emi", "ITEM_REMOVE");

                    // msg.what carries the adapter position of the removed row; for example,
                    // what=3 animates removal of the fourth row.
                    adapter.notifyItemRemoved(msg.what);

                    return false;
                }
            });

            UserListConstants.ITEM_REMOVE_UNDO = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    Log.d("emi", "ITEM_REMOVE_UNDO");

                    // Mirrors ITEM_REMOVE: msg.what is the position where the restored row
                    // reappears.
                    adapter.notifyItemInserted(msg.what);

                    return false;
                }
            });

            UserListConstants.ITEM_MOVE = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    Log.d("emi", "ITEM_MOVE " + msg.arg1 + " " + msg.arg2);

                    // arg1 is the old position and arg2 the new one, so arg1=0 and arg2=2 animates
                    // the first row into third place.
                    adapter.notifyItemMoved(msg.arg1 , msg.arg2);

                    return false;
                }
            });

            loadDetails();

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }



    /**
     * Fetches the list and rebuilds the screen inside the response callback. It can be called
     * repeatedly, because chips are cleared and the adapter and touch helper are recreated on each
     * successful response.
     */
    private void loadDetails(){
        try {

            if(userListId == -1){
                // The static id is written by the tag click handler before another fragment is
                // launched, so a fragment that reloads without an id still reaches that list.
                userListId = UserListActivityDeprecated.DETAILS_USER_LIST_ID;
            }

            apiService.GetUserListDetails(userListId).enqueue(new Callback<UserListDetails>() {
                @Override
                public void onResponse(Call<UserListDetails> call, Response<UserListDetails> response) {

                    // Retrofit delivers this callback on the main thread, possibly after the
                    // fragment has detached. With no activity, the response is dropped before any
                    // cast or view access.
                    if(getActivity() == null){
                        return;
                    }

                    ((UserListActivityDeprecated)getActivity()).showProgress(false);

                    // A non-2xx response only logs; the previous screen stays as it was and the
                    // progress indicator has already been hidden.
                    if(response.isSuccessful()){

                        Log.d("emi", "DETAILS REST COMPLETE");

                        noItemLayout.setVisibility(View.GONE);

                        // details must be replaced before bindActionBarTitle runs, because that
                        // method reads the counts and owner data from this field.
                        details = response.body();
                        bindActionBarTitle();

                        // A name that passes the Persian check gets the regular font at 16sp,
                        // while other text keeps the layout's font and size. A name that fails
                        // nullCheck hides the title view.
                        if(TextValidation.nullCheck(details.getUserList().getName())){
                            if(TextValidation.persianCheck(details.getUserList().getName())) {
                                titleView.setTypeface(regularFont);
                                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                            }
                            titleView.setText(details.getUserList().getName());
                        } else {
                            titleView.setVisibility(View.GONE);
                        }

                        if(TextValidation.nullCheck(details.getUserList().getDescription())){
                            if(TextValidation.persianCheck(details.getUserList().getDescription())){
                                descriptionView.setTypeface(regularFont);
                                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                            }
                            descriptionView.setText(details.getUserList().getDescription());
                        } else {
                            descriptionView.setVisibility(View.GONE);
                        }

                        // Chips are rebuilt from scratch on every load, so a reload does not add
                        // duplicates.
                        tagLayout.removeAllViews();
                        if(details.getUserList().getTags().size() > 0){
                            for (int i = 0; i < details.getUserList().getTags().size(); i++){

                                // Each tag gets its own inflated chip with the remove icon hidden,
                                // so chips cannot be removed from this screen.
                                View mChip = ((LayoutInflater) getActivity().getLayoutInflater()).inflate(R.layout.tag_layout, null);

                                RelativeLayout topLayout = (RelativeLayout)mChip.findViewById(R.id.topLayout);
                                CardView container = (CardView)mChip.findViewById(R.id.container);
                                LinearLayout actionLayout = (LinearLayout)mChip.findViewById(R.id.action_layout);
                                ImageView thumbNail = (ImageView)mChip.findViewById(R.id.thumbnail);
                                final TextView tagText = (TextView)mChip.findViewById(R.id.text);
                                ImageView remove = (ImageView)mChip.findViewById(R.id.remove);

                                remove.setVisibility(View.GONE);

                                tagText.setText(details.getUserList().getTags().get(i));

                                topLayout.setVisibility(View.VISIBLE);

                                // Tapping a chip builds a filter with only this tag, no ordering
                                // and the current list's type. It then turns off this fragment's
                                // options menu, shows progress, sets the tag as the title and asks
                                // the host to launch its user list fragment with that filter.
                                tagText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Log.d("emi", "TAG CLICKED: " + tagText.getText());
                                        List<String> tags = new ArrayList<>();
                                        tags.add(tagText.getText().toString());

                                        ListFilter listFilter = new ListFilter();
                                        listFilter.setTags(tags);
                                        listFilter.setOrderType(ListOrderType.None);
                                        listFilter.setUserListType(details.getUserList().getUserListType());

                                        setHasOptionsMenu(false);

                                        ((UserListActivityDeprecated)getActivity()).showProgress(true);
                                        ((UserListActivityDeprecated)getActivity()).setActionBarTitle(tagText.getText().toString());

                                        ((UserListActivityDeprecated)getActivity()).lunchUserListFragment(listFilter);

                                        // Saved so that a later loadDetails call with userListId
                                        // still at -1 returns to this list.
                                        UserListActivityDeprecated.DETAILS_USER_LIST_ID = userListId;
                                    }
                                });

                                tagLayout.addView(mChip);

                            }
                        } else {
                            tagLayout.setVisibility(View.GONE);
                        }

                        // The owner sees a selected icon and the like count, with no click handler
                        // attached. The count text is set only in this branch.
                        if(details.getUserList().isOwner()){
                            likeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.like_selected));
                            YoYo.with(Techniques.FadeIn).duration(500).playOn(likeImage);
                            likeCountView.setText(details.getUserList().getLikeCounts() + " لایک");
                        } else {

                            if(details.getUserList().isLiked()){
                                likeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.like_selected));
                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeImage);
                            } else {
                                likeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.like_unselected));
                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeImage);
                            }

                            // Each tap sends UserListLike, and the boolean in the response decides
                            // the icon and the liked flag, not the tap itself. After five taps,
                            // the sixth and later send nothing.
                            likeImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if(likeClickCount < 5){
                                            likeClickCount++;

                                            apiService.UserListLike(userListId).enqueue(new Callback<Boolean>() {
                                                @Override
                                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                    try {

                                                        if(response.isSuccessful()){
                                                            // The boxed body is unboxed here, so a successful
                                                            // response with a null body throws and is caught
                                                            // below.
                                                            if(response.body()){
                                                                likeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.like_selected));
                                                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeImage);
                                                                details.getUserList().setLiked(true);
                                                                Toast.makeText(getActivity(), "از این لیست خوشم امد", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                likeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.like_unselected));
                                                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeImage);
                                                                details.getUserList().setLiked(false);
                                                            }
                                                        }

                                                    } catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                // Failures are ignored: the icon keeps its last
                                                // state, but likeClickCount has already been
                                                // increased.
                                                @Override
                                                public void onFailure(Call<Boolean> call, Throwable t) {

                                                }
                                            });
                                        }
                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }


                        // A non-null adapter means this is a reload. The old touch helper is
                        // detached and a fresh adapter is bound to the new details. The setup
                        // below then runs again and registers the listeners, the touch helper,
                        // the empty state and the add-button listener.
                        if(adapter != null){

                            adapter = null;

                            if(itemTouchHelper != null){
                                itemTouchHelper.attachToRecyclerView(null);
                            }

                            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

                            RecyclerView.LayoutManager listLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

                            recyclerView.setLayoutManager(listLayout);
                            adapter = new UserListItemsAdapter(getActivity(), details, preferences.getImageUrl());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }


                        // The decision uses the server's item count, not the size of the local
                        // lists. On a reload, this adapter replaces the one created in the block
                        // above.
                        if(response.body().getUserList().getItemsCount() > 0) {

                            adapter = new UserListItemsAdapter(getActivity(), details, preferences.getImageUrl());

                            RecyclerView.LayoutManager listLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

                            recyclerView.setLayoutManager(listLayout);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setDrawingCacheEnabled(true);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setFocusable(false);

                            // position indexes the list that matches the list type; for example,
                            // position 2 in a Movie list reads getMovieItems().get(2).
                            adapter.setOnItemClickListener(new UserListItemsAdapter.onCastClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    try {

                                        // Opening is deferred by 300 ms on a Handler bound to the
                                        // main thread. The switch runs after that delay, using the
                                        // position captured at click time and the details present
                                        // then.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                try {

                                                    switch (details.getUserList().getUserListType()){
                                                        case Tv:
                                                            Intent serieIntent = new Intent(getActivity(), SeriesDetailsActivity.class);
                                                            serieIntent.putExtra("id", details.getTvItems().get(position).getEntityId());
                                                            serieIntent.putExtra("pic", details.getTvItems().get(position).getPoster());
                                                            serieIntent.putExtra("name", details.getTvItems().get(position).getName());
                                                            startActivity(serieIntent);
                                                            break;

                                                        case Movie:
                                                            Intent movieIntent = new Intent(getActivity(), MovieDetailsActivity.class);
                                                            movieIntent.putExtra("id", details.getMovieItems().get(position).getEntityId());
                                                            movieIntent.putExtra("pic", details.getMovieItems().get(position).getPoster());
                                                            movieIntent.putExtra("name", details.getMovieItems().get(position).getName());
                                                            startActivity(movieIntent);
                                                            break;

                                                        case Person:
                                                            // Person rows pass getId() and no poster, unlike Tv
                                                            // and Movie, which pass getEntityId() and the
                                                            // poster. Videos, and any type without a case, open
                                                            // nothing.
                                                            Intent personIntent = new Intent(getActivity(),PersonActivity.class);
                                                            personIntent.putExtra("id", details.getPersonItems().get(position).getId());
                                                            personIntent.putExtra("name", details.getPersonItems().get(position).getName());
                                                            getActivity().startActivity(personIntent);
                                                            break;

                                                        case Videos:
                                                            break;
                                                    }



                                                } catch (Exception ex){
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, 300);

                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            // A long press tints the row green, and the touch listener below
                            // clears the tint when the finger lifts.
                            adapter.setOnItemLongClickListener(new UserListItemsAdapter.onLongClickListener() {
                                @Override
                                public void onItemLongClick(View view, int position) {
                                    try {
                                        view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.metacritic_green));
                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            adapter.setOnItemTouchListener(new UserListItemsAdapter.onTouchClickListener() {
                                @Override
                                public void onItemTouchClick(View view, MotionEvent event) {

                                    // The event is first replayed to the row's own onTouchEvent.
                                    // ACTION_UP then restores the transparent background over any
                                    // long-press tint.
                                    view.onTouchEvent(event);

                                    Log.d("emi", "" + event.getAction());

                                  if (event.getAction() == MotionEvent.ACTION_UP) {

                                      try {
                                          view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparentFull));
                                      } catch (Exception ex){
                                          ex.printStackTrace();
                                      }

                                  }


                                }
                            });


                            // The touch helper is attached only when the list has items, and
                            // onStartDrag forwards drags to this instance.
                            SimpleItemTouchHelperCallback itemTouchHelperCallback = new SimpleItemTouchHelperCallback(getActivity(), adapter, true, recyclerView);
                            itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                            itemTouchHelper.attachToRecyclerView(recyclerView);

                        } else {
                            // For an empty list, the placeholder is shown and its image drops out
                            // over 1000 ms. 5000 ms after that animation ends, the image is hidden
                            // and the text stays.
                            noItemLayout.setVisibility(View.VISIBLE);

                            YoYo.with(Techniques.DropOut).duration(1000).onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                noItemImage.setVisibility(View.GONE);
                                            } catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, 5000);
                                }
                            }).playOn(noItemImage);
                        }

                        // The listener is set on every successful load, with or without items, so
                        // adding works on an empty list too.
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    Intent intent = new Intent(getActivity(), SearchBoyActivity.class);

                                    // Movie is the default type. The switch overrides it for Tv,
                                    // Person and General, and a type with no case, such as Videos,
                                    // keeps Movie.
                                    intent.putExtra("type", TypeOfMedia.Movie);

                                    // Reads the list type from the response captured by this load,
                                    // not from the details field.
                                    switch (response.body().getUserList().getUserListType()){
                                        case Movie:
                                            intent.putExtra("type", TypeOfMedia.Movie);
                                            break;

                                        case Tv:
                                            intent.putExtra("type", TypeOfMedia.Series);
                                            break;

                                        case Person:
                                            intent.putExtra("type", TypeOfMedia.Person);
                                            break;

                                        case General:
                                            intent.putExtra("type", TypeOfMedia.General);
                                            break;
                                    }

                                    intent.putExtra("ul", true);

                                    // The picked item comes back through onActivityResult under
                                    // USER_LIST_ADD_ITEM_CODE.
                                    startActivityForResult(intent, UserListActivityDeprecated.USER_LIST_ADD_ITEM_CODE);

                                    return;
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });



                    } else {
                        // An unsuccessful details response is only logged.
                        Log.d("emi", "112");
                    }

                }

                @Override
                public void onFailure(Call<UserListDetails> call, Throwable t) {
                    // A network or parsing failure is only logged, and the screen is left
                    // unchanged.
                    Log.d("emi", "113" + t.getMessage());
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Builds the action bar title from the type label, the item count in brackets and the owner's
     * user name, for example "<type label> [3]  |  name". It also enables the options menu, but
     * only for the owner.
     */
    public void bindActionBarTitle(){
        try {
            if(details.getUserList().isOwner()){
                setHasOptionsMenu(true);
            }

            StringBuilder sb = new StringBuilder();

            // Videos adds an empty label with no count, and General has no case, so both produce
            // only the user name part.
            switch (details.getUserList().getUserListType()){

                case Movie:
                    sb.append("فیلم سینمایی");
                    sb.append(" [" + details.getMovieItems().size() + "]");
                    break;

                case Tv:
                    sb.append("سریال");
                    sb.append(" [" + details.getTvItems().size() + "]");
                    break;

                case Person:
                    sb.append("شخص");
                    sb.append(" [" + details.getPersonItems().size() + "]");

                    break;

                case Videos:
                    sb.append("");

                    break;
            }

            // Only the first line of a multi-line user name is kept, so "abc\ndef" becomes "abc".
            // A name that fails nullCheck skips the separator and name entirely.
            if(TextValidation.nullCheck(details.getUserList().getUserName())){
                String name = details.getUserList().getUserName();
                if(details.getUserList().getUserName().contains("\n")){
                    name = details.getUserList().getUserName().substring(0, details.getUserList().getUserName().indexOf("\n"));
                }
                sb.append("  |  " + name);
            }
            ((UserListActivityDeprecated)getActivity()).setActionBarTitle(sb.toString());
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only keeps references to the menu and inflater; nothing is inflated here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        optionsMenu = menu;
        this.menuInflater = menuInflater;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            int id = item.getItemId();

            // Hands the UserList from the most recently loaded details to the host's edit
            // fragment.
            if (id == R.id.menu_edit) {
                ((UserListActivityDeprecated)getActivity()).lunchEditUserListFragment(details.getUserList());

            }

            if(id == R.id.menu_delete){
                showDeleteConfirmDialog();

            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // let the super class also handle the clicked item
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirmation dialog built from a custom layout. It cannot be closed by back or an outside
     * touch, so one of its two buttons must close it.
     */
    private void showDeleteConfirmDialog(){
        try {
            final View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.emi_alert_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setView(dialogLayout);

            final TextView title = (TextView)dialogLayout.findViewById(R.id.title);
            final TextView desc = (TextView)dialogLayout.findViewById(R.id.desc);
            final TextView b1 = (TextView)dialogLayout.findViewById(R.id.button1);
            final TextView b2 = (TextView)dialogLayout.findViewById(R.id.button2);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            b1.setVisibility(View.VISIBLE);
            b2.setVisibility(View.VISIBLE);

            title.setText("حذف لیست");
            desc.setText("مایل به حذف لیست هستید؟");

            b1.setText("خیر");
            b2.setText("بله، حذف شود");

            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Delete is requested only for a positive id. The dialog is dismissed
                        // right away, without waiting for the response.
                        if(userListId > 0){
                            apiService.DeleteUserList(userListId).enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                                    // A response that arrives after the fragment has detached is
                                    // dropped.
                                    if(getActivity() == null){
                                        return;
                                    }

                                    if(response.isSuccessful()){
                                        // On success, sets the host's static UPDATE_LIST flag and
                                        // pops this fragment off the back stack. A failure leaves
                                        // the user on this screen with no message.
                                        UserListActivityDeprecated.UPDATE_LIST = true;
                                        getFragmentManager().popBackStack();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {

                                }
                            });
                        }

                        dialog.dismiss();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Clears the action bar title this fragment set, whenever it stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {

            ((UserListActivityDeprecated)getActivity()).setActionBarTitle("");

        } catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * Public entry point for the host to refetch this list; it only calls loadDetails.
     */
    public void reLunch(){
        try {
            Log.d("emi", "getDetailsForEdit...");
            loadDetails();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Adds one picked item to the list. On success it shows progress and reloads, and the reload's
     * response hides the progress again.
     */
    private void addItemToUserList(String id, TypeOfMedia mediaType){
        try {

            // Uses userListId as it stands, so the item goes to the list this fragment last loaded
            // or was given.
            ListItemBindingModel listItem = new ListItemBindingModel(userListId, id, mediaType);

            apiService.AddItemToUserList(listItem).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                    if(getActivity() == null){
                        return;
                    }

                    if(response.isSuccessful()){
                        Log.d("emi", "ADD ITEM REST COMPLETE");
                        ((UserListActivityDeprecated)getActivity()).showProgress(true);
                        loadDetails();
                    } else {
                        // A non-2xx response shows a generic toast and leaves the screen
                        // unchanged.
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    try {

                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Only handles results from the add-item search screen with RESULT_OK and a non-null "id"
     * extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == UserListActivityDeprecated.USER_LIST_ADD_ITEM_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                if(data.getExtras().get("id") != null){

                    String id = data.getExtras().getString("id");
                    // The "type" extra must be the exact name of a TypeOfMedia constant, because
                    // valueOf throws for any other string or for null.
                    TypeOfMedia mediaType = TypeOfMedia.valueOf(data.getExtras().getString("type"));

                    addItemToUserList(id, mediaType);
                }
            }
        }
    }

}
