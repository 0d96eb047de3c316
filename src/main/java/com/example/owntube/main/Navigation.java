/*
 * Switches the single fragment container between the login, activation, loading, stream, tags and
 * stats screens, and records which one is showing in currentTag. EventManager forwards every event
 * here. The swipe events move between tags, stream and stats, or step the player through its media
 * items on the stream screen. Stream, tags, stats and loading each keep one cached fragment, while
 * login and activation build a new fragment with fresh arguments on every call. All screen changes
 * go through showFragment, which needs Global.aca to be set.
 */
package com.example.owntube.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.owntube.R;
import com.example.owntube.activity.PlayerHolder;
import com.example.owntube.fragments.FragmentActivation;
import com.example.owntube.fragments.FragmentLoading;
import com.example.owntube.fragments.FragmentLogin;
import com.example.owntube.fragments.FragmentStats;
import com.example.owntube.fragments.FragmentStream;
import com.example.owntube.fragments.FragmentTags;

import logging.LogLevel;
import logging.Logger;

public class Navigation {
    /**
     * Stays null until the first successful showFragment. The is* checks below throw
     * NullPointerException if called before then.
     */
    public static String currentTag = null;
    public static final String TAG_LOGIN = "login";
    public static final String TAG_ACTIVATION = "activation";
    public static final String TAG_LOADING = "loading";
    public static final String TAG_STREAM = "stream";
    public static final String TAG_STATS = "stats";
    public static final String TAG_TAGS = "tags";

    /**
     * Cached on first use and reused afterwards, so each of these screens keeps its fragment
     * instance across navigation.
     */
    private static FragmentLoading loading;
    private static FragmentStream stream;
    private static FragmentTags tags;
    private static FragmentStats stats;

    private static void showFragment(Fragment f, String tag) {
        Logger.log(LogLevel.INFO, "Navigation.showFragment() " + tag);

        // Asking for the screen that is already showing does nothing. This stops repeated swipes
        // or calls from stacking transactions.
        if((currentTag != null) && (currentTag.equals(tag))) {
            return;
        }

        try {
            FragmentManager fm = Global.aca.getSupportFragmentManager();

            // add is used when no fragment with this tag is in the manager. Otherwise replace
            // swaps out whatever fills the container.
            if(fm.findFragmentByTag(tag) == null) {
                Logger.log(LogLevel.INFO, "Navigation.showFragment() " + tag + " add()");

                fm.beginTransaction()
                        .add(R.id.fragmentContainer, f, tag)
                        .commit();
            } else {
                Logger.log(LogLevel.INFO, "Navigation.showFragment() " + tag + " replace()");
                fm.beginTransaction()
                        .replace(R.id.fragmentContainer, f, tag)
                        .commit();
            }

            // currentTag is updated only when the commit did not throw. On the recreate path below
            // it keeps its old value.
            currentTag = tag;
        } catch (IllegalStateException ise) {
            // Only the "FragmentManager has been destroyed" IllegalStateException is handled here.
            // Every other IllegalStateException propagates to the caller.
            if(!ise.getMessage().contains("FragmentManager has been destroyed")) {
                throw ise;
            } else {
                Logger.log(LogLevel.INFO, ise);

                if(Global.aca != null) {
                    Logger.log(LogLevel.INFO, "Global.aca.isFinishing(): " + Global.aca.isFinishing());
                    Logger.log(LogLevel.INFO, "Global.aca.isDestroyed(): " + Global.aca.isDestroyed());
                } else {
                    Logger.log(LogLevel.INFO, "Global.aca == null");
                }

                Logger.log(LogLevel.INFO, "f.isAdded(): " + f.isAdded());
                Logger.log(LogLevel.INFO, "f.getActivity() == null: " + (f.getActivity() == null));

                if(f.getActivity() != null) {
                    Logger.log(LogLevel.INFO, "f.getActivity().isFinishing(): " + f.getActivity().isFinishing());
                    Logger.log(LogLevel.INFO, "f.getActivity().isDestroyed(): " + f.getActivity().isDestroyed());
                }

                Logger.log(LogLevel.INFO, "Global.aca.recreate()");
                // The activity is recreated after the state of both activities has been logged.
                Global.aca.recreate();
            }
        }
    }

    public static boolean isLoading() {
        return currentTag.equals(TAG_LOADING);
    }

    public static boolean isLogin() {
        return currentTag.equals(TAG_LOGIN);
    }

    public static boolean isActivation() {
        return currentTag.equals(TAG_ACTIVATION);
    }

    public static boolean isStream() {
        return currentTag.equals(TAG_STREAM);
    }

    public static boolean isTags() {
        return currentTag.equals(TAG_TAGS);
    }

    public static boolean isStats() {
        return currentTag.equals(TAG_STATS);
    }

    // -----------------------------------------------------------------------------------------------------------------

    public static void showActivation(String code, String errorMessage) {
        Logger.logEntering();

        Bundle b = new Bundle();

        // The fragment receives the code and message as arguments under these keys. Either value
        // may be null.
        b.putString("activationCode", code);
        b.putString("errorMessageText", errorMessage);

        FragmentActivation f = new FragmentActivation();

        f.setArguments(b);

        showFragment(f, TAG_ACTIVATION);
    }

    public static void showLogin(String errorMessage) {
        Logger.logEntering();

        Bundle b = new Bundle();

        b.putString("errorMessageText", errorMessage);

        // A new fragment is built on every call, so each call's error message reaches the screen.
        FragmentLogin f = new FragmentLogin();

        f.setArguments(b);

        showFragment(f, TAG_LOGIN);
    }

    public static void showStream(String why) {
        Logger.log(LogLevel.INFO, "Navigation.showStream(): why: " + why);

        // The stream fragment is reused so that it keeps its state when the user returns to it.
        if(stream == null) {
            Logger.log(LogLevel.INFO, "stream was null, creating new");

            stream = new FragmentStream();
        }

        showFragment(stream, TAG_STREAM);

        // Playback resumes even when showFragment returned early because the stream screen was
        // already showing.
        PlayerHolder.playPlayer();
    }

    public static void showTags() {
        Logger.logEntering();

        if(tags == null) {
            tags = new FragmentTags();
        }

        // The player is paused before the switch, and this happens even if the tags screen is
        // already showing.
        PlayerHolder.pausePlayer();

        showFragment(tags, TAG_TAGS);
    }

    public static void showStats() {
        Logger.logEntering();

        if(stats == null) {
            stats = new FragmentStats();
        }

        PlayerHolder.pausePlayer();

        showFragment(stats, TAG_STATS);
    }

    public static void showLoading() {
        Logger.logEntering();

        if(loading == null) {
            loading = new FragmentLoading();
        }

        showFragment(loading, TAG_LOADING);
    }

    // -----------------------------------------------------------------------------------------------------------------
    public static void onEvent(String id, String tag) {
        // The value passed along with a swipe event is the current screen tag. Events that are not
        // swipes are ignored here.
        if(id.equals(EventManager.EVENT_SWIPE_DOWN)) {
            swipeDown(tag);
        }

        if(id.equals(EventManager.EVENT_SWIPE_UP)) {
            swipeUp(tag);
        }

        if(id.equals(EventManager.EVENT_SWIPE_LEFT)) {
            swipeLeft(tag);
        }

        if(id.equals(EventManager.EVENT_SWIPE_RIGHT)) {
            swipeRight(tag);
        }
    }

    public static void swipeLeft(String tag) {
        // The screens form a row: tags, stream, stats. Swiping left moves one step toward stats,
        // so tags goes to stream and stream goes to stats. Swiping left on stats does nothing.
        if(tag.equals(Navigation.TAG_TAGS)) {
            showStream("swipeLeft");
        } else if(tag.equals(Navigation.TAG_STREAM)){
            showStats();
        }
    }

    public static void swipeRight(String tag) {
        // This is the mirror of swipeLeft: stats goes to stream and stream goes to tags. Swiping
        // right on tags does nothing.
        if(tag.equals(Navigation.TAG_STATS)) {
            showStream("swipeRight");
        } else if(tag.equals(Navigation.TAG_STREAM)){
            showTags();
        }
    }

    public static void swipeUp(String tag) {
        // Vertical swipes act only on the stream screen. They step PlayerHolder.player to the next
        // item, or show a toast when there is none.
        if(tag.equals(Navigation.TAG_STREAM)) {
            if(PlayerHolder.player.hasNextMediaItem()) {
                PlayerHolder.player.seekToNextMediaItem();
            } else {
                Global.toast("End of video list reached");
            }
        }
    }

    public static void swipeDown(String tag) {
        // Swiping down moves to the previous media item. At the first item it only shows a toast.
        if(tag.equals(Navigation.TAG_STREAM)) {
            if(PlayerHolder.player.hasPreviousMediaItem()) {
                PlayerHolder.player.seekToPreviousMediaItem();
            } else {
                Global.toast("Top of video list reached");
            }
        }
    }
}
