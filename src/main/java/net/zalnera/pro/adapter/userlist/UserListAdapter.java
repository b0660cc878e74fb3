/*
 * Shows a list of UserList entries in a RecyclerView and handles swipe and drag gestures on them.
 * The constructor's checkMode picks one of two row layouts. In check mode each row shows a
 * checkbox. Otherwise each row shows private, liked and featured icons. A swipe removes the row at
 * once and shows a snackbar with an undo action. When the snackbar closes, the server delete
 * request is sent only if undo was not pressed. selectedPosition and removedItem carry the swiped
 * entry from onItemDismiss to restoreItem, and undoClicked carries the undo choice from the
 * snackbar action to its dismiss callback. Click and check listeners are set through setters and
 * forwarded by the view holder.
 */
package net.zalnera.pro.adapter.userlist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.RecyclerViewSwipe.ItemTouchHelperAdapter;
import net.zalnera.pro.util.TextValidation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter that also takes swipe and move events through ItemTouchHelperAdapter, so the touch
 * helper can change the same list the adapter draws.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.eMiViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Inner class, so it reads the adapter's checkMode and listeners directly. Holders must
     * therefore be created after the constructor has set checkMode.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
    {

        public RelativeLayout like_holder;
        public ImageView like_list;
        public RelativeLayout private_holder;
        public ImageView private_list;
        public RelativeLayout featured_holder;
        public ImageView featured_list;


        public CheckBox checkbox;
        public RelativeLayout layout;
        public ImageView poster;
        public TextView  title;
        /**
         * The title's own typeface and size are saved when the holder is built. A recycled holder
         * that showed a Persian name can then go back to them for a non-Persian name.
         */
        private Typeface defaultTitleTypeface;
        private float defaultTitleTextSize;
        public View line;

        public eMiViewHolder(View v)
        {
            super(v);
            try
            {

                layout =  v.findViewById(R.id.layout);
                poster =  v.findViewById(R.id.poster);
                title =  v.findViewById(R.id.title);
                defaultTitleTypeface = title.getTypeface();
                // getTextSize returns pixels, which is why onBindViewHolder restores it with
                // COMPLEX_UNIT_PX.
                defaultTitleTextSize = title.getTextSize();
                line = v.findViewById(R.id.line);


                // In check mode only the checkbox is looked up and the three icon fields stay
                // null. In the other mode the row layout gets the click listener. onBindViewHolder
                // follows the same split, so neither mode touches views of the other layout.
                if (checkMode) {
                    checkbox= (CheckBox)v.findViewById(R.id.checkbox);
                    checkbox.setOnClickListener(this);
                }
                else {
                    private_list= (ImageView) v.findViewById(R.id.private_list);
                    like_list= (ImageView) v.findViewById(R.id.like_list);
                    featured_list= (ImageView) v.findViewById(R.id.featured_list);

                    like_holder= v.findViewById(R.id.like_holder);
                    featured_holder= v.findViewById(R.id.featured_holder);
                    private_holder= v.findViewById(R.id.private_holder);

                    layout.setOnClickListener(this);
                }


            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }


        @Override
        public void onClick(View view) {
            try  {
                if(clickListener!=null)
                {
                    // Reports the whole row view, not the view that was tapped, with the holder's
                    // current adapter position. That position is RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    clickListener.onItemClick(itemView, getAdapterPosition());
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try  {
                if(checkedListener!=null)
                {
                    // Passes the toggled button, the row position and the new checked state to the
                    // listener, if one has been set.
                    checkedListener.onChange(compoundButton,getAdapterPosition(), b);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public interface onCastClickListener {
        public void onItemClick(View v, int position);
    }


    private Context context;
    private String posterSize;
    /**
     * Null until setOnItemClickListener is called, which is why onClick checks it.
     */
    onCastClickListener clickListener;
    private Typeface fontTypeface;
    private String listName;
    /**
     * items and allItems both hold the caller's list object, so removals, insertions and swaps
     * here change the caller's list too.
     */
    private List items;
    private List allItems;
    private UserList removedItem;
    /**
     * Holds the most recently inflated row. Its context is used for image loading.
     */
    View inflatedView;
    /**
     * Index where an undone item is put back, set by onItemDismiss.
     */
    private int selectedPosition=0;
    private boolean checkMode=false;
    /**
     * Set by the snackbar's undo action and read when the snackbar is dismissed.
     */
    private boolean undoClicked=false;

    public UserListAdapter(Context context, List<UserList> items, String category, boolean checkMode) {
        try
        {
            this.items=items;
            this.allItems=items;
            this.listName=category;
            this.context=context;
            // Starts as an empty UserList, so removedItem is not null before the first swipe.
            removedItem = new UserList();
            this.posterSize=Config.getPosterImageSize(context);
            // The font asset is loaded once and shared by Persian titles and the snackbar texts.
            this.fontTypeface= Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
            this.checkMode = checkMode;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    // Shows an undo snackbar; the list is deleted on the server only if undo was not pressed
    private void deleteWithUndo(int id,View v) {
        // Cleared for each new snackbar, so an undo from an earlier swipe does not cancel this
        // deletion.
        undoClicked = false;
        View mainLayout = inflatedView.findViewById(R.id.layout);
        Snackbar snackbar = Snackbar
                .make(v, "۱ لیست حذف شد", Snackbar.LENGTH_LONG)
                .setAction("بازیابی", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with three items, swiping position 1 leaves two. Undo inserts
                        // the saved item back at index 1, which restores the original order.
                        restoreItem();

                        undoClicked = true;

                    }
                });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // onDismissed also runs after the action button is tapped. Because the action sets
                // undoClicked first, an undone item returns here before any request is sent.
                if (undoClicked) {
                    return;
                }

                // A new Retrofit service is built for each deletion. The id was captured when the
                // row was swiped, so later swipes do not change which list is deleted.
                IApiService _api = new RestApiController(context).makeRequest().create(IApiService.class);
                Call<Boolean> _resp = _api.DeleteUserList(id);
                _resp.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        response.isSuccessful();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });


            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }
        });


        View sbView = snackbar.getView();
        // These ids are the Material library's snackbar message and action views. They are looked
        // up here so both can use the app font.
        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView actionTextView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
        textView.setTypeface(fontTypeface);
        actionTextView.setTypeface(fontTypeface);


        snackbar.show();
    }


    private void restoreItem() {
        items.add(selectedPosition, removedItem);
        notifyItemInserted(selectedPosition);
    }


    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemDismiss(int position, View v) {
        // The item and its position are saved before removal, because restoreItem needs both to
        // undo it.
        selectedPosition = position;
        removedItem = (UserList) items.get(position);
        items.remove(position);
        notifyItemRemoved(position);
        deleteWithUndo(removedItem.getId(),v);

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The touch helper reports one step at a time, so swapping the two entries moves the
        // dragged item along. notifyItemMoved then animates that step.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        selectedPosition = fromPosition;
        return true;
    }

    OnItemCheckedListener checkedListener;
    public interface OnItemCheckedListener
    {
        void onChange(View v, int position, boolean isChecked);
    }
    public  void setOnItemCheckListener(OnItemCheckedListener listener)
    {
        try
        {
            this.checkedListener=listener;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public  void setOnItemClickListener(onCastClickListener listener)
    {
        try
        {
            this.clickListener=listener;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try  {
            // The poster URL is the stored image path followed by the poster size suffix from
            // Config. It is loaded only when TextValidation.nullCheck accepts the path, with
            // placeholder drawables for loading and error.
            if(TextValidation.nullCheck(((UserList)items.get(position)).getImage()))
                GlideMi.getInstance().load(inflatedView.getContext(), ((UserList)items.get(position)).getImage() + posterSize, holder.poster, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

            // Names that pass persianCheck get the bundled font and a fixed size in sp. Other
            // names get the holder's saved defaults, so recycled rows never keep the wrong style.
            if(TextValidation.persianCheck(((UserList)items.get(position)).getName()))
            {
                holder.title.setTypeface(fontTypeface);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN);
            } else {
                holder.title.setTypeface(holder.defaultTitleTypeface);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleTextSize);
            }
            holder.title.setText(((UserList)items.get(position)).getName());


            // Both branches set the checkbox explicitly, so a recycled row never keeps the checked
            // state of its previous item.
            if (checkMode)
                if(((UserList)items.get(position)).isItemExist()) {
                    holder.checkbox.setChecked(true);
                }
                else {
                    holder.checkbox.setChecked(false);

                }
            else {
                // Each icon is set to either GONE or VISIBLE from its flag, which clears leftover
                // state from recycling.
                if(!((UserList)items.get(position)).isPrivate()) {
                    holder.private_list.setVisibility(View.GONE);
                }
                else {
                    holder.private_list.setVisibility(View.VISIBLE);
                }
                if(!((UserList)items.get(position)).isLiked()) {
                    holder.like_list.setVisibility(View.GONE);
                }
                else {
                    holder.like_list.setVisibility(View.VISIBLE);
                }
                if(!((UserList)items.get(position)).isFeatured()) {
                    holder.featured_list.setVisibility(View.GONE);
                }
                else {
                    holder.featured_list.setVisibility(View.VISIBLE);
                }

            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        eMiViewHolder viewHolder = null;
        try  {

            // checkMode picks the layout. Inflating with attachToRoot false uses the parent only
            // for layout params and leaves it to RecyclerView to attach the row.
            if (checkMode)
                inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_user_list_2, viewGroup, false);
            else
                inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_user_list, viewGroup, false);

            viewHolder = new eMiViewHolder(inflatedView);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return viewHolder;
    }


}
