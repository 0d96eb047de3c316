package com.example.owntube.writer;

import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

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
 * Sends a check_in/check_out pair as formatted timestamps. Errors are only logged.
 */
public class SessionsWriter extends Thread {
    private long checkIn;
    private long checkOut;

    public SessionsWriter(long checkIn, long checkOut) {
        this.checkIn = checkIn;
        this.checkOut = checkOut;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("check_in", convert(this.checkIn));
            jsonObj.put("check_out", convert(this.checkOut));

            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(jsonObj.toString(), JSON);

            Request req = new Request.Builder().url(Constants.SESSIONS_URL).post(requestBody).build();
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

    /**
     * Formats epoch milliseconds in the default time zone with an offset. For example, 0 in UTC
     * gives "1970-01-01T00:00:00.000Z", and in UTC+1 it gives "1970-01-01T01:00:00.000+0100".
     * SimpleDateFormat is not thread-safe, so a new one is made per call rather than shared.
     */
    public static String convert(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX");
        return sdf.format(new Date(date));
    }
}
