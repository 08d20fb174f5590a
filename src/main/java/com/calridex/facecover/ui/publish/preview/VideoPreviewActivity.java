/*
 * Full-screen picker that lists the device's videos in a grid and sends a chosen clip on to
 * trimming. A MediaStoreLoader fills mediaItems, and the adapter holds that same list, so
 * refreshing means changing the list in place and notifying the adapter. Grid position 0 opens the
 * recorder, and every later position maps to mediaItems at position minus one. A tapped video must
 * pass duration, MIME type and resolution checks, in that order. Its fields are then copied into a
 * VideoInfoModel and passed to VideoTrimActivity.
 */
package com.calridex.facecover.ui.publish.preview;

import android.content.Intent;
import android.os.Bundle;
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
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.common.EventLogger;
import com.calridex.facecover.data.model.VideoInfoModel;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.adapters.GridAlbumAdapter;
import com.calridex.facecover.ui.adapters.OnItemClickListener;
import com.calridex.facecover.ui.publish.album.MediaStoreData;
import com.calridex.facecover.ui.publish.album.MediaStoreLoader;
import com.calridex.facecover.ui.publish.crop.VideoTrimActivity;
import com.calridex.facecover.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 描述: 视频预览页面
 */
public class VideoPreviewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<MediaStoreData>> {

    private static final String TAG = "VideoPreviewActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.album_rv)
    RecyclerView recyclerView;
    @BindView(R.id.content)
    LinearLayout content;
    private List<MediaStoreData> mediaItems;
    private GridAlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_preview);
        // Binding has to follow setContentView, because the binder's required view lookups need
        // the inflated layout.
        ButterKnife.bind(this);

        // This list instance is shared with the adapter built below, so it is never reassigned.
        mediaItems = new ArrayList<>();

        // Loaded results arrive later in onLoadFinished; onCreateLoader ignores this id and null
        // args.
        getSupportLoaderManager().initLoader(R.id.loader_id_media_store_data,null,this);

        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);

        setupToolbar();

        adapter = new GridAlbumAdapter(this, mediaItems, Glide.with(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(3)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The recorder tile takes position 0, which shifts the video items by one. For
                // example, position 3 shows mediaItems.get(2).
                if(position == 0) {
                    openVideoRecorder();
                }else {
                    // Only an empty list is guarded here; the index itself is taken as valid from
                    // the adapter.
                    if(mediaItems.size() > 0) {
                        MediaStoreData data = mediaItems.get(position - 1);
                        Log.d(TAG,"onItemClick: MediaStoreData : " + data.toString());
                       // The limit is 3 * 1000 = 3000, and the comparison is <=, so a duration of
                       // exactly 3000 is rejected as well. Only the first failing check shows its
                       // toast.
                       if(data.duration <=3*1000) {
                            Toast.makeText(VideoPreviewActivity.this,"请选择不少于3秒钟的视频!",Toast.LENGTH_SHORT).show();
                        }else if(!isSupportedFormat(data)) {
                            Toast.makeText(VideoPreviewActivity.this,"暂时不支持您选择的视频格式",Toast.LENGTH_SHORT).show();
                       }else if(!isResolutionAcceptable(data)) {
                           Toast.makeText(VideoPreviewActivity.this,"您选择的视频分辨率过低,请选择其他视频!",Toast.LENGTH_SHORT).show();
                       }else {
                           EventLogger.log(TAG,data.toString());
                           Bundle bundle = new Bundle();
                           // The model copies the duration, row id, name, path and size from the
                           // selected item and is attached under the key "video_info".
                           VideoInfoModel model = new VideoInfoModel();
                           model.setDuration(data.duration);
                           model.setId(data.rowId);
                           model.setName(data.name);
                           model.setPath(data.path);
                           model.setWidth(data.width);
                           model.setHeight(data.height);
                           bundle.putParcelable("video_info",model);
                           Intent intent = new Intent(VideoPreviewActivity.this,VideoTrimActivity.class);
                           intent.putExtras(bundle);
                           startActivity(intent);
                       }
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        // The back arrow routes to onBackPressed, so it behaves like the system back key.
        toolbar.setTitle(R.string.text_choose_video);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Only video entries are requested from the media store.
        return new MediaStoreLoader(this,MediaStoreData.MediaType.VIDEO);
    }

    @Override
    public void onLoadFinished(Loader<List<MediaStoreData>> loader, List<MediaStoreData> data) {
        // Clearing and refilling, rather than assigning the new list, keeps the adapter's
        // reference valid; notifyDataSetChanged then redraws the grid.
        mediaItems.clear();
        mediaItems.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<MediaStoreData>> loader) {

    }

    /**
     * Both sides must be at least 320. For example, 480x320 passes, while 1280x240 fails on
     * height.
     */
    private boolean isResolutionAcceptable(MediaStoreData data) {
        if(data.height < 320 || data.width < 320) {
            return false;
        }
        return true;
    }

    private boolean isSupportedFormat(MediaStoreData data) {
        // This is an exact string match, so only "video/mp4" is accepted and any other type is
        // refused.
        if(data.mimeType.equals("video/mp4")) {
            return true;
        }
        return false;
    }

    /**
     * Reached from the position-0 tile in the grid click handler.
     */
    public void openVideoRecorder(){
        startActivity(new Intent(VideoPreviewActivity.this,VideoRecordActivity.class));
    }
}
