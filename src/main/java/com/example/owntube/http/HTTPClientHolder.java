package com.example.owntube.http;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the app. init() builds it once, with the app's cookie jar and
 * interceptors; later calls keep it.
 */
public class HTTPClientHolder {
    public static OkHttpClient client;

    public static synchronized void init() {
        if (client != null) {
            return;
        }
        client = new OkHttpClient.Builder()
                .cookieJar(new SerializableCookieJar())
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(new TimingInterceptor())
                .build();
    }
}
