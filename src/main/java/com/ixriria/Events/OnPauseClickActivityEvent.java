/*
 * Empty event class; only its type matters to whoever receives it.
 */
package com.ixriria.Events;

public class OnPauseClickActivityEvent {
    public OnPauseClickActivityEvent(){

    }
}
