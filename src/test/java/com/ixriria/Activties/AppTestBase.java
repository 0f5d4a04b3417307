/*
 * Shared Robolectric harness for the activity tests. Each test launches the activity the manifest
 * names as launcher. Tests that play build a real MediaPlayerService whose binder Robolectric
 * hands to bindService for that component. Service starts the app requests are captured by the
 * shadow application and replayed through deliver, so the real onStartCommand runs. Work posted to
 * the main looper runs only when idle or idleFor drains it, and every helper that acts calls idle
 * itself.
 */
package com.ixriria.Activties;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixriria.R;
import com.ixriria.Services.MediaPlayerService;
import com.ixriria.Utilities.prefs.AppPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Starts the app as Android does: MainActivity from the manifest's launcher entry, and, where a
 * test plays, MediaPlayerService handed to bindService and started with the intent that
 * MainActivity sent. Every song lasts ten seconds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int DURATION = 10_000;
    final Application app = RuntimeEnvironment.getApplication();
    final AppPreferencesHelper prefs = new AppPreferencesHelper(app);
    ActivityController<MainActivity> activityController;
    MainActivity activity;
    ServiceController<MediaPlayerService> serviceController;
    MediaPlayerService service;

    @Before
    public void setUpMedia() {
        // Every data source gets the same ten-second length and no preparation delay, so prepare
        // returns at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    /**
     * Closes what a test left open, so that nothing stays registered with EventBus.
     */
    @After
    public void close() {
        if (activityController != null) {
            // The activity's full teardown runs first. Destroying the service then unregisters it
            // from EventBus and removes its receiver.
            activityController.pause().stop().destroy();
        }
        if (serviceController != null) {
            serviceController.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    MainActivity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, and the cast assumes it is
        // MainActivity. setup runs the activity through create, start and resume.
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        activityController = Robolectric.buildActivity(launcher, intent).setup();
        activity = activityController.get();
        idle();
        return activity;
    }

    /**
     * Creates the service, hands its binder to bindService and launches the app.
     */
    void launchWithService() throws ClassNotFoundException {
        // Only onCreate runs here; onStartCommand waits for deliver.
        serviceController = Robolectric.buildService(MediaPlayerService.class).create();
        service = serviceController.get();
        // This must happen before launch, so a bindService made during activity start receives
        // this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
        launch();
    }

    /**
     * Delivers an intent that the app started the service with, as Android does.
     */
    void deliver(Intent intent) {
        assertEquals(MediaPlayerService.class.getName(), intent.getComponent().getClassName());
        // This calls onStartCommand with flags 0 and start id 1.
        serviceController.withIntent(intent).startCommand(0, 1);
        idle();
    }

    void playRow(int row) throws ClassNotFoundException {
        launchWithService();
        tapRow(row);
        // Takes the next intent the app passed to startService, so the row tap must have started
        // the service.
        deliver(shadowOf(app).getNextStartedService());
    }

    void tapRow(int row) {
        row(row).itemView.performClick();
        idle();
    }

    RecyclerView.ViewHolder row(int row) {
        RecyclerView list = activity.findViewById(R.id.audio_recycler_view);
        // Returns null for a row that is not laid out; the tests use rows 0 to 2.
        return list.findViewHolderForAdapterPosition(row);
    }

    void rowMenu(int row, int itemId) {
        row(row).itemView.findViewById(R.id.more).performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu's own item, skipping the popup's views.
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(itemId));
        idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean playing() {
        // Reads the service's private player by the field name mediaPlayer.
        return ReflectionHelpers.<MediaPlayer>getField(service, "mediaPlayer").isPlaying();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(int millis) {
        // Advances the clock, so delayed posts such as the one-second progress ticks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
