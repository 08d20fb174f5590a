/*
 * Connects a RankFragment to its inflated layout. bind returns an unbinder whose constructor finds
 * the rank_rv RecyclerView and the loading_layout LoadingLayout in the source and assigns them to
 * the fragment's fields. unbind later clears those fields and drops the stored target.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class RankFragment$$ViewBinder<T extends com.calridex.facecover.ui.fragments.RankFragment> implements ViewBinder<T> {

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new RankFragmentUnbinder<T>(target, finder, source);
	}

	protected static class RankFragmentUnbinder<T extends com.calridex.facecover.ui.fragments.RankFragment> implements Unbinder {
		protected T target;

		protected RankFragmentUnbinder(T target, Finder finder, Object source) {
			this.target = target;

			target.rv = finder.findRequiredViewAsType(source, R.id.rank_rv, "field 'rv'", RecyclerView.class);
			target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A second unbind finds target already null and throws, so each binding can be cleared
			// only once.
			if (target == null)
				throw new IllegalStateException("Bindings already cleared.");

			target.rv = null;
			target.loadingLayout = null;

			this.target = null;
		}
	}
}
