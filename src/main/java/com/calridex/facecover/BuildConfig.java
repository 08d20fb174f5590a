package com.calridex.facecover;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
