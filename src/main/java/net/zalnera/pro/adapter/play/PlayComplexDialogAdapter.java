/*
 * Renders download links as rows of badges: a lock or a circle for the link, a size label, and
 * icons for resolution, quality, dubbing, codec, 10-bit and 3D. Each bind reads one
 * MovieDownloadLinks and sets every badge's visibility explicitly, so a recycled holder does not
 * carry over another link's state. formatSize turns a megabyte count string into a megabyte label
 * or a one-decimal gigabyte label. A tap on a row's layout goes through the holder's onClick to
 * the single listener set by setOnItemClickListener, along with the adapter position.
 */
package net.zalnera.pro.adapter.play;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.model.movie.MovieDownloadLinks;
import net.zalnera.pro.util.TextValidation;

public class PlayComplexDialogAdapter extends RecyclerView.Adapter<PlayComplexDialogAdapter.eMiViewHolder> {

    View rootView;
    /**
     * One listener for all rows. While it is null, taps are ignored.
     */
    onClickListener itemClickListener;
    /**
     * Raw List; binding casts each element to MovieDownloadLinks.
     */
    private List downloadLinks;
    private boolean enableClick;

    public PlayComplexDialogAdapter(List<MovieDownloadLinks> downloadLinks, boolean enableClick) {
        try {
            this.downloadLinks = downloadLinks;
            this.enableClick = enableClick;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the trimmed string as whole megabytes. From 1024 up it divides by 1024 and formats
     * one decimal with the gigabyte label, so "2560" gives 2.5 and "1024" gives 1.0. Below 1024 it
     * appends the megabyte label, so " 700 " gives 700. Non-integer or null input falls into the
     * empty catch and is returned unchanged. String.format uses the default locale, so digits and
     * the decimal separator follow the device.
     */
    public static String formatSize(String size) {
        try {
            int megabytes = Integer.parseInt(size.trim());
            if (megabytes >= 1024) {
                size = String.format("%.1f گیگابایت", ((double) megabytes) / 1024);
            } else {
                size = megabytes + " مگابایت";
            }
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public int getItemCount() {
        return downloadLinks.size();
    }

    public void setOnItemClickListener(final onClickListener onClickListener) {
        try {
            this.itemClickListener = onClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each badge step fetches downloadLinks.get(position) again. Any exception ends the bind early
     * and is only printed.
     */
    @Override
    public void onBindViewHolder(final eMiViewHolder holder, final int position) {
        try {
            // When TextValidation.nullCheck accepts the link, the lock is hidden and the circle
            // shown; otherwise the lock is shown and the circle hidden.
            if (TextValidation.nullCheck(((MovieDownloadLinks) downloadLinks.get(position)).getLink())) {
                holder.mediaLock.setVisibility(View.GONE);
                holder.circle.setVisibility(View.VISIBLE);
            } else {
                holder.mediaLock.setVisibility(View.VISIBLE);
                holder.circle.setVisibility(View.GONE);
            }
            // The size must parse with Integer.parseInt. A zero or negative value hides the label.
            // A non-integer size throws, and the catch then skips every badge set below for this
            // row.
            if (Integer.parseInt(((MovieDownloadLinks) downloadLinks.get(position)).getSize()) > 0) {
                holder.size.setVisibility(View.VISIBLE);
                // The raw string, not the parsed int, goes to formatSize, which trims and parses
                // it again.
                holder.size.setText(formatSize(((MovieDownloadLinks) downloadLinks.get(position)).getSize()));
            } else {
                holder.size.setVisibility(View.GONE);
            }
            if (((MovieDownloadLinks) downloadLinks.get(position)).is10Bit()) {
                holder.bit10.setVisibility(View.VISIBLE);
            } else {
                holder.bit10.setVisibility(View.GONE);
            }
            // Each resolution maps to its own drawable, except SD144, which reuses the 240 icon.
            // None and any unlisted value hide the view.
            switch (((MovieDownloadLinks) downloadLinks.get(position)).getVideoResolution()) {
                case SD144: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.sd_240);
                    break;
                }
                case SD240: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.sd_240);
                    break;
                }
                case SD360: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.sd_360);
                    break;
                }
                case SD480: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.sd_480);
                    break;
                }
                case HD720: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.hd_720);
                    break;
                }
                case HD1080: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.hd_1080);
                    break;
                }
                case HD4K: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.hd_4k);
                    break;
                }
                case HD8K: {
                    holder.resolution.setVisibility(View.VISIBLE);
                    holder.resolution.setImageResource(R.drawable.hd_8k);
                    break;
                }
                case None: {
                    holder.resolution.setVisibility(View.GONE);
                    break;
                }
                default: {
                    holder.resolution.setVisibility(View.GONE);
                }
            }
            // Low, Medium, Good and Best each get their own icon. None or any other value hides
            // the view.
            switch (((MovieDownloadLinks) downloadLinks.get(position)).getVideoQuality()) {
                case Low: {
                    holder.quality.setVisibility(View.VISIBLE);
                    holder.quality.setImageResource(R.drawable.quality_low);
                    break;
                }
                case Medium: {
                    holder.quality.setVisibility(View.VISIBLE);
                    holder.quality.setImageResource(R.drawable.quality_medium);
                    break;
                }
                case Good: {
                    holder.quality.setVisibility(View.VISIBLE);
                    holder.quality.setImageResource(R.drawable.quality_good);
                    break;
                }
                case Best: {
                    holder.quality.setVisibility(View.VISIBLE);
                    holder.quality.setImageResource(R.drawable.quality_best);
                    break;
                }
                case None: {
                    holder.quality.setVisibility(View.GONE);
                    break;
                }
                default: {
                    holder.quality.setVisibility(View.GONE);
                }
            }
            {
                if (((MovieDownloadLinks) downloadLinks.get(position)).isDubbed()) {
                    holder.dubbed.setVisibility(View.VISIBLE);
                } else {
                    holder.dubbed.setVisibility(View.GONE);
                }
            }
            // Only X265 shows the codec badge. No image resource is set for it here.
            switch (((MovieDownloadLinks) downloadLinks.get(position)).getVideoCodecs()) {
                case X265: {
                    holder.codec.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    holder.codec.setVisibility(View.GONE);
                    break;
                }
            }
            {
                if (((MovieDownloadLinks) downloadLinks.get(position)).isDdd()) {
                    holder.three_d.setVisibility(View.VISIBLE);
                } else {
                    holder.three_d.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The row view is recycler_play_complex_old. rootView keeps only the latest one.
            this.rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_play_complex_old, parent, false);
            return new eMiViewHolder(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface onClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout layoutOld;
        public ImageView resolution;
        public ImageView quality;
        public ImageView dubbed;
        public ImageView codec;
        public ImageView three_d;
        public ImageView mediaLock;
        public ImageView circle;
        public TextView bit10;
        public TextView mediaSizeSpacer;
        public TextView sub;
        public TextView size;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {

                // If R.id.layout is absent, layoutOld is null. The setOnClickListener call below
                // then throws into the catch, and the row gets no click handling.
                layoutOld = (RelativeLayout) itemView.findViewById(R.id.layout);
                resolution = (ImageView) itemView.findViewById(R.id.resolution);
                quality = (ImageView) itemView.findViewById(R.id.quality);
                dubbed = (ImageView) itemView.findViewById(R.id.dubbed);
                codec = (ImageView) itemView.findViewById(R.id.codec);
                three_d = (ImageView) itemView.findViewById(R.id.three_d);
                mediaLock = (ImageView) itemView.findViewById(R.id.mediaLock);
                circle = (ImageView) itemView.findViewById(R.id.circle);
                bit10 = (TextView) itemView.findViewById(R.id.bit10);
                mediaSizeSpacer = (TextView) itemView.findViewById(R.id.mediaSizeSpacer);
                sub = (TextView) itemView.findViewById(R.id.sub);
                size = (TextView) itemView.findViewById(R.id.mediaSize);

                // The click target is the R.id.layout view.
                layoutOld.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // The position is read at tap time. It is RecyclerView.NO_POSITION (-1) when
                    // the row was removed before layout caught up.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
