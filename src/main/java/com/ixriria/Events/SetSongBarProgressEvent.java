/*
 * Carries one int progress value, set at construction and read through getProgress.
 */
package com.ixriria.Events;

public class SetSongBarProgressEvent {
    int progress;
    public SetSongBarProgressEvent(int progress){
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
