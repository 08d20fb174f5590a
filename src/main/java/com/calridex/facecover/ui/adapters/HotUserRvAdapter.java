/*
 * Shows recommended users one per row with no header or footer, so adapter positions index users
 * directly. onCreateViewHolder and onBindViewHolder delegate to the public createItemViewHolder
 * and bindItemViewHolder. A row shows the avatar, nickname, gender icon, combined age and uncover
 * count text, and a checkbox image drawn from the user's isChecked flag. Tapping the avatar opens
 * the personal page, and tapping the checkbox reports the requested new state to the
 * OnAttentionClickListener. The adapter never changes isChecked, so the drawable changes only
 * after the list is updated and the row is bound again.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.RecUserEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.AgeUtils;

import rx.Subscription;

import java.util.List;

/**
 * 热门用户 Adapter
 *
 */
public class HotUserRvAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<RecUserEntity> users;

    private OnAttentionClickListener attentionListener;
    /**
     * Set from outside the adapter; the adapter itself only unsubscribes it, in
     * cancelSubscription.
     */
    public Subscription subscription;

    public HotUserRvAdapter(Activity activity, List<RecUserEntity> users) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.users = users;
    }

    /**
     * Does nothing when no subscription was set, and it leaves the field set after unsubscribing.
     */
    public void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns ViewHolder.
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but not used, since there is a single row type.
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_hot_user, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    private void bindItem(ViewHolder holder, final int position) {
        holder.draweeAvatar.setImageURI(users.get(position).getUserAvatar());
        holder.tvNick.setText(users.get(position).getUserNick().trim());
        // A gender value of 1 shows the male icon; any other value shows the female icon.
        holder.ivGender.setImageResource(users.get(position).getUserGender()==1 ? R.drawable.icon_male : R.drawable.icon_female);
        String age = AgeUtils.getAgeText(users.get(position).getUserBirthday());
        String request = activity.getString(R.string.text_user_uncover_count, users.get(position).getUserUncoverUserCount());

        // An age text A and a count text C give "A,C"; an empty age leaves only C.
        if (!TextUtils.isEmpty(age)) {
            age = age+ "," + request;
        } else {
            age = request;
        }

        holder.tvAgeAndRequest.setText(age);

        holder.draweeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound and is used for the lookup at click
                // time.
                StatusNavigator.openPersonalPage(activity, users.get(position).getUserId());
            }
        });

        // The drawable mirrors isChecked as it stood at bind time.
        if (users.get(position).isChecked()) {
            holder.cbAttention.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.cbAttention.setImageResource(R.drawable.checkbox_normal);
        }

        holder.cbAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on the checkbox do nothing. The third argument inverts
                // the current flag, so an unchecked user reports true.
                if (attentionListener != null) {
                    attentionListener.onAttentionClick(position, users.get(position).getUserId(),
                            !users.get(position).isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setAttentionListener(OnAttentionClickListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.drawee_avatar)
        SimpleDraweeView draweeAvatar;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.iv_gender)
        ImageView ivGender;
        @BindView(R.id.tv_age_and_request)
        TextView tvAgeAndRequest;
        @BindView(R.id.cb_attention)
        ImageView cbAttention;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * isChecked carries the state the tap asks for, not the current one.
     */
    public interface OnAttentionClickListener {
        void onAttentionClick(int position, String userId, boolean isChecked);
    }
}
