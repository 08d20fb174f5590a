/*
 * Fills a TagDetailFragment's view fields through ButterKnife's Finder and clears them again on
 * unbind. bind creates a TagDetailUnbinder, whose constructor does every lookup and writes the
 * result straight into the fragment's package-visible fields. The caller keeps the returned
 * Unbinder and calls unbind once, because a second call throws.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TagDetailFragment$$ViewBinder<T extends TagDetailFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new TagDetailUnbinder<>(target, finder, source);
    }

    protected static class TagDetailUnbinder<T extends TagDetailFragment> implements Unbinder {
        protected T target;

        protected TagDetailUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup passes the name of the field it fills as its description, so a missing
            // or wrongly typed view can be reported by field.
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.tag_detail_rv, "field 'recyclerView'",
                    RecyclerView.class);
            target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'",
                    LoadingLayout.class);
            target.imgThumb = finder.findRequiredViewAsType(source, R.id.img_thumb, "field 'imgThumb'", ImageView.class);
            target.tvReleaseFail = finder.findRequiredViewAsType(source, R.id.tv_release_fail, "field 'tvReleaseFail'",
                    TextView.class);
            target.btnClose = finder.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
            target.releaseProgress = finder.findRequiredViewAsType(source, R.id.release_progress, "field " +
                    "'releaseProgress'", MaterialProgressBar.class);
            target.progressView = finder.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'",
                    LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is nulled at the end of unbind, so a second call finds null and throws
            // instead of clearing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling every field drops the fragment's references to the views of the bound
            // layout.
            target.recyclerView = null;
            target.loadingLayout = null;
            target.imgThumb = null;
            target.tvReleaseFail = null;
            target.btnClose = null;
            target.releaseProgress = null;
            target.progressView = null;

            this.target = null;
        }
    }
}
