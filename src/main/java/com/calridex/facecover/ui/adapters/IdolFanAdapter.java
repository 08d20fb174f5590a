/*
 * Fills a list of related users, one row per RelationUserEntity: avatar cut to a circle, flag
 * mark, nick, description and follow state. getView reuses each row's ViewHolder through the view
 * tag. The follow button's click handler changes the item's relation status, redraws the row
 * through updateAttentionButton and calls followUser. followUser puts the earlier status back and
 * refreshes the list if the request fails. cancelRequest unsubscribes only the request that was
 * started last.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

public class IdolFanAdapter extends ArrayAdapter<RelationUserEntity> {
    private int layoutRes;
    private LayoutInflater inflater;
    private RequestManager glide;
    private Context context;
    private DataManager dataManager;
    /**
     * Holds only the latest follow request's subscription; each follow overwrites it.
     */
    public Subscription subscription;
    /**
     * A resource of 0 makes getView fall back to adapter_idol_fan. objects is the backing list
     * that getItem reads.
     */
    public IdolFanAdapter(Context context, int resource, List<RelationUserEntity> objects, RequestManager glide, DataManager dataManager) {
        super(context, resource, objects);
        this.context = context;
        this.layoutRes = resource;
        this.glide = glide;
        this.dataManager = dataManager;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the chosen layout and stores its holder as the view tag; a recycled
        // row gets the holder back from that tag.
        if(convertView == null) {
            if(layoutRes == 0) {
                convertView = inflater.inflate(R.layout.adapter_idol_fan, parent, false);
            }else {
                convertView = inflater.inflate(layoutRes, parent, false);
            }
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        RelationUserEntity user = getItem(position);
        // CircleBitmapTransformation crops the bitmap to a circle during loading, so ivAvatar can
        // stay a plain ImageView.
        glide.load(user.getUserAvatar()).asBitmap()
            .transform(new BitmapTransformation[]{new CircleBitmapTransformation(context)})
            .into(viewHolder.ivAvatar);
        UserFlagHelper.applyFlagMark(viewHolder.ivMark, user.getUserFlag());
        viewHolder.tvNick.setText(user.getUserNick());
        viewHolder.tvDescription.setText(user.getUserDescription());
        ViewVisibilityUtils.setVisibilityByState(user.getUserRelationStatus(),
            viewHolder.btnAttention, viewHolder.ivHasFollowed);
        // The button carries both the position (plain tag) and the holder (keyed tag). The click
        // handler finds the item and redraws this row from these alone, which keeps it correct
        // after the row is recycled.
        viewHolder.btnAttention.setTag(position);
        viewHolder.btnAttention.setTag(R.id.btn_attention_tag, viewHolder);
        viewHolder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                ViewHolder holder = (ViewHolder)view.getTag(R.id.btn_attention_tag);
                // The row switches to the followed state (1 if they follow back, else 2) before the
                // request returns; an error puts the status before the follow back.
                RelationUserEntity target = getItem(position);
                // Saved before the change so that onError can put it back.
                int relationBeforeFollow = target.getUserRelationStatus();
                target.setUserRelationStatus(RelationUserEntity.statusAfterFollow(relationBeforeFollow));
                // Redraws just this row straight away; the adapter itself is not notified.
                updateAttentionButton(holder, position);
                followUser(target, relationBeforeFollow);
            }
        });
        return convertView;
    }

    private void updateAttentionButton(ViewHolder holder, int position) {
        ViewVisibilityUtils.setVisibilityByState(getItem(position).getUserRelationStatus(), holder.btnAttention, holder.ivHasFollowed);
    }

    /**
     * Subscribes to the follow request for this user's id. On success onSuccess leaves the row in
     * the state already shown, and onCompleted does nothing.
     */
    private void followUser(final RelationUserEntity target, final int relationBeforeFollow) {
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
                    // redraws every row, since no holder is kept for this item.
                    target.setUserRelationStatus(relationBeforeFollow);
                    notifyDataSetChanged();
                }

                public void onSuccess(SuccessEntity successEntity) {

                }
        });
    }
    /**
     * Does nothing when no follow has been started.
     */
    public void cancelRequest() {
        if(subscription!=null) {
            subscription.unsubscribe();
        }
    }
    /**
     * ButterKnife.bind fills these fields from the annotated ids, so any layout passed as resource
     * must contain all six.
     */
    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_mark)
        ImageView ivMark;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.btn_attention)
        LinearLayout btnAttention;
        @BindView(R.id.iv_has_followed)
        ImageView ivHasFollowed;
        ViewHolder(View view) {
           ButterKnife.bind(this, view);
        }
    }
}
