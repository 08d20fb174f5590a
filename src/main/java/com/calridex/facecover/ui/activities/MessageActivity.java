/*
 * Shows two message pages in a LockableViewPager, with two text tabs above it and an indicator
 * view that slides under the chosen tab. The starting page comes from the "tab" extra passed to
 * start. A click on either tab sets the pager's current item, and onPageSelected then animates the
 * indicator to the offset that indicatorX computes. The activity registers itself as the
 * page-change listener in onResume and drops it in onStop.
 */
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

public class MessageActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener {


    @BindView(R.id.tab_notification_msg)
    TextView tabNotificationMsg;
    @BindView(R.id.tab_pay_msg)
    TextView tabPayMsg;
    @BindView(R.id.view_indicator)
    View viewIndicator;
    @BindView(R.id.vp_message)
    LockableViewPager vpMessage;
    public static final int TAB_NOTIFICATION = 0;
    public static final int TAB_PAY = 1;

    /**
     * Pass TAB_NOTIFICATION or TAB_PAY; the value goes into the "tab" extra that onCreate reads.
     */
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
        // A missing extra defaults to 0, the notification page.
        vpMessage.setCurrentItem(getIntent().getIntExtra("tab", 0));
        // The page-change listener is not attached until onResume, so this first placement is set
        // directly, without animation, from the item the pager ended up on.
        viewIndicator.setTranslationX(indicatorX(vpMessage.getCurrentItem()));

        tabNotificationMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpMessage.setCurrentItem(TAB_NOTIFICATION);
            }
        });
        tabPayMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpMessage.setCurrentItem(TAB_PAY);
            }
        });
    }


    /**
     * The indicator offset for a pager position: three quarters of 256dp minus 22dp for TAB_PAY,
     * i.e. 192dp - 22dp = 170dp (in pixels), else a quarter, i.e. 64dp - 22dp = 42dp. Multiplying
     * before dividing keeps the integer result exact.
     */
    private float indicatorX(int position) {
        return position == TAB_PAY
                ? DimenUtils.dpToPx(256) * 3 / 4 - DimenUtils.dpToPx(22)
                : DimenUtils.dpToPx(256) / 4 - DimenUtils.dpToPx(22);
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
        // Removing first keeps the activity from being registered twice when onResume runs again
        // after a pause without a stop.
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
        // Only the two known positions move the indicator; any other value would otherwise fall to
        // the quarter offset in indicatorX.
        if (position == TAB_NOTIFICATION || position == TAB_PAY) {
            viewIndicator.animate().translationX(indicatorX(position)).start();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
