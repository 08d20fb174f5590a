/*
 * Groups a key icon name with the emoticons listed under JSON "data". It also fixes the local
 * folders that icon and key image file names are appended to.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calridex.facecover.util.Constants;

import java.util.ArrayList;

public class EmoticonEntity {
    /**
     * Local folders under Constants.IMAGE_CREATEPATH. File names are appended directly, so each path has
     * to end with "/".
     */
    public static final String EMOTICON_ICON_URL = Constants.IMAGE_CREATEPATH + "Emoticon/Icon/";
    /**
     * Follows the same rule as the icon folder: the trailing "/" lets a bare file name be appended
     * directly.
     */
    public static final String EMOTICON_KEY_URL = Constants.IMAGE_CREATEPATH + "Emoticon/KeyImage/";
    private String keyIcon;
    public String getKeyIcon() {
        return keyIcon;
    }

    public void setKeyIcon(String keyIcon) {
        this.keyIcon = keyIcon;
    }

    public ArrayList<EmoticonData> getEmoticonEntities() {
        return emoticonEntities;
    }

    public void setEmoticonEntities(ArrayList<EmoticonData> emoticonEntities) {
        this.emoticonEntities = emoticonEntities;
    }

    /**
     * The annotation ties this field, and through it the emoticonEntities getter and setter, to
     * the JSON key "data" instead of the field's own name.
     */
    @JsonProperty("data")
    private ArrayList<EmoticonData> emoticonEntities;

    @Override
    public String toString() {
        return "EmoticonEntity [keyIcon=" + keyIcon + ", emoticonEntities=" + emoticonEntities + "]";
    }

}
