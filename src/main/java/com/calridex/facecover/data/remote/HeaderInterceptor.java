package com.calridex.facecover.data.remote;

import android.text.TextUtils;

import com.calridex.facecover.MyApplication;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.util.DeviceInfoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers of every call: X-Platform, and Accept-Language when the user has chosen a
 * language in the app.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("X-Platform", DeviceInfoUtils.PLATFORM_ANDROID);
        String lang = AppPreferences.getInstance(MyApplication.getInstance()).getLang();
        if (!TextUtils.isEmpty(lang)) {
            builder.header("Accept-Language", lang);
        }
        return chain.proceed(builder.build());
    }
}
