/*
 * Shows a fan list in a RecyclerView with one trailing footer row whose progress indicator can be
 * shown or hidden. getItemCount adds one for that footer, and getItemViewType marks the last
 * position as the footer, so view creation and binding branch on those two types. Each item row
 * loads the avatar with Glide, shows nick, description and flag mark, and sets its follow controls
 * by relation status. Tapping the follow button calls followUser, which on success sets that
 * user's relation status to 2 and redraws the row. Row clicks reach an optional
 * OnItemActionListener.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.R;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;
import com.calridex.facecover.common.glide.CircleCropTransformation;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.view.FCButton;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

/**
 * 粉丝列表的Adapter
 */
public class FansRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<RelationUserEntity> items;
    private RequestManager glide;
    /**
     * Holds only the most recent follow request; unsubscribe cancels that one.
     */
    public Subscription subscription;
    private DataManager dataManager;

    private OnItemActionListener listener;
    /**
     * Read by bindFooter each time the footer row is bound.
     */
    private boolean showFooter = false;

    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    public FansRvAdapter(Context context, List<RelationUserEntity> items, RequestManager glide, DataManager dataManager) {
        this.context = context;
        this.items = items;
        this.glide = glide;
        this.dataManager = dataManager;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only the two handled types, so the null from the default branch
        // is not reached by this adapter's own rows.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View view = inflater.inflate(R.layout.adapter_fan_list, parent, false);
                viewHolder = new NormalItemViewHolder(view, listener);
                break;
            case VIEW_TYPE_FOOTER:
                View footView = inflater.inflate(R.layout.view_foot_refresh, parent, false);
                viewHolder = new FooterViewHolder(footView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                bindItem(holder, position);
                break;
            case VIEW_TYPE_FOOTER:
                bindFooter(holder);
                break;
            default:
                break;
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        NormalItemViewHolder viewHolder = (NormalItemViewHolder) holder;

        final RelationUserEntity entity = items.get(position);
        // The suffix from ImageSuffixes.sizedWebpSuffix(150) is appended to the avatar URL. The
        // default avatar shows while loading and on error.
        glide.load(entity.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(150))
                .asBitmap()
                .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(viewHolder.ivAvatar);

        UserFlagHelper.applyFlagMark(viewHolder.ivMark, entity.getUserFlag());

        viewHolder.tvNick.setText(entity.getUserNick().trim());
        viewHolder.tvDescription.setText(entity.getUserDescription());
        // Both the follow button and the followed label are passed with the relation status, and
        // ViewVisibilityUtils decides their visibility.
        ViewVisibilityUtils.setVisibilityByState(entity.getUserRelationStatus(), viewHolder.btnAttention, viewHolder.tvHasFollowed);

        // The position is stored on the button and read back at click time. Rebinding a recycled
        // row overwrites the tag, so the click follows whichever item the row currently shows.
        viewHolder.btnAttention.setTag(position);
        viewHolder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                followUser(pos);
            }
        });
    }

    private void followUser(final int position) {
        // The entity is captured now so the success handler can find it again even if the list
        // shifts while the request runs.
        final RelationUserEntity target = items.get(position);
        String userId = target.getUserId();
        subscription = dataManager
                .followUser(userId)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        onFollowSuccess((SuccessEntity) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a ShieldByTargetUserError code produces a toast; other failures
                        // leave the row unchanged with no message.
                        if (ErrorMetaParser.parse(e).getCode().equals("ShieldByTargetUserError")) {
                            Toast.makeText(context, R.string.unfollow_for_blacklist, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onFollowSuccess(SuccessEntity entity) {
                        if (entity.isSuccess()) {
                            // Looking the entity up with indexOf instead of reusing position copes
                            // with insertions or removals made meanwhile. If the user is gone,
                            // index is -1 and nothing is updated.
                            int index = items.indexOf(target);
                            if (index >= 0) {
                                // Status 2 is what the next bind passes to ViewVisibilityUtils,
                                // and notifyItemChanged triggers that bind for this row only.
                                items.get(index).setUserRelationStatus(2);
                                notifyItemChanged(index);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing if no follow request was ever made.
     */
    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder viewHolder = (FooterViewHolder) holder;
        // The footer row always exists; only progressLayout's visibility changes.
        viewHolder.progressLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the flag; the footer's visibility changes the next time the footer row is bound.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 1, so position 0 is the footer. With three users,
        // positions 0 to 2 are items and 3 is the footer.
        return position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_mark)
        ImageView ivMark;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.btn_attention)
        FCButton btnAttention;
        @BindView(R.id.tv_has_followed)
        TextView tvHasFollowed;

        /**
         * The listener is read when the holder is created, so setListener must run before rows are
         * created for them to get click handlers. With a null listener, no click handlers are
         * attached.
         */
        public NormalItemViewHolder(View itemView, final OnItemActionListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's position at click time, which may
                        // differ from the position it was bound at.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return listener.onItemLongClick(v, getAdapterPosition());
                    }
                });
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAvatarClick(v, getAdapterPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        void onAvatarClick(View view, int position);
    }

}
