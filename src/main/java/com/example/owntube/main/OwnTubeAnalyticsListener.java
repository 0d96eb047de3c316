/*
 * Listens for completed media loads from the player and records each load's duration through
 * LoadingsWriter.
 */
package com.example.owntube.main;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import com.example.owntube.writer.LoadingsWriter;

public class OwnTubeAnalyticsListener implements AnalyticsListener {
    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);

        String uri = loadEventInfo.uri.toString();
        // Takes the text after the last "/" in the URI. For example, "a/b/seg7.ts" becomes
        // "seg7.ts". When there is no "/", lastIndexOf returns -1 and the whole string is kept.
        String video = uri.substring(uri.lastIndexOf("/") + 1);

        if(!video.endsWith(".mp4")) { // load times are recorded only for non-.mp4 resources
            // Each qualifying load starts its own writer thread with the load duration in
            // milliseconds.
            new LoadingsWriter(video, loadEventInfo.loadDurationMs).start();
        }
    }
}
