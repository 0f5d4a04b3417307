/*
 * Empty event class; receivers distinguish it purely by its type.
 */
package com.ixriria.Events;

public class OnResumeClickServiceEvent {
    public OnResumeClickServiceEvent(){

    }
}
