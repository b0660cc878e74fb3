/*
 * Binds a season's episodes to rows of recycler_series_episode, each with a still image, name, air
 * date, episode number, play and download buttons and a seen toggle. Which of these appear depends
 * on three inputs fixed at construction. linkConfig enables play and download, linkRetry selects
 * between a spinner, the action buttons and the seen toggle, and compact shrinks rows down to the
 * number and actions. Taps on play, download or seen all reach one OnItemClickListener together
 * with the tapped view, and setSeenEpisode lets a caller restyle a row after toggling.
 */
package net.zalnera.pro.adapter.tvseries;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.movie.LinkConfig;
import net.zalnera.pro.model.movie.LinkRetry;
import net.zalnera.pro.model.tvseries.SeriesEpisode;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.TextValidation;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    Context context;
    List episodes;
    String baseUrl;
    LinkConfig linkConfig;
    /**
     * When false, every row hides its air date even if the episode has one.
     */
    boolean showAirDate;
    OnItemClickListener onItemClickListener;
    View rootView;
    /**
     * Read for every row in onBindViewHolder; there is no setter, so all rows show the state given
     * at construction.
     */
    LinkRetry linkRetry;
    boolean showProgress;
    /**
     * Read both when holders are built and when they are bound, so its construction value shapes
     * both the layout and the text of each row.
     */
    boolean compact;

    // background colors of watched / not watched episodes
    public static String NOT_SEEN_LAYOUT_COLOR = "#ffffff";
    public static String SEEN_LAYOUT_COLOR = "#dcdcdc";
    /**
     * Regular-weight font used for compact row titles; if loading it throws, the exception is
     * printed and the field stays null.
     */
    private Typeface persianTypeface;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public EpisodeAdapter(Context context, String baseUrl, List<SeriesEpisode> episodes, boolean showAirDate, LinkConfig linkConfig, LinkRetry linkRetry, boolean showProgress,
                          boolean compact) {
        try {
            this.context = context;
            this.episodes = episodes;
            this.baseUrl = baseUrl;
            this.showAirDate = showAirDate;
            this.linkConfig = linkConfig;
            this.linkRetry = linkRetry;
            this.showProgress = showProgress;
            this.compact = compact;
            // This runs last in the constructor, so if it throws, every field above it is already
            // set.
            persianTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;
        public TextView name, episodeDate, episodeNumber;
        public LinearLayout layout;
        public RelativeLayout topLayout;
        public RecyclerView downloadRecycler;
        public LinearLayout seriesAction;
        public Button downloadBtn, playBtn;
        public ProgressBar loadingProgress;
        public LinearLayout divider;
        public RelativeLayout seenLayout;
        public ImageView seenImg;
        public TextView seenTxt;
        public DilatingDotsProgressBar progress;

        public EpisodeViewHolder(View view) {
            super(view);

            try {
                layout = (LinearLayout) view.findViewById(R.id.layout);
                image = (ImageView) view.findViewById(R.id.poster);
                name = (TextView) view.findViewById(R.id.name);
                episodeDate = (TextView) view.findViewById(R.id.episodeDate);
                episodeNumber = (TextView) view.findViewById(R.id.episodeNumber);

                topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
                // Compact rows drop the image, date and name, keeping the episode number, actions
                // and seen toggle.
                if (compact) {
                    image.setVisibility(View.GONE);
                    episodeDate.setVisibility(View.GONE);
                    name.setVisibility(View.GONE);

                    // Converts dp to pixels with rounding; at density 2.0 the top padding becomes
                    // (int)(10*2+0.5) = 20 px and the height (int)(74*2+0.5) = 148 px.
                    final float scale = view.getResources().getDisplayMetrics().density;

                    topLayout.setPadding(topLayout.getPaddingLeft(), (int) (10 * scale + 0.5f), topLayout.getPaddingRight(), topLayout.getPaddingBottom());

                    ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
                    layoutParams.height = (int) (74 * scale + 0.5f);
                    topLayout.setLayoutParams(layoutParams);
                }
                downloadRecycler = (RecyclerView) view.findViewById(R.id.downloadRecyclers);
                // The bold font is loaded again for every holder created and is applied only to
                // the two buttons.
                Typeface iran = Typeface.createFromAsset(context.getAssets(), "fonts/iransansbold.ttf");
                downloadBtn = (Button) view.findViewById(R.id.downloadBtn);
                playBtn = (Button) view.findViewById(R.id.playBtn);
                seriesAction = (LinearLayout) view.findViewById(R.id.seriesAction);
                loadingProgress = (ProgressBar) view.findViewById(R.id.loadingProgress);
                divider = (LinearLayout) view.findViewById(R.id.divider);
                seenLayout = (RelativeLayout) view.findViewById(R.id.seenLayout);
                seenImg = (ImageView) view.findViewById(R.id.seenImg);
                seenTxt = (TextView) view.findViewById(R.id.seenTxt);
                progress = (DilatingDotsProgressBar) view.findViewById(R.id.progress);

                downloadBtn.setTypeface(iran);
                playBtn.setTypeface(iran);
                // A disabled action is hidden and gets no click listener, so the listener only
                // ever hears about enabled buttons.
                if (linkConfig.isPlay()) {
                    playBtn.setOnClickListener(this);
                } else {
                    playBtn.setVisibility(View.GONE);
                }
                if (linkConfig.isDownload()) {
                    downloadBtn.setOnClickListener(this);
                } else {
                    downloadBtn.setVisibility(View.GONE);
                }
                // Play, download and seen share this onClick, which passes the tapped view v
                // rather than itemView, so the listener can tell the three apart.
                seenLayout.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    // During list updates the position can be RecyclerView.NO_POSITION (-1), and
                    // it is passed on unchanged.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Applies the same seen or not-seen background, icon and label as onBindViewHolder without
         * a rebind; only a missing resource is caught here, and any other exception reaches the
         * caller.
         */
        public void setSeenEpisode(boolean isSeen) {
            try {
                if (isSeen) {
                    layout.setBackgroundColor(Color.parseColor(EpisodeAdapter.SEEN_LAYOUT_COLOR));
                    seenImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check));
                    seenTxt.setText(context.getResources().getString(R.string.seen));
                } else {
                    layout.setBackgroundColor(Color.parseColor(EpisodeAdapter.NOT_SEEN_LAYOUT_COLOR));
                    seenImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus));
                    seenTxt.setText(context.getResources().getString(R.string.not_seen));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_series_episode, parent, false);
            return new EpisodeViewHolder(rootView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        try {
            // Hidden on every bind, and nothing in this adapter shows it again.
            holder.progress.hide();
            if (TextValidation.nullCheck(((SeriesEpisode) episodes.get(position)).getStillPath())) {
                // The lower-cased copy serves only the extension check, and the URL uses the
                // original path; for example, "/S01E02.JPG" passes as ".jpg" but is loaded as
                // "/S01E02.JPG".
                String imageUrlString = ((SeriesEpisode) episodes.get(position)).getStillPath().toLowerCase();
                // Stills with any other extension are not loaded, so the image view keeps whatever
                // it last showed.
                if (imageUrlString.endsWith(".jpg") || imageUrlString.endsWith(".jpeg") || imageUrlString.endsWith(".png")) {
                    GlideMi.getInstance().load(rootView.getContext(), baseUrl + ((SeriesEpisode) episodes.get(position)).getStillPath() + Config.getSliderImageSize(rootView.getContext()), holder.image, R.drawable.placeholder_backdrop, R.drawable.placeholder_backdrop_error, null, true);
                }
            }
            if (compact) {
                // Compact rows use a fixed prefix plus the episode number, in the regular-weight
                // font, instead of the episode name.
                holder.name.setText("قسمت " + ((SeriesEpisode) episodes.get(position)).getEpisodeNumber());
                holder.name.setTypeface(persianTypeface);
            } else {
                holder.name.setText(((SeriesEpisode) episodes.get(position)).getName());
            }

            // Dates of three characters or fewer are treated as missing.
            if (TextValidation.nullCheck(((SeriesEpisode) episodes.get(position)).getAirDate()) && ((SeriesEpisode) episodes.get(position)).getAirDate().length() > 3) {
                holder.episodeDate.setText(((SeriesEpisode) episodes.get(position)).getAirDate());
            } else {
                holder.episodeDate.setVisibility(View.GONE);
            }

            // Checked after the date so that this flag wins even when a valid date exists.
            if (!showAirDate) {
                holder.episodeDate.setVisibility(View.GONE);
            }
            holder.episodeNumber.setText(((SeriesEpisode) episodes.get(position)).getEpisodeNumber());
            // we must handle progress (STATE) showing
            if (linkRetry == LinkRetry.RETRY) {
                holder.loadingProgress.setVisibility(View.VISIBLE);
                holder.seriesAction.setVisibility(View.GONE);
                holder.seenLayout.setVisibility(View.GONE);
            } else if (linkRetry == LinkRetry.OK) {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.seriesAction.setVisibility(View.VISIBLE);
                holder.seenLayout.setVisibility(View.VISIBLE);
            } else if (linkRetry == LinkRetry.NO_LINK) {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.seriesAction.setVisibility(View.GONE);
                holder.seenLayout.setVisibility(View.VISIBLE);
            }
            // COMPLETED hides the spinner, the actions and the seen toggle alike.
            if (linkRetry == LinkRetry.COMPLETED) {
                holder.loadingProgress.setVisibility(View.GONE);
                holder.seriesAction.setVisibility(View.GONE);
                holder.seenLayout.setVisibility(View.GONE);
            }

            // check if download have at least one link
            if (((SeriesEpisode) episodes.get(position)).getDownloadLinks().isEmpty()) {
                holder.seriesAction.setVisibility(View.GONE);
                holder.seenLayout.setVisibility(View.GONE);
            }

            // Same styling as setSeenEpisode, driven here by the episode's watched flag.
            if (((SeriesEpisode) episodes.get(position)).isWatched()) {
                holder.layout.setBackgroundColor(Color.parseColor(SEEN_LAYOUT_COLOR));
                holder.seenImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check));
                holder.seenTxt.setText(context.getResources().getString(R.string.seen));
            } else {
                holder.layout.setBackgroundColor(Color.parseColor(NOT_SEEN_LAYOUT_COLOR));
                holder.seenImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.minus));
                holder.seenTxt.setText(context.getResources().getString(R.string.not_seen));
            }


            // if we have download and play at the same time we show divider line
            if (linkConfig.isPlay() && linkConfig.isDownload()) {
                holder.divider.setVisibility(View.VISIBLE);
            }


            // init click target current object data
            holder.seenLayout.setTag(holder);
            holder.layout.setTag(holder);
            holder.seenImg.setTag(holder);
            holder.seenTxt.setTag(holder);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        try {
            this.onItemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // for seen
    public interface onSeenClickListener {
        void onSeenClick(View view, boolean isSeen);
    }
}
