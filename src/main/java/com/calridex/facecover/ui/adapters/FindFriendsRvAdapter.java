/*
 * Lists suggested users under a single header row. A vertical LinearLayout built in the
 * constructor collects the views passed to addHeaderView and serves as the view of the position 0
 * holder. Every later position is a user row filled from users at position minus one. A row shows
 * the avatar, the trimmed nickname, a gender icon, and a line joining the age text with a
 * formatted uncover count. Tapping the avatar opens that user's personal page through
 * StatusNavigator.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.RamRecUserEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.AgeUtils;

import java.util.List;

/**
 * 搜索好友Adapter
 *
 */
public class FindFriendsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_NORMAL = 2;

    private LayoutInflater inflater;
    private Activity activity;
    private List<RamRecUserEntity> users;
    /**
     * One container serves as the header holder's item view; views added later appear in it
     * without changing the item count.
     */
    private LinearLayout headerLayout;

    public FindFriendsRvAdapter(Activity activity, List<RamRecUserEntity> users) {
        this.activity = activity;
        this.users = users;
        headerLayout = new LinearLayout(activity);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * 添加 header view
     */
    public void addHeaderView(View headerView) {
        // Only adds to the container; the header row exists even if nothing is ever added, so
        // position 0 is always the header.
        headerLayout.addView(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_HEADER) {
            // The header row wraps headerLayout directly instead of inflating a layout.
            viewHolder = new HeaderViewHolder(headerLayout);
        } else if (viewType == VIEW_TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.adapter_find_friends, parent, false);
            viewHolder = new NormalItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding, since its content is whatever addHeaderView put in
        // headerLayout.
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            bindNormalItem(holder, position);
        }
    }

    private void bindNormalItem(RecyclerView.ViewHolder holder, final int position) {
        NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) holder;
        // Shifts past the header: adapter position 1 reads users.get(0).
        int pos = position - 1;
        final int index = pos;
        ((NormalItemViewHolder) holder).draweeAvatar.setImageURI(users.get(pos).getUserAvatar());
        normalItemViewHolder.tvNick.setText(users.get(pos).getUserNick().trim());
        // A gender value of 1 shows the male icon; any other value shows the female icon.
        normalItemViewHolder.ivGender.setImageResource(users.get(pos).getUserGender()==1 ? R.drawable.icon_male : R.drawable.icon_female);
        String age = AgeUtils.getAgeText(users.get(pos).getUserBirthday());
        String request = activity.getString(R.string.text_user_uncover_count, users.get(pos).getUserUncoverUserCount());

        // An age text A and a count text C give "A,C"; an empty age leaves only C.
        if (!TextUtils.isEmpty(age)) {
            age = age+ "," + request;
        } else {
            age = request;
        }

        normalItemViewHolder.tvAgeAndRequest.setText(age);

        // index is fixed when the row is bound, so the click opens the user who sat at that slot
        // at bind time.
        normalItemViewHolder.draweeAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(activity, users.get(index).getUserId());
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, and every other position is a user row.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return users.size() + 1;    // 1 : header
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

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
