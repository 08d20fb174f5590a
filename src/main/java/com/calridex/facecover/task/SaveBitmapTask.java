package com.calridex.facecover.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.desmond.squarecamera.ImageParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a captured JPEG frame, turned upright by the given rotation in degrees, to fileName in
 * the app's picture folder (external when mounted, else internal files), and reports its file Uri
 * to the listener on the main thread. The ImageParameters are taken along for the capture but not
 * needed for saving.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, Object> {

    private static final int JPEG_QUALITY = 100;

    private final Context context;
    private final byte[] data;
    private final int rotation;
    private final ImageParameters parameters;
    private final String fileName;
    private final SaveListener listener;

    public SaveBitmapTask(Context context, byte[] data, int rotation, ImageParameters parameters,
                          String fileName, SaveListener listener) {
        this.context = context.getApplicationContext();
        this.data = data;
        this.rotation = rotation;
        this.parameters = parameters;
        this.fileName = fileName;
        this.listener = listener;
    }

    /**
     * Returns the saved file's Uri, or the Throwable that stopped the save.
     */
    @Override
    protected Object doInBackground(Void... params) {
        try {
            return Uri.fromFile(save());
        } catch (IOException | RuntimeException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result instanceof Uri) {
            listener.onSuccess((Uri) result);
        } else {
            listener.onError((Throwable) result);
        }
    }

    private File save() throws IOException {
        if (data == null || data.length == 0) {
            throw new IOException("no picture data");
        }
        File dir = pictureDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        OutputStream out = new FileOutputStream(file);
        try {
            if (rotation % 360 == 0) {
                // Upright already: the camera's bytes are written unchanged.
                out.write(data);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    throw new IOException("picture data is not an image");
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                rotated.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                if (rotated != bitmap) {
                    rotated.recycle();
                }
                bitmap.recycle();
            }
        } finally {
            out.close();
        }
        return file;
    }

    private File pictureDir() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        return dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
    }
}
