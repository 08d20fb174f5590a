/*
 * Implements ButterKnife's ViewBinder for the notification header holder. bind returns a binding
 * that finds the avatar image, the nick text and the header layout by id in the source and writes
 * them into the holder's fields. unbind sets those fields back to null.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class NotifyMsgAdapter$HeaderViewHolder$$ViewBinder<T extends NotifyMsgAdapter.HeaderViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new HeaderViewHolderBinding<>(target, finder, source);
    }

    protected static class HeaderViewHolderBinding<T extends NotifyMsgAdapter.HeaderViewHolder> implements Unbinder {
        protected T target;

        protected HeaderViewHolderBinding(T target, Finder finder, Object source) {
            this.target = target;

            // The quoted field name is the description ButterKnife puts in its error when a
            // required view is missing or has another type.
            target.avatar = finder.findRequiredViewAsType(source, R.id.iv_notify_header_avatar, "field 'avatar'", ImageView.class);
            target.content = finder.findRequiredViewAsType(source,
                    R.id.tv_notify_header_content, "field 'content'", TextView.class);
            target.Header = finder.findRequiredViewAsType(source,
                    R.id.item_notify_header, "field 'Header'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target reference doubles as the bound flag, so a binding can be cleared only
            // once and a second unbind throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.avatar = null;
            target.content = null;
            target.Header = null;

            this.target = null;
        }
    }
}
