/*
 * Binds the six views of a ContactFriendAdapter.ViewHolder by resource id and clears them. bind
 * returns a ContactFriendBinding whose constructor finds each view in the source object through
 * the Finder and assigns it, including the circular avatar, the follow button container and the
 * followed icon. unbind nulls all six fields and the target, and throws IllegalStateException when
 * the binding was already cleared.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**ContactFriendAdapter.ViewHolder**/
public class ContactFriendAdapter$ViewHolder$$ViewBinder<T extends com.calridex.facecover.ui.adapters.ContactFriendAdapter.ViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder ff, T t, Object obj) {
        return new ContactFriendBinding<T>(t, ff, obj);
    }

    protected static class ContactFriendBinding<T extends ContactFriendAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected ContactFriendBinding(T t, Finder ff, Object obj) {
            target = t;

            // Typed lookups: the avatar must be a CircleImageView and the follow button a
            // LinearLayout, otherwise the Finder reports the quoted field name.
            t.ivAvatar = ff.findRequiredViewAsType(obj, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
            t.tvNick = ff.findRequiredViewAsType(obj, R.id.tv_nick, "field 'tvNick'", TextView.class);
            t.tvPhoneName = ff.findRequiredViewAsType(obj, R.id.tv_phone_name, "field 'tvPhoneName'", TextView.class);
            // The follow button is bound as a LinearLayout; ContactFriendAdapter sets its
            // visibility and click listener.
            t.btnAttention = ff.findRequiredViewAsType(obj, R.id.btn_attention, "field 'btnAttention'", LinearLayout.class);
            t.ivHasFollow = ff.findRequiredViewAsType(obj, R.id.iv_has_follow, "field 'ivHasFollow'", ImageView.class);
            t.layoutAttention = ff.findRequiredViewAsType(obj, R.id.layout_attention, "field 'layoutAttention'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T t = target;
            if (t == null) throw new IllegalStateException("Bindings already cleared.");

            t.ivAvatar = null;
            t.tvNick = null;
            t.tvPhoneName = null;
            t.btnAttention = null;
            t.ivHasFollow = null;
            t.layoutAttention = null;

            // Clearing target after the fields is what makes a repeated unbind hit the exception
            // above.
            target = null;
        }
    }

}
