/*
 * Lists related users followed by one footer row that holds a progress layout. getItemCount adds
 * one for the footer, getItemViewType gives the last position the footer type, and creation and
 * binding both branch on that type. User rows index the list directly and show the avatar, trimmed
 * nickname, gender icon, and combined age and uncover count; tapping the avatar opens the personal
 * page. The footer row always exists, but its progress layout shows only while showFooter is true.
 * An optional OnItemActionListener receives clicks and long clicks on the whole row.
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
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.AgeUtils;

import rx.Subscription;

import java.util.List;

/**
 * 偶像 Adapter
 * 目前没有展示「header」，展示了尾部
 *
 */
public class IdolsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    public Subscription subscription;
    /**
     * Read only in bindFooter, so a change takes effect the next time the footer row is bound.
     */
    private boolean showFooter = false;

    private Activity activity;
    private LayoutInflater inflater;
    private List<RelationUserEntity> relations;
    /**
     * Read in onCreateViewHolder, so it must be set before rows are created; holders made earlier
     * keep the listener that was current then.
     */
    private OnItemActionListener itemListener;

    public IdolsRvAdapter(Activity activity, List<RelationUserEntity> relations) {
        this.activity = activity;
        this.relations = relations;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than the two handled below.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View normalView = inflater.inflate(R.layout.adapter_idol_list, parent, false);
                // The listener is attached once, when the holder is created, and not on each bind.
                viewHolder = new NormalItemViewHolder(normalView, itemListener);
                break;
            case VIEW_TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.view_foot_refresh, parent, false);
                viewHolder = new FooterViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                bindNormalItem(holder, position);
                break;
            case VIEW_TYPE_FOOTER:
                bindFooter(holder);
                break;
        }
    }

    /**
     * No offset is needed because the footer comes after the last user, so position p reads
     * relations.get(p).
     */
    private void bindNormalItem(RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) holder;
        ((NormalItemViewHolder) holder).draweeAvatar.setImageURI(relations.get(position).getUserAvatar());
        normalItemViewHolder.tvNick.setText(relations.get(position).getUserNick().trim());
        // A gender value of 1 shows the male icon; any other value shows the female icon.
        normalItemViewHolder.ivGender.setImageResource(relations.get(position).getUserGender()==1 ? R.drawable.icon_male : R.drawable.icon_female);
        String age = AgeUtils.getAgeText(relations.get(position).getUserBirthday());
        String request = activity.getString(R.string.text_user_uncover_count, relations.get(position).getUserUncoverUserCount());

        // An age text A and a count text C give "A,C"; an empty age leaves only C.
        if (!TextUtils.isEmpty(age)) {
            age = age+ "," + request;
        } else {
            age = request;
        }

        normalItemViewHolder.tvAgeAndRequest.setText(age);
        normalItemViewHolder.draweeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(activity, relations.get(pos).getUserId());
            }
        });
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // GONE hides the progress layout while the footer row itself stays in the list.
        footerViewHolder.progressLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否展示 footer
     * @param showFooter 默认false, 不显示
     */
    public void setShowFooter(boolean showFooter) {
        // Only stores the flag, so the footer changes only after it is bound again.
        this.showFooter = showFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // With two relations the count is three: positions 0 and 1 are users and 2 is the footer.
        // An empty list yields only the footer, at position 0.
        return position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return relations.size() + 1;    // 1 : footer
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.drawee_avatar)
        SimpleDraweeView draweeAvatar;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.iv_gender)
        ImageView ivGender;
        @BindView(R.id.tv_age_and_request)
        TextView tvAgeAndRequest;

        public NormalItemViewHolder(View itemView, final OnItemActionListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Without a listener the row gets no click or long click handler at all.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at tap time, so the position reflects moves
                        // made after binding; it can be NO_POSITION while an update is pending.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The listener's return value decides whether the long click is consumed.
                        return listener.onItemLongClick(v, getAdapterPosition());
                    }
                });
            }
        }
    }

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Positions are adapter positions, which equal list indexes for user rows because nothing
     * comes before them.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
    }
}
