/*
 * Holds the current activity in static fields so that non-UI classes can reach it. It also shows
 * toasts through that activity from any thread.
 */
package com.example.owntube.main;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.owntube.activity.InitialActivity;

public class Global {
    public static InitialActivity ia;
    /**
     * Must be set before toast, Navigation or OwnTubeGestureDetector.init are used, or those calls
     * throw NullPointerException.
     */
    public static AppCompatActivity aca;

    /**
     * Posts the toast with runOnUiThread, so callers on background threads (such as the swipe
     * handlers or reader threads) can use it.
     */
    public static void toast(String content) {
        aca.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(aca, content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
