/*
 * Checked exception that carries only a message, so callers must catch it or declare it.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * Raised when a protocol cannot be added, found or synchronised.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
