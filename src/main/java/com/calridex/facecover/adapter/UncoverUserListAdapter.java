/*
 * Feeds a RecyclerView that lists the users behind uncover requests, plus one extra footer row at
 * the end that shows a loading-more indicator. getItemCount adds one to the list size and
 * getItemViewType marks the last position as the footer; onCreateViewHolder and onBindViewHolder
 * branch on that type. Each user row shows a head image, nickname, request count, a follow button
 * or followed mark, and an identity mark. Row taps go through whatever listener itemClickListener
 * holds at the time. The follow button checks login, sends the follow request and updates the row
 * and entity in place.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.inter.HLClickListener;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;

import java.util.ArrayList;

/**
 * 
 * Description：脱照请求更多的列表
 * 
 */
public class UncoverUserListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<RequestEntity> requests;

    /**
     * View type values returned by getItemViewType; TYPE_FOOTER is public so callers can compare
     * against it.
     */
    private static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Read only in bindFooter, so a change made through setLoadingMore takes effect when the
     * footer row is bound again.
     */
    private boolean loadingMore = false;// 标记是否正在加载更多

    private RecyclerView recyclerView;

    /**
     * One listener for the whole adapter. The default opens the user's space.
     */
    private HLClickListener.OnItemClickListener itemClickListener = new HLClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // getAdapterPosition returns NO_POSITION when the holder is no longer tied to an
            // adapter position, so the tap is dropped instead of indexing the list.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Utils.openUserSpaceThrottled(
                    activity, requests.get(position).getUserID());
        }
    };

    public UncoverUserListAdapter(Activity activity,
                                  ArrayList<RequestEntity> requests, RecyclerView rv) {
        this.activity = activity;
        this.requests = requests;
        this.recyclerView = rv;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // Any view type other than TYPE_ITEM gets the footer layout and holder.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_uncover_user_list, viewGroup, false);
            holder = new ViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.foot_refresh, viewGroup, false);
            holder = new LoadingMoreViewHolder(itemView);
        }

        return holder;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only the last position is the footer, so item positions are always below
        // requests.size().
        if (position < getItemCount()) {
            if (getItemViewType(position) == TYPE_ITEM) {
                bindItem(viewHolder, position);
            } else if (getItemViewType(position) == TYPE_FOOTER) {
                bindFooter(viewHolder);
            }
        }
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;

        final RequestEntity request = requests.get(position);

        // The head URL gets the size suffix from Tools.get7NImageSuffix(54) appended; no error
        // drawable is set here.
        Glide.with(activity)
                .load(request.getHeadUrl() + Tools.get7NImageSuffix(54))
                .fitCenter().crossFade().into(holder.head);
        holder.nick.setText(request.getNick());

        // Concatenating with an empty string turns the int into text, since setText(int) would
        // treat the number as a resource id.
        holder.uncoverCount.setText(request.getRequestCount() + "");

        // Relations 1 and 2 count as followed and show the mark in place of the button; any other
        // value shows the button.
        if (request.getRelation() == 1 || request.getRelation() == 2) {
            holder.hasFollow.setVisibility(View.VISIBLE);
            holder.attentionButton.setVisibility(View.GONE);
        } else {
            holder.hasFollow.setVisibility(View.GONE);
            holder.attentionButton.setVisibility(View.VISIBLE);
        }
        // 关注的监听事件
        holder.attentionButton.setTag(position);
        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkShowLoginDialog returns false (not signed in), nothing on the row changes.
                boolean canFollowNow = Tools.checkShowLoginDialog(activity,
                        activity.getString(R.string.operation_failure), activity.getString(R.string.follow_by_login));
                if (canFollowNow) {
                    // The position comes from the tag, while the followed user comes from the
                    // request captured at bind time.
                    int position = (Integer) v.getTag();
                    ParseJson.addAttention(
                            ((CustomApplication) activity.getApplication()).getmQueue(),
                            Tools.getUserID(),
                            request.getUserID(),
                            Tools.getUserToken());
                    // After the follow request is sent, the row and the entity change right away:
                    // the button is hidden, the relation is set to 2 and the followed mark is
                    // shown. A later bind of this row therefore keeps the followed state.
                    v.setVisibility(View.GONE);
                    requests.get(position).setRelation(2);
                    holder.hasFollow.setVisibility(View.VISIBLE);
                }
            }
        });

        // 用户身份标记
        if (requests.get(position).getUserType() == 1) {
            // User types 1 and 2 set different mark drawables; any other type hides the mark so a
            // recycled row drops its old badge.
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setImageResource(R.drawable.mark_g);
        } else if (requests.get(position).getUserType() == 2) {
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setImageResource(R.drawable.mark_hot);
        } else {
            holder.mark.setVisibility(View.GONE);
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        LoadingMoreViewHolder loadingMoreViewHolder = (LoadingMoreViewHolder) holder;

        // Example: with loadingMore true the progress layout shows; with false it is hidden,
        // leaving an empty footer row.
        if (loadingMore) {
            loadingMoreViewHolder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            loadingMoreViewHolder.progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three requests give a count of 4, where positions 0 to 2 are users and 3 is the
        // footer; an empty list yields only the footer.
        return requests.size() + 1;// 增加一个位置用来展示 加载更多
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个位置是加载更多，是 TYPE_FOOTER，其他都是 item
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout progressLayout;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);

            progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
        }
    }

    /**
     * Only user rows get this holder, so only they react to taps; the footer holder sets no click
     * listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView head;
        ImageView mark;
        TextView nick;
        TextView uncoverCount;
        View attentionButton;
        View hasFollow;

        public ViewHolder(View itemView) {
            super(itemView);

            this.head = (ImageView) itemView.findViewById(R.id.ivHead);
            this.nick = (TextView) itemView.findViewById(R.id.tvNick);
            this.uncoverCount = (TextView) itemView.findViewById(R.id.tvUncoverCount);
            this.attentionButton = itemView.findViewById(R.id.btnAttention);
            this.hasFollow = itemView.findViewById(R.id.ivHasFollow);
            this.mark = (ImageView) itemView.findViewById(R.id.ivMark);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Setting the listener to null through setItemClickListener turns row taps off.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Replaces the default listener. Every holder reads the current listener when clicked.
     */
    public void setItemClickListener(HLClickListener.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
