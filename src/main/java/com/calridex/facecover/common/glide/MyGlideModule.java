package com.calridex.facecover.common.glide;

import android.content.Context;

import com.bumptech.glide.g.b.n;
import com.bumptech.glide.l;
import com.bumptech.glide.m;
import com.calridex.facecover.R;

/**
 * Applies global builder options; no components are registered.
 */
public class MyGlideModule implements com.bumptech.glide.e.a_2 {

    @Override
    public void a(Context context, m builder) {
        n.a(R.id.glide_tag_id);
        // Prefer ARGB_8888 decodes, which keep an alpha channel and full color depth.
        builder.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
    }


    @Override
    public void a(Context context, l glide) {
        // no custom components are registered
    }
}
