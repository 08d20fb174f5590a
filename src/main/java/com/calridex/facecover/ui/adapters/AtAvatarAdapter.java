/*
 * Feeds a RecyclerView with one round avatar per URL in the supplied list, each loaded through the
 * caller's Glide RequestManager. The adapter keeps the caller's list reference rather than a copy
 * of it, so the item count and the images follow whatever that list holds when rows are next
 * bound.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.remote.ImageSuffixes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AtAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> avatarUrls;
    private RequestManager glideManager;

    public AtAvatarAdapter(Context context, List<String> avatarUrls,
                           RequestManager glideManager) {
        this.context = context;
        this.avatarUrls = avatarUrls;
        this.glideManager = glideManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_at_avatar, parent, false);
        return new AvatarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AvatarViewHolder avatarViewHolder = (AvatarViewHolder)holder;
        // Appends a sized WebP suffix built from 80 to each URL before loading. dontAnimate skips
        // Glide's fade, so the CircleImageView swaps images directly, and a failed load shows the
        // default avatar drawable.
        glideManager.load(avatarUrls.get(position) + ImageSuffixes.sizedWebpSuffix(80))
                .dontAnimate()
                .error(R.drawable.default_avatar)
                .into(avatarViewHolder.avatarView);
    }

    @Override
    public int getItemCount() {
        return avatarUrls.size();
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_at_avatar);
        }
    }
}
