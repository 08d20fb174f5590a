/*
 * Lists the pens in a grid. Each cell shows the pen's image from a local file and a check overlay
 * when the pen is marked as checked. selectPen keeps at most one pen checked, deselectPen clears
 * one pen, and both redraw the list through notifyDataSetChanged.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.PenEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;

import java.util.List;

/**
 * 选择画笔
 */
public class PaintAdapter extends BaseAdapter {

    private Activity activity;
    private List<PenEntity> pens;
    /**
     * A single holder field is reassigned on each getView call, so it is only meaningful within
     * that call.
     */
    private ViewHolder holder;
    private CustomApplication application;

    public PaintAdapter(Activity activity, List<PenEntity> data) {
        this.activity = activity;
        this.application = (CustomApplication) activity.getApplication();
        pens = data;
    }


    @Override
    public int getCount() {
        return pens.size();
    }

    public PenEntity getPen(int position) {
        return pens.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPen(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item ID, so IDs are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new cell gets 60dp square layout parameters and 2dp padding on both images. A recycled
        // cell reuses the holder stored in its tag.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.chat_row_expression, null);
            holder = new ViewHolder();
            holder.expressionImage = (ImageView) view.findViewById(R.id.iv_expression);
            holder.expressionImage.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(activity, 60.0F), Tools.dip2px(activity, 60.0F)));
            int padding = Tools.dip2px(activity, 2.0F);
            holder.expressionImage.setPadding(padding, padding, padding, padding);
            holder.checkImage = (ImageView) view.findViewById(R.id.imgCheckZheqi);
            holder.checkImage.setImageResource(R.drawable.img_pen_check);
            holder.checkImage.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(activity, 60.0F), Tools.dip2px(activity, 60.0F)));
            holder.checkImage.setPadding(padding, padding, padding, padding);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The pen name is appended directly to Constants.IMAGE_CREATEPATH + "pen/", with no separator added.
        Glide.with(activity).load("file://" + Constants.IMAGE_CREATEPATH + "pen/" + getPen(position).getPenName()).into(holder.expressionImage);
        // Visibility is set in both branches, because a recycled cell may still show the check
        // from an earlier pen.
        if (getPen(position).isCheck()) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        return view;
    }

    public void selectPen(int position) {
        // Positions at or past the end are ignored.
        if (position < getCount()) {
            // Clears every pen before checking the chosen one, so only that pen is checked
            // afterwards.
            for (PenEntity penEntity : pens) {
                penEntity.setIsCheck(false);
            }
            pens.get(position).setIsCheck(true);
            notifyDataSetChanged();
        }
    }

    public void deselectPen(int position) {
        if (position < getCount()) {
            pens.get(position).setIsCheck(false);
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        public ImageView expressionImage;
        public ImageView checkImage;
    }

}
