/*
 * Hosts HandleRequestFragment and decides when its empty state should appear. onCreate fetches the
 * number of unhandled requests once. The fragment then posts a HandleResultEvent on the event bus
 * for each swipe it sends, and every successful result lowers the local count; at zero or below,
 * the fragment is told to show its empty state. The activity listens to the bus only between
 * onStart and onStop, so results posted while it is stopped are not counted. An optional skip menu
 * item, chosen through an intent extra, closes the screen.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.HandleResultEvent;
import com.calridex.facecover.data.model.UncoverUnHandleCountEntity;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.EventBusHelper;

import rx.functions.Action1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HandleRequestActivity extends BaseActivity2 {

    private HandleRequestFragment fragment;
    /**
     * Only meaningful once countLoaded is true; it is lowered locally and is not fetched again.
     */
    private int unhandledCount;
    /**
     * Stays false if the count request fails, in which case handled results never trigger the
     * empty state.
     */
    private boolean countLoaded;
    private boolean showMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handle_request;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_handle_request);
    }

    /**
     * The extra only controls whether the skip action is added to the options menu.
     */
    public static void start(Context context, boolean showMenu) {
        Intent intent = new Intent(context, HandleRequestActivity.class);
        intent.putExtra("show_menu", showMenu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        showMenu = getIntent().getBooleanExtra("show_menu", false);
        fragment = HandleRequestFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .commit();
        // Until this request succeeds, the count is unknown and handled results do not change it,
        // so the empty state is not shown early.
        loadUnhandledCount();
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the bus from calling this activity
     * while it is not visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    /**
     * Only the success path sets countLoaded; an error is printed and nothing else changes.
     */
    private void loadUnhandledCount() {
        addSubscription(DataManager.getInstance(getApplicationContext()).getUncoverUnHandleCount()
                .subscribe(new Action1<UncoverUnHandleCountEntity>() {
                    @Override
                    public void call(UncoverUnHandleCountEntity countEntity) {
                        updateCount(countEntity);
                    }

                    private void updateCount(UncoverUnHandleCountEntity countEntity) {
                        unhandledCount = countEntity.getCount();
                        countLoaded = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    private void logError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Runs on the main thread because it can touch the fragment's views. Example: a count of 2 is
     * loaded, then two successful events lower it to 1 and then to 0, and the second one calls
     * showEmptyState. Failed events and events that arrive before the count has loaded are
     * ignored. Because the test is <= 0, any later success calls showEmptyState again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleUncoverEvent(HandleResultEvent event) {
        if (event.success && countLoaded) {
            unhandledCount--;
            if (unhandledCount <= 0) {
                fragment.showEmptyState();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu appear with the skip item always shown in the action bar.
        if (showMenu) {
            menu.add(Menu.NONE, R.id.action_skip, Menu.NONE, R.string.text_skip)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The check on showMenu means that if the menu was not added, the item id is passed on to
        // the base class.
        if (showMenu && item.getItemId() == R.id.action_skip) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
