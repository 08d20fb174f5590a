/*
 * Binds the three text views of a CoinDetailAdapter.ViewHolder by resource id and releases them.
 * bind returns a CoinDetailBinding whose constructor finds each view in the source object through
 * the Finder and assigns it to the holder. unbind nulls the same fields and the target, and a
 * second unbind throws IllegalStateException.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

/**CoinDetailAdapter.ViewHolder**/
public class CoinDetailAdapter$ViewHolder$$ViewBinder<T extends com.calridex.facecover.ui.adapters.CoinDetailAdapter.ViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder ff, T t, Object obj) {
        return new CoinDetailBinding<T>(t, ff, obj);
    }

    protected static class CoinDetailBinding<T extends CoinDetailAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected CoinDetailBinding(T t, Finder ff, Object obj) {
            target = t;

            // Each lookup is required; the quoted field name is used in the Finder's report when
            // the view is missing or of another type.
            t.tvGetCoinDetail = ff.findRequiredViewAsType(obj, R.id.tv_get_coin_detail, "field 'tvGetCoinDetail'", TextView.class);
            t.tvTime = ff.findRequiredViewAsType(obj, R.id.tv_time, "field 'tvTime'", TextView.class);
            t.tvState = ff.findRequiredViewAsType(obj, R.id.tv_state, "field 'tvState'", TextView.class);
        }

        @Override
        public void unbind() {
            T t = target;
            if (t == null) throw new IllegalStateException("Bindings already cleared.");

            t.tvGetCoinDetail = null;
            t.tvTime = null;
            t.tvState = null;

            // Clearing target last lets the null check at the top of unbind reject a repeated
            // call.
            target = null;
        }
    }

}
