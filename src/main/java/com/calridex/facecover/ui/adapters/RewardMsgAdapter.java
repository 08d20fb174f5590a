/*
 * Shows reward notifications in an ArrayAdapter: each BuyNotificationEntity becomes a row with the
 * buyer's round avatar, nick, text, an optional thumbnail and a background that marks it read or
 * unread. getView recycles rows through a ViewHolder stored as the view tag. bindView then fills
 * the row and sets a click handler that opens a screen chosen by the entity's jump type.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.BuyNotificationEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.PersonalPageActivity;

import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class RewardMsgAdapter extends ArrayAdapter<BuyNotificationEntity> {

    private Activity activity;
    private final LayoutInflater inflater;
    /**
     * Layout to inflate for each row; 0 falls back to adapter_reward_msg.
     */
    private int resourceId;
    private final RequestManager glide;
    private final DataManager apiService;
    private CompositeSubscription subscription;

    public RewardMsgAdapter(Activity activity, int resource, List<BuyNotificationEntity> entityList,
                            DataManager apiService, RequestManager glide) {
        super(activity, resource, entityList);
        this.activity = activity;
        this.resourceId = resource;
        this.apiService = apiService;
        this.glide = glide;
        inflater = LayoutInflater.from(activity);
        subscription = new CompositeSubscription();
    }

    public void releaseSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse; the holder goes into the tag
        // so a recycled view skips the id lookups.
        if (convertView == null) {
            View view;
            if (resourceId == 0) {
                view = inflater.inflate(R.layout.adapter_reward_msg, parent, false);
            } else {
                view = inflater.inflate(resourceId, parent, false);
            }
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    /**
     * Reads getItem(position) afresh for each field; the avatar gets the sized WebP suffix for 80
     * and a circle crop from CircleBitmapTransformation.
     */
    private void bindView(ViewHolder viewHolder, final int position) {
        // set avatar
        glide.load(getItem(position).getBuyUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .transform(new BitmapTransformation[]{new CircleBitmapTransformation(activity)})
                .into(viewHolder.avatar);
        viewHolder.title.setText(getItem(position).getBuyUserNick());
        viewHolder.content.setText(getItem(position).getBuyText());
        // isEmpty covers both null and empty; the else branch makes the thumbnail visible again
        // because a recycled row may have hidden it.
        if (TextUtils.isEmpty(getItem(position).getBuyImage())) {
            viewHolder.thumbnail.setVisibility(View.GONE);
        } else {
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            glide.load(getItem(position).getBuyImage()).error(R.drawable.img_loading_40dp).into(viewHolder.thumbnail);
        }
        // Both branches set a background, so a recycled row does not keep the read state of the
        // entity it showed before.
        if (getItem(position).getBuyIsRead()) {
            viewHolder.itemReward.setBackgroundResource(R.drawable.list_item_selector);
        } else {
            viewHolder.itemReward.setBackgroundResource(R.drawable.list_item_selector_yellow);
        }

        // A new listener replaces the old one on each bind. The position is captured and getItem
        // is called again at click time, so the jump comes from whatever entity holds that index
        // then.
        viewHolder.itemReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jump types 3, 4 and 5 all open the photo detail with the jump id, adding 2 or 3
                // as a second StatusIdEntity argument for types 4 and 5; type 6 opens
                // PersonalPageActivity with the id as the userId extra; any other type does
                // nothing.
                switch (getItem(position).getBuyJump().getJumpType()) {
                    case 3:
                        StatusNavigator.openPhotoDetail(activity,
                                new StatusIdEntity(getItem(position).getBuyJump().getJumpId()), null);
                        break;
                    case 4:
                        StatusNavigator.openPhotoDetail(activity,
                                new StatusIdEntity(getItem(position).getBuyJump().getJumpId(), 2), null);
                        break;
                    case 5:
                        StatusNavigator.openPhotoDetail(activity,
                                new StatusIdEntity(getItem(position).getBuyJump().getJumpId(), 3), null);
                        break;
                    case 6: // 链接到他人的个人中心
                        activity.startActivity(new Intent(activity, PersonalPageActivity.class)
                                .putExtra("userId", getItem(position).getBuyJump().getJumpId()));
                        break;
                }
            }
        });
    }

    static class ViewHolder {
        @BindView(R.id.iv_reward_avatar)
        ImageView avatar;
        @BindView(R.id.tv_reward_title)
        TextView title;
        @BindView(R.id.tv_reward_msg)
        TextView content;
        @BindView(R.id.iv_reward_thumb)
        ImageView thumbnail;
        @BindView(R.id.item_reward)
        RelativeLayout itemReward;

        /**
         * Holds no row view itself; getView keeps it as the row's tag.
         */
        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
