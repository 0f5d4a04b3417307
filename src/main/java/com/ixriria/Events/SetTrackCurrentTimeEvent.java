package com.ixriria.Events;

/**
 * Carries the current time text to display.
 */
public class SetTrackCurrentTimeEvent {
    private String currentTime;
    public SetTrackCurrentTimeEvent(String currentTime){
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
