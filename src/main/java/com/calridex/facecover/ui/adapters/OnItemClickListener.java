/*
 * Callback an adapter invokes with the clicked row view and its adapter position.
 */
package com.calridex.facecover.ui.adapters;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
