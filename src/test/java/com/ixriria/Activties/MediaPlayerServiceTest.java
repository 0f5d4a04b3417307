/*
 * Drives playback through the activity's list rows, buttons, seek bar and stop menu, and through
 * the service's foreground notification actions. After each step it checks the player state, the
 * saved track index, the title and time labels, the notification title and which of play or pause
 * is visible. Virtual time is moved with idleFor, so track completion, the repeat and shuffle
 * rules and the progress clock can all be observed. Tests that count completions register this
 * object on the default EventBus and unregister it at their end.
 */
package com.ixriria.Activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.SeekBar;

import com.ixriria.Events.OnCompleteEvent;
import com.ixriria.R;
import com.ixriria.Utilities.MyApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Playback through MainActivity with MediaPlayerService as the app joins them.
 */
public class MediaPlayerServiceTest extends AppTestBase {
    /**
     * Titles in track-index order: assertPlaying expects track i to show TITLES.get(i), and the
     * shuffle tests map a shown title back to its index with indexOf.
     */
    private static final List<String> TITLES = Arrays.asList("Dawn", "Night", "Noon");
    /**
     * Incremented by onComplete, so it only counts while this test object is registered on the
     * EventBus.
     */
    private int completions;

    private void assertPlaying(int index) {
        assertTrue(playing());
        assertEquals(index, prefs.loadAudioIndex());
        assertEquals(TITLES.get(index), text(R.id.track_title));
        assertEquals(TITLES.get(index), notification().extras.getString(Notification.EXTRA_TITLE));
        // The two buttons swap: while playing, play is GONE and pause VISIBLE, and assertPaused
        // expects the reverse.
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
    }

    private void assertPaused() {
        assertFalse(playing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pause).getVisibility());
    }

    /**
     * The clock moves a few milliseconds with each frame, so the last update may fall a little
     * after the whole second.
     */
    private void assertProgress(int atLeast) {
        int progress = ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress();
        // The window is five wide. After three seconds of a ten-second track the bar reads 3000 /
        // 10000 * 100 = 30, so any value from 30 to 34 passes.
        assertTrue(progress + " from " + atLeast, progress >= atLeast && progress < atLeast + 5);
    }

    private Notification notification() {
        return shadowOf(service).getLastForegroundNotification();
    }

    private void tapNotification(int action) {
        // Fires notification action number action by delivering the intent saved in its
        // PendingIntent. The tests use 0 for previous, 1 for the play and pause toggle and 2 for
        // next.
        deliver(shadowOf(notification().actions[action].actionIntent).getSavedIntent());
    }

    /**
     * Called by EventBus only while this object is registered.
     */
    @Subscribe
    public void onComplete(OnCompleteEvent event) {
        completions++;
    }

    @Test
    public void rowTapPlaysThatSongAndReportsTimesAndProgress() throws Exception {
        playRow(1);
        assertPlaying(1);
        // A ten-second track shows 00:10. After idleFor(3500) the current time reads 00:03, not
        // 00:04.
        assertEquals("00:10", text(R.id.time_total));
        idleFor(3500);
        assertEquals("00:03", text(R.id.time_current));
        assertProgress(30);

        tapRow(2);
        assertPlaying(2);
        // Switching rows restarts the clock at zero.
        assertEquals("00:00", text(R.id.time_current));
    }

    @Test
    public void playStartsTrackZeroUnboundThenPauseAndPlayResume() throws Exception {
        // Index 2 is stored first, yet track 0 plays. Play pressed with no service bound starts
        // from the first track.
        prefs.storeAudioIndex(2);
        launchWithService();
        click(R.id.play);
        // Robolectric only records started services, so the start intent is delivered by hand.
        deliver(shadowOf(app).getNextStartedService());
        assertPlaying(0);
        // The first counted action shows the interstitial: a row tap uses it up.
        tapRow(1);
        // 2.5 s of play and then a 2 s pause. Resuming shows 00:02, so the time spent paused is
        // not counted.
        idleFor(2500);
        click(R.id.pause);
        assertPaused();
        idleFor(2000);
        click(R.id.play);
        assertPlaying(1);
        assertEquals("00:02", text(R.id.time_current));
    }

    @Test
    public void nextAndPreviousWrapAndShuffleNextIsRandom() throws Exception {
        playRow(2);
        // Next wraps from track 2 to 0, and previous wraps from 0 back to 2.
        click(R.id.next);
        assertPlaying(0);
        click(R.id.prev);
        assertPlaying(2);
        click(R.id.prev);
        assertPlaying(1);
        prefs.saveShuffleMode(1);
        // The shuffle pick is random, so the loop only checks that the shown title and the stored
        // index agree.
        for (int i = 0; i < 5; i++) {
            click(R.id.next);
            assertPlaying(TITLES.indexOf(text(R.id.track_title)));
        }
    }

    @Test
    public void repeatSingleReplaysTheTrack() throws Exception {
        EventBus.getDefault().register(this);
        prefs.saveRepeatMode(1);
        playRow(2);
        // Idling one track length lets the track finish once. In repeat mode 1 the same track 2
        // keeps playing, and one completion event is posted.
        idleFor(DURATION);
        assertPlaying(2);
        assertEquals(1, completions);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void repeatAllWrapsAfterTheLastTrack() throws Exception {
        prefs.saveRepeatMode(2);
        playRow(2);
        idleFor(DURATION);
        // Repeat mode 2 goes from the last track, 2, back to 0.
        assertPlaying(0);
    }

    @Test
    public void repeatOffGoesOnAndStopsAfterTheLastTrack() throws Exception {
        EventBus.getDefault().register(this);
        playRow(1);
        idleFor(DURATION);
        // With no repeat mode saved, track 1 goes on to 2. Track 2 then ends with playback paused
        // and index 2 kept, after two completion events.
        assertPlaying(2);
        idleFor(DURATION);
        assertPaused();
        assertEquals(2, prefs.loadAudioIndex());
        assertEquals(2, completions);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void shuffleGoesOnAfterTheLastTrack() throws Exception {
        prefs.saveShuffleMode(1);
        playRow(2);
        idleFor(DURATION);
        assertPlaying(TITLES.indexOf(text(R.id.track_title)));
    }

    @Test
    public void seekStopsUpdatesWhileDraggingAndLandsAtTheShare() throws Exception {
        playRow(0);
        idleFor(2500);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        activity.onStartTrackingTouch(seekBar);
        // While the touch is held, the time label stays at 00:02 even after 2 more seconds pass.
        idle();
        idleFor(2000);
        assertEquals("00:02", text(R.id.time_current));
        // Releasing at 50 of 100 seeks to half of the ten seconds, 00:05. After 1.5 s more it
        // reads 00:06 and progress reads 60.
        seekBar.setProgress(50);
        activity.onStopTrackingTouch(seekBar);
        idle();
        assertEquals("00:05", text(R.id.time_current));
        idleFor(1500);
        assertEquals("00:06", text(R.id.time_current));
        assertProgress(60);
    }

    @Test
    public void stopEndsPlaybackNotificationAndService() throws Exception {
        playRow(0);
        shadowOf(activity).clickMenuItem(R.id.stop);
        idle();
        assertPaused();
        // Stop must drop the foreground notification, stop the service and blank the title and
        // both time labels.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("", text(R.id.track_title));
        assertEquals("00:00", text(R.id.time_current));
        assertEquals("00:00", text(R.id.time_total));
    }

    @Test
    public void notificationActionsControlPlaybackAndFlipTheButtons() throws Exception {
        playRow(0);
        // Action 1 pauses and then resumes, action 2 moves from track 0 to 1, and action 0 moves
        // back to 0.
        tapNotification(1);
        assertPaused();
        tapNotification(1);
        assertPlaying(0);
        tapNotification(2);
        assertPlaying(1);
        tapNotification(0);
        assertPlaying(0);
    }

    @Test
    public void recreationKeepsBindStateAndClosingWhilePausedStopsTheService() throws Exception {
        playRow(1);
        assertTrue(MyApp.isActivityVisible());
        // After recreation the new activity instance must be re-fetched, and it must still be
        // bound.
        activityController.recreate();
        activity = activityController.get();
        idle();
        assertTrue(activity.serviceBound);
        click(R.id.pause);
        click(R.id.play);
        assertTrue(playing());
        assertEquals(1, prefs.loadAudioIndex());
        // Pausing through the notification, then stopping and destroying the activity, must make
        // the service stop itself.
        tapNotification(1);
        activityController.pause();
        assertFalse(MyApp.isActivityVisible());
        activityController.stop().destroy();
        activityController = null;
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
