package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.adapters.MessagePagerAdapter;
import com.calridex.facecover.view.LockableViewPager;

/**
 * Two-tab message screen. Swiping is turned off, so pages change only through the two tab labels,
 * and an indicator view slides under the selected tab.
 */
public class MessageActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener {


    @BindView(R.id.tab_notification_msg)
    TextView tabNotificationMsg;
    @BindView(R.id.tab_pay_msg)
    TextView tabPayMsg;
    @BindView(R.id.view_indicator)
    View viewIndicator;
    @BindView(R.id.vp_message)
    LockableViewPager vpMessage;
    /**
     * These values are the "tab" extra passed to start(), and they double as pager positions.
     */
    public static final int TAB_NOTIFICATION = 0;
    public static final int TAB_PAY = 1;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        vpMessage.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        vpMessage.setSwipeable(false);
        // If the extra is missing, the screen opens on tab 0.
        vpMessage.setCurrentItem(getIntent().getIntExtra("tab", 0));
        // Places the indicator under the selected tab: a quarter of 256dp minus 22dp for the first
        // tab, i.e. 64dp - 22dp = 42dp (in pixels), or three quarters for the second.
        viewIndicator.setTranslationX(vpMessage.getCurrentItem() == TAB_PAY
                ? DimenUtils.dpToPx(256) * 3 / 4 - DimenUtils.dpToPx(22)
                : DimenUtils.dpToPx(256) / 4 - DimenUtils.dpToPx(22));

        tabNotificationMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpMessage.setCurrentItem(0);
            }
        });
        tabPayMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpMessage.setCurrentItem(1);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected CharSequence getTitleText() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page listener is attached only here, so the setCurrentItem call in onCreate does not
        // trigger the indicator animation.
        vpMessage.removeOnPageChangeListener(this);
        vpMessage.addOnPageChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        vpMessage.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // Must match the starting offset set in onCreate so the indicator returns to the same
            // spot.
            viewIndicator.animate().translationX(DimenUtils.dpToPx(256) / 4 - DimenUtils.dpToPx(22)).start();
        } else if (position == 1) {
            // Three quarters of 256dp minus 22dp, i.e. 192dp - 22dp = 170dp. Multiplying before
            // dividing keeps the integer result exact.
            viewIndicator.animate().translationX(DimenUtils.dpToPx(256) * 3 / 4 - DimenUtils.dpToPx(22)).start();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
