package com.calridex.facecover.data.model;

/**
 * A user in the @-mention picker, and whether the user is picked.
 */
public class AtEntity {

    private RelationUserEntity user;

    private boolean checked;

    public AtEntity(RelationUserEntity user, boolean checked) {
        this.user = user;
        this.checked = checked;
    }

    public RelationUserEntity getUser() {
        return user;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
