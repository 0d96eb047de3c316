/*
 * Logs every uncaught exception at ERROR level and then passes it to the default handler that was
 * in place when this object was constructed.
 */
package com.example.owntube.main;

import logging.LogLevel;
import logging.Logger;

public class OwnTubeExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler ueh;

    public OwnTubeExceptionHandler() {
        // This captures whatever default handler exists at construction time. OwnTubeApplication
        // builds this object before installing it, so the captured handler is the previous
        // default.
        ueh = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.log(LogLevel.ERROR,"UncaughtExceptionHandler", e  , null);

        // Chaining keeps the earlier handler's behaviour, such as ending the process. Without a
        // previous handler, the exception is only logged.
        if(ueh != null) {
            ueh.uncaughtException(t, e);
        }
    }
}
