/*
 * Binds and clears the avatar, nickname and invite-button fields of WeiboFriendAdapter.ViewHolder.
 * bind passes the target and source to ViewHolderUnbinder, which looks up each view by id and
 * required type. unbind nulls those fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calridex.facecover.R;

public class WeiboFriendAdapter$ViewHolder$$ViewBinder<T extends WeiboFriendAdapter.ViewHolder> implements butterknife.internal.ViewBinder<T> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
        return new ViewHolderUnbinder<>(target, finder, source);
    }

    protected static class ViewHolderUnbinder<T extends WeiboFriendAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected ViewHolderUnbinder(T target, butterknife.internal.Finder finder, Object source) {
            this.target = target;

            target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
            target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
            // btnInvite must be a Button in the layout, matching the field type that the adapter
            // uses for its invite tag and click listener.
            target.btnInvite = finder.findRequiredViewAsType(source, R.id.btn_invite, "field 'btnInvite'", Button.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivAvatar = null;
            target.tvNick = null;
            target.btnInvite = null;

            this.target = null;
        }
    }
}
