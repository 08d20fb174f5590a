package com.calridex.facecover.task;

import android.os.AsyncTask;

import com.calridex.facecover.data.event.DownloadProgressEvent;
import com.calridex.facecover.data.event.TaskRecord;
import com.calridex.facecover.data.model.DownloadEntity;
import com.calridex.facecover.util.BitmapUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the files of one face pack into BitmapUtils.filePath + name + "/", each under its
 * DownloadEntity file name, byte for byte. It posts a TaskRecord(name, position, state) on the
 * EventBus: state STATE_NEW when it starts, STATE_ACTIVE when every file was saved (also for an
 * empty list), STATE_CLOSED when any file failed. In between it posts
 * DownloadProgressEvent(position, percent) after each file.
 */
public class DownloadTask extends AsyncTask<DownloadEntity, Integer, Boolean> {

    private final String name;
    private final int position;

    public DownloadTask(String name, int position) {
        this.name = name;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        EventBus.getDefault().post(new TaskRecord(name, position, TaskRecord.STATE_NEW));
    }

    @Override
    protected Boolean doInBackground(DownloadEntity... entities) {
        File dir = new File(BitmapUtils.filePath, name);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        boolean ok = true;
        for (int i = 0; i < entities.length; i++) {
            if (isCancelled()) {
                return false;
            }
            if (!download(entities[i], dir)) {
                ok = false;
            }
            publishProgress((i + 1) * 100 / entities.length);
        }
        return ok;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        EventBus.getDefault().post(new DownloadProgressEvent(position, values[0]));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        EventBus.getDefault().post(new TaskRecord(name, position,
                ok ? TaskRecord.STATE_ACTIVE : TaskRecord.STATE_CLOSED));
    }

    @Override
    protected void onCancelled() {
        EventBus.getDefault().post(new TaskRecord(name, position, TaskRecord.STATE_CLOSED));
    }

    /**
     * Writes to a temporary file first, so a broken download never leaves a partial face behind.
     * A file name that would leave the pack folder is refused.
     */
    private static boolean download(DownloadEntity entity, File dir) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        File target = new File(dir, entity.getFileName());
        File temp = new File(dir, entity.getFileName() + ".part");
        try {
            if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return false;
            }
            connection = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            return (!target.exists() || target.delete()) && temp.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
