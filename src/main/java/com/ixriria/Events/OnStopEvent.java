/*
 * Empty event class holding no data; its type alone signals receivers.
 */
package com.ixriria.Events;

public class OnStopEvent {
    public OnStopEvent(){

    }
}
