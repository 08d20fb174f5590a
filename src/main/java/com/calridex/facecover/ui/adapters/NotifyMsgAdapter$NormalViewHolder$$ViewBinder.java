/*
 * Implements ButterKnife's ViewBinder for a normal notification row. bind returns a binding that
 * looks up the avatar, title, content text, thumbnail and row layout by id in the source and
 * stores them in the holder. unbind nulls the same five fields.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class NotifyMsgAdapter$NormalViewHolder$$ViewBinder<T extends NotifyMsgAdapter.NormalViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new NormalViewHolderBinding<>(target, finder, source);
    }

    protected static class NormalViewHolderBinding<T extends NotifyMsgAdapter.NormalViewHolder> implements Unbinder {
        protected T target;

        protected NormalViewHolderBinding(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup fails with an error naming the quoted field if its id is absent from the
            // source or the view has another type, so the layout and the holder fields must change
            // together.
            target.avatar = finder.findRequiredViewAsType(source, R.id.iv_notify_avatar, "field 'avatar'", ImageView.class);
            target.title = finder.findRequiredViewAsType(source,
                    R.id.tv_notify_title, "field 'title'", TextView.class);
            target.content = finder.findRequiredViewAsType(source,
                    R.id.tv_notify_content, "field 'content'", TextView.class);
            target.thumbnail = finder.findRequiredViewAsType(source,
                    R.id.iv_notify_thumb, "field 'thumbnail'", ImageView.class);
            target.itemNotify = finder.findRequiredViewAsType(source,
                    R.id.item_notify, "field 'itemNotify'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Once target is null the binding counts as cleared, so calling unbind again throws
            // instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.avatar = null;
            target.title = null;
            target.content = null;
            target.thumbnail = null;
            target.itemNotify = null;

            this.target = null;
        }
    }
}
