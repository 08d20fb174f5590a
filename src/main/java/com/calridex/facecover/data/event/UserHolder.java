/*
 * Mutable holder for one UserEntity reference, stored as given with no null check.
 */
package com.calridex.facecover.data.event;

import com.calridex.facecover.data.model.UserEntity;

public class UserHolder {
    public UserEntity user;

    public UserHolder(UserEntity user) {
        this.user = user;
    }
}
