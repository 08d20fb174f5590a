/*
 * Fills a list of recommended users, one row per RecUserEntity: avatar, flag mark, nick,
 * description, follow state and up to three status preview images. getView reuses each row's
 * ViewHolder through the view tag. The follow button's click handler changes the item's relation
 * status, redraws the button through updateAttentionButton and then starts the request in
 * followUser. If the request fails, followUser puts the saved status back and refreshes the whole
 * list. cancelRequest unsubscribes whichever follow request was started last.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;
import com.calridex.facecover.data.model.RecUserEntity;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

/**
 * 热门用户
 */

public class HotUserAdapter extends ArrayAdapter<RecUserEntity> {
    private int layoutRes;
    private LayoutInflater inflater;
    private RequestManager glide;
    private Activity activity;
    private DataManager dataManager;
    /**
     * Holds only the subscription of the most recent follow. Each follow replaces it, so
     * cancelRequest reaches just that one.
     */
    public Subscription subscription;
    /**
     * A resource of 0 makes getView fall back to adapter_hot_user. objects is the backing list
     * that getItem reads.
     */
    public HotUserAdapter(Activity context, int resource, List<RecUserEntity> objects, RequestManager glide, DataManager dataManager) {
        super(context, resource, objects);
        activity = context;
        layoutRes = resource;
        this.glide = glide;
        this.dataManager = dataManager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates layoutRes, or the default layout when it is 0, and stores its holder
        // as the view tag; a recycled row gets the holder back from that tag.
        if(convertView == null) {
            if(layoutRes == 0) {
                convertView = inflater.inflate(R.layout.adapter_hot_user, parent, false);
            }else {
                convertView = inflater.inflate(layoutRes, parent, false);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        RecUserEntity user = getItem(position);
        glide.load(user.getUserAvatar()).asBitmap().dontAnimate().into(holder.ivAvatar);
        // The position is stored on the view rather than captured, so on a recycled row the
        // listener opens the page of the user shown now.
        holder.ivAvatar.setTag(position);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                StatusNavigator.openPersonalPage(activity, getItem(position).getUserId());
            }
        });
        UserFlagHelper.applyFlagMark(holder.ivMark, user.getUserFlag());
        holder.tvNick.setText(user.getUserNick());
        holder.tvDescription.setText(user.getUserDescription());
        ViewVisibilityUtils.setVisibilityByState(user.getUserRelationStatus(), holder.btnAttention, holder.ivHasFollow);
        // The button carries both the position (plain tag) and the holder (keyed tag). The click
        // handler reads the item and redraws the same row from these alone.
        holder.btnAttention.setTag(position);
        holder.btnAttention.setTag(R.id.btn_attention_tag, holder);
        holder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer)view.getTag();
                ViewHolder mHolder = (ViewHolder)view.getTag(R.id.btn_attention_tag);
                // The row switches to the followed state (1 if they follow back, else 2) before the
                // request returns; an error puts the status before the follow back.
                RecUserEntity target = getItem(position);
                // Saved before the change so that onError in followUser can put it back.
                int relationBeforeFollow = target.getUserRelationStatus();
                target.setUserRelationStatus(RelationUserEntity.statusAfterFollow(relationBeforeFollow));
                // Redraws only this row straight away, without notifying the whole adapter.
                updateAttentionButton(mHolder, position);
                followUser(target, relationBeforeFollow);
            }
        });
        List<RecUserEntity.UserStatusesEntity> statuses = user.getUserStatuses();
        // recycled rows may still have hidden images
        holder.imageView1.setVisibility(View.VISIBLE);
        holder.imageView2.setVisibility(View.VISIBLE);
        holder.imageView3.setVisibility(View.VISIBLE);
        // Fills the three image slots by count. When isEmpty reports no statuses, all three are
        // hidden. With 3 or more, the first three are loaded and the rest are ignored. With 1 or
        // 2, that many are loaded and the other slots are hidden; for example, two statuses fill
        // imageView1 and imageView2 and leave imageView3 invisible. INVISIBLE keeps each slot's
        // space in the layout.
        if(CollectionUtils.isEmpty(statuses)) {
            holder.imageView1.setVisibility(View.INVISIBLE);
            holder.imageView2.setVisibility(View.INVISIBLE);
            holder.imageView3.setVisibility(View.INVISIBLE);
        }else if(statuses.size() >= 3) {
            glide.load(statuses.get(0).getStatusPresent()).asBitmap().error(
                R.drawable.img_loading_400)
                .into(holder.imageView1);
            glide.load(statuses.get(1).getStatusPresent()).asBitmap().error(
                R.drawable.img_loading_400)
                .into(holder.imageView2);
            glide.load(statuses.get(2).getStatusPresent()).asBitmap().error(
                R.drawable.img_loading_400)
                .into(holder.imageView3);
        } else {
            switch (statuses.size()) {
                case 1:
                    glide.load(statuses.get(0).getStatusPresent()).asBitmap().error(
                        R.drawable.img_loading_400)
                        .into(holder.imageView1);
                    holder.imageView2.setVisibility(View.INVISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    glide.load(statuses.get(0).getStatusPresent()).asBitmap().error(
                        R.drawable.img_loading_400)
                        .into(holder.imageView1);
                    glide.load(statuses.get(1).getStatusPresent()).asBitmap().error(
                        R.drawable.img_loading_400)
                        .into(holder.imageView2);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Reads the status from the item again, so the button shows the value the click handler has
     * just set.
     */
    private void updateAttentionButton(ViewHolder holder, int position) {
        ViewVisibilityUtils.setVisibilityByState(getItem(position).getUserRelationStatus(), holder.btnAttention, holder.ivHasFollow);
    }

    /**
     * Subscribes to the follow request for this user's id. A result goes through onNext to
     * onSuccess, which leaves the already-updated row as it is; onCompleted does nothing either.
     */
    private void followUser(final RecUserEntity target, final int relationBeforeFollow) {
        subscription = dataManager.followUser(target.getUserId())
            .subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    onSuccess((SuccessEntity) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Puts back the status from before the click. notifyDataSetChanged then
                    // redraws every row, because no holder is kept for this item.
                    target.setUserRelationStatus(relationBeforeFollow);
                    notifyDataSetChanged();
                }

                public void onSuccess(SuccessEntity successEntity) {

                }
            });
    }

    /**
     * Does nothing when no follow has been started yet.
     */
    public void cancelRequest() {
        if(subscription!=null) {
            subscription.unsubscribe();
        }
    }
    /**
     * ButterKnife.bind fills these fields from the annotated ids, so the layout chosen in getView
     * must contain all nine ids.
     */
    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.iv_mark)
        ImageView ivMark;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.btn_attention)
        LinearLayout btnAttention;
        @BindView(R.id.ivHasFollow)
        ImageView ivHasFollow;
        @BindView(R.id.iv1)
        ImageView imageView1;
        @BindView(R.id.iv2)
        ImageView imageView2;
        @BindView(R.id.iv3)
        ImageView imageView3;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
