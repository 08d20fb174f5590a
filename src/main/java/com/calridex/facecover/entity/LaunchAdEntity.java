package com.calridex.facecover.entity;

/**
 * Reply of the Retrofit-1 GET /launch/ad; no caller reads it.
 */
public class LaunchAdEntity {
}
