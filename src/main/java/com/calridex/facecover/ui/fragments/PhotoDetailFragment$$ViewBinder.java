package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g_2;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

/**
 * PhotoDetailFragment view binder
 */

public class PhotoDetailFragment$$ViewBinder<T extends PhotoDetailFragment> implements g_2<T> {
    /**
     * Sets the eight views from source on target and returns the Binding that later clears them.
     */
    @Override
    public Unbinder a(b_2 finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    /**
     * Holds target only until a() runs; after that the binding is spent.
     */
    protected static class Binding<T extends PhotoDetailFragment> implements Unbinder {
        protected T target;

        protected Binding(T target, b_2 finder, Object source) {
            this.target = target;
            target.recyclerView = finder.b(source, R.id.comment_rv, "field 'recyclerView'", RecyclerView.class);
            target.loadingLayout = finder.b(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
            target.ivEmoticonsNormal = finder.b(source, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal'", ImageView.class);
            target.ivEmoticonsThumb = finder.b(source, R.id.iv_emoticons_thumb, "field 'ivEmoticonsThumb'", ImageView.class);
            target.etComment = finder.b(source, R.id.et_comment, "field 'etComment'", EditText.class);
            target.btnAddComment = finder.b(source, R.id.btn_add_comment, "field 'btnAddComment'", ImageButton.class);
            target.emoticonContainer = finder.b(source, R.id.emoticon_menu_container, "field 'emoticonContainer'", LinearLayout.class);
            target.emoticonMenu = finder.b(source, R.id.emoticon_menu, "field 'emoticonMenu'", EaseEmojiconMenu.class);
        }

        @Override
        public void a() {
            // Nulls all eight fields so the fragment holds no stale views. A second call throws
            // because target is already null.
            T target = this.target;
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

                // Dropping target is what makes a repeated call hit the IllegalStateException
                // above.
                this.target = null;
            }
        }
    }
}
