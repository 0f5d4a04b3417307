/*
 * Empty event class with no fields; its type is the entire message.
 */
package com.ixriria.Events;

public class OnResumeClickActivityEvent {
    public OnResumeClickActivityEvent(){

    }
}
