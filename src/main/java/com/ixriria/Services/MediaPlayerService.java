/*
 * Keeps one MediaPlayer for the service's lifetime and sends every control path, whether EventBus
 * subscribers or notification intents arriving at onStartCommand, into playTrack, pauseMedia,
 * resumeMedia and the two skip methods. playTrack prepares the asset, writes the index to the
 * shared preferences and posts title and duration, then starts the once-a-second progress loop on
 * the main-thread handler. Only buildNotification sets status, and onStop clears it, so status
 * doubles as the flag for whether a prepared track exists. onCreate registers with EventBus and
 * the seek-bar receiver, and onDestroy undoes both.
 */
package com.ixriria.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixriria.Activties.MainActivity;
import com.ixriria.Data.PlaybackStatus;
import com.ixriria.Data.SongItem;
import com.ixriria.Events.OnCompleteEvent;
import com.ixriria.Events.OnNextClickServiceEvent;
import com.ixriria.Events.OnPauseClickActivityEvent;
import com.ixriria.Events.OnPauseClickServiceEvent;
import com.ixriria.Events.OnPlayClickServiceEvent;
import com.ixriria.Events.OnPreviousClickServiceEvent;
import com.ixriria.Events.OnResumeClickActivityEvent;
import com.ixriria.Events.OnResumeClickServiceEvent;
import com.ixriria.Events.OnStopEvent;
import com.ixriria.Events.SetSongBarProgressEvent;
import com.ixriria.Events.SetStopTrackingTouch;
import com.ixriria.Events.SetTrackCurrentTimeEvent;
import com.ixriria.Events.SetTrackDurationEvent;
import com.ixriria.Events.SetTrackTitleEvent;
import com.ixriria.R;
import com.ixriria.Utilities.AppUtilities;
import com.ixriria.Utilities.prefs.AppPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Plays the shipped songs at the index stored in AppPreferencesHelper. MainActivity drives it
 * through EventBus events, and it reports the track's title, duration, current time and progress
 * back the same way. Its notification's actions come back to onStartCommand.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * The notification's PendingIntents carry these actions, and onStartCommand compares against
     * them; any other action, or none, plays the stored index.
     */
    public static final String ACTION_PLAY = "com.ixriria.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.ixriria.ACTION_PAUSE";
    public static final String ACTION_PREVIOUS = "com.ixriria.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.ixriria.ACTION_NEXT";
    private static final String TAG = "MediaPlayerService";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 101;
    private static final long UPDATE_INTERVAL = 1000;

    private final IBinder iBinder = new LocalBinder();
    /**
     * Built with no looper argument, so it binds to the thread that constructs the service, which
     * is the main thread. The progress loop therefore runs on the same thread as the MAIN-mode
     * subscribers.
     */
    private final Handler handler = new Handler();
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private AppPreferencesHelper appPreferencesHelper;
    private ArrayList<SongItem> songs;
    /**
     * Index into songs of the track last handed to playTrack. The skip methods, onCompletion and
     * buildNotification read this field rather than the stored preference.
     */
    private int audioIndex;
    /**
     * Null until a track is prepared and again after OnStopEvent.
     */
    private PlaybackStatus status;

    /**
     * Posts the current time and the progress, and runs again a second later while playing.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // Example: position 4500 and duration 10000 post "00:04" and progress 45.
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            EventBus.getDefault().post(new SetTrackCurrentTimeEvent(formatTime(position)));
            // Without the duration guard, a player reporting no length would cause a division by
            // zero.
            EventBus.getDefault().post(new SetSongBarProgressEvent(duration > 0 ? position * 100 / duration : 0));
            // The loop reschedules only while playing, so after a pause or a completion it posts
            // one last update and stops by itself.
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    /**
     * The user started dragging the seek bar: the updates stop until SetStopTrackingTouch.
     */
    private final BroadcastReceiver startTrackingTouchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pending ticks are dropped so the bar does not jump while dragged;
            // onStopTrackingTouch restarts them.
            handler.removeCallbacks(updateProgress);
        }
    };

    /**
     * onBind returns this binder, so a client in the same process can call getService and hold the
     * service instance directly.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appPreferencesHelper = new AppPreferencesHelper(this);
        songs = AppUtilities.getSongs(this);
        mediaPlayer = new MediaPlayer();
        // Each track end routes through onCompletion, which applies the repeat and shuffle rules.
        mediaPlayer.setOnCompletionListener(this);
        // On Android 8 and later the channel must exist before startForeground posts on
        // CHANNEL_ID. IMPORTANCE_LOW shows the notification without a sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Must pair with the unregister in onDestroy so a destroyed service stops receiving
        // events.
        EventBus.getDefault().register(this);
        registerReceiver(startTrackingTouchReceiver, new IntentFilter(MainActivity.Broadcast_onStartTrackingTouch_AUDIO));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like one with no action, so it plays the stored index.
        String action = intent == null ? null : intent.getAction();
        // Play from the notification resumes rather than restarting, then tells the activity so
        // its controls match.
        if (ACTION_PLAY.equals(action)) {
            resumeMedia();
            EventBus.getDefault().post(new OnResumeClickActivityEvent());
        } else if (ACTION_PAUSE.equals(action)) {
            pauseMedia();
            EventBus.getDefault().post(new OnPauseClickActivityEvent());
        } else if (ACTION_NEXT.equals(action)) {
            // Next and previous post no activity event here; playTrack itself posts the new title
            // and duration.
            skipToNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            skipToPrevious();
        } else {
            // Any other start, including a plain start from the activity, prepares the stored
            // index from its beginning, even if that track is already playing.
            playTrack(appPreferencesHelper.loadAudioIndex());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before release, because updateProgress calls the player and a
        // released MediaPlayer may not be used.
        handler.removeCallbacks(updateProgress);
        mediaPlayer.release();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(startTrackingTouchReceiver);
    }

    /**
     * Repeat single plays the track again. Otherwise it goes on to the next track, unless repeat
     * is off, shuffle is off and this was the last track: then playback stops there.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        EventBus.getDefault().post(new OnCompleteEvent());
        // Example with three songs, repeat 0 and shuffle 0: at index 1 it goes on to index 2, and
        // at index 2 the check 2 < 2 fails, so it stops. Repeat 2 at index 2 wraps to 0 through
        // skipToNext.
        if (appPreferencesHelper.getRepeatMode() == 1) {
            playTrack(audioIndex);
        } else if (appPreferencesHelper.getRepeatMode() == 2 || appPreferencesHelper.getShuffleMode() == 1
                || audioIndex < songs.size() - 1) {
            skipToNext();
        } else {
            // Marking the finished player PAUSED lets resumeMedia call start on it, and start
            // restarts a completed MediaPlayer from its beginning.
            buildNotification(PlaybackStatus.PAUSED);
            EventBus.getDefault().post(new OnPauseClickActivityEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayClick(OnPlayClickServiceEvent event) {
        // Play prepares the stored index from the start, the same as a plain start command.
        playTrack(appPreferencesHelper.loadAudioIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseClick(OnPauseClickServiceEvent event) {
        pauseMedia();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeClick(OnResumeClickServiceEvent event) {
        resumeMedia();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextClick(OnNextClickServiceEvent event) {
        skipToNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviousClick(OnPreviousClickServiceEvent event) {
        skipToPrevious();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStop(OnStopEvent event) {
        handler.removeCallbacks(updateProgress);
        // Only a prepared player is stopped, because stop is not allowed on an idle MediaPlayer.
        // Clearing status makes a later resume prepare the track again.
        if (status != null) {
            mediaPlayer.stop();
            status = null;
        }
        // Passing true removes the notification as well.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Seeks to the seek bar's progress as a share of the duration, then updates again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopTrackingTouch(SetStopTrackingTouch event) {
        if (status != null) {
            // Example: progress 30 of a 10000 ms track seeks to 3000 ms.
            mediaPlayer.seekTo(event.getSeekBar().getProgress() * mediaPlayer.getDuration() / 100);
            // This also runs while paused. The loop then posts once without rescheduling, which
            // shows the new time.
            startUpdates();
        }
    }

    private void playTrack(int index) {
        audioIndex = index;
        // The index is stored before preparing, so it is kept even when the asset fails. It must
        // lie within songs, or get throws.
        appPreferencesHelper.storeAudioIndex(index);
        SongItem songItem = songs.get(index);
        try {
            AssetFileDescriptor descriptor = getAssets().openFd(songItem.getAssetPath());
            // reset returns the player to idle from any state, which setDataSource requires.
            mediaPlayer.reset();
            // An asset descriptor covers the whole APK; the start offset and length select this
            // song inside it.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // MediaPlayer allows the caller to close its descriptor once setDataSource returns.
            descriptor.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + songItem.getAssetPath(), e);
            // After a failure the player stays unprepared, status is unchanged and nothing is
            // posted.
            return;
        }
        mediaPlayer.start();
        EventBus.getDefault().post(new SetTrackTitleEvent(songItem.getTitle()));
        EventBus.getDefault().post(new SetTrackDurationEvent(formatTime(mediaPlayer.getDuration())));
        startUpdates();
        // buildNotification sets status to PLAYING, so this step comes last.
        buildNotification(PlaybackStatus.PLAYING);
    }

    private void pauseMedia() {
        // Pausing a player that is not playing does nothing, and status keeps its value.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(updateProgress);
            buildNotification(PlaybackStatus.PAUSED);
        }
    }

    /**
     * Resumes a paused track; after OnStopEvent it plays the stored index again.
     */
    private void resumeMedia() {
        // A PLAYING status falls through both branches unchanged.
        if (status == null) {
            playTrack(appPreferencesHelper.loadAudioIndex());
        } else if (status == PlaybackStatus.PAUSED) {
            mediaPlayer.start();
            startUpdates();
            buildNotification(PlaybackStatus.PLAYING);
        }
    }

    /**
     * The next track, after the last the first; with shuffle on a random one.
     */
    private void skipToNext() {
        // Example with three songs: index 2 goes to (2 + 1) % 3 = 0. Shuffle may pick the current
        // track again. The list must not be empty, since both % and nextInt fail on size 0.
        playTrack(appPreferencesHelper.getShuffleMode() == 1 ? random.nextInt(songs.size()) : (audioIndex + 1) % songs.size());
    }

    /**
     * The previous track, before the first the last.
     */
    private void skipToPrevious() {
        // Adding size keeps the left operand non-negative, because Java's % keeps the dividend's
        // sign. Example: index 0 of 3 gives (0 + 3 - 1) % 3 = 2.
        playTrack((audioIndex + songs.size() - 1) % songs.size());
    }

    private void startUpdates() {
        // Removing first keeps only one loop pending, so repeated calls do not stack loops that
        // tick faster.
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    /**
     * Shows the track's title with previous, play or pause, and next actions that come back to
     * onStartCommand.
     */
    private void buildNotification(PlaybackStatus playbackStatus) {
        // This is the only place status becomes non-null.
        status = playbackStatus;
        boolean playing = playbackStatus == PlaybackStatus.PLAYING;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(songs.get(audioIndex).getTitle())
                .setContentText(getString(R.string.app_name))
                .addAction(R.drawable.ic_prev, getString(R.string.previous), actionIntent(ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.ic_pause : R.drawable.ic_play,
                        getString(playing ? R.string.pause : R.string.play), actionIntent(playing ? ACTION_PAUSE : ACTION_PLAY))
                .addAction(R.drawable.ic_next, getString(R.string.next), actionIntent(ACTION_NEXT))
                .build();
        // Reusing NOTIFICATION_ID replaces the earlier notification and keeps the service in the
        // foreground while paused as well.
        startForeground(NOTIFICATION_ID, notification);
    }

    private PendingIntent actionIntent(String action) {
        // All three intents share request code 0 but differ in action, so Android keeps them as
        // separate PendingIntents.
        return PendingIntent.getService(this, 0, new Intent(this, MediaPlayerService.class).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static String formatTime(int millis) {
        // Example: 125000 ms gives 2 and 125 % 60 = 5, so "02:05". Minutes are not capped, so
        // 3900000 gives "65:00". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
