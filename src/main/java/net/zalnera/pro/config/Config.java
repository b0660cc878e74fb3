/*
 * Holds the app-wide constants (bundle, preference and notification keys, input length limits,
 * storage folder names, image query fragments) together with static helpers that turn device state
 * into values the UI and downloader need. Image-size helpers read screen density and
 * StartBoyActivity.DEVICE_TYPE and return a query suffix such as ?quality=90&w=256&h=384, and
 * getColumn uses the same device type plus orientation to pick a grid width. getDownloadPath reads
 * the download-location preference and relies on getRemovablePath, which probes several storage
 * locations; isEnoughSpace reuses that probe to decide which volume to measure. Instance methods
 * build ExoPlayer data-source factories that share ConfigApplication.userAgent, and three
 * AsyncTask subclasses write preferences or fetch the splash image with OkHttp.
 * ConfigApplication.CONTEXT must already be set when the class is first loaded, because a static
 * field reads a string resource through it.
 */
package net.zalnera.pro.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.zalnera.pro.R;
import net.zalnera.pro.download.DownloadType;
import net.zalnera.pro.model.device.DeviceType;
import net.zalnera.pro.model.device.PosterSize;
import net.zalnera.pro.model.user.UserStatus;
import net.zalnera.pro.model.user.UserStatusType;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.main.SplashSuperActivity;
import net.zalnera.pro.view.start.StartBoyActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class Config {
    // Set Range String
    public static final String EMAIL = "e";
    /**
     * Same value as GRANT_TYPE_PASSWORD; the two are separate names for one string, so changing
     * one leaves the other untouched.
     */
    public static final String PASSWORD = "password";
    public static final String FULLNAME = "f";
    public static final String MOBILE = "m";

    public static final String USERNAME = "username";

    public static final String USER_ID = "userId";
    public static final String VIDIO_CLOOB = "VidioCloob";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String AUTO_LOGIN = "auto";
    private static final String UAGENT = "Agent";
    private static final String USER = "User";
    public static final String SLIDER = "HomeSlider";
    public static final String MINI_SLIDER = "MiniHomeSlider";
    public static final String BANNER = "banner";
    public static final String MUSIC_TYPE = "musicType";
    public static final String IMAGE_PATH = "img";
    public static final String PLAYER_URL = "ur";
    public static final String SUBTITLE_URL = "su";
    public static final String CHANGELOG = "changelog";
    public static final String LATEST = "latest";
    /**
     * ORDER_NAME and FILTER_NAME carry the same value, so a bundle that writes both keys keeps
     * only whichever was written last.
     */
    public static final String ORDER_NAME = "norder";
    public static final String FILTER_NAME = "norder";
    public static final String CODE = "cd";
    public static final String ACTION = "action";
    public static final String ACTION_OK = "ok";
    public static final String COMMENT = "cmt";
    public static final String DATABASE_NAME = "playTime";
    public static final String DATABASE_NAME_RESUME = "playResume";
    public static final String DATABASE_NAME_NOTIFICATION = "playNotification";
    public static final String DATABASE_NAME_VIEW = "Mobo";
    public static final String DATABASE_NAME_FILE_DOWNLOADER = "filedownloader.db";
    public static final int DATABASE_VERSION = 1;
    public static final int DATABASE_VERSION_FILE_DOWNLOADER = 3;
    public static final String EMAIL_MOBILE = "me";
    public static final String NOT_SET = "notSet";
    public static final String SEARCH = "search.";
    public static final String HTTPS = "https://www.";
    public static final String DOT_COM = ".com/";
    public static final String DOT_IR = ".ir";
    public static final String SEARCH_TYPE = "sType";
    public static final String FOR_RESULT = "foRes";
    public static final String PHONE_NUMBER = "phone";
    public static final String YEAR = "year";
    public static final String YEAR_END = "yearend";
    public static final String ORDER = "order";
    public static final int CHANGE = 109;
    public static final String ENABLE = "enable";
    public static final String FILTER = "filter";
    public static final String FLAG = "flag";
    public static final String PARENT_ID = "pr";
    public static final String LIST = "lis";
    public static final String PLAYING_TRAILER = "trl";
    public static final String LIMITED = "limited";
    public static final String FROM_DYNAMIC_LIST = "frm";
    public static final String END_OF_MOVIE = "endm";
    /**
     * Same value as EXTRA_IMAGE, so either name reads and writes the same extra.
     */
    public static final String EXTRA_TRANSITION_IMAGE = "image";
    public static final String LIST_FILTER = "lif";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String GRANT_TYPE = "grant_type";
    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String DEVICE_ID = "DeviceId";
    public static final String INVALID_GRANT = "invalidGrant";
    public static final String ApiKey = "ApiKey";
    public static final String ApiSecretKey = "ApiSecretKey";
    public static final String EXTRA_IMAGE = "image";
    public static final String POPULAR = "popular";
    public static final String FEATURED = "featured";
    public static final String TRENDING = "trending";
    public static final String DOWNLOAD_BUNDLE = "dl";
    public static final String TRAILER_BUNDLE = "tr";
    public static final String GENRE = "genre";
    public static final String REGISTER = "register";
    public static final String ACCOUNTS = "acc";
    public static final String SHORTEN_LINK = "shlink";
    public static final String THE_VOICE = "the voice";

    public static final String SHARE_MEDIA = "share_media";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String RESUME = "resume";
    public static final int MINIMUM_RESUME_POSITION = 10000;
    public static final int RESUME_POSITION_MINUS = 8000;
    public static final int RESUME_TYPE_MOVIE = 0;
    public static final int RESUME_TYPE_SERIES = 1;

    public static final int COMMENT_SIZE = 24;
    public static final String DGLINK_ADDRESS = "jbwua6LBfRPV4YMytIuV+hPngFw3KqkgFlk5+r+8kA80LdaPHMH0miGvld5YQOTT";

    public static final String LIKE = "Like";
    public static final String GO_TO_BUY = "gbuy";

    public static final String COUPON_PERCENT = "coupon_p_";
    public static final String COUPON = "coupon_";
    public static final String VDCB = "vdcb";

    public static final String NOTIFICATION = "notification";
    public static final String DEEP_LINK = "dpLik";
    public static final boolean FOR_MARKET = false;

    public static final String MODEL = "model";

    public static final String MUSIC = "mu";

    public static final String AMAZON_CLIENT_CHAIN_VALIDATION_FAILED = "chain validation failed";

    public static final String PIC = "pic";
    public static final String USER_LIST = "ul";

    public static final String JUST_CREATE = "jucr";

    public static final String PLAYER = "videoPlayer";
    public static final String ALL = "همه";

    public static final String HTML = "html";
    public static final int MOBILE_MIN_NUMBER = 10;
    public static final int MOBILE_MAX_NUMBER = 11;
    public static final int EMAIL_MIN_LENGTH = 7;
    public static final int EMAIL_MAX_LENGTH = 40;
    public static final int EMAIL_CONFIRMATION_LENGTH = 7;
    public static final int FULL_NAME_MIN_LENGTH = 3;
    public static final int FULL_NAME_MAX_LENGTH = 30;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 40;
    public static final String IRAN_CODE = "98";
    public static final int VIBRATE_DOWNLOAD_COMPLETE = 300;
    public static final int VIBRATE_DOWNLOAD_ERROR = 300;

    public static final int DELAY_TAB = 350;
    public static final int LIST_NAME_MIN_LENGTH = 2;
    public static final int LIST_NAME_MAX_LENGTH = 30;
    public static final int LIST_DESCRIPTION_MIN_LENGTH = 2;
    public static final int LIST_DESCRIPTION_MAX_LENGTH = 200;
    public static final int COMMENT_MIN_LENGTH = 2;
    public static final int COMMENT_MAX_LENGTH = 1500;
    public static final int MAX_POINT = 100000;
    public static final int MAX_STATUS_BAR_NOTIFICATION_COUNT = 3;
    public static final int X32 = 32;

    public static final int ADAPTER_TYPE_TOP = 1;
    public static final int ADAPTER_TYPE_BOTTOM = 2;

    public static final int DEVICE_HASH_DEFAULT = 53912;
    public static final int ENDPOINT_BUCKET_DEFAULT_PRE = 2019;
    public static final int KEY_A_DEFAULT_PRE = 2020;
    public static final int KEY_S_FIRST_HALF_DEFAULT_PRE = 2021;
    public static final int KEY_S_SECOND_HALF_DEFAULT_PRE = 2022;
    public static final int GITHUB_PRE = 2023;

    public static final boolean DEVELOPING = false;
    public static final int TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN = 15;

    public static final String fMusicPrefix = "f";
    public static final String moviePrefix = "m";
    public static final String tvShowPrefix = "t";
    public static final String rjMuiscPrefix = "s";

    //For Persion Profile
    public static int PROFILE_ACTIVITY = 108;
    public static final int SET_PROFILE_PICTURE = 110;
    public static final int SET_PROFILE_AVATAR = 111;
    public static final String USER_PROFILE_PATH = "upload/UserProfile/";
    public static final boolean USER_PROFILE_UPLOAD_BY_TOKEN_URL = true;

    public static final String WALLPAPER = "wallpaper";

    public static final float THUMBNAIL_PERCENTAGE = 0.0001f;
    public static final String PAGE = "page";

    public static final float POSTER_RATIO = 1.5f;
    public static final float RJMUSIC_RATIO = 0.75f;
    public static final double SMOOTHING_FACTOR = 0.08;

    public static final String API = "api";
    public static final String APK = ".apk";

    public static final String ID = "id";

    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 134;
    public static final int S3_STATUS_CODE_403 = 403;
    public static final String S3_REQUEST_TIME_TOO_SKEWED = "requesttimetooskewed";
    public static final String APK_TYPE = "application/vnd.android.package-archive";
    public static final String TOP_250 = "top250";
    public static final String QUERY = "query";

    /**
     * The array names topics declared further down. The forward reference still yields their real
     * strings because each is a compile-time constant, inlined here rather than read from a field
     * that is not yet initialized. There are four entries, one per topic.
     */
    public static final String FCM_ALL_TOPICS[] = {Config.FCM_TOPIC_HAS_SUBSCRIPTION, Config.FCM_TOPIC_SUBSCRIPTION_EXPIRES_SOON, Config.FCM_TOPIC_HAS_NOT_SUBSCRIPTION, Config.FCM_TOPIC_NOT_LOGGED_IN};

    public static final String ASSISTANT_PREF_NAME = "VidioCloobAssistantPreferences";
    public static final String PLAYER_SETTING = "set";

    public static final String FIREBASE_APP_CODE = "your_firebase_app_code";

    public static final String NOTIFICATION_EXTRA = "extra";
    public static final String NOTIFICATION_FROM = "from";
    public static final String NOTIFICATION_PAGE = "page";
    /**
     * NOTIFICATION_USER_LIST and NOTIFICATION_ACTIVITY share the value "activity", just as
     * NOTIFICATION_TRAILER and NOTIFICATION_LINK share "link", so a payload field cannot tell the
     * paired names apart.
     */
    public static final String NOTIFICATION_USER_LIST = "activity";
    public static final String NOTIFICATION_ACTIVITY = "activity";
    public static final String NOTIFICATION_MOVIE = "movie";
    public static final String NOTIFICATION_SERIES = "series";
    public static final String NOTIFICATION_TRAILER = "link";
    public static final String NOTIFICATION_MUSIC = "music";
    public static final String NOTIFICATION_LINK = "link";
    public static final String NOTIFICATION_ADS = "ads";
    public static final String NOTIFICATION_COLLAPSE_KEY = "collapse_key";
    public static final String NOTIFICATION_MESSAGE = "message";
    public static final String NOTIFICATION_METHOD = "method";
    public static final String NOTIFICATION_TYPE = "type";


    public static final boolean MYKET = false;
    public static final boolean SAMANDEHI = false;
    public static final int SLIDER_IMAGE_WIDTH = 780;
    public static final int SLIDER_IMAGE_HEIGHT = 440;
    /**
     * Equals SLIDER_IMAGE_HEIGHT / SLIDER_IMAGE_WIDTH, that is 440 / 780 ≈ 0.5641026. Change it
     * along with either size.
     */
    public static final float SLIDER_IMAGE_RATIO = 0.5641026f;
    public static final int POSTER_WIDTH_IN_DP = 152;

    public static final String FCM_TOPIC_NOT_LOGGED_IN = "notLoggedIn";
    public static final String FCM_TOPIC_HAS_NOT_SUBSCRIPTION = "hasNotSubscription";
    public static final String FCM_TOPIC_SUBSCRIPTION_EXPIRES_SOON = "subscriptionExpiresSoon";
    public static final String FCM_TOPIC_HAS_SUBSCRIPTION = "hasSubscription";

    public static final int POSTER_HEIGHT_IN_DP = 230;
    public static final String BROADCAST_STOP = "stp";
    /**
     * 256 * 256 is 65,536 per segment, and multiplied by BUFFER_SEGMENT_COUNT of 256 this gives
     * 16,777,216 in all.
     */
    public static final int BUFFER_SEGMENT_SIZE = 256 * 256;
    public static final int BUFFER_SEGMENT_COUNT = 256;

    public static final int RECOMMENDED_ITEM_IN_PHONE = 1;
    public static final int RECOMMENDED_ITEM_IN_PHONE_LANDSCAPE = 2;
    public static final float RECOMMENDED_ITEM_IN_PHONE_WIDTH_RATIO = 0.1f;
    public static final int RECOMMENDED_ITEM_IN_TABLET_7 = 2;
    public static final int RECOMMENDED_ITEM_IN_TABLET_7_LANDSCAPE = 3;
    public static final int RECOMMENDED_ITEM_IN_TABLET_10 = 3;
    public static final int RECOMMENDED_ITEM_IN_TABLET_10_LANDSCAPE = 4;
    public static final int RECOMMENDED_ITEM_IN_TV = 4;
    public static final float RECOMMENDED_BACKDROP_SCALE_THAN_POSTER = 4.5f;
    public static final int RECOMMENDED_MOVIE_LAYOUT_ADDITIONAL_HEIGHT = 70;

    public static final int SYNCBLK = 999;
    public static final String USERIP_ADDRESS = "ONqNwRCdfVtA3YGi3ODuaAsHaQWrVruRrxGREmECzkw=";
    public static final String VIDIO_CLOOB_MOVIE = "VidioCloob Movie";
    public static final String VIDIO_CLOOB_TV_SERIES = "VidioCloob Tv Series";
    public static final String VIDIO_CLOOB_MUSIC = "VidioCloob Music";
    public static final String VIDIO_CLOOB_WALLPAPER = "VidioCloob Wallpaper";
    public static final String VIDIO_CLOOB_CLIP = "VidioCloob Clip";
    public static final String FILE_PROVIDER = "net.zalnera.pro.fileprovider";

    public static final int VIDIOCLOOB_NOTIFICATION_ID = 128119;
    public static final String CFG = "/cfg/";

    public static final int PERMISSIONS_REQUEST_NOTIFICATION = 135;

    /**
     * Each folder name ends with the platform separator, so getDownloadPath can append it straight
     * to a root that already ends with one.
     */
    public static final String PATH_MUSIC = VIDIO_CLOOB_MUSIC + File.separator;
    public static final String PATH_SERIES = VIDIO_CLOOB_TV_SERIES + File.separator;
    public static final String PATH_MOVIE = VIDIO_CLOOB_MOVIE + File.separator;
    public static final String PATH_WALLPAPER = VIDIO_CLOOB_WALLPAPER + File.separator;
    public static final String PATH_CLIP = VIDIO_CLOOB_CLIP + File.separator;
    public static final String FILE_IMAGE = "images";
    public static final String FILE_SHARE_IMAGE_JPG = "shared_image.jpg";
    public static final int FILE_SHARE_IMAGE_QUALITY = 90;
    public static final String agustinStorageObjectFile = "microsoft";
    public static final String agustinStorageObjectFileMD = ".md";
    public static final String SUBTITLE = "subtitle";

    public static final boolean DEBUG = false;
    /**
     * Evaluated once, during class initialization, from the primary external storage root; it does
     * not follow later changes to that root.
     */
    public static final String PATH_SRT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator + "emi.srt";
    public static final int COUNT_OF_BOTTOM = 9;

    public static final String[] DOWNLOAD_APP_PACKAGE_NAME = {"com.dv.adm", "com.dv.adm.pay", "org.zloy.android.downloader", "com.okythoos.android.tdmpro", "com.rubycell.apps.internet.download.manager", "com.tt.android.dm.view", "com.dlc.fastdownloadmanager", "idm.internet.download.manager", "com.fvd", "idm.full.free"};

    public static final String[] IP = {"8.8.8.8", "1.1.1.1", "208.67.222.222", "217.218.127.127", "217.218.155.155", "91.99.101.12"};
    public static final String[] TOP_SITE_ADDRESS = {"http://www.google.com/", "http://www.microsoft.com/", "http://wwww.bing.com/"};
    public static final String[] GENRES_ARRAY = {"اکشن", "انیمیشن", "کمدی", "مستند", "خانوادگی", "ترسناک", "عاشقانه", "ورزشی", "جنگی", "ماجراجویی", "بیوگرافی", "جرم و جنایت", "درام", "فانتزی", "تاریخی", "موسیقی", "رمز آلود", "علمی تخیلی", "هیجان انگیز", "وسترن", "سیاسی"};
    public static final String[] FILTER_ARRAY_SERIES = {"همه", "دوبله فارسی", "نمایش", "بروز شده", "پربازدید هفته", "جدید ترین ها", "ترکی", "کره ای", "برترین های IMDB", "جدیدترین های IMDB"};
    public static final String[] FILTER_ARRAY_MOVIE = {"همه", "دوبله فارسی", "نمایش", "بروز شده", "پربازدید هفته", "هندی", "برترین های IMDB", "جدیدترین های IMDB"};
    /**
     * Reads a string resource through ConfigApplication.CONTEXT while the class initializes. If
     * that context is still null on first use of Config, initialization throws
     * ExceptionInInitializerError and the class stays unusable. The leading space separates this
     * text from whatever name it is appended to.
     */
    public static final String APP_NAME_IN_END_OF_FILE = " " + ConfigApplication.CONTEXT.getResources().getString(R.string.EnNameFile);
    public static final String CFG_DEBUG = "/cfg/debug";

    public static boolean UPDATE_SUBSCRIBE_FLAG = false;


    public static boolean STOP_WHEN_IDLE = false;
    public static boolean IS_ADMIN = false;
    public static boolean IS_SHOW_INFO_F_MUSIC = false;

    public static final String SEO_ARRAY[] = {"https://www.google.com/", "https://www.search.yahoo.com/"};

    public static final String ABOUT = "about";
    public static final String CLIENT_SECRET_CODE = "CLIENT_SECRET_PLACEHOLDER";
    public static final String CLIENT_ID_CODE = "CLIENT_ID_PLACEHOLDER";
    public static final String A1 = "LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH";
    public static final String C1 = "LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH";
    public static final String C3 = "B+GZzH4Blsm3W2Nwuug/bn7+e5xaPjQGIj+d+pSI7ywgM8bO5Mze9feDXOy/Ush4";
    public static final String GITHUB_ADDRESS = "lpt39Tsf7d/ObDkY5m7juQm2jJGVScXJuhi8yvvh24TeowHWMmQUXIHcFoIaWR7WLaL7kZ1jyswWubyJzHv5SoPsjWE9I1C7X/dqqAT0Clc=";
    public static final String GITLAB_ADDRESS = "FtLFyAIp2uTheYAs5NKKQ2SOJz+T62e9YmAwlvFXIAQ7xfIHo05N2qyWfgrtPKFC6Ok3qZslWPaqx/pY9HRY8FA37SpOA6CYJUH/4iM3juY=";
    public static final String BITBUCKET_ADDRESS = "QpqFdckFpnJ0hpFLQEMIV59WMCXl9qxeimY14z2V4YyQS+jxvCHcI2w50+SioYOZyGKKSNbL00kzNUp0Y8CNdA==";
    public static final String ARVAN_ENDPOINT = "W710MbsLCcoMiOiVFJVMRWJnRQlPp8Dr0pjUIzRtH5j3bacgVTQpH96ysICpgtDi";
    public static final String ARVAN_ACCESS_KEY = "yLBmHrWmN65iYuz9c0eyT5Tn6nXlnIqkDpevzvjURrl83pM9+WQ+62HLFbqgBJ0S";
    public static final String ARVAN_SECOND_HALF_SECRET_KEY = "J8AZu0xlFUPBBeQm5xyymVnsWao6nm3eH8XR/FUtbeh8lVeYwnheYDbmX1O1lTDn";
    public static final String ARVAN_FIRST_HALF_SECRET_KEY = "BaXuTepPY6Hf3t5FoznOdgubTghbtVUXZhbzsasvaOikcDnEEOeoV1s+b0Hk+iEb";
    public static final String ARVAN_BUCKET_NAME = "+ZMGICG3vQiD4vF+zdF9FA==";
    public static final String KEY_DEFAULT_POST = "apk";
    public static UserStatus userStatus;
    public static String USER_STATICS = "UserStatus/sub?r=";
    public static String USER_ID_WITH_AND = "&UserID=";
    public static final String DESKTOP_LINK = "https://app.example/pc?src=android_app";
    public static final String INSTAGRAM_LINK = "https://app.example/ig?src=android_app";
    public static final String TELEGRAM_LINK = "https://t.me/example_channel";
    public static final String TELEGRAM_LINK2 = "https://app.example/tg?src=android_app";
    public static final String IOS_LINK = "https://app.example/ios?src=android_app";
    public static final String VIDIO_CLOOB_APP = "vidiocloobapp";
    public static final int CAMPAIGN_ID = 0;
    public static final String CAMPAIGN_NAME = "CampaignTest";
    public static final String HTTP_SOLID = "http://";
    public static final String BANNER_SPLASH = "bannerSp";
    public static final String SUBTITLE_MOVIE_TYPE = "&type=movie";
    public static final String SUBTITLE_SERIES_TYPE = "&type=series";
    public static final String GO_SPLASH_Q_STRING = "?src=android_splash";
    public static final String GO_DRAWER_Q_STRING = "?src=android_drawer_support";
    public static final String GO_DOWNLOAD_Q_STRING = "?src=android_drawer_download";
    public static final String GO_QUICK_VIEW_IOS_Q_STRING = "?src=android_quickview_ios";
    public static final String GO_QUICK_VIEW_TV_Q_STRING = "?src=android_quickview_tv";
    public static final String GO_QUICK_VIEW_WEB_Q_STRING = "?src=android_quickview_web";
    public static final String GO_QUICK_VIEW_SOCIAL_Q_STRING = "?src=android_quickview_socail";
    public static final String GO_LOGIN_Q_STRING = "?src=android_login";
    public static final String SUPPORT_USER_ID = "?chat_id=";
    public static final String YAHOO = "yahoo";
    public static final String GOOGLE = "google";
    public static final String WEBSITE_FORGOT = "account/forgotpassword/";
    /**
     * Not final: YEAR_ARRAY reads the current value on every call, so changing it at runtime
     * changes the next list it builds.
     */
    public static int MAX_YEAR_ON_ARRAY = 2023;
    public static final String UPDATE = "update";
    public static String BIG_FILE_URLS[] = {};
    /**
     * APP_ASSETS, though declared below, is a constant, so this expression folds at compile time
     * to "app_assets/banner.jpg".
     */
    public static final String BANNER_URL = Config.APP_ASSETS + "/banner.jpg";
    /**
     * The field has the same name as its enum type, and in an expression the field name would
     * obscure the type. The initializer therefore spells out the fully qualified enum name. The
     * value starts as None.
     */
    public static UserStatusType UserStatusType = net.zalnera.pro.model.user.UserStatusType.None;
    public static int sp;
    int up = 0;

    /**
     * Shared Preferences instance, filled lazily by eMiUserAgent from the first Context it
     * receives and reused afterwards whatever context later calls pass.
     */
    static Preferences pref;

    // Image query parts
    public static final String QUALITY = "?quality=";
    /**
     * Fragments meant to be joined in order. For example, QUALITY + QBOY70 + "300" yields
     * "?quality=70&w=300", the string getBlurSize returns. HEIGHT, a mode fragment and ANCHOR then
     * add further parameters after the width.
     */
    public static final String QBOY70 = "70&w=";
    public static final String QBOY90 = "90&w=";
    public static final String HEIGHT = "&h=";
    public static final String CROP = "&mode=crop";
    public static final String CROP_MAX = "&mode=max";
    public static final String STRETCH = "&mode=stretch";
    public static final String ANCHOR = "&anchor=topcenter";

    public static final boolean ONLY_ONE_NOTIFICATION = true;
    public static final String PNG = ".png";
    public static final String JPG = ".jpg";
    public static final String APP_ASSETS = "app_assets";

    /**
     * Monitor object to synchronize on. Because it is a string literal, it is the same interned
     * instance as every other "2" literal in the program.
     */
    public final static Object TOKEN_REFRESH_LOCK = "2";

    /**
     * Public no-argument constructor. An instance is needed only for the non-static data-source
     * and renderer methods below.
     */
    public Config() {
    }

    /**
     * Builds a fresh list on each call: first the "all" entry (the same text as ALL), then the
     * years counting down from MAX_YEAR_ON_ARRAY. With MAX_YEAR_ON_ARRAY at 2023 the years run
     * 2023 to 1971, for 1 + 53 = 54 entries. A value of 1970 or lower leaves only the first entry.
     */
    public static List<String> YEAR_ARRAY() {
        List<String> mString = new ArrayList<>();
        mString.add("همه");
        try {
            // The lower bound is exclusive, so 1970 itself never appears.
            for (int i = MAX_YEAR_ON_ARRAY; i > 1970; i--)
                mString.add(String.valueOf(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mString;
    }

    /**
     * Builds "<app versionName> <Android release> <help-agency preference>" joined by single
     * spaces. Returns null if the package lookup or the preference read throws, so callers must
     * accept null.
     */
    public static String eMiUserAgent(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Fills the static cache on the first call only; later calls skip this and reuse the
            // same Preferences.
            if (pref == null)
                pref = new Preferences(context);
            String userAgent = packageInfo.versionName + " " + Build.VERSION.RELEASE + " " + pref.getHelpAgency();
            return userAgent;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates to calculatePercentOfPlayerInFreeMode on a newly constructed SplashSuperActivity.
     * If that call throws, 10 is returned instead.
     */
    public static int getAllowPercent(Context context) {
        try {
            return new SplashSuperActivity().calculatePercentOfPlayerInFreeMode(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 10;
    }

    /**
     * Fixed fragment with quality 70 and width 300, independent of screen density.
     */
    public static String getBlurSize() {
        return "?quality=70&w=300";
    }

    /**
     * Picks the number of grid columns from poster type, StartBoyActivity.DEVICE_TYPE and
     * orientation. Each case first sets the landscape value (otherwise 3) and then overrides it
     * for portrait, so an orientation that is neither, such as undefined, keeps 3. Example: MOBILE
     * with MovieSize gives 5 in landscape and 2 in portrait, while MusicSize drops landscape to 4.
     * Any other poster type or device type, or a thrown exception, yields 3.
     */
    public static int getColumn(Context mContext, PosterSize posterSize) {
        int column;
        try {
            int orientation = mContext.getResources().getConfiguration().orientation;
            switch (posterSize) {
                case MovieSize:
                    switch (StartBoyActivity.DEVICE_TYPE) {

                        case TABLET10:
                            // TABLET10 in portrait: the first line gives 3 and the second
                            // overrides it to 4. In landscape the first line gives 6 and the
                            // second keeps it.
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : column;
                            break;
                        case TABLET7:
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : column;
                            break;
                        case MOBILE:
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : column;
                            break;
                        // TV gives 6 in both landscape and portrait.
                        case TV:
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 6 : column;
                            break;
                        default:
                            column = 3;
                    }
                    break;
                case MusicSize:
                    switch (StartBoyActivity.DEVICE_TYPE) {
                        case TABLET10:
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : column;
                            break;
                        case TABLET7:
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : column;
                            break;
                        case MOBILE:
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : column;
                            break;
                        case TV:
                            column = orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
                            column = orientation == Configuration.ORIENTATION_PORTRAIT ? 6 : column;
                            break;
                        default:
                            column = 3;
                            break;
                    }
                    break;
                default:
                    column = 3;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            column = 3;
        }
        return column;
    }

    /**
     * Returns a folder path, ending in a separator, for the given download type. The download-path
     * preference is "0" for the app folder on primary storage and "1" for the removable one. If
     * "1" is chosen but getRemovablePath finds nothing, the primary folder is used and the
     * preference is rewritten to "0". The preference must hold an integer string, because it is
     * parsed before the try block.
     */
    public static String getDownloadPath(DownloadType type) {
        String downloadPath;
        Preferences preferences = new Preferences(ConfigApplication.CONTEXT);
        boolean isInternal = Integer.parseInt(preferences.getDownloadPath()) == 0;
        isInternal = Integer.parseInt(preferences.getDownloadPath()) == 1 && Config.getRemovablePath() == null ? true : isInternal;

        // Saves the fallback, so later calls read primary storage as the chosen location.
        if (isInternal && Integer.parseInt(preferences.getDownloadPath()) == 1)
            preferences.setDownloadPath("0");
        try {
            switch (type) {
                case music:
                    // With "0" the result is primary root + separator + app folder + separator +
                    // PATH_MUSIC. With "1" and a removable path found, it is that path (which
                    // already ends in a separator) + PATH_MUSIC. getRemovablePath is called again
                    // here and probes storage again.
                    downloadPath = isInternal ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator + PATH_MUSIC : Config.getRemovablePath() + PATH_MUSIC;
                    break;
                case movie:
                    downloadPath = isInternal ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator + PATH_MOVIE : Config.getRemovablePath() + PATH_MOVIE;
                    break;
                case series:
                    downloadPath = isInternal ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator + PATH_SERIES : Config.getRemovablePath() + PATH_SERIES;
                    break;
                case picture:
                    downloadPath = isInternal ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator + PATH_WALLPAPER : Config.getRemovablePath() + PATH_WALLPAPER;
                    break;
                case clip:
                    downloadPath = isInternal ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator + PATH_CLIP : Config.getRemovablePath() + PATH_CLIP;
                    break;
                case other:
                    // The other type gets the base folder itself, with no subfolder.
                    downloadPath = isInternal ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator : Config.getRemovablePath();
                    break;
                default:
                    // The default branch and the catch both fall back to the primary app folder,
                    // whatever the preference says.
                    downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VidioCloob" + File.separator;
        }
        return downloadPath;
    }

    public static String getUserAgentHeader() {
        return "User-Agent";
    }

    /**
     * Picks a feed-image width by density: up to 1 gives 360, up to 2 gives 720, and anything
     * above 2 ends at the final 480 branch. An exception also returns the 480 form.
     */
    public static String getPersonImageFeedSize(Context mContext) {
        String postStringSize;
        try {
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            if (mDensity <= 1)
                postStringSize = "?quality=90&w=360";
            else if (mDensity <= 2)
                postStringSize = "?quality=90&w=720";
            else if (mDensity <= 2)
                postStringSize = "?quality=90&w=1280";
            else
                postStringSize = "?quality=90&w=480";

        } catch (Exception e) {
            e.printStackTrace();
            postStringSize = "?quality=90&w=480";
        }
        return postStringSize;
    }

    /**
     * TV is checked first, so a TV always gets 256x384 whatever its density. Otherwise density up
     * to 1 gives 96x144, up to 2 gives 128x192, and above that 256x384; every choice keeps a 2:3
     * width-to-height ratio. Errors fall back to 128x192.
     */
    public static String getPersonImageSize(Context mContext) {
        String postStringSize;
        try {
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            if (StartBoyActivity.DEVICE_TYPE == DeviceType.TV)
                postStringSize = "?quality=70&w=256&h=384&mode=max&anchor=topcenter";
            else if (mDensity <= 1)
                postStringSize = "?quality=70&w=96&h=144&mode=max&anchor=topcenter";
            else if (mDensity <= 2)
                postStringSize = "?quality=70&w=128&h=192&mode=max&anchor=topcenter";
            else
                postStringSize = "?quality=70&w=256&h=384&mode=max&anchor=topcenter";

        } catch (Exception e) {
            e.printStackTrace();
            postStringSize = "?quality=70&w=128&h=192&mode=max&anchor=topcenter";
        }
        return postStringSize;
    }

    /**
     * Only a width is requested here; unlike getPersonImageSize, no height parameter is sent.
     */
    public static String getPersonImageSizeInLargeMode() {
        return "?quality=70&w=512&mode=max&anchor=topcenter";
    }

    /**
     * Density up to 2 (for example 1.5 or 2.0) gets 512x768, and higher density gets 768x1152;
     * both are 2:3. Errors use the smaller size.
     */
    public static String getPosterImageBigSize(Context mContext) {
        String postStringSize;
        try {
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            if (mDensity <= 2)
                postStringSize = "?quality=90&w=512&h=768&mode=max&anchor=topcenter";
            else
                postStringSize = "?quality=90&w=768&h=1152&mode=max&anchor=topcenter";

        } catch (Exception e) {
            e.printStackTrace();
            postStringSize = "?quality=90&w=512&h=768&mode=max&anchor=topcenter";
        }
        return postStringSize;
    }

    /**
     * TV comes first with 400x600. Other devices: density up to 1 gives 128x192 at quality 70, up
     * to 2 gives 256x384, up to 3 gives 400x600, and above 3 gives 350x525. All keep the
     * height-to-width ratio of 1.5 that POSTER_RATIO holds. Example: density 2.625 reaches the
     * third branch and gets 400x600.
     */
    public static String getPosterImageSize(Context mContext) {
        String postStringSize;
        try {
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            if (StartBoyActivity.DEVICE_TYPE == DeviceType.TV)
                postStringSize = "?quality=90&w=400&h=600&mode=max&anchor=topcenter";
            else if (mDensity <= 1)
                postStringSize = "?quality=70&w=128&h=192&mode=max&anchor=topcenter";
            else if (mDensity <= 2)
                postStringSize = "?quality=90&w=256&h=384&mode=max&anchor=topcenter";
            else if (mDensity <= 3)
                postStringSize = "?quality=90&w=400&h=600&mode=max&anchor=topcenter";
            else
                postStringSize = "?quality=90&w=350&h=525&mode=max&anchor=topcenter";

        } catch (Exception e) {
            e.printStackTrace();
            postStringSize = "?quality=90&w=350&h=525&mode=max&anchor=topcenter";
        }
        return postStringSize;
    }

    /**
     * String to retrieve The Path of Removable Storages
     */
    public static String getRemovablePath() {
        // Probes three sources in order and returns as soon as one gives a usable folder: the
        // SECONDARY_STORAGE environment variable, a fixed list of mount points, then the second
        // entry of getExternalFilesDirs. The first two sources return a path ending in the app
        // folder and a separator; the third returns the app-specific directory plus a separator.
        // Null means no removable storage was found. Each call touches the file system and may
        // create a folder.
        String removable = System.getenv("SECONDARY_STORAGE");
        if (removable != null) {
            // The variable can list several mounts separated by colons, and only the first is
            // used. Example: "/storage/sdcard1:/storage/usb" becomes "/storage/sdcard1".
            removable = removable.split(":")[0];
            removable = removable + File.separator + "VidioCloob" + File.separator;
            File file = new File(removable);
            // mkdir returns false when the folder already exists, so isDirectory accepts an
            // existing folder. Setting null on failure lets the fixed list be tried next.
            if (file.mkdir() || file.isDirectory()) {
                return removable;
            } else
                removable = null;
        }

        String removablePaths[] = {
                "/Removable/MicroSD/",
                "/storage/extSdCard/",
                "/storage/sdcard1/",
                "/storage/usbcard1/",
                "/storage/external_SD/"
        };
        if (removable == null) {
            for (String removablePath : removablePaths) {
                // Only the first existing candidate is used. If the folder cannot be made under
                // it, the remaining candidates are not tried and the last probe runs.
                if (new File(removablePath).exists()) {
                    removable = removablePath;
                    break;
                }
            }
            if (removable != null) {
                removable += "VidioCloob" + File.separator;
                File file = new File(removable);
                if (file.mkdir() || file.isDirectory()) {
                    return removable;
                } else
                    removable = null;
            }
        }
        if (removable == null) {

            File[] fs = ConfigApplication.CONTEXT.getExternalFilesDirs(null);

            // Index 0 is the app directory on primary storage. Index 1, when present and not null
            // (an unmounted volume gives null), lies on secondary storage.
            if (fs.length > 1 && fs[1] != null)
                removable = fs[1].getAbsolutePath() + File.separator;

        }
        return removable;
    }

    /**
     * Density up to 1 gets 1080x610 and anything higher gets 1920x1083. An exception gives the
     * 780x440 default, which matches SLIDER_IMAGE_WIDTH and SLIDER_IMAGE_HEIGHT.
     */
    public static String getSliderImageBigSize(Context mContext) {
        String postStringSize;
        try {
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            if (mDensity <= 1)
                postStringSize = "?quality=90&w=1080&h=610&mode=max&anchor=topcenter";
            else
                postStringSize = "?quality=90&w=1920&h=1083&mode=max&anchor=topcenter";

        } catch (Exception e) {
            e.printStackTrace();
            postStringSize = "?quality=90&w=780&h=440&mode=max&anchor=topcenter";
        }
        return postStringSize;
    }

    /**
     * TV comes first with 1024x577. Otherwise density up to 1 gives 480x271, up to 2 gives
     * 780x440, and above that 1024x577. Each height is about width × SLIDER_IMAGE_RATIO; for
     * example, 1024 × 0.5641 ≈ 577 and 480 × 0.5641 ≈ 271.
     */
    public static String getSliderImageSize(Context mContext) {
        String postStringSize;
        try {
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            if (StartBoyActivity.DEVICE_TYPE == DeviceType.TV)
                postStringSize = "?quality=90&w=1024&h=577&mode=max&anchor=topcenter";
            else if (mDensity <= 1)
                postStringSize = "?quality=90&w=480&h=271&mode=max&anchor=topcenter";
            else if (mDensity <= 2)
                postStringSize = "?quality=90&w=780&h=440&mode=max&anchor=topcenter";
            else
                postStringSize = "?quality=90&w=1024&h=577&mode=max&anchor=topcenter";

        } catch (Exception e) {
            e.printStackTrace();
            postStringSize = "?quality=90&w=780&h=440&mode=max&anchor=topcenter";
        }
        return postStringSize;
    }

    /**
     * Uses the same density steps as getSliderImageSize but with portrait 2:3 sizes (480x720,
     * 780x1170, 1024x1536). The TV branch returns the landscape 1024x577 size instead.
     */
    public static String getSliderImageSizePoster(Context mContext) {
        String postStringSize;
        try {
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            if (StartBoyActivity.DEVICE_TYPE == DeviceType.TV)
                postStringSize = "?quality=90&w=1024&h=577&mode=max&anchor=topcenter";
            else if (mDensity <= 1)
                postStringSize = "?quality=90&w=480&h=720&mode=max&anchor=topcenter";
            else if (mDensity <= 2)
                postStringSize = "?quality=90&w=780&h=1170&mode=max&anchor=topcenter";
            else
                postStringSize = "?quality=90&w=1024&h=1536&mode=max&anchor=topcenter";

        } catch (Exception e) {
            e.printStackTrace();
            postStringSize = "?quality=90&w=780&h=1170&mode=max&anchor=topcenter";
        }
        return postStringSize;
    }

    /**
     * Generates the URL used for user statics
     *
     * @return The URL
     */
    public static String getUserStaticsHistoryPath() {
        // The result has the form "UserStatus/sub?r=<int>&UserID=" and ends with the parameter
        // name, so the caller must append the user id. nextInt spans the whole int range, so the
        // number may be negative.
        Random r = new Random(100);
        return USER_STATICS + r.nextInt() + USER_ID_WITH_AND;
    }

    /**
     * Returns the bytes available to the app on the volume that holds path: the primary storage
     * root if path lies under it, otherwise the removable root if path contains it. Any failure
     * returns Long.MAX_VALUE, so callers then see unlimited space. Failures include a path on
     * neither volume, which leaves StatFs an empty path, and a path outside primary storage when
     * no removable root exists.
     */
    public static long isEnoughSpace(String path) {
        String pathFile;
        long size;
        try {

            pathFile = Environment.getExternalStorageDirectory().getAbsolutePath();
            String removable = Config.getRemovablePath();
            // Matching is by substring containment, not by a path-prefix check.
            if (!path.contains(pathFile)) {
                if (path.contains(removable))
                    pathFile = removable;
                else
                    pathFile = "";
            }
            StatFs stat = new StatFs(pathFile);

            long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();

            // Both factors are cast to long before multiplying, so large volumes cannot overflow
            // int. For example, 4,096-byte blocks × 1,000,000 free blocks = 4,096,000,000, which
            // is above Integer.MAX_VALUE (2,147,483,647).
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            size = bytesAvailable;
        } catch (Exception e) {
            e.printStackTrace();
            return Long.MAX_VALUE;
        }
        return size;
    }

    /**
     * Checks if app is installed on device
     *
     * @return true if app is installed in device
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        // Only NameNotFoundException maps to false; any other exception from the package manager
        // reaches the caller.
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Scales each RGB channel by factor, rounds it, and caps it at 255, leaving alpha unchanged.
     * Example: 0xFF804020 with factor 1.5 takes red from 128 to 192, green from 64 to 96 and blue
     * from 32 to 48. A factor of 0.5 darkens instead, and a red of 200 at 1.5 becomes 300, which
     * is capped to 255.
     */
    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    /**
     * Converts english number to persian number
     */
    public static String persianNumber(CharSequence str) {
        // Replaces each ASCII digit with a Persian-script digit through ten successive regex
        // replacements and leaves every other character as it is; "2023" comes back with all four
        // digits replaced. Null input returns null.
        if (str != null)
            str = str.toString().replaceAll("1", "١").replaceAll("2", "٢")
                    .replaceAll("3", "٣").replaceAll("4", "۴")
                    .replaceAll("5", "۵").replaceAll("6", "۶")
                    .replaceAll("7", "۷").replaceAll("8", "۸")
                    .replaceAll("9", "۹").replaceAll("0", "۰");
        else
            return null;

        return str.toString();
    }

    public static String getServerEncryptedUrl(int serverAddress) {
        String urlPath = null;

        return urlPath;
    }

    /**
     * Wraps the HTTP factory in ExoPlayer's DefaultDataSourceFactory, which serves local file,
     * asset and content URIs itself and hands http(s) URIs to the HTTP factory. The bandwidth
     * meter observes both layers.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, Context context) {
        return new DefaultDataSourceFactory(context, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * HTTP source that sends ConfigApplication.userAgent as the User-Agent, with 10,000 ms connect
     * and read timeouts. The final true allows redirects that switch between http and https.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        final int TIMEOUT = 10000;
        return new DefaultHttpDataSourceFactory(ConfigApplication.userAgent, bandwidthMeter
                , TIMEOUT, TIMEOUT, true);
    }

    /**
     * Builds the same kind of factory as the two-argument overload, but with 60,000 ms timeouts,
     * no transfer listener on the HTTP layer and cross-protocol redirects disallowed.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, Context context, String url) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(1, TimeUnit.MINUTES);
        builder.connectTimeout(1, TimeUnit.MINUTES);
        builder.readTimeout(1, TimeUnit.MINUTES);
        builder.followRedirects(true);

        return new DefaultDataSourceFactory(context, bandwidthMeter,
                new DefaultHttpDataSourceFactory(ConfigApplication.userAgent, null, 60000,
                        60000, false));
    }

    public boolean useExtensionRenders() {
        return true;
    }

    public void x() {
    }

    /**
     * Expects objects[0] to be a String and objects[1] a Context, and resets the stored server
     * address to NOT_SET. A wrong type or a short array throws inside the try, where the exception
     * is only printed. The result is always false.
     */
    public static class GetNewAddress extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Object... objects) {

            try {
                String address = (String) objects[0];
                Context mContext = (Context) objects[1];

                Preferences pref = new Preferences(mContext);
                pref.setServerAddress(Config.NOT_SET);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);

        }
    }

    /**
     * Expects a version String, then a Context. It stores the version and sets the force-update
     * flag, in that order, and always returns false.
     */
    public static class UpdateApp extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Object... objects) {

            try {
                String version = (String) objects[0];
                Context mContext = (Context) objects[1];

                Preferences pref = new Preferences(mContext);
                pref.setVersion(version);
                pref.setForceUpdate(true);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);

        }
    }

    /**
     * Expects the splash address, then a Context. NOT_SET is stored as it is, with no download. A
     * valid URL is stored first and then fetched into the app's internal files folder. The task
     * returns true only when a matching file already exists or the download completes, and false
     * in every other case.
     */
    public static class GetSplashImageTask extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Object... objects) {
            try {
                String address = (String) objects[0];
                Context mContext = (Context) objects[1];
                Preferences pref = new Preferences(mContext);
                if (address != null && TextValidation.nullCheck(address)) {
                    if (address.equals(Config.NOT_SET))
                        pref.setSplash(Config.NOT_SET);
                    else if (URLUtil.isValidUrl(address)) {
                        // The address is saved before the download, so the preference holds the
                        // new URL even if the fetch then fails.
                        pref.setSplash(address);
                        // The file name is the last path segment, so an address ending in
                        // "/img/splash.jpg" is saved as splash.jpg under getFilesDir(). A query
                        // string would stay part of the name.
                        String Name = address.substring(address.lastIndexOf("/") + 1);
                        File splashFile = new File(mContext.getFilesDir() + File.separator + Name);

                        // The no-cache header asks caches on the way to revalidate rather than
                        // return a stored copy.
                        Request request = new Request.Builder()
                                .url(address)
                                .addHeader("Cache-Control", "no-cache")
                                .build();
                        OkHttpClient client = new OkHttpClient();
                        // Synchronous call that blocks this background thread until the response
                        // headers arrive.
                        Response response = client.newCall(request).execute();

                        if (response.isSuccessful()) {
                            try {
                                ResponseBody body = response.body();
                                long contentLength = body.contentLength();
                                // Bodies under 10,000 bytes, or of unknown length (contentLength
                                // returns -1), are not saved, and the task returns false.
                                if (response.isSuccessful() && contentLength >= 10000) {
                                    // An existing file of the same size is taken as already
                                    // downloaded, so nothing is fetched; a different file of
                                    // exactly that length would also be kept.
                                    if (splashFile.exists() && splashFile.length() == contentLength) {
                                        return true;
                                    } else {
                                        File mFile = new File(splashFile.getPath());

                                        // Any old copy is removed before writing.
                                        if (mFile.exists())
                                            mFile.delete();
                                        Source source = body.source();
                                        BufferedSink sink = Okio.buffer(Okio.sink(splashFile));
                                        Buffer sinkBuffer = sink.buffer();

                                        int bufferSize = 8 * 1024;
                                        // Each pass reads up to 8 KiB into the sink's own buffer
                                        // and emits it to the file, until read returns -1 at the
                                        // end of the stream.
                                        for (long bytesRead = 0; (bytesRead = source.read(sinkBuffer, bufferSize)) != -1; ) {
                                            sink.emit();

                                        }
                                        // Flush and close push the remaining bytes to disk before
                                        // success is reported.
                                        sink.flush();
                                        sink.close();
                                        source.close();
                                        response.close();
                                        Log.d("emi", "splash download Completed");
                                        return true;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the body on every path through the inner try, including
                                // the early returns and the IOException case.
                                response.body().close();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached on an unsuccessful response, a too-small body, an invalid or empty address,
            // or an IOException.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
        }
    }


}
