/*
 * Wraps android.util.Log so that every call is dropped unless logging has been switched on with
 * setEnabled. The switch is one static flag shared by all callers, and it starts off false.
 */
package com.calridex.facecover.common;

import android.util.Log;

public final class DebugLog {

    private static boolean enabled = false;

    public static boolean getEnabled(){

        return enabled;
    }

    public static void setEnabled(boolean enable){
        enabled = enable;
    }

    /**
     * Takes any object and appends an empty string, so a null message is logged as the text "null"
     * instead of being passed on as null.
     */
    public static void verbose(String tag , Object message){
        if (getEnabled()){
            Log.v(tag , message + "");
        }
    }


    public static void debug(String tag , Object message){
        if (getEnabled()){
            Log.d(tag , message + "");
        }
    }

    public static void info(String tag , String message){
        if (getEnabled()){
            Log.i(tag , message);
        }
    }

    public static void warn(String tag , String message){
        if (getEnabled()){
            Log.w(tag , message);
        }
    }

    public static void error(String tag , String message){
        if (getEnabled()){
            Log.e(tag , message);
        }
    }


}
