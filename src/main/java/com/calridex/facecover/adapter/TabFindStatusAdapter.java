/*
 * Fills a feed of TabFindStatusEntity rows with avatar, status photo, nick, label, uncover count
 * and an uncover button. getView binds the text, picks the button's look from the uncover status,
 * and loads both images through one Volley ImageLoader on the application's queue. Each clickable
 * view carries its row position as a tag, which the click handlers read back to find the entity.
 * Tapping the button at status 1 or 4 flies the ivFlyBear view upward, sets the entity to status
 * 2, raises its count and posts the uncover; tapping the avatar fetches the user on a new thread
 * and may open MySpaceActivity; tapping the photo opens PhotoDetailAndCommentActivity.
 */
package com.calridex.facecover.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.entity.TabFindStatusEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabFindStatusAdapter extends BaseAdapter {
    private ArrayList<TabFindStatusEntity> entities;
    private Activity activity;
    /**
     * Set while an avatar-triggered user fetch is running so repeated taps start just one thread;
     * that thread clears it.
     */
    private boolean isGetUser = false;
    private ImageLoader imageLoader;
    private CustomApplication app;
    private ViewHolder viewHolder;

    public TabFindStatusAdapter(Activity activity, ArrayList<TabFindStatusEntity> entities, CustomApplication app) {
        this.activity = activity;
        this.entities = entities;
        this.app = app;
        // Images load on the application's shared request queue, which is also the queue
        // postUncover uses.
        imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the search adapters, this returns the entity itself.
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_tab_find_status,null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
            viewHolder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);
            viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
            viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            viewHolder.tvUncoverCount = (TextView) convertView.findViewById(R.id.tvUncoverCount);
            viewHolder.btnUncover = (LinearLayout) convertView.findViewById(R.id.btnUncover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When a recycled view has no holder tag, viewHolder is null at this point, and the row is
        // inflated afresh just as in the first branch.
        if (viewHolder == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_tab_find_status,null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
            viewHolder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);
            viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
            viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            viewHolder.tvUncoverCount = (TextView) convertView.findViewById(R.id.tvUncoverCount);
            viewHolder.btnUncover = (LinearLayout) convertView.findViewById(R.id.btnUncover);
            convertView.setTag(viewHolder);
        }
        viewHolder.tvNick.setText(entities.get(position).getNick());
        viewHolder.tvLabel.setText(entities.get(position).getLable());
        // Every "#" in count_request becomes the count, e.g. a count of 5 turns each "#" into "5".
        viewHolder.tvUncoverCount.setText(activity.getString(R.string.count_request).replace("#", entities.get(position).getUncoverCount() + ""));

        // Status 3 hides the button and shows the agree icon, 2 shows the button with the send
        // background, and any other value shows lookbgd; each branch sets both visibilities
        // because a recycled row keeps the previous row's state.
        if (entities.get(position).getUncoverStatus() == 3) {
            viewHolder.btnUncover.setVisibility(View.GONE);
            viewHolder.ivAgree.setVisibility(View.VISIBLE);
        } else if (entities.get(position).getUncoverStatus() == 2) {
            viewHolder.btnUncover.setVisibility(View.VISIBLE);
            viewHolder.ivAgree.setVisibility(View.GONE);
            viewHolder.btnUncover.setBackgroundResource(R.drawable.send);
        } else {
            viewHolder.btnUncover.setBackgroundResource(R.drawable.lookbgd);
            viewHolder.btnUncover.setVisibility(View.VISIBLE);
            viewHolder.ivAgree.setVisibility(View.GONE);
        }
        viewHolder.btnUncover.setTag(position);
        viewHolder.btnUncover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity,"look");
                int position = (int) v.getTag();
                // Work continues only when Tools.checkShowLoginDialog returns true for the
                // operation_failure and uncover_by_login strings.
                if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.uncover_by_login)) {
                    if (entities != null && entities.size() > 0 && entities.get(position) != null && entities.get(position).getUncoverStatus() == 1 || entities.get(position).getUncoverStatus() == 4) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        activity.findViewById(R.id.ivFlyBear).setVisibility(View.VISIBLE);
                        // Offsets scale with screen height in integer math, left to right: for a
                        // height of 1920, -250*1920/960*3/2 gives -750, the middle target gives
                        // -450 and the final target gives -3600.
                        Animator animTop = ObjectAnimator.ofFloat(activity.findViewById(R.id.ivFlyBear), "translationY", 0, -250 * Tools.getScreenMetrics(activity).y / 960 * 3 / 2).setDuration(300);
                        Animator animMiddle = ObjectAnimator.ofFloat(activity.findViewById(R.id.ivFlyBear), "translationY", -250 * Tools.getScreenMetrics(activity).y / 960 * 3 / 2, -150 * Tools.getScreenMetrics(activity).y / 960 * 3 / 2).setDuration(600);
                        Animator animBottom = ObjectAnimator.ofFloat(activity.findViewById(R.id.ivFlyBear), "translationY", -150 * Tools.getScreenMetrics(activity).y / 960 * 3 / 2, -1200 * Tools.getScreenMetrics(activity).y / 960 * 3 / 2).setDuration(300);
                        // The three animations run one after another: a 300 ms rise, a 600 ms dip
                        // back, then a 300 ms fly-off.
                        animatorSet.playSequentially(animTop, animMiddle, animBottom);
                        animatorSet.start();

                        // Only the entity and the tapped button change here; the count TextView
                        // shows the incremented value the next time getView binds this row.
                        entities.get(position).setUncover_status(2);
                        v.setBackgroundResource(R.drawable.send);
                        ParseJson.postUncover(activity, app.getmQueue(), entities.get(position).getID(), Tools.getUserID(), Tools.getUserToken(), null);
                        entities.get(position).setUncover_count(entities.get(position).getUncoverCount() + 1);
                    }
                }
            }
        });

        viewHolder.ivAvatar.setTag(position);
        ImageLoader.ImageListener imageListenerHead = ImageLoader.getImageListener(viewHolder.ivAvatar, R.drawable.default_head, R.drawable.default_head, position);
        // The avatar URL takes the size suffix for 91 dp, and the status photo below uses 175 dp.
        imageLoader.get(entities.get(position).getAvatar() + Tools.get7NImageSuffix(Tools.dip2px(activity, 91)), imageListenerHead);
        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                if (!isGetUser) {
                    isGetUser = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the new thread; only the boolean result decides whether
                            // MySpaceActivity is started, and no user data goes into the intent.
                            boolean getUserOK = ParseJson.getUserByID(entities.get(position).getUserID(), Tools.getUserID());
                            if (getUserOK)
                                activity.startActivity(new Intent().setClass(activity, MySpaceActivity.class));
                            // The flag is cleared whether or not the fetch succeeded, so the next
                            // tap can try again.
                            isGetUser = false;
                        }
                    }).start();
                }
            }
        });

        viewHolder.ivStatus.setTag(position);
        ImageLoader.ImageListener imageListenerImg = ImageLoader.getImageListener(viewHolder.ivStatus, R.drawable.loading, R.drawable.loading, position);
        imageLoader.get(entities.get(position).getPresent() + Tools.get7NImageSuffix(Tools.dip2px(activity, 175)), imageListenerImg);
        viewHolder.ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Both statusID and photoID carry the same entity ID, and the row position goes
                // along with them.
                activity.startActivity(new Intent().setClass(activity, PhotoDetailAndCommentActivity.class)
                        .putExtra("statusID", entities.get(position).getID())
                        .putExtra("position", position)
                        .putExtra("photoID", entities.get(position).getID()));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivAvatar, ivStatus, ivAgree;
        private TextView tvNick, tvLabel, tvUncoverCount;
        private LinearLayout btnUncover;
    }
}
