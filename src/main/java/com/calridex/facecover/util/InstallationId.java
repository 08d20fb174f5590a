/*
 * Gives each install a persistent random identifier, stored as text in a file in the app's files
 * directory and cached in a static field after the first read.
 */
package com.calridex.facecover.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A convenient way to generate unique ids per device install.
 */
public class InstallationId {
    private static final String installationFileName = "INSTALLATION";

    private static String installationId = null;

    /**
     * Synchronized so that concurrent first calls cannot both write a new id; any I/O failure is
     * rethrown unchecked and leaves the cache null, so a later call tries again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), installationFileName);
            try {
                if (!installation.exists()) {
                    writeNewId(installation);
                }
                installationId = readIdFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readIdFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Bytes are decoded with the platform default charset, the same one writeNewId used to
        // encode them.
        return new String(bytes);
    }

    private static void writeNewId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

}
