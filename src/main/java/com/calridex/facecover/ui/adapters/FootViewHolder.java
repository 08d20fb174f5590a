/*
 * Holds a RecyclerView footer row and looks up its progress layout once, so an adapter can show or
 * hide it when binding.
 */
package com.calridex.facecover.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.calridex.facecover.R;

//RecyclerView 尾部
public class FootViewHolder extends RecyclerView.ViewHolder {

    LinearLayout progressLayout;

    public FootViewHolder(View itemView) {
        super(itemView);
        progressLayout = (LinearLayout) itemView.findViewById(R.id.progress_layout);
    }

}
