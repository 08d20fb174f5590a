/*
 * Binds the eight views that PhotoDetailFragment marks with @BindView. bind() returns a Binding
 * whose constructor looks up each required view in source by id and stores it in the target's
 * field, and unbind() later nulls those same fields. The Binding holds the target only between
 * these two calls, so each bind() pairs with one unbind(), and a second unbind() throws.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

/**
 * PhotoDetailFragment view binder
 */

public class PhotoDetailFragment$$ViewBinder<T extends PhotoDetailFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The Finder decides how source is searched. The returned Unbinder is the object the
        // fragment keeps for onDestroyView.
        return new Binding<>(target, finder, source);
    }

    /**
     * Holds target only until unbind() runs; after that the binding is spent.
     */
    protected static class Binding<T extends PhotoDetailFragment> implements Unbinder {
        protected T target;

        protected Binding(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails when the id is missing or has another type. The quoted
            // field name is the text that failure reports.
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.comment_rv, "field 'recyclerView'", RecyclerView.class);
            target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
            target.ivEmoticonsNormal = finder.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal'", ImageView.class);
            target.ivEmoticonsThumb = finder.findRequiredViewAsType(source, R.id.iv_emoticons_thumb, "field 'ivEmoticonsThumb'", ImageView.class);
            target.etComment = finder.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
            target.btnAddComment = finder.findRequiredViewAsType(source, R.id.btn_add_comment, "field 'btnAddComment'", ImageButton.class);
            target.emoticonContainer = finder.findRequiredViewAsType(source, R.id.emoticon_menu_container, "field 'emoticonContainer'", LinearLayout.class);
            target.emoticonMenu = finder.findRequiredViewAsType(source, R.id.emoticon_menu, "field 'emoticonMenu'", EaseEmojiconMenu.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind() already ran, and a repeat call is reported instead of
            // being ignored.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.recyclerView = null;
                target.loadingLayout = null;
                target.ivEmoticonsNormal = null;
                target.ivEmoticonsThumb = null;
                target.etComment = null;
                target.btnAddComment = null;
                target.emoticonContainer = null;
                target.emoticonMenu = null;

                // Dropping the reference sends any later unbind() into the check above, and the
                // binding no longer holds the fragment.
                this.target = null;
            }
        }
    }
}
