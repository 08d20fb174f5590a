/*
 * Shows the device's images in a grid and sends the chosen picture on for cropping, or opens the
 * camera from the first cell. onCreate binds views, starts a MediaStoreLoader through the support
 * LoaderManager and builds a GridAlbumAdapter over mediaItems. The adapter and the activity share
 * that list object, so onLoadFinished refills it in place rather than replacing it. Grid position
 * 0 is the camera cell, so grid position n maps to mediaItems index n - 1. Before cropping, the
 * image's file path is resolved through MediaStore and its decoded bounds must be at least 600 by
 * 600.
 */
package com.calridex.facecover.ui.publish.preview;

import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.calridex.facecover.R;
import com.calridex.facecover.ui.adapters.GridAlbumAdapter;
import com.calridex.facecover.ui.adapters.OnItemClickListener;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.publish.album.MediaStoreData;
import com.calridex.facecover.ui.publish.album.MediaStoreLoader;
import com.calridex.facecover.ui.publish.crop.PhotoCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<MediaStoreData>> {

    private static final String TAG = "PhotoPreviewActivity";

    @BindView(R.id.album_rv)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.content)
    LinearLayout content;

    /**
     * The same list object is held by albumAdapter, so it is only cleared and refilled, never
     * reassigned after onCreate.
     */
    private List<MediaStoreData> mediaItems;
    private GridAlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_preview);

        // Bind views
        ButterKnife.bind(this);

        // Initialize data source
        mediaItems = new ArrayList<MediaStoreData>();
        // The loader result arrives in onLoadFinished(loader, data), which refills mediaItems.
        getSupportLoaderManager().initLoader(R.id.loader_id_media_store_data,
                null, this);

        // Initialize all sorts of stuff
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
        initToolbar();
        albumAdapter = new GridAlbumAdapter(this, mediaItems, Glide.with(this));
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position 0 is the camera entry, so the list item behind grid position 3 is
                // mediaItems.get(2).
                if (position == 0) {
                    startActivity(new Intent(PhotoPreviewActivity.this, CameraActivity.class));
                } else {
                    Uri imageUri = mediaItems.get(position - 1).uri;
                    // Images below the size threshold only show a toast and are not passed to the
                    // crop screen.
                    if (!isImageSizeValid(imageUri)) {
                        Toast.makeText(PhotoPreviewActivity.this, "图片质量未达到上传要求，请使用相机原图", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(PhotoPreviewActivity.this, PhotoCropActivity.class)
                                .putExtra("imageUri", imageUri));
                    }
                }
            }
        });
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_photo_preview);
        toolbar.setBackgroundResource(R.color.black);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Loader<List<MediaStoreData>> onCreateLoader(int id, Bundle args) {
        return new MediaStoreLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<MediaStoreData>> loader, List<MediaStoreData> data) {
        // Clearing first means each load result replaces the previous one instead of being
        // appended to it.
        mediaItems.clear();
        mediaItems.addAll(data);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<MediaStoreData>> loader) {

    }

    /**
     * Only the image header is read: with inJustDecodeBounds set, decodeFile allocates no pixels
     * and just fills outWidth and outHeight. An 800x600 image passes, while a 1024x599 image
     * fails. If the file cannot be decoded, both values are -1 and the check fails.
     */
    private boolean isImageSizeValid(Uri imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeFile reads from the file system, so the content Uri must first be turned into a
        // path.
        BitmapFactory.decodeFile(new File(getFilePathFromUri(imageUri)).getAbsolutePath(), options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        Log.d(TAG, "assertImageSize: imageHeight = " + imageHeight);
        Log.d(TAG, "assertImageSize: imageWidth = " + imageWidth);
        return imageHeight >= 600 && imageWidth >= 600;
    }

    /**
     * Get the file path from image Uri
     * @param imageUri  Uri of the image
     * @return  file path of the image
     */
    private String getFilePathFromUri(Uri imageUri) {
        // The DATA column holds the file system path of a MediaStore image.
        String[] proj = {MediaStore.Images.Media.DATA};
        // Calling loadInBackground directly runs the query synchronously on the calling thread,
        // which here is the main thread inside the click handler.
        Cursor cursor = new CursorLoader(this, imageUri, proj, null, null, null).loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, which is the single image a specific image Uri refers to.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
}
