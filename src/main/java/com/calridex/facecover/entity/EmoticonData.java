/*
 * Holds one emoticon's icon file name, image name and keyword. EmoticonAdapter appends the icon
 * name to EmoticonEntity.EMOTICON_ICON_URL to build the local file path it loads.
 */
package com.calridex.facecover.entity;

public class EmoticonData {
    private String emoticonIcon;
    private String emoticonImage;
    private String keyWord;

    public String getEmoticonIcon() {
        return emoticonIcon;
    }

    public void setEmoticonIcon(String emoticonIcon) {
        this.emoticonIcon = emoticonIcon;
    }

    public String getEmoticonImage() {
        return emoticonImage;
    }

    public void setEmoticonImage(String emoticonImage) {
        this.emoticonImage = emoticonImage;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public String toString() {
        // Prints all three fields in a fixed order, and a null field shows as "null".
        return "EmoticonData [emoticonIcon=" + emoticonIcon + ", emoticonImage=" + emoticonImage + ", keyWord=" + keyWord + "]";
    }
}
