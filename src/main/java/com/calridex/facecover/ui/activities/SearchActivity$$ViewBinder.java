/*
 * Binds and clears the four views of a SearchActivity: the toolbar, the history and result lists,
 * and the loading layout. bind returns a holder whose constructor finds each view in the source by
 * id and assigns it to the target's field. unbind sets the same four fields to null and drops the
 * holder's reference to the target. Any field added to the activity's bindings needs a matching
 * lookup in the constructor and a matching reset in unbind.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ViewBinder<T>
{
	@Override
	public Unbinder bind(Finder finder, T target, Object source)
	{
		return new SearchActivityBindingHolder<>(target, finder, source);
	}

	protected static class SearchActivityBindingHolder<T extends SearchActivity> implements Unbinder
	{

		protected T target;

		protected SearchActivityBindingHolder(T target, Finder finder, Object source)
		{
			this.target = target;
			target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
			target.lvSearchHistory = finder.findRequiredViewAsType(source, R.id.lv_search_history, "field 'lvSearchHistory'", ListView.class);
			target.lvSearchResult = finder.findRequiredViewAsType(source, R.id.lv_search_result, "field 'lvSearchResult'", ListView.class);
			target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
		}

		@Override
		public void unbind()
		{
			T target = this.target;
			// The target is cleared at the end of the first unbind, so a second call throws
			// instead of clearing the fields again.
			if (target == null)
			{
				throw new IllegalStateException("Bindings already cleared.");
			}

			target.toolbar = null;
			target.lvSearchHistory = null;
			target.lvSearchResult = null;
			target.loadingLayout = null;
			this.target = null;
		}
	}
}
