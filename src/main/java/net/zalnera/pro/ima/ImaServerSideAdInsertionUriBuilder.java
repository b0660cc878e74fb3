package net.zalnera.pro.ima;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.UnstableApi;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds {@code ssai://dai.google.com} URIs describing an IMA server-side ad insertion stream.
 */
@UnstableApi
public final class ImaServerSideAdInsertionUriBuilder {

  /**
   * A timeout equal to this value is left out of the URI. getLoadVideoTimeoutMs falls back to it,
   * so the value survives the round trip.
   */
  public static final int DEFAULT_LOAD_VIDEO_TIMEOUT_MS = 10_000;

  private ImmutableMap<String, String> adTagParameters;
  private String adsId;
  private int loadVideoTimeoutMs;
  private @Nullable String apiKey;
  private @Nullable String assetKey;
  private @Nullable String authToken;
  private @Nullable String contentSourceId;
  private @Nullable String contentUrl;
  /**
   * Stays CONTENT_TYPE_OTHER until setFormat is called, and build() rejects that value.
   */
  public int format;
  private @Nullable String manifestSuffix;
  private @Nullable String streamActivityMonitorId;
  private @Nullable String videoId;

  public ImaServerSideAdInsertionUriBuilder() {
    adTagParameters = ImmutableMap.of();
    loadVideoTimeoutMs = DEFAULT_LOAD_VIDEO_TIMEOUT_MS;
    format = C.CONTENT_TYPE_OTHER;
  }

  /**
   * Returns a {@link Uri} holding all the stream parameters set on this builder.
   */
  public Uri build() {
    // Exactly one identification mode is allowed: asset key alone (live), or content source ID
    // plus video ID (VOD). Empty strings count as unset here.
    Assertions.checkState(
        (TextUtils.isEmpty(assetKey)
                && !TextUtils.isEmpty(contentSourceId)
                && !TextUtils.isEmpty(videoId))
            || (!TextUtils.isEmpty(assetKey)
                && TextUtils.isEmpty(contentSourceId)
                && TextUtils.isEmpty(videoId)));
    Assertions.checkState(format != C.CONTENT_TYPE_OTHER);
    // An explicit adsId wins, then the asset key, then the video ID.
    String nonNullAdsId =
        adsId != null ? adsId : assetKey != null ? assetKey : Assertions.checkNotNull(videoId);

    Uri.Builder uriBuilder = new Uri.Builder();
    uriBuilder.scheme("ssai");
    uriBuilder.authority("dai.google.com");
    uriBuilder.appendQueryParameter("adsId", nonNullAdsId);
    if (loadVideoTimeoutMs != DEFAULT_LOAD_VIDEO_TIMEOUT_MS) {
      uriBuilder.appendQueryParameter(
          "loadVideoTimeoutMs", String.valueOf(loadVideoTimeoutMs));
    }
    // Optional fields are appended only when non-null, so an unset field reads back as a missing
    // parameter in buildStreamRequest.
    if (assetKey != null) {
      uriBuilder.appendQueryParameter("assetKey", assetKey);
    }
    if (apiKey != null) {
      uriBuilder.appendQueryParameter("apiKey", apiKey);
    }
    if (contentSourceId != null) {
      uriBuilder.appendQueryParameter("contentSourceId", contentSourceId);
    }
    if (videoId != null) {
      uriBuilder.appendQueryParameter("videoId", videoId);
    }
    if (manifestSuffix != null) {
      uriBuilder.appendQueryParameter("manifestSuffix", manifestSuffix);
    }
    if (contentUrl != null) {
      uriBuilder.appendQueryParameter("contentUrl", contentUrl);
    }
    if (authToken != null) {
      uriBuilder.appendQueryParameter("authToken", authToken);
    }
    if (streamActivityMonitorId != null) {
      uriBuilder.appendQueryParameter(
          "streamActivityMonitorId", streamActivityMonitorId);
    }
    // Ad tag parameters are nested as the query of a separate URI string in one parameter. For
    // example, {a=1, b=2} becomes the value ?a=1&b=2, percent-encoded within the outer URI.
    if (!adTagParameters.isEmpty()) {
      Uri.Builder adTagParametersBuilder = new Uri.Builder();
      for (Map.Entry<String, String> entry : adTagParameters.entrySet()) {
        adTagParametersBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
      }
      uriBuilder.appendQueryParameter(
          "adTagParameters", adTagParametersBuilder.build().toString());
    }

    // Always written. buildStreamRequest throws if it is missing or is neither DASH nor HLS.
    uriBuilder.appendQueryParameter("format", String.valueOf(format));

    return uriBuilder.build();
  }

  /**
   * Sets the ad tag parameter keys and values to pass to the ad tag URI. Defaults to an empty map.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setAdTagParameters(Map<String, String> adTagParameters) {
    // Copies the map, so later changes to the caller's map do not reach the URI.
    // ImmutableMap.copyOf rejects null keys and values.
    this.adTagParameters = ImmutableMap.copyOf(adTagParameters);
    return this;
  }

  /**
   * Sets the ads ID. If not set, the asset key or, failing that, the video ID is used.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setAdsId(String adsId) {
    this.adsId = adsId;
    return this;
  }

  /**
   * Sets the API key passed with the stream request.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setApiKey(@Nullable String apiKey) {
    this.apiKey = apiKey;
    return this;
  }

  /**
   * Sets the asset key to identify a live stream.
   *
   * <p>You must set either this or the content source ID and video ID combination, but not both.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setAssetKey(@Nullable String assetKey) {
    this.assetKey = assetKey;
    return this;
  }

  /**
   * Sets the auth token passed with the stream request.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setAuthToken(@Nullable String authToken) {
    this.authToken = authToken;
    return this;
  }

  /**
   * Sets the content source ID to identify the content origin.
   *
   * <p>Only valid when specifying the content source ID and video ID combination. If set then the
   * video ID must also be set and the asset key must be {@code null}.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setContentSourceId(@Nullable String contentSourceId) {
    this.contentSourceId = contentSourceId;
    return this;
  }

  /**
   * Sets the content URL passed with the stream request.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setContentUrl(@Nullable String contentUrl) {
    this.contentUrl = contentUrl;
    return this;
  }

  /**
   * Sets the format of the content stream to load.
   *
   * @param format The format of the content stream. Must be one of {@link C#CONTENT_TYPE_DASH} or
   *     {@link C#CONTENT_TYPE_HLS}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setFormat(int format) {
    // Only the two formats buildStreamRequest can map to a stream format are accepted.
    Assertions.checkArgument(format == C.CONTENT_TYPE_DASH || format == C.CONTENT_TYPE_HLS);
    this.format = format;
    return this;
  }

  /**
   * Sets the load video timeout in milliseconds.
   *
   * <p>Defaults to {@link #DEFAULT_LOAD_VIDEO_TIMEOUT_MS}.
   *
   * @param loadVideoTimeoutMs the load video timeout in milliseconds.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setLoadVideoTimeoutMs(int loadVideoTimeoutMs) {
    this.loadVideoTimeoutMs = loadVideoTimeoutMs;
    return this;
  }

  /**
   * Sets the manifest suffix passed with the stream request.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setManifestSuffix(@Nullable String manifestSuffix) {
    this.manifestSuffix = manifestSuffix;
    return this;
  }

  /**
   * Sets the stream activity monitor id passed with the stream request.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setStreamActivityMonitorId(
      @Nullable String streamActivityMonitorId) {
    this.streamActivityMonitorId = streamActivityMonitorId;
    return this;
  }

  /**
   * Sets the video ID to identify the content within the content source.
   *
   * <p>Only valid when specifying the content source ID and video ID combination. If set then the
   * content source ID must also be set and the asset key must be {@code null}.
   *
   * <p>By default it is {@code null}.
   */
  @CanIgnoreReturnValue
  public ImaServerSideAdInsertionUriBuilder setVideoId(@Nullable String videoId) {
    this.videoId = videoId;
    return this;
  }

  /** Returns a {@link StreamRequest} instance constructed from the given {@link Uri}. */
  /* package */ static StreamRequest buildStreamRequest(Uri uri) {
    if (!"ssai".equals(uri.getScheme())
        || !"dai.google.com".equals(uri.getAuthority())) {
      throw new IllegalArgumentException("Invalid URI scheme or authority.");
    }
    String assetKey = uri.getQueryParameter("assetKey");
    String apiKey = uri.getQueryParameter("apiKey");
    String contentSourceId = uri.getQueryParameter("contentSourceId");
    String videoId = uri.getQueryParameter("videoId");
    StreamRequest streamRequest =
        !TextUtils.isEmpty(assetKey)
            ? ImaSdkFactory.getInstance().createLiveStreamRequest(assetKey, apiKey)
            : ImaSdkFactory.getInstance()
                .createVodStreamRequest(
                    Assertions.checkNotNull(contentSourceId),
                    Assertions.checkNotNull(videoId),
                    apiKey);
    int format = Integer.parseInt(uri.getQueryParameter("format"));
    switch (format) {
      case C.CONTENT_TYPE_DASH:
        streamRequest.setFormat(StreamRequest.StreamFormat.DASH);
        break;
      case C.CONTENT_TYPE_HLS:
        streamRequest.setFormat(StreamRequest.StreamFormat.HLS);
        break;
      default:
        throw new IllegalArgumentException("Unsupported stream format:" + format);
    }
    // When unpacking, keys with empty values are dropped, and a repeated key keeps only its first
    // value.
    String adTagParameters = uri.getQueryParameter("adTagParameters");
    if (!TextUtils.isEmpty(adTagParameters)) {
      Map<String, String> adTagParametersMap = new HashMap<>();
      Uri adTagParametersUri = Uri.parse(adTagParameters);
      for (String key : adTagParametersUri.getQueryParameterNames()) {
        String value = adTagParametersUri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
          adTagParametersMap.put(key, value);
        }
      }
      streamRequest.setAdTagParameters(adTagParametersMap);
    }
    @Nullable
    String manifestSuffix = uri.getQueryParameter("manifestSuffix");
    if (manifestSuffix != null) {
      streamRequest.setManifestSuffix(manifestSuffix);
    }
    @Nullable String contentUrl = uri.getQueryParameter("contentUrl");
    if (contentUrl != null) {
      streamRequest.setContentUrl(contentUrl);
    }
    @Nullable String authToken = uri.getQueryParameter("authToken");
    if (authToken != null) {
      streamRequest.setAuthToken(authToken);
    }
    @Nullable
    String streamActivityMonitorId =
        uri.getQueryParameter("streamActivityMonitorId");
    if (streamActivityMonitorId != null) {
      streamRequest.setStreamActivityMonitorId(streamActivityMonitorId);
    }
    return streamRequest;
  }

  /* package */ static boolean hasAssetKey(Uri dashManifestUri) {
    // An empty asset key counts as absent, the same as in build().
    return !TextUtils.isEmpty(dashManifestUri.getQueryParameter("assetKey"));
  }

  /* package */ static int getLoadVideoTimeoutMs(Uri dashManifestUri) {
    // A missing or empty value gives the 10,000 ms default. A non-numeric value throws
    // NumberFormatException.
    String loadVideoTimeoutMsString =
        dashManifestUri.getQueryParameter("loadVideoTimeoutMs");
    return !TextUtils.isEmpty(loadVideoTimeoutMsString)
        ? Integer.parseInt(loadVideoTimeoutMsString)
        : DEFAULT_LOAD_VIDEO_TIMEOUT_MS;
  }

  /* package */ static String getAdsId(Uri dashManifestUri) {
    // build() always writes adsId. A URI without it fails here.
    return Assertions.checkNotNull(dashManifestUri.getQueryParameter("adsId"));
  }
}
