package com.calridex.facecover.data.model;

/**
 * A hobby tag on the hobby picker and whether the user has ticked it.
 */
public class HobbyTagEntity {

    private String tag;

    private boolean checked;

    public HobbyTagEntity(String tag, boolean checked) {
        this.tag = tag;
        this.checked = checked;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        return checked;
    }
}
