package net.zalnera.pro.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.media3.common.AdOverlayInfo;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.C;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for androidx.media3.exoplayer.ima.ImaAdsLoader: media3-exoplayer-ima is not served,
 * the IMA SDK (com.google.ads.interactivemedia.v3) is. Written from its callers (PlayerActivity,
 * SkipClickListener): Builder(Context) with setAdEventListener, setAdErrorListener,
 * setDebugModeEnabled and build; setPlayer(Player); release(); skipAd(); and use as the media3
 * {@link AdsLoader} returned by DefaultMediaSourceFactory's AdsLoader.Provider.
 *
 * <p>Client-side IMA ads for one ad tag at a time: the ad tag of the MediaItem's
 * AdsConfiguration is requested through the IMA SDK, IMA's cue points become the ad groups of an
 * {@link AdPlaybackState} (no cue points, as for a plain VAST tag, means one pre-roll), and the
 * ad media IMA hands to its {@link VideoAdPlayer} are played by the content player through
 * AdsMediaSource. Playback of the content player is reported back to IMA (play, progress, pause,
 * buffering, end, errors). All calls run on the main thread. Ad groups IMA does not fill within
 * {@link #AD_WAIT_TIMEOUT_MS} while the player waits at them are skipped, and so is the whole ad
 * tag when IMA gives no ads manager within {@link #ADS_MANAGER_TIMEOUT_MS}.
 */
@UnstableApi
public final class ImaAdsLoader implements AdsLoader {

    private static final String TAG = "ImaAdsLoader";

    /** Longest wait for IMA's ads manager before content plays without ads. */
    private static final long ADS_MANAGER_TIMEOUT_MS = 12_000;
    /** Longest wait at an ad group whose ads IMA has not handed over. */
    private static final long AD_WAIT_TIMEOUT_MS = 10_000;
    /** Media load timeout given to IMA for each ad. */
    private static final int AD_MEDIA_LOAD_TIMEOUT_MS = 8_000;
    /** Content within this distance of its end counts as complete for IMA (post-rolls). */
    private static final long END_OF_CONTENT_THRESHOLD_MS = 5_000;
    /** Interval of the progress reports to IMA and of the waiting checks. */
    private static final long UPDATE_INTERVAL_MS = 200;

    private static final int IMA_AD_STATE_NONE = 0;
    private static final int IMA_AD_STATE_PLAYING = 1;
    private static final int IMA_AD_STATE_PAUSED = 2;

    /** Builds an {@link ImaAdsLoader}. */
    public static final class Builder {
        private final Context context;
        @Nullable private AdEvent.AdEventListener adEventListener;
        @Nullable private AdErrorEvent.AdErrorListener adErrorListener;
        private boolean debugModeEnabled;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Receives every event of IMA's ads manager, after this loader has handled it. */
        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        /** Receives every error of IMA's ads loader and ads manager. */
        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        /** Turns on IMA's debug logging. */
        public Builder setDebugModeEnabled(boolean debugModeEnabled) {
            this.debugModeEnabled = debugModeEnabled;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(context, adEventListener, adErrorListener, debugModeEnabled);
        }
    }

    private final Context context;
    @Nullable private final AdEvent.AdEventListener adEventListener;
    @Nullable private final AdErrorEvent.AdErrorListener adErrorListener;
    private final boolean debugModeEnabled;
    private final ImaSdkFactory sdkFactory;
    private final Handler handler;
    private final PlayerListener playerListener;
    private final ImaVideoAdPlayer videoAdPlayer;
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks;
    private final Map<AdMediaInfo, int[]> adPositions;
    private final AdErrorEvent.AdErrorListener loaderErrorListener;
    private final com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener adsLoadedListener;
    private final AdErrorEvent.AdErrorListener managerErrorListener;
    private final AdEvent.AdEventListener managerEventListener;
    private final Runnable adsManagerTimeout;
    private final Runnable updater;

    private List<String> supportedMimeTypes;
    @Nullable private Player player;
    @Nullable private Player listenedPlayer;
    private boolean released;

    // State of the current ad tag.
    @Nullable private Object adsId;
    @Nullable private DataSpec adTagDataSpec;
    @Nullable private EventListener eventListener;
    @Nullable private AdDisplayContainer adDisplayContainer;
    @Nullable private com.google.ads.interactivemedia.v3.api.AdsLoader imaLoader;
    @Nullable private AdsManager adsManager;
    /** Null until IMA's ads manager is loaded (or given up on); AdsMediaSource waits until then. */
    @Nullable private AdPlaybackState adPlaybackState;
    private boolean adsManagerStarted;
    private boolean contentCompleteSent;
    /** Group of the ad IMA handed over last; its leftovers are skipped when IMA resumes content. */
    private int imaAdGroupIndex = C.INDEX_UNSET;
    /** The ad IMA handed over last and has not asked to play yet. */
    @Nullable private AdMediaInfo pendingAd;
    /** The ad IMA asked to play, and whether the player has started it for IMA. */
    @Nullable private AdMediaInfo imaAd;
    private int imaAdState = IMA_AD_STATE_NONE;
    private boolean imaAdStarted;
    /** The ad the content player is on, C.INDEX_UNSET while it plays content. */
    private int playerAdGroupIndex = C.INDEX_UNSET;
    private int playerAdIndexInGroup = C.INDEX_UNSET;
    private int waitingAdGroupIndex = C.INDEX_UNSET;
    private long waitingSinceMs;

    private ImaAdsLoader(Context context, @Nullable AdEvent.AdEventListener adEventListener,
                         @Nullable AdErrorEvent.AdErrorListener adErrorListener, boolean debugModeEnabled) {
        this.context = context;
        this.adEventListener = adEventListener;
        this.adErrorListener = adErrorListener;
        this.debugModeEnabled = debugModeEnabled;
        sdkFactory = ImaSdkFactory.getInstance();
        handler = new Handler(Looper.getMainLooper());
        playerListener = new PlayerListener();
        videoAdPlayer = new ImaVideoAdPlayer();
        adCallbacks = new ArrayList<>();
        adPositions = new HashMap<>();
        supportedMimeTypes = new ArrayList<>();
        loaderErrorListener = this::onLoaderError;
        adsLoadedListener = this::onAdsManagerLoaded;
        managerErrorListener = this::onManagerError;
        managerEventListener = this::onManagerEvent;
        adsManagerTimeout = this::onAdsManagerTimeout;
        updater = this::update;
    }

    /** Sets the player that plays the content and the ads; it must be set before playback starts. */
    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    /** Skips the playing ad, if IMA allows it to be skipped. */
    public void skipAd() {
        if (adsManager != null) {
            adsManager.skip();
        }
    }

    /**
     * Ends the current ad tag (its remaining ads are skipped, so the content goes on) and frees
     * the IMA objects. The loader plays no ads afterwards.
     */
    @Override
    public void release() {
        released = true;
        endAdTag();
        detachPlayer();
        player = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        List<String> mimeTypes = new ArrayList<>();
        for (int contentType : contentTypes) {
            if (contentType == C.CONTENT_TYPE_DASH) {
                mimeTypes.add(MimeTypes.APPLICATION_MPD);
            } else if (contentType == C.CONTENT_TYPE_HLS) {
                mimeTypes.add(MimeTypes.APPLICATION_M3U8);
            } else if (contentType == C.CONTENT_TYPE_SS) {
                mimeTypes.add(MimeTypes.APPLICATION_SS);
            } else if (contentType == C.CONTENT_TYPE_OTHER) {
                mimeTypes.addAll(Arrays.asList(MimeTypes.VIDEO_MP4, MimeTypes.VIDEO_WEBM,
                        MimeTypes.VIDEO_H263, MimeTypes.AUDIO_MP4, MimeTypes.AUDIO_MPEG));
            }
        }
        supportedMimeTypes = mimeTypes;
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        if (released || player == null) {
            // Without a player, or after release, the content plays without ads.
            Log.w(TAG, released ? "start after release" : "start without a player");
            eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
            return;
        }
        if (this.adsId != null && !this.adsId.equals(adsId)) {
            endAdTag();
        }
        this.eventListener = eventListener;
        attachPlayer();
        if (this.adsId == null) {
            this.adsId = adsId;
            this.adTagDataSpec = adTagDataSpec;
            requestAds(adTagDataSpec, adViewProvider);
        } else if (adPlaybackState != null) {
            // The same ad tag again (the source was prepared anew): its state carries on.
            eventListener.onAdPlaybackState(adPlaybackState);
        }
        handler.removeCallbacks(updater);
        handler.post(updater);
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        if (this.eventListener != eventListener) {
            return;
        }
        if (imaAd != null && imaAdState == IMA_AD_STATE_PLAYING && adsManager != null) {
            adsManager.pause();
        }
        this.eventListener = null;
        detachPlayer();
        handler.removeCallbacks(updater);
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
        AdMediaInfo adMediaInfo = adAt(adGroupIndex, adIndexInAdGroup);
        if (adMediaInfo == null) {
            return;
        }
        for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
            callback.onLoaded(adMediaInfo);
        }
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
        Log.w(TAG, "Ad media could not be prepared", exception);
        markAdError(adGroupIndex, adIndexInAdGroup);
    }

    // IMA requests and events.

    private void requestAds(DataSpec dataSpec, AdViewProvider adViewProvider) {
        try {
            ViewGroup adViewGroup = adViewProvider.getAdViewGroup();
            adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adViewGroup, videoAdPlayer);
            for (AdOverlayInfo overlayInfo : adViewProvider.getAdOverlayInfos()) {
                adDisplayContainer.registerFriendlyObstruction(sdkFactory.createFriendlyObstruction(
                        overlayInfo.view, obstructionPurpose(overlayInfo.purpose), overlayInfo.reasonDetail));
            }
            ImaSdkSettings settings = sdkFactory.createImaSdkSettings();
            settings.setDebugMode(debugModeEnabled);
            imaLoader = sdkFactory.createAdsLoader(context, settings, adDisplayContainer);
            imaLoader.addAdErrorListener(loaderErrorListener);
            imaLoader.addAdsLoadedListener(adsLoadedListener);

            AdsRequest request = sdkFactory.createAdsRequest();
            request.setAdTagUrl(dataSpec.uri.toString());
            request.setContentProgressProvider(this::getContentProgress);
            handler.postDelayed(adsManagerTimeout, ADS_MANAGER_TIMEOUT_MS);
            imaLoader.requestAds(request);
        } catch (RuntimeException e) {
            Log.e(TAG, "Ads could not be requested", e);
            playWithoutAds(e);
        }
    }

    private void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        AdsManager manager = event.getAdsManager();
        if (released || imaLoader == null || adPlaybackState != null) {
            // Too late: the ad tag has ended or timed out meanwhile.
            manager.destroy();
            return;
        }
        handler.removeCallbacks(adsManagerTimeout);
        adsManager = manager;
        manager.addAdErrorListener(managerErrorListener);
        manager.addAdEventListener(managerEventListener);

        AdPlaybackState state = new AdPlaybackState(adsId, adGroupTimesUs(manager.getAdCuePoints()));
        AdsRenderingSettings renderingSettings = sdkFactory.createAdsRenderingSettings();
        renderingSettings.setEnablePreloading(true);
        renderingSettings.setLoadVideoTimeout(AD_MEDIA_LOAD_TIMEOUT_MS);
        if (!supportedMimeTypes.isEmpty()) {
            renderingSettings.setMimeTypes(supportedMimeTypes);
        }
        // When the content starts later (a resume position), the player plays the last ad group
        // before that position first; earlier groups are skipped, and IMA is told to do the same.
        long contentPositionMs = player != null ? player.getContentPosition() : 0;
        int startGroup = contentPositionMs > 0
                ? state.getAdGroupIndexForPositionUs(Util.msToUs(contentPositionMs), C.TIME_UNSET)
                : C.INDEX_UNSET;
        if (startGroup != C.INDEX_UNSET && startGroup > 0) {
            for (int i = 0; i < startGroup; i++) {
                state = state.withSkippedAdGroup(i);
            }
            double previousUs = state.getAdGroup(startGroup - 1).timeUs;
            double startUs = state.getAdGroup(startGroup).timeUs;
            renderingSettings.setPlayAdsAfterTime((previousUs + startUs) / 2 / C.MICROS_PER_SECOND);
        }
        adPlaybackState = state;
        manager.init(renderingSettings);
        publishAdPlaybackState();
    }

    private void onAdsManagerTimeout() {
        if (adPlaybackState == null && adsId != null) {
            Log.w(TAG, "No ads manager within " + ADS_MANAGER_TIMEOUT_MS + " ms");
            playWithoutAds(new IOException("IMA gave no ads manager in time"));
        }
    }

    private void onLoaderError(AdErrorEvent event) {
        Log.w(TAG, "Ad tag error: " + event.getError().getMessage());
        if (adErrorListener != null) {
            adErrorListener.onAdError(event);
        }
        if (adsManager == null && adsId != null) {
            playWithoutAds(event.getError());
        }
    }

    private void onManagerError(AdErrorEvent event) {
        Log.w(TAG, "Ad error: " + event.getError().getMessage());
        if (adErrorListener != null) {
            adErrorListener.onAdError(event);
        }
        if (adPlaybackState == null) {
            return;
        }
        AdMediaInfo failed = imaAd != null ? imaAd : pendingAd;
        if (failed != null) {
            pendingAd = null;
            int[] position = adPositions.get(failed);
            if (position != null) {
                markAdError(position[0], position[1]);
            }
        } else {
            // An ad group that never got an ad: let the player go on with the content.
            int waiting = adGroupWaitedAt();
            if (waiting != C.INDEX_UNSET) {
                skipAdGroup(waiting);
            }
        }
        if (eventListener != null && adTagDataSpec != null) {
            eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAd(event.getError()), adTagDataSpec);
        }
    }

    private void onManagerEvent(AdEvent event) {
        if (adsManager == null) {
            return;
        }
        switch (event.getType()) {
            case LOADED:
                if (!adsManagerStarted) {
                    adsManagerStarted = true;
                    adsManager.start();
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // IMA is done with this break: ads of it that did not play are skipped.
                if (imaAdGroupIndex != C.INDEX_UNSET) {
                    skipAdGroup(imaAdGroupIndex);
                }
                break;
            case ALL_ADS_COMPLETED:
                if (adPlaybackState != null) {
                    for (int i = 0; i < adPlaybackState.adGroupCount; i++) {
                        skipAdGroup(i);
                    }
                }
                break;
            case AD_BREAK_FETCH_ERROR:
                String adBreakTime = event.getAdData() != null ? event.getAdData().get("adBreakTime") : null;
                if (adBreakTime != null) {
                    try {
                        int group = adGroupIndexForTimeOffset(Double.parseDouble(adBreakTime));
                        if (group != C.INDEX_UNSET) {
                            skipAdGroup(group);
                        }
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Unreadable ad break time " + adBreakTime);
                    }
                }
                break;
            case CLICKED:
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
                break;
            case TAPPED:
                if (eventListener != null) {
                    eventListener.onAdTapped();
                }
                break;
            default:
                break;
        }
        if (adEventListener != null) {
            adEventListener.onAdEvent(event);
        }
    }

    // The content player.

    private void attachPlayer() {
        if (listenedPlayer != player) {
            detachPlayer();
            if (player != null) {
                player.addListener(playerListener);
                listenedPlayer = player;
            }
        }
    }

    private void detachPlayer() {
        if (listenedPlayer != null) {
            listenedPlayer.removeListener(playerListener);
            listenedPlayer = null;
        }
    }

    private final class PlayerListener implements Player.Listener {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            followPlayerAd();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                                            int reason) {
            followPlayerAd();
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                // The last ad (a post-roll) ends without a transition to another period.
                leavePlayerAd();
                sendContentComplete();
                return;
            }
            if (playbackState == Player.STATE_BUFFERING && imaAd != null && imaAdStarted) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                    callback.onBuffering(imaAd);
                }
            }
            followPlayerAd();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // IMA follows the player's pause and play while an ad is on.
            if (adsManager == null || imaAd == null) {
                return;
            }
            if (!playWhenReady && imaAdState == IMA_AD_STATE_PLAYING) {
                adsManager.pause();
            } else if (playWhenReady && imaAdState == IMA_AD_STATE_PAUSED) {
                adsManager.resume();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (imaAd != null) {
                AdMediaInfo failed = imaAd;
                int[] position = adPositions.get(failed);
                if (position != null) {
                    markAdError(position[0], position[1]);
                }
            }
        }
    }

    /** Reports to IMA when the player leaves an ad and when it starts the ad IMA asked for. */
    private void followPlayerAd() {
        if (player == null || adPlaybackState == null) {
            return;
        }
        boolean playingAd = player.isPlayingAd();
        int group = playingAd ? player.getCurrentAdGroupIndex() : C.INDEX_UNSET;
        int index = playingAd ? player.getCurrentAdIndexInAdGroup() : C.INDEX_UNSET;
        if (group == playerAdGroupIndex && index == playerAdIndexInGroup) {
            return;
        }
        leavePlayerAd();
        playerAdGroupIndex = group;
        playerAdIndexInGroup = index;
        if (playingAd) {
            maybeStartImaAd();
        }
    }

    private void leavePlayerAd() {
        if (playerAdGroupIndex == C.INDEX_UNSET || adPlaybackState == null) {
            return;
        }
        int group = playerAdGroupIndex;
        int index = playerAdIndexInGroup;
        playerAdGroupIndex = C.INDEX_UNSET;
        playerAdIndexInGroup = C.INDEX_UNSET;
        AdPlaybackState.AdGroup adGroup = adPlaybackState.getAdGroup(group);
        if (index < adGroup.count && adGroup.states[index] == AdPlaybackState.AD_STATE_AVAILABLE) {
            adPlaybackState = adPlaybackState.withPlayedAd(group, index);
            publishAdPlaybackState();
        }
        AdMediaInfo ended = adAt(group, index);
        if (ended != null && ended == imaAd) {
            imaAd = null;
            imaAdState = IMA_AD_STATE_NONE;
            imaAdStarted = false;
            for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onEnded(ended);
            }
        }
    }

    private void maybeStartImaAd() {
        if (imaAd == null || imaAdStarted || imaAdState != IMA_AD_STATE_PLAYING) {
            return;
        }
        int[] position = adPositions.get(imaAd);
        if (position != null && position[0] == playerAdGroupIndex && position[1] == playerAdIndexInGroup) {
            imaAdStarted = true;
            for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onPlay(imaAd);
            }
            if (player != null && !player.getPlayWhenReady() && adsManager != null) {
                adsManager.pause();
            }
        }
    }

    /** Runs every {@link #UPDATE_INTERVAL_MS} while a source is started. */
    private void update() {
        if (player == null || eventListener == null) {
            return;
        }
        if (imaAd != null && imaAdStarted && imaAdState == IMA_AD_STATE_PLAYING) {
            VideoProgressUpdate progress = getAdProgress();
            for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onAdProgress(imaAd, progress);
            }
        }
        if (adsManager != null && !player.isPlayingAd()) {
            long durationMs = player.getContentDuration();
            if (durationMs != C.TIME_UNSET
                    && player.getContentPosition() + END_OF_CONTENT_THRESHOLD_MS >= durationMs) {
                sendContentComplete();
            }
        }
        int waiting = adGroupWaitedAt();
        if (waiting == C.INDEX_UNSET || waiting != waitingAdGroupIndex) {
            waitingAdGroupIndex = waiting;
            waitingSinceMs = SystemClock.elapsedRealtime();
        } else if (SystemClock.elapsedRealtime() - waitingSinceMs > AD_WAIT_TIMEOUT_MS) {
            Log.w(TAG, "Ad group " + waiting + " got no ad in time; skipped");
            skipAdGroup(waiting);
            waitingAdGroupIndex = C.INDEX_UNSET;
            if (eventListener != null && adTagDataSpec != null) {
                eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAdGroup(
                        new IOException("No ad for ad group " + waiting), waiting), adTagDataSpec);
            }
        }
        handler.postDelayed(updater, UPDATE_INTERVAL_MS);
    }

    /** The ad group the player stands at, buffering, while its next ad has no media yet. */
    private int adGroupWaitedAt() {
        if (player == null || adPlaybackState == null || player.isPlayingAd()
                || player.getPlaybackState() != Player.STATE_BUFFERING) {
            return C.INDEX_UNSET;
        }
        long positionUs = Util.msToUs(player.getContentPosition()) + C.MICROS_PER_SECOND;
        long durationUs = Util.msToUs(player.getContentDuration());
        int group = adPlaybackState.getAdGroupIndexForPositionUs(positionUs, durationUs);
        if (group == C.INDEX_UNSET) {
            return C.INDEX_UNSET;
        }
        AdPlaybackState.AdGroup adGroup = adPlaybackState.getAdGroup(group);
        if (adGroup.count == C.LENGTH_UNSET) {
            return group;
        }
        int next = adGroup.getFirstAdIndexToPlay();
        return next < adGroup.count && adGroup.states[next] == AdPlaybackState.AD_STATE_UNAVAILABLE
                ? group : C.INDEX_UNSET;
    }

    private void sendContentComplete() {
        if (!contentCompleteSent && imaLoader != null && adsManager != null) {
            contentCompleteSent = true;
            imaLoader.contentComplete();
        }
    }

    private VideoProgressUpdate getContentProgress() {
        if (player == null || adPlaybackState == null) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        long durationMs = player.getContentDuration();
        if (durationMs == C.TIME_UNSET) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(player.getContentPosition(), durationMs);
    }

    private VideoProgressUpdate getAdProgress() {
        if (player == null || imaAd == null || !player.isPlayingAd()) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        int[] position = adPositions.get(imaAd);
        long durationMs = player.getDuration();
        if (position == null || position[0] != player.getCurrentAdGroupIndex()
                || position[1] != player.getCurrentAdIndexInAdGroup() || durationMs == C.TIME_UNSET) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(player.getCurrentPosition(), durationMs);
    }

    /** IMA's view of the ad player: the content player, through the AdPlaybackState. */
    private final class ImaVideoAdPlayer implements VideoAdPlayer {
        @Override
        public void addCallback(VideoAdPlayerCallback callback) {
            adCallbacks.add(callback);
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback callback) {
            adCallbacks.remove(callback);
        }

        @Override
        public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
            if (adPlaybackState == null) {
                return;
            }
            int group = adPodInfo.getTimeOffset() == -1
                    ? lastAdGroupIfPostroll() : adGroupIndexForTimeOffset(adPodInfo.getTimeOffset());
            int index = adPodInfo.getAdPosition() - 1;
            if (group == C.INDEX_UNSET || index < 0) {
                Log.w(TAG, "No ad group for the ad at " + adPodInfo.getTimeOffset() + " s");
                return;
            }
            int count = Math.max(adPodInfo.getTotalAds(), index + 1);
            if (adPlaybackState.getAdGroup(group).count < count) {
                adPlaybackState = adPlaybackState.withAdCount(group, count);
            }
            AdPlaybackState.AdGroup adGroup = adPlaybackState.getAdGroup(group);
            if (index >= adGroup.count || adGroup.states[index] != AdPlaybackState.AD_STATE_UNAVAILABLE) {
                // The group was skipped (or the ad already used) meanwhile.
                Log.w(TAG, "Ad " + group + "/" + index + " handed over too late");
                return;
            }
            imaAdGroupIndex = group;
            pendingAd = adMediaInfo;
            adPositions.put(adMediaInfo, new int[] {group, index});
            adPlaybackState = adPlaybackState.withAvailableAdUri(group, index, Uri.parse(adMediaInfo.getUrl()));
            publishAdPlaybackState();
        }

        @Override
        public void playAd(AdMediaInfo adMediaInfo) {
            if (adMediaInfo == imaAd && imaAdState == IMA_AD_STATE_PAUSED) {
                imaAdState = IMA_AD_STATE_PLAYING;
                for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                    callback.onResume(adMediaInfo);
                }
                return;
            }
            if (adPositions.get(adMediaInfo) == null) {
                Log.w(TAG, "playAd for an ad that was not loaded");
                return;
            }
            if (adMediaInfo == pendingAd) {
                pendingAd = null;
            }
            imaAd = adMediaInfo;
            imaAdState = IMA_AD_STATE_PLAYING;
            imaAdStarted = false;
            maybeStartImaAd();
        }

        @Override
        public void pauseAd(AdMediaInfo adMediaInfo) {
            if (adMediaInfo != imaAd || imaAdState != IMA_AD_STATE_PLAYING) {
                return;
            }
            imaAdState = IMA_AD_STATE_PAUSED;
            for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onPause(adMediaInfo);
            }
        }

        @Override
        public void stopAd(AdMediaInfo adMediaInfo) {
            // IMA stops an ad that is skipped, failed or given up on: the player moves past it.
            if (adMediaInfo == pendingAd) {
                pendingAd = null;
            }
            if (adMediaInfo == imaAd) {
                imaAd = null;
                imaAdState = IMA_AD_STATE_NONE;
                imaAdStarted = false;
            }
            int[] position = adPositions.get(adMediaInfo);
            if (position == null || adPlaybackState == null) {
                return;
            }
            AdPlaybackState.AdGroup adGroup = adPlaybackState.getAdGroup(position[0]);
            int state = position[1] < adGroup.count ? adGroup.states[position[1]] : AdPlaybackState.AD_STATE_PLAYED;
            if (state == AdPlaybackState.AD_STATE_AVAILABLE || state == AdPlaybackState.AD_STATE_UNAVAILABLE) {
                adPlaybackState = adPlaybackState.withSkippedAd(position[0], position[1]);
                publishAdPlaybackState();
            }
        }

        @Override
        public void release() {
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            return ImaAdsLoader.this.getAdProgress();
        }

        @Override
        public int getVolume() {
            if (player == null || !player.isCommandAvailable(Player.COMMAND_GET_VOLUME)) {
                return 100;
            }
            return (int) (player.getVolume() * 100);
        }
    }

    // AdPlaybackState bookkeeping.

    private void publishAdPlaybackState() {
        if (eventListener != null && adPlaybackState != null) {
            eventListener.onAdPlaybackState(adPlaybackState);
        }
    }

    private void playWithoutAds(Exception cause) {
        handler.removeCallbacks(adsManagerTimeout);
        if (adPlaybackState == null) {
            adPlaybackState = new AdPlaybackState(adsId);
        } else {
            for (int i = 0; i < adPlaybackState.adGroupCount; i++) {
                adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
            }
        }
        publishAdPlaybackState();
        if (eventListener != null && adTagDataSpec != null) {
            eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(cause), adTagDataSpec);
        }
    }

    private void skipAdGroup(int group) {
        if (adPlaybackState == null || group >= adPlaybackState.adGroupCount) {
            return;
        }
        AdPlaybackState skipped = adPlaybackState.withSkippedAdGroup(group);
        if (!skipped.equals(adPlaybackState)) {
            adPlaybackState = skipped;
            publishAdPlaybackState();
        }
    }

    private void markAdError(int group, int index) {
        if (adPlaybackState == null || group >= adPlaybackState.adGroupCount) {
            return;
        }
        AdMediaInfo failed = adAt(group, index);
        AdPlaybackState.AdGroup adGroup = adPlaybackState.getAdGroup(group);
        if (adGroup.count == C.LENGTH_UNSET || index >= adGroup.count) {
            adPlaybackState = adPlaybackState.withAdCount(group, Math.max(index + 1, Math.max(adGroup.count, 1)));
            adGroup = adPlaybackState.getAdGroup(group);
        }
        int state = adGroup.states[index];
        if (state == AdPlaybackState.AD_STATE_AVAILABLE || state == AdPlaybackState.AD_STATE_UNAVAILABLE) {
            adPlaybackState = adPlaybackState.withAdLoadError(group, index);
            publishAdPlaybackState();
        }
        if (failed != null) {
            if (failed == imaAd) {
                imaAd = null;
                imaAdState = IMA_AD_STATE_NONE;
                imaAdStarted = false;
            }
            for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onError(failed);
            }
        }
    }

    @Nullable
    private AdMediaInfo adAt(int group, int index) {
        for (Map.Entry<AdMediaInfo, int[]> entry : adPositions.entrySet()) {
            if (entry.getValue()[0] == group && entry.getValue()[1] == index) {
                return entry.getKey();
            }
        }
        return null;
    }

    private int lastAdGroupIfPostroll() {
        if (adPlaybackState == null || adPlaybackState.adGroupCount == 0) {
            return C.INDEX_UNSET;
        }
        int last = adPlaybackState.adGroupCount - 1;
        return adPlaybackState.getAdGroup(last).timeUs == C.TIME_END_OF_SOURCE ? last : C.INDEX_UNSET;
    }

    /** The ad group whose time is nearest to an IMA time offset in seconds (-1 is the post-roll). */
    private int adGroupIndexForTimeOffset(double timeOffsetSeconds) {
        if (timeOffsetSeconds == -1) {
            return lastAdGroupIfPostroll();
        }
        if (adPlaybackState == null) {
            return C.INDEX_UNSET;
        }
        long timeUs = Math.round(timeOffsetSeconds * C.MICROS_PER_SECOND);
        int nearest = C.INDEX_UNSET;
        long nearestDistance = Long.MAX_VALUE;
        for (int i = 0; i < adPlaybackState.adGroupCount; i++) {
            long groupTimeUs = adPlaybackState.getAdGroup(i).timeUs;
            if (groupTimeUs == C.TIME_END_OF_SOURCE) {
                continue;
            }
            long distance = Math.abs(groupTimeUs - timeUs);
            if (distance < nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** IMA cue points in seconds (-1 for the post-roll) as ad group times; none means a pre-roll. */
    private static long[] adGroupTimesUs(List<Float> cuePoints) {
        if (cuePoints == null || cuePoints.isEmpty()) {
            return new long[] {0};
        }
        long[] timesUs = new long[cuePoints.size()];
        int count = 0;
        boolean postroll = false;
        for (Float cuePoint : cuePoints) {
            if (cuePoint == -1f) {
                postroll = true;
            } else {
                timesUs[count++] = Math.round((double) cuePoint * C.MICROS_PER_SECOND);
            }
        }
        Arrays.sort(timesUs, 0, count);
        if (postroll) {
            timesUs[count++] = C.TIME_END_OF_SOURCE;
        }
        return Arrays.copyOf(timesUs, count);
    }

    private static FriendlyObstructionPurpose obstructionPurpose(int purpose) {
        switch (purpose) {
            case AdOverlayInfo.PURPOSE_CONTROLS:
                return FriendlyObstructionPurpose.VIDEO_CONTROLS;
            case AdOverlayInfo.PURPOSE_CLOSE_AD:
                return FriendlyObstructionPurpose.CLOSE_AD;
            case AdOverlayInfo.PURPOSE_NOT_VISIBLE:
                return FriendlyObstructionPurpose.NOT_VISIBLE;
            default:
                return FriendlyObstructionPurpose.OTHER;
        }
    }

    /** Ends the current ad tag: its ads are skipped, the IMA objects destroyed. */
    private void endAdTag() {
        handler.removeCallbacks(adsManagerTimeout);
        handler.removeCallbacks(updater);
        if (adPlaybackState != null) {
            for (int i = 0; i < adPlaybackState.adGroupCount; i++) {
                adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
            }
            publishAdPlaybackState();
        } else if (adsId != null && eventListener != null) {
            eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
        }
        if (adsManager != null) {
            adsManager.removeAdErrorListener(managerErrorListener);
            adsManager.removeAdEventListener(managerEventListener);
            adsManager.destroy();
            adsManager = null;
        }
        if (imaLoader != null) {
            imaLoader.removeAdErrorListener(loaderErrorListener);
            imaLoader.removeAdsLoadedListener(adsLoadedListener);
            imaLoader.release();
            imaLoader = null;
        }
        if (adDisplayContainer != null) {
            adDisplayContainer.destroy();
            adDisplayContainer = null;
        }
        adCallbacks.clear();
        adPositions.clear();
        adsId = null;
        adTagDataSpec = null;
        adPlaybackState = null;
        adsManagerStarted = false;
        contentCompleteSent = false;
        imaAdGroupIndex = C.INDEX_UNSET;
        pendingAd = null;
        imaAd = null;
        imaAdState = IMA_AD_STATE_NONE;
        imaAdStarted = false;
        playerAdGroupIndex = C.INDEX_UNSET;
        playerAdIndexInGroup = C.INDEX_UNSET;
        waitingAdGroupIndex = C.INDEX_UNSET;
    }
}
