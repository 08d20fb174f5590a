/*
 * Wraps the single string from the qiniu_token key. It is null if the key is absent.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class QiNiuToken {

    @SerializedName("qiniu_token")
    private String qiniuToken;

    public void setQiniuToken(String qiniuToken) {
        this.qiniuToken = qiniuToken;
    }

    public String getQiniuToken() {
        return qiniuToken;
    }
}
