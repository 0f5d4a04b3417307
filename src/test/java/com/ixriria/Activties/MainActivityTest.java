/*
 * Checks MainActivity against the three bundled songs and the stored preferences. Modes are saved
 * before launch, so the screen must read them at start. Mode changes from the indicators or the
 * options menu must write the same values back. The test instance also subscribes to the service's
 * pause and resume events with priority 1, so it can log each one together with whether the player
 * was playing when it arrived.
 */
package com.ixriria.Activties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixriria.Events.OnPauseClickServiceEvent;
import com.ixriria.Events.OnResumeClickServiceEvent;
import com.ixriria.R;
import com.ixriria.Utilities.MyApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen: start, modes, share, track info and the interstitial.
 */
public class MainActivityTest extends AppTestBase {
    /**
     * Entries read "pause" or "resume" followed by the player's playing state when the event
     * arrived.
     */
    private final List<String> adPauses = new ArrayList<>();

    private int imageOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String sharedText() {
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void startsFromLauncherWithSongsAndStoredModes() throws Exception {
        // Stored before launch, so the first screen must read them.
        prefs.saveShuffleMode(1);
        prefs.saveRepeatMode(1);
        launch();
        assertTrue(app instanceof MyApp);
        assertEquals(app.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.audio_recycler_view);
        // The assets hold three songs; getSongs orders them by name, which gives Dawn, Night,
        // Noon.
        assertEquals(3, list.getAdapter().getItemCount());
        String[] titles = {"Dawn", "Night", "Noon"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(i).itemView.findViewById(R.id.song_title)).getText().toString());
        }
        assertEquals(R.drawable.ic_indicator_shuffle_on, imageOf(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_one, imageOf(R.id.indicator_repeat));
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void unknownRepeatModeShowsOff() throws Exception {
        // A value outside 0 to 2 must show the off icon, not fail.
        prefs.saveRepeatMode(7);
        launch();
        assertEquals(R.drawable.ic_indicator_repeat_off, imageOf(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_off, imageOf(R.id.indicator_shuffle));
    }

    @Test
    public void indicatorTapsSetModesAndShuffleSetsRepeatAll() throws Exception {
        launch();
        // Turning shuffle on also sets repeat to 2 (all).
        click(R.id.indicator_shuffle);
        assertEquals(1, prefs.getShuffleMode());
        assertEquals(2, prefs.getRepeatMode());
        assertEquals(R.drawable.ic_indicator_repeat_all, imageOf(R.id.indicator_repeat));
        assertEquals(app.getString(R.string.shuffle_on), ShadowToast.getTextOfLatestToast());
        // Repeat starts at 2 after the shuffle tap, so the taps cycle 2 to 0, then 1, then 2.
        int[] icons = {R.drawable.ic_indicator_repeat_off, R.drawable.ic_indicator_repeat_one, R.drawable.ic_indicator_repeat_all};
        for (int i = 0; i < icons.length; i++) {
            click(R.id.indicator_repeat);
            assertEquals(i, prefs.getRepeatMode());
            assertEquals(icons[i], imageOf(R.id.indicator_repeat));
        }
        click(R.id.indicator_shuffle);
        assertEquals(0, prefs.getShuffleMode());
        assertEquals(R.drawable.ic_indicator_shuffle_off, imageOf(R.id.indicator_shuffle));
    }

    @Test
    public void menuSetsModesChecksThemAndANewScreenShowsThem() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.shuffle_mode_on);
        assertEquals(app.getString(R.string.shuffle_on), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.repeat_mode_single);
        assertEquals(app.getString(R.string.repeat_mode_single), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getShuffleMode());
        assertEquals(1, prefs.getRepeatMode());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Called directly so the menu items' checked states reflect the stored modes.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked());
        assertTrue(menu.findItem(R.id.repeat_mode_single).isChecked());
        assertFalse(menu.findItem(R.id.repeat_mode_all).isChecked());

        // A fresh activity after destroy proves the modes come from preferences, not from the old
        // instance.
        activityController.pause().stop().destroy();
        launch();
        assertEquals(R.drawable.ic_indicator_shuffle_on, imageOf(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_one, imageOf(R.id.indicator_repeat));
    }

    @Test
    public void shareSendsAppNameFromMenuAndSongTitleFromRow() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.share);
        // The options menu shares the app name and a row's menu shares that song's title, both
        // through the same listening_to string.
        assertEquals(app.getString(R.string.listening_to, app.getString(R.string.app_name)), sharedText());
        rowMenu(1, R.id.share_song);
        assertEquals(app.getString(R.string.listening_to, "Night"), sharedText());
    }

    @Test
    public void trackInfoShowsTheTitle() throws Exception {
        launch();
        // Row 2 is Noon in name order.
        rowMenu(2, R.id.track_info);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Noon", dialog.getContentView().getText().toString());
    }

    /**
     * Named like lifecycle methods but only EventBus subscribers; they log the player's state as
     * each event arrives.
     */
    @Subscribe(priority = 1)
    public void onPause(OnPauseClickServiceEvent event) {
        adPauses.add("pause " + playing());
    }

    @Subscribe(priority = 1)
    public void onResume(OnResumeClickServiceEvent event) {
        adPauses.add("resume " + playing());
    }

    /**
     * The blank ad loads on the first row tap and then on every eighth counted action: it pauses
     * the playing service while it shows and resumes it when it closes. The events are recorded
     * before the service handles them.
     */
    @Test
    public void interstitialPausesAndResumesOnFirstAndEveryEighthAction() throws Exception {
        // Registered before launch so the ad shown on the first tap is logged; unregistered at the
        // end.
        EventBus.getDefault().register(this);
        launchWithService();
        // No idle after this click; deliver idles once the service has started.
        row(0).itemView.performClick();
        deliver(shadowOf(app).getNextStartedService());
        // Trace: the ad pauses while the track plays (true), and the resume arrives before the
        // service has resumed (false). The service then plays again.
        assertEquals("[pause true, resume false]", adPauses.toString());
        assertTrue(playing());
        adPauses.clear();
        // The next seven actions, the second to the eighth, show no ad; the ninth, below, does.
        for (int i = 0; i < 7; i++) {
            click(R.id.next);
        }
        assertTrue(adPauses.isEmpty());
        click(R.id.next);
        assertEquals("[pause true, resume false]", adPauses.toString());
        assertTrue(playing());
        adPauses.clear();
        for (int i = 0; i < 7; i++) {
            click(R.id.next);
        }
        // The pause click is the seventeenth action, so it both pauses and triggers the ad. Only
        // the first pause finds the player playing, and no resume follows, so the track stays
        // paused.
        click(R.id.pause);
        assertEquals("[pause true, pause false]", adPauses.toString());
        assertFalse(playing());
        EventBus.getDefault().unregister(this);
    }
}
