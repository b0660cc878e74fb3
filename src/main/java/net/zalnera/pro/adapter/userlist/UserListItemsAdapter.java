/*
 * Backs a RecyclerView of one user list's items, where the list type (Movie, Tv, Person or
 * General) picks which item list is counted, bound, swiped and reordered. The list data sits in a
 * static UserListDetails that the constructor sets and that the reorder callback reads back
 * through getUserListDetails. A swipe removes an item locally, posts ITEM_REMOVE and shows a
 * snackbar, and the server removal request is sent only when that snackbar closes without its undo
 * action. A drag swaps two items locally, posts ITEM_MOVE and sends a reorder request guarded by
 * reorderPending; on a true reply the stored positions are rewritten and
 * UserListV2Activity.AUTO_REFRESH is raised.
 */
package net.zalnera.pro.adapter.userlist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.handler.userlist.UserListConstants;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.userlist.GeneralListItems;
import net.zalnera.pro.model.userlist.ListItemBindingModel;
import net.zalnera.pro.model.userlist.MovieUserListItems;
import net.zalnera.pro.model.userlist.PersonUserListItems;
import net.zalnera.pro.model.userlist.ReorderItems;
import net.zalnera.pro.model.userlist.SeriesUserListItems;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.model.userlist.UserListType;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.RecyclerViewSwipe.ItemTouchHelperAdapter;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the swipe and drag callbacks of ItemTouchHelperAdapter over the list data; most
 * methods wrap their body in a try that catches Exception and prints it, so a failure ends the
 * current step without propagating.
 */
public class UserListItemsAdapter extends RecyclerView.Adapter<UserListItemsAdapter.eMiViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Static, so every adapter instance shares it and each constructor call replaces it; the
     * reorder callback reaches it through getUserListDetails and so sees whichever list was set
     * last.
     */
    private static UserListDetails userListDetails;
    onCastClickListener itemClickListener;
    onLongClickListener itemLongClickListener;
    onTouchClickListener itemTouchListener;
    /**
     * Holds the row view inflated most recently by onCreateViewHolder; binding uses it for the
     * image loader's context and showRemoveSnackbar for a view lookup, so both need at least one
     * row to have been created.
     */
    View rootView;
    /**
     * Index of the last dismissed or dragged-from row; undoRemoveItem reinserts the saved item at
     * this index, so a drag between a swipe and its undo changes where the item returns.
     */
    private int lastPosition = 0;
    private boolean reorderPending = false;
    private Context context;
    private String posterSize, personImageSize, baseUrl;
    /**
     * Set by the snackbar's undo action and read when the snackbar closes to decide whether the
     * server removal request is sent.
     */
    private boolean undoRequested = false;
    /**
     * Holds the most recently swiped item of each kind at index 0 of its list; the three lists are
     * created empty in the constructor so onItemDismiss can clear and add to them.
     */
    private UserListDetails undoItems;
    /**
     * Raw list filled with GeneralListItems only for General lists, in stored position order.
     */
    private List generalItems;
    private Typeface typeface;
    /**
     * Title size in pixels, derived once from 16dp and applied with COMPLEX_UNIT_PX in
     * onBindViewHolder.
     */
    private float textSize;

    /**
     * Stores the shared list data and image settings, then, for a General list, copies movie,
     * series and person entries into one GeneralListItems list. If any step throws, the rest is
     * skipped and the adapter keeps whatever fields were set so far.
     */
    public UserListItemsAdapter(Context context, UserListDetails items, String baseUrl) {
        try {
            userListDetails = items;
            this.baseUrl = baseUrl;
            this.context = context;
            undoItems = new UserListDetails();
            undoItems.setMovieItems(new ArrayList<>());
            undoItems.setTvItems(new ArrayList<>());
            undoItems.setPersonItems(new ArrayList<>());
            posterSize = Config.getPosterImageSize(context);
            personImageSize = Config.getPersonImageSize(context);
            // Loads the bundled font once; binding applies it to titles that pass
            // TextValidation.persianCheck, and showRemoveSnackbar to its two text views.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
            // Converts 16dp to pixels with the display density, e.g. a density of 2.0 gives 32px.
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            generalItems = new ArrayList();
            // Only General lists are flattened; each copy keeps id, entity id, stored position and
            // name, adds the fields its kind has, and is tagged with a UserListType so the source
            // kind stays known.
            if (userListDetails.getUserList().getUserListType() == UserListType.General) {
                if (userListDetails.getMovieItems().size() > 0) {
                    for (MovieUserListItems it : userListDetails.getMovieItems()) {
                        GeneralListItems item = new GeneralListItems();
                        item.setId(it.getId());
                        item.setEntityId(it.getEntityId());
                        item.setPosition(it.getPosition());
                        item.setName(it.getName());
                        item.setYear(it.getYear());
                        item.setImdbRate(it.getImdbRate());
                        item.setMetascore(it.getMetascore());
                        item.setRunTime(it.getRunTime());
                        item.setGenres(it.getGenres());
                        item.setPoster(it.getPoster());
                        item.setType(UserListType.Movie);
                        generalItems.add(item);
                    }
                }
                // Series entries carry first and last air dates instead of a year, and no
                // metascore.
                if (userListDetails.getTvItems().size() > 0) {
                    for (SeriesUserListItems it : userListDetails.getTvItems()) {
                        GeneralListItems item = new GeneralListItems();
                        item.setId(it.getId());
                        item.setEntityId(it.getEntityId());
                        item.setPosition(it.getPosition());
                        item.setName(it.getName());
                        item.setFirstAirDate(it.getFirstAirDate());
                        item.setLastAirDate(it.getLastAirDate());
                        item.setImdbRate(it.getImdbRate());
                        item.setRunTime(it.getRunTime());
                        item.setGenres(it.getGenres());
                        item.setPoster(it.getPoster());
                        item.setType(UserListType.Tv);
                        generalItems.add(item);
                    }
                }
                // Person entries carry only a picture besides the shared fields.
                if (userListDetails.getPersonItems().size() > 0) {
                    for (PersonUserListItems it : userListDetails.getPersonItems()) {
                        GeneralListItems item = new GeneralListItems();
                        item.setId(it.getId());
                        item.setEntityId(it.getEntityId());
                        item.setPosition(it.getPosition());
                        item.setName(it.getName());
                        item.setPicture(it.getPicture());
                        item.setType(UserListType.Person);
                        generalItems.add(item);
                    }
                }
                // Orders the merged entries by stored position so mixed kinds interleave, e.g. a
                // person at 1 comes before a movie at 2; Integer.compare stays correct for any int
                // values, and equal positions keep insertion order because Collections.sort is
                // stable.
                Collections.sort(generalItems, new Comparator<GeneralListItems>() {
                    @Override
                    public int compare(GeneralListItems part1, GeneralListItems part2) {
                        return Integer.compare(part1.getPosition(), part2.getPosition());
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        try {
            // Counts the list matching the list type; a null type or list throws into the catch
            // and yields 0, which shows an empty list.
            switch (userListDetails.getUserList().getUserListType()) {
                case Movie:
                    return userListDetails.getMovieItems().size();
                case Tv:
                    return userListDetails.getTvItems().size();
                case Person:
                    return userListDetails.getPersonItems().size();
                case General:
                    // General lists report the count stored in the list metadata rather than the
                    // size of generalItems.
                    return userListDetails.getUserList().getItemsCount();
                default:
                    return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onItemDismiss(final int position, View view) {
        try {
            // Remembered so undoRemoveItem can put the item back at the same index.
            lastPosition = position;
            // General lists have no case here, so a swipe on them changes no data and shows no
            // snackbar.
            switch (userListDetails.getUserList().getUserListType()) {
                case Movie:
                    // Clearing first keeps only the latest removal, so an undo after two quick
                    // swipes restores just the second item.
                    undoItems.getMovieItems().clear();
                    // The item is saved before removal because get after remove would return the
                    // neighbour that shifted into this index.
                    undoItems.getMovieItems().add(0, userListDetails.getMovieItems().get(position));
                    userListDetails.getMovieItems().remove(position);
                    // Sends ITEM_REMOVE with the row index as the message's what code.
                    UserListConstants.ITEM_REMOVE.sendEmptyMessage(position);
                    // Builds the removal request from the list id, the saved item's entity id and
                    // the media type; it is only sent once the snackbar closes without undo.
                    showRemoveSnackbar(new ListItemBindingModel(userListDetails.getUserList().getId(), undoItems.getMovieItems().get(0).getEntityId(), TypeOfMedia.Movie), view, position);
                    break;
                case Tv:
                    undoItems.getTvItems().clear();
                    undoItems.getTvItems().add(0, userListDetails.getTvItems().get(position));
                    userListDetails.getTvItems().remove(position);
                    UserListConstants.ITEM_REMOVE.sendEmptyMessage(position);
                    showRemoveSnackbar(new ListItemBindingModel(userListDetails.getUserList().getId(), undoItems.getTvItems().get(0).getEntityId(), TypeOfMedia.Tv), view, position);
                    break;
                case Person:
                    undoItems.getPersonItems().clear();
                    undoItems.getPersonItems().add(0, userListDetails.getPersonItems().get(position));
                    userListDetails.getPersonItems().remove(position);
                    UserListConstants.ITEM_REMOVE.sendEmptyMessage(position);
                    showRemoveSnackbar(new ListItemBindingModel(userListDetails.getUserList().getId(), undoItems.getPersonItems().get(0).getEntityId(), TypeOfMedia.Person), view, position);
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {

            // Only one reorder request may be in flight. The flag is cleared when the server
            // answers or the request fails. While it is set, later moves are ignored and the
            // method still returns false.
            if (!reorderPending) {
                // Set before the request so a second drag callback arriving before the reply is
                // ignored.
                reorderPending = true;
                int fromPlayListPosition, toPlayListPosition, swappedFromPosition = 0, swappedToPosition = 0;
                switch (userListDetails.getUserList().getUserListType()) {
                    case Movie:
                        // Reads the stored positions of both items before the swap; these, not the
                        // row indices, go to the server.
                        fromPlayListPosition = userListDetails.getMovieItems().get(fromPosition).getPosition();
                        toPlayListPosition = userListDetails.getMovieItems().get(toPosition).getPosition();
                        swappedFromPosition = fromPlayListPosition;
                        swappedToPosition = toPlayListPosition;
                        // Swaps the two rows in the data list, so the item formerly at toPosition
                        // now sits at fromPosition.
                        Collections.swap(userListDetails.getMovieItems(), fromPosition, toPosition);
                        String x = "OnItemMove : " + String.valueOf(fromPosition) + ">" + String.valueOf(toPosition);
                        String y = "OnItemMove : " + String.valueOf(fromPlayListPosition) + ">" + String.valueOf(toPlayListPosition);
                        Log.d("emi", x);
                        Log.d("emi", y);
                        // Sends ITEM_MOVE with what 0, arg1 the source index and arg2 the target
                        // index.
                        UserListConstants.ITEM_MOVE.sendMessage(UserListConstants.ITEM_MOVE.obtainMessage(0, fromPosition, toPosition));
                        lastPosition = fromPosition;
                        break;
                    case Tv:
                        fromPlayListPosition = userListDetails.getTvItems().get(fromPosition).getPosition();
                        toPlayListPosition = userListDetails.getTvItems().get(toPosition).getPosition();
                        swappedFromPosition = fromPlayListPosition;
                        swappedToPosition = toPlayListPosition;
                        Collections.swap(userListDetails.getTvItems(), fromPosition, toPosition);
                        UserListConstants.ITEM_MOVE.sendMessage(UserListConstants.ITEM_MOVE.obtainMessage(0, fromPosition, toPosition));
                        lastPosition = fromPosition;
                        break;
                    case Person:
                        fromPlayListPosition = userListDetails.getPersonItems().get(fromPosition).getPosition();
                        toPlayListPosition = userListDetails.getPersonItems().get(toPosition).getPosition();
                        swappedFromPosition = fromPlayListPosition;
                        swappedToPosition = toPlayListPosition;
                        Collections.swap(userListDetails.getPersonItems(), fromPosition, toPosition);
                        UserListConstants.ITEM_MOVE.sendMessage(UserListConstants.ITEM_MOVE.obtainMessage(0, fromPosition, toPosition));
                        lastPosition = fromPosition;
                        break;
                    // General and any other type swap nothing, so the request below carries
                    // positions 0 and 0.
                    default:
                        fromPlayListPosition = 0;
                        toPlayListPosition = 0;
                        break;

                }
                // Carries the list id and the two stored positions, e.g. dragging row 0 (position
                // 5) onto row 1 (position 7) sends 5 and 7.
                ReorderItems reorderItems = new ReorderItems(userListDetails.getUserList().getId(), swappedFromPosition, swappedToPosition);
                // Effectively final copies so the anonymous callback can read them.
                int finalSwappedFromPosition = swappedFromPosition;
                int finalSwappedToPosition = swappedToPosition;
                new RestApiController(context).makeRequest()
                        .create(IApiService.class)
                        .ReorderUserListItems(reorderItems)
                        .enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                // Cleared first so every reply, successful or not, lets the next
                                // drag send a request.
                                reorderPending = false;

                                try {
                                    if (response.isSuccessful()) {

                                        // Unboxes the Boolean body; a null body throws and is
                                        // caught below, leaving stored positions unchanged, and a
                                        // false body only logs.
                                        if (response.body()) {
                                            // Rewrites stored positions to follow the swapped
                                            // rows: with rows [A at 5, B at 7] dragged from 0 to
                                            // 1, the list is now [B, A], so B gets 5 and A gets 7.
                                            switch (UserListItemsAdapter.getUserListDetails().getUserList().getUserListType()) {
                                                case Movie:
                                                    MovieUserListItems fromItem = UserListItemsAdapter.getUserListDetails().getMovieItems().get(fromPosition);
                                                    fromItem.setPosition(finalSwappedFromPosition);
                                                    MovieUserListItems toItem = UserListItemsAdapter.getUserListDetails().getMovieItems().get(toPosition);
                                                    toItem.setPosition(finalSwappedToPosition);
                                                    break;
                                                case Tv:
                                                    SeriesUserListItems fromItemTV = UserListItemsAdapter.getUserListDetails().getTvItems().get(fromPosition);
                                                    fromItemTV.setPosition(finalSwappedFromPosition);
                                                    SeriesUserListItems toItemTV = UserListItemsAdapter.getUserListDetails().getTvItems().get(toPosition);
                                                    toItemTV.setPosition(finalSwappedToPosition);
                                                    break;
                                                case Person:
                                                    PersonUserListItems fromItemPerson = UserListItemsAdapter.getUserListDetails().getPersonItems().get(fromPosition);
                                                    fromItemPerson.setPosition(finalSwappedFromPosition);
                                                    PersonUserListItems toItemPerson = UserListItemsAdapter.getUserListDetails().getPersonItems().get(toPosition);
                                                    toItemPerson.setPosition(finalSwappedToPosition);
                                                    break;
                                                case General:
                                                    break;

                                            }
                                            // Raises the activity's refresh flag only after a true
                                            // reply.
                                            UserListV2Activity.AUTO_REFRESH = true;
                                            reorderPending = false;
                                            Log.d("emi", "REORDER REST COMPLETE");
                                        } else
                                            Log.d("emi", "REORDER REST UUUUNCOMPLETE");
                                    } else {
                                        Log.d("emi", "REORDER REST UUUUNCOMPLETE");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<Boolean> call, Throwable t) {
                                // Network failure logs and clears reorderPending so later moves
                                // are handled again.
                                reorderPending = false;
                                Log.d("emi", "9000");
                            }
                        });
                // Returns false even after a swap; the row move is signalled through ITEM_MOVE
                // instead.
                return false;
            }
            // Reached while a reorder is pending; the drag is dropped without changing the data.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private void showRemoveSnackbar(ListItemBindingModel item, View view, int position) {
        try {
            // Starts each snackbar with no undo, so a flag left true by an earlier snackbar does
            // not skip this removal request.
            undoRequested = false;
            // Needs rootView from onCreateViewHolder; if it is null the lookup throws, the catch
            // skips the snackbar, and the server removal is never sent.
            View mainLayout = rootView.findViewById(R.id.layout);
            // The message reports one item removed and the action restores it; LENGTH_LONG sets
            // how long the user has to undo before the server call.
            Snackbar snackbar = Snackbar.make(view, "۱ آیتم حذف شد", Snackbar.LENGTH_LONG).setAction("بازیابی", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restores the data first, then sets the flag that onDismissed checks when the
                    // snackbar closes after the action.
                    undoRemoveItem();
                    undoRequested = true;

                }
            });
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    // Any dismissal without undo, such as timeout, swipe-away or replacement by
                    // another snackbar, takes the else branch and sends the removal request.
                    if (undoRequested) {

                    } else {
                        // Sends the ListItemBindingModel built in onItemDismiss; the local item is
                        // already gone whatever the reply.
                        new RestApiController(context).makeRequest()
                                .create(IApiService.class)
                                .RemoveItemFromUserList(item)
                                .enqueue(new Callback<Boolean>() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.isSuccessful()) {
                                            Log.d("emi", "REMOVE ITEM REST COMPLETE");
                                            // The refresh flag is raised only on an HTTP success;
                                            // a failure only logs, and the item stays removed
                                            // locally.
                                            UserListV2Activity.AUTO_REFRESH = true;
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        Log.d("emi", "deleteFailure");
                                    }
                                });
                    }

                }

                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);

                }
            });
            View snackbarView = snackbar.getView();
            // Looks up the snackbar's own text and action views by their Material library ids to
            // apply the font.
            TextView snackbarTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            TextView snackbarActionTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
            snackbarTextView.setTypeface(typeface);
            snackbarActionTextView.setTypeface(typeface);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts back the single saved item of the current kind at lastPosition and sends
     * ITEM_REMOVE_UNDO with that index as what. An index beyond the current size throws
     * IndexOutOfBoundsException, which the catch prints, and the message is not sent.
     */
    private void undoRemoveItem() {
        try {
            switch (userListDetails.getUserList().getUserListType()) {
                case Movie:
                    userListDetails.getMovieItems().add(lastPosition, undoItems.getMovieItems().get(0));
                    break;
                case Tv:
                    userListDetails.getTvItems().add(lastPosition, undoItems.getTvItems().get(0));
                    break;
                case Person:
                    userListDetails.getPersonItems().add(lastPosition, undoItems.getPersonItems().get(0));
                    break;
                case General:
                    break;

            }
            UserListConstants.ITEM_REMOVE_UNDO.sendEmptyMessage(lastPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the callback that eMiViewHolder.onClick invokes; with null, taps do nothing because
     * onClick checks for it.
     */
    public void setOnItemClickListener(onCastClickListener ItemClick) {
        try {
            itemClickListener = ItemClick;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemLongClickListener(onLongClickListener LongItemClick) {
        try {
            itemLongClickListener = LongItemClick;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemTouchListener(onTouchClickListener ItemTouch) {
        try {
            itemTouchListener = ItemTouch;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            // Resets title font and size first because holders are reused; otherwise a row that
            // showed a Persian title would pass its font and size to the next row bound to this
            // holder.
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            switch (userListDetails.getUserList().getUserListType()) {
                case Movie:
                    // Re-shows views that a previous binding of this holder may have hidden.
                    holder.year.setVisibility(View.VISIBLE);
                    holder.runtime.setVisibility(View.VISIBLE);
                    holder.imdb.setVisibility(View.VISIBLE);
                    holder.imdb_star.setVisibility(View.VISIBLE);
                    holder.metacritic_rank.setVisibility(View.VISIBLE);
                    holder.genres.setVisibility(View.VISIBLE);
                    // Builds the image URL as baseUrl, then the poster path, then the configured
                    // poster size, with placeholder and error drawables.
                    GlideMi.getInstance().load(rootView.getContext(), baseUrl + userListDetails.getMovieItems().get(position).getPoster() + posterSize, holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    // Titles passing persianCheck get the bundled font and a size in sp from
                    // Config, replacing the pixel size set above.
                    if (TextValidation.persianCheck(userListDetails.getMovieItems().get(position).getName())) {
                        holder.title.setTypeface(typeface);
                        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN);
                    }
                    holder.title.setText(userListDetails.getMovieItems().get(position).getName());
                    holder.year.setText(userListDetails.getMovieItems().get(position).getYear());
                    if (TextValidation.nullCheck(userListDetails.getMovieItems().get(position).getRunTime())) {
                        try {
                            // Splits minutes into hours and minutes, e.g. 135 gives 2 and 15 and
                            // shows both; below 60 only minutes show, and exactly 60 shows as 60
                            // minutes.
                            int time = Integer.parseInt(userListDetails.getMovieItems().get(position).getRunTime());
                            int hours = time / 60; //since both are ints, you get an int
                            int minutes = time % 60;
                            if (time < 60)
                                holder.runtime.setText(minutes + " دقیقه");
                            else if (time == 60)
                                holder.runtime.setText(time + " دقیقه");
                            else
                                holder.runtime.setText(hours + " ساعت " + minutes + " دقیقه");
                            // A zero runtime first matches the below-60 branch and is blanked
                            // here.
                            if (time == 0)
                                holder.runtime.setText("");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A non-numeric runtime shows nothing instead of ending the bind.
                            holder.runtime.setText("");
                        }

                    } else
                        holder.runtime.setText("");

                    // Shows the rating only when it is present and above zero; the parse is
                    // outside the inner try, so a non-numeric rate ends this bind in the outer
                    // catch.
                    if (TextValidation.nullCheck(userListDetails.getMovieItems().get(position).getImdbRate()) && Float.parseFloat(userListDetails.getMovieItems().get(position).getImdbRate()) > 0) {
                        holder.imdb.setText(userListDetails.getMovieItems().get(position).getImdbRate());
                    } else {
                        // Set to GONE here. Movie and series rows set these back to VISIBLE at
                        // the start of their bind.
                        holder.imdb.setVisibility(View.GONE);
                        holder.imdb_star.setVisibility(View.GONE);
                    }
                    // Shows the metascore on a background chosen by band: above 60 green, 41 to 60
                    // yellow, 40 or less red, e.g. 60 is yellow and 40 is red; zero or empty hides
                    // it.
                    if (TextValidation.nullCheck(userListDetails.getMovieItems().get(position).getMetascore()) && Integer.parseInt(userListDetails.getMovieItems().get(position).getMetascore()) > 0) {
                        holder.metacritic_rank.setText(String.valueOf(userListDetails.getMovieItems().get(position).getMetascore()));
                        if (Integer.parseInt(userListDetails.getMovieItems().get(position).getMetascore()) > 60) {
                            holder.metacritic_rank.setBackgroundColor(ContextCompat.getColor(context, R.color.metacritic_green));
                        } else if (Integer.parseInt(userListDetails.getMovieItems().get(position).getMetascore()) > 40) {
                            holder.metacritic_rank.setBackgroundColor(ContextCompat.getColor(context, R.color.metacritic_yellow));
                        } else {
                            holder.metacritic_rank.setBackgroundColor(ContextCompat.getColor(context, R.color.metacritic_red));
                        }
                    } else
                        holder.metacritic_rank.setVisibility(View.GONE);
                    // Appends the row index and stored position to the genres, e.g. genres Drama
                    // at row 3 with position 7 reads Drama3  |  7.
                    holder.genres.setText(userListDetails.getMovieItems().get(position).getGenres() + position + "  |  " + userListDetails.getMovieItems().get(position).getPosition());
                    break;
                case Tv:
                    holder.year.setVisibility(View.VISIBLE);
                    holder.runtime.setVisibility(View.VISIBLE);
                    holder.imdb.setVisibility(View.VISIBLE);
                    holder.imdb_star.setVisibility(View.VISIBLE);
                    holder.genres.setVisibility(View.VISIBLE);
                    GlideMi.getInstance().load(rootView.getContext(), baseUrl + userListDetails.getTvItems().get(position).getPoster() + posterSize, holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    if (TextValidation.persianCheck(userListDetails.getTvItems().get(position).getName())) {
                        holder.title.setTypeface(typeface);
                        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN);
                    }
                    holder.title.setText(userListDetails.getTvItems().get(position).getName());
                    // Shows a single date when first and last air dates match, else the last date,
                    // a dash, then the first date; a null last date throws here.
                    if (userListDetails.getTvItems().get(position).getLastAirDate().equals(userListDetails.getTvItems().get(position).getFirstAirDate()))
                        holder.year.setText(userListDetails.getTvItems().get(position).getLastAirDate());
                    else
                        holder.year.setText(userListDetails.getTvItems().get(position).getLastAirDate() + " - " + userListDetails.getTvItems().get(position).getFirstAirDate());

                    if (TextValidation.nullCheck(userListDetails.getTvItems().get(position).getRunTime())) {
                        try {
                            int time = Integer.parseInt(userListDetails.getTvItems().get(position).getRunTime());
                            int hours = time / 60; //since both are ints, you get an int
                            int minutes = time % 60;
                            if (time < 60)
                                holder.runtime.setText(minutes + " دقیقه");
                            else if (time == 60)
                                holder.runtime.setText(time + " دقیقه");
                            else
                                holder.runtime.setText(hours + " ساعت " + minutes + " دقیقه");
                            if (time == 0)
                                holder.runtime.setText("");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            holder.runtime.setText("");
                        }

                    } else
                        holder.runtime.setText("");

                    if (TextValidation.nullCheck(userListDetails.getTvItems().get(position).getImdbRate()) && Float.parseFloat(userListDetails.getTvItems().get(position).getImdbRate()) > 0) {
                        holder.imdb.setText(userListDetails.getTvItems().get(position).getImdbRate());
                    } else {
                        holder.imdb.setVisibility(View.GONE);
                        holder.imdb_star.setVisibility(View.GONE);
                    }
                    // Series rows have no metascore, so the badge is hidden for every series row.
                    holder.metacritic_rank.setVisibility(View.GONE);
                    holder.genres.setText(userListDetails.getTvItems().get(position).getGenres());
                    break;
                case Person:
                    // Person rows use the picture path with the person image size instead of a
                    // poster.
                    GlideMi.getInstance().load(rootView.getContext(), baseUrl + userListDetails.getPersonItems().get(position).getPicture() + personImageSize, holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);
                    holder.title.setText(userListDetails.getPersonItems().get(position).getName());
                    if (TextValidation.persianCheck(userListDetails.getPersonItems().get(position).getName())) {
                        holder.title.setTypeface(typeface);
                        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN);
                    }
                    // Hides every detail view; when this holder is rebound, the movie case shows
                    // all of them again and the series case all but the metascore.
                    holder.year.setVisibility(View.GONE);
                    holder.runtime.setVisibility(View.GONE);
                    holder.imdb.setVisibility(View.GONE);
                    holder.imdb_star.setVisibility(View.GONE);
                    holder.metacritic_rank.setVisibility(View.GONE);
                    holder.genres.setVisibility(View.GONE);
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {
            // Each inflated row replaces rootView, so it points at the newest row, not at the one
            // being bound.
            rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_user_list_item, viewGroup, false);
            eMiViewHolder holder = new eMiViewHolder(rootView);
            return holder;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null if inflation or view creation throws.
            return null;
        }
    }

    /**
     * Static accessor the reorder callback uses to reach the shared list data.
     */
    static UserListDetails getUserListDetails() {
        return userListDetails;
    }

    /**
     * Receives the row view and its adapter position on a tap.
     */
    public interface onCastClickListener {
        void onItemClick(View v, int Position);
    }

    public interface onLongClickListener {
        void onItemLongClick(View v, int Position);
    }

    /**
     * Receives the row view and the raw touch event.
     */
    public interface onTouchClickListener {
        void onItemTouchClick(View v, MotionEvent event);
    }

    /**
     * Holds one row's views; it is an inner class so its handlers can read the adapter's listener
     * fields.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public ImageView poster, imdb_star;
        public TextView title, year, runtime, imdb, metacritic_rank, genres;
        public RelativeLayout layout;
        public View line, middle_line;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                layout = itemView.findViewById(R.id.layout);
                poster = itemView.findViewById(R.id.poster);
                title = itemView.findViewById(R.id.title);
                year = itemView.findViewById(R.id.year);
                runtime = itemView.findViewById(R.id.runtime);
                imdb_star = itemView.findViewById(R.id.imdb_star);
                imdb = itemView.findViewById(R.id.imdb);
                metacritic_rank = itemView.findViewById(R.id.metacritic_rank);
                genres = itemView.findViewById(R.id.genres);
                line = itemView.findViewById(R.id.line);
                middle_line = itemView.findViewById(R.id.middle_line);
                // Only the layout gets a click listener here, so a tap anywhere on it reaches
                // onClick.
                layout.setOnClickListener(this);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                // removed or a layout is pending, so the listener may receive -1.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                if (itemLongClickListener != null)
                    itemLongClickListener.onItemLongClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false so the long press is not consumed and other handling still runs.
            return false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                if (itemTouchListener != null)
                    itemTouchListener.onItemTouchClick(itemView, motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false so the touch event continues to the view's other handlers.
            return false;
        }

    }

}
