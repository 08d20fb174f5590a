// Stand-in for the Umeng social/share SDK (not served by any registry): one entry of a platform friend list.
package com.umeng.socialize.bean;

public class UMFriend {

    private final String name;
    private final String icon;

    public UMFriend(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    /** Avatar URL. */
    public String getIcon() {
        return icon;
    }
}
