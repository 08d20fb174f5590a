/*
 * Carries a LauncherEntity together with an int position, both stored as public fields by the
 * constructor.
 */
package com.calridex.facecover.event;

import com.calridex.facecover.entity.LauncherEntity;

public class ChangeDetailDataEvent {
    public LauncherEntity entity;
    public int position;

    public ChangeDetailDataEvent(LauncherEntity entity, int position) {
        this.entity = entity;
        this.position = position;
    }
}
