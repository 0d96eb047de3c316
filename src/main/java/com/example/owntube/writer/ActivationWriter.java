package com.example.owntube.writer;

import com.example.owntube.activity.SharedPreferencesHandler;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.Global;
import com.example.owntube.main.Navigation;
import com.example.owntube.reader.LoginReader;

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
 * Posts the activation code as plain text. OkHttp runs the call on its own dispatcher, so this
 * thread only builds and enqueues the request and then ends.
 */
public class ActivationWriter extends Thread {

    private String activationCode;

    public ActivationWriter(String activationCode) {
        this.activationCode = activationCode;
    }

    @Override
    public void run() {
        MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=utf-8");
        RequestBody requestBody = RequestBody.create(this.activationCode, MEDIA_TYPE);
        Request req = new Request.Builder()
                .url(Constants.ACTIVATION_URL)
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
                // On a non-2xx status the activation screen is shown again with the code and the
                // status, e.g. "Activation not successful:\n404 - Not Found", so the user can
                // retry.
                if( !response.isSuccessful() ) {
                    Logger.log(LogLevel.ERROR, "Response not successful", response.toString() + " - Request: " + req);
                    String message = "Activation not successful:\n"+response.code()+" - "+response.message();
                    Logger.log(LogLevel.INFO, "showing activation screen because activation not successful: " + message);
                    Navigation.showActivation(activationCode, message);
                }
                else {
                    // The body can be read only once. It is saved as the password before
                    // LoginReader is started.
                    SharedPreferencesHandler.savePassword(response.body().string());
                    (new LoginReader()).start();
                }
                response.close();
            }
        });
    }
}
