/*
 * Supplies three message tabs to a view pager, where each position maps to a new fragment from its
 * newInstance factory and to a matching tab title. getItem and getPageTitle use the same position
 * order. A change to one switch must be mirrored in the other and in getCount.
 */
package com.calridex.facecover.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calridex.facecover.ui.fragments.ChatConversationFragment;
import com.calridex.facecover.ui.fragments.NotificationMsgFragment;
import com.calridex.facecover.ui.fragments.RewardMsgFragment;

public class MessagePagerAdapter extends FragmentPagerAdapter {

    public MessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = RewardMsgFragment.newInstance();
                break;
            case 1:
                fragment = NotificationMsgFragment.newInstance();
                break;
            case 2:
                fragment = ChatConversationFragment.newInstance();
                break;
            // Not reached while getCount returns 3, but it falls back to the first tab instead of
            // returning null.
            default:
                fragment = RewardMsgFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed page count, which must match the cases handled in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "打赏";
                break;
            case 1:
                title = "消息";
                break;
            case 2:
                title = "聊天";
                break;
            default:
                title = "打赏";
                break;
        }

        return title;
    }

}
