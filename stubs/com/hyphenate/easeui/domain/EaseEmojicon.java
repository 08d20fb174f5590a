// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.domain;

/** One emoticon: a name (its key word) and the path of its picture. */
public class EaseEmojicon {
    /** Kind of emoticon. Only big (picture) expressions are used here. */
    public enum Type {
        BIG_EXPRESSION
    }

    private Type type;
    private String iconPath;
    private String name;

    public EaseEmojicon() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
