package com.example.owntube.writer;

import com.example.owntube.cache.VideosListCache;
import com.example.owntube.cache.VideosTagsCache;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Posts the cached tags of the current video as a JSON array to that video's URL.
 */
public class VideosTagsWriter extends Thread {

    @Override
    public void run() {
        MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

        // currentVideoId is read here for the body and again below for the URL. Both reads have to
        // see the same video for the tags to reach the right one.
        JSONArray data = new JSONArray(VideosTagsCache.get(VideosListCache.currentVideoId));
        RequestBody requestBody = RequestBody.create(data.toString(), MEDIA_TYPE);
        Request req = new Request.Builder()
                .url(Constants.VIDEOS_TAGS_URL+VideosListCache.currentVideoId)
                .post(requestBody)
                .build();
        HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(LogLevel.ERROR, e);
                Global.toast("Operation was not successful");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if( !response.isSuccessful() ) {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req + " Body: " + requestBody.toString());
                    Global.toast("Operation was not successful");
                }
                response.close();
            }
        });
    }
}
