// Stand-in for LanSoEditor (not served by any registry): file helper, done with java.io.File.
package com.lansosdk.videoeditor;

import java.io.File;

public class SDKFileUtils {

    private SDKFileUtils() {
    }

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }
}
