/*
 * Loads every tag with its id from the tags URL and fills TagsCache, keyed by tag text. The
 * asynchronous callback reads the body and passes it to processResponse, which parses it as a JSON
 * array of objects. LoginReader starts this thread after a successful login.
 */
package com.example.owntube.reader;

import com.example.owntube.cache.TagsCache;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsReader extends Thread {
    @Override
    public void run() {
        Logger.logEntering();

        Request req = new Request.Builder()
                .url(Constants.TAGS_URL)
                .build();
        HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(LogLevel.ERROR, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    processResponse(response.body().string());
                } else {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    Global.toast("Operation was not successful");
                }
                response.close();
            }
        });
    }

    private void processResponse(String responseJSON) {
        try {
            JSONArray tagsJSONArray = new JSONArray(responseJSON);

            // Entries are put one by one, so if an element lacks id or tag the catch below ends
            // the loop and the tags before it stay in the cache.
            for (int i = 0; i < tagsJSONArray.length(); i++) {
                JSONObject tagJSON = tagsJSONArray.getJSONObject(i);
                String id = tagJSON.getString("id");
                String tag = tagJSON.getString("tag");
                // Example: {"id":"7","tag":"music"} becomes put("music", "7"), so lookups go from
                // tag name to id.
                TagsCache.put(tag, id);
            }
        } catch (Throwable e) {
            Logger.log(LogLevel.ERROR, e);
        }
    }
}
