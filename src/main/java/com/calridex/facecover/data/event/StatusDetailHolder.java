package com.calridex.facecover.data.event;

import com.calridex.facecover.data.model.StatusDetailEntity;

public class StatusDetailHolder {
    public int code;
    public StatusDetailEntity detail;
    public boolean enabled;

    /**
     * The argument enable is stored in the field enabled; detail is stored as given, with no null
     * check.
     */
    public StatusDetailHolder(int code, StatusDetailEntity detail, boolean enable) {
        this.code = code;
        this.detail = detail;
        this.enabled = enable;
    }
}
