/*
 * Connects the six views of a notification row holder to its fields and later detaches them. bind
 * returns an unbinder whose constructor looks up each view by id in source with its expected type
 * and assigns it to the holder. unbind nulls every one of those fields and then drops its own
 * reference to the holder.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class NotifyDetailMsgAdapter$NormalViewHolder$$ViewBinder<T extends NotifyDetailMsgAdapter.NormalViewHolder> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new NormalViewHolderUnbinder<>(target, finder, source);
    }

    protected static class NormalViewHolderUnbinder<T extends NotifyDetailMsgAdapter.NormalViewHolder> implements Unbinder {
        protected T target;

        protected NormalViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The quoted field name is what the finder uses to describe the field when a required
            // view is absent or of the wrong type.
            target.ivNotifyAvatar = finder.findRequiredViewAsType(source,R.id.iv_notify_avatar, "field 'ivNotifyAvatar'", ImageView.class);
            target.tvNotifyTitle = finder.findRequiredViewAsType(source,R.id.tv_notify_title, "field 'tvNotifyTitle'", TextView.class);
            target.tvNotifyContent = finder.findRequiredViewAsType(source,R.id.tv_notify_content, "field 'tvNotifyContent'", TextView.class);
            target.ivNotifyThumb= finder.findRequiredViewAsType(source,R.id.iv_notify_thumb, "field 'ivNotifyThumb'", ImageView.class);
            target.moreContainer = finder.findRequiredViewAsType(source,R.id.more_container, "field 'moreContainer'", LinearLayout.class);
            target.itemNotify = finder.findRequiredViewAsType(source,R.id.item_notify, "field 'itemNotify'", RelativeLayout.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a repeat call fails instead of passing
            // silently.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivNotifyAvatar = null;
            target.tvNotifyTitle = null;
            target.tvNotifyContent = null;
            target.ivNotifyThumb = null;
            target.moreContainer = null;
            target.itemNotify = null;

            this.target = null;
        }
    }
}
