/*
 * Wraps a header row view for a RecyclerView without looking up or binding any child views.
 */
package com.calridex.facecover.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

//RecyclerView 头部
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

}
