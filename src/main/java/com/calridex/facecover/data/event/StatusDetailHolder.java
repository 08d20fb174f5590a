package com.calridex.facecover.data.event;

import com.calridex.facecover.data.model.StatusDetailEntity;

public class StatusDetailHolder {
    public int position;
    public StatusDetailEntity detail;
    public boolean failed;

    /**
     * The argument failed is stored in the field failed; detail is stored as given, with no null
     * check.
     */
    public StatusDetailHolder(int position, StatusDetailEntity detail, boolean failed) {
        this.position = position;
        this.detail = detail;
        this.failed = failed;
    }
}
