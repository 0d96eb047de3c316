/*
 * Fetches statistics asynchronously and hands the raw JSON body, unparsed, to EventManager as
 * EVENT_STATS_READ for its listeners. Network failures are only logged, while a non-2xx status is
 * logged and also shown to the user as a toast.
 */
package com.example.owntube.reader;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;

import java.io.IOException;
import java.util.Locale;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class StatsReader extends Thread{
    @Override
    public void run() {
        Logger.logEntering();

        Request req = new Request.Builder()
                .url(Constants.STATS_URL)
                .addHeader("Locale", Locale.getDefault().toString())
                .build();
        HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(LogLevel.ERROR, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseJSON = response.body().string();
                    EventManager.sendEvent(EventManager.EVENT_STATS_READ, responseJSON);
                } else {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    Global.toast("Operation was not successful");
                }
                // Closed on both branches; on the success branch string() has already consumed the
                // body.
                response.close();
            }
        });
    }
}
