package com.example.owntube.writer;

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

/**
 * Posts the download string as plain text. On success the response body is never read, only
 * closed, and nothing else happens.
 */
public class DownloadsWriter extends Thread {

    private String download;

    public DownloadsWriter(String download) {
        this.download = download;
    }

    @Override
    public void run() {
        MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=utf-8");
        RequestBody requestBody = RequestBody.create(this.download, MEDIA_TYPE);
        Request req = new Request.Builder()
                .url(Constants.DOWNLOADS_URL)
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
                // A non-2xx status gets the same handling as a network failure: it is logged with
                // the request, and the same toast is shown.
                if( !response.isSuccessful() ) {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    Global.toast("Operation was not successful");
                }
                response.close();
            }
        });
    }
}
