package com.calridex.facecover;

import com.calridex.facecover.data.remote.ApiConfig;
import com.calridex.facecover.util.ChatHelper;
import com.calridex.facecover.util.CrashHandler;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application of the app: sets up what the screens rely on (crash log, chat, image pipeline)
 * and holds the socket.io client of the server's notification feed. The old generation's set-up
 * (CustomApplication) comes first, so that its screens find theirs as well.
 */
public class MyApplication extends CustomApplication {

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
