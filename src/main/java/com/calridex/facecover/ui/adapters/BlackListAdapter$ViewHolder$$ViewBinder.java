/*
 * Binds the four row views of a BlackListAdapter.ViewHolder by resource id and later clears them.
 * bind builds a BlackListBinding whose constructor looks up each view in the given source object
 * through the Finder and stores it in the holder. The returned Unbinder nulls those same fields,
 * so one binding can be unbound only once.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

/**BlackListAdapter.ViewHolder**/
public class BlackListAdapter$ViewHolder$$ViewBinder<T extends com.calridex.facecover.ui.adapters.BlackListAdapter.ViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder ff, T t, Object obj) {
        return new BlackListBinding<T>(t, ff, obj);
    }

    protected static class BlackListBinding<T extends BlackListAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected BlackListBinding(T t, Finder ff, Object obj) {
            target = t;

            // Each lookup is required and typed; the quoted field name is what the Finder reports
            // if the id is absent or the view has another type.
            t.ivAvatar = ff.findRequiredViewAsType(obj, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
            t.ivMark = ff.findRequiredViewAsType(obj, R.id.iv_mark, "field 'ivMark'", ImageView.class);
            t.tvNick = ff.findRequiredViewAsType(obj, R.id.tv_nick, "field 'tvNick'", TextView.class);
            t.tvDescription = ff.findRequiredViewAsType(obj, R.id.tv_description, "field 'tvDescription'", TextView.class);
        }

        @Override
        public void unbind() {
            T t = target;
            if (t == null) throw new IllegalStateException("Bindings already cleared.");

            t.ivAvatar = null;
            t.ivMark = null;
            t.tvNick = null;
            t.tvDescription = null;

            // Clearing target last is what makes a second unbind fail at the null check above.
            target = null;
        }
    }

}
