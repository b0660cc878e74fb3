/*
 * Shows search results as RecyclerView rows, each holding a poster, one or two titles and a type
 * label. The constructor fixes the image base URL, the result list, the search type and the poster
 * size. Only the Movie and Series search types list their results; any other type reports a single
 * row that binding leaves as inflated. onCreateViewHolder stores each inflated row in rootView,
 * and onBindViewHolder reads that view's context to load images, so a row must be created before
 * any bind. Taps on a card reach the registered listener with the row's adapter position.
 */
package net.zalnera.pro.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.like.TypeOfMedia;
import net.zalnera.pro.model.search.SearchModelPlus;
import net.zalnera.pro.model.search.SearchType;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class SearchPlusAdapter extends RecyclerView.Adapter<SearchPlusAdapter.eMiViewHolder>{

    /**
     * Joined directly in front of each entity picture path, with no separator added.
     */
    private String baseUrl;
    /**
     * Sets the poster view's width and the w query value. The view's height comes from this width,
     * not from posterHeight.
     */
    int posterWidth;
    /**
     * Used only as the h query value of the image request.
     */
    int posterHeight;
    private onItemClickListener itemClickListener;
    /**
     * Holds whichever row onCreateViewHolder inflated last; binding reads only its context.
     */
    View rootView;
    /**
     * A raw list whose elements are cast to SearchModelPlus when a row is bound.
     */
    private List items;
    private SearchType searchType;

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView picture;
        public TextView text,textFa,desc;
        public CardView cardViewLayout;
        public LinearLayout layout;

        public eMiViewHolder(View v) {
            super(v);
            try {


                picture = v.findViewById(R.id.image);
                text = v.findViewById(R.id.title);
                textFa = v.findViewById(R.id.titleFa);
                desc = v.findViewById(R.id.desc);
                cardViewLayout = v.findViewById(R.id.cardViewLayout);
                layout = v.findViewById(R.id.layout);

                // If cardViewLayout is not found, this call throws and the exception is caught, so
                // the row gets no click handling.
                cardViewLayout.setOnClickListener(this);
            }catch (Exception ex){ex.printStackTrace();}
        }

        @Override
        public void onClick(View v) {
            try {


                if (itemClickListener != null) {
                    // Reports the whole row view, not the tapped card. getAdapterPosition can
                    // return RecyclerView.NO_POSITION if the item was removed or adapter updates
                    // are pending.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public SearchPlusAdapter(String baseUrl, List<SearchModelPlus> items,SearchType searchType,int posterWidth,int posterHeight){
        try {


            this.items = items;
            this.baseUrl = baseUrl;
            this.searchType = searchType;
            this.posterWidth= posterWidth;
            this.posterHeight=posterHeight;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        try {


            this.itemClickListener = mItemClickListener;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {


            // A null searchType or a null items list throws here and is caught, so the count falls
            // back to the 0 below.
            switch (searchType){
                case Movie:
                case Series:
                    return items.size();
                default:
                    // Other types still report one row, and onBindViewHolder writes nothing into
                    // it.
                    return 1;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {


            rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_search_item, parent, false);
            return new eMiViewHolder(rootView);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Reached only when inflation or holder creation throws, so RecyclerView receives a null
        // holder.
        return null;
    }



    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {


            switch (searchType){
                case Movie:
                case Series:
                    String currentImage=((SearchModelPlus)items.get(position)).getEntityPicture();
                    // Items without a picture are left unbound
                    if (TextValidation.nullCheck(currentImage)) {
                        holder.picture.getLayoutParams().width = posterWidth;
                        // The height is fixed at 1.5 times the width. For example, a width of 200
                        // pixels gives a height of 300.
                        holder.picture.getLayoutParams().height = (int) ((float) posterWidth * 1.5f);
                        // The URL is baseUrl, then the picture path, then a query. With
                        // posterWidth 200 and posterHeight 300 it ends in
                        // ?quality=90&w=200&h=300&mode=stretch.
                        GlideMi.getInstance().load(
                                rootView.getContext(),
                                baseUrl +
                                        ((SearchModelPlus) items.get(position)).getEntityPicture() +
                                        "?quality=90&w=" + posterWidth + "&h=" + posterHeight + "&mode=stretch"
                                , holder.picture, R.drawable.placeholder_poster, R.drawable.placeholder_poster_error, null, true);

                        String textFa = ((SearchModelPlus) items.get(position)).getEntityFaName();
                        String text = ((SearchModelPlus) items.get(position)).getEntityName();

                        // When textFa is null or blank, the entity name moves into the textFa
                        // view, the separate title view is hidden, and the text is forced
                        // left-to-right.
                        if (textFa == null || textFa.trim().isEmpty()) {
                            holder.textFa.setText(text);
                            holder.text.setVisibility(View.GONE);

                            holder.textFa.setTextDirection(View.TEXT_DIRECTION_LTR);
                        } else {
                            // The title is made visible again explicitly because a recycled holder
                            // may have been hidden by the branch above.
                            holder.text.setVisibility(View.VISIBLE);
                            holder.text.setText(text);
                            holder.textFa.setText(textFa);
                        }

                        TypeOfMedia type = ((SearchModelPlus) items.get(position)).getEntityType();

                        if (type==TypeOfMedia.Movie) {

                            String description = ((SearchModelPlus) items.get(position)).getEntityDescription();
                            // The description is appended after two spaces only when nullCheck
                            // accepts it; otherwise the fixed label stands alone.
                            description = " فیلم سینمایی" + (TextValidation.nullCheck(description) ? "  " + description : "");
                            holder.desc.setText(description);
                        }else if (type==TypeOfMedia.Series){

                            holder.desc.setText("سریال");

                        }else if (type==TypeOfMedia.Person){

                            holder.desc.setText("سلبریتی");

                        }
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
