/*
 * Hosts a HotUserFragment under a toolbar whose back arrow acts like the back key. Two boolean
 * intent extras set the fragment's options. The "ShowFollowAll" extra also decides whether a Skip
 * button appears, which closes the screen when tapped. While started, the activity listens on the
 * event bus for FlagHolder events, which can turn that Skip label into Complete.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.event.FlagHolder;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.fragments.HotUserFragment;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotUserActivity extends BaseActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.btn_right) TextView btnRight;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hot_user);
    ButterKnife.bind(this);
    ActivityHelper.init(this);

    // Both extras default to false when absent, and they go to newInstance in the order followAll,
    // then showFetchButton.
    boolean showFetchButton = getIntent().getBooleanExtra("pullToRefresh", false);
    boolean followAll = getIntent().getBooleanExtra("ShowFollowAll", false);

    HotUserFragment fragment = HotUserFragment.newInstance(followAll, showFetchButton);

    toolbar.setTitle(getString(R.string.text_hot_user));
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    if (followAll) {
      btnRight.setText(R.string.text_skip);
      btnRight.setVisibility(View.VISIBLE);
      btnRight.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    } else {
      btnRight.setVisibility(View.GONE);
    }

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_layout, fragment)
        .commit();
  }

  @Override protected void onStart() {
    super.onStart();

    // Registered only between onStart and onStop, so events posted while the screen is stopped do
    // not reach onUserFirstEnterEvent.
    EventBusHelper.register(this);
  }

  @Override protected void onStop() {
    super.onStop();

    EventBusHelper.unregister(this);
  }

  /**
   * Changes only a visible button still labelled Skip, and nothing sets it back, so the switch to
   * Complete happens at most once; a click still just finishes the activity.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onUserFirstEnterEvent(FlagHolder flagHolder) {
    if (flagHolder.flag
        && btnRight.getVisibility() == View.VISIBLE
        && btnRight.getText().equals(getString(R.string.text_skip))) {
      btnRight.setText(R.string.text_complete);
    }
  }
}
