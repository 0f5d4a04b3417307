package com.ixriria.Events;

/**
 * Carries the track duration text to display.
 */
public class SetTrackDurationEvent {

    private String duration;
    public SetTrackDurationEvent(String duration){
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}
