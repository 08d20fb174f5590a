package com.calridex.facecover.data.model;

/**
 * One report reason on the report screen and whether it is the selected one.
 */
public class ReportModel {

    private final String reason;

    private boolean check;

    public ReportModel(String reason, boolean check) {
        this.reason = reason;
        this.check = check;
    }

    public String getReason() {
        return reason;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
