/*
 * Process-wide setup that runs when the application is created. It sets up the logger and installs
 * the uncaught-exception handler.
 */
package com.example.owntube.main;

import android.app.Application;

import logging.Logger;

public class OwnTubeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The logger is initialized first so that both the entry log and any crash reported by the
        // new handler can use it.
        Logger.init("OwnTubeApp", Constants.WEB_LOGGER_URL);

        Logger.logEntering();

        // The handler is constructed after any earlier default handler exists, so it can capture
        // that handler and chain to it.
        Thread.setDefaultUncaughtExceptionHandler(new OwnTubeExceptionHandler());
    }
}
