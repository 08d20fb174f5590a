package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.PackDetailEntity;
import com.calridex.facecover.data.model.PackDetailEntity.PackFaceEntity;
import com.calridex.facecover.data.model.PackDetailEntity.PackLinkEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.shop.PackDetailActivity;
import com.calridex.facecover.ui.shop.PackDetailMarker;
import com.calridex.facecover.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PackDetailAdapter extends RecyclerView.Adapter {

    private List<PackDetailMarker> items;
    private Activity               activity;
    private LayoutInflater         inflater;
    private LinearLayout headerContainer;
    private RequestManager        requestManager;

    public PackDetailAdapter(Activity activity, PackDetailEntity packDetail, RequestManager requestManager) {
        super();
        this.activity = activity;
        this.requestManager = requestManager;

        items = new ArrayList<PackDetailMarker>();
        items.add(new HeaderItem());
        items.addAll(packDetail.getPackFaces());
        items.add(new CopyrightItem());
        items.addAll(packDetail.getPackLinks());
        inflater = LayoutInflater.from(activity);

        // One container is created per adapter and reused as the header row, so views added to it
        // later show up without rebuilding the item list.
        headerContainer = new LinearLayout(activity);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PackDetailViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        PackDetailViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                // The same container instance is handed to the holder, which relies on the list
                // having a single header row.
                holder = new HeaderContainerViewHolder(headerContainer);
                break;
            case TYPE_FACE:
                View face = inflater.inflate(R.layout.view_pack_detail_grid_item, parent, false);
                holder = new PackFaceViewHolder(face);
                break;
            case TYPE_COPYRIGHT:
                holder = new CopyrightViewHolder(inflater, parent);
                break;
            case TYPE_LINK:
                View link = inflater.inflate(R.layout.view_pack_detail_list_item, parent, false);
                holder = new PackLinkViewHolder(link);
                break;
            // Unknown view types leave holder as null.
            default:
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PackDetailViewHolder) holder, position);
    }

    public void bindItem(PackDetailViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                break;
            case TYPE_FACE:
                bindFaceHolder(holder, position);
                break;
            case TYPE_COPYRIGHT:
                break;
            case TYPE_LINK:
                bindLinkHolder(holder, position);
                break;
            default:
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row type comes from the item's runtime class. An item of any other class falls through
     * to the superclass default of 0, which createItemViewHolder has no case for.
     */
    @Override
    public int getItemViewType(int position) {
        PackDetailMarker marker = items.get(position);
        if (marker instanceof HeaderItem) {
            return TYPE_HEADER;
        } else if (marker instanceof PackDetailEntity.PackFaceEntity) {
            return TYPE_FACE;
        } else if (marker instanceof CopyrightItem) {
            return TYPE_COPYRIGHT;
        } else if (marker instanceof PackDetailEntity.PackLinkEntity) {
            return TYPE_LINK;
        }
        return super.getItemViewType(position);
    }

    private void bindFaceHolder(PackDetailViewHolder holder, int position) {
        PackFaceViewHolder faceHolder = (PackFaceViewHolder) holder;
        PackFaceEntity packFace = (PackFaceEntity) items.get(position);
        // Loads the face image URL into the grid cell through the shared RequestManager, so the
        // request follows that manager's lifecycle.
        requestManager.load(packFace.getFaceImageBt()).into(faceHolder.face);
    }

    private void bindLinkHolder(PackDetailViewHolder holder, int position) {
        PackLinkViewHolder linkHolder = (PackLinkViewHolder) holder;
        final PackLinkEntity link = (PackLinkEntity) items.get(position);
        linkHolder.title.setText(link.getPackTitle());
        linkHolder.packCount.setText(activity
                .getString(R.string.text_pack_num, link.getPackFaceCount()));
        linkHolder.downCount.setText(
                activity.getString(R.string.text_pack_down_num, link.getPackDownCount()));
        // The icon URL gets a size suffix for 68dp converted to pixels. The image is loaded as a
        // bitmap so that it can be cropped into a circle.
        requestManager.load(link.getPackIcon() + ImageSuffixes.sizedWebpSuffix(DisplayUtils.dpToPx(68)))
                .asBitmap()
                .transform(new CircleBitmapTransformation(activity))
                .into(linkHolder.icon);

        // The listener is replaced on every bind, and capturing the final link ties each click to
        // the item bound last.
        linkHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the linked pack in a new PackDetailActivity, passing its id and title as
                // the pack_id and pack_title extras.
                activity.startActivity(new Intent(activity, PackDetailActivity.class)
                                .putExtra("pack_id", link.getPackId())
                                .putExtra("pack_title", link.getPackTitle()));
            }
        });
    }

    /**
     * Data-less marker that reserves the header position in items.
     */
    static class HeaderItem implements PackDetailMarker {

    }

    static class CopyrightItem implements PackDetailMarker {

    }

    /**
     * Common base type so createItemViewHolder and bindItem can handle every row type through one
     * holder type.
     */
    static abstract class PackDetailViewHolder extends RecyclerView.ViewHolder {

        public PackDetailViewHolder(View itemView) {
            super(itemView);
        }

    }

    static class HeaderContainerViewHolder extends PackDetailViewHolder {

        public HeaderContainerViewHolder(View itemView) {
            super(itemView);
        }

    }

    static class CopyrightViewHolder extends PackDetailViewHolder {

        public CopyrightViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.view_pack_detail_copyright, parent, false));
        }

    }

    static class PackFaceViewHolder extends PackDetailViewHolder {

        ImageView face;

        public PackFaceViewHolder(View itemView) {
            super(itemView);
            face = (ImageView) itemView.findViewById(R.id.iv_face);
        }

    }

    static class PackLinkViewHolder extends PackDetailViewHolder {

        ImageView      icon;
        TextView       title;
        TextView       packCount;
        TextView       downCount;
        RelativeLayout itemLayout;

        public PackLinkViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_link_pack_icon);
            title = (TextView) itemView.findViewById(R.id.tv_link_pack_title);
            packCount = (TextView) itemView.findViewById(R.id.tv_link_pack_num);
            downCount = (TextView) itemView.findViewById(R.id.tv_link_pack_down_count);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.link_pack_item);
        }

    }

    /**
     * Row type ids returned by getItemViewType, and each one needs a case in createItemViewHolder.
     */
    public static final int TYPE_HEADER    = 1;
    public static final int TYPE_FACE      = 2;
    public static final int TYPE_COPYRIGHT = 3;
    public static final int TYPE_LINK      = 4;

}
