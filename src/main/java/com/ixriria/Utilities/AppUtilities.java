/*
 * Lists the songs bundled in the APK's assets and copies a chosen one out to shared storage. A
 * copy can also be registered with MediaStore and made the default ringtone, notification or alarm
 * sound. The three setDefault methods differ only in the directory, the MediaStore flag column and
 * the RingtoneManager type they pass to setDefaultSound. Every copy streams through copy, and
 * IOExceptions are logged rather than thrown, so callers get no sign that a copy failed.
 */
package com.ixriria.Utilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ixriria.Data.SongItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The songs shipped in the assets' songs folder, and the copies of them that the row actions make
 * in public storage.
 */
public class AppUtilities {
    private static final String TAG = "AppUtilities";
    private static final String SONGS_FOLDER = "songs";

    /**
     * One item per file of the songs folder, in name order, titled by the file name without its
     * extension.
     */
    public static ArrayList<SongItem> getSongs(Context context) {
        ArrayList<SongItem> songs = new ArrayList<>();
        try {
            // Names are relative to the folder; sorting gives the list, and so every stored index,
            // a stable order.
            String[] names = context.getAssets().list(SONGS_FOLDER);
            Arrays.sort(names);
            for (String name : names) {
                int dot = name.lastIndexOf('.');
                // Example: "Dawn.mp3" becomes title "Dawn" with path "songs/Dawn.mp3". Because the
                // dot must lie past position 0, a name like ".x" keeps its full text as the title.
                songs.add(new SongItem(dot > 0 ? name.substring(0, dot) : name, SONGS_FOLDER + "/" + name));
            }
        } catch (IOException e) {
            // The exception can only come from list, so the method then returns an empty list.
            Log.e(TAG, "Cannot list the songs", e);
        }
        return songs;
    }

    public static void setDefaultRingtone(Context context, SongItem songItem) {
        setDefaultSound(context, songItem, Environment.DIRECTORY_RINGTONES,
                MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
    }

    public static void setDefaultNotice(Context context, SongItem songItem) {
        setDefaultSound(context, songItem, Environment.DIRECTORY_NOTIFICATIONS,
                MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
    }

    public static void setDefaultAlarm(Context context, SongItem songItem) {
        setDefaultSound(context, songItem, Environment.DIRECTORY_ALARMS,
                MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
    }

    /**
     * Copies the song to public Music storage.
     */
    public static void copyFromAssets(Context context, SongItem songItem) {
        try {
            copyToPublicDirectory(context, songItem, Environment.DIRECTORY_MUSIC);
        } catch (IOException e) {
            Log.e(TAG, "Cannot copy " + songItem.getAssetPath(), e);
        }
    }

    /**
     * Copies the song to the public folder of the sound type, enters it in MediaStore as that
     * type and makes it the type's default. From Android 10 on, MediaStore places the file itself.
     */
    private static void setDefaultSound(Context context, SongItem songItem, String directoryType,
                                        String typeColumn, int ringtoneType) {
        // The file keeps the asset's own name, the last segment of its path.
        String name = new File(songItem.getAssetPath()).getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, songItem.getTitle());
        // The type is guessed from the extension, and the guess is null for an extension the JDK
        // does not know.
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        values.put(typeColumn, true);
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri;
            // From Android 10 the row is inserted first and MediaStore chooses the file from
            // RELATIVE_PATH; the song is then written through the returned Uri. Before that, the
            // file is written first and the row points to it through DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directoryType);
                uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                copy(context, songItem, resolver.openOutputStream(uri));
            } else {
                File file = copyToPublicDirectory(context, songItem, directoryType);
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
            // This writes the system's default for the given type to the new entry.
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);
        } catch (IOException e) {
            Log.e(TAG, "Cannot copy " + songItem.getAssetPath(), e);
        }
    }

    private static File copyToPublicDirectory(Context context, SongItem songItem, String directoryType)
            throws IOException {
        File directory = Environment.getExternalStoragePublicDirectory(directoryType);
        // The result is ignored; it is also false when the folder already exists.
        directory.mkdirs();
        // A file with the same name is overwritten, because FileOutputStream truncates it.
        File file = new File(directory, new File(songItem.getAssetPath()).getName());
        copy(context, songItem, new FileOutputStream(file));
        return file;
    }

    private static void copy(Context context, SongItem songItem, OutputStream destination) throws IOException {
        // Both streams are closed when the loop ends or throws.
        try (InputStream in = context.getAssets().open(songItem.getAssetPath());
             OutputStream out = destination) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes just read are written, because the last chunk is usually shorter
                // than the buffer.
                out.write(buffer, 0, read);
            }
        }
    }
}
