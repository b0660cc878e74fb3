/*
 * Plays the songs in PlayerState.playlist in the background with an ExoPlayer and keeps a
 * foreground notification in step with playback. onCreate builds the player once, and each
 * onStartCommand runs setupPlayer. setupPlayer installs callback Handlers into PlayerState fields,
 * and other components send messages to those Handlers to play, pause, seek, restart or stop
 * playback. A Timer task ticks every progressInterval ms through progressHandler on the main
 * thread. Each tick forwards position and duration to PlayerState.progressHandler and, past an
 * allowed percentage, checks whether the account may play the current song's type. The Handlers
 * must be installed by setupPlayer before anything sends to them, because the code does not check
 * them for null before sending.
 */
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
import androidx.media.session.MediaButtonReceiver;
import androidx.palette.graphics.Palette;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import net.zalnera.pro.R;
import net.zalnera.pro.config.Config;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.notification.NotificationChannels;
import net.zalnera.pro.notification.NotificationManagerBoy;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.GlideMi;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;

/**
 * Implements the audio focus listener so that updateMetadata can pass this service to
 * requestAudioFocus, but focus changes cause no action here.
 */
public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Used by the pre-Android O notification path, both for startForeground and for the repost
     * once the cover loads. The Android O and later path posts under id 101 instead.
     */
    int notificationId = 1111;
    AudioManager audioManager;
    /**
     * Set by updateMetadata on each song start and cleared in releasePlayer. It stays null until
     * metadata has been written to the remote control client at least once.
     */
    RemoteControlClient.MetadataEditor metadataEditor;
    Preferences preferences;
    /**
     * Assigned to this in updateMetadata and passed to requestAudioFocus as the focus listener.
     */
    SongService serviceInstance;
    boolean songPrepared = false;
    /**
     * Static and set in onCreate from the running SDK level. The code checks them before it
     * touches bigContentView or remoteControlClient, which need those API levels.
     */
    private static boolean bigNotificationSupported = false, remoteControlSupported = false;
    /**
     * One meter is shared by the player builder and by the metered data source factory, so both
     * report into the same bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Created in onCreate and cancelled in onDestroy. A cancelled java.util.Timer refuses new
     * tasks, so a service created again needs the fresh Timer that onCreate makes.
     */
    private static Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Kept so that setupPlayer can remove the previous listener before adding a new one. Without
     * the removal, each restart would stack one more listener, and a single ENDED state would send
     * several play messages.
     */
    private Player.EventListener playerListener;
    /**
     * pauseTimeoutMessage is the what-code of the delayed idle check. pauseTimeoutDelay is 180000
     * ms, which is three minutes.
     */
    private final int pauseTimeoutMessage = 911, secondaryMessage = 912, pauseTimeoutDelay = 180000;
    /**
     * tickCount counts progress ticks from service creation. An allowPercent of 0 means the value
     * is not loaded yet, so the tick handler fetches it from Config. An access check runs every
     * (5000 * 10) / 100 = 500 ticks, and at 100 ms per tick that is once every 50 seconds.
     */
    private int progressInterval = 100, accessCheckInterval = 5000, tickCount = 0, allowPercent = 0;
    private TimerTask emptyTask = new TimerTask() {
        @Override
        public void run() {

        }
    };
    private NotificationCompat.Action playAction, pauseAction, nextAction, previousAction, stopAction;
    private GlideMi.BitmapCallback smallNotificationTarget;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private GlideMi.BitmapCallback albumArtTarget;
    private RemoteControlClient remoteControlClient;
    private ComponentName mediaButtonReceiver;
    private Handler mainHandler;
    @SuppressLint("HandlerLeak")
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Any exception in a tick is logged and drops only that tick. The next tick runs
            // normally.
            try {
                if (player != null) {
                    // Integer percentage of the position over the duration. For example, 30000 of
                    // 120000 gives 30000 * 100 / 120000 = 25.
                    int percent = (int) (player.getCurrentPosition() * 100L) / (int) player.getDuration();

                    // Receivers of PlayerState.progressHandler read this array in a fixed order:
                    // index 0 is the position, 1 the duration, 2 the percentage. Keep that order.
                    Integer timeInfo[] = new Integer[3];
                    // Positions and durations are in milliseconds and are narrowed to int. This
                    // holds up to about 24 days of media.
                    timeInfo[0] = (int) player.getCurrentPosition();
                    timeInfo[1] = (int) player.getDuration();
                    timeInfo[2] = percent;

                    // The value is fetched again on every tick while it stays 0. A Config value of
                    // 0 therefore means a fetch on every tick.
                    if (allowPercent == 0) {
                        allowPercent = Config.getAllowPercent(getApplicationContext());

                    }
                    tickCount++;

                    // Past the allowed percentage, periodically check that the account may play this song type
                    if (percent > allowPercent) {
                        // The counter runs from service start, not from the moment the threshold
                        // is crossed. With allowPercent 30, the first check comes at the next
                        // multiple of 500 ticks after the song passes 30%, up to 50 seconds later.
                        if ((tickCount % ((accessCheckInterval * 10) / progressInterval)) == 0) {
                            if (accessChecker == null) {
                                accessChecker = new Angry();
                            }

                            if (preferences == null) {
                                preferences = new Preferences(getApplicationContext());
                            }
                            // The stored phone number and access token are given to decrypt. Its
                            // string result is matched against the current song's type below.
                            String phn = preferences.getPhoneNumber();
                            String pt = preferences.getAccess_token();
                            String accessTypes;
                            try {
                                accessTypes = accessChecker.decrypt(phn, pt);
                            } catch (Exception e) {
                                // what cannot be read grants nothing
                                accessTypes = "";
                            }
                            // When nullCheck rejects the token, the song goes back to position 0
                            // and the next song is requested. Otherwise the lowercased type name
                            // must occur as a substring of the lowercased result. For example,
                            // type name "B" passes for a result of "a,b". Matching is by
                            // substring, not by whole word.
                            if (!TextValidation.nullCheck(pt)) {
                                player.seekTo(0);
                                requestAutoNext();
                            } else if (!accessTypes.toLowerCase().contains(
                                    PlayerState.playlist.get(PlayerState.currentIndex).getType().name().toLowerCase())) {
                                player.seekTo(0);
                                requestAutoNext();
                            }
                        }
                    }

                    try {


                        // If PlayerState.progressHandler is null, the send throws and is logged by
                        // this inner catch. The access check above has already run for this tick.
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
    /**
     * Created lazily on the first access check and reused after that.
     */
    private Angry accessChecker;
    /**
     * Built once in onCreate with the bandwidth meter. Every media source made by buildMediaSource
     * reads through it.
     */
    private DataSource.Factory dataSourceFactory;

    public SongService() {
    }

    /**
     * Clears the remote metadata, then releases the player. Nulling player makes the null checks
     * in the tick, play/pause and seek Handlers skip their work. A new player is only built when
     * onCreate runs again.
     */
    private void releasePlayer() {
        if (player != null) {
            if (metadataEditor != null)
                metadataEditor.clear();

            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        try {
            // Any exception in this block is logged and can leave player null. setupPlayer and
            // playCurrentSong then fail inside their own catches.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            bigNotificationSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
            remoteControlSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

            progressTimer = new Timer();


            dataSourceFactory = buildDataSourceFactory(true);

            mainHandler = new Handler();
            // 0 and 1 are ExoPlayer's extension renderer modes off and on. The Config flag picks
            // between them.
            int extensionRendererMode = !new Config().useExtensionRenders() ? 0 : 1;

            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

            trackSelector = new DefaultTrackSelector(getApplicationContext(), trackSelectionFactory);

            // The player is built once per service instance. setupPlayer and playCurrentSong reuse
            // it and never replace it.
            player = new SimpleExoPlayer.Builder(getApplicationContext(),
                    new DefaultRenderersFactory(getApplicationContext()).setExtensionRendererMode(extensionRendererMode))
                    .setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl())
                    .setBandwidthMeter(BANDWIDTH_METER).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // Cancelling the Timer stops further ticks. Messages already queued in progressHandler
        // find player null after releasePlayer and do nothing.
        super.onDestroy();

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        releasePlayer();
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Each start command clears any pending position before the player is set up again.
            PlayerState.pendingPosition = -1;
            // With an empty playlist, there is nothing to play, so the service drops its
            // notification and stops.
            if (PlayerState.playlist.size() != 0) {
                setupPlayer();
            } else {
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY lets the system recreate the service after it is killed and call this
        // method with a null intent. The intent is never read here, so that case takes the same
        // path.
        return START_STICKY;
    }

    /**
     * Posts the notification for Android O and later. It is called from the Glide callback with
     * the cover, or with the bundled fallback image when loading fails.
     */
    private void showMediaNotification(Bitmap bitmap) {
        try {


            // This color is used when Palette yields no swatch or fails.
            int mBgColor = ContextCompat.getColor(getApplicationContext(), R.color.blue_normal);

            NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The compact view indices refer to the addAction order below: previous 0, stop 1,
            // play/pause 2, next 3. The compact view therefore shows previous, play/pause and
            // next. The cancel button and the delete intent both send ACTION_STOP. Visibility 1 is
            // VISIBILITY_PUBLIC.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationChannels.WishList.name())
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 2, 3)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP)))
                    .setColor(extractPrimaryColor(bitmap, mBgColor))
                    .setColorized(true)
                    .setSmallIcon(R.drawable.ic_action_logo_play_dark)
                    .setContentIntent(createContentIntent())
                    .setContentTitle(PlayerState.playlist.get(PlayerState.currentIndex).getSong())
                    .setContentText(PlayerState.playlist.get(PlayerState.currentIndex).getArtist())
                    .setLargeIcon(bitmap).setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP)).setVisibility(1);

            // While paused, schedule a check that stops the service once the timeout passes
            if (PlayerState.paused) {
                // idleTimeoutHandler reads this flag when its delayed message fires. Setting it to
                // false on resume makes a message that is still pending do nothing.
                Config.STOP_WHEN_IDLE = true;

                Handler idleTimeoutHandler = PlayerState.idleTimeoutHandler;
                // Removing first keeps at most one timeout pending, and each rebuild while paused
                // restarts the wait. For example, pausing at 0 s and rebuilding at 60 s moves the
                // stop to 240 s.
                idleTimeoutHandler.removeMessages(pauseTimeoutMessage);

                Message idleTimeoutMessage = idleTimeoutHandler.obtainMessage(pauseTimeoutMessage);

                idleTimeoutHandler.sendMessageDelayed(idleTimeoutMessage, pauseTimeoutDelay);
            } else {
                Config.STOP_WHEN_IDLE = false;
            }


            // The order of these four calls fixes the compact view indices given to MediaStyle
            // above.
            notificationBuilder.addAction(previousAction);
            notificationBuilder.addAction(stopAction);
            notificationBuilder.addAction(PlayerState.paused ? playAction : pauseAction);
            notificationBuilder.addAction(nextAction);

            notificationBuilder.build();

            // Reusing id 101 replaces the earlier notification instead of adding a second one.
            startForeground(101, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onStartCommand and from restartHandler, and assumes that onCreate has built the
     * player. Each call replaces every PlayerState Handler. The new Handlers bind to the calling
     * thread's looper.
     */
    private void setupPlayer() {
        try {
            preferences = new Preferences(getApplicationContext());
            // Writes a loaded cover into the metadata editor under key 100, which is
            // MetadataEditor.BITMAP_KEY_ARTWORK.
            albumArtTarget = new GlideMi.BitmapCallback() {
                @Override
                public void onBitmapFailed(Bitmap bitmap) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            metadataEditor.putBitmap(100, bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            if (remoteControlSupported) {

                // registerRemoteControl creates the client only once, so repeated setups just
                // reset its transport flags.
                registerRemoteControl();
            }
            PlayerState.pendingPosition = -1;
            // The song starts, with its remote metadata, before the notification is built for it.
            playCurrentSong();
            updateNotification();
            // the screen shows the song that the new player plays
            MusicPlayer2Activity.resumePlayback();

            // Plays whatever entry PlayerState.currentIndex points to when the message is handled.
            // The ENDED branch of the player listener sends here for both repeat modes.
            PlayerState.playSongHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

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
            // stopSelf leads to onDestroy, which cancels the Timer and releases the player.
            PlayerState.stopHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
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
            // msg.obj must be a non-null String equal, ignoring case, to the R.string.play or
            // R.string.pause text. Any other string changes nothing, but the notification and the
            // screen button are still refreshed.
            PlayerState.playPauseHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    String status = (String) msg.obj;
                    if (player == null)
                        return false;

                    if (status.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        PlayerState.paused = false;
                        if (remoteControlSupported) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                        player.setPlayWhenReady(true);
                    } else if (status
                            .equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        PlayerState.paused = true;
                        if (remoteControlSupported) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        player.setPlayWhenReady(false);
                    }
                    // Rebuilds the notification so it shows play while paused and pause while
                    // playing.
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
                            // The sender must set PlayerState.seekPosition before sending, because
                            // the message itself carries no position.
                            player.seekTo(PlayerState.seekPosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
            // Runs setupPlayer again on the existing player. This reinstalls all Handlers, swaps
            // the listener and restarts the current song.
            PlayerState.restartHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    try {
                        PlayerState.pendingPosition = -1;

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
                        // The flag is checked again at fire time, because playback may have
                        // resumed during the three-minute wait.
                        if (Config.STOP_WHEN_IDLE) {


                            // The finish message is queued before the stop message, so
                            // finishHandler's work is handled first. Both Handlers must be set, or
                            // the exception is logged and the service keeps running.
                            Handler finishHandler = PlayerState.finishHandler;

                            Message finishMessage = finishHandler.obtainMessage();
                            finishHandler.sendMessage(finishMessage);

                            Handler stopHandler = PlayerState.stopHandler;

                            Message stopMessage = stopHandler.obtainMessage();
                            stopHandler.sendMessage(stopMessage);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });
            if (playerListener != null) {
                player.removeListener(playerListener);
            }
            player.addListener(playerListener = new Player.EventListener() {

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    try {
                        // The numbers are ExoPlayer's Player states: 1 idle, 2 buffering, 3 ready,
                        // 4 ended.
                        switch (playbackState) {

                            case 2: // buffering
                                break;
                            case 4: // ended
                                // ENDED can be reported more than once. The flag keeps the
                                // playlist-finished step from running twice, and the ready state
                                // clears it again.
                                if (!PlayerState.playbackEnded) {
                                    player.stop();
                                    // Neither repeat branch changes currentIndex here. Each sends
                                    // the play message, which plays the entry that currentIndex
                                    // points to when it is handled.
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
                                        // Without a repeat mode, the end is recorded and
                                        // PlayerControls handles the finished playlist.
                                        PlayerState.playbackEnded = true;
                                        PlayerControls.onPlaylistFinished(getApplicationContext());
                                    }
                                }
                                break;
                            case 1: // idle
                                break;
                            case 3: // ready


                                // Starts immediately and then runs every progressInterval ms. A
                                // new ProgressTask replaces the previous one each time this state is reached.
                                if (progressTask != null) {
                                    progressTask.cancel();
                                }
                                progressTask = new ProgressTask();
                                progressTimer.scheduleAtFixedRate(progressTask, 0, progressInterval);


                                PlayerState.playbackStatus = 1;
                                // Clearing the flag lets the next ENDED state of this song be
                                // handled again.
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
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to PlayerControls.playNext. A failure is logged, and the current song stays at the
     * position the caller set.
     */
    private void requestAutoNext() {
        try {


            PlayerControls.playNext(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void registerRemoteControl() {

        // The media button receiver is named from NotificationBroadcast's class name. This is the
        // component that hardware media buttons are routed to.
        mediaButtonReceiver = new ComponentName(getApplicationContext(),
                new NotificationBroadcast().getClassName());
        try {
            // The client is created and registered only once per service instance. The transport
            // flags below are set again on every call.
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setPackage(getApplicationContext().getPackageName());
                mediaButtonIntent.setComponent(mediaButtonReceiver);

                PendingIntent mediaPendingIntent;

                // FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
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
            // Advertises next, play, play/pause, pause, stop and previous to the lock screen and
            // remote controls.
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

            // Passing true to editMetadata clears the previous song's values before the new ones
            // are put.
            metadataEditor = remoteControlClient.editMetadata(true);

            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, currentSong.getArtist());
            metadataEditor.putString(
                    MediaMetadataRetriever.METADATA_KEY_TITLE,
                    currentSong.getSong());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "Sample Music");

            serviceInstance = this;

            metadataEditor.apply();

            // Only IllegalArgumentException is caught here. Other exceptions reach
            // playCurrentSong's catch, which skips the rest of the song start.
            audioManager.requestAudioFocus(serviceInstance, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private PendingIntent createContentIntent() {

        // Opens the player screen with the "resume" extra set. Request code 501 keeps this
        // PendingIntent apart from others for the same activity.
        Intent intentOpen = new Intent(this, MusicPlayer2Activity.class);

        intentOpen.putExtra("resume", true);
        intentOpen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces the PendingIntent on every call, so content intents from
        // earlier notifications stop working. SINGLE_TOP together with the "resume" extra lets an
        // existing activity on top take the intent. FLAG_IMMUTABLE: Android 12 and later refuse a
        // PendingIntent without a mutability flag.
        return PendingIntent.getActivity(this, 501, intentOpen,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @SuppressLint("NewApi")
    private void updateNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only this branch checks for an empty playlist. The older branch reads
                // playlist.get(currentIndex) directly, and an empty list throws there and is
                // logged.
                if (PlayerState.playlist.size() == 0) {


                    Handler stopSelfHandler = PlayerState.stopHandler;
                    Message msgStopSelfHandler = stopSelfHandler.obtainMessage();
                    stopSelfHandler.sendMessage(msgStopSelfHandler);
                    return;
                }
                // Notification channels must exist on Android O and later before a notification
                // that names them can be posted.
                new NotificationManagerBoy().checkChannels(getApplicationContext());


                // The actions are rebuilt on every call. showMediaNotification reads these fields,
                // so they must be set before the bitmap callback runs.
                playAction = new NotificationCompat.Action(
                        R.drawable.ic_play_arrow_white_24dp, "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PLAY));
                pauseAction = new NotificationCompat.Action(
                        R.drawable.ic_pause_white_24dp, "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_PAUSE));
                nextAction = new NotificationCompat.Action(
                        R.drawable.ic_skip_next_white_24dp, "Next",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
                previousAction = new NotificationCompat.Action(
                        R.drawable.ic_skip_previous_white_24dp, "Prev",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
                stopAction = new NotificationCompat.Action(
                        R.drawable.ic_stop_white_24dp, "Stop",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP));

                // The notification is posted only from a callback, so nothing is shown until Glide
                // reports success or failure.
                GlideMi.getInstance().loadBitmap(getApplicationContext(),
                        PlayerState.playlist.get(PlayerState.currentIndex).getPhoto(), 0,
                        new GlideMi.BitmapCallback() {
                            @Override
                            public void onBitmapFailed(Bitmap errorBitmap) {

                                try {
                                    // On failure, the bundled image stands in for the cover, and
                                    // the notification is still posted.
                                    showMediaNotification(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                            R.drawable.music_player));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {

                                try {
                                    showMediaNotification(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


            } else {


                String contentTitle = PlayerState.playlist.get(PlayerState.currentIndex).getSong();

                String album = PlayerState.playlist.get(PlayerState.currentIndex).getArtist();

                RemoteViews contentView = new RemoteViews(getApplicationContext()
                        .getPackageName(), R.layout.notification_lock);
                RemoteViews largeView = new RemoteViews(getApplicationContext()
                        .getPackageName(), R.layout.big_notification);

                NotificationCompat.Builder mBuilder;

                // The builder sets only the icon and title. The visible content comes from the
                // RemoteViews assigned after build.
                mBuilder = new NotificationCompat.Builder(
                        getApplicationContext(), NotificationChannels.MusicPlayer.name())
                        .setSmallIcon(R.drawable.ic_action_play)
                        .setContentTitle(contentTitle);
                Notification notification = mBuilder.build();

                // Both layouts get the same click broadcasts, because either one can be shown.
                setListeners(contentView);
                setListeners(largeView);


                notification.contentView = contentView;
                // bigContentView needs API 16, so older versions get only the compact layout.
                if (bigNotificationSupported) {
                    notification.bigContentView = largeView;
                }

                // The cover goes into both views, and the notification is posted again with it.
                smallNotificationTarget = new GlideMi.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        contentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                        largeView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
                    }

                    @Override
                    public void onBitmapFailed(Bitmap bitmap) {
                    }
                };
                GlideMi.getInstance().loadBitmap(getApplicationContext(),
                        PlayerState.playlist.get(PlayerState.currentIndex).getPhoto(), 0, smallNotificationTarget);

                // Exactly one of the play and pause buttons is visible in each layout, matching
                // PlayerState.paused.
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
                // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;

                // Posted first without a cover. The cover callback reposts the same notification
                // under the same id once the image arrives.
                startForeground(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void playCurrentSong() {

        try {
            player.setPlayWhenReady(false);
            // setMediaSource below is called with resetPosition false, so this seek is what makes
            // the new song start from 0.
            player.seekTo(0);
            PlayerState.seekPosition = 0;

            if (remoteControlSupported) {
                updateMetadata(PlayerState.playlist.get(PlayerState.currentIndex));
                // The client reports playing before prepare starts loading.
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }

            Uri[] uris = new Uri[1];
            String[] extensions = new String[1];
            uris[0] = Uri.parse(PlayerState.playlist.get(PlayerState.currentIndex).getLink());
            extensions[0] = null;

            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
            }
            // An unsupported type makes buildMediaSource throw IllegalStateException. That lands
            // in the catch below, and the song does not start.
            player.setMediaSource(mediaSources[0], false);
            player.prepare();

            player.setPlayWhenReady(true);

            songPrepared = true;

            MusicPlayer2Activity.refreshLikeState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points each button in the layout at a broadcast with its own action string. All six use
     * request code 0 but stay distinct PendingIntents, because their actions differ.
     * FLAG_UPDATE_CURRENT keeps a single PendingIntent per action.
     */
    public void setListeners(RemoteViews contentView) {
        try {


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

    /**
     * true wires in the shared bandwidth meter and false passes none. Config builds the actual
     * factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {


        return new Config().buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null,
                getApplicationContext(), "");

    }


    private MediaSource buildMediaSource(Uri uri, String extension) {
        // An explicit extension takes precedence over the URI's last path segment when the type is
        // inferred.
        int type = Util.inferContentType(!TextUtils.isEmpty(extension) ? "." + extension
                : uri.getLastPathSegment());

        switch (type) {

            // DASH and SmoothStreaming pass a factory built without the bandwidth meter as the first source.
            // The shared metered dataSourceFactory goes to the inner factory.
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));

            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            // SmoothStreaming is wired the same way as DASH: unmetered manifest loading and
            // metered chunk loading.
            case C.TYPE_SS:


                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));

            case C.TYPE_OTHER:
                // Used for plain files such as MP3, with the default set of container extractors.
                return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Returns the first swatch Palette finds, in this effective order: light vibrant, muted, dark
     * vibrant, vibrant, dark muted, then bgColor. A swatch value of 0 means absent, so only a
     * fully transparent color counts as missing, and opaque black is kept. For example, a cover
     * with only muted and vibrant swatches gets the muted one.
     */
    public int extractPrimaryColor(Bitmap bmp, int bgColor) {
        try {

            Palette palette = Palette.from(bmp).generate();
            int vibrantColor = palette.getVibrantColor(0);
            int vibrantLightColor = palette.getLightVibrantColor(0);
            int vibrantDarkColor = palette.getDarkVibrantColor(0);
            int lightVibrantColor = palette.getLightVibrantColor(0);
            int mutedColor = palette.getMutedColor(0);
            int mutedDarkColor = palette.getDarkMutedColor(0);
            int mutedLightColor = palette.getLightMutedColor(0);

            int primaryColor;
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

            // The chosen color is also sent to PlayerState.colorHandler. If that Handler is null,
            // the exception skips the return, and the notification falls back to bgColor even when
            // Palette found a swatch.
            Handler colorHandler = PlayerState.colorHandler;

            Message colorMsg = colorHandler.obtainMessage(0, primaryColor);
            colorHandler.sendMessage(colorMsg);

            PlayerState.primaryColor = primaryColor;

            return primaryColor;
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The fallback is stored in PlayerState as well, so PlayerState.primaryColor matches what
        // the notification shows.
        PlayerState.primaryColor = bgColor;
        return bgColor;
    }

    /**
     * Runs on the Timer thread and only posts an empty message. All player reads happen in
     * progressHandler on the main thread.
     */
    private class ProgressTask extends TimerTask {

        @Override
        public void run() {
            try {
                progressHandler.sendEmptyMessage(0);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
