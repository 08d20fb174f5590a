/*
 * Shows a user's photos in a three-column grid with paged loading: onActivityCreated wires the
 * grid and calls loadFirstPage, worker threads fetch pages through fetchLaunchers, and every fetch
 * ends by messaging handler, which updates the adapter, the empty-state layouts and the loading
 * footer on the handler's thread. Scrolling to the footer while idle calls loadMore, which fetches
 * the page after lastPhotoId and appends it. The flags hasNoMore, canLoadMore and isRefresh are
 * shared between the worker threads and the handler, and they decide which branch the handler
 * takes. Tapping a cell opens DetailAndCommentActivity with the full list, and appended pages are
 * also broadcast as a DetailDataUpdateEvent.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.CameraActivity;
import com.calridex.facecover.activity.DetailAndCommentActivity;
import com.calridex.facecover.adapter.GridByTagAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.util.DragTopUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.FooterGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GridMySpaceFragment extends Fragment {
	private Activity activity;
	private GridByTagAdapter adapter;
	private FooterGridView gridView;
	private View footerView;
	/**
	 * Set when a next-page fetch returns null or an empty list; it stops the scroll listener from
	 * requesting more and makes handleMessage hide the footer.
	 */
	private boolean hasNoMore = false;
	/**
	 * Guards against overlapping fetches: a fetch clears it when it starts, and only the end of
	 * handleMessage sets it back, so the first page must be handled before any loadMore can run.
	 */
	private boolean canLoadMore = true;
	/**
	 * Tells handleMessage whether the result is a first page, which gets a new adapter, or an
	 * appended page, which notifies the existing one.
	 */
	private boolean isRefresh = true;
	private UserEntity user;
	private int fromSource = 4;
	private ArrayList<LauncherEntity> launcherEntities;
	private ProgressBar progressBar;
	private LinearLayout noPhotoLayout;
	private Button cameraButton;
	private CustomApplication app;
	private RelativeLayout secondNoPhotoLayout;
	/**
	 * Cursor that loadMore passes to fetchLaunchers; being static, it is shared by every instance
	 * of this fragment.
	 */
	public static String lastPhotoId;
	
	/**
	 * Packs the user and the source code into the arguments, which onCreate reads back; there
	 * "from" falls back to 4 when absent.
	 */
	public static final GridMySpaceFragment newInstance(UserEntity user,int from){
		GridMySpaceFragment f = new GridMySpaceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", user);
		bundle.putInt("from", from);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = (UserEntity) getArguments().getSerializable("entity");
		fromSource = getArguments().getInt("from", 4);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myspace_grid, parent,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (CustomApplication) getActivity().getApplication();
		activity = getActivity();
		gridView = (FooterGridView) getView().findViewById(R.id.gv_myspace);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(Tools.dip2px(getActivity(), 3.0f));
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.foot_refresh, null, false);
		gridView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// Positions at or past the list size belong to the footer cell, so tapping them
				// opens nothing.
				if(position < launcherEntities.size()){
					Bundle bundle = new Bundle();
					// Sends the whole loaded list with the tapped index; the same entity ID goes
					// out as both photoID and statusID.
					bundle.putSerializable("launcherEntities", launcherEntities);
					activity.startActivity(new Intent()
							.setClass(activity,
									DetailAndCommentActivity.class)
							.putExtras(bundle)
							.putExtra("photoID",launcherEntities.get(position).getID())
							.putExtra("position", position)
							.putExtra("statusID",launcherEntities.get(position).getID())
							.putExtra("from",fromSource));
				}
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (launcherEntities != null && launcherEntities.size() > 0
						&& !hasNoMore) {
					// lastVisibleItem counts through the footer, so reaching the list size means
					// the end is on screen: with 12 items, first visible 6 and 6 visible gives 12
					// >= 12, and the load starts once scrolling is idle.
					if (lastVisibleItem >= launcherEntities.size()
							&& scrollState == SCROLL_STATE_IDLE) {
						if (!hasNoMore) {
							footerView.setVisibility(View.VISIBLE);
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}
						}
						loadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				// Posts whether the grid is at its top as a Boolean event on every scroll
				// callback.
				EventBus.getDefault().post(DragTopUtil.isAbsListViewAtTop(view));
			}
		});
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		noPhotoLayout = (LinearLayout) getView().findViewById(R.id.layoutNoPhoto);
		cameraButton = (Button) getView().findViewById(R.id.btnCamera);
		secondNoPhotoLayout = (RelativeLayout) getView().findViewById(R.id.layoutNoPhoto2);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(getActivity(), CameraActivity.class));
			}
		});
		loadFirstPage();
	}
	
	private void loadFirstPage() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					hasNoMore = false;
					isRefresh = true;
					canLoadMore = false;
					// Runs on a worker thread; the message sent to handler moves the UI work back
					// onto the handler's looper.
					launcherEntities = fetchLaunchers("-1");
					handler.sendEmptyMessage(0);
				}
			}).start();
	}
	
	/**
	 * synchronized together with the check-and-clear of canLoadMore keeps repeated idle events
	 * from starting a second fetch.
	 */
	public synchronized void loadMore() {
		if (canLoadMore) {
			canLoadMore = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					isRefresh = false;
					final ArrayList<LauncherEntity> temp = fetchLaunchers(lastPhotoId);
					if (temp != null && temp.size() > 0) {
						// addAll is posted instead of run here, so the list changes only on the
						// handler's thread; it is queued before the message below, so
						// handleMessage already sees the new items.
						handler.post(new Runnable() {
							@Override
							public void run() {
								launcherEntities.addAll(temp);
							}
						});
					} else {
						hasNoMore = true;
					}
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	// "-1" requests the newest page, keyed by the current time
	private ArrayList<LauncherEntity> fetchLaunchers(String photoID) {
		if(photoID.equals("-1")){
			return ParseJson.parseUserPhotos(user.getId(),
					Tools.getUserToken(), "" + System.currentTimeMillis(), 0);
		}else{
			return ParseJson.parseUserPhotos(user.getId(), Tools.getUserToken(),
					photoID, 0);
		}
	}

	/**
	 * Created in a field initializer, so it uses the looper of the thread that constructs the
	 * fragment; every fetch ends by sending message 0 here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			noPhotoLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if (isRefresh && launcherEntities != null
					&& launcherEntities.size() > 0) {
				adapter = new GridByTagAdapter(activity, launcherEntities,app.getmQueue());
				gridView.setAdapter(adapter);
			} else if (!isRefresh && launcherEntities != null && adapter != null) {
				EventBus.getDefault().post(new DetailDataUpdateEvent(fromSource, launcherEntities, null));
				adapter.notifyDataSetChanged();
			} else if(launcherEntities == null || launcherEntities.size() <= 0){
				// On the signed-in user's own page the layout with the camera button appears; on
				// another user's page the second empty layout appears.
				if(user.equals(Tools.userEntity)){
					noPhotoLayout.setVisibility(View.VISIBLE);
				}else{
					secondNoPhotoLayout.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
			}
			// A short or finished list hides the loading footer; for example, a first page of 3
			// items never leaves the footer showing.
			if (launcherEntities == null || launcherEntities.size() < 5 || hasNoMore) {
				if (gridView.getFooterViewCount() > 0 && gridView.getAdapter() != null) {
					footerView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
			// Re-arms loadMore only after the UI reflects the last fetch.
			canLoadMore = true;
			return false;
		}
	});
}
