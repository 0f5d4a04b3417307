package com.ixriria.Events;

/**
 * The field is named title but holds the current time text.
 */
public class SetTrackCurrentTimeEvent {
    private String title;
    public SetTrackCurrentTimeEvent(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
