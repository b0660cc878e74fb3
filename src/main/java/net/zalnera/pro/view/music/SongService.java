package net.zalnera.pro.view.music;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import channel.ChannelType;
import channel.NotificationChannels;

import db.AccessChecker;
import db.UserPreferences;
import db.Validator;

import f3.p_2;

import java.util.Timer;
import java.util.TimerTask;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.music.Music;

import o1.c_2;

import p1.g_2;
import p1.h_2;

import p2.d_2;
import p2.e_2;

import playback.PlayerState;

import u3.f_2;
import u3.k_2;

import util.DeviceSupport;
import util.PlaybackUtils;

public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener {

    int notificationId = 1111;
    AudioManager audioManager;
    RemoteControlClient.MetadataEditor metadataEditor;
    UserPreferences preferences;
    SongService serviceInstance;
    boolean songPrepared = false;
    private static boolean bigNotificationSupported = false, remoteControlSupported = false;
    private static final k_2 BANDWIDTH_METER = new k_2();
    private static Timer progressTimer;
    /**
     * 911 is the "what" code posted to the idle timeout handler. 180000 ms is 3 minutes of being
     * paused.
     */
    private final int pauseTimeoutMessage = 911, secondaryMessage = 912, pauseTimeoutDelay = 180000;
    /**
     * progressInterval is the ProgressTask period in ms, and the tick formula above depends on it.
     * Changing either interval changes how often the access check runs.
     */
    private int progressInterval = 100, accessCheckInterval = 5000, tickCount = 0, allowPercent = 0;
    private TimerTask emptyTask = new TimerTask() {
        @Override
        public void run() {

        }
    };
    private NotificationCompat.Action playAction, pauseAction, nextAction, previousAction, stopAction;
    private g_2 smallNotificationTarget, bigNotificationTarget;
    private e_2 player;
    private t3.e_2 trackSelector;
    private h_2 albumArtTarget;
    private RemoteControlClient remoteControlClient;
    private ComponentName mediaButtonReceiver;
    private Handler mainHandler;
    @SuppressLint("HandlerLeak")
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                if (player != null) {
                    // Integer percentage of p() over l(). For example, p() = 30000 and l() =
                    // 120000 gives 30000 * 100 / 120000 = 25.
                    int percent = (int) (player.p() * 100L) / (int) player.l();

                    // Receivers of PlayerState.progressHandler read this array in a fixed order:
                    // index 0 is p(), 1 is l(), 2 is the percentage. Keep that order.
                    Integer timeInfo[] = new Integer[3];
                    timeInfo[0] = (int) player.p();
                    timeInfo[1] = (int) player.l();
                    timeInfo[2] = percent;

                    // Zero means "not loaded yet", so a configured value of 0 is read again from
                    // Config on every tick.
                    if (allowPercent == 0) {
                        allowPercent = Config.getAllowPercent(getApplicationContext());

                    }
                    tickCount++;

                    // Past the allowed percentage, periodically check that the account may play this song type
                    if (percent > allowPercent) {
                        // With accessCheckInterval 5000 and progressInterval 100 this is 5000 * 10
                        // / 100 = 500 ticks. At one tick every 100 ms, the access check runs about
                        // every 50 seconds and never on other ticks.
                        if ((tickCount % ((accessCheckInterval * 10) / progressInterval)) == 0) {
                            if (accessChecker == null) {
                                accessChecker = new AccessChecker();
                            }

                            if (preferences == null) {
                                preferences = new UserPreferences(getApplicationContext());
                            }
                            String phn = preferences.getPhone();
                            String pt = preferences.getToken();
                            // Without a valid token, the song restarts from 0 and the next song is
                            // requested. The access types are not queried in that case.
                            if (!Validator.isValid(pt)) {
                                player.seekTo(0);
                                requestAutoNext();
                            } else if (!accessChecker.getAccessTypes(phn, pt).toLowerCase().contains(
                                    PlayerState.songs.get(PlayerState.currentIndex).getType().name().toLowerCase())) {
                                player.seekTo(0);
                                requestAutoNext();
                            }
                        }
                    }

                    try {


                        Handler playerHandler = PlayerState.progressHandler;

                        Message msgTimer = playerHandler.obtainMessage(0, timeInfo);
                        playerHandler.sendMessage(msgTimer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private AccessChecker accessChecker;
    private f_2.a_2 dataSourceFactory;

    public SongService() {
    }

    private void releasePlayer() {
        if (player != null) {
            // The remote metadata is cleared before the player is released.
            if (metadataEditor != null)
                metadataEditor.clear();

            player.release();
            // Both references are nulled, so handlers that check player for null skip their work
            // after release.
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            bigNotificationSupported = DeviceSupport.supportsBigNotification();
            remoteControlSupported = DeviceSupport.supportsRemoteControl();

            progressTimer = new Timer();


            dataSourceFactory = buildDataSourceFactory(true);

            mainHandler = new Handler();
            // The extension renderer mode is 1 when Config enables extension renderers, otherwise
            // 0.
            int extensionRendererMode = !new Config().useExtensionRenders() ? 0 : 1;

            t3.a_2.a_3 trackSelectionFactory = new t3.a_2.a_3(BANDWIDTH_METER);

            trackSelector = new t3.c_2(trackSelectionFactory);

            player = p2.f_2.a(getApplicationContext(), trackSelector, new p2.c_2(), null,
                    extensionRendererMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        releasePlayer();
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Every start request resets pendingPosition. An empty song list stops the service
            // instead of building a player.
            PlayerState.pendingPosition = -1;
            if (PlayerState.songs.size() != 0) {
                setupPlayer();
            } else {
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void showMediaNotification(Bitmap bitmap) {
        try {


            int mBgColor = ContextCompat.getColor(getApplicationContext(), R.color.blue_normal);

            NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ChannelType.WishList.name())
                    .setStyle(new d0.a_2()
                            .t(new int[]{0, 2, 3})
                            .u(true)
                            .s(e0.a_2.a(getApplicationContext(), PlaybackStateCompat.ACTION_STOP)))
                    .m(extractPrimaryColor(bitmap, mBgColor))
                    .n(true)
                    .C(R.drawable.ic_action_logo_play_dark)
                    .o(createContentIntent())
                    .q(PlayerState.songs.get(PlayerState.currentIndex).getSong())
                    .p(PlayerState.songs.get(PlayerState.currentIndex).getArtist())
                    .u(bitmap).s(e0.a_2.a(getApplicationContext(), PlaybackStateCompat.ACTION_STOP)).H(1);

            // While paused, schedule a check that stops the service once the timeout passes
            if (PlayerState.paused) {
                Config.C4_PLANTING = true;

                Handler msgPlanningHandler = PlayerState.idleTimeoutHandler;

                Message msgPlanning = msgPlanningHandler.obtainMessage(pauseTimeoutMessage);

                msgPlanningHandler.sendMessageDelayed(msgPlanning, pauseTimeoutDelay);
            } else {
                Config.C4_PLANTING = false;
            }


            // This add order gives previous index 0, stop 1, play or pause 2, next 3. Keep it in
            // step with the {0, 2, 3} list set on the style above.
            notificationBuilder.b(previousAction);
            notificationBuilder.b(stopAction);
            notificationBuilder.b(PlayerState.paused ? playAction : pauseAction);
            notificationBuilder.b(nextAction);

            notificationBuilder.c();

            // Android O and later use foreground id 101. Older versions use notificationId (1111),
            // so the two paths post under different ids.
            startForeground(101, notificationBuilder.c());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPlayer() {
        try {
            preferences = new UserPreferences(getApplicationContext());
            albumArtTarget = new h_2<Bitmap>() {
                @Override
                public void f(Bitmap bitmap, c_2<? super Bitmap> transitionElement) {
                    if (bitmap != null) {
                        try {
                            // metadataEditor is set only by updateMetadata. Until then this call
                            // throws, and the exception is swallowed here. Key 100 is the
                            // MetadataEditor artwork bitmap key.
                            metadataEditor.putBitmap(100, bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The remote control client must exist before playCurrentSong, because updateMetadata
            // returns early when it is null.
            if (remoteControlSupported) {

                registerRemoteControl();
            }
            PlayerState.pendingPosition = -1;
            playCurrentSong();
            updateNotification();

            PlayerState.playSongHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // Plays whichever song PlayerState.currentIndex points at. Senders must set
                    // the index before posting.
                    try {
                        PlayerState.pendingPosition = -1;
                        playCurrentSong();
                        updateNotification();
                        MusicPlayer2Activity.resumePlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
            PlayerState.stopHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        // stopSelf leads to onDestroy, which releases the player.
                        if (remoteControlSupported) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                        }
                        stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            PlayerState.notificationHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        updateNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
            PlayerState.playPauseHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    // msg.obj must be a String. Only the play and pause resource strings (compared
                    // case-insensitively) change state. Any other value only refreshes the
                    // notification and the button.
                    String status = (String) msg.obj;
                    // A message that arrives after releasePlayer does nothing, and no notification
                    // update happens either.
                    if (player == null)
                        return false;

                    if (status.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        PlayerState.paused = false;
                        if (remoteControlSupported) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                        player.g(true);
                    } else if (status
                            .equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        PlayerState.paused = true;
                        if (remoteControlSupported) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        player.g(false);
                    }
                    updateNotification();
                    try {
                        MusicPlayer2Activity
                                .updatePlayPauseButton();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });

            PlayerState.seekHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    try {
                        if (player != null) {
                            // The target comes from PlayerState.seekPosition, not from the
                            // message. Senders must set it before posting.
                            player.seekTo(PlayerState.seekPosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
            PlayerState.restartHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    try {
                        PlayerState.pendingPosition = -1;

                        // Rebuilds the album art target, the remote control registration and every
                        // PlayerState handler, then starts the current song again.
                        setupPlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });

            PlayerState.idleTimeoutHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        // The flag is true only if the last notification update saw the player
                        // paused. A resume within the 3 minutes makes this message do nothing.
                        if (Config.C4_PLANTING) {


                            // The idle stop handler is sent its message before the service stop
                            // request.
                            Handler msgC4PlantingDelayHandler = PlayerState.idleStopHandler;

                            Message msgC4PlantingDelay = msgC4PlantingDelayHandler.obtainMessage();
                            msgC4PlantingDelayHandler.sendMessage(msgC4PlantingDelay);

                            Handler msg4StopHandler = PlayerState.stopHandler;

                            Message msg4Stop = msg4StopHandler.obtainMessage();
                            msg4StopHandler.sendMessage(msg4Stop);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
            player.i(new e_2.a_2() {

                @Override
                public void e(boolean playWhenReady, int playbackState) {
                    try {
                        switch (playbackState) {

                            case 2: // buffering
                                break;
                            case 4: // ended
                                // The playbackEnded guard makes the end state act only once, until
                                // the next ready state clears it.
                                if (!PlayerState.playbackEnded) {
                                    player.stop();
                                    // Repeat-one and repeat-all post the same message, so both
                                    // replay whatever currentIndex holds when playSongHandler
                                    // runs.
                                    if (PlayerState.repeatOne) {


                                        Handler playNext = PlayerState.playSongHandler;
                                        Message msg = playNext.obtainMessage();
                                        playNext.sendMessage(msg);
                                        PlayerState.paused = false;
                                    } else if (PlayerState.repeatAll) {
                                        Handler playNextAuto = PlayerState.playSongHandler;
                                        Message msg = playNextAuto.obtainMessage();
                                        playNextAuto.sendMessage(msg);
                                        PlayerState.paused = false;
                                    } else {
                                        // The flag is set before the playlist-finished callback,
                                        // so later end events are ignored.
                                        PlayerState.playbackEnded = true;
                                        PlaybackUtils.onPlaylistFinished(getApplicationContext());
                                    }
                                }
                                break;
                            case 1: // idle
                                break;
                            case 3: // ready


                                // Starts immediately and then runs every progressInterval ms. A
                                // new ProgressTask is scheduled each time this state is reached.
                                progressTimer.scheduleAtFixedRate(new ProgressTask(), 0, progressInterval);


                                // Reaching the ready state clears playbackEnded, so a later end
                                // state is handled again.
                                PlayerState.playbackStatus = 1;
                                PlayerState.playbackEnded = false;

                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void b(boolean isLoading) {

                }

                @Override
                public void h(d_2 error) {

                }

                @Override
                public void c(p2.s_2 timeline, Object manifest) {
                }

                @Override
                public void d(p_2 trackGroups, t3.h_2 trackSelections) {
                }

                @Override
                public void g() {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAutoNext() {
        try {


            Handler nextAuto = PlayerState.autoNextHandler;
            if (nextAuto != null) {
                Message autoNextHandler = nextAuto.obtainMessage();
                nextAuto.sendMessage(autoNextHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void registerRemoteControl() {

        mediaButtonReceiver = new ComponentName(getApplicationContext(),
                new NotificationBroadcast().getClassName());
        try {
            // The client is created and registered only once per service instance. The transport
            // flags below are reapplied on every call.
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setPackage(getApplicationContext().getPackageName());
                mediaButtonIntent.setComponent(mediaButtonReceiver);

                PendingIntent mediaPendingIntent;

                // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                            mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                            mediaButtonIntent, 0);
                }

                remoteControlClient = new RemoteControlClient(mediaPendingIntent);

                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                    | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);

        } catch (Exception e) {

        }
    }

    @SuppressLint("NewApi")
    private void updateMetadata(Music currentSong) {
        try {
            if (remoteControlClient == null)
                return;

            // Passing true starts from empty metadata, so fields from the previous song are not
            // carried over.
            metadataEditor = remoteControlClient.editMetadata(true);

            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, currentSong.getArtist());
            metadataEditor.putString(
                    MediaMetadataRetriever.METADATA_KEY_TITLE,
                    currentSong.getSong());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "Sample Music");

            serviceInstance = this;

            metadataEditor.apply();

            AudioManager am = audioManager;
            // This service registers itself as the focus listener, and focus is requested on every
            // metadata update.
            am.requestAudioFocus(serviceInstance, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private PendingIntent createContentIntent() {

        Intent intentOpen = new Intent(this, MusicPlayer2Activity.class);

        intentOpen.putExtra("resume", true);
        intentOpen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces the PendingIntent on every call, so content intents from
        // earlier notifications stop working. SINGLE_TOP together with the "resume" extra lets an
        // existing activity on top take the intent.
        return PendingIntent.getActivity(this, 501, intentOpen,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @SuppressLint("NewApi")
    private void updateNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only this path guards against an empty song list, and it must do so before
                // currentIndex is used to index it. The pre-O branch indexes the list directly.
                if (PlayerState.songs.size() == 0) {


                    Handler stopSelfHandler = PlayerState.stopHandler;
                    Message msgStopSelfHandler = stopSelfHandler.obtainMessage();
                    stopSelfHandler.sendMessage(msgStopSelfHandler);
                    return;
                }
                new NotificationChannels().createChannels(getApplicationContext());


                playAction = new NotificationCompat.Action(
                        R.drawable.ic_play_arrow_white_24dp, "Play",
                        e0.a_2.a(getApplicationContext(), PlaybackStateCompat.ACTION_PLAY));
                pauseAction = new NotificationCompat.Action(
                        R.drawable.ic_pause_white_24dp, "Pause",
                        e0.a_2.a(getApplicationContext(), PlaybackStateCompat.ACTION_PAUSE));
                nextAction = new NotificationCompat.Action(
                        R.drawable.ic_skip_next_white_24dp, "Next",
                        e0.a_2.a(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
                previousAction = new NotificationCompat.Action(
                        R.drawable.ic_skip_previous_white_24dp, "Prev",
                        e0.a_2.a(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
                stopAction = new NotificationCompat.Action(
                        R.drawable.ic_stop_white_24dp, "Stop",
                        e0.a_2.a(getApplicationContext(), PlaybackStateCompat.ACTION_STOP));

                p0.g_2.w(getApplicationContext())
                        .u(PlayerState.songs.get(PlayerState.currentIndex).getPhoto()).R()
                        .l(new h_2<Bitmap>() {
                            @Override
                            public void e(Exception e, Drawable drawable) {
                                super.e(e, drawable);

                                try {
                                    showMediaNotification(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                            R.drawable.music_player));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void f(Bitmap bitmap, c_2<? super Bitmap> transitionElement) {

                                try {
                                    showMediaNotification(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            } else {


                String contentTitle = PlayerState.songs.get(PlayerState.currentIndex).getSong();

                String album = PlayerState.songs.get(PlayerState.currentIndex).getArtist();

                RemoteViews contentView = new RemoteViews(getApplicationContext()
                        .getPackageName(), R.layout.notification_lock);
                RemoteViews largeView = new RemoteViews(getApplicationContext()
                        .getPackageName(), R.layout.big_notification);

                NotificationCompat.Builder mBuilder;

                mBuilder = new NotificationCompat.Builder(
                        getApplicationContext(), ChannelType.MusicPlayer.name())
                        .C(R.drawable.ic_action_play)
                        .q(contentTitle);
                Notification notification = mBuilder.c();

                setListeners(contentView);
                setListeners(largeView);


                notification.contentView = contentView;
                if (bigNotificationSupported) {
                    notification.bigContentView = largeView;
                }

                smallNotificationTarget = new g_2(getApplicationContext(),
                        contentView, R.id.imageViewAlbumArt, notification, notificationId);
                bigNotificationTarget = new g_2(getApplicationContext(),
                        largeView, R.id.imageViewAlbumArt, notification, notificationId);

                p0.g_2.g(smallNotificationTarget);

                p0.g_2.g(bigNotificationTarget);


                // The small view requests a 128x128 image and the large view a 256x256 image.
                p0.g_2.w(getApplicationContext())
                        .u(PlayerState.songs.get(PlayerState.currentIndex).getPhoto()).R().q(128, 128)
                        .l(smallNotificationTarget);


                p0.g_2.w(getApplicationContext())
                        .u(PlayerState.songs.get(PlayerState.currentIndex).getPhoto()).R().q(256, 256)
                        .l(bigNotificationTarget);

                // While paused, only the play button is visible. While playing, only the pause
                // button is visible.
                if (PlayerState.paused) {

                    notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
                    notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);

                    if (bigNotificationSupported) {
                        notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                        notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                    }
                } else {

                    notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);

                    if (bigNotificationSupported) {
                        notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                        notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
                    }
                }

                notification.contentView.setTextViewText(R.id.textSongName, contentTitle);
                notification.contentView.setTextViewText(R.id.textAlbumName, album);

                if (bigNotificationSupported) {
                    notification.bigContentView.setTextViewText(R.id.textSongName, contentTitle);
                    notification.bigContentView.setTextViewText(R.id.textAlbumName, album);
                }
                // Marks the notification as ongoing so the user cannot swipe it away.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;

                startForeground(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void playCurrentSong() {

        try {
            // The old track is paused and rewound before the new source is set, so its position
            // does not carry over into the next song.
            player.g(false);
            player.seekTo(0);
            PlayerState.seekPosition = 0;

            if (remoteControlSupported) {
                updateMetadata(PlayerState.songs.get(PlayerState.currentIndex));
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }

            Uri[] uris = new Uri[1];
            String[] extensions = new String[1];
            uris[0] = Uri.parse(PlayerState.songs.get(PlayerState.currentIndex).getLink());
            // A null extension makes buildMediaSource infer the type from the URI's last path
            // segment.
            extensions[0] = null;

            f3.g_2[] mediaSources = new f3.g_2[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
            }
            player.k(mediaSources[0], false, false);

            player.g(true);

            songPrepared = true;

            MusicPlayer2Activity.refreshLikeState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListeners(RemoteViews contentView) {
        try {


            // Every PendingIntent uses request code 0. They stay distinct only because each Intent
            // has its own action string, so each action must stay unique.
            Intent prevIntent = new Intent("net.zalnera.pro.view.music.previous");
            Intent deleteIntent = new Intent("net.zalnera.pro.view.music.delete");
            Intent pauseIntent = new Intent("net.zalnera.pro.view.music.pause");
            Intent nextIntent = new Intent("net.zalnera.pro.view.music.next");
            Intent playIntent = new Intent("net.zalnera.pro.view.music.play");
            Intent openIntent = new Intent("net.zalnera.pro.view.music.open");

            PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentDelete = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentPause = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentNext = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentOpen = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.btnPrevious, pendingIntentPrev);
            contentView.setOnClickPendingIntent(R.id.btnDelete, pendingIntentDelete);
            contentView.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);
            contentView.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext);
            contentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);
            contentView.setOnClickPendingIntent(R.id.imageViewAlbumArt, pendingIntentOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private f_2.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {


        // With useBandwidthMeter false, no meter is passed to Config.
        return new Config().buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null,
                getApplicationContext(), "");

    }


    private f3.g_2 buildMediaSource(Uri uri, String extension) {
        // A given extension is prefixed with "." so it is read like a file suffix. Otherwise the
        // last path segment of the URI decides the type.
        int type = v3.s_2.r(!TextUtils.isEmpty(extension) ? "." + extension
                : uri.getLastPathSegment());

        switch (type) {

            // Cases 0 and 1 pass a factory built without the bandwidth meter as the first source.
            // The shared metered dataSourceFactory goes to the inner factory.
            case 0:
                return new h3.c_2(uri, buildDataSourceFactory(false),
                        new h3.f_2.a_2(dataSourceFactory), mainHandler, null);

            case 2:
                return new j3.e_2(uri, dataSourceFactory, mainHandler, null);
            case 1:


                return new l3.d_2(uri, buildDataSourceFactory(false),
                        new l3.a_2.a_3(dataSourceFactory), mainHandler, null);

            case 3:
                return new f3.e_2(uri, dataSourceFactory, new t2.c_2(), mainHandler, null);
            // An unknown type throws IllegalStateException. playCurrentSong catches it, so the
            // song is not loaded.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    public int extractPrimaryColor(Bitmap bmp, int bgColor) {
        try {

            h0.b_2 palette = h0.b_2.b(bmp).a();
            int vibrantColor = palette.k(0);
            int vibrantLightColor = palette.o(0);
            int vibrantDarkColor = palette.h(0);
            int lightVibrantColor = palette.j(0);
            int mutedColor = palette.m(0);
            int mutedDarkColor = palette.g(0);
            int mutedLightColor = palette.i(0);

            int primaryColor;
            // A value of 0 means the palette had no such swatch, because 0 is the default passed
            // in. Fully transparent black is treated the same way. Fallback order: vibrantLight,
            // lightVibrant, muted, vibrantDark, vibrant, mutedDark, then bgColor.
            if (vibrantLightColor != 0) {
                primaryColor = vibrantLightColor;
            } else if (lightVibrantColor != 0) {
                primaryColor = lightVibrantColor;
            } else if (mutedColor != 0) {
                primaryColor = mutedColor;
            } else if (vibrantDarkColor != 0) {
                primaryColor = vibrantDarkColor;
            } else if (vibrantColor != 0) {
                primaryColor = vibrantColor;
            } else if (mutedDarkColor != 0) {
                primaryColor = mutedDarkColor;
            } else {
                primaryColor = bgColor;
            }

            // If colorHandler is null or posting fails, the catch below stores and returns bgColor
            // instead of the color computed here.
            Handler colorHandler = PlayerState.colorHandler;

            Message colorMsg = colorHandler.obtainMessage(0, primaryColor);
            colorHandler.sendMessage(colorMsg);

            PlayerState.primaryColor = primaryColor;

            return primaryColor;
        } catch (Exception e) {
            e.printStackTrace();

        }
        PlayerState.primaryColor = bgColor;
        return bgColor;
    }

    private class ProgressTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Runs on the Timer thread and only posts to progressHandler, so the progress work
                // itself runs on the thread that owns progressHandler.
                progressHandler.sendEmptyMessage(0);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
