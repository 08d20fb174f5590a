/*
 * Shows the user's coin totals and a list of daily tasks, with check-in, share, post and invite
 * actions. onResume reloads the totals through the Retrofit service every time the screen returns,
 * and refreshList then rebuilds the task list and the check-in handler. A check-in is posted
 * through ParseJson.addUserPoint. When the handler then gets message 0, the row's button is
 * disabled and the shown counts are raised locally instead of being reloaded. The progress dialog
 * shown in onCreate closes after the first load succeeds or fails.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.ZCoinAdapter;
import com.calridex.facecover.entity.ZCoinEntity;
import com.calridex.facecover.entity.ZCoin_daily;
import com.calridex.facecover.service.RetrofitService;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ZCoinActivity extends BaseActivity {

	/**
	 * These codes are passed to ParseJson.addUserPoint; this screen itself passes only
	 * CODE_CHECKIN.
	 */
	public static final int CODE_CHECKIN = 5;
	public static final int CODE_SHARE = 6;
	public static final int CODE_POST = 7;
	public static final int CODE_INVITE = 8;

	private ListView listView;
	private ZCoinAdapter adapter;
	private Handler handler;
	
	private Toolbar toolbar;
	
	private Button checkinButton;
	private TextView totalCountView;
	private TextView todayCoinView;
	private TextView sumCoinView;
	
	private RelativeLayout otherLayout;
	private LinearLayout descLayout;
	private ImageView explainButton;
	private ScrollView scrollView;

	private ZCoin_daily dailyCoin;
	private CustomProgressDialog progressDialog;
	
	/**
	 * Records whether the explanation panel is open. The explain button toggles it.
	 */
	private boolean expanded = false;

	private Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			HlLog.i("hanlan", "what = " + msg.what);
			// Only message 0 is acted on. It relies on checkinButton and totalCountView, which
			// doZCButtonClick captures from the tapped row.
			switch (msg.what) {
			case 0:
				if(checkinButton !=null){
					checkinButton.setEnabled(false);
					checkinButton.setText("");
					checkinButton.setBackgroundResource(R.drawable.shop_downloaded);
				}
				if(dailyCoin!=null){
					// Adds the check-in reward to both shown totals and adds one to the check-in
					// count, without asking the server. With today at "20", the total at "300", a
					// rule of 5 and a count of 3, the views become 25, 305 and 4.
					int add = dailyCoin.getCheckin().getRule();
					int newTodayCoin = Integer.parseInt(""+todayCoinView.getText())+ add;
					System.out.println("newTodayCoin = " + newTodayCoin);
					todayCoinView.setText(""+newTodayCoin);

					int newSumCoin = add + Integer.parseInt("" + sumCoinView.getText());
					sumCoinView.setText("" + newSumCoin);
					
					int newCount = dailyCoin.getCheckin().getCount() + 1;
					totalCountView.setText(getString(R.string.zclv_total_count, newCount));
				}
				
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.btn_red);
		setContentView(R.layout.activity_zcoin);
		// The dialog stays up until loadCoinInfo, run from onResume, ends in success or failure.
		if (progressDialog == null) {
			progressDialog = Tools.createProgressDialog(this);
		}
		progressDialog.show();
		initViews();
	}

	private void initViews() {
		scrollView = (ScrollView)findViewById(R.id.zc_sv);
		listView = (ListView) findViewById(R.id.zc_lv);
		descLayout = (LinearLayout) findViewById(R.id.zc_desc);
		todayCoinView = (TextView) findViewById(R.id.zc_header_todaycount);
		sumCoinView = (TextView) findViewById(R.id.zc_sumNum);
		otherLayout = (RelativeLayout) findViewById(R.id.zc_other);
		explainButton = (ImageView) findViewById(R.id.zc_explain);
		explainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening rotates the arrow from 0 to 180 degrees and slides otherLayout down by
				// the description's height plus 9 dp. Closing turns the arrow on to 360, which
				// looks the same as 0, and slides the layout back. Both take 300 ms.
				if(!expanded){
					rotateView(v,0,180);
					otherLayout.animate().
							translationY(descLayout.getHeight() + Tools.dip2px(ZCoinActivity.this,9.0F)).
							setInterpolator(new AccelerateDecelerateInterpolator()).
							setDuration(300).
							start();
					expanded = true;
				}else{
					rotateView(v,180,360);
					otherLayout.animate().
							translationY(0).
							setInterpolator(new AccelerateDecelerateInterpolator()).
							setDuration(300).
							start();
					expanded = false;
				}
			}
		});
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.z_coin);
		toolbar.setBackgroundResource(R.color.btn_red);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ParseJson.resetNotification is called here and again in onDestroy, with the same
		// arguments.
		ParseJson.resetNotification(this, ((CustomApplication) getApplication()).getmQueue(),9, null);
	}

	private void rotateView(View v,int from,int to){
		// The pivot is the view's centre in its own pixels, for example 24 and 24 for a 48 by 48
		// icon. setFillAfter keeps the final angle after the animation ends.
		float pivotX = v.getWidth() / 2.0f;
		float pivotY = v.getHeight() / 2.0f;
		RotateAnimation animation = new RotateAnimation(from, to, pivotX, pivotY);
		animation.setDuration(300);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
	
	private void loadCoinInfo(){
		RetrofitService service = Tools.getRetrofitService(this);
		String id = Tools.getUserID();
		String token = Tools.getUserToken();
		HlLog.i("hanlan", "id = " + id + " token = " + token);
		// Without a stored id and token no request is made. The dialog closes and the failure
		// toast shows instead.
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)){
			service.getCoinByUser(id, token, new retrofit.Callback() {
				@Override
				public void success(Object o, Response response) {
					// The callback is a raw type, so the result is cast to ZCoinEntity here.
					bindEntity((ZCoinEntity) o, response);
				}

				@Override
				public void failure(RetrofitError err) {
					dismissProgressDialog();
					Toast.makeText(ZCoinActivity.this,R.string.zc_get_info_fail,Toast.LENGTH_SHORT).show();
				}

				public void bindEntity(ZCoinEntity zCoinEntity, Response response) {
					HlLog.i("hanlan","zCoinEntity = " + zCoinEntity.toString());
					todayCoinView.setText(""+zCoinEntity.getCoin_day());
					sumCoinView.setText(""+zCoinEntity.getCoin());
					dailyCoin = zCoinEntity.getCoin_daily();
					refreshList();
				}
			});
		}else{
			dismissProgressDialog();
			Toast.makeText(ZCoinActivity.this, R.string.zc_get_info_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void refreshList() {
		
		// A new handler replaces the old one on each load. Until the first load succeeds, handler
		// is null.
		handler = new Handler(handlerCallback);
		dismissProgressDialog();
		
		// If the server sent no daily data, the previous adapter, if any, stays in place.
		if(dailyCoin!=null){
			adapter = new ZCoinAdapter(this, dailyCoin);
			listView.setAdapter(adapter);
			Tools.setListViewHeight(listView);
		}
		scrollView.smoothScrollTo(0,0);
	}

	/**
	 * Dismisses the dialog if it is showing. Nulling the dialog means later reloads from onResume
	 * do not touch it again.
	 */
	private void dismissProgressDialog() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Called with a row's button, whose tag holds the row position. The button and that row's
	 * count view are kept for the check-in handler. Position 0 checks in, and positions 1 to 3
	 * open the camera, hot tag and find-friend screens. Each action is logged to both analytics
	 * agents first.
	 */
	public void doZCButtonClick(View view) {
		HlLog.i("hanlan", "doZCButtonClick " + view.getId());
		RelativeLayout parent = (RelativeLayout) view.getParent();
		checkinButton = (Button) view;
		int position = (Integer) view.getTag();
		totalCountView = (TextView) parent.findViewById(R.id.zclv_totalCount);
		HlLog.i("hanlan", position + " ^^ " + view.getId());
		switch (position) {
		case 0:
			MobclickAgent.onEvent(this, "check");
			TCAgent.onEvent(this, "check");
			ParseJson.addUserPoint(this, CODE_CHECKIN, handler);
			break;
		case 1:
			MobclickAgent.onEvent(this, "To_share");
			TCAgent.onEvent(this, "To_share");
			startActivity(new Intent().setClass(this, com.calridex.facecover.activity.CameraActivity.class));
			break;
		case 2:
			MobclickAgent.onEvent(this, "To_post");
			TCAgent.onEvent(this, "To_post");
			startActivity(new Intent().setClass(this, HotTagActivity.class));
			break;
		case 3:
			MobclickAgent.onEvent(this, "To_invite");
			TCAgent.onEvent(this, "To_invite");
			startActivity(new Intent().setClass(this, FindFriendActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the totals after returning from any screen that the task rows
		// opened.
		loadCoinInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ParseJson.resetNotification(this, ((CustomApplication) getApplication()).getmQueue(), 9, null);
	}
}
