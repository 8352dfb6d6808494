/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.symera.balance.event;

public class GuideEvent {
}
