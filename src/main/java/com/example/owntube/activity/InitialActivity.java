/*
 * Launch activity that, after the base setup, shows the initial layout, logs any URL it was opened
 * with, resets the saved tags scroll position and publishes itself in Global. It then builds the
 * player's source factories, starts login and wires a gesture detector into touch dispatch. Resume
 * and pause timestamps bracket each visible period, and a session record is written on pause only
 * when a password is stored.
 */
package com.example.owntube.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.example.owntube.R;
import com.example.owntube.main.Global;
import com.example.owntube.main.Login;
import com.example.owntube.main.OwnTubeGestureDetector;
import com.example.owntube.writer.SessionsWriter;

import logging.LogLevel;
import logging.Logger;

public class InitialActivity extends OwnTubeActivity {

    private OwnTubeGestureDetector gd;
    private long checkIn;
    private long checkOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logEntering();

        setContentView(R.layout.initial);

        Uri url = getIntent().getData();
        if (url != null) {
            Logger.log(LogLevel.INFO, "BROWSABLE - URL: " + url);
        } else {
            Logger.log(LogLevel.INFO, "BROWSABLE - NO URL");
        }

        // Each creation stores 0, so getTagsScrollY() reads 0 until something saves another value.
        SharedPreferencesHandler.saveTagsScrollY(0);

        Global.ia = this;

        // Must run after super.onCreate(), which calls HTTPClientHolder.init();
        // initSourceFactories() builds its data sources on HTTPClientHolder.client.
        PlayerHolder.initSourceFactories();

        Login.login();
        initGD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logEntering();
        PlayerHolder.onDestroy();
    }

    private void initGD() {
        gd = OwnTubeGestureDetector.getInstance();
        gd.init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // gd is set only at the end of onCreate, so earlier touches skip the detector; the event
        // still reaches normal dispatch either way.
        if (gd != null) {
            gd.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logEntering();
        checkIn = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logEntering();
        checkOut = System.currentTimeMillis();
        String password = SharedPreferencesHandler.getPassword();
        // With no stored password no session is written; checkIn comes from the latest onResume,
        // so the pair spans the last visible period.
        if (password == null) {
            return;
        }
        new SessionsWriter(checkIn, checkOut).start();
    }
}
