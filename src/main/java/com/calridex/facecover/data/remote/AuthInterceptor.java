/*
 * An OkHttp interceptor that copies each outgoing request with X-App-Version set and passes it
 * down the chain. header() replaces any earlier value for that name rather than adding a second
 * one.
 */
package com.calridex.facecover.data.remote;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds X-App-Version with the tag given at construction, e.g. "android:12".
 */
public class AuthInterceptor implements Interceptor {

    private final String appVersionTag;

    public AuthInterceptor(String appVersionTag) {
        this.appVersionTag = appVersionTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("X-App-Version", appVersionTag)
                .build());
    }
}
