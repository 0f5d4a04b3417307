/*
 * Covers the row actions that copy a song out of the app: setting it as ringtone, notification
 * sound or alarm, the two permission paths that block this, and downloading it to the public music
 * folder. Success is checked by comparing the written file byte for byte with the bundled asset
 * under songs/, and, for the sound settings, by following the system setting to the media store
 * row it names.
 */
package com.ixriria.Activties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.ixriria.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The row actions that copy a song out of the app: ringtone, notification, alarm and download.
 */
public class SongFilesTest extends AppTestBase {

    private void allowWriteSettings(boolean allowed) {
        // Sets the write-settings app op for this uid and package. MODE_ERRORED makes the app
        // treat that permission as not granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open("songs/" + name)) {
            // The array is sized from available(), and the read count must match it. A short read
            // then fails here instead of comparing part of the file.
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }

    @Test
    public void rowMenuSetsRingtoneNotificationAndAlarm() throws Exception {
        allowWriteSettings(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        // These are parallel arrays indexed by i, one entry per row. For example, row 1 is set as
        // the notification sound, and Night.wav must land in the Notifications folder with
        // IS_NOTIFICATION set.
        int[] items = {R.id.set_ringtone, R.id.set_notification, R.id.set_alarm};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] columns = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        String[] folders = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
        int[] toasts = {R.string.ringtone_successfully, R.string.notification_set_successfully, R.string.alarm_set_successfully};
        String[] files = {"Dawn.wav", "Night.wav", "Noon.wav"};
        for (int i = 0; i < items.length; i++) {
            rowMenu(i, items[i]);
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // The setting holds a content URI. Querying it gives the file path in column 0 and the
            // row's flag in column 1, which must be 1.
            Uri defaultUri = Uri.parse(Settings.System.getString(app.getContentResolver(), settings[i]));
            try (Cursor row = app.getContentResolver().query(defaultUri,
                    new String[]{MediaStore.MediaColumns.DATA, columns[i]}, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals(1, row.getInt(1));
                File file = new File(row.getString(0));
                assertEquals(folders[i], file.getParentFile().getName());
                assertArrayEquals(asset(files[i]), Files.readAllBytes(file.toPath()));
            }
        }
    }

    @Test
    public void refusedPhonePermissionSetsNothing() throws Exception {
        allowWriteSettings(true);
        launch();
        rowMenu(0, R.id.set_ringtone);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Answering the READ_PHONE_STATE request with a denial must show the refusal toast and
        // leave RINGTONE unset, so it reads as null.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You don't have permission to set ring tone", ShadowToast.getTextOfLatestToast());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenOpens() throws Exception {
        allowWriteSettings(false);
        launch();
        rowMenu(0, R.id.set_alarm);
        // Without the write-settings op, the app must open the system screen for this package
        // instead of writing ALARM_ALERT.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
    }

    @Test
    public void downloadCopiesTheSongToPublicStorage() throws Exception {
        // Runs AsyncTask work on the calling thread, so the copy has finished once idle() has run
        // the main-looper callbacks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        row(1).itemView.findViewById(R.id.download).performClick();
        idle();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Night.wav");
        assertArrayEquals(asset("Night.wav"), Files.readAllBytes(file.toPath()));
        // The progress dialog must be dismissed, and the success toast must be shown as this exact
        // literal text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("تم تحميل ملف بنجاح", ShadowToast.getTextOfLatestToast());
    }
}
