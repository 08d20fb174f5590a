// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.domain;

import java.util.ArrayList;
import java.util.List;

/** A group (tab) of emoticons, with the drawable resource shown on its tab. */
public class EaseEmojiconGroupEntity {
    private int icon;
    private EaseEmojicon.Type type;
    private List<EaseEmojicon> emojiconList = new ArrayList<EaseEmojicon>();

    public EaseEmojiconGroupEntity() {
    }

    /** The tab's drawable resource id; 0 when none is set. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public EaseEmojicon.Type getType() {
        return type;
    }

    public void setType(EaseEmojicon.Type type) {
        this.type = type;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }

    public void setEmojiconList(List<EaseEmojicon> emojiconList) {
        this.emojiconList = emojiconList == null ? new ArrayList<EaseEmojicon>() : emojiconList;
    }
}
