// Stand-in for ActionBar-PullToRefresh (chrisbanes), not served by any registry: the refresh listener.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
