/*
 * Static access to the app's private "owntube" preferences, reached through Global.aca, so an
 * OwnTubeActivity must have been created first. It stores the login email and password and a tags
 * scroll offset, and every save writes synchronously.
 */
package com.example.owntube.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.owntube.main.Global;

import logging.LogLevel;
import logging.Logger;

public class SharedPreferencesHandler {

    private static final String APP = "owntube";

    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String TAGS_SCROLL_Y = "tags_scroll_y";

    /**
     * With sync, commit() blocks until the write finishes and a false result is logged; otherwise
     * apply() queues the write and reports no outcome.
     */
    private static void save(SharedPreferences.Editor editor, boolean sync) {
        if (sync) {
            boolean res = editor.commit(); // Commit immediately, Return true on file-write success
            if (!res) {
                Logger.log(LogLevel.ERROR, "Could not save SharedPreferences");
            }
        } else {
            editor.apply();
        }
    }

    private static SharedPreferences sp() {
        return Global.aca.getSharedPreferences(APP, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor spe() {
        return sp().edit();
    }

    public static void saveEmail(String email) {
        SharedPreferences.Editor editor = spe();
        editor.putString(EMAIL, email);
        save(editor, true);
    }

    public static void savePassword(String password) {
        SharedPreferences.Editor editor = spe();
        editor.putString(PASSWORD, password);
        save(editor, true);
    }

    /**
     * Both getters return null when nothing is stored; InitialActivity uses a null password to
     * skip writing sessions.
     */
    public static String getEmail() {
        return sp().getString(EMAIL, null);
    }

    public static synchronized String getPassword() {
        return sp().getString(PASSWORD, null);
    }

    public static int getTagsScrollY() {
        // Defaults to 0 when no offset has been saved.
        int y = sp().getInt(TAGS_SCROLL_Y, 0);
        Logger.log(LogLevel.INFO, "SharedPreferencesHandler.getTagsScrollY(): " + y);
        return y;
    }

    public static void saveTagsScrollY(int y) {
        SharedPreferences.Editor editor = spe();
        editor.putInt(TAGS_SCROLL_Y, y);
        save(editor, true);
        Logger.log(LogLevel.INFO, "SharedPreferencesHandler.saveTagsScrollY(): " + y);
    }
}
