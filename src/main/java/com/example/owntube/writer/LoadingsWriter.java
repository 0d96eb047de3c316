package com.example.owntube.writer;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends videoId and ms as JSON, e.g. {"video_id":"abc","loading":1500}. Errors are only logged and
 * never shown to the user.
 */
public class LoadingsWriter extends Thread {
    private String videoId;
    private long ms;

    public LoadingsWriter(String videoId, long ms) {
        this.videoId = videoId;
        this.ms = ms;
    }

    @Override
    public void run() {
        // JSONObject.put can throw JSONException. This catch also covers building the request, so
        // run never ends with an exception.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("video_id", this.videoId);
            jsonObj.put("loading", this.ms);

            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(jsonObj.toString(), JSON);
            Request req = new Request.Builder().url(Constants.LOADINGS_URL).post(requestBody).build();
            HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(LogLevel.ERROR, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    }
                    response.close();
                }
            });
        } catch (Throwable err) {
            Logger.log(LogLevel.ERROR, err);
        }
    }
}
