package com.example.owntube.writer;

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

/**
 * Fetches share content with a GET request. The id goes in the URL path and the type goes in a
 * "type" header. A null id becomes the literal path segment "null".
 */
public class ShareWriter extends Thread {

    private String type;
    private String id;

    public ShareWriter(String type, String id) {
        this.type = type;
        this.id = id;

    }

    @Override
    public void run() {
        Request req = new Request.Builder()
                .url(Constants.SHARE_URL+this.id)
                .addHeader("type", this.type)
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
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    Global.toast("Operation was not successful");
                }
                else {
                    // The body can be read only once. Its text is passed on as the SHARE_CONTENT
                    // event, and no success toast is shown.
                    EventManager.sendEvent(EventManager.EVENT_SHARE_CONTENT, response.body().string());
                }
                response.close();
            }
        });
    }
}
