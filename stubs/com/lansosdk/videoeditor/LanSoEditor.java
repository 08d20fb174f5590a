// Stand-in for LanSoEditor (not served by any registry): the real SDK loads its native ffmpeg library here; this
// replacement works with Android's own media classes, so there is nothing to load and no licence key to check.
package com.lansosdk.videoeditor;

import android.content.Context;

public class LanSoEditor {

    private LanSoEditor() {
    }

    public static void initSo(Context context, String keyName) {
    }
}
