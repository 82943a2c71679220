/*
 * OkHttp interceptor that rebuilds each outgoing request with a fixed Basic credential before
 * passing it down the chain.
 */
package com.veltalia.stashdealvendor.application;

import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Adds an HTTP Basic Authorization header to every request.
 */
public class BasicAuthInterceptor implements Interceptor {

    private final String credentials;

    public BasicAuthInterceptor(String user, String password) {
        // Encoded once here, so other credentials need a new interceptor.
        this.credentials = Credentials.basic(user, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization value the request already had.
        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build());
    }
}
