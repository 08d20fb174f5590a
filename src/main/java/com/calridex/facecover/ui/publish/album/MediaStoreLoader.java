/*
 * Runs a MediaStore query on the loader's background thread and hands the resulting list to the
 * loader's client, choosing the image or video table from the MediaType given at construction.
 * loadInBackground calls loadSortedMedia, which dispatches to queryImages (through the generic
 * queryMedia) or to queryVideos, then re-sorts the list in memory. onStartLoading forces a load
 * when nothing is cached or content changed, then registers one ForceLoadContentObserver on both
 * the image and video URIs, so a change in either table triggers another load. onReset and
 * onAbandon drop the observer, and the observing flag keeps registration and unregistration from
 * repeating.
 */
package com.calridex.facecover.ui.publish.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads external-storage images, or videos when built with MediaType.VIDEO, sorted newest-taken
 * first. A change to image or video content triggers a reload.
 */
public class MediaStoreLoader extends AsyncTaskLoader<List<MediaStoreData>> {

    /**
     * Every column that queryImages looks up with getColumnIndexOrThrow must appear here,
     * otherwise the lookup throws IllegalArgumentException.
     */
    private static final String[] PROJECTION = {
            Images.ImageColumns._ID,
            Images.ImageColumns.DATE_TAKEN,
            Images.ImageColumns.DATE_MODIFIED,
            Images.ImageColumns.MIME_TYPE,
            Images.ImageColumns.ORIENTATION,
    };
    /**
     * Adds name, file path, size and duration to the shared columns; these fill the video-only
     * fields of MediaStoreData.
     */
    private static final String[] VIDEO_PROJECTION = {
            Video.VideoColumns._ID,
            Video.VideoColumns.DATE_TAKEN,
            Video.VideoColumns.DATE_MODIFIED,
            Video.VideoColumns.MIME_TYPE,
            Video.VideoColumns.DISPLAY_NAME,
            Video.VideoColumns.DATA,
            Video.VideoColumns.WIDTH,
            Video.VideoColumns.HEIGHT,
            Video.VideoColumns.DURATION,
    };
    private final MediaStoreData.MediaType mediaType;
    private List<MediaStoreData> results;
    private boolean observing = false;
    /**
     * One observer instance is registered for two URIs. Its onChange calls onContentChanged, which
     * forces a load while started or records the change for the next start.
     */
    private final Loader<List<MediaStoreData>>.ForceLoadContentObserver observer =
            new Loader.ForceLoadContentObserver();

    @Override
    protected void onStartLoading() {
        // Any cached list is redelivered first so the client sees data at once; the load below may
        // then replace it.
        if (results != null) {
            deliverList(results);
        }

        // If we changed or we don't have results yet, load them.
        if (takeContentChanged() || results == null) {
            forceLoad();
        }

        // Called on every start, but the observing flag turns repeat calls into no-ops.
        registerObservers();
    }

    @Override
    public List<MediaStoreData> loadInBackground() {
        // Runs on the loader's worker thread, so the ContentResolver queries do not block the main
        // thread.
        return loadSortedMedia();
    }

    @Override
    public void deliverResult(List<MediaStoreData> data) {
        // Routed through deliverList, so a list that arrives after a reset or while stopped is
        // dropped instead of passed to the client.
        deliverList(data);
    }

    @Override
    protected void onStopLoading() {
        // cancelLoad marks a running load as cancelled so its result is not delivered; the query
        // itself is not interrupted.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Stop Our load
        onStopLoading();

        // Clear our content
        results = null;

        // Drop Observers
        unregisterObservers();
    }

    public MediaStoreLoader(Context context) {
        this(context, MediaStoreData.MediaType.IMAGE);
    }

    public MediaStoreLoader(Context context, MediaStoreData.MediaType mediaType) {
        super(context);
        this.mediaType = mediaType;
    }

    /**
     * Both checks are needed: a reset loader must not deliver at all, and a stopped loader drops
     * the list here.
     */
    public void deliverList(List<MediaStoreData> list) {
        if (!isReset()) {
            if (isStarted()) {
                super.deliverResult(list);
            }
        }
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();

        // An abandoned loader stops listening for media changes, but its fields are only cleared
        // on reset.
        unregisterObservers();
    }

    public List<MediaStoreData> loadSortedMedia() {
        List<MediaStoreData> data = mediaType == MediaStoreData.MediaType.VIDEO ? queryVideos() : queryImages();
        // The queries already order by DATE_TAKEN descending; this stable sort re-establishes that
        // order, and equal dates keep their query order. Example: dateTaken 300, 100, 200 sorts to
        // 300, 200, 100, because rhs is compared to lhs.
        Collections.sort(data, new Comparator<MediaStoreData>() {
            @Override
            public int compare(MediaStoreData lhs, MediaStoreData rhs) {
                return compareByDateTaken(lhs, rhs);
            }

            public int compareByDateTaken(MediaStoreData lhs, MediaStoreData rhs) {
                Long lhsDate = lhs.dateTaken;
                Long rhsDate = rhs.dateTaken;
                return rhsDate.compareTo(lhsDate);
            }
        });
        return data;
    }

    private List<MediaStoreData> queryImages() {
        // dateColumn and dateTakenColumn are both DATE_TAKEN: the first sets the SQL sort order,
        // the second names the column read into each row.
        return queryMedia(Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                Images.ImageColumns.DATE_TAKEN,
                Images.ImageColumns._ID,
                Images.ImageColumns.DATE_TAKEN,
                Images.ImageColumns.DATE_MODIFIED,
                Images.ImageColumns.MIME_TYPE,
                Images.ImageColumns.ORIENTATION);
    }

    /**
     * Videos have no orientation column here, so each row gets 0.
     */
    private List<MediaStoreData> queryVideos() {
        List<MediaStoreData> data = new ArrayList<>();
        Uri baseUri = Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContext().getContentResolver().query(baseUri, VIDEO_PROJECTION, null, null,
                Video.VideoColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                int idCol = cursor.getColumnIndexOrThrow(Video.VideoColumns._ID);
                int dateTakenCol = cursor.getColumnIndexOrThrow(Video.VideoColumns.DATE_TAKEN);
                int dateModifiedCol = cursor.getColumnIndexOrThrow(Video.VideoColumns.DATE_MODIFIED);
                // Unlike the other lookups this uses getColumnIndex, which returns -1 instead of
                // throwing when the column is absent.
                int mimeTypeCol = cursor.getColumnIndex(Video.VideoColumns.MIME_TYPE);
                int nameCol = cursor.getColumnIndexOrThrow(Video.VideoColumns.DISPLAY_NAME);
                int pathCol = cursor.getColumnIndexOrThrow(Video.VideoColumns.DATA);
                int widthCol = cursor.getColumnIndexOrThrow(Video.VideoColumns.WIDTH);
                int heightCol = cursor.getColumnIndexOrThrow(Video.VideoColumns.HEIGHT);
                int durationCol = cursor.getColumnIndexOrThrow(Video.VideoColumns.DURATION);
                while (cursor.moveToNext()) {
                    long rowId = cursor.getLong(idCol);
                    // The content Uri is the table Uri with the row id appended; row 42 becomes
                    // the external video Uri followed by /42.
                    Uri uri = Uri.withAppendedPath(baseUri, Long.toString(rowId));
                    data.add(new MediaStoreData(rowId, uri, cursor.getString(mimeTypeCol),
                            cursor.getLong(dateTakenCol), cursor.getLong(dateModifiedCol), 0,
                            cursor.getString(nameCol), cursor.getString(pathCol),
                            cursor.getInt(widthCol), cursor.getInt(heightCol),
                            cursor.getLong(durationCol)));
                }
            } finally {
                // The finally block closes the cursor even if a column lookup or a read throws.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Column names are passed in rather than fixed. Each row is built with the six-argument
     * constructor, so name, path, size and duration stay empty.
     */
    private List<MediaStoreData> queryMedia(Uri baseUri, String[] projection, String dateColumn, String idColumn, String dateTakenColumn, String dateModifiedColumn, String mimeTypeColumn, String orientationColumn) {
        List<MediaStoreData> data = new ArrayList<>();
        // A null cursor yields an empty list instead of an exception.
        Cursor cursor = getContext().getContentResolver().query(baseUri, projection, null, null, dateColumn + " DESC");
        if (cursor != null) {
            try {
                int idCol = cursor.getColumnIndexOrThrow(idColumn);
                int dateTakenCol = cursor.getColumnIndexOrThrow(dateTakenColumn);
                int dateModifiedCol = cursor.getColumnIndexOrThrow(dateModifiedColumn);
                int mimeTypeCol = cursor.getColumnIndex(mimeTypeColumn);
                int orientationCol = cursor.getColumnIndexOrThrow(orientationColumn);
                while (cursor.moveToNext()) {
                    long rowId = cursor.getLong(idCol);
                    long dateTaken = cursor.getLong(dateTakenCol);
                    String mimeType = cursor.getString(mimeTypeCol);
                    long dateModified = cursor.getLong(dateModifiedCol);
                    int rotation = cursor.getInt(orientationCol);
                    Uri uri = Uri.withAppendedPath(baseUri, Long.toString(rowId));
                    data.add(new MediaStoreData(rowId, uri, mimeType, dateTaken, dateModified, rotation));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    private void registerObservers() {
        if (!observing) {
            ContentResolver resolver = getContext().getContentResolver();
            resolver.registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI, false, observer);
            // Both tables are watched whichever one this loader reads, so a change to either kind
            // of media reloads the list.
            resolver.registerContentObserver(Video.Media.EXTERNAL_CONTENT_URI, false, observer);
            observing = true;
        }
    }

    private void unregisterObservers() {
        if (observing) {
            // The flag is cleared before the call so a second unregister path becomes a no-op.
            observing = false;
            ContentResolver mContentResolver = getContext().getContentResolver();
            // A single unregister call removes this observer from both URIs it was registered on.
            mContentResolver.unregisterContentObserver(observer);
        }
    }
}
