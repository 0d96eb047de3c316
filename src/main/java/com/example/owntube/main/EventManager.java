/*
 * Broadcasts app-wide events, each an id string with one string value, to Navigation and to the
 * registered listeners. Gesture events carry Navigation.currentTag as their value. Listeners are
 * held in one static set for the life of the process, and no method removes them.
 */
package com.example.owntube.main;

import java.util.HashSet;
import java.util.Set;

public class EventManager {

    public static final String EVENT_STATS_READ                 = "STATS_READ";
    public static final String EVENT_TAGS_LIST_READ             = "TAGS_LIST_READ";
    public static final String EVENT_UPDATE_MEDIA_INFO_OVERLAY  = "UPDATE_MEDIA_INFO_OVERLAY";
    public static final String EVENT_SHARE_CONTENT              = "SHARE_CONTENT";
    public static final String EVENT_TAG_INSERTED               = "TAG_INSERTED";
    public static final String EVENT_TAG_UPDATED                = "TAG_UPDATED";

    public static final String EVENT_SINGLE_TAP                 = "SINGLE_TAP";
    public static final String EVENT_SWIPE_LEFT                 = "SWIPE_LEFT";
    public static final String EVENT_SWIPE_RIGHT                = "SWIPE_RIGHT";
    public static final String EVENT_SWIPE_UP                   = "SWIPE_UP";
    public static final String EVENT_SWIPE_DOWN                 = "SWIPE_DOWN";

    /**
     * Because this is a HashSet, registering the same listener twice keeps only one entry.
     * Iteration order, and so the order in which listeners are called, is not defined.
     */
    private static final Set<EventListener> listeners = new HashSet<>();

    /**
     * Navigation always receives the event first, before any listener. Delivery runs synchronously
     * on the caller's thread.
     */
    public static void sendEvent(String id, String value) {
        Navigation.onEvent(id, value);
        for(EventListener ml : listeners) {
            ml.onEvent(id, value);
        }
    }

    public static void registerListener(EventListener ml) {
        listeners.add(ml);
    }
}
