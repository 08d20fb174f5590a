/*
 * Shows a list of HobbyTagEntity items, each as its tag text plus a check mark visible only when
 * the entry is checked. The constructor keeps the given layout resource, and getView inflates that
 * layout, or a default hobby row when the resource is 0. It then fills the row through a
 * ViewHolder cached in the view's tag, so recycled rows skip the widget lookup.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.HobbyTagEntity;

import java.util.List;

public class SelectHobbyAdapter extends ArrayAdapter<HobbyTagEntity> {
    private LayoutInflater inflater;
    /**
     * Zero selects the default row layout in getView; any other value must name a layout that
     * contains both ids the ViewHolder binds.
     */
    private int layoutResId;

    public SelectHobbyAdapter(Context context, int layoutRes,
                              List<HobbyTagEntity> objects) {
        super(context, layoutRes, objects);
        layoutResId = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            View view = null;
            // A resource id of 0 names no layout, so the built-in hobby row is inflated instead.
            if (layoutResId == 0) {
                view = inflater.inflate(R.layout.adapter_select_hobby, parent, false);
            } else {
                view = inflater.inflate(layoutResId, parent, false);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items come from the list held by ArrayAdapter; the check mark is set visible or gone on
        // every bind so a recycled row never keeps an old mark.
        HobbyTagEntity hobbyTag = getItem(position);
        holder.tvHobbyText.setText(hobbyTag.getTag());
        holder.ivHobbyChecked.setVisibility(hobbyTag.isChecked() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_hobby_text)
        TextView tvHobbyText;
        @BindView(R.id.iv_hobby_checked)
        ImageView ivHobbyChecked;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
