/*
 * Shows material entities as a grid of fixed-size icons, each with a check-mark overlay that is
 * visible when the entity's btnCheck flag is set. The selection is stored in the entities
 * themselves. selectItem clears every flag and sets one, while deselectItem clears one. Both call
 * notifyDataSetChanged so getView redraws the check marks from the flags. Icons load from each
 * entity's button URL through Glide with a cross-fade.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.util.Tools;

import java.util.List;

public class CoverBtnAdapter extends BaseAdapter {

    private class ViewHolder {
        public ImageView icon;
        public ImageView checkMark;
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    private ViewHolder holder;
    private List<MateralEntity> materials;
    private Activity activity;

    public CoverBtnAdapter(Activity activity, List<MateralEntity> materials) {
        this.activity = activity;
        this.materials = materials;
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    public MateralEntity getMaterial(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.chat_row_expression, null);
            holder = new ViewHolder();
            holder.icon = ((ImageView) convertView
                    .findViewById(R.id.iv_expression));
            holder.icon.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(
                    activity, 60), Tools.dip2px(activity, 60)));
            holder.icon.setPadding(Tools.dip2px(activity, 2),
                    Tools.dip2px(activity, 2), Tools.dip2px(activity, 2),
                    Tools.dip2px(activity, 2));
            holder.checkMark = (ImageView) convertView
                    .findViewById(R.id.imgCheckZheqi);
            holder.checkMark.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(
                    activity, 60), Tools.dip2px(activity, 60)));
            holder.checkMark.setPadding(Tools.dip2px(activity, 2),
                    Tools.dip2px(activity, 2), Tools.dip2px(activity, 2),
                    Tools.dip2px(activity, 2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches so a recycled cell never keeps the previous item's
        // check mark.
        if (materials.get(position).isBtnCheck()) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }
        Glide.with(activity).load(getMaterial(position).getBtnUrl())
                .fitCenter().crossFade()
                .into(holder.icon);

        return convertView;
    }

    /**
     * Keeps at most one item checked. For example, with 5 items and postion 2, all five flags are
     * cleared and then item 2 is set. A position at or past getCount() is ignored and nothing is
     * redrawn.
     */
    public void selectItem(int postion) {

        if (postion < getCount()) {
            for (int i = 0; i < getCount(); i++) {
                materials.get(i).setBtnCheck(false);
            }
            materials.get(postion).setBtnCheck(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears only the given item's flag, so afterwards no item may be checked at all. Positions at
     * or past getCount() are ignored, as in selectItem.
     */
    public void deselectItem(int postion) {
        if (postion < getCount()) {
            materials.get(postion).setBtnCheck(false);
            notifyDataSetChanged();
        }
    }

}
