/*
 * Carries one title string, fixed at construction and read through getTitle.
 */
package com.ixriria.Events;

public class SetTrackTitleEvent {
    private String title;
    public SetTrackTitleEvent(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
