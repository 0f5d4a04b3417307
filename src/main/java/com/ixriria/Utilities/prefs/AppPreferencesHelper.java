/*
 * Wraps one private SharedPreferences file with typed getters and setters. Before any write, the
 * defaults are false for the two flags and 0 for repeat, shuffle and index. Writes use apply, so
 * they reach disk later but are visible at once to every reader in the process. Values are stored
 * as given; nothing limits a mode or index to its range.
 */
package com.ixriria.Utilities.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player state shared by MainActivity and MediaPlayerService. Repeat mode is 0 off, 1 single,
 * 2 all. Shuffle mode is 0 off and 1 on.
 */
public class AppPreferencesHelper {
    private static final String PREF_NAME = "player_prefs";
    private static final String KEY_BIND_SERVICE = "bind_service";
    private static final String KEY_PLAY_PAUSE = "play_pause";
    private static final String KEY_REPEAT_MODE = "repeat_mode";
    private static final String KEY_SHUFFLE_MODE = "shuffle_mode";
    private static final String KEY_AUDIO_INDEX = "audio_index";
    private final SharedPreferences preferences;

    public AppPreferencesHelper(Context context) {
        // Android returns the same SharedPreferences object for the same name within a process, so
        // the activity's and the service's helpers see each other's writes.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveBindService(boolean bound) {
        preferences.edit().putBoolean(KEY_BIND_SERVICE, bound).apply();
    }

    public boolean getBindService() {
        return preferences.getBoolean(KEY_BIND_SERVICE, false);
    }

    public void savePlayPauseFlag(boolean playing) {
        preferences.edit().putBoolean(KEY_PLAY_PAUSE, playing).apply();
    }

    public boolean getPlayPauseFlag() {
        return preferences.getBoolean(KEY_PLAY_PAUSE, false);
    }

    public void saveRepeatMode(int mode) {
        preferences.edit().putInt(KEY_REPEAT_MODE, mode).apply();
    }

    public int getRepeatMode() {
        return preferences.getInt(KEY_REPEAT_MODE, 0);
    }

    public void saveShuffleMode(int mode) {
        preferences.edit().putInt(KEY_SHUFFLE_MODE, mode).apply();
    }

    public int getShuffleMode() {
        return preferences.getInt(KEY_SHUFFLE_MODE, 0);
    }

    public void storeAudioIndex(int index) {
        preferences.edit().putInt(KEY_AUDIO_INDEX, index).apply();
    }

    public int loadAudioIndex() {
        // The default of 0 means the first song in name order.
        return preferences.getInt(KEY_AUDIO_INDEX, 0);
    }
}
