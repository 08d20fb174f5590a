/*
 * Wires the two views of a request-list row holder to its fields and clears them again: bind
 * returns an unbinder whose constructor finds each view by id inside source and stores it on the
 * holder, and unbind sets those fields back to null.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;

public class MyRequestRvAdapter$NormalItemViewHolder$$ViewBinder<T extends MyRequestRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new NormalItemViewHolderUnbinder<>(target, finder, source);
    }

    protected static class NormalItemViewHolderUnbinder<T extends MyRequestRvAdapter.NormalItemViewHolder> implements Unbinder
{
    protected T target;

    protected NormalItemViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.draweeStatus = finder.findRequiredViewAsType(source,R.id.drawee_status, "field 'draweeStatus'", SimpleDraweeView.class);
        target.uncoverStatusBadge = finder.findRequiredViewAsType(source, R.id.uncover_status_badge, "field 'uncoverStatusBadge'", TextView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // Because target is cleared at the end, a second unbind call lands here and throws, so
        // each unbinder can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.draweeStatus = null;
        target.uncoverStatusBadge = null;

        this.target = null;
    }
}
}
