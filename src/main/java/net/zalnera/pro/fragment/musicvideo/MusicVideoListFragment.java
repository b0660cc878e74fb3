/*
 * Fetches the first page of music videos for the subclass's filter and shows them as a grid of
 * tiles. A tap opens PlayerActivity with a VideoPlayer built from the video and a link chosen by
 * the stored quality preference. As in the music tabs, the callback sets the adapter only while
 * the fragment is still attached. MusicSearchFragment also uses VideoAdapter and link, so a change
 * to either one affects the search tab's video list as well.
 */
package net.zalnera.pro.fragment.musicvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.music.MusicFilter;
import net.zalnera.pro.model.musicvideo.MusicVideo;
import net.zalnera.pro.model.musicvideo.MusicVideoQuality;
import net.zalnera.pro.model.player.VideoPlayer;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.player.PlayerActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A tab of MusicVideoActivity: the music videos under one filter, from the server; a tap plays the
 * video in the video player, in the quality chosen in MusicVideoSettingActivity.
 */
public abstract class MusicVideoListFragment extends Fragment {
    private final MusicFilter filter;

    protected MusicVideoListFragment(MusicFilter filter) {
        this.filter = filter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_music_tab, container, false);
        // The column count comes from Config.getColumn for the MusicSize poster size, the same
        // count the search tab uses for videos.
        list.setLayoutManager(new GridLayoutManager(getContext(), Config.getColumn(getContext(), PosterSize.MusicSize)));
        IApiService api = new RestApiController(getContext()).makeRequest().create(IApiService.class);
        // Only the filter's name is sent, and the page is fixed at 1.
        api.getMusicVideos(filter.name(), 1).enqueue(new Callback<List<MusicVideo>>() {
            @Override
            public void onResponse(Call<List<MusicVideo>> call, Response<List<MusicVideo>> response) {
                // The adapter is set only for a successful, non-null answer while the fragment is
                // attached; otherwise the grid stays empty.
                if (response.isSuccessful() && response.body() != null && getContext() != null) {
                    list.setAdapter(new VideoAdapter(getContext(), response.body()));
                }
            }

            @Override
            public void onFailure(Call<List<MusicVideo>> call, Throwable t) {
                // A failure is only printed; this tab shows no error view.
                t.printStackTrace();
            }
        });
        return list;
    }

    /** The link of the chosen quality: Low, Best (HLS) or High, the default. */
    static String link(MusicVideo video, String quality) {
        // The quality is compared by enum name as stored in Preferences, so any other value,
        // including null, picks the high-quality link.
        String link = MusicVideoQuality.Low.name().equals(quality) ? video.getLq_link()
                : MusicVideoQuality.Best.name().equals(quality) ? video.getHls() : video.getHq_link();
        // When TextValidation.nullCheck rejects the chosen link, the high-quality link is used
        // instead; for example, Low with an lq link that nullCheck rejects ends up on hq_link.
        return TextValidation.nullCheck(link) ? link : video.getHq_link();
    }

    /** Music videos as tiles; a tap opens the video player. Also the music search's list of videos. */
    public static class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
        private final Context context;
        private final List<MusicVideo> videos;

        public VideoAdapter(Context context, List<MusicVideo> videos) {
            this.context = context;
            // Keeps the caller's list as given; the adapter doesn't copy it.
            this.videos = videos;
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.recycler_music_vertical, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            MusicVideo video = videos.get(position);
            holder.title.setText(video.getSong());
            holder.subtitle.setText(video.getArtist());
            GlideMi.getInstance().load(context, video.getPhoto(), holder.image, R.drawable.error_square, R.drawable.error_square, null, true);
            // The listener is set again on every bind and captures this position's video, so a
            // recycled tile opens the video it shows now.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(context, PlayerActivity.class);
                // The title is artist, then song. The quality is read from Preferences at tap
                // time, so a changed setting applies to the next tap. musicVideo is passed as both
                // DownloadType arguments.
                intent.putExtra("videoPlayer", new VideoPlayer(video.getArtist() + " - " + video.getSong(),
                        link(video, new Preferences(context).getMusicVideoQuality()), video.getPhoto(),
                        DownloadType.musicVideo, DownloadType.musicVideo, false, video.getId()));
                context.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        static class VideoHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;
            final TextView subtitle;

            VideoHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.title);
                subtitle = itemView.findViewById(R.id.subtitle);
            }
        }
    }
}
