/*
 * Glide module that sets global options before Glide is first used: a dedicated view tag id for
 * Glide's requests and ARGB_8888 as the preferred decode format; it registers no extra components.
 */
package com.calridex.facecover.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.calridex.facecover.R;

public class MyGlideMoudle implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag_id);//解决View重用的问题
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);//加载的图片使用ARGB_8888的显示方式
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
