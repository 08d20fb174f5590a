/*
 * Binds and clears the two views of a RequestsActivity. bind returns a holder whose constructor
 * looks up the recycler and loading views in the given source and assigns them straight to the
 * target's fields. unbind later sets those fields to null and drops the holder's own reference to
 * the target, so one holder serves exactly one bind and one unbind.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class RequestsActivity$$ViewBinder<T extends RequestsActivity> implements ViewBinder<T>
{
	@Override
	public Unbinder bind(Finder finder, T target, Object source)
	{
		return new RequestsActivityBindingHolder<>(target, finder, source);
	}

	protected static class RequestsActivityBindingHolder<T extends RequestsActivity> implements Unbinder
	{

		protected T target;

		protected RequestsActivityBindingHolder(T target, Finder finder, Object source)
		{
			this.target = target;
			target.recyclerView = finder.findRequiredViewAsType(source, R.id.requests_rv, "field 'recyclerView'", RecyclerView.class);
			target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
		}

		@Override
		public void unbind()
		{
			T target = this.target;
			// A second unbind finds the target already set to null and throws, so each holder can
			// be unbound only once.
			if (target == null)
			{
				throw new IllegalStateException("Bindings already cleared.");
			}

			target.recyclerView = null;
			target.loadingLayout = null;
			this.target = null;
		}
	}
}
