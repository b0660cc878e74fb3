/*
 * Loads client-side IMA ads and routes their playback to an ExoPlayer. A Builder gathers the
 * context, two optional listeners and a debug flag. requestAds wraps a view group in a display
 * container, creates the AdsLoader once, and sends a request whose content progress is read from
 * the player. When the SDK hands back an AdsManager, listeners are attached and it is initialised,
 * and only then do start, skip, pause and resume reach it. The inner VideoAdPlayerImpl turns the
 * SDK's play, stop and pause calls into the player's play-when-ready flag, and reports progress
 * and volume from the same player.
 */
package net.zalnera.pro.ima;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Loads client-side IMA ads and drives their playback through a {@link SimpleExoPlayer}.
 */
public class ImaAdsLoaderCompat {

    private static final String TAG = "ImaAdsLoaderCompat";

    /**
     * Holds the application context rather than the one passed in, so an Activity given to the
     * builder is not kept alive here.
     */
    private final Context context;
    /**
     * May be null; every callback checks before forwarding.
     */
    private final AdEventListener adEventListener;
    private final AdErrorListener adErrorListener;
    private final boolean debugModeEnabled;

    /**
     * Set once in the constructor and kept through release, so a later requestAds can build new
     * SDK objects.
     */
    private ImaSdkFactory sdkFactory;
    /**
     * Created by the first requestAds after construction or release and then reused, so its two
     * listeners are registered only once.
     */
    private AdsLoader adsLoader;
    /**
     * Filled in asynchronously by the ads-loaded callback; while null, the playback controls below
     * do nothing.
     */
    private AdsManager adsManager;
    private AdDisplayContainer adDisplayContainer;
    /**
     * May be null or replaced at any time; every read goes through this field and is null-checked.
     */
    private SimpleExoPlayer player;
    /**
     * Created lazily by setPlayer or requestAds and cleared by release.
     */
    private VideoAdPlayerImpl videoAdPlayer;

    /**
     * Called for every AdsManager event, along with the ad that the event carries.
     */
    public interface AdEventListener {
        void onAdEvent(AdEvent event, Ad ad);
    }

    /**
     * Receives errors from both the AdsLoader and the AdsManager.
     */
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    /**
     * Both listeners are optional and debug mode is off unless it is set.
     */
    public static class Builder {
        private final Context context;
        private AdEventListener adEventListener;
        private AdErrorListener adErrorListener;
        private boolean debugModeEnabled = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdEventListener(AdEventListener listener) {
            this.adEventListener = listener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorListener listener) {
            this.adErrorListener = listener;
            return this;
        }

        public Builder setDebugModeEnabled(boolean enabled) {
            this.debugModeEnabled = enabled;
            return this;
        }

        /**
         * The constructor calls getApplicationContext on the context, so a null context makes this
         * throw a NullPointerException.
         */
        public ImaAdsLoaderCompat build() {
            return new ImaAdsLoaderCompat(context, adEventListener, adErrorListener, debugModeEnabled);
        }
    }

    private ImaAdsLoaderCompat(Context context, AdEventListener adEventListener,
                              AdErrorListener adErrorListener, boolean debugModeEnabled) {
        this.context = context.getApplicationContext();
        this.adEventListener = adEventListener;
        this.adErrorListener = adErrorListener;
        this.debugModeEnabled = debugModeEnabled;

        this.sdkFactory = ImaSdkFactory.getInstance();
    }

    /**
     * Because the adapter reads the player field on each call, swapping players here takes effect
     * without rebuilding the adapter or the display container.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        if (this.videoAdPlayer == null) {
            this.videoAdPlayer = new VideoAdPlayerImpl();
        }
    }

    /**
     * Returns without logging or signalling the caller. Failures show up only through the error
     * listener or as a logged exception, which is caught and swallowed here.
     */
    public void requestAds(String adTagUrl, ViewGroup adViewGroup) {
        if (adViewGroup == null) {
            Log.e(TAG, "AdViewGroup is null");
            return;
        }

        try {
            // Create AdDisplayContainer
            adDisplayContainer = sdkFactory.createAdDisplayContainer();
            adDisplayContainer.setAdContainer(adViewGroup);

            // Set VideoAdPlayer
            if (videoAdPlayer == null) {
                videoAdPlayer = new VideoAdPlayerImpl();
            }
            adDisplayContainer.setPlayer(videoAdPlayer);

            // Create AdsLoader
            if (adsLoader == null) {
                ImaSdkSettings imaSdkSettings = sdkFactory.createImaSdkSettings();
                imaSdkSettings.setDebugMode(debugModeEnabled);

                adsLoader = sdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer);

                // Add event listeners
                adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent event) {
                        Log.e(TAG, "Ad Error: " + event.getError().getMessage());
                        if (adErrorListener != null) {
                            adErrorListener.onAdError(event);
                        }
                    }
                });

                adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                    @Override
                    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
                        // Storing the manager is what lets start, skip, pause and resume act; they
                        // are no-ops before this runs.
                        adsManager = event.getAdsManager();
                        attachAdsManagerListeners();
                    }
                });
            }

            // Create and load ad request
            AdsRequest request = sdkFactory.createAdsRequest();
            request.setAdTagUrl(adTagUrl);
            // The SDK polls this for content position; it reports VIDEO_TIME_NOT_READY until
            // setPlayer has supplied a player.
            request.setContentProgressProvider(new ContentProgressProvider() {
                @Override
                public VideoProgressUpdate getContentProgress() {
                    if (player == null) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(player.getCurrentPosition(),
                            player.getDuration());
                }
            });

            // Request ads
            adsLoader.requestAds(request);

        } catch (Exception e) {
            Log.e(TAG, "Error requesting ads", e);
        }
    }

    private void attachAdsManagerListeners() {
        // Listeners are registered before init, so they are in place for anything init triggers.
        if (adsManager == null) return;

        try {
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent event) {
                    Log.e(TAG, "AdsManager Error: " + event.getError().getMessage());
                    if (adErrorListener != null) {
                        adErrorListener.onAdError(event);
                    }
                }
            });

            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent event) {
                    Log.d(TAG, "Ad Event: " + event.getType());
                    if (adEventListener != null) {
                        adEventListener.onAdEvent(event, event.getAd());
                    }
                }
            });

            // Initialize AdsManager
            AdsRenderingSettings renderingSettings = sdkFactory.createAdsRenderingSettings();
            adsManager.init(renderingSettings);

        } catch (Exception e) {
            Log.e(TAG, "Error initializing AdsManager", e);
        }
    }

    /**
     * Has no effect until the ads have loaded; SDK exceptions are logged, not thrown.
     */
    public void start() {
        if (adsManager != null) {
            try {
                adsManager.start();
            } catch (Exception e) {
                Log.e(TAG, "Error starting AdsManager", e);
            }
        }
    }

    /**
     * Same guard as start: does nothing until a manager exists.
     */
    public void skipAd() {
        if (adsManager != null) {
            try {
                adsManager.skip();
            } catch (Exception e) {
                Log.e(TAG, "Error skipping ad", e);
            }
        }
    }

    public void pause() {
        if (adsManager != null) {
            try {
                adsManager.pause();
            } catch (Exception e) {
                Log.e(TAG, "Error pausing AdsManager", e);
            }
        }
    }

    public void resume() {
        if (adsManager != null) {
            try {
                adsManager.resume();
            } catch (Exception e) {
                Log.e(TAG, "Error resuming AdsManager", e);
            }
        }
    }

    /**
     * Unlike the other controls, this is not wrapped in try/catch. sdkFactory and player are kept,
     * so a later requestAds builds a fresh loader with new listeners.
     */
    public void release() {
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }

        if (adsLoader != null) {
            // Signals content completion on the loader before the reference is dropped.
            adsLoader.contentComplete();
            adsLoader = null;
        }

        videoAdPlayer = null;
        adDisplayContainer = null;
    }

    /**
     * VideoAdPlayer implementation that forwards ad playback to the content player.
     */
    private class VideoAdPlayerImpl implements VideoAdPlayer {

        /**
         * The ad media info is not used; the ad is played by setting play-when-ready on whatever
         * media the player already holds.
         */
        @Override
        public void playAd(AdMediaInfo adMediaInfo) {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }

        @Override
        public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
            // Loads nothing; it only logs the URL, or the text "null" when no media info is given.
            Log.d(TAG, "Loading ad: " + (adMediaInfo != null ? adMediaInfo.getUrl() : "null"));
        }

        /**
         * Behaves exactly like pauseAd: both clear play-when-ready.
         */
        @Override
        public void stopAd(AdMediaInfo adMediaInfo) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void pauseAd(AdMediaInfo adMediaInfo) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        /**
         * Only logs; the outer release is what drops this adapter.
         */
        @Override
        public void release() {
            Log.d(TAG, "VideoAdPlayer released");
        }

        @Override
        public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            // Callbacks are not tracked.
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            // Callbacks are not tracked.
        }

        /**
         * Reads the same player position and duration that the content progress provider reports.
         */
        @Override
        public VideoProgressUpdate getAdProgress() {
            if (player == null) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
        }

        @Override
        public int getVolume() {
            // Scales the player's 0.0–1.0 volume to 0–100 and truncates, so 0.755 becomes 75;
            // reports 100 when there is no player.
            return player != null ? (int) (player.getVolume() * 100) : 100;
        }
    }
}
