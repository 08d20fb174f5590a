/*
 * Shows a list of tags, each with its name and an image loaded over the network. Each row's views
 * are looked up once and kept in a holder stored on the row's tag, and recycled rows are refilled
 * for their new position. Items come from the list passed to ArrayAdapter and are read back with
 * getItem.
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

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.TagEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;

import java.util.List;

public class PublishTagAdapter extends ArrayAdapter<TagEntity> {

    private Context context;
    private RequestManager requestManager;

    public PublishTagAdapter( Context context , int resource , List<TagEntity> data , RequestManager requestManager ) {
        super(context, resource, data);
        this.context = context;
        this.requestManager = requestManager;
    }

    @Override
    public View getView( int position , View convertView , ViewGroup parent ) {

        ViewHolder holder ;

        // A recycled convertView already carries its holder, so the view lookup is skipped for it.
        if( convertView == null ) {

            convertView = LayoutInflater.from( context ).inflate( R.layout.adapter_publish_tag , parent , false);

            holder = new ViewHolder( convertView );
            convertView.setTag( holder );

        }else{

            holder = (ViewHolder)convertView.getTag();

        }

        // getItem reads from the list passed to the super constructor.
        holder.tvTag.setText( getItem(position).getTagName() );

        // The image URL is the tag image with the 80-size suffix appended. search_tag is shown
        // while the image loads and stays if the load fails.
        requestManager
                .load(getItem(position).getTagImage()+ ImageSuffixes.sizedWebpSuffix(80))
                .fitCenter()
                .placeholder(R.drawable.search_tag)
                .error(R.drawable.search_tag)
                .into(holder.ivTag);

        return convertView;

    }

    static class ViewHolder {

        @BindView( R.id.iv_tag )
        ImageView ivTag;
        @BindView( R.id.tv_tag )
        TextView tvTag;

        ViewHolder( View v ) {
            ButterKnife.bind( this , v );
        }

    }

}
