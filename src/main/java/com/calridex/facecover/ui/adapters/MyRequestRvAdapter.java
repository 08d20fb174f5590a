/*
 * Feeds a RecyclerView with one row per MyUncoverEntity followed by a single footer row.
 * getItemCount adds one slot to the list, getItemViewType marks that last slot as the footer, and
 * onBindViewHolder dispatches on the same type to bindItem or bindFooter. Each row shows the
 * status image, opens its status detail on tap, and sets a badge from the uncover status. The
 * footer's progress layout follows the showFooter flag, which is read only when the footer is
 * bound.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.data.model.MyUncoverEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.ui.StatusNavigator;

import java.util.List;

public class MyRequestRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    private Activity activity;

    private List<MyUncoverEntity> items;
    private LayoutInflater inflater;
    private boolean showFooter;

    /**
     * The inflater is built once from the activity and reused for every holder. The list is kept
     * by reference, so later changes to it appear once the adapter is notified.
     */
    public MyRequestRvAdapter(Activity activity, List<MyUncoverEntity> items){
        this.activity=activity;
        this.items=items;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only stores the flag; the footer changes when it is next bound, so the caller must trigger a
     * rebind of the last position for it to show.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_NORMAL:
                view = inflater.inflate(R.layout.adapter_my_request, parent, false);
                holder = new NormalItemViewHolder(view);

                break;
            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.view_foot_refresh, parent, false);
                holder = new FooterViewHolder(view);
                break;
            // Any other view type yields a null holder; getItemViewType only returns the two types
            // above.
            default:
                holder = null;
                break;
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                bindItem(holder, position);
                break;
            case TYPE_FOOTER:
                bindFooter(holder);
                break;
            default:
                break;
        }
    }
    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerHolder = (FooterViewHolder) holder;
        footerHolder.progressLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }
    private void bindItem(RecyclerView.ViewHolder holder, final int position){
        NormalItemViewHolder itemHolder = (NormalItemViewHolder) holder;
        itemHolder.draweeStatus.setImageURI(items.get(position).getStatusImage());
        // The click reads items at the captured position when tapped, not when bound, so it uses
        // whatever entity sits at that index at that moment.
        itemHolder.draweeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPhotoDetail(activity,new StatusIdEntity(items.get(position).getStatusId(),
                        items.get(position).getStatusDataType()),null);
            }
        });

        // Status 1 hides the badge, 2 and 4 both show the waiting text and background, and 3 shows
        // the agree text and background. Any other value leaves the badge as it was.
        switch (items.get(position).getUncoverStatus()) {
            case 1: {
                itemHolder.uncoverStatusBadge.setVisibility(View.GONE);
                break;
            }
            case 2:
            case 4:{
                itemHolder.uncoverStatusBadge.setVisibility(View.VISIBLE);
                itemHolder.uncoverStatusBadge.setText(activity.getString(R.string.text_uncover_status_waiting));
                DimenUtils.setBackground(itemHolder.uncoverStatusBadge, ContextCompat.getDrawable(activity,
                        R.drawable.bg_uncover_status_waiting_badge));
                break;
            }
            case 3:{
                itemHolder.uncoverStatusBadge.setVisibility(View.VISIBLE);
                itemHolder.uncoverStatusBadge.setText(activity.getString(R.string.text_uncover_status_agree));
                DimenUtils.setBackground(itemHolder.uncoverStatusBadge, ContextCompat.getDrawable(activity,
                        R.drawable.bg_uncover_status_agree_badge));
                break;
            }
            default:
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last slot is always the footer: with 3 items the count is 4, so position 3 is the
        // footer and 0 to 2 are rows. An empty list gives a lone footer at position 0.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.drawee_status)
        SimpleDraweeView draweeStatus;
        @BindView(R.id.uncover_status_badge)
        TextView uncoverStatusBadge;
        public NormalItemViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
