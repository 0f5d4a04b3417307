/*
 * Two playback states, playing and paused, with no other values.
 */
package com.ixriria.Data;

public enum PlaybackStatus {
    PLAYING,
    PAUSED
}
