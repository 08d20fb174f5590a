/*
 * Carries a page number with two lists, one of LauncherEntity and one of FindPhotoEntity, all in
 * public fields.
 */
package com.calridex.facecover.event;

import com.calridex.facecover.entity.FindPhotoEntity;
import com.calridex.facecover.entity.LauncherEntity;

import java.util.ArrayList;

public class DetailDataUpdateEvent {
    public int page;
    public ArrayList<LauncherEntity> launcherEntities;
    public ArrayList<FindPhotoEntity> findPhotoEntities;

    /**
     * Both lists are kept by reference, not copied, so later changes made by whoever built them
     * are visible to receivers.
     */
    public DetailDataUpdateEvent(int page, ArrayList<LauncherEntity> launcherEntities, ArrayList<FindPhotoEntity> findPhotoEntities) {
        this.page = page;
        this.launcherEntities = launcherEntities;
        this.findPhotoEntities = findPhotoEntities;
    }
}
