/*
 * Glide module that sets global options when Glide starts. It picks the view tag id that view
 * targets store requests under and asks for ARGB_8888 decoding.
 */
package com.calridex.facecover.common.glide;

import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.calridex.facecover.R;

public class MyGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Using a resource id as the tag key leaves the view's plain setTag free for other code.
        ViewTarget.setTagId(R.id.glide_tag_id);
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }


    @Override
    public void registerComponents(Context context, Glide glide) {
        // no custom components are registered
    }
}
