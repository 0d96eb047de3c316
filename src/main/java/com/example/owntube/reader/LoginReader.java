/*
 * Checks the login state with a request to the login URL, sent asynchronously through the shared
 * OkHttp client, and picks the next screen from the outcome. A 2xx reply starts device writing and
 * a tag read on their own threads and opens the stream screen. A 403 opens activation, and any
 * other status or a network failure returns to the login screen with an error text. run() only
 * enqueues the call, so the callbacks run later on OkHttp's dispatcher thread.
 */
package com.example.owntube.reader;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Navigation;
import com.example.owntube.writer.DevicesWriter;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class LoginReader extends Thread {
    @Override
    public void run() {
        Logger.logEntering();

        Request req = new Request.Builder()
                .url(Constants.LOGIN_URL)
                .build();
        HTTPClientHolder.client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(LogLevel.ERROR, e);
                String errorMessage = "Login not successful:\n" + e.getMessage();
                Logger.log(LogLevel.INFO, "showing login screen because of failure: " + errorMessage);
                Navigation.showLogin(errorMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Write into devices
                    new DevicesWriter().start();

                    // Read tags
                    new TagsReader().start();

                    // Opened right after both threads start, without waiting for them, so the tags
                    // may still be loading.
                    Navigation.showStream("loginUser");
                } else if (response.code() == 403) {
                    Navigation.showActivation(null, null);
                } else {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    String errorMessage = "Login not successful:\n" + response.code() + " - " + response.message();
                    Logger.log(LogLevel.INFO, "showing login screen because login not successful: " + errorMessage);
                    Navigation.showLogin(errorMessage);

                }
                response.close();
            }
        });
    }
}
