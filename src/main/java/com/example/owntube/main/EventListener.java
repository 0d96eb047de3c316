/*
 * Callback that EventManager.sendEvent invokes with an event id and its string value.
 */
package com.example.owntube.main;

public interface EventListener {
    public void onEvent(String event, String value);
}
