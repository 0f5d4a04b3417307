/*
 * Empty event class; its type alone is the message, no data.
 */
package com.ixriria.Events;

public class OnCompleteEvent {
    public OnCompleteEvent(){

    }
}
