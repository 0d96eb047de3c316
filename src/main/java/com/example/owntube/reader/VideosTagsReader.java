/*
 * Fetches the tags attached to the video in VideosListCache.currentVideoId and stores them as a
 * set in VideosTagsCache. The id is read once before the request, and the asynchronous callback
 * passes that same value to processResponse, which turns the JSON array of tag strings into a set.
 */
package com.example.owntube.reader;

import com.example.owntube.cache.VideosListCache;
import com.example.owntube.cache.VideosTagsCache;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;

import java.io.IOException;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class VideosTagsReader extends Thread{
    @Override
    public void run() {
        Logger.logEntering();

        // If currentVideoId is null, the URL ends in "null". The id is kept for the reply, since the
        // user may move on to another video before it arrives.
        String videoId = VideosListCache.currentVideoId;
        Request req = new Request.Builder()
                .url(Constants.VIDEOS_TAGS_URL + videoId)
                .build();
        HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(LogLevel.ERROR, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    processResponse(videoId, response.body().string());
                } else {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    Global.toast("Operation was not successful");
                }
                response.close();
            }
        });
    }

    private void processResponse(String videoId, String responseJSON) {
        try {
            JSONArray videoTagsJSONArray = new JSONArray(responseJSON);
            // Indices 0 to length-1 are streamed and mapped to strings, and collecting into a set
            // drops repeats. So ["a","b","a"] gives {a, b}, and an empty array stores an empty
            // set.
            Set<String> currentVideoTags = Stream.iterate(0, i -> i+ 1)
                    .limit(videoTagsJSONArray.length())
                    .map(i -> getStringFromJSONArray(videoTagsJSONArray, i))
                    .collect(Collectors.toSet());
            // The tags are stored under the id that the request was built for.
            VideosTagsCache.put(videoId, currentVideoTags);
        } catch (Throwable e) {
            Logger.log(LogLevel.ERROR, e);
        }
    }

    /**
     * getString throws the checked JSONException, which a stream lambda cannot throw, so it is
     * rewrapped; the catch in processResponse then logs it and nothing is put in the cache.
     */
    private String getStringFromJSONArray(JSONArray jsonArray, int index) {
        try {
            return jsonArray.getString(index);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
