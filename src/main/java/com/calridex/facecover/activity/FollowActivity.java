/*
 * Shows one of two user lists, picked by the "FansOrFollow" intent extra, and pages through it
 * from the server on worker threads. getNew runs on every onResume and on a tap of the refresh
 * layout; it replaces the list, and the handler then builds a new adapter. Scrolling to the bottom
 * asks getOld for the page before the last item's creation time; that page is appended, or a null
 * page marks the end and removes the footer. The getOldFinish flag lets only one older-page
 * request start per handler pass. A confirmed long press or a side swipe sends the user to the
 * blacklist through ParseJson and drops the row.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.FollowAdapter;
import com.calridex.facecover.entity.FollowEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.SideCutListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FollowActivity extends Activity {
	
	private SideCutListView lv;
	private FollowAdapter adapter;
	
	/**
	 * True while the last load was a fresh one. The handler reads it to choose between building a
	 * new adapter and refreshing the current one.
	 */
	private boolean getNew = true;
	
	private ArrayList<FollowEntity> data;
	private TextView tvError;
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private ImageView ivNoInternet;
	private ImageView tvBlacklist;
	
	private CustomApplication app;
	
	/**
	 * Values expected in the "FansOrFollow" extra. A missing extra falls back to
	 * FANS_OR_FOLLOW_FANS, and the title follows the choice.
	 */
	public static int FANS_OR_FOLLOW_FANS=100;
	public static int FANS_OR_FOLLOW_FOLLOW=200;
	private int fansOrFollow=FANS_OR_FOLLOW_FANS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh_for_fans);
		fansOrFollow=getIntent().getIntExtra("FansOrFollow", FANS_OR_FOLLOW_FANS);
		if(fansOrFollow==FANS_OR_FOLLOW_FANS){
			Tools.initTItle(this, R.string.be_request_by);
		}else{
			Tools.initTItle(this, R.string.request_other);			
		}
		app=(CustomApplication)getApplication();
		initView();
	}

	private void initView() {
		layoutRefresh=(RelativeLayout)findViewById(R.id.layoutRefresh);		
		// Tapping the refresh layout retries a fresh load. It is shown, with the no-internet
		// image, when a fresh load returned null.
		layoutRefresh.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {				
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);					
				ivNoInternet.setVisibility(View.GONE);					
				getNew();
					
			}
		});
		
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
			
		tvError=(TextView) findViewById(R.id.tvError);
			
		lv=(SideCutListView) findViewById(R.id.listview);
		lv.setSelector(new ColorDrawable(0));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		footer=inflater.inflate(R.layout.foot_refresh, null, false);
		lv.addFooterView(footer);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				System.out.println(position);
				// The list position counts header views, so they are subtracted to get a data
				// index. Presses on a header or the footer fall outside 0..size-1 and are ignored.
				if(data==null || position-lv.getHeaderViewsCount()<0 || position-lv.getHeaderViewsCount()>=data.size()){
					return false;
				}
				new AlertDialog.Builder(FollowActivity.this).setTitle(R.string.add_to_blacklist).setMessage(R.string.confirm_add_to_blacklist).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index is recomputed here, when OK is pressed, from the position
						// captured at the long press.
						ParseJson.addBlackList(FollowActivity.this,app.getmQueue(), data.get(position-lv.getHeaderViewsCount()).getID());
						data.remove(position-lv.getHeaderViewsCount());
						adapter.notifyDataSetChanged();				
					}
				}).setNegativeButton(R.string.cancel, null).show();
								
				return false;
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑到底部时加载更早的数据
				if(firstVisibleItem+visibleItemCount==totalItemCount && 
						data != null && data.size()>0&& isEnd==false){		
						getOld(data.get(data.size()-1).getCreatAt());
						// This is cleared after getOld has already checked it. While the fetch
						// runs, further scroll callbacks find it false and start nothing, until
						// the handler sets it true again.
						getOldFinish=false;
				}
			}

		});
		
		lv.setRemoveListener(new SideCutListView.RemoveListener() {
		
			@Override
			public void removeItem(SideCutListView.RemoveDirection direction, final int position) {				
				// The "#" in the string resource is replaced with the removed user's nick.
				Toast.makeText(FollowActivity.this, getString(R.string.added_blacklist).replace("#", data.get(position).getNick()), Toast.LENGTH_SHORT).show();
				ParseJson.addBlackList(FollowActivity.this,app.getmQueue(), data.get(position).getID());
				adapter.remove(position);		
			
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}});

		
		ivNoInternet=(ImageView) findViewById(R.id.ivNoInternet);
		ivNoInternet.setImageResource(R.drawable.noperson);		

		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);					
		lv.setVisibility(View.GONE);			
		ivNoInternet.setVisibility(View.GONE);		
		
		tvBlacklist=(ImageView) findViewById(R.id.tvBlacklist);
		tvBlacklist.setVisibility(View.VISIBLE);
		tvBlacklist.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(FollowActivity.this, "block");
				startActivity(new Intent().setClass(FollowActivity.this, BlackListActivity.class));
				
			}});
			
	}		
	
	private View footer;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);					
			ivNoInternet.setVisibility(View.GONE);	
			
			lv.setVisibility(View.VISIBLE);
			
			// A fresh load resets isEnd, so a footer removed at an earlier end of list is added
			// back here.
			if(isEnd==false && lv.getFooterViewsCount()<=0){
				lv.addFooterView(footer);
				adapter.notifyDataSetChanged();
			}
			
			// A fresh load, even an empty one, always gets a new adapter.
			if(getNew&&data != null){
				adapter = new FollowAdapter(FollowActivity.this, data, app);
				lv.setAdapter(adapter);
			}else if(getNew==false&&data != null && adapter!=null){		
				adapter.notifyDataSetChanged();
			}else if(data==null){								
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);	
				lv.setVisibility(View.GONE);				
			}
						
			// After the last page the footer is taken off, so reaching the bottom no longer looks
			// like more is coming.
			if(isEnd==true){
				lv.removeFooterView(footer);
				adapter.notifyDataSetChanged();
			}
			// This reopens the gate in getOld. It stays false from creation until the first
			// handler pass, so no older page loads before the first fresh list arrives.
			getOldFinish=true;
		}
	};
	
	private boolean isEnd=false;
	private void getNew(){		
		new Thread(new Runnable(){
			public void run() {				
				isEnd=false;
				getNew=true;
				data = initData(-1);
				handler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	
	
	private boolean getOldFinish=false;
	private void getOld(final long lastTime){
		if(getOldFinish==true){
			new Thread(new Runnable(){
				public void run() {				
							getNew=false;
							final ArrayList<FollowEntity> dataOld =initData(lastTime);		
							// The append runs on the handler's thread. handleMessage is then
							// called directly, so the list is updated in the same step instead of
							// waiting for a queued message.
							handler.post(new Runnable(){
								public void run() {
									if(dataOld!=null){
										data.addAll(dataOld);					
									}else{
										isEnd=true;
									}
									handler.handleMessage(handler.obtainMessage(0));
								}
							});
					
				}
			}).start();
		}		
		
	}

	/**
	 * A time of -1 means a fresh load, using the current time as the cursor; any other value is
	 * the cursor for older items. The uid comes from the user preferences file. An unknown
	 * fansOrFollow value yields null, which callers treat as no data.
	 */
	private ArrayList<FollowEntity> initData(long time) {
		String uid = Tools.readStringPeference(this,Constants.XML_NAME_USER, "uid");		
		if(time==-1){
			if(fansOrFollow==FANS_OR_FOLLOW_FANS){
				return ParseJson.getFans(uid,System.currentTimeMillis());		
			}else if(fansOrFollow==FANS_OR_FOLLOW_FOLLOW){
				return ParseJson.getFollwing(uid,System.currentTimeMillis());							
			}
		}else{
			if(fansOrFollow==FANS_OR_FOLLOW_FANS){
				return ParseJson.getFans(uid,time);		
			}else if(fansOrFollow==FANS_OR_FOLLOW_FOLLOW){
				return ParseJson.getFollwing(uid,time);							
			}
		}			
		return null; 
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		getNew();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
