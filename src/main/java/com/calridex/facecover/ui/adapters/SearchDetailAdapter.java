/*
 * Lists search results in an ArrayAdapter, each row an image and a text from a SearchDetailEntity.
 * getView reuses rows through a tagged ViewHolder and hides the divider on every row. The viewType
 * given at construction picks how the image is loaded and which drawable shows on error.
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
import com.bumptech.glide.load.Transformation;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.SearchDetailEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;

import java.util.List;

public class SearchDetailAdapter extends ArrayAdapter<SearchDetailEntity> {

    private Context context;
    private LayoutInflater inflater;
    private RequestManager glide;
    private int viewType;
    private List<SearchDetailEntity> entities;

    /**
     * resource goes to ArrayAdapter, but getView inflates adapter_search_result_item in every
     * case; viewType stays fixed for the adapter's life.
     */
    public SearchDetailAdapter(Context context, int viewType, int resource, List<SearchDetailEntity> objects, RequestManager glide) {
        super(context, resource, objects);
        this.context = context;
        this.viewType = viewType;
        this.entities = objects;
        inflater = LayoutInflater.from(context);
        this.glide = glide;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_result_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the list given to the constructor by index.
        SearchDetailEntity entity = entities.get(position);
        // set divider
        viewHolder.viewDivider.setVisibility(View.GONE);

        // set content
        viewHolder.tvSearchText.setText(entity.getSearchText());
        // Each case appends the sized WebP suffix for 80. Type 1 falls back to the loading
        // drawable, type 2 crops the image to a circle with the default avatar on error, and type
        // 3 falls back to the search tag drawable. Any other value loads nothing, leaving a
        // recycled row's previous image in place.
        switch (viewType) {
            case 1:
                glide.load(entity.getSearchImage() + ImageSuffixes.sizedWebpSuffix(80))
                        .error(R.drawable.img_loading_40dp)
                        .into(viewHolder.ivSearchImg);
                break;
            case 2:
                glide.load(entity.getSearchImage() + ImageSuffixes.sizedWebpSuffix(80))
                        .bitmapTransform(new Transformation[]{new CircleBitmapTransformation(context)})
                        .error(R.drawable.default_avatar)
                        .into(viewHolder.ivSearchImg);
                break;
            case 3:
                glide.load(entity.getSearchImage() + ImageSuffixes.sizedWebpSuffix(80))
                        .error(R.drawable.search_tag)
                        .into(viewHolder.ivSearchImg);
                break;
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_search_img)
        ImageView ivSearchImg;
        @BindView(R.id.tv_search_text)
        TextView tvSearchText;
        @BindView(R.id.view_divider)
        View viewDivider;

        /**
         * Only binds the views; getView sets the tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
