package com.calridex.facecover.data.remote;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks GET answers that carry no Cache-Control as "public, max-age=0": storable, but revalidated
 * with the server on every use.
 */
public class CacheControlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if ("GET".equals(request.method()) && response.header("Cache-Control") == null) {
            return response.newBuilder()
                    .header("Cache-Control", "public, max-age=0")
                    .build();
        }
        return response;
    }
}
