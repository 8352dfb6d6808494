/*
 * Pairs an integer event kind with an untyped payload in public mutable fields.
 */
package com.symera.balance.event;

public class SimpleEvent {
    public int eventType;
    /**
     * Receivers must cast this to whatever type goes with the event type.
     */
    public Object data;
}
