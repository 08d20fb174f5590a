package com.calridex.facecover.config;

/**
 * Where the app's server is. The system properties facecover.api.url and facecover.socket.url
 * set the addresses; without them the app looks for the server on this machine.
 */
public class AppConstants {

    /**
     * Retrofit needs the trailing '/'.
     */
    public static final String API_BASE_URL =
            System.getProperty("facecover.api.url", "http://127.0.0.1:8080/");

    public static final String SOCKET_URL =
            System.getProperty("facecover.socket.url", "http://127.0.0.1:8081");
}
