package com.ixriria.Events;

/**
 * The field is named title but holds the track duration text.
 */
public class SetTrackDurationEvent {

    private String title;
    public SetTrackDurationEvent(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
