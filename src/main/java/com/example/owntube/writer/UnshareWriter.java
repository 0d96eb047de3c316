package com.example.owntube.writer;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;
import com.example.owntube.reader.TagsListReader;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Removes a share with a DELETE request to the same path, with the same "type" header that
 * ShareWriter uses.
 */
public class UnshareWriter extends Thread {

    private String type;
    private String id;

    public UnshareWriter(String type, String id) {
        this.type = type;
        this.id = id;

    }

    @Override
    public void run() {
        Request req = new Request.Builder()
                .url(Constants.SHARE_URL+this.id)
                .addHeader("type", this.type)
                .delete()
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
                    // This callback runs on an OkHttp thread. After a successful delete,
                    // TagsListReader is started from the UI thread so the tag list is loaded
                    // again.
                    Global.aca.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            (new TagsListReader()).start();
                        }
                    });
                }
                response.close();
            }
        });
    }
}
