/*
 * A plain holder that is filled through setters while the address book is read; nothing here
 * checks or changes the values it is given.
 */
package com.calridex.facecover.data.model;

import android.graphics.Bitmap;

/**
 * One address-book contact read on the device: name, formatted number and photo.
 */
public class ContactEntity {

    private String contactName;

    private String contactNum;

    /**
     * The Bitmap is held by reference, so a list of contacts keeps every photo in memory.
     */
    private Bitmap contactPhoto;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public void setContactPhoto(Bitmap contactPhoto) {
        this.contactPhoto = contactPhoto;
    }
}
