/*
 * Empty event class carrying nothing; subscribers act on its type alone.
 */
package com.ixriria.Events;

public class OnPlayClickServiceEvent {
    public OnPlayClickServiceEvent(){

    }
}
