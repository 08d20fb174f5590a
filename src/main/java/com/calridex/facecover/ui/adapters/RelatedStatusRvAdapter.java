/*
 * Shows related statuses as thumbnail images in a RecyclerView and opens a status's photo detail
 * when its thumbnail is tapped. onCreateViewHolder inflates adapter_related_status, and the
 * ViewHolder binds its drawee through ButterKnife. onBindViewHolder loads the image and wires the
 * click from the list given to the constructor.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.RelatedStatusEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.ui.StatusNavigator;

import java.util.List;

public class RelatedStatusRvAdapter extends RecyclerView.Adapter<RelatedStatusRvAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list reference. getItemCount and the click handler both
     * read this same reference.
     */
    private List<RelatedStatusEntity> relatedStatuses;
    private LayoutInflater inflater;
    private Activity activity;

    public RelatedStatusRvAdapter(Activity activity, List<RelatedStatusEntity> relatedStatuses) {
        this.activity = activity;
        this.relatedStatuses = relatedStatuses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_related_status, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ivRelatedStatus.setImageURI(relatedStatuses.get(position).getStatusThumbnail());
        // The position is stored on the view as a tag, and the click handler reads it back at
        // click time. A recycled holder therefore opens the item it is currently bound to, because
        // the listener is replaced on every bind.
        holder.ivRelatedStatus.setTag(R.id.adapter_image_tag, position);
        holder.ivRelatedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.adapter_image_tag);
                StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(
                        relatedStatuses.get(position).getStatusId(),
                        relatedStatuses.get(position).getStatusDataType()), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return relatedStatuses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.drawee_status)
        SimpleDraweeView ivRelatedStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
