/*
 * Reads the ids of the videos to show, optionally filtered by the tags in VideosListCache.tags,
 * and hands their stream URLs to VideosListCache.processList along with the caller's origin. run()
 * builds the request, then either enqueues it on the OkHttp client or executes it on this thread.
 * Both paths meet in handleResponse, which feeds the body to processResponse. Errors are logged
 * rather than thrown.
 */
package com.example.owntube.reader;

import com.example.owntube.cache.VideosListCache;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class VideosListReader extends Thread {
    private String origin;
    /**
     * When false, run() blocks this thread on execute() until the reply is handled; when true, it
     * returns right after enqueuing.
     */
    private boolean async;

    public VideosListReader(String origin, boolean async) {
        Logger.logEntering();

        this.origin = origin;
        this.async = async;
    }

    @Override
    public void run() {
        try {
            Logger.log(LogLevel.INFO, "starting VideosListReader (VideosListCache.tags: " + VideosListCache.tags + ")");
            Request.Builder builder = new Request.Builder()
                    .url(Constants.VIDEOS_LIST_URL);

            // Add the tags that should be filtered to the request header
            if (VideosListCache.tags != null && !VideosListCache.tags.isEmpty()) {
                Gson gson = new Gson();
                // The filter travels as JSON text in a header, not in the URL; with null or empty
                // tags no header is sent.
                builder.header("tags", gson.toJson(VideosListCache.tags));
            }

            Request req = builder.build();

            if (async) {
               HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.log(LogLevel.ERROR, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handleResponse(req, response);
                    }
                });
            } else  {
                // Exceptions from this blocking path reach the catch below; in the async path they
                // are raised on OkHttp's thread instead.
                Response response = HTTPClientHolder.client.newCall(req).execute();
                handleResponse(req, response);
            }
        } catch (Throwable e) {
            Logger.log(LogLevel.ERROR, e);
        }
    }

    private void handleResponse(Request request, Response response) throws IOException {
        if (response.isSuccessful()) {
            processResponse(response.body().string());
        } else {
            Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + request);
            Global.toast("Operation was not successful");
        }
        response.close();
    }

    private void processResponse(String responseJSON) {
        try {
            Logger.log(LogLevel.INFO, "VideosListReader.processResponse(): " + responseJSON);
            List<String> streamURLs = new ArrayList<>();
            JSONArray videosJSONArray = new JSONArray(responseJSON);

            for(int i = 0; i < videosJSONArray.length(); i++) {
                String videoId = videosJSONArray.getString(i);
                // Each id becomes a full stream URL; for example the array ["abc"] gives
                // VIDEOS_URL + "abc".
                streamURLs.add(Constants.VIDEOS_URL + videoId);
            }

            // An empty reply leaves VideosListCache untouched instead of passing it an empty list.
            if (streamURLs.isEmpty()) return;

            VideosListCache.processList(streamURLs, this.origin);
        } catch (Throwable e) {
            Logger.log(LogLevel.ERROR, e);
        }
    }
}
