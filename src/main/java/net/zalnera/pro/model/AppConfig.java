/*
 * Holds a large set of named configuration entries, each kept as a String in its own private field
 * and exposed through a matching getter and setter. Values are stored and returned exactly as
 * given, with no parsing, validation, trimming or defaults, so numbers, switches and links all
 * reach callers as text they must interpret. The Context passed in is kept alongside them.
 */
package net.zalnera.pro.model;

import android.content.Context;

public class AppConfig {

    /**
     * One declaration gives every entry private String type and a starting value of null; the
     * capitalised names also let most setters assign without a this. prefix.
     */
    private String Company, Version, WebSite, Telegram, Email, PlayStore, AppDownloadLink, UserAgents, FreeText, DownloadManagerHepLink,
            AConfig, AdsServerAddress, AllowPercent, AndroidSupportLink, Announcement, AnnouncementPro, BaseUrl, BW, ChartRouteDirect,
            CfgUrl, Country, EndShareText, Ex, FMusicSearchUrl, FilterArrayMovie, FilterArraySeries, ForceAuthorization, ForceUpdate, Genres,
            Geo, Geox, Go, HelpAgency, HelpName, HelpValue, ImageUrl, IntroTexts, IsOnline, ItunesImageResize, MiniSliderHome,
            MiniSliderMovie, MiniSliderSeries, MonodyApiAddress, MonodyApiKey, MovieFilter, MusicBaseUrl, MusicHostUrl, NavDynamicLink,
            NavDynamicTextV2, OfflineVideoPlayerHelpLink, PaymentOutsideKey, PlayDownloadSwitch, PrivacyLink, RDC, RefreshAgent, SeriesFilter,
            ShareRefText, ShowEpisodeDate, Sms, Splash, splashMessage, SplashTest, Support, TaskLink, TaskTitle, TrailText, UpdateConfig, VideoUrl,
            SubtitleInternalBaseUrl, SubtitleExternalBaseUrl, BypassCheckInternet, BannerOfVideoPlayer,
            BannerOfMusicPlayer
            , VideoCoverUrl, Wallpaper, MusicVideo;
    /**
     * Final and set only in the constructor, unlike the String entries, which stay writable
     * through their setters.
     */
    private final Context context;

    /**
     * Fills in only the context, so every getter returns null until its own setter has run.
     */
    public AppConfig(Context context) {
        this.context = context;
    }

    /**
     * Hands back the stored reference itself; String is immutable, so a caller cannot alter the
     * config through it.
     */
    public String getCompany() {
        return Company;
    }

    /**
     * No this. is needed because field Company and parameter company differ in case, and Java
     * names are case-sensitive.
     */
    public void setCompany(String company) {
        Company = company;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getWebSite() {
        return WebSite;
    }

    public void setWebSite(String webSite) {
        WebSite = webSite;
    }

    public String getTelegram() {
        return Telegram;
    }

    /**
     * Stores the value unchecked; null and an empty string are kept as different values.
     */
    public void setTelegram(String telegram) {
        Telegram = telegram;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPlayStore() {
        return PlayStore;
    }

    public void setPlayStore(String playStore) {
        PlayStore = playStore;
    }

    /**
     * Returned raw; nothing here checks that the text is a well-formed link.
     */
    public String getAppDownloadLink() {
        return AppDownloadLink;
    }

    public void setAppDownloadLink(String appDownloadLink) {
        AppDownloadLink = appDownloadLink;
    }

    public String getUserAgents() {
        return UserAgents;
    }

    public void setUserAgents(String userAgents) {
        UserAgents = userAgents;
    }

    public String getFreeText() {
        return FreeText;
    }

    public void setFreeText(String freeText) {
        FreeText = freeText;
    }

    /**
     * Field, getter and setter share the name DownloadManagerHepLink, so a rename must change all
     * three together.
     */
    public String getDownloadManagerHepLink() {
        return DownloadManagerHepLink;
    }

    public void setDownloadManagerHepLink(String downloadManagerHepLink) {
        DownloadManagerHepLink = downloadManagerHepLink;
    }

    public String getAConfig() {
        return AConfig;
    }

    /**
     * Parameter and field share the name AConfig, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay unchanged.
     */
    public void setAConfig(String AConfig) {
        this.AConfig = AConfig;
    }

    public String getAdsServerAddress() {
        return AdsServerAddress;
    }

    public void setAdsServerAddress(String adsServerAddress) {
        AdsServerAddress = adsServerAddress;
    }

    /**
     * Returned as text; any numeric use needs parsing by the caller, which must also cope with
     * null or malformed values.
     */
    public String getAllowPercent() {
        return AllowPercent;
    }

    public void setAllowPercent(String allowPercent) {
        AllowPercent = allowPercent;
    }

    public String getAndroidSupportLink() {
        return AndroidSupportLink;
    }

    public void setAndroidSupportLink(String androidSupportLink) {
        AndroidSupportLink = androidSupportLink;
    }

    public String getAnnouncement() {
        return Announcement;
    }

    public void setAnnouncement(String announcement) {
        Announcement = announcement;
    }

    /**
     * A separate field from Announcement; this getter never falls back to that value when its own
     * is null.
     */
    public String getAnnouncementPro() {
        return AnnouncementPro;
    }

    public void setAnnouncementPro(String announcementPro) {
        AnnouncementPro = announcementPro;
    }

    /**
     * Returned exactly as set, so trailing slashes and joining with paths are left to callers.
     */
    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }

    public String getBW() {
        return BW;
    }

    /**
     * Same shadowing case as setAConfig: this.BW is the field, bare BW the parameter.
     */
    public void setBW(String BW) {
        this.BW = BW;
    }

    public String getChartRouteDirect() {
        return ChartRouteDirect;
    }

    public void setChartRouteDirect(String chartRouteDirect) {
        ChartRouteDirect = chartRouteDirect;
    }

    public String getCfgUrl() {
        return CfgUrl;
    }

    public void setCfgUrl(String cfgUrl) {
        CfgUrl = cfgUrl;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getEndShareText() {
        return EndShareText;
    }

    public void setEndShareText(String endShareText) {
        EndShareText = endShareText;
    }

    public String getEx() {
        return Ex;
    }

    public void setEx(String ex) {
        Ex = ex;
    }

    public String getFMusicSearchUrl() {
        return FMusicSearchUrl;
    }

    /**
     * The parameter keeps the field's capitalised name, so this. is what selects the field.
     */
    public void setFMusicSearchUrl(String FMusicSearchUrl) {
        this.FMusicSearchUrl = FMusicSearchUrl;
    }

    /**
     * A single String, not an array; splitting it into items, if needed, happens outside this
     * class.
     */
    public String getFilterArrayMovie() {
        return FilterArrayMovie;
    }

    public void setFilterArrayMovie(String filterArrayMovie) {
        FilterArrayMovie = filterArrayMovie;
    }

    public String getFilterArraySeries() {
        return FilterArraySeries;
    }

    public void setFilterArraySeries(String filterArraySeries) {
        FilterArraySeries = filterArraySeries;
    }

    public String getForceAuthorization() {
        return ForceAuthorization;
    }

    public void setForceAuthorization(String forceAuthorization) {
        ForceAuthorization = forceAuthorization;
    }

    /**
     * A String, not a boolean, like ForceAuthorization: null, empty text and any spelling of true
     * or false are stored as given, and the caller decides what counts as on.
     */
    public String getForceUpdate() {
        return ForceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        ForceUpdate = forceUpdate;
    }

    /**
     * One String for the whole entry; separating it into parts is the caller's job.
     */
    public String getGenres() {
        return Genres;
    }

    public void setGenres(String genres) {
        Genres = genres;
    }

    /**
     * this.Geo reads the same field that the other getters read without a prefix; nothing local
     * shadows it here.
     */
    public String getGeo() {
        return this.Geo;
    }

    public void setGeo(String geo) {
        Geo = geo;
    }

    public String getGeox() {
        return Geox;
    }

    public void setGeox(String geox) {
        Geox = geox;
    }

    public String getGo() {
        return Go;
    }

    public void setGo(String go) {
        Go = go;
    }

    public String getHelpAgency() {
        return HelpAgency;
    }

    public void setHelpAgency(String helpAgency) {
        HelpAgency = helpAgency;
    }

    public String getHelpName() {
        return HelpName;
    }

    public void setHelpName(String helpName) {
        HelpName = helpName;
    }

    public String getHelpValue() {
        return HelpValue;
    }

    public void setHelpValue(String helpValue) {
        HelpValue = helpValue;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getIntroTexts() {
        return IntroTexts;
    }

    public void setIntroTexts(String introTexts) {
        IntroTexts = introTexts;
    }

    /**
     * Switch-like but textual: compare it with equals rather than ==, because equal strings from
     * different sources need not be the same object.
     */
    public String getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(String isOnline) {
        IsOnline = isOnline;
    }

    public String getItunesImageResize() {
        return ItunesImageResize;
    }

    public void setItunesImageResize(String itunesImageResize) {
        ItunesImageResize = itunesImageResize;
    }

    /**
     * Home, movie and series sliders are three independent fields; each must be set on its own.
     */
    public String getMiniSliderHome() {
        return MiniSliderHome;
    }

    public void setMiniSliderHome(String miniSliderHome) {
        MiniSliderHome = miniSliderHome;
    }

    public String getMiniSliderMovie() {
        return MiniSliderMovie;
    }

    public void setMiniSliderMovie(String miniSliderMovie) {
        MiniSliderMovie = miniSliderMovie;
    }

    public String getMiniSliderSeries() {
        return MiniSliderSeries;
    }

    public void setMiniSliderSeries(String miniSliderSeries) {
        MiniSliderSeries = miniSliderSeries;
    }

    public String getMonodyApiAddress() {
        return MonodyApiAddress;
    }

    public void setMonodyApiAddress(String monodyApiAddress) {
        MonodyApiAddress = monodyApiAddress;
    }

    /**
     * Returned directly from an ordinary field; null until setMonodyApiKey runs.
     */
    public String getMonodyApiKey() {
        return MonodyApiKey;
    }

    public void setMonodyApiKey(String monodyApiKey) {
        MonodyApiKey = monodyApiKey;
    }

    public String getMovieFilter() {
        return MovieFilter;
    }

    public void setMovieFilter(String movieFilter) {
        MovieFilter = movieFilter;
    }

    /**
     * Separate from MusicHostUrl; neither getter derives one value from the other.
     */
    public String getMusicBaseUrl() {
        return MusicBaseUrl;
    }

    public void setMusicBaseUrl(String musicBaseUrl) {
        MusicBaseUrl = musicBaseUrl;
    }

    public String getMusicHostUrl() {
        return MusicHostUrl;
    }

    public void setMusicHostUrl(String musicHostUrl) {
        MusicHostUrl = musicHostUrl;
    }

    public String getNavDynamicLink() {
        return NavDynamicLink;
    }

    public void setNavDynamicLink(String navDynamicLink) {
        NavDynamicLink = navDynamicLink;
    }

    /**
     * Independent of NavDynamicLink; setting one leaves the other as it was.
     */
    public String getNavDynamicTextV2() {
        return NavDynamicTextV2;
    }

    public void setNavDynamicTextV2(String navDynamicTextV2) {
        NavDynamicTextV2 = navDynamicTextV2;
    }

    public String getOfflineVideoPlayerHelpLink() {
        return OfflineVideoPlayerHelpLink;
    }

    public void setOfflineVideoPlayerHelpLink(String offlineVideoPlayerHelpLink) {
        OfflineVideoPlayerHelpLink = offlineVideoPlayerHelpLink;
    }

    public String getPaymentOutsideKey() {
        return PaymentOutsideKey;
    }

    public void setPaymentOutsideKey(String paymentOutsideKey) {
        PaymentOutsideKey = paymentOutsideKey;
    }

    public String getPlayDownloadSwitch() {
        return PlayDownloadSwitch;
    }

    public void setPlayDownloadSwitch(String playDownloadSwitch) {
        PlayDownloadSwitch = playDownloadSwitch;
    }

    public String getPrivacyLink() {
        return PrivacyLink;
    }

    public void setPrivacyLink(String privacyLink) {
        PrivacyLink = privacyLink;
    }

    public String getRDC() {
        return RDC;
    }

    /**
     * Shadowing again: this.RDC is the field, RDC alone is the parameter.
     */
    public void setRDC(String RDC) {
        this.RDC = RDC;
    }

    public String getRefreshAgent() {
        return RefreshAgent;
    }

    public void setRefreshAgent(String refreshAgent) {
        RefreshAgent = refreshAgent;
    }

    public String getSeriesFilter() {
        return SeriesFilter;
    }

    public void setSeriesFilter(String seriesFilter) {
        SeriesFilter = seriesFilter;
    }

    public String getShareRefText() {
        return ShareRefText;
    }

    public void setShareRefText(String shareRefText) {
        ShareRefText = shareRefText;
    }

    /**
     * Held as text, so an unset entry reads as null rather than false.
     */
    public String getShowEpisodeDate() {
        return ShowEpisodeDate;
    }

    public void setShowEpisodeDate(String showEpisodeDate) {
        ShowEpisodeDate = showEpisodeDate;
    }

    public String getSms() {
        return Sms;
    }

    public void setSms(String sms) {
        Sms = sms;
    }

    public String getSplash() {
        return Splash;
    }

    public void setSplash(String splash) {
        Splash = splash;
    }

    /**
     * Backed by the lowercase field splashMessage, distinct from Splash and SplashTest, which each
     * have their own field.
     */
    public String getSplashMessage() {
        return splashMessage;
    }

    /**
     * The only entry whose field name starts lowercase, so the parameter matches it exactly and
     * this. is required.
     */
    public void setSplashMessage(String splashMessage) {
        this.splashMessage = splashMessage;
    }

    public String getSplashTest() {
        return SplashTest;
    }

    public void setSplashTest(String splashTest) {
        SplashTest = splashTest;
    }

    public String getSupport() {
        return Support;
    }

    public void setSupport(String support) {
        Support = support;
    }

    /**
     * Link and title live in separate fields, so setting one leaves the other null until its own
     * setter runs.
     */
    public String getTaskLink() {
        return TaskLink;
    }

    public void setTaskLink(String taskLink) {
        TaskLink = taskLink;
    }

    public String getTaskTitle() {
        return TaskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        TaskTitle = taskTitle;
    }

    public String getTrailText() {
        return TrailText;
    }

    public void setTrailText(String trailText) {
        TrailText = trailText;
    }

    public String getUpdateConfig() {
        return UpdateConfig;
    }

    /**
     * Only stores the string; no other field is reloaded or changed by this call.
     */
    public void setUpdateConfig(String updateConfig) {
        UpdateConfig = updateConfig;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    /**
     * Internal and external subtitle base URLs are two fields; setting one never fills in the
     * other.
     */
    public String getSubtitleInternalBaseUrl() {
        return SubtitleInternalBaseUrl;
    }

    public void setSubtitleInternalBaseUrl(String subtitleInternalBaseUrl) {
        SubtitleInternalBaseUrl = subtitleInternalBaseUrl;
    }

    public String getSubtitleExternalBaseUrl() {
        return SubtitleExternalBaseUrl;
    }

    public void setSubtitleExternalBaseUrl(String subtitleExternalBaseUrl) {
        SubtitleExternalBaseUrl = subtitleExternalBaseUrl;
    }

    /**
     * Any text, including "false", is kept as given; interpreting it is left to callers.
     */
    public String getBypassCheckInternet() {
        return BypassCheckInternet;
    }

    public void setBypassCheckInternet(String bypassCheckInternet) {
        BypassCheckInternet = bypassCheckInternet;
    }

    /**
     * Video and music player banners are separate fields; nothing copies one into the other.
     */
    public String getBannerOfVideoPlayer() {
        return BannerOfVideoPlayer;
    }

    public void setBannerOfVideoPlayer(String bannerOfVideoPlayer) {
        BannerOfVideoPlayer = bannerOfVideoPlayer;
    }

    public String getBannerOfMusicPlayer() {
        return BannerOfMusicPlayer;
    }

    public void setBannerOfMusicPlayer(String bannerOfMusicPlayer) {
        BannerOfMusicPlayer = bannerOfMusicPlayer;
    }


    /**
     * Like every getter here, returns null until its setter has run.
     */
    public String getVideoCoverUrl() {
        return VideoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        VideoCoverUrl = videoCoverUrl;
    }

    public String getWallpaper() {
        return Wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        Wallpaper = wallpaper;
    }

    public String getMusicVideo() {
        return MusicVideo;
    }

    /**
     * Returns void like every setter here, so calls cannot be chained.
     */
    public void setMusicVideo(String musicVideo) {
        MusicVideo = musicVideo;
    }

}
