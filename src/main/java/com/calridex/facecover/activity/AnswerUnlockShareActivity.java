/*
 * Shows a content panel that zooms in on open, with a button that shares to WEIXIN_CIRCLE and
 * closes the screen. Closing by back plays a zoom-out animation first and finishes the activity
 * only when that animation ends.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.view.UMShareView;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AnswerUnlockShareActivity extends BaseActivity {

	private Button shareButton;
	private RelativeLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_unlock_share);
		initViews();
		setShareListener();
	}

	private void initViews() {
		shareButton = (Button) findViewById(R.id.aus_btn);
		contentLayout = (RelativeLayout) findViewById(R.id.aus_relative);
		// The cast requires the zoom_in resource to have a set as its root, otherwise a
		// ClassCastException is thrown here.
		AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		contentLayout.startAnimation(anim);
	}

	private void setShareListener() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMShareView umShareView = UMShareView.getInstance();
				// initConfig is given this activity before postShare, so the share is configured
				// against the current screen.
				umShareView.initConfig(AnswerUnlockShareActivity.this);
				umShareView.postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				// The screen finishes right after postShare returns and does not wait for the
				// share's result.
				finish();
			}
		});
	}

	/**
	 * Has the public (View) signature Android needs for an XML onClick handler, and simply routes
	 * to the animated back path.
	 */
	public void doOtherBackgroud(View view) {
		HlLog.i("debug", "doOtherBackgroud");
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(AnswerUnlockShareActivity.this,
				R.anim.zoom_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				HlLog.i("debug", "onAnimationEnd");
				finish();
			}
		});
		contentLayout.startAnimation(anim);
	}

}
