/*
 * Empty event class that carries no fields; receivers react to its type.
 */
package com.ixriria.Events;

public class OnNextClickServiceEvent {
    public OnNextClickServiceEvent(){

    }
}
