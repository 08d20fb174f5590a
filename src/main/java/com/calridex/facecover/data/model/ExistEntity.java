package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/isExists: whether the given field value is already taken.
 */
public class ExistEntity {

    @SerializedName("is_exist")
    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
