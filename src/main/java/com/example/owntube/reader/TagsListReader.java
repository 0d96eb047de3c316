/*
 * Fetches the tag list asynchronously and publishes the raw JSON body through EventManager as
 * EVENT_TAGS_LIST_READ, leaving parsing to the receiver. It differs from TagsReader, which reads
 * the tags URL and fills TagsCache itself.
 */
package com.example.owntube.reader;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class TagsListReader extends Thread{
    @Override
    public void run() {
        Logger.logEntering();

        Request req = new Request.Builder()
                .url(Constants.TAGS_LIST_URL)
                .build();
        HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; unlike a non-2xx reply it shows no toast, so
                // the user gets no sign of it.
                Logger.log(LogLevel.ERROR, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseJSON = response.body().string();
                    EventManager.sendEvent(EventManager.EVENT_TAGS_LIST_READ, responseJSON);
                } else {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    Global.toast("Operation was not successful");
                }
                response.close();
            }
        });
    }
}
