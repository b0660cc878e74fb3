/*
 * Shows a user's list of movies, series and people in a RecyclerView and turns swipe and drag
 * gestures into server calls. onBindViewHolder uses each item's type to choose the image URL, the
 * title font and which detail views appear. onItemDismiss takes the row out of the list, posts a
 * message to a UserListConstants handler and shows a snackbar; the removal request goes to the
 * server only when the snackbar closes without undo, and undoRemove puts the saved item back.
 * onItemMove swaps two rows at once and asks the server to reorder them, and revertMove undoes the
 * swap if that fails. These paths share the items list, the removedItems and lastPosition pair,
 * and the reordering and undone flags.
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
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.handler.userlist.UserListConstants;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.userlist.GeneralListItems;
import net.zalnera.pro.model.userlist.ListItemBindingModel;
import net.zalnera.pro.model.userlist.ReorderItems;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.RecyclerViewSwipe.ItemTouchHelperAdapter;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.userlist.UserListV2Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemTouchHelperAdapter so a touch helper can call onItemDismiss and onItemMove. The
 * list is raw-typed and every access casts its elements to GeneralListItems, so it must hold only
 * that type.
 */
public class UserListItemsAdapterNewAndPlusGeneral extends RecyclerView.Adapter<UserListItemsAdapterNewAndPlusGeneral.eMiViewHolder> implements ItemTouchHelperAdapter{



    /**
     * Holds the last row inflated by onCreateViewHolder. onBindViewHolder takes its context for
     * image loading, so it must be set before any bind.
     */
    View rowView;
    /**
     * The three listener fields stay null until their setters run, and the holder checks each one
     * for null before calling it.
     */
    onCastClickListener itemClickListener;
    onLongClickListener longClickListener;
    onTouchClickListener touchListener;

    private Context context;
    /**
     * Holds the same list object the constructor received. Removals, swaps and reinsertions here
     * therefore change the caller's list too.
     */
    private List items;
    private String baseUrl;
    private float defaultTextSize;
    /**
     * Written by onItemDismiss and by onItemMove. undoRemove reinserts the saved item at whatever
     * index this holds at that moment.
     */
    private int lastPosition = 0;
    private Typeface typeface;
    private UserListDetails userListDetails;
    /**
     * True while a reorder request is pending. revertMove or a successful response clears it.
     */
    private boolean reordering = false;
    /**
     * Holds at most one item, the latest dismissed one, because onItemDismiss clears it before
     * each add.
     */
    private List removedItems;
    private UserListDetails placeholderDetails;
    /**
     * These size strings are appended after the image path when the image URL is built.
     */
    private String posterSize, personImageSize;

    // undo option
    private boolean undone = false;

    public Context getContext(){
        return context;
    }

    /**
     * Looks up the row's views once. Only a click on layout is wired here, and it passes the
     * adapter position to itemClickListener.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        public RelativeLayout layout;
        public ImageView poster;
        public TextView title;
        public TextView position_tv;
        public TextView year;
        public TextView runtime;
        public ImageView imdb_star;
        public TextView imdb;
        public TextView metacritic_rank;
        public TextView genres;
        public View line;
        public View middle_line;

        /**
         * All lookups share one try block. If a cast fails, the fields after it stay null and the
         * catch only prints the stack trace.
         */
        public eMiViewHolder(View view){
            super(view);
            try {
                    layout = (RelativeLayout) view.findViewById(R.id.layout);
                    poster = (ImageView) view.findViewById(R.id.poster);
                    title = (TextView) view.findViewById(R.id.title);
                    position_tv = (TextView) view.findViewById(R.id.position);
                    year = (TextView) view.findViewById(R.id.year);
                    runtime = (TextView) view.findViewById(R.id.runtime);
                    imdb_star = (ImageView) view.findViewById(R.id.imdb_star);
                    imdb = (TextView) view.findViewById(R.id.imdb);
                    metacritic_rank = (TextView) view.findViewById(R.id.metacritic_rank);
                    genres = (TextView) view.findViewById(R.id.genres);
                    line = (View) view.findViewById(R.id.line);
                    middle_line = (View) view.findViewById(R.id.middle_line);

                layout.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes itemView, the whole row, instead of the clicked view, together with the row's
         * current adapter position.
         */
        @Override
        public void onClick(View view) {
            try {

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns false, so the long click is not consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            try {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns false, so the touch event still reaches the other handlers.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                if (touchListener != null) {
                    touchListener.onItemTouchClick(itemView, motionEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Keeps references to the arguments. It loads the bundled font and converts the default title
     * size once, so each bind can reuse them. If any step throws, the fields set after it stay
     * unset.
     */
    public UserListItemsAdapterNewAndPlusGeneral(Context context, UserListDetails userListDetails, List<GeneralListItems> generalListItems, String baseUrl){
        try {
            this.userListDetails = userListDetails;
            this.items = generalListItems;
            this.baseUrl = baseUrl;
            this.context = context;

            placeholderDetails = new UserListDetails();
            removedItems = new ArrayList();

            placeholderDetails.setMovieItems(new ArrayList<>());
            placeholderDetails.setTvItems(new ArrayList<>());
            placeholderDetails.setPersonItems(new ArrayList<>());

            // Both size strings come from Config and are read once for each adapter.
            posterSize = Config.getPosterImageSize(context);
            personImageSize = Config.getPersonImageSize(context);

            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
            // Converts 16dp to pixels; at a density of 2.0 this gives 32px. Bind applies it with
            // COMPLEX_UNIT_PX so it is not scaled a second time.
            defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
                    e.printStackTrace();
        }
    }

    /**
     * Returns null if inflation or holder creation throws.
     */
    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_user_list_item, parent, false);
            eMiViewHolder eMiViewHolder = new eMiViewHolder(rowView);
            return eMiViewHolder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holders are recycled, so each bind first makes every detail view visible and restores the
     * default font and size. Without this reset, a holder last bound as a Person would keep its
     * hidden views when reused for a movie.
     */
    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {
            GeneralListItems item = (GeneralListItems) items.get(position);
            holder.position_tv.setVisibility(View.VISIBLE);
            // The label shows the item's stored position field, not the adapter index. onItemMove
            // rewrites that field only after the server accepts a reorder.
            holder.position_tv.setText("#" + item.getPosition());
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            holder.year.setVisibility(View.VISIBLE);
            holder.runtime.setVisibility(View.VISIBLE);
            holder.imdb.setVisibility(View.VISIBLE);
            holder.imdb_star.setVisibility(View.VISIBLE);
            holder.metacritic_rank.setVisibility(View.VISIBLE);
            holder.genres.setVisibility(View.VISIBLE);

            switch (((GeneralListItems) items.get(position)).getType()) {
                case Movie:
                    // The URL is built by plain concatenation: baseUrl, then the poster path, then
                    // posterSize.
                    GlideMi.getInstance().load(rowView.getContext(),
                            baseUrl + item.getPoster() + posterSize,
                            holder.poster,
                            R.drawable.placeholder_poster,
                            R.drawable.placeholder_poster_error,
                            null,
                            true);

                    // A Persian name gets the bundled typeface and a fixed size in sp, which
                    // replaces the pixel default set above.
                    if (TextValidation.persianCheck(item.getName())) {
                        holder.title.setTypeface(typeface);
                        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN);
                    }

                    holder.title.setText(item.getName());
                    holder.year.setText(item.getYear());

                    // When TextValidation.nullCheck rejects the runtime string, the runtime text
                    // is cleared.
                    if (!TextValidation.nullCheck(item.getRunTime())) {
                        holder.runtime.setText("");
                    } else {
                        try {
                            // Example traces: 135 gives hours 2 and minutes 15, so an
                            // hour-and-minute label; 45 gives a minutes-only label; exactly 60 is
                            // shown as 60 minutes; 0 first gets "0 minutes" and is then cleared by
                            // the check below.
                            int runTime = Integer.parseInt(item.getRunTime());
                            int hours = runTime / 60;
                            int minutes = runTime % 60;
                            if (runTime < 60) {
                                holder.runtime.setText(minutes + " دقیقه");
                            } else if (runTime == 60) {
                                holder.runtime.setText(runTime + " دقیقه");
                            } else
                                holder.runtime.setText(hours + " ساعت " + minutes + " دقیقه");
                            if (runTime == 0)
                                holder.runtime.setText("");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            holder.runtime.setText("");
                        }
                    }

                    if (!TextValidation.nullCheck(item.getImdbRate())) {
                        holder.imdb.setVisibility(View.GONE);
                        holder.imdb_star.setVisibility(View.GONE);
                    } else {
                        // A rating of 0 or below hides both the number and the star. A string that
                        // is not a number throws NumberFormatException, and only the outer catch
                        // handles it, so the rest of this bind is skipped.
                        if (Float.parseFloat(item.getImdbRate()) > 0) {
                            holder.imdb.setText(item.getImdbRate());
                        } else {
                            holder.imdb.setVisibility(View.GONE);
                            holder.imdb_star.setVisibility(View.GONE);
                        }
                    }

                    if (!TextValidation.nullCheck(item.getMetascore())) {
                        holder.metacritic_rank.setVisibility(View.GONE);
                    } else {
                        // Colour bands: above 60 is green, 41 to 60 is yellow, and 1 to 40 is red.
                        // So 61 is green, 60 is yellow and 40 is red. A score of 0 or below hides
                        // the view.
                        if (Integer.parseInt(item.getMetascore()) > 0) {
                            holder.metacritic_rank.setText(String.valueOf(item.getMetascore()));
                            if (Integer.parseInt(item.getMetascore()) > 60) {
                                holder.metacritic_rank.setBackgroundColor(ContextCompat.getColor(context, R.color.metacritic_green));
                            } else if (Integer.parseInt(item.getMetascore()) > 40) {
                                holder.metacritic_rank.setBackgroundColor(ContextCompat.getColor(context, R.color.metacritic_yellow));
                            } else
                                holder.metacritic_rank.setBackgroundColor(ContextCompat.getColor(context, R.color.metacritic_red));
                        }
                        else
                            holder.metacritic_rank.setVisibility(View.GONE);
                    }

                    // Genres get a fixed label for a feature film in front of them.
                    holder.genres.setText("فیلم سینمایی | " + item.getGenres());

                    break;

                case Tv:

                    GlideMi.getInstance().load(rowView.getContext(),
                            baseUrl + item.getPoster() + posterSize,
                            holder.poster,
                            R.drawable.placeholder_poster,
                            R.drawable.placeholder_poster_error,
                            null,
                            true);

                    if (TextValidation.persianCheck(item.getName())) {
                        holder.title.setTypeface(typeface);
                        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN);
                    }
                    holder.title.setText(item.getName());

                    // If the two air dates are equal, only one date is shown; otherwise both are
                    // joined by " - ", with the last air date first. equals is called on the last
                    // air date, so a null value ends this bind in the outer catch.
                    if (item.getLastAirDate().equals(item.getFirstAirDate()))
                        holder.year.setText(item.getLastAirDate());

                    else
                        holder.year.setText(item.getLastAirDate() + " - " + item.getFirstAirDate());

                    if (!TextValidation.nullCheck(item.getRunTime()))
                        holder.runtime.setText("");
                    else {
                        try {
                            int runTime = Integer.parseInt(item.getRunTime());
                            int hours = runTime / 60;
                            int minutes = runTime % 60;
                            if (runTime < 60) {
                                holder.runtime.setText(minutes + " دقیقه");
                            } else if (runTime == 60) {
                                holder.runtime.setText(runTime + " دقیقه");
                            } else
                                holder.runtime.setText(hours + " ساعت " + minutes + " دقیقه");
                            if (runTime == 0)
                                holder.runtime.setText("");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            holder.runtime.setText("");
                        }
                    }

                    if (!TextValidation.nullCheck(item.getImdbRate())) {
                        holder.imdb.setVisibility(View.GONE);
                        holder.imdb_star.setVisibility(View.GONE);
                    } else {
                        if (Float.parseFloat(item.getImdbRate()) > 0) {
                            holder.imdb.setText(item.getImdbRate());
                        } else {
                            holder.imdb.setVisibility(View.GONE);
                            holder.imdb_star.setVisibility(View.GONE);
                        }
                    }

                    // Series rows always hide the metascore.
                    holder.metacritic_rank.setVisibility(View.GONE);

                    holder.genres.setText("سریال | " + item.getGenres());

                    break;

                case Person:

                    // Person rows build the URL from the picture path and personImageSize instead
                    // of the poster fields.
                    GlideMi.getInstance().load(rowView.getContext(),
                            baseUrl + item.getPicture() + personImageSize,
                            holder.poster,
                            R.drawable.placeholder_poster,
                            R.drawable.placeholder_poster_error,
                            null,
                            true);

                    holder.title.setText(item.getName());

                    if (TextValidation.persianCheck(item.getName())) {
                        holder.title.setTypeface(typeface);
                        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN);
                    }

                    // Hides all six detail views. The reset at the top of bind shows them again if
                    // this holder is later bound to a movie or series.
                    holder.year.setVisibility(View.GONE);
                    holder.runtime.setVisibility(View.GONE);
                    holder.imdb.setVisibility(View.GONE);
                    holder.imdb_star.setVisibility(View.GONE);
                    holder.metacritic_rank.setVisibility(View.GONE);
                    holder.genres.setVisibility(View.GONE);

                    break;
                // Any other type keeps the reset state: position and title styling only, with no
                // image load.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every call. If items is null, the exception is caught and 0 is returned.
     */
    @Override
    public int getItemCount() {
        try {
            Log.d("emi","getItemCount: " + items.size());
            return items.size();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Order of steps: save the item, remove it from the list, post ITEM_REMOVE with the index as
     * the message what, then build the removal model and show the snackbar. The server call waits
     * until the snackbar closes.
     */
    @Override
    public void onItemDismiss(int position, View rowView) {
        try{

            // Movie is the starting value before the switch looks at the removed item's type.
            TypeOfMedia type = TypeOfMedia.Movie;
            lastPosition = position;
            removedItems.clear();
            removedItems.add(0 ,items.get(position));
            items.remove(position);
            UserListConstants.ITEM_REMOVE.sendEmptyMessage(position);
            // Tv stays Tv, the entity type the add path sends. A type not listed here keeps the
            // Movie default set above.
            switch (((GeneralListItems) removedItems.get(0)).getType()) {
                case Movie:
                    type = TypeOfMedia.Movie;
                    break;
                case Tv:
                    type = TypeOfMedia.Tv;
                    break;
                case Person :
                    type = TypeOfMedia.Person;
            }
            // The model ties together the list id, the removed item's entity id and its media
            // type. It is passed on unchanged to the removal request.
            showRemoveSnackbar(new ListItemBindingModel(userListDetails.getUserList().getId(), ((GeneralListItems) removedItems.get(0)).getEntityId(), type), rowView, position);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false on every path, whether or not a move was started.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try{
            // One move is handled at a time. The flag is set here and cleared when the reorder
            // callback finishes.
            if (!reordering){

                reordering = true;

                // The stored order values are read before the swap, because afterwards the two
                // indices point at the other items. Example: dragging index 0 (order 1) over index
                // 1 (order 2) sends 1 and 2. On success, the item now at index 0 gets order 1 and
                // the item at index 1 gets order 2.
                final int fromOrder = ((GeneralListItems) items.get(fromPosition)).getPosition();
                final int toOrder = ((GeneralListItems) items.get(toPosition)).getPosition();

                Collections.swap(items, fromPosition, toPosition);
                // obtainMessage puts fromPosition in arg1 and toPosition in arg2 for the ITEM_MOVE
                // handler.
                UserListConstants.ITEM_MOVE.sendMessage(UserListConstants.ITEM_MOVE.obtainMessage(0, fromPosition, toPosition));
                lastPosition = fromPosition;

                // The swap is applied locally before the server answers. Any other outcome than a
                // successful response whose body is true swaps the items back. Until the answer
                // arrives every later move is ignored and returns false.
                IApiService service = new RestApiController(context).makeRequest().create(IApiService.class);
                service
                        .ReorderUserListItems(new ReorderItems(userListDetails.getUserList().getId(), fromOrder, toOrder))
                        .enqueue(new Callback<Boolean>() {
                            @Override
                            public void onFailure(Call<Boolean> call, Throwable t) {
                                // A network failure reverts the swap just like a rejected
                                // response.
                                Log.d("emi", "9000");
                                revertMove(fromPosition, toPosition);
                            }

                            @Override
                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                try {
                                    if (response.isSuccessful()) {
                                        if (Boolean.TRUE.equals(response.body())) {

                                            ((GeneralListItems) items.get(fromPosition)).setPosition(fromOrder);
                                            ((GeneralListItems) items.get(toPosition)).setPosition(toOrder);
                                            // Sets a static flag on UserListV2Activity, which
                                            // tells that activity to refresh.
                                            UserListV2Activity.AUTO_REFRESH = true;

                                            reordering = false;

                                            Log.d("emi", "REORDER REST COMPLETE");

                                        } else {
                                            Log.d("emi", "REORDER REST UUUUNCOMPLETE");
                                            revertMove(fromPosition, toPosition);
                                        }
                                    } else {
                                        Log.d("emi", "REORDER REST UUUUNCOMPLETE");
                                        revertMove(fromPosition, toPosition);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Swaps the two items back and posts ITEM_MOVE with the arguments reversed, so the row moves
     * from toPosition back to fromPosition. The flag is cleared outside the try, so it resets even
     * if the swap throws.
     */
    private void revertMove(int fromPosition, int toPosition){
        try{
            Collections.swap(items, fromPosition, toPosition);
            UserListConstants.ITEM_MOVE.sendMessage(UserListConstants.ITEM_MOVE.obtainMessage(0, toPosition, fromPosition));
        } catch (Exception e){
            e.printStackTrace();
        }
        reordering = false;
    }

    /**
     * Replaces any earlier click listener. Passing null turns click forwarding off.
     */
    public void setOnItemClickListener(onCastClickListener itemClickListener){
        try{
            this.itemClickListener = itemClickListener;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnItemLongClickListener(onLongClickListener longClickListener){
        try{
            this.longClickListener = longClickListener;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnItemTouchListener(onTouchClickListener touchListener){
        try{
            this.touchListener = touchListener;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The implementer receives the whole row view and the adapter position at the moment of the
     * click.
     */
    public interface onCastClickListener {
        void onItemClick(View v, int position);
    }

    public interface onLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public interface onTouchClickListener {
        void onItemTouchClick(View v, MotionEvent motionEvent);
    }

    /**
     * The rowView parameter, not the field of the same name, anchors the snackbar. model is
     * captured for the removal request that runs on dismissal.
     */
    private void showRemoveSnackbar(final ListItemBindingModel model, View rowView, final int position){
        try{
            undone = false;
            this.rowView.findViewById(R.id.layout);
            // LENGTH_LONG gives the user time to press the restore action.
            Snackbar snackbar = Snackbar.make(rowView, "۱ آیتم حذف شد", Snackbar.LENGTH_LONG)
                    .setAction("بازیابی", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Undo reinserts the item first and then sets the flag. Pressing the
                            // action also dismisses the snackbar, so onDismissed reads true and
                            // skips the request.
                            undoRemove();
                            undone = true;
                        }
                    });

            // the item is removed on the server only if the snackbar closes without undo
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);

                    // Any dismissal other than the undo action sends the removal: a timeout, a
                    // swipe, or being replaced by a newer snackbar. If the request fails, this
                    // only logs, and the item stays out of the local list.
                    if (!undone)
                        new RestApiController(context).makeRequest().create(IApiService.class)
                            .RemoveItemFromUserList(model)
                            .enqueue(new Callback<Boolean>() {
                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
                                    Log.d("emi", "deleteFailure");
                                }

                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    if (response.isSuccessful()) {
                                        Log.d("emi", "REMOVE ITEM REST COMPLETE");
                                        // AUTO_REFRESH is set on any successful HTTP response; the
                                        // Boolean body is not checked.
                                        UserListV2Activity.AUTO_REFRESH = true;
                                    }
                                }
                            });
                }

                @Override
                public void onShown(Snackbar sb) {
                    super.onShown(sb);
                }
            });


            // The text and action views are found by their Material ids, so the custom typeface
            // can be applied to both.
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            TextView act = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);
            textView.setTypeface(typeface);
            act.setTypeface(typeface);

            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the saved item back at lastPosition and posts ITEM_REMOVE_UNDO with that index. If
     * removedItems is empty, the IndexOutOfBoundsException is caught and nothing changes.
     */
    private void undoRemove(){
        try{
            items.add(lastPosition, removedItems.get(0));
            UserListConstants.ITEM_REMOVE_UNDO.sendEmptyMessage(lastPosition);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
