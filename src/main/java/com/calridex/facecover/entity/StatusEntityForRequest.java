/*
 * Holds a status with its id, present value, description, a count and a count breakdown. The
 * description is read from "text", the count from "uncover_count" and the breakdown from
 * "uncover_count_detail". The breakdown holds request, agree and reject ints, each 0 when its key
 * is absent.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StatusEntityForRequest {

    @JsonProperty("_id")
    private String ID;

    private String present;

    @JsonProperty("text")
    private String description;

    /**
     * Holds the top-level "uncover_count", which is separate from the request field inside the
     * detail object despite the field name.
     */
    @JsonProperty("uncover_count")
    private int requestCount;

    /**
     * Stays null when "uncover_count_detail" is missing, so getCountDetail callers need a null
     * check.
     */
    @JsonProperty("uncover_count_detail")
    private UcoverCountDetail mCountDetail;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public UcoverCountDetail getCountDetail() {
        return mCountDetail;
    }

    public void setCountDetail(UcoverCountDetail mCountDetail) {
        this.mCountDetail = mCountDetail;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This is an inner class, not a static one, so creating one in code takes an enclosing
     * instance, written as status.new UcoverCountDetail().
     */
    public class UcoverCountDetail {
        private int request;
        private int agree;
        private int reject;

        public int getAgree() {
            return agree;
        }

        public void setAgree(int agree) {
            this.agree = agree;
        }

        public int getRequest() {
            return request;
        }

        public void setRequest(int request) {
            this.request = request;
        }

        public int getReject() {
            return reject;
        }

        public void setReject(int reject) {
            this.reject = reject;
        }
    }
}
