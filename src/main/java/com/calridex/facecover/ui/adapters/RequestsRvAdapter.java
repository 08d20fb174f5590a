/*
 * Shows a ranked list of StatusUncoverEntity rows in a RecyclerView: the first entity as a header,
 * the remaining entities as numbered rows, and one footer with a progress view after them.
 * getItemCount and getItemViewType decide the row kind from the position alone, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends each holder to bindHeader, bindItem or
 * bindFooter. Header and rows share one follow flow: a tap updates the entity's relation status in
 * the list, redraws the button and starts followUser, whose subscription the owner cancels with
 * releaseSubscription.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.StatusUncoverEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

public class RequestsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder gives a footer holder to any value
     * other than TYPE_HEADER and TYPE_NORMAL.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;

    private Context context;
    private RequestManager glide;
    private LayoutInflater inflater;
    /**
     * The caller's list itself, held by reference; entities are changed in place when the user
     * taps follow, so a later rebind shows the new relation status.
     */
    private List<StatusUncoverEntity> items;
    /**
     * Read only in bindFooter, so a change shows once the footer row is bound again.
     */
    private boolean showFooter = false;
    private DataManager apiService;
    /**
     * Holds only the latest follow request; each followUser call replaces it.
     */
    private Subscription subscription;
    private OnItemClickListener itemClickListener;


    public RequestsRvAdapter(Context context, List<StatusUncoverEntity> items,
                             RequestManager glide, DataManager apiService) {
        this.context = context;
        this.items = items;
        this.glide = glide;
        this.apiService = apiService;
        inflater = LayoutInflater.from(context);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Cancels the most recent follow request if one was started; earlier requests are no longer
     * referenced here.
     */
    public void releaseSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Call this before rows are created: NormalItemViewHolder copies the listener in its
     * constructor, so holders built earlier get no row click, while avatar clicks read this field
     * at each bind.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.adapter_requests_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_NORMAL){
            View view = inflater.inflate(R.layout.adapter_requests_item, parent, false);
            viewHolder = new NormalItemViewHolder(view, itemClickListener);
        } else {
            View view = inflater.inflate(R.layout.view_foot_refresh, parent, false);
            viewHolder = new FooterViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is asked again here, so binding follows the same position rules as
        // creation.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeader(holder);
                break;
            case TYPE_NORMAL:
                bindItem(holder, position);
                break;
            case TYPE_FOOTER:
                bindFooter(holder);
                break;
        }

    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        footerViewHolder.progressLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final NormalItemViewHolder itemHolder = (NormalItemViewHolder) holder;
        // Rows index items directly: position 1 shows items.get(1), because items.get(0) is drawn
        // by the header at position 0. The rank is position + 1, so the first normal row shows 2.
        final StatusUncoverEntity entity = items.get(position);

        // set rank
        itemHolder.tvRank.setText(String.valueOf(position + 1));
        // The avatar URL is the entity's avatar plus a sized WebP suffix for 80; dontAnimate stops
        // Glide's fade when recycled rows are rebound.
        glide.load(entity.getUncoverUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .dontAnimate()
                .into(itemHolder.ivAvatar);
        if (itemClickListener != null) {
            itemHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, whereas the whole-row click set in
                    // NormalItemViewHolder asks getAdapterPosition at click time.
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
        // set user flag
        UserFlagHelper.applyFlagMark(itemHolder.ivMark, entity.getUncoverUserFlag());
        itemHolder.tvNick.setText(entity.getUncoverUserNick());
        itemHolder.tvUncoverCount.setText(String.valueOf(entity.getUncoverCount()));
        // set relation
        ViewVisibilityUtils.setVisibilityByState(entity.getUserRelationStatus(), itemHolder.btnAttention, itemHolder.ivHasFollowed);
        // set attention listener
        itemHolder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row shows as followed before the request finishes. onError only prints the
                // trace, so the local followed status stays on failure.
                entity.setUserRelationStatus(RelationUserEntity.statusAfterFollow(entity.getUserRelationStatus()));
                ViewVisibilityUtils.setVisibilityByState(entity.getUserRelationStatus(), itemHolder.btnAttention, itemHolder.ivHasFollowed);
                followUser(entity.getUncoverUserId());
            }
        });
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The header draws items.get(0), the list slot that no normal row shows.
        final StatusUncoverEntity entity = items.get(0);
        glide.load(entity.getUncoverUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .dontAnimate()
                .into(headerHolder.ivAvatar);
        if (itemClickListener != null) {
            headerHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports position 0 for the header avatar, the same index its entity has in
                    // items.
                    itemClickListener.onItemClick(v, 0);
                }
            });
        }
        // set user flag
        UserFlagHelper.applyFlagMark(headerHolder.ivMark, entity.getUncoverUserFlag());
        headerHolder.tvNick.setText(entity.getUncoverUserNick());
        headerHolder.tvUncoverCount.setText(String.valueOf(entity.getUncoverCount()));
        // set relation
        ViewVisibilityUtils.setVisibilityByState(entity.getUserRelationStatus(), headerHolder.btnAttention, headerHolder.ivHasFollowed);
        // set attention listener
        headerHolder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same follow flow as bindItem: the entity is updated before the request, and a
                // failed request leaves the new status in place.
                entity.setUserRelationStatus(RelationUserEntity.statusAfterFollow(entity.getUserRelationStatus()));
                ViewVisibilityUtils.setVisibilityByState(entity.getUserRelationStatus(), headerHolder.btnAttention, headerHolder.ivHasFollowed);
                followUser(entity.getUncoverUserId());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with a one-entity list position 0 is the header and
        // position 1 the footer; with three entities the kinds run header, row, row, footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; the header adds none because it reuses items.get(0).
        // Example: 5 entities give 6 positions, with rows at 1 to 4.
        return items.size() + 1;
    }

    private void followUser(final String userId) {
        // No scheduler is set here, so threading is whatever apiService.followUser sets up;
        // results and completion are ignored and errors are only printed.
        subscription = apiService.followUser(userId).subscribe(new Subscriber<SuccessEntity>() {
            @Override
            public void onCompleted() {
                // ignored
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SuccessEntity successEntity) {
                // ignored
            }
        });
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.iv_mark)
        ImageView ivMark;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tvUncoverCount)
        TextView tvUncoverCount;
        @BindView(R.id.btn_attention)
        LinearLayout btnAttention;
        @BindView(R.id.iv_has_followed)
        ImageView ivHasFollowed;

        /**
         * The listener is fixed at creation. Row clicks report getAdapterPosition, which follows
         * the holder's current place after inserts or removals and can be NO_POSITION while the
         * holder is being removed.
         */
        public NormalItemViewHolder(View itemView, final OnItemClickListener itemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar_top)
        CircleImageView ivAvatar;
        @BindView(R.id.iv_mark_top)
        ImageView ivMark;
        @BindView(R.id.tv_top_nick)
        TextView tvNick;
        @BindView(R.id.top_btn_attention)
        LinearLayout btnAttention;
        @BindView(R.id.iv_top_has_followed)
        ImageView ivHasFollowed;
        @BindView(R.id.tv_top_uncover_count)
        TextView tvUncoverCount;


        /**
         * Binds the six header views; the header gets no row click, only the avatar click set in
         * bindHeader.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
