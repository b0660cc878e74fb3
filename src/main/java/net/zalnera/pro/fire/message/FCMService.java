/*
 * Turns Firebase Cloud Messaging traffic into local notifications, stored records and remote
 * commands. onMessageReceived maps the data payload onto a NotificationModel with Gson, saves any
 * config keys to Preferences, then calls processNotification, which branches on the command. For
 * Message it filters by user preferences, expiry, TV mode, subscription state and version, then
 * posts through buildNotification, either directly or after an image load on the main thread, and
 * saves the record and confirms delivery. handleIntent separately stores notification payloads
 * that arrive while the app is in the background, and onNewToken stores the token and schedules
 * its upload. All of these share the per-message fields, so notificationModel, preferences and
 * apiService must be set before the methods that read them run.
 */
package net.zalnera.pro.fire.message;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.db.NotificationDBController;
import net.zalnera.pro.model.cloud.MessageId;
import net.zalnera.pro.model.cloud.TokenModel;
import net.zalnera.pro.model.config.FcmConfig;
import net.zalnera.pro.model.notification.NotificationCommand;
import net.zalnera.pro.model.notification.NotificationModel;
import net.zalnera.pro.model.notification.NotificationType;
import net.zalnera.pro.model.notification.NotificationUserType;
import net.zalnera.pro.model.user.User;
import net.zalnera.pro.notification.NotificationChannels;
import net.zalnera.pro.notification.NotificationManagerBoy;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.main.SplashSuperActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FCMService extends FirebaseMessagingService {
    /**
     * Set by processNotification's Message branch. When a message is not displayed, it is still
     * stored only if this is true.
     */
    private boolean shouldNotify = false;
    private Map messageData;
    private NotificationManager notificationManager;
    private NotificationModel notificationModel;
    private Preferences preferences;
    private Context serviceContext;
    private IApiService apiService;
    private RestApiController restApiController;
    /**
     * Assigned only on Android O and later, in processNotification. On those versions
     * buildNotification reads its id, so it must be set before any build runs.
     */
    private NotificationChannel notificationChannel;
    /**
     * Either the current epoch seconds reduced modulo Integer.MAX_VALUE (multi-notification mode)
     * or the fixed Config id. notify replaces any notification that already has the same id.
     */
    int notificationId;

    /**
     * Uses the current field values and no bitmap, so it always produces the big-text layout.
     */
    private void buildNotification() {
        buildNotification(notificationModel, notificationId, null);
    }

    // The parameters stand for the fields, so a build posted for one message reads none of the next one's.
    private void buildNotification(NotificationModel notificationModel, int notificationId, Bitmap largeBitmap) {
        NotificationCompat.Builder notificationBuilder;
        try {
            // On O and later the builder needs a channel id. A null notificationChannel throws
            // here, the outer catch swallows it, and nothing is posted or saved. The content text
            // is the short message when it passes nullCheck, otherwise the full message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(FCMService.this, notificationChannel.getId())
                        .setAutoCancel(true)
                        .setContentTitle(notificationModel.getTitle())
                        .setSmallIcon(R.drawable.vidiocloob_notification)
                        .setLargeIcon(createCircleLogo())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentText(TextValidation.nullCheck(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());
            } else {
                notificationBuilder = new NotificationCompat.Builder(FCMService.this)
                        .setAutoCancel(true)
                        .setContentTitle(notificationModel.getTitle())
                        .setSmallIcon(R.drawable.vidiocloob_notification)
                        .setLargeIcon(createCircleLogo())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentText(TextValidation.nullCheck(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());
            }
            // A model that is not dismissable becomes ongoing, so it cannot be swiped away;
            // auto-cancel still removes it when tapped.
            if (!notificationModel.isDismiss())
                notificationBuilder.setOngoing(true);

            // On Android O and later the channel's sound settings take precedence over this
            // builder value.
            if (notificationModel.isNotifSound())
                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // The picture layout needs all three conditions. A failed image load calls in with a
            // null bitmap, so it falls through to the big-text branch below.
            if (TextValidation.nullCheck(notificationModel.getPicture()) && notificationModel.getPicture().length() > 5 && largeBitmap != null) {
                try {
                    NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
                    notificationStyle.bigLargeIcon(createCircleLogo());
                    notificationStyle.setBigContentTitle(notificationModel.getTitle());
                    notificationStyle.setSummaryText(TextValidation.nullCheck(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());
                    notificationStyle.bigPicture(largeBitmap);
                    notificationBuilder.setStyle(notificationStyle);
                    Intent notifIntent = new Intent(FCMService.this, SplashSuperActivity.class);
                    notifIntent.putExtra("notification", notificationModel);
                    // TaskStackBuilder adds the parent activities declared for
                    // SplashSuperActivity, so Back from the opened screen goes to the parent
                    // instead of leaving the app.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addParentStack(SplashSuperActivity.class);
                    // Adds the Intent that starts the Activity to the top of the stack
                    int flag;
                    // From Android 12 (S) a PendingIntent must state its mutability.
                    // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with the
                    // same request code already exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        flag = PendingIntent.FLAG_UPDATE_CURRENT;
                    } else {
                        flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                    }
                    stackBuilder.addNextIntent(notifIntent);
                    // The message id is the request code. Two messages with the same id, including
                    // the 0 used for unparsable ids, share one PendingIntent, and the later extras
                    // win.
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    notificationModel.getMessageId(),
                                    flag
                            );
                    notificationBuilder.setContentIntent(resultPendingIntent);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    // Saving happens only after notify succeeds. If this inner block throws, the
                    // exception is swallowed and the big-text fallback is not tried.
                    saveNotification(notificationModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(notificationModel.getTitle());
                bigTextStyle.bigText(TextValidation.nullCheck(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());
                // Switching on the enum needs a non-null data type. A null one throws, the outer
                // catch swallows it, and the message is neither posted nor saved.
                switch (notificationModel.getDataType()) {
                    case Movie:
                        // The summary line shows a fixed label for Movie and another for Series.
                        // Every other type gets the emoji pair.
                        bigTextStyle.setSummaryText("فیلم");
                        break;
                    case Series:
                        bigTextStyle.setSummaryText("سریال");
                        break;
                    default:
                        bigTextStyle.setSummaryText("⭐️\uD83C\uDF7F");
                        break;
                }

                notificationBuilder.setStyle(bigTextStyle);
                // Tapping opens SplashSuperActivity with the whole model in the "notification"
                // extra.
                Intent resultIntent = new Intent(FCMService.this, SplashSuperActivity.class);
                resultIntent.putExtra("notification", notificationModel);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(SplashSuperActivity.class);
                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(resultIntent);
                int flag;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                }
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                notificationModel.getMessageId(),
                                flag
                        );
                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationManager.notify(notificationId, notificationBuilder.build());
                saveNotification(notificationModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the model to the local notification database. Delivery is confirmed to the server
     * only when addNotification returns true, so a refused insert sends no confirmation.
     */
    private void saveNotification(NotificationModel notificationModel) {
        try {
            if (new NotificationDBController().addNotification(notificationModel, getApplicationContext()))
                confirmDelivery(notificationModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the non-null parts Message1 to Message5 to Message in order, so "Hel" followed by
     * "lo" gives "Hello". Under Java string concatenation a null Message with Message1 "x" gives
     * "nullx".
     */
    private String buildFullMessage(NotificationModel notificationModel) {
        String message = notificationModel.getMessage();
        if (notificationModel.getMessage1() != null)
            message = message + notificationModel.getMessage1();
        if (notificationModel.getMessage2() != null)
            message = message + notificationModel.getMessage2();
        if (notificationModel.getMessage3() != null)
            message = message + notificationModel.getMessage3();
        if (notificationModel.getMessage4() != null)
            message = message + notificationModel.getMessage4();
        if (notificationModel.getMessage5() != null)
            message = message + notificationModel.getMessage5();
        return message;
    }


    /**
     * Reports the message id to the server asynchronously. It does nothing when initApiService
     * failed to create a client or the model is null, and the callbacks only log.
     */
    private void confirmDelivery(NotificationModel notificationModel) {
        try {
            if (apiService != null && notificationModel != null) {
                apiService.FCMDeliver(new MessageId(notificationModel.getMessageId())).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        Log.d("emi", "Success");
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        Log.d("emi", "Success");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the logo a circular crop. An opaque oval is drawn first, then the logo is drawn with
     * SRC_IN, so its pixels survive only inside the oval and the corners stay transparent. It runs
     * on every build, twice for the big-picture layout. On any error it returns the square logo
     * instead.
     */
    private Bitmap createCircleLogo() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo256);
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = Color.RED;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent, so SRC_IN has zero destination alpha outside
            // the oval.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the destination has alpha. The oval's red
            // colour never shows; only its coverage matters.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // The decoded source is no longer needed once it has been drawn into output, so it is
            // recycled.
            bitmap.recycle();
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("emi", "E5: " + e.getMessage());
            return BitmapFactory.decodeResource(getResources(), R.drawable.logo256);
        }
    }

    /**
     * Builds the API interface from RestApiController. On failure apiService keeps its previous
     * value, possibly null, and confirmDelivery then skips its call.
     */
    private void initApiService() {
        try {
            restApiController = new RestApiController(this);
            apiService = restApiController.makeRequest().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if a running process named after this package has IMPORTANCE_FOREGROUND. A
     * null process list or any exception counts as background.
     */
    private boolean isAppInForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) return false;
            final String packageName = getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reads the notificationModel field, so onMessageReceived must assign it first. Preferences
     * and the API client are rebuilt on every call. Any uncaught exception, including a null
     * command in the switch, ends here and is logged as E4.
     */
    private void processNotification() {
        try {
            preferences = new Preferences(this);
            initApiService();
            // Set only by the version check. It blocks display even when movieAllowed is true.
            boolean doNotNotify = false;

            switch (notificationModel.getNotificationCommand()) {
                // Signal messages are only acknowledged; they are never shown or stored.
                case Signal:
                    confirmDelivery(notificationModel);
                    break;
                case Message:
                    // movieAllowed decides whether the message is posted. shouldNotify decides
                    // whether a message that is not posted is still stored.
                    boolean movieAllowed = false;
                    try {
                        shouldNotify = true;
                        switch (notificationModel.getDataType()) {
                            case Movie:
                                movieAllowed = preferences.isMovieNotif();
                                break;
                            case Series:
                                movieAllowed = preferences.isSeriesNotif();
                                break;
                            default:
                                movieAllowed = true;
                                break;
                        }
                        // Expire is compared in epoch seconds. With Expire 1000 and now 2000 the
                        // message is dropped from both display and storage, unless a later check
                        // sets shouldNotify again.
                        long unix = System.currentTimeMillis() / 1000L;
                        if (notificationModel.getExpire() <= unix) {
                            movieAllowed = false;
                            shouldNotify = false;
                        }
                        // On a TV device the message is never posted but shouldNotify is forced
                        // back to true, which overrides expiry, so it is still stored unless a
                        // later check clears it.
                        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                            movieAllowed = false;
                            shouldNotify = true;
                        }
                        // getActiveNotifications needs API 23, and it lists only this app's
                        // notifications. With more than 2 active, the earliest-posted one is
                        // cancelled. For post times 100, 50 and 70 the sorted list starts at 50,
                        // so that one goes. This runs before the later filters, so it happens even
                        // for messages that end up rejected.
                        if (preferences.isMultiNotif() && Build.VERSION.SDK_INT >= 23) {
                            if (notificationManager == null)
                                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                            if (notifications.length > 2) {
                                // Drop the oldest active notification
                                List tmpList = new ArrayList();
                                for (StatusBarNotification item : notifications)
                                    tmpList.add(item.getPostTime());
                                Collections.sort(tmpList);
                                for (StatusBarNotification item : notifications)
                                    if (item.getPostTime() == (long) tmpList.get(0)) {
                                        notificationManager.cancel(item.getId());
                                        break;
                                    }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The silent flag suppresses display only; storage is still governed by
                    // shouldNotify.
                    if (notificationModel.isSilentHill())
                        movieAllowed = false;
                    // SubscribedUser messages are kept only for active subscribers and
                    // UnSubscribedUser messages only for everyone else. A mismatch drops both
                    // display and storage, and other user types are not filtered.
                    boolean isActiveUser = preferences.hasUserActiveSubscription();
                    switch (notificationModel.getUserType()) {
                        case SubscribedUser:
                            if (!isActiveUser) {
                                shouldNotify = false;
                                movieAllowed = false;
                            }
                            break;
                        case UnSubscribedUser:
                            if (isActiveUser) {
                                shouldNotify = false;
                                movieAllowed = false;
                            }
                            break;
                        default:
                            break;
                    }
                    // When a version is present it must parse to exactly 80: "79" drops the
                    // message entirely. A non-numeric value throws out to the outer catch, which
                    // also drops it.
                    if (TextValidation.nullCheck(notificationModel.getVersion()) && Integer.parseInt(notificationModel.getVersion()) != 80) {
                        shouldNotify = false;
                        doNotNotify = true;
                    }
                    Calendar calendar = Calendar.getInstance();
                    if (movieAllowed && !doNotNotify) {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // In multi mode the id comes from seconds, so 1700000000123 ms gives
                        // 1700000000, and two messages in the same second replace each other. In
                        // single mode every app notification is cleared first, so only one is ever
                        // shown.
                        if (preferences.isMultiNotif())
                            notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
                        else {
                            notificationId = Config.VIDIOCLOOB_NOTIFICATION_ID;
                            notificationManager.cancelAll();
                        }
                        // buildNotification reads this channel's id, so the lookup by the WishList
                        // name must find a registered channel for anything to be posted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            new NotificationManagerBoy().checkChannels(FCMService.this);
                            notificationChannel = notificationManager.getNotificationChannel(NotificationChannels.WishList.name());
                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        // Uses the same picture test as buildNotification. The image is loaded
                        // from the main looper, and the final locals capture the model and id, so
                        // a later message that overwrites the fields cannot change this one.
                        if (TextValidation.nullCheck(notificationModel.getPicture()) && notificationModel.getPicture().length() > 5) {
                            try {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                final NotificationModel postedModel = notificationModel;
                                final int postedId = notificationId;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // serviceContext is assigned in onMessageReceived
                                            // before processNotification runs, so it is set by the
                                            // time this runnable executes.
                                            GlideMi.getInstance().loadBitmap(serviceContext, postedModel.getPicture(), R.drawable.placeholder_backdrop_error, new GlideMi.BitmapCallback() {
                                                @Override
                                                public void onBitmapLoaded(Bitmap bitmap) {
                                                    try {
                                                        buildNotification(postedModel, postedId, bitmap);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onBitmapFailed(Bitmap bitmap) {
                                                    // When the load fails, the notification is still
                                                    // posted, in the big-text layout.
                                                    buildNotification(postedModel, postedId, null);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("emi", "E1: " + e.getMessage());
                                            // A synchronous error from the loader also falls back
                                            // to the text notification.
                                            buildNotification(postedModel, postedId, null);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("emi", "E2: " + e.getMessage());
                                // If posting to the handler fails, the current fields are used
                                // directly.
                                buildNotification();
                            }
                        } else {
                            Log.d("emi", "E3: ");
                            buildNotification();
                        }
                    } else {
                        // A message kept from display is still stored and confirmed when
                        // shouldNotify allows it, for example on a TV device.
                        if (shouldNotify)
                            saveNotification(notificationModel);
                    }
                    break;
                // Overwrites the stored access token, refresh token and phone number with the
                // literal "notSet", then acknowledges the message.
                case LogOut:
                    try {
                        preferences.setAccess_token("notSet");
                        preferences.setRefresh_token("notSet");
                        preferences.setPhoneNumber("notSet");
                        confirmDelivery(notificationModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // NewAddress, Splash and UpdateApp each pass the link and this service to a Config
                // task. None of these branches confirms delivery.
                case NewAddress:
                    Config.GetNewAddress getNewAddress = new Config.GetNewAddress();
                    getNewAddress.execute(notificationModel.getLink(), FCMService.this);
                    break;
                case Splash:
                    Config conf = new Config();
                    Config.GetSplashImageTask task = new Config.GetSplashImageTask();
                    task.execute(notificationModel.getLink(), FCMService.this);
                    break;
                case UpdateApp:
                    Config.UpdateApp updateApp = new Config.UpdateApp();
                    updateApp.execute(notificationModel.getLink(), FCMService.this);
                    break;
                // Removes every notification this app has posted, then acknowledges the message.
                case ClearAll:
                    try {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        confirmDelivery(notificationModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Delivery is confirmed right after the request is queued, not after it answers. A
                // successful reply sets the update flag and stores four subscription fields; a
                // failure is ignored, and a null body throws inside the callback's own catch.
                case UpdateSubscribe:
                    try {
                        apiService.getUserSubDetails().enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                try {
                                    if (response.isSuccessful()) {
                                        Config.UPDATE_SUBSCRIBE_FLAG = true;
                                        preferences.setSp(response.body().getSp());
                                        preferences.setExt(response.body().getExt());
                                        preferences.setSch(response.body().getSch());
                                        preferences.setFea(response.body().getFea());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {

                            }
                        });
                        confirmDelivery(notificationModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("emi", "E4: " + e.getMessage());
        }
    }

    /**
     * Rebuilds a model from raw intent extras using the same keys as the data payload, then only
     * stores it and confirms delivery; it never posts a notification. Message parts are appended
     * as they are read, so a missing Message gives a "null" prefix. An unparsable Expire aborts
     * the whole save through the catch.
     */
    private void handleBundle(Bundle data) {
        try {
            NotificationModel notificationModel = new NotificationModel();
            if (data.containsKey("Title"))
                notificationModel.setTitle(data.getString("Title"));

            if (data.containsKey("Message"))
                notificationModel.setMessage(data.getString("Message"));

            if (data.containsKey("Message1"))
                notificationModel.setMessage(notificationModel.getMessage() + data.getString("Message1"));

            if (data.containsKey("Message2"))
                notificationModel.setMessage(notificationModel.getMessage() + data.getString("Message2"));

            if (data.containsKey("Message3"))
                notificationModel.setMessage(notificationModel.getMessage() + data.getString("Message3"));

            if (data.containsKey("Message4"))
                notificationModel.setMessage(notificationModel.getMessage() + data.getString("Message4"));

            if (data.containsKey("Message5"))
                notificationModel.setMessage(notificationModel.getMessage() + data.getString("Message5"));

            if (data.containsKey("DataType"))
                notificationModel.setDataType(data.getString("DataType"));

            if (data.containsKey("link"))
                notificationModel.setLink(data.getString("link"));

            if (data.containsKey("Expire"))
                notificationModel.setExpire(Long.parseLong(data.getString("Expire")));
            if (data.containsKey("MediaId"))
                notificationModel.setMediaId(data.getString("MediaId"));

            if (data.containsKey("Picture"))
                notificationModel.setPicture(data.getString("Picture"));

            if (data.containsKey("MessageId")) {
                // An unparsable id such as "abc" falls back to 0, and the message is still saved.
                int messageID = 0;
                try {
                    messageID = Integer.parseInt(data.getString("MessageId"));
                } catch (NumberFormatException nfe) {
                }
                notificationModel.setMessageId(messageID);
            }
            if (data.containsKey("BigPicture"))
                notificationModel.setBigPicture(data.getString("BigPicture"));

            if (data.containsKey("ShortMessage"))
                notificationModel.setShortMessage(data.getString("ShortMessage"));

            if (data.containsKey("Activity"))
                notificationModel.setActivity(data.getString("Activity"));
            // The client must exist before saving, because a successful insert triggers
            // confirmDelivery.
            initApiService();
            saveNotification(notificationModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super runs first so normal FCM dispatch still happens. In addition, a notification payload
     * that arrives while the app is not in the foreground, which the system displays on its own,
     * is recorded in the local database.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        try {
            if (intent != null && intent.getExtras() != null && !isAppInForeground()
                    && new RemoteMessage(intent.getExtras()).getNotification() != null) {
                handleBundle(intent.getExtras());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only data payloads with at least one entry are processed. Gson fills fields whose names
     * match the keys. Enum fields are then set from index strings, so "NotificationCommand":"1"
     * becomes NotificationCommand.values()[1], and an out-of-range or non-numeric index throws and
     * drops the whole message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("emi", "From: " + remoteMessage.getFrom());
            Log.d("emi", "data: " + remoteMessage.getData());
            Log.d("emi", "FCM Message Received");
            Log.d("emi", "FCM Message Received");
            if (remoteMessage.getData().size() > 0) {
                messageData = remoteMessage.getData();
                Gson gson = new Gson();
                JsonElement json = gson.toJsonTree(messageData);
                notificationModel = gson.fromJson(json, NotificationModel.class);
                // The display text is the concatenation of all message parts.
                notificationModel.setMessage(buildFullMessage(notificationModel));
                Set<Map.Entry<String, String>> entrySet = messageData.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    Log.d("emi", entry.getKey() + " : " + entry.getValue());
                    // These config keys are saved as soon as they are seen, whatever command the
                    // message carries.
                    if (entry.getKey().equals(FcmConfig.ServerAddress.name())) {
                        Log.d("emi", "Receive Server address : " + entry.getValue());
                        preferences = new Preferences(this);
                        preferences.setServerAddress(entry.getValue());
                    }
                    if (entry.getKey().equals(FcmConfig.CfgUrl.name())) {
                        Log.d("emi", "Receive Cfg Url : " + entry.getValue());
                        preferences = new Preferences(this);
                        preferences.setCfgUrl(entry.getValue());
                    }
                    if (entry.getKey().equals(FcmConfig.BypassCheckInternet.name())) {
                        Log.d("emi", "Receive BypassCheckInternet : " + entry.getValue());
                        preferences = new Preferences(this);
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // every other value, including a missing one, stores false.
                        preferences.setBypassCheckInternet(Boolean.parseBoolean(entry.getValue()));
                    }
                    if (entry.getKey().equals("DataType"))
                        notificationModel.setDataType(NotificationType.values()[Integer.parseInt(entry.getValue())]);

                    if (entry.getKey().equals("NotificationCommand"))
                        notificationModel.setNotificationCommand(NotificationCommand.values()[Integer.parseInt(entry.getValue())]);

                    if (entry.getKey().equals("UserType"))
                        notificationModel.setUserType(NotificationUserType.values()[Integer.parseInt(entry.getValue())]);
                }
                serviceContext = FCMService.this;
                processNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new token, starts its upload, and subscribes this install to the "all" topic.
     */
    @Override
    public void onNewToken(String token) {
        preferences = new Preferences(this);
        preferences.setFederalToken(token);
        sendRegistrationToServer(token, null);
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

    /**
     * A null context means the service itself is used, and the preferences field must already be
     * set, as onNewToken does; otherwise the NullPointerException is swallowed. The upload is
     * started only for a logged-in user.
     */
    public void sendRegistrationToServer(String token, Context context) {
        try {
            if (context == null) {
                restApiController = new RestApiController(this);
                apiService = restApiController.makeRequest().create(IApiService.class);
            } else {
                preferences = new Preferences(context);
                restApiController = new RestApiController(context);
                apiService = restApiController.makeRequest().create(IApiService.class);
            }
            if (preferences.hasUserLoggedIn()) {
                FCMService.sendRegistrationToServer rs = new FCMService.sendRegistrationToServer();
                rs.execute(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The background step only schedules the upload on the main looper after a 10 second delay;
     * the request itself is enqueued asynchronously. It uses the outer apiService as it is when
     * the runnable fires, reads only the first token, and always sends the fixed app version
     * "2.8". The reply is not acted on, and a failure is ignored.
     */
    private class sendRegistrationToServer extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(final String... tokens) {
            try {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TokenModel model = new TokenModel();
                            model.setToken(tokens[0]);
                            model.setAppVersion("2.8");
                            apiService.SendFireBaseToken(model).enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    try {
                                        response.isSuccessful();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 10000); //Time in milisecond after which runnable should run, 1000 for 1 second
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
