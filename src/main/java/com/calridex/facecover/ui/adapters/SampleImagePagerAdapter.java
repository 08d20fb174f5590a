/*
 * Supplies image pages for a pager, one per event, by extending ImagePagerAdapterBase and reusing
 * convert views through a holder kept in the view tag. With infinite set and at least one event,
 * the page count becomes Integer.MAX_VALUE and each position is mapped back onto the event list by
 * modulo, so the pages cycle through the events. A tap first passes DialogUtils.requireLogin and
 * then opens a screen chosen by the event's jump type.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.EventEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.PersonalPageActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.activities.WebViewActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.base.ImagePagerAdapterBase;
import com.calridex.facecover.ui.shop.PackDetailActivity;
import com.calridex.facecover.util.DialogUtils;

import java.util.List;

public class SampleImagePagerAdapter extends ImagePagerAdapterBase {

    private Activity activity;
    private List<EventEntity> events;
    private RequestManager glideManager;
    /**
     * When true, getCount reports Integer.MAX_VALUE for a non-empty list, and toRealPosition wraps
     * positions by the list size.
     */
    private boolean infinite;

    public SampleImagePagerAdapter(Activity activity, List<EventEntity
            > events, RequestManager glideManager, boolean infinite) {
        this.activity = activity;
        this.events = events;
        this.glideManager = glideManager;
        this.infinite = infinite;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder vh;
        // Inflates and tags a new holder only when no view is offered for reuse; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_sample_image, parent, false);
            vh = new ImageViewHolder(convertView);
            convertView.setTag(vh);

        } else {
            vh = (ImageViewHolder) convertView.getTag();
        }

        // Mapped once here and captured by the click listener, so a tap opens the event shown on
        // this page.
        final int realPosition = toRealPosition(position);

        glideManager.load(events.get(realPosition).getEventImage())
                .centerCrop()
                .into(vh.imageView);

        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The jump runs only when requireLogin returns true, and an event with no jump
                // object does nothing on tap.
                if (DialogUtils.requireLogin(activity)) {
                    final EventEntity.EventJumpEntity jump = events.get(realPosition).getEventJump();
                    if (jump == null) {
                        return;
                    }

                    // Jump types 1 to 8 each start a screen, and any other type matches no case,
                    // so the tap does nothing. Types 3, 4 and 5 all open the photo detail and
                    // differ only in the data type given to StatusIdEntity: none, 2 and 3.
                    switch (jump.getJumpType()) {
                        // 跳转至URL
                        case 1:
                            // The web screen receives the URL, the title, the toolbar and share
                            // flags, the share image, and the jump string as its description.
                            activity.startActivity(new Intent(activity, WebViewActivity.class)
                                    .putExtra("url", jump.getJumpUrl())
                                    .putExtra("title", jump.getJumpTitle())
                                    .putExtra("isShowToolbar", jump.isJumpIsBar())
                                    .putExtra("isShowShare", jump.isJumpIsShare())
                                    .putExtra("share_image", jump.getJumpShareImage())
                                    .putExtra("description", jump.getJumpString()));
                            break;

                        // 跳转至标签详情
                        case 2:
                            activity.startActivity(new Intent(activity, TagDetailActivity.class)
                                    .putExtra("tag", jump.getJumpString()));
                            break;

                        // 跳转至详情
                        case 3:
                            StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(jump.getJumpId()), null);
                            break;

                        // 跳转至详情, 数据类型2
                        case 4:
                            StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(jump.getJumpId(), 2), null);
                            break;

                        // 跳转至详情, 数据类型3
                        case 5:
                            StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(jump.getJumpId(), 3), null);
                            break;

                        // 跳转至用户主页
                        case 6:
                            activity.startActivity(new Intent(activity, PersonalPageActivity.class)
                                    .putExtra("userId", jump.getJumpId()));
                            break;

                        // 跳转至素材包详情
                        case 7:
                            activity.startActivity(new Intent(activity, PackDetailActivity.class)
                                    .putExtra("pack_id", jump.getJumpId()));
                            break;

                        // 跳转至Z币界面
                        case 8:
                            activity.startActivity(new Intent(activity, ZCoinActivity.class));
                            break;
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager keep scrolling without reaching an end in
        // practice; none until the events have loaded.
        return infinite && !events.isEmpty() ? Integer.MAX_VALUE : events.size();
    }

    /**
     * Only reached with a non-empty list: when events is empty, getCount returns the list size of
     * zero, so no page is requested and the modulo never divides by zero.
     */
    private int toRealPosition(int position) {
        // Example: with 3 events, position 7 gives index 1.
        return infinite ? position % events.size() : position;
    }

    static class ImageViewHolder {

        ImageView imageView;

        public ImageViewHolder(View view) {
            // The inflated layout's root view is itself the ImageView, so the holder casts the
            // whole view.
            imageView = (ImageView) view;
        }
    }
}
