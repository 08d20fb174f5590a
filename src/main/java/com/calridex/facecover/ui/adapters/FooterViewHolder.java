package com.calridex.facecover.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calridex.facecover.R;

/**
 * Load-more footer row of the lists, made from view_foot_refresh; progressLayout is the spinner
 * shown while the next page loads.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    View progressLayout;

    public FooterViewHolder(View itemView) {
        super(itemView);
        progressLayout = itemView.findViewById(R.id.progress_layout);
    }
}
