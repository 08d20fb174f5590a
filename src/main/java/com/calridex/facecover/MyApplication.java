package com.calridex.facecover;

import android.app.Application;

import com.calridex.facecover.data.remote.ApiConfig;
import com.calridex.facecover.util.ChatHelper;
import com.calridex.facecover.util.CrashHandler;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application of the app: sets up what the screens rely on (crash log, chat, image pipeline)
 * and holds the socket.io client of the server's notification feed.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private Socket socketClient;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.install(this);
        Fresco.initialize(this);
        ChatHelper.getInstance().init(this);
        try {
            socketClient = IO.socket(ApiConfig.getWebUrl());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public Socket getSocketClient() {
        return socketClient;
    }
}
