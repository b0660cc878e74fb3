/*
 * Stand-in for media3's IMA ads loader (androidx.media3:media3-exoplayer-ima, not served), which
 * PlayerActivity uses under this name. Video ads are a service that is not rebuilt here: this
 * loader asks the ad tag address (the app's ad server, stubs/server AdsApi) for a VAST document and
 * steps through its one pre-roll ad without playing any ad media: it reports LOADED and STARTED
 * with the ad (its Advertiser text, the JSON the app reads), holds the content back for the ad's
 * Duration, then reports COMPLETED (SKIPPED on skipAd()) and lets the content play. No ad, or a
 * failed request (reported to the error listener), lets the content play at once. Only the members
 * the project calls. See README.md, "Stand-ins".
 */
package net.zalnera.pro.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@UnstableApi
public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;
        private AdErrorEvent.AdErrorListener adErrorListener;

        /**
         * The context is ignored, and no IMA SDK objects are created.
         */
        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener listener) {
            adEventListener = listener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            adErrorListener = listener;
            return this;
        }

        /**
         * Debug mode is ignored here, while in media3 it turns on the IMA SDK's debug logging.
         */
        public Builder setDebugModeEnabled(boolean enabled) {
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adEventListener, adErrorListener);
        }
    }

    private final AdEvent.AdEventListener adEventListener;
    private final AdErrorEvent.AdErrorListener adErrorListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener eventListener;
    private AdPlaybackState state;
    private Ad ad;
    private final Runnable end = () -> finish(AdEvent.AdEventType.COMPLETED);

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener, AdErrorEvent.AdErrorListener adErrorListener) {
        this.adEventListener = adEventListener;
        this.adErrorListener = adErrorListener;
    }

    public void skipAd() {
        if (ad != null) {
            main.removeCallbacks(end);
            finish(AdEvent.AdEventType.SKIPPED);
        }
    }

    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
        main.removeCallbacksAndMessages(null);
        eventListener = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        this.eventListener = eventListener;
        String tag = adTagDataSpec.uri.toString();
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(tag).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("ad server answered " + response.code());
                }
                Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(response.body().bytes()));
                main.post(() -> play(adsId, (Element) vast.getElementsByTagName("Ad").item(0)));
            } catch (Exception e) {
                main.post(() -> {
                    if (adErrorListener != null) {
                        AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, String.valueOf(e));
                        adErrorListener.onAdError(new AdErrorEvent() {
                            public AdError getError() {
                                return error;
                            }

                            public Object getUserRequestContext() {
                                return null;
                            }
                        });
                    }
                    play(adsId, null);
                });
            }
        }).start();
    }

    /** Holds the content at a pre-roll group for the ad's duration; without an ad the content plays. */
    private void play(Object adsId, Element vastAd) {
        if (eventListener == null) {
            return;
        }
        if (vastAd == null) {
            eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
            return;
        }
        String advertiser = text(vastAd, "Advertiser");
        ad = (Ad) Proxy.newProxyInstance(Ad.class.getClassLoader(), new Class<?>[]{Ad.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAdvertiserName":
                    return advertiser;
                case "getAdId":
                    return vastAd.getAttribute("id");
                case "getTitle":
                    return text(vastAd, "AdTitle");
                default:
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : type == double.class ? 0d
                            : type == long.class ? 0L : type == float.class ? 0f : null;
            }
        });
        state = new AdPlaybackState(adsId, 0).withAdCount(0, 1);
        eventListener.onAdPlaybackState(state);
        report(AdEvent.AdEventType.LOADED);
        report(AdEvent.AdEventType.STARTED);
        main.postDelayed(end, millis(text(vastAd, "Duration")));
    }

    private void finish(AdEvent.AdEventType type) {
        report(type);
        ad = null;
        state = state.withSkippedAdGroup(0);
        if (eventListener != null) {
            eventListener.onAdPlaybackState(state);
        }
    }

    private void report(AdEvent.AdEventType type) {
        Ad current = ad;
        if (adEventListener != null) {
            adEventListener.onAdEvent(new AdEvent() {
                public Ad getAd() {
                    return current;
                }

                public AdEventType getType() {
                    return type;
                }

                public Map<String, String> getAdData() {
                    return null;
                }
            });
        }
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).getLength() == 0 ? null
                : parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** VAST's HH:MM:SS(.mmm) in milliseconds. */
    private static long millis(String time) {
        String[] parts = time.split(":");
        return Math.round((Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                + Double.parseDouble(parts[2])) * 1000);
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        main.removeCallbacks(end);
        this.eventListener = null;
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
    }
}
