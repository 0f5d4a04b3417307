/*
 * Empty event class with no payload; the type itself is the signal.
 */
package com.ixriria.Events;

public class OnPauseClickServiceEvent {
    public OnPauseClickServiceEvent(){

    }
}
