/*
 * Describes a jump target as Gson parses it. It holds type and group codes, an id, a free-form
 * string, a URL with a title and description, and flags for a bar and for sharing, together with a
 * share image. Each field maps to a jump_* key, and every accessor only reads or replaces a field.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class JumpEntity {
    /**
     * jumpType and jumpGroupType are raw codes; nothing here checks or maps them, so the callers
     * that read them decide what each value means.
     */
    @SerializedName(value = "jump_type")
    private int jumpType;
    @SerializedName(value = "jump_group_type")
    private int jumpGroupType;
    @SerializedName(value = "jump_id")
    private String jumpId;
    @SerializedName(value = "jump_string")
    private String jumpString;
    @SerializedName(value = "jump_url")
    private String jumpUrl;
    @SerializedName(value = "jump_title")
    private String jumpTitle;
    @SerializedName(value = "jump_description")
    private String jumpDescription;
    @SerializedName(value = "jump_is_bar")
    private boolean jumpIsBar;
    @SerializedName(value = "jump_is_share")
    private boolean jumpIsShare;
    /**
     * jumpShareImage is stored independently of jumpIsShare; setting one never touches the other.
     */
    @SerializedName(value = "jump_share_image")
    private String jumpShareImage;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getJumpGroupType() {
        return jumpGroupType;
    }

    public void setJumpGroupType(int jumpGroupType) {
        this.jumpGroupType = jumpGroupType;
    }

    public String getJumpId() {
        return jumpId;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public String getJumpString() {
        return jumpString;
    }

    public void setJumpString(String jumpString) {
        this.jumpString = jumpString;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpTitle() {
        return jumpTitle;
    }

    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }

    public String getJumpDescription() {
        return jumpDescription;
    }

    public void setJumpDescription(String jumpDescription) {
        this.jumpDescription = jumpDescription;
    }

    /**
     * getJumpIsBar and isJumpIsBar return the same field, so callers may use either name. The
     * jumpIsShare pair below works the same way, and each pair shares a single setter.
     */
    public boolean getJumpIsBar() {
        return jumpIsBar;
    }

    public boolean isJumpIsBar() {
        return jumpIsBar;
    }

    public void setJumpIsBar(boolean jumpIsBar) {
        this.jumpIsBar = jumpIsBar;
    }

    public boolean getJumpIsShare() {
        return jumpIsShare;
    }

    public boolean isJumpIsShare() {
        return jumpIsShare;
    }

    public void setJumpIsShare(boolean jumpIsShare) {
        this.jumpIsShare = jumpIsShare;
    }

    public String getJumpShareImage() {
        return jumpShareImage;
    }

    public void setJumpShareImage(String jumpShareImage) {
        this.jumpShareImage = jumpShareImage;
    }
}
