/*
 * Empty event class with no payload; its type alone is the signal.
 */
package com.ixriria.Events;

public class SetStartTrackingTouch {
    public SetStartTrackingTouch() {
    }
}
