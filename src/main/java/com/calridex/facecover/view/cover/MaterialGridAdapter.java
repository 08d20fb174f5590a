/*
 * Binds each material in a page's list to a grid cell, whose image Glide loads from the material's
 * getBtnUrl value.
 */
package com.calridex.facecover.view.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.MaterialEntity;

import java.util.List;

public class MaterialGridAdapter extends ArrayAdapter<MaterialEntity> {

    private Context context;

    public MaterialGridAdapter(Context context, int resource, List<MaterialEntity> entities) {
        super(context, resource, entities);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflated against the parent without attaching, so the grid's layout params apply;
            // recycled cells skip inflation.
            convertView =  LayoutInflater.from(this.context).inflate(R.layout.view_row_grid_view, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        MaterialEntity entity = getItem(position);
        // Glide cancels any earlier load into a reused ImageView, so a recycled cell does not end
        // up showing the previous item's image.
        Glide.with(getContext()).load(entity.getBtnUrl()).into(imageView);
        return convertView;
    }

}
