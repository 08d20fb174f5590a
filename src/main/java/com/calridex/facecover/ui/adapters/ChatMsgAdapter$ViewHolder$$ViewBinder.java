/*
 * Binds the four chat-row views of a ChatMsgAdapter.ViewHolder by resource id and clears them
 * again. bind returns a ChatMsgBinding whose constructor looks each view up through the Finder in
 * the source object and assigns it. Its unbind nulls those fields and the target, and throws
 * IllegalStateException if called a second time.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

/**ChatMsgAdapter.ViewHolder**/
public class ChatMsgAdapter$ViewHolder$$ViewBinder<T extends com.calridex.facecover.ui.adapters.ChatMsgAdapter.ViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder ff, T t, Object obj) {
        return new ChatMsgBinding<T>(t, ff, obj);
    }

    protected static class ChatMsgBinding<T extends ChatMsgAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected ChatMsgBinding(T t, Finder ff, Object obj) {
            target = t;

            // Required lookups: the quoted field name identifies the holder field if the id is
            // missing or its view has a different type.
            t.avatar = ff.findRequiredViewAsType(obj, R.id.iv_chat_avatar, "field 'avatar'", ImageView.class);
            t.nick = ff.findRequiredViewAsType(obj, R.id.tv_chat_nick, "field 'nick'", TextView.class);
            t.message = ff.findRequiredViewAsType(obj, R.id.tv_chat_message, "field 'message'", TextView.class);
            t.time = ff.findRequiredViewAsType(obj, R.id.tv_chat_time, "field 'time'", TextView.class);
        }

        @Override
        public void unbind() {
            T t = target;
            if (t == null) throw new IllegalStateException("Bindings already cleared.");

            t.avatar = null;
            t.nick = null;
            t.message = null;
            t.time = null;

            // Nulling target last marks this binding as spent, which the null check at the top of
            // unbind tests.
            target = null;
        }
    }

}
