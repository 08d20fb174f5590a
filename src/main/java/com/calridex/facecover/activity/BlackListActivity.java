/*
 * Shows the signed-in user's blacklist in a swipeable list and removes entries on swipe. onResume
 * starts a worker thread that fetches the list with the user's id and token from Tools.userEntity.
 * The thread hands the result to the Handler in Message.obj, so data is only assigned on the main
 * thread. handleMessage then binds a new FollowAdapter or shows the retry view. A swipe sends a
 * delete request for that entry's ID and removes the row locally.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.FollowAdapter;
import com.calridex.facecover.entity.FollowEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.SideCutListView;
import com.calridex.facecover.view.SideCutListView.RemoveDirection;
import com.calridex.facecover.view.SideCutListView.RemoveListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BlackListActivity extends Activity {

	private boolean getNew = true;
	private ArrayList<FollowEntity> data;
	private FollowAdapter adapter;
	private SideCutListView lv;
	private static View footer;
	private boolean getOldFinish = false;
	private boolean isEnd = false;
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private CustomApplication app;
	private TextView tvError;
	private ImageView ivNoInternet, tvBlacklist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh_for_fans);
		Tools.initTItle(this, R.string.blacklist);
		app = (CustomApplication) getApplication();
		initView();
	}

	private void initView() {
		layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
		layoutRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the refresh area after a failure shows the spinner, hides the error
				// views and reloads.
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.GONE);
				getNew();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvError = (TextView) findViewById(R.id.tvError);
		lv = (SideCutListView) findViewById(R.id.listview);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The swipe position is used directly as the index into data.
		lv.setRemoveListener(new RemoveListener() {

			@Override
			public void removeItem(RemoveDirection direction, int position) {

				// The "#" placeholder is replaced by the nick.
				Toast.makeText(
						BlackListActivity.this,
						getString(R.string.delete_blacklist).replace("#",
								data.get(position).getNick()), Toast.LENGTH_SHORT).show();
				// The delete request uses the entry's ID, not a user ID as on the fans screen.
				ParseJson.deleteBlackList(BlackListActivity.this, app
						.getmQueue(), data.get(position).getID());
				adapter.remove(position);
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
		ivNoInternet.setImageResource(R.drawable.noperson);
		// Initial state: spinner shown and list hidden until the first handler message.
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);
	}

	/** 刷新 */
	private void getNew() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				isEnd = false;
				getNew = true;
				ArrayList<FollowEntity> result = initData(-1);
				// The result travels in Message.obj instead of being written to data from this
				// thread; a null result means the load failed.
				handler.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}


	private ArrayList<FollowEntity> initData(long time) {
		if (time == -1) {
			// -1 fetches the full blacklist, authenticated with the signed-in user's id and token.
			return ParseJson.getBlackList(Tools.userEntity.getId(),
					Tools.userEntity.getToken());
		} else {
			return ParseJson.getFans(Tools.userEntity.getId(), time);
		}
	}

	/** 消息 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The cast is unchecked because getNew only ever sends an ArrayList of FollowEntity,
			// or null.
			data = (ArrayList<FollowEntity>) msg.obj;
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// A refresh binds a new adapter to the returned list, even when it is empty.
			if (getNew && data != null) {
				adapter = new FollowAdapter(BlackListActivity.this, data, app);
				lv.setAdapter(adapter);
			} else if (!getNew && data != null && adapter != null) {
				adapter.notifyDataSetChanged();
			} else if (data == null) {
				// A null result shows the no-network image inside the clickable refresh area,
				// which acts as retry.
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			getOldFinish = true;
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads on every resume so the list reflects changes made on other screens.
		getNew();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
