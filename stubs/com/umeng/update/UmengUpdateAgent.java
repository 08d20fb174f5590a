// Stand-in for the old Umeng update SDK (com.umeng.update), not served by any registry: there is no update
// server here, so a check finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void update(Context context) {
    }
}
