/*
 * Measures how long the rest of the OkHttp chain takes for each request and logs it only for URLs
 * containing "/videos_list/", returning the response unchanged. Dividing by 1,000,000 truncates,
 * so 2,499,999 ns is logged as 2 ms.
 */
package com.example.owntube.http;

import java.io.IOException;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TimingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();
        if (chain.request().url().toString().contains("/videos_list/"))
            Logger.log(LogLevel.INFO, "TimingInterceptor: Request to "+chain.request().url()+" took "+((t2-t1)/1000000L)+" ms");
        return response;
    }
}
