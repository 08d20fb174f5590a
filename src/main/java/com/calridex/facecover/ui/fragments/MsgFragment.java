package com.calridex.facecover.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.RefreshEvent;
import com.calridex.facecover.ui.adapters.MessagePagerAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.EventBusHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.functions.Actions;

/**
 * HomeActivity's message tab: the pages of MessagePagerAdapter (rewards, notifications, chat
 * conversations) under a tab bar. The unread counts HomeActivity posts from the socket as
 * RefreshEvents (type 1 purchases/rewards, type 2 notifications) show as badges on the first two
 * tabs; a page that reloads posts its type with count 0, which clears its badge, and the total
 * left is posted as type 3 for HomeActivity's tab badge.
 */
public class MsgFragment extends BaseFragment {

    private static final int PAGE_REWARD = 0;
    private static final int PAGE_NOTIFICATION = 1;

    /**
     * Titles in MessagePagerAdapter's page order.
     */
    private static final int[] TAB_TITLES = {
            R.string.tab_msg_reward, R.string.tab_msg_notification, R.string.tab_msg_chat};

    private final TextView[] badges = new TextView[TAB_TITLES.length];

    private int rewardCount;
    private int notificationCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life: HomeActivity keeps it hidden while other tabs
        // show, and the counts must still arrive.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager vpMsg = (ViewPager) view.findViewById(R.id.vp_msg);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_msg);

        vpMsg.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
        vpMsg.setOffscreenPageLimit(TAB_TITLES.length - 1);
        tabLayout.setupWithViewPager(vpMsg);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < tabLayout.getTabCount() && i < TAB_TITLES.length; i++) {
            View tabView = inflater.inflate(R.layout.view_msg_tab, null);
            ((TextView) tabView.findViewById(R.id.tv_tab_title)).setText(TAB_TITLES[i]);
            badges[i] = (TextView) tabView.findViewById(R.id.tv_tab_badge);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        showBadge(PAGE_REWARD, rewardCount);
        showBadge(PAGE_NOTIFICATION, notificationCount);
        readNotifications();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            readNotifications();
        }
    }

    /**
     * The tab is opened (HomeActivity adds it the first time, shows it after): its notifications
     * are read, and the server counts them no more.
     */
    private void readNotifications() {
        addSubscription(DataManager.getInstance(getActivity().getApplicationContext())
                .setNotificationsLast()
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        for (int i = 0; i < badges.length; i++) {
            badges[i] = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountEvent(RefreshEvent event) {
        switch (event.type) {
            case 1:
                rewardCount = event.count;
                showBadge(PAGE_REWARD, rewardCount);
                if (event.count == 0) {
                    postTotal();
                }
                break;
            case 2:
                notificationCount = event.count;
                showBadge(PAGE_NOTIFICATION, notificationCount);
                if (event.count == 0) {
                    postTotal();
                }
                break;
            case 3:
                // A total of 0 comes with a logout (or from postTotal once both are read).
                if (event.count == 0) {
                    rewardCount = 0;
                    notificationCount = 0;
                    showBadge(PAGE_REWARD, 0);
                    showBadge(PAGE_NOTIFICATION, 0);
                }
                break;
        }
    }

    private void postTotal() {
        EventBus.getDefault().post(new RefreshEvent(3, rewardCount + notificationCount));
    }

    private void showBadge(int page, int count) {
        TextView badge = badges[page];
        if (badge == null) {
            return;
        }
        if (count > 0) {
            badge.setText(AppUtils.formatBadge(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
