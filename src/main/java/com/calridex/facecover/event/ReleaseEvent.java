/*
 * Carries an int type, a string-to-string extras map, a LauncherEntity and a position, all in
 * public fields.
 */
package com.calridex.facecover.event;

import com.calridex.facecover.entity.LauncherEntity;

import java.util.HashMap;

/**
 * 发布的刷新
 */
public class ReleaseEvent {
    /**
     * The constructor stores any int as type without checking it against these two values.
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;


    public HashMap<String, String> extras;
    public int type;
    public LauncherEntity entity;
    public int position;

    public ReleaseEvent(int type, HashMap<String, String> extras, LauncherEntity entity, int position) {
        this.type = type;
        this.extras = extras;
        this.entity = entity;
        this.position = position;
    }
}
