/*
 * Shows a feed of the newest entries with pull-to-refresh, automatic loading of older pages on
 * scroll, and a banner that tracks an upload. Views, the list data, the adapter and the flags are
 * static, so the static handlers and the worker threads can reach them. Fetches run on plain
 * threads and then message the handler, which rebuilds or notifies the adapter, adds or removes
 * the loading footer and ends the refresh. Once the activity exists, the fragment logs in with
 * stored credentials, and the login handler starts the first fetch. onActivityResult patches
 * single entries with results returned from other screens.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class TabNewFragment extends Fragment {

	/**
	 * Set in onCreate so that the static handlers and threads can build adapters and uploads.
	 */
	static Activity activity;
	
	public static ListView lv;
	/**
	 * Cursor handed to getOld as the time for loading older entries.
	 */
	public static String next;
	public static LauncherAdapter adapter;
	
	/**
	 * True when the last fetch was a refresh and false when it loaded an older page; the handler
	 * uses it to choose between building a new adapter and notifying the current one.
	 */
	private static boolean getNew = true;
	private static boolean release = true;
	private static View foot;
	private static PullToRefreshLayout mPullToRefreshLayout;
	private View view;
	
	static ProgressBar progressBar;
	static RelativeLayout layoutRefresh;
	static TextView tvError;
	static ImageView ivNoInternet;
	public static ArrayList<LauncherEntity> data;
	private static RequestQueue mQueue;
	static CustomApplication app;
	
	static ProgressBar releaseProgress;
	static TextView tvReleseFail;
	static View progressView;
	static ImageView imgThumbmail;
	static ImageView btnClose;
	
	private static Fragment fragment;
	/**
	 * Set true only after onCreateView has found the banner views; until then handlerRelease
	 * returns before touching them.
	 */
	static boolean releaseViewReady = false;
	/**
	 * Guards the retry tap: a new upload starts only while this is false, which happens after
	 * RELEASE_FAIL.
	 */
	static boolean isUploading = true;
	
	public static final int START_RELEASE = 1000;
	public static final int RELEASE_END = 2000;
	public static final int RELEASE_FAIL = 3000;
	
	//发布结束handler
	public static Handler handlerRelease = new Handler() {
		// Upload parameters from the last START_RELEASE that carried them, kept across messages so
		// that a retry can resend them.
		HashMap<String, String> params;
		@Override
		public void handleMessage(Message msg) {
			
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			
			if( releaseViewReady == false )
				return;
			
			if( msg.what == START_RELEASE ) {
				
				isUploading = true;
				
				//设置参数
				if( msg.getData().getSerializable("params") != null ) {
					params = (HashMap<String, String>) msg.getData().getSerializable("params");
				}
				progressView.setVisibility(View.VISIBLE);
				imgThumbmail.setImageBitmap(ImageUtil.bitmapCover);
				releaseProgress.setVisibility(View.VISIBLE);
				tvReleseFail.setVisibility(View.GONE);
				btnClose.setVisibility(View.GONE);
			}
			else if( msg.what == RELEASE_END ) {
				// A finished upload triggers a full refresh of the list.
				getNew();
			}
			//发布失败，显示重试图标
			else if( msg.what == RELEASE_FAIL ) {
				
				isUploading = false;
				progressView.setVisibility(View.VISIBLE);
				imgThumbmail.setImageBitmap(ImageUtil.bitmapCover);
				releaseProgress.setVisibility(View.GONE);
				tvReleseFail.setVisibility(View.VISIBLE);
				btnClose.setVisibility(View.VISIBLE);
				imgThumbmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only retries after a RELEASE_FAIL set this false; it is set true
						// again before the upload thread starts.
						if( params != null && !isUploading ) {
							isUploading = true;
							//启动发布线程
							new Thread(new Runnable() {
								@Override
								public void run() {
									// The empty message has no bundle, so the handler keeps the
									// stored params for this attempt and shows the progress state
									// again.
									handlerRelease.sendEmptyMessage(TabNewFragment.START_RELEASE);
									ParseJson.updateTo7Niu(activity, "hl-fc-status", params
											.get("presentPath"), params.get("originPath"), true,
											app.getmQueue(), params);
								}
							}).start();
						}
					}
				});
			}
		}
	};

	//显示下拉加载和自动加载状态，状态改变之后立即刷新
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every render begins by hiding the status views; only the null-data branch shows them
			// again.
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			//当自动加载的时候并没有读到最后一条，显示加载状态
			if( isEnd == false && lv.getFooterViewsCount() <= 0 ) {
				lv.addFooterView(foot);
				adapter.notifyDataSetChanged();
				adapter.setListView(lv);
			}
			//下来刷新请求到最新的数据，刷新ListView
			if (getNew && data != null && data.size() > 0) {
				//刷新ListView数据
				adapter = new LauncherAdapter(activity, 2, data, app, lv, null);
				lv.setAdapter(adapter);
			}
			//自动加载的情况之下刷新ListView的数据
			else if(!getNew && data != null && adapter != null){
				adapter.notifyDataSetChanged();
				adapter.setListView(lv);
			}
			//拉数据出现错误，显示错误状态
			else if( data == null ) {
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
			}
			//当自动加载之并读到了最后一条数据，取消加载过程的状态图标
			if (isEnd && lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
				lv.removeFooterView(foot);
				adapter.notifyDataSetChanged();						
				adapter.setListView(lv);
			}
			// Reopens getOld for the next scroll, hides the upload banner and stops the pull
			// indicator.
			getOldFinish = true;
			progressView.setVisibility(View.GONE);
			mPullToRefreshLayout.setRefreshComplete();
		}
	};
	
	private class refreshListener implements OnRefreshListener {
		@Override
		public void onRefreshStarted(View view) {
			getNew();
		}
	}
	
	//一次性获取读取数据包括更新和自动加载
	private static ArrayList<LauncherEntity> initData(String time) {
		//更新操作，time == -1,更新数组通过推荐时间来判断
		if (time.equals("-1"))
			return ParseJson.getNewLauncherData(System.currentTimeMillis()+"0", 10, Tools.userEntity.getId());
		//自动加载的情况，time为上次读到的时间戳
		return ParseJson.getNewLauncherData(time, 10, Tools.userEntity.getId());
	}

	//实例化所有需要的变量
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in static fields because the static handlers and getNew need them outside any
		// instance.
		app = (CustomApplication) getActivity().getApplication();
		mQueue = app.getmQueue();
		activity = getActivity();
		fragment = this;
	}

	/**
	 * isEnd is set when an older-page fetch returns null and stops scroll loading until getNew
	 * clears it; getOldFinish is false while a fetch is running.
	 */
	private static boolean isEnd = false;
	private static boolean getOldFinish = true;

	//第一次运行，启动刷新
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The spinner stays visible while login runs; handlerLogin then starts the first fetch.
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);
		//微信登陆启动登录线程
		if (!Tools.readStringPeference(getActivity(), Constants.XML_NAME_WX_USER, "openid").equals("") && !Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uid").equals(""))
			ParseJson.login(getActivity(), app.getmQueue(), handlerLogin, Tools.readStringPeference(getActivity(), Constants.XML_NAME_WX_USER, "openid"), Tools.readStringPeference(getActivity(), Constants.XML_NAME_WX_USER, "type"));
		//邮箱登陆启动登录线程
		else if (!Tools.readStringPeference(getActivity(),Constants.XML_NAME_USER, "mail").equals("") && !Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uid").equals("")) {
			// The stored password is Base64-decoded before use; if decoding throws, the trace is
			// printed, login is skipped and no fetch starts.
			String pass = Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "password");
			try {
				ParseJson.login(getActivity(), app.getmQueue(), handlerLogin, Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "name"), new String(Coder.decryptBASE64(pass)), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// With no stored credentials no fetch starts; the status layout shows the no-internet
			// image, and tapping it calls getNew.
			layoutRefresh.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Any message, whatever its what value, starts a refresh.
	 */
	private Handler handlerLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getNew();
		}
	};
	
	//更新操作
	static void getNew() {
		// Runs on a worker thread: it resets the flags, replaces data wholesale (null on failure)
		// and then sends an empty message so that the handler renders the result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				isEnd = false;
				getNew = true;
				getOldFinish = false;
				data = initData("-1");
				handler.sendEmptyMessage(0);
			}

		}).start();
	}
	
	//自动加载操作
	private void getOld(final String lastTime) {
		// Skipped while a fetch is running; onScroll clears getOldFinish right after this call so
		// that repeated scroll callbacks start no further threads.
		if(getOldFinish){
			new Thread(new Runnable() {
				@Override
				public void run() {
					getNew = false;
					// getNew is cleared before the fetch so that the handler notifies the adapter
					// instead of rebuilding it.
					final ArrayList<LauncherEntity> dataOld = initData(lastTime);
					
					// The merge runs inside handler.post, so data changes on the same thread that
					// then notifies the adapter.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only null marks the end; an empty page is appended and loading goes
							// on.
							if (dataOld != null)
								data.addAll(dataOld);
							//自动加载接收到的数据为空表示已经读到最后一条
							else
								isEnd = true;
							handler.sendEmptyMessage(0);
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//初始化首页view上的元素
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is reused across calls, but the lookups, listeners and static view
		// fields are set again each time.
		if (view == null) {
			view = inflater.inflate(
					R.layout.fragment_pull_to_refresh, container, false);
		}
		
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.ptr_layout);

		ActionBarPullToRefresh.from(getActivity())
				.allChildrenArePullable()
				.listener(new refreshListener()).setup(mPullToRefreshLayout);

		lv = (ListView) view.findViewById(R.id.listview);
		
		LayoutInflater mInflater = (LayoutInflater) this.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Drops the footer from an earlier call before a fresh one is inflated, so a reused layout
		// does not keep two footers.
		if (foot != null)
			lv.removeFooterView(foot);
		foot = mInflater.inflate(R.layout.foot_refresh, null, false);
		lv.addFooterView(foot);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//不需要具体逻辑
			}
		});
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//暂不考虑触屏反馈事件
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// totalItemCount includes the footer, so this fires when the footer becomes
				// visible, for example 5 + 6 == 11.
				if(firstVisibleItem + visibleItemCount == totalItemCount && data != null &&  data.size() > 0 && !isEnd){
					getOld(next);
					getOldFinish = false;
				}
			}

		});
		
		progressView = view.findViewById(R.id.progressView);
		imgThumbmail = (ImageView) view.findViewById(R.id.imgThumbmail);
		tvReleseFail = (TextView) view.findViewById(R.id.tvReleseFail);
		//关闭按钮
		btnClose = (ImageView) view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressView.setVisibility(View.GONE);
			}
		});
		releaseProgress = (ProgressBar) view.findViewById(R.id.releaseProgress);
		// From here on, handlerRelease updates the banner views instead of returning early.
		releaseViewReady = true;
		
		view.findViewById(R.id.layoutRefresh);
		layoutRefresh = (RelativeLayout) view.findViewById(R.id.layoutRefresh);
		// Tapping the status layout shows the spinner and retries the refresh.
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.GONE);
				 TabNewFragment.getNew();
			}
		});
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		tvError = (TextView) view.findViewById(R.id.tvError);
		ivNoInternet = (ImageView) view.findViewById(R.id.ivNoInternet);
		ivNoInternet.setImageResource(R.drawable.nopic);
		return view;
	}
	
	//捕获从其他Activity返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result codes other than 0, 1 and 3 are ignored.
		if( data == null ) {
			return;
		}
		//更新点赞数
		if( resultCode == 0 ) {
			updateDetail(data);
		}
		//更新评论数目和评论数据
		else if( resultCode == 1 ) {
			updateComment(data);
		}
		//同时进行点赞和评论时的更新
		else if( resultCode == 3 ) {
			updateDetail(data);
			updateComment(data);
		}
	}
	
	//更新点赞数据
	private void updateDetail(Intent data) {
		
		//点赞
		if( data.getIntExtra("type", -1) == 0 && data.getIntExtra("position", -1) >= 0 ) {
			TabNewFragment.data.set(data.getIntExtra("position", -1), (LauncherEntity) data.getSerializableExtra("dataDetail"));
			adapter.notifyDataSetChanged();
		}
		//举报
		else if( data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0 ) {
			// getIntExtra returns an int, so remove takes an index here, not an object.
			TabNewFragment.data.remove(data.getIntExtra("position", -1));
			adapter.notifyDataSetChanged();
		}

	}
	
	//更新评论数据
	@SuppressWarnings("unchecked")
	private void updateComment(Intent data) {
		
		// The full count is stored, but only the first three comments are kept for the preview;
		// for example, 5 comments give a count of 5 and a preview of 3. A missing comment list
		// throws a NullPointerException that is caught, leaving the entry unchanged.
		int position = data.getIntExtra("position", -1);
		
		if( position >= 0 ) {
			ArrayList<CommentsEntity> entities = (ArrayList<CommentsEntity>) data.getSerializableExtra("dataComment");	
			ArrayList<CommentsEntity> topComments = new ArrayList<CommentsEntity>();
			
			try {
				for (int i = 0; i < (entities.size()<3 ? entities.size():3); i++) {
					topComments.add(entities.get(i));
				}
				TabNewFragment.data.get(position).setCommentCount(entities.size());
				TabNewFragment.data.get(position).setCommentsEntities(topComments);
				adapter.notifyDataSetChanged();
			}
			catch(NullPointerException e) {
				
			}
		}
	}
	
}
