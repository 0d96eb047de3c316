/*
 * Turns raw touch events into single-tap and four-way swipe events, which it sends through
 * EventManager with the current screen tag. One shared instance is used. init must run, with
 * Global.aca set, before any touch is forwarded, because onTouch and onTouchEvent delegate to the
 * GestureDetector that init creates.
 */
package com.example.owntube.main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import logging.LogLevel;
import logging.Logger;

public class OwnTubeGestureDetector implements View.OnTouchListener {
    private GestureDetector gd;
    /**
     * Set once init has built the detector, so later init calls return at once and keep the first
     * detector and its context.
     */
    private boolean initialized = false;

    private static final OwnTubeGestureDetector INSTANCE = new OwnTubeGestureDetector();

    private OwnTubeGestureDetector() {
    }

    public static OwnTubeGestureDetector getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two concurrent first calls cannot both build a detector.
     */
    public synchronized void init() {
        if(initialized) {
            return;
        }

        // The detector is bound to whichever activity Global.aca holds at the first init.
        gd = new GestureDetector(Global.aca, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Logger.log(LogLevel.INFO,"OwnTubeGestureDetector.onSingleTapConfirmed(): Navigation.currentTag: " + Navigation.currentTag);

                // onSingleTapConfirmed fires only once the tap is known not to be the start of a
                // double tap.
                EventManager.sendEvent(EventManager.EVENT_SINGLE_TAP, Navigation.currentTag);

                return true;
            }

            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
                float diffX = upEvent.getX() - downEvent.getX();
                float diffY = upEvent.getY() - downEvent.getY();
                float diffXabs = Math.abs(diffX);
                float diffYabs = Math.abs(diffY);
                float velocityXabs = Math.abs(velocityX);
                float velocityYabs = Math.abs(velocityY);

                // The axis with the larger movement decides the direction, and a tie counts as
                // vertical. For example, diffX=150 and diffY=-120 is horizontal: 150 > 100, and
                // with a velocityX above 100 the positive diffX makes it a swipe right.
                if (diffYabs >= diffXabs) {
                    if ((diffYabs > Constants.SWIPE_THRESHOLD) && (velocityYabs > Constants.SWIPE_VELOCITY_THRESHOLD)) {
                        // View Y coordinates grow downward, so a positive diffY means the finger
                        // moved down.
                        if (diffY > 0) {
                            Logger.log(LogLevel.INFO, "swipeDown: diffYabs: " + Math.round(diffYabs) + " velocityYabs: " + Math.round(velocityYabs));

                            EventManager.sendEvent(EventManager.EVENT_SWIPE_DOWN, Navigation.currentTag);
                        } else {
                            Logger.log(LogLevel.INFO, "swipeUp: diffYabs: " + Math.round(diffYabs) + " velocityYabs: " + Math.round(velocityYabs));

                            EventManager.sendEvent(EventManager.EVENT_SWIPE_UP, Navigation.currentTag);
                        }

                        return true;
                    }
                } else {
                    if ((diffXabs > Constants.SWIPE_THRESHOLD) && (velocityXabs > Constants.SWIPE_VELOCITY_THRESHOLD)) {
                        if (diffX > 0) {
                            Logger.log(LogLevel.INFO, "swipeRight: diffXabs: " + Math.round(diffXabs) + " velocityXabs: " + Math.round(velocityXabs));

                            EventManager.sendEvent(EventManager.EVENT_SWIPE_RIGHT, Navigation.currentTag);
                        } else {
                            Logger.log(LogLevel.INFO, "swipeleft: diffXabs: " + Math.round(diffXabs) + " velocityXabs: " + Math.round(velocityXabs));

                            EventManager.sendEvent(EventManager.EVENT_SWIPE_LEFT, Navigation.currentTag);
                        }

                        return true;
                    }
                }

                // A fling under either threshold returns false, leaving it unconsumed.
                return false;
            }
        });

        this.initialized = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gd.onTouchEvent(event);
    }

    /**
     * Lets an activity forward touch events from its own onTouchEvent, not only through a View
     * listener.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }
}
