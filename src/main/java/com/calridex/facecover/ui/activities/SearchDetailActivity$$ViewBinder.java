/*
 * Binds and clears the single list view of a SearchDetailActivity. bind returns a holder that
 * finds the list by id in the source and assigns it to the target. unbind sets the field to null
 * and drops the holder's reference, so each holder handles one bind and one unbind.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class SearchDetailActivity$$ViewBinder<T extends SearchDetailActivity> implements ViewBinder<T>
{
	@Override
	public Unbinder bind(Finder finder, T target, Object source)
	{
		return new SearchDetailActivityBindingHolder<>(target, finder, source);
	}

	protected static class SearchDetailActivityBindingHolder<T extends SearchDetailActivity> implements Unbinder
	{

		protected T target;

		protected SearchDetailActivityBindingHolder(T target, Finder finder, Object source)
		{
			this.target = target;
			target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
		}

		@Override
		public void unbind()
		{
			T target = this.target;
			// Throws on a second unbind, because the first one has already cleared the target.
			if (target == null)
			{
				throw new IllegalStateException("Bindings already cleared.");
			}

			target.listView = null;
			this.target = null;
		}
	}
}
