/*
 * Lays out home slider images as RecyclerView rows of two cards each, so adapter positions count
 * rows, not items. Row p binds item 2p to the even card and item 2p+1 to the odd card. When the
 * list has an odd size, the odd card of the last row is hidden. Images load through GlideMi using
 * the context passed to the constructor. Taps on either card reach the listener with the tapped
 * card view and the row position.
 */
package net.zalnera.pro.adapter.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.slider.MiniSliderHomeModel;
import net.zalnera.pro.util.GlideMi;

public class MiniSliderHomeAdapter extends RecyclerView.Adapter<MiniSliderHomeAdapter.ViewHolder> {

    /**
     * A raw list whose elements are cast to MiniSliderHomeModel when a row is bound.
     */
    List items;
    OnItemClickListener clickListener;
    Context context;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView placeImageEven;
        public CardView layoutEven;

        public ImageView placeImageOdd;
        public CardView layoutOdd;

        public ViewHolder(View v) {
            super(v);
            try {

                placeImageEven = v.findViewById(R.id.imageEven);
                layoutEven = v.findViewById(R.id.layoutEven);

                placeImageOdd = v.findViewById(R.id.imageOdd);
                layoutOdd = v.findViewById(R.id.layoutOdd);

                // Both cards share this handler, so the view passed to onClick is the only way to
                // tell them apart.
                layoutEven.setOnClickListener(this);
                layoutOdd.setOnClickListener(this);

            }catch (Exception ex){ex.printStackTrace();}

        }

        @Override
        public void onClick(View v) {
            try {

                // The position is the row index, so the tapped item is at 2*position for
                // layoutEven and at 2*position+1 for layoutOdd. getAdapterPosition can return
                // RecyclerView.NO_POSITION if the row was removed or updates are pending.
                if (clickListener!=null)
                    clickListener.onItemClick(v,getAdapterPosition());
            }catch (Exception ex){ex.printStackTrace();}
        }
    }




    public MiniSliderHomeAdapter(Context context, List<MiniSliderHomeModel> items){
        try {


            this.context = context;
            this.items = items;
        }catch (Exception ex){ex.printStackTrace();}
    }



    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        try {


            this.clickListener = mItemClickListener;
        }catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    public MiniSliderHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {


            View vRow = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_mini_slider, parent, false);


            return new MiniSliderHomeAdapter.ViewHolder(vRow);
        }catch (Exception ex){ex.printStackTrace();}
        return null;

    }

    @Override
    public void onBindViewHolder(MiniSliderHomeAdapter.ViewHolder holder, int position) {
        try {

            // Each row shows two items side by side
            int offset = 2*position;

            if ((offset) < items.size()) {
                // Visibility is set on every bind because a recycled holder may still carry a GONE
                // card from a short last row.
                holder.layoutEven.setVisibility(View.VISIBLE);
                GlideMi.getInstance().load(
                        context,
                        ((MiniSliderHomeModel) items.get(offset)).getImage()
                        , holder.placeImageEven, R.drawable.placeholder_trailer, R.drawable.placeholder_trailer_error, null, true);

                // Steps to the second item of the row. For example, row 1 goes from index 2 to
                // index 3.
                offset++;
                if (offset < items.size()) {
                    holder.layoutOdd.setVisibility(View.VISIBLE);
                    GlideMi.getInstance().load(
                            context,
                            ((MiniSliderHomeModel) items.get(offset)).getImage()
                            , holder.placeImageOdd, R.drawable.placeholder_trailer, R.drawable.placeholder_trailer_error, null,true);
                } else {
                    // Only the last row of an odd-sized list reaches this branch. With 3 items,
                    // for example, row 1 shows index 2 alone.
                    holder.layoutOdd.setVisibility(View.GONE);
                }


            } else {
                // Any position below getItemCount gives a 2*position below the size, so this
                // branch only hides a row whose position lies past the current list.
                holder.layoutEven.setVisibility(View.GONE);
                holder.layoutOdd.setVisibility(View.GONE);
            }
        }catch (Exception ex){ex.printStackTrace();}



    }

    /**
     * An empty list gives 0 rows, one item gives 1 row, and 4 items give 2 full rows.
     */
    @Override
    public int getItemCount() {
        // This counts rows of two items. With 5 items, row 2 shows only item 4.
        return (items.size() + 1) / 2;
    }
}
