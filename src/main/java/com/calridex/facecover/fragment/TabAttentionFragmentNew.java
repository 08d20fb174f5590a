/*
 * Shows the signed-in user's followed-feed list and the banner for a post being published, keeping
 * nearly all state in static fields so static handlers and worker threads can reach it. Background
 * threads fetch pages through loadEntities and post a message to refreshHandler, whose callback
 * copies newEntities into entities and updates the adapter, footer and spinners. A separate
 * releaseHandler gets publish progress, success and failure messages and switches the banner
 * between progress and retry states. onCreate must run before any load because it allocates both
 * lists, and onCreateView must run before releaseHandler can touch the views.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.adapter.LauncherRvAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.MyHandler;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.UMShareView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 关注
 */
public class TabAttentionFragmentNew extends Fragment {
	
	// 关注的item布局
	public static RecyclerView recyclerView;
	/**
	 * Created lazily by the first refresh that returns a non-empty list; until then the paging and
	 * result paths skip or use it as they find it.
	 */
	public static LauncherRvAdapter adapter;

	// item数据
	public static ArrayList<LauncherEntity> entities;

	// 进度框
	private static View progressView;
	private static ImageView thumbnailView;
	private static TextView failText;
	private static ImageView closeButton;
	// item的上下文
	private static Activity activity;

	private static LoadingLayout loadingLayout;
	private View rootView;
	private RecyclerView.OnScrollListener scrollListener;
	private Toolbar toolbar;
	private static SwipeRefreshLayout refreshLayout;

	/**
	 * Rows requested per fetch, both for the first page and for each following page.
	 */
	public static final int PAGE_SIZE = 10;// 每页数

	/**
	 * Paging cursor passed to loadEntities by loadMore; this class only reads it.
	 */
	public static String lastId;

	private static CustomApplication app;

	private static View releaseProgressView;

	/**
	 * Publish-banner message codes handled by releaseCallback; any other code except 10 falls
	 * through the switch untouched.
	 */
	public static final int MSG_SHOW_PROGRESS = 0x3e8;
	public static final int MSG_RELEASE_SUCCESS = 0x7d0;
	public static final int MSG_RELEASE_FAILURE = 0xbb8;
	/**
	 * Set by the scroll listener when a page load starts and cleared only in the paging branch of
	 * refreshCallback, so scrolling cannot queue a second page request meanwhile.
	 */
	private static boolean isLoadingMore = false;

	/**
	 * Set once onCreateView has looked up the banner views; until then releaseCallback returns
	 * before touching them.
	 */
	private static boolean viewReady;
	/**
	 * When set before a publish succeeds, the success branch opens a Weibo share of the new post
	 * and clears the flag.
	 */
	public static boolean shareAfterRelease = false;

	private static Handler.Callback releaseCallback = new Handler.Callback() {
		// Publish parameters cached from the last progress message, so a retry tap can resend the
		// same upload.
		private HashMap<String, String> params;

		public boolean handleMessage(android.os.Message msg) {
			// Code 10 is the message onCreate sends; it is dropped here so it never changes the
			// loading layout or the banner.
			if (msg.what == 10) {
				return false;
			}

			// 隐藏假加载
			if (loadingLayout != null)
				loadingLayout.showContent();
			if (!viewReady)
				return false;
			switch (msg.what) {
			// 发布中
			case MSG_SHOW_PROGRESS:
				// Blocks the retry tap while an upload is running.
				isReleasing = true;
				if (msg.getData().getSerializable("params") != null)
					params = (HashMap) msg.getData().getSerializable("params");
				// 显示进度界面
				progressView.setVisibility(View.VISIBLE);
				// The banner thumbnail reads the shared preview bitmap, so that bitmap must not be
				// recycled while the progress state is shown.
				thumbnailView.setImageBitmap(ImageUtil.previewBitmap);
				releaseProgressView.setVisibility(View.VISIBLE);
				failText.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				break;
			/** 发布成功 */
			case MSG_RELEASE_SUCCESS:
				// 显示成功提示
				MyHandler.getInstance().handleToastMessage(activity, activity.getString(R.string.release_complete));

				// 添加一个IDEA
				ParseJson.addUserPoint(activity, 6, null);
				// The bitmap is copied before the recycling below, so the share dialog owns an
				// image that stays valid after the shared bitmaps are freed.
				Bundle data = msg.getData();
				if (data != null) {
					LauncherEntity entity = (LauncherEntity) data.getSerializable("entity");
					// 分享
					if (shareAfterRelease) {
						shareAfterRelease = false;
						Bitmap copyBitmap = null;
						if (ImageUtil.shareBitmap != null) {
							// 拷贝一份bitmap给微博使用
							copyBitmap = ImageUtil.shareBitmap.copy(Bitmap.Config.ARGB_8888,
									true);
						} else if (ImageUtil.previewBitmap != null) {
							copyBitmap = ImageUtil.previewBitmap.copy(Bitmap.Config.ARGB_8888,
									true);
						}
						if (copyBitmap != null) {
							UMShareView.getInstance().initWeiboImage(activity,
									activity.getString(R.string.app_idea),
									copyBitmap, entity.getID());
						}
					}
				}

				// 释放掉发布用的bitmap
				if (ImageUtil.previewBitmap != null && !ImageUtil.previewBitmap.isRecycled()) {
					// The view is cleared before recycling so it never draws a recycled bitmap.
					thumbnailView.setImageBitmap(null);
					ImageUtil.previewBitmap.recycle();
					ImageUtil.previewBitmap = null;
				}
				if (ImageUtil.sourceBitmap != null && !ImageUtil.sourceBitmap.isRecycled()) {
					ImageUtil.sourceBitmap.recycle();
					ImageUtil.sourceBitmap = null;
				}
				if (ImageUtil.shareBitmap != null && !ImageUtil.shareBitmap.isRecycled()) {
					ImageUtil.shareBitmap.recycle();
					ImageUtil.shareBitmap = null;
				}

				System.gc();
				// The banner is not hidden here; the refresh this starts hides progressView when
				// its result arrives in refreshCallback.
				reloadFirstPage();
				break;
			case MSG_RELEASE_FAILURE:
				// Clearing the flag is what lets the thumbnail tap below start a retry.
				isReleasing = false;
				// 显示发布失败界面
				progressView.setVisibility(View.VISIBLE);
				thumbnailView.setImageBitmap(ImageUtil.previewBitmap);
				releaseProgressView.setVisibility(View.GONE);
				failText.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
				// Tapping the thumbnail re-publishes with the cached params; the tap does nothing
				// if no progress message ever carried params.
				thumbnailView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is set here on the main thread, so a second click cannot
						// start a parallel release.
						if (params == null || isReleasing)
							return;
						isReleasing = true;// 避免重复发布

						new Thread(new Runnable() {
							@Override
							public void run() {
								// 重新发布
								// Show the progress first, then release on this worker thread.
								releaseHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
								// The upload runs on this worker thread and is expected to report
								// back through releaseHandler with a success or failure code.
								ParseJson.updateTo7Niu(
										activity,
										"hl-fc-status",
										params.get("presentPath"),
										params.get("originPath"),
										true,
										app.getmQueue(), params);
							}
						}).start();
					}
				});
				break;
			}
			return false;
		}
	};
	public static Handler releaseHandler = new Handler(releaseCallback);
	/**
	 * Starts true, so the retry tap stays inert until a failure message has cleared it.
	 */
	private static boolean isReleasing = true;// 是否正在发布过程中

	/**
	 * Runs on the handler's looper after every fetch, whether a refresh (arg1 1) or a page (arg1
	 * 0), and is where entities and the adapter are changed.
	 */
	private static Handler.Callback refreshCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {

			loadingLayout.showContent();
			// arg1 is 1 for a refresh and 0 for a page.
			boolean isRefresh = msg.arg1 == 1;

			// 用新数据替换列表
			synchronized (TabAttentionFragmentNew.class) {
				// newEntities already holds every row loaded so far (a refresh replaces it, a page
				// appends to it), so entities is rebuilt from it in full; a null result leaves
				// entities as it was.
				if (newEntities != null) {
					entities.clear();
					entities.addAll(newEntities);
				}
			}
			// 刷新的情况
			if (isRefresh && entities != null && entities.size() > 0) {
				if (adapter == null) {
					adapter = new LauncherRvAdapter(activity,
							app, entities, recyclerView, 1, 2);
					recyclerView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				// 分页加载的情况
			} else if (!isRefresh && entities != null && adapter != null
					&& entities.size() > 0) {
				// Informs detail screens of the longer list so they can keep paging in step.
				EventBus.getDefault().post(
						new DetailDataUpdateEvent(1, entities, null));

				adapter.setLoadingMore(false);
				adapter.notifyDataSetChanged();

				isLoadingMore = false;
			} else if (entities == null || entities.size() <= 0) {
				if (adapter != null)
					adapter.notifyDataSetChanged();
				loadingLayout.showEmpty();
			}
			// 如果还有数据，底部继续显示加载更多
			if (!noMoreData && !isRefresh && adapter != null) {
				// After a page that did not hit the end, the footer is shown again so the next
				// scroll to the bottom can load more.
				adapter.setLoadingMore(true);
				adapter.notifyDataSetChanged();
			}

			// Reopens loading for loadMore and the scroll listener; it is set here after every
			// outcome, even an empty one.
			loadFinished = true;

			// 隐藏进度界面
			progressView.setVisibility(View.GONE);
			refreshLayout.setRefreshing(false);

			return false;
		}
	};
	private static Handler refreshHandler = new Handler(refreshCallback);
	/**
	 * Shared between fetch threads and the main thread; each read or write of the reference or its
	 * contents is inside a lock on the class.
	 */
	public static ArrayList<LauncherEntity> newEntities;
	private static boolean noMoreData = false;
	private static boolean loadFinished = true;
	private static View placeholderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is kept static because the retry thread in releaseCallback needs its request queue.
		app = (CustomApplication) getActivity().getApplication();
		releaseHandler.sendEmptyMessage(10);
		
		// Both lists must exist before any fetch, since the refresh callback and loadMore call
		// methods on them.
		newEntities = new ArrayList<>();
		entities = new ArrayList<>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 假加载
		loadingLayout.showProgress();
		// Without a stored token or uid the feed cannot be fetched, so only an error view with a
		// retry button is shown.
		if (Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uToken").equals("")
				|| Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uid").equals(""))
			loadingLayout.showError(retryListener);
		else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 登录
					ParseJson.login(getActivity(), Tools.readStringPeference(getActivity(),
							Constants.XML_NAME_USER, "uid"), Tools.readStringPeference(getActivity(),
							Constants.XML_NAME_USER, "uToken"));
					// 聊天未登录时重新登录
					if (!EMChat.getInstance().isLoggedIn())
						ParseJson.loginEasemob(getActivity(),
                                null, Tools.userEntity.getId(), Tools.userEntity.getHxPassword());
					// The first page is requested through dataHandler only after both logins have
					// finished on this thread, so the fetch uses the logged-in user.
					dataHandler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			reloadFirstPage();
		}
	};

	// 重新加载第一页，下拉刷新方法
	public void startRefresh() {
		// Shows the pull spinner before the fetch; refreshCallback turns it off when the result
		// arrives.
		refreshLayout.setRefreshing(true);
		((LauncherActivity) getActivity()).refreshHandler.sendEmptyMessage(0);
		reloadFirstPage();
	}
	
	/** 重新加载第一页 */
	public static void reloadFirstPage() {
		// Each call starts its own thread; the two flags are reset first so paging stays blocked
		// until this fetch reports back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				noMoreData = false;
				loadFinished = false;
				// "-1" tells loadEntities to start from the newest rows.
				ArrayList<LauncherEntity> es = loadEntities("-1");
				synchronized (TabAttentionFragmentNew.class) {
					newEntities = es;
				}
				refreshHandler.obtainMessage(0, 1, 0).sendToTarget();
			}
		}).start();
	}

	private static ArrayList<LauncherEntity> loadEntities(String lastId) {
		ArrayList<LauncherEntity> list = null;
		// The first page uses the current time in milliseconds with a "0" appended as the cursor,
		// so a time of 123 becomes "1230"; later pages pass the cursor through as given.
		if (lastId.equals("-1"))
			// 第一次加载为现在
			list = ParseJson.getNewLauncherData(
					System.currentTimeMillis() + "0", PAGE_SIZE, Tools.userEntity.getId());
		else
			list = ParseJson.getNewLauncherData(
					lastId, PAGE_SIZE, Tools.userEntity.getId());
		return list;
	}

	/**
	 * Pull-to-refresh does the same as startRefresh minus showing the spinner, which the swipe
	 * layout already shows.
	 */
	private class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			((LauncherActivity) getActivity()).refreshHandler.sendEmptyMessage(0);
			TabAttentionFragmentNew.reloadFirstPage();
		};
	}
	
	public void loadMore() {
		// Skipped while a refresh or page is still in flight, so two fetches never append to
		// newEntities at once.
		if (loadFinished) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 有网络时才加载下一页
					if (Tools.ConnectionIsAvailable(activity)) {
						// An empty or null page marks the end of the feed, so the footer is not
						// shown again afterwards.
						ArrayList<LauncherEntity> es = loadEntities(lastId);
						synchronized (TabAttentionFragmentNew.class) {
							if (es != null && es.size() > 0 && newEntities != null)
								newEntities.addAll(es);
							else
								noMoreData = true;
						}
					}
					// arg1 0 makes the refresh callback take the paging branch instead of
					// rebuilding the list.
					refreshHandler.obtainMessage(0, 0, 0).sendToTarget();
				}
			}).start();
		}
	}

	View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows progress again before retrying the first-page fetch.
			loadingLayout.showProgress();
			reloadFirstPage();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each resume because the static handlers use activity for strings, toasts
		// and network checks.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				  Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so each lookup below runs again on the
		// same tree.
		if (rootView == null)
			rootView = inflater.inflate(
					R.layout.fragment_attention_new, container,
					false);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.attention_sr_layout);
		refreshLayout.setColorSchemeResources(R.color.btn_green);
		refreshLayout.setOnRefreshListener(new refreshListener());
		recyclerView = (RecyclerView) rootView.findViewById(R.id.attention_rv);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The old listener is removed because rootView is reused, which would otherwise stack one
		// listener per recreation.
		if (scrollListener != null)
			recyclerView.removeOnScrollListener(scrollListener);
		scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
				// Triggers once the last row is on screen: with 10 items, 4 visible and the first
				// at 6, 10 - 4 = 6 <= 6 starts a load.
				if (!isLoadingMore && loadFinished && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
					// The footer is shown on the last row right away, before the fetch returns.
					adapter.setLoadingMore(true);
					adapter.notifyItemChanged(adapter.getItemCount() - 1);
					isLoadingMore = true;
					loadMore();
				}
			}
		};
		recyclerView.addOnScrollListener(scrollListener);
		progressView = rootView.findViewById(R.id.progressView);
		thumbnailView = (ImageView) rootView.findViewById(R.id.imgThumbmail);
		failText = (TextView) rootView.findViewById(R.id.tvReleseFail);
		closeButton = (ImageView) rootView.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏进度界面
				progressView.setVisibility(View.GONE);
			}
		});
		releaseProgressView = rootView
				.findViewById(R.id.releaseProgress);

		// Views are now set, so publish messages can update the banner.
		viewReady = true;

		loadingLayout =(LoadingLayout) rootView.findViewById(R.id.attention_loading_layout);
		toolbar = (Toolbar) rootView.findViewById(R.id.attention_toolbar);
		toolbar.setTitle(R.string.attention);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode,
				  int resultCode, Intent data) {
		// Each handled result code needs the "data" extra, so results without it are ignored.
		if (data == null || data.getSerializableExtra("data") == null)
			return;
		/***
		 * 点赞反馈至主页，需要更新数据
		 */
		if (resultCode == 0) {
			entities.clear();
			entities.addAll((Collection<LauncherEntity>) data.getSerializableExtra("data"));
			adapter.notifyDataSetChanged();
			/**
			 * 详情页点赞评论返回加载评论
			 */
		} else if (resultCode == 1) {
			updateComments(data);
			/**
			 * 点赞反馈至主页，需要更新数据，同时跟新评论
			 */
		} else if (resultCode == 3) {
			updateItemFromIntent(data);
			updateComments(data);
		}

	}

	private void updateItemFromIntent(Intent data) {
		if (entities == null) {
			return;
		}
		/**
		 * 更新条目
		 */
		if (data.getIntExtra("type", -1) == 0
				&& data.getIntExtra("position", -1) >= 0) {
			entities.set(data.getIntExtra("position", -1),
					(LauncherEntity) data.getSerializableExtra("dataDetail"));
			adapter.notifyDataSetChanged();
			/**
			 * 删除条目
			 */
		} else if (data.getIntExtra("type", -1) == 1
				&& data.getIntExtra("position", -1) >= 0) {
			entities.remove(data.getIntExtra("position", -1));
			adapter.notifyDataSetChanged();
		}
	}

	private void updateComments(Intent data) {
		int position = data.getIntExtra("position", -1);
		if (position >= 0) {

			ArrayList dataComment = (ArrayList) data
					.getSerializableExtra("dataComment");
			// Only the first comments are kept for the row preview, but the count is the full
			// total: 5 returned comments store 3 previews and a count of 5.
			ArrayList first_comments = new ArrayList<>();
			// A missing comment list throws a NullPointerException at dataComment.size(), which
			// skips the update.
			try {
				for (int i = 0; i < (dataComment.size() < 3 ? dataComment.size()
						: 3); i++) {
					first_comments.add(dataComment.get(i));
				}
				entities.get(position).setCommentCount(dataComment.size());
				entities.get(position).setCommentsEntities(first_comments);
				adapter.notifyDataSetChanged();
			} catch (NullPointerException e) {
				// 没有评论数据时忽略
			}

		}

	}
}
