/*
 * Connects a RewardMsgFragment to its inflated layout. bind returns an unbinder whose constructor
 * finds the lv_reward_msg ListView, the sr_layout SwipeRefreshLayout and the loading_layout
 * LoadingLayout in the source and assigns them to the fragment's fields. unbind nulls those three
 * fields and the stored target.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class RewardMsgFragment$$ViewBinder<T extends com.calridex.facecover.ui.fragments.RewardMsgFragment> implements ViewBinder<T> {

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new RewardMsgFragmentUnbinder<T>(target, finder, source);
	}

	protected static class RewardMsgFragmentUnbinder<T extends com.calridex.facecover.ui.fragments.RewardMsgFragment> implements Unbinder {
		protected T target;

		protected RewardMsgFragmentUnbinder(T target, Finder finder, Object source) {
			this.target = target;

			// Each lookup is required: findRequiredViewAsType fails for a missing id or a view of
			// the wrong type, and the description string names the field in that error.
			target.lvRewardMsg = finder.findRequiredViewAsType(source, R.id.lv_reward_msg, "field 'lvRewardMsg'", ListView.class);
			target.srLayout = finder.findRequiredViewAsType(source, R.id.sr_layout, "field 'srLayout'", SwipeRefreshLayout.class);
			target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			if (target == null)
				throw new IllegalStateException("Bindings already cleared.");

			target.lvRewardMsg = null;
			target.srLayout = null;
			target.loadingLayout = null;

			this.target = null;
		}
	}
}
