/*
 * Background task that lists the device's images from MediaStore, newest modification first,
 * keeping only files of at least 200,000 bytes with a non-blank name, and hands them to a
 * GetAlbumList callback on the main thread. Callers create it with newInstance, call init with a
 * Context, set the callback and then execute it; doInBackground runs only queryImages. The
 * thumbnail and audio album loaders fill the imageIdToPath and albums fields, which release
 * empties.
 */
package com.calridex.facecover.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.calridex.facecover.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoUpAlbumHelper extends AsyncTask<Object, Object, Object> {
    final String tag = getClass().getSimpleName();
    Context context;
    ContentResolver resolver;
    /**
     * Maps an image id, as a decimal string, to its mini thumbnail path; filled by readThumbnails.
     */
    HashMap<String, String> imageIdToPath = new HashMap<String, String>();
    /**
     * One map per audio album row, with keys as set in readAlbums.
     */
    List<HashMap<String, String>> albums = new ArrayList<HashMap<String, String>>();
    /**
     * Result list that queryImages appends to and returns.
     */
    List<PhotoEntity> images = new ArrayList<PhotoEntity>();
    private GetAlbumList callback;

    private PhotoUpAlbumHelper() {

    }

    public static PhotoUpAlbumHelper newInstance() {
        return new PhotoUpAlbumHelper();
    }

    /**
     * Only the first Context is kept and later calls do nothing, so the resolver stays bound to
     * that first Context.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            this.resolver = context.getContentResolver();
        }
    }

    private void loadThumbnails() {
        String[] projection = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        // Asks for mini-kind thumbnails of external images and closes the cursor once every row is
        // read.
        Cursor cur = MediaStore.Images.Thumbnails.queryMiniThumbnails(resolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.MINI_KIND, projection);
        readThumbnails(cur);
        cur.close();
    }

    private void readThumbnails(Cursor cur) {
        if (cur.moveToFirst()) {
            int image_id;
            String image_path;
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                image_id = cur.getInt(image_idColumn);
                image_path = cur.getString(dataColumn);
                // A later row with the same image id overwrites the earlier path.
                imageIdToPath.put("" + image_id, image_path);
            } while (cur.moveToNext());
        }
    }

    /**
     * Reads every external audio album, highest album id first, into albums.
     */
    void loadAlbums() {
        String[] projection = {
                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.ALBUM_KEY,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS};

        Cursor cur = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Albums.ALBUM_ID + " desc");

        readAlbums(cur);

        cur.close();
    }

    private void readAlbums(Cursor cur) {

        if (cur.moveToFirst()) {
            int album_id;
            String album;
            String album_art;
            String album_key;
            String album_artist;
            int album_numOfSong;

            int album_idColumn = cur.getColumnIndex(MediaStore.Audio.Albums._ID);
            int albumColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int albumArtColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            int albumKeyColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
            int albumArtistColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
            int albumNumSongColumn = cur.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

            do {
                album_id = cur.getInt(album_idColumn);
                album = cur.getString(albumColumn);
                album_art = cur.getString(albumArtColumn);
                album_key = cur.getString(albumKeyColumn);
                album_artist = cur.getString(albumArtistColumn);
                album_numOfSong = cur.getInt(albumNumSongColumn);

                // Numbers are stored as strings, and art, key and song count go under the app's
                // own key names rather than the MediaStore column names.
                HashMap<String, String> hash = new HashMap<String, String>();

                hash.put(MediaStore.Audio.Albums._ID, "" + album_id);
                hash.put(MediaStore.Audio.Albums.ALBUM, album);
                hash.put("albumArt", album_art);
                hash.put("albumKey", album_key);
                hash.put(MediaStore.Audio.Albums.ARTIST, album_artist);
                hash.put("numOfSongs", "" + album_numOfSong);

                albums.add(hash);

            } while (cur.moveToNext());
        }
    }

    /**
     * Open cursor of queryImages; a query runs only while it is null or closed.
     */
    private Cursor cursor;

    private List<PhotoEntity> queryImages() {
        String[] projection = {MediaStore.Images.Media._ID,
                "picasa_id", MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE};
        // If a cursor is still open, no new query runs and an empty list comes back.
        if (cursor == null || cursor.isClosed()) {

            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " desc");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int imageSizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                    do {
                        // A row with a null DATA path is skipped and the scan goes on.
                        if (cursor.getString(dataColumn) == null) {
                            continue;
                        }
                        // The name is the part between the last "/" and the last ".". A row is
                        // skipped when there is no dot, when the dot comes before the last slash,
                        // or when the name is blank once spaces are removed. "/sdcard/DCIM/a
                        // b.jpg" yields "a b" and passes, while "/sdcard/x/.jpg" yields "" and is
                        // skipped.
                        int start = cursor.getString(dataColumn).lastIndexOf("/") + 1;
                        int end = cursor.getString(dataColumn).lastIndexOf(".");
                        if ((start < 0 || end < 0 || end < start || cursor.getString(dataColumn).substring(start, end).replaceAll(" ", "").length() <= 0)) {

                        } else {
                            if (cursor.getLong(imageSizeColumn) >= 200 * 1000) {// 不小于200KB
                                String image_id = cursor.getString(idColumn);
                                String image_path = cursor.getString(dataColumn);
                                PhotoEntity entity = new PhotoEntity();
                                entity.setImageId(image_id);
                                entity.setImagePath(image_path);
                                images.add(entity);
                                // The logged path is looked up in imageIdToPath, which only
                                // readThumbnails fills.
                                Log.i(tag, "PhotoUpAlbumHelper类中 的——》path=" + imageIdToPath.get("" + image_id));
                            }

                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return images;
        } else {
            return new ArrayList<PhotoEntity>();
        }
    }

    /**
     * Empties and drops both maps, so the thumbnail and album loaders must not run after this; the
     * images list is left as it is.
     */
    public void release() {
        imageIdToPath.clear();
        imageIdToPath = null;
        albums.clear();
        albums = null;

    }

    /**
     * Must be set before the task finishes, since onPostExecute calls the callback without
     * checking for null.
     */
    public void setCallback(GetAlbumList callback) {
        this.callback = callback;
    }

    /**
     * Receives the filtered images on the main thread once the query ends.
     */
    public interface GetAlbumList {
        void onAlbumsLoaded(ArrayList<PhotoEntity> images);
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        return queryImages();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The cast holds because queryImages returns an ArrayList on both of its paths.
        callback.onAlbumsLoaded((ArrayList<PhotoEntity>) result);
    }

}
