/*
 * Shows the user's Sina Weibo friends and lets the user invite one by sharing. initData asks
 * UMShareView for the friend list and passes it a handler. The reply arrives as message 10, whose
 * object is the list; it fills the adapter and hides the progress dialog. Tapping a row's invite
 * button shares to Sina using that friend's name.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.WeiboFriendAdapter;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;
import com.calridex.facecover.view.UMShareView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;

import java.util.ArrayList;
import java.util.List;

public class WeiboFriendActivity extends BaseActivity {
	private ListView listView;
	private WeiboFriendAdapter adapter;
	private List<UMFriend> friends;
	private CustomApplication app;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private UMShareView shareView;
	private CustomProgressDialog progressDialog;
	// UI Handler
	private Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 10 is handled. Its list is appended to friends, so a second reply would
			// add to the first. An empty result shows a failure toast instead of setting an
			// adapter.
			switch (msg.what) {

			case 10:
				friends.addAll((List<UMFriend>) msg.obj);

				if (friends.size() > 0) {
					adapter = new WeiboFriendAdapter(WeiboFriendActivity.this, friends,
							imageLoader);
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(WeiboFriendActivity.this, R.string.get_friend_fail, Toast.LENGTH_SHORT)
							.show();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.hide();
				}
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	};
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_weibofriend);
		bindViews();
		initData();
	}

	// 绑定视图
	private void bindViews() {
		listView = (ListView) findViewById(R.id.wbf_lv);
	}

	private void initData() {
		friends = new ArrayList<UMFriend>();
		// The handler wraps the callback above and is built before getFriends receives it.
		handler = new Handler(handlerCallback);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.weibo_friend);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		app = (CustomApplication) this.getApplication();
		requestQueue = app.getmQueue();
		imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		shareView = UMShareView.getInstance();
		shareView.initConfig(this, null);
		shareView.getFriends(this, SHARE_MEDIA.SINA, handler);
		progressDialog = Tools.createProgressDialog(this);
		progressDialog.show();
	}

	/**
	 * Called with the tapped view, whose tag holds its row position read as an Integer. The share
	 * is configured with that friend's name before it is posted to Sina. Nothing happens while the
	 * list is empty.
	 */
	public void doItemButtonClick(View view) {
		HlLog.i("hanlan", "OnItemButtonClick" + view.getId());
		RelativeLayout parent = (RelativeLayout) view.getParent();
		Button button = (Button) parent.findViewById(R.id.wbflv_invite);
		int position = (Integer) view.getTag();
		HlLog.i("hanlan", position + " ^^ " + view.getId());
		
		if(friends.size()>0){
			Tools.setShareType(2);
			UMShareView shareView = UMShareView.getInstance();
			shareView.initConfig(this, friends.get(position).getName());
			shareView.postShare(SHARE_MEDIA.SINA);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the screen is no longer visible, this cancels the Volley requests tagged with this
		// activity and dismisses the dialog.
		if(requestQueue != null) {
			requestQueue.cancelAll(this);
		}
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
