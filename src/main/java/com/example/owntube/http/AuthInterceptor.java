/*
 * Adds the saved email and password as request headers to every OkHttp request whose URL starts
 * with Constants.BASE_URL, and passes any other request through unchanged. Both values are read
 * again for each request. A value is left out when it is null or only whitespace, so a request can
 * carry one header, both or neither.
 */
package com.example.owntube.http;

import com.example.owntube.activity.SharedPreferencesHandler;
import com.example.owntube.main.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        if (request.url().toString().startsWith(Constants.BASE_URL)) {
            Request.Builder requestBuilder = request.newBuilder();
            String email = SharedPreferencesHandler.getEmail();
            String password = SharedPreferencesHandler.getPassword();
            if (email != null && ! email.trim().equals(""))
                requestBuilder.addHeader("email", email);
            if (password != null && ! password.trim().equals(""))
                requestBuilder.addHeader("password", password);
            return chain.proceed(requestBuilder.build());
        }
        else return chain.proceed(chain.request());
    }
}
