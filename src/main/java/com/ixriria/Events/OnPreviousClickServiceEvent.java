/*
 * Empty event class; no data travels with it, only its type.
 */
package com.ixriria.Events;

public class OnPreviousClickServiceEvent {
    public OnPreviousClickServiceEvent(){

    }
}
