/*
 * Shows the face-pack shop: a worker thread fetches the pack list from the server, and the row
 * button on a pack either buys it first or downloads its images. Worker threads report back only
 * through Message objects sent to mHandler, and callback acts on them on the main thread. The what
 * codes are 0 for failure, 1 for the pack list, 2 for a pack's faces and 3 for a finished
 * purchase. doItemButtonClick stores the chosen pack's id, title, time, button and position in
 * fields that callback reads later, so these fields always describe the most recent button press.
 * Whether faces changed is passed back to the calling screen through setResult.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.CoverShopAdapter;
import com.calridex.facecover.entity.CoverShopEntity;
import com.calridex.facecover.entity.CoverShopFacesEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.NetworkTools;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.ShopFacesDownTask;
import com.calridex.facecover.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverShopActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private CustomApplication app;
	private RequestQueue mRequestQueue;
	
	private List<CoverShopEntity> mCsList;
	private CoverShopAdapter mCovershopAdapter;
	private ListView mListView;
	private Button mCslv_btn;
	
	private ShopFacesDownTask mTask;
	
	private Handler mHandler;
	/**
	 * Value returned by Tools.setBtnText for the pressed row; callback buys first on 0, downloads
	 * at once on 1 or 3, and does nothing for any other value.
	 */
	private int mBtnStatus;
	private String mPack_id;
	private String mTitle;
	private Long mCreate_at;
	
	/**
	 * Image URLs of the last pack whose faces were fetched; filled on what 2 and used again on
	 * what 3 as the download task's arguments.
	 */
	private String[] mImage_srcs;
	
	private int mPosition;//记录点击item的位置
	private int downCount;//记录当前显示下载次数
	private TextView mDownCountTv;//显示下载个数
	private int clickPosition;
	
	/**
	 * Set true by any row button press or by the detail screen's result, and forwarded to the
	 * caller in the result intent.
	 */
	private boolean isUpdateFace;//商店界面的表情是否有更新
	private static final int REQUEST_CODE_02 = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover_shop);
		initView();
		initData();
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.covershop_lv);
	}
	
	private void initData() {
		app = (CustomApplication) getApplication();
		mRequestQueue = app.getmQueue();
		// Created in onCreate on the main thread, so callback runs there and may show toasts and
		// change views.
		mHandler = new Handler(callback);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Network work runs off the main thread; any JSONException, including a
					// missing key inside getShopPacks, becomes a what 0 failure message.
					getShopPacks(0, 0, Tools.isZh(CoverShopActivity.this));
				} catch (JSONException e) {
					e.printStackTrace();
					Message.obtain(mHandler, 0, 0, 0, "").sendToTarget();
				}
			}
		}).start();
	}
	
	private Handler.Callback callback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// mCslv_btn stays null until a row button has been pressed, so the re-enable is
			// skipped for a failed list load.
			case 0:
				//获取商店数据失败
				Toast.makeText(CoverShopActivity.this, R.string.get_shop_packs_fail, Toast.LENGTH_SHORT).show();
				if(mCslv_btn!=null){
					mCslv_btn.setEnabled(true);
				}
				//下载图片失败
				if(mCslv_btn!=null){
					mCslv_btn.setEnabled(true);
				}
				break;
			case 1: //商店数据获取成功
				mCsList = (List<CoverShopEntity>) msg.obj;
				HlLog.i("cslog", "mCsList1 = " + String.valueOf(mCsList));
				mCovershopAdapter = new CoverShopAdapter(CoverShopActivity.this,mCsList,app);
				mListView.setAdapter(mCovershopAdapter);
				// The item click listener is attached only after the list arrives, so onItemClick
				// always has a non-null mCsList.
				initListener();
				break;
	/*----------------------------------获取表情数据-------------------------------*/		
			case 2: //获取表情数据成功
				List<CoverShopFacesEntity> csfList = (List<CoverShopFacesEntity>) msg.obj;
				mImage_srcs = new String[csfList.size()];
				if (csfList != null && csfList.size() > 0) {
					for (int i = 0; i < csfList.size(); i++) {
						// Face image sources are copied in list order, so the download task gets
						// them in the server's order.
						mImage_srcs[i] = csfList.get(i).getImage_src();
					}
				}
				HlLog.i("cslog", "mBtnStatus = " + mBtnStatus);
				switch (mBtnStatus) {

				// The purchase request runs on a worker thread; the download starts only when a
				// what 3 message comes back.
				case 0:
					// 如果mBtnStatus==0，就发送请求传送到服务器扣费，
					// 账户扣费完全成功后才能开始下载
					new Thread(new Runnable() {

						@Override
						public void run() {
							ParseJson.buyFaces(app.getmQueue(), mPack_id,
									mHandler);
						}
					}).start();

					break;
				case 1:// mBtnStatus为1或3，就用ShopFacesDownTask下载图片
				case 3:
					// Clears the shared stop flag that onDestroy may have raised, so the new task
					// is not stopped at once.
					Tools.setStopAsyn(false);
					// Unlike the purchase path, no download-count view is passed here.
					mTask = new ShopFacesDownTask(CoverShopActivity.this,null,
							mPack_id, mTitle, mCreate_at, mCslv_btn, null,
							false,clickPosition);
					// 表情商店中item下载更新文件
					mTask.execute(mImage_srcs); // 下载表情
					break;
				}
				break;
	/*----------------------------------------------buyFaces---------------------------------------------*/		
				
			case 3: 
				// 购买表情图片成功 更新缓存，再用ShopFacesDownTask下载图片
				Tools.userEntity.setCoverShopPack_ids((String) msg.obj);
				Tools.setStopAsyn(false);
				mTask = new ShopFacesDownTask(CoverShopActivity.this,
						mDownCountTv, mPack_id, mTitle, mCreate_at, mCslv_btn,
						null, false,clickPosition);
				// 表情商店中item下载更新文件
				mTask.execute(mImage_srcs);
				
				break;

			}
			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}
	};
	
	private void getShopPacks(int start, int count,boolean isZh) throws JSONException{
		
		// The lang query value is 0 for Chinese and 1 otherwise; start and count are passed
		// through unchanged.
		int isZhInt = 1;
		if(isZh){
			isZhInt = 0;
			}
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL+"packs?start="+start+"&count="+count+"&lang="+isZhInt);
		HlLog.i("cslog", "getShopPacks jsonObject = " + jsonObject);
		// A null reply or one with an "error" key counts as failure and sends what 0.
		if(jsonObject !=null && !jsonObject.has("error") && !jsonObject.equals("null") && !jsonObject.equals("")){
			
			List<CoverShopEntity> csList = new ArrayList<CoverShopEntity>();
			JSONArray array = jsonObject.getJSONArray("packs");
			for(int i = 0 ; i < array.length() ; i++) {
				JSONObject jsonCp = array.getJSONObject(i);
				CoverShopEntity entity = new CoverShopEntity();
				entity.setId(jsonCp.getString("_id"));
				entity.setTitle(jsonCp.getString("title"));
				entity.setDescription(jsonCp.getString("description"));
				entity.setIcon(jsonCp.getString("icon"));
				entity.setDown_count(jsonCp.getInt("down_count"));
				entity.setFace_count(jsonCp.getInt("face_count"));
				entity.setCreate_at(jsonCp.getLong("create_at"));
				entity.setUpdate_at(jsonCp.getLong("update_at"));
				entity.setPrice(jsonCp.getDouble("price"));
				csList.add(entity);
			}
			HlLog.i("cslog", "getShopPacks cpList = " + csList.toString());
			// An empty pack array is also reported as failure, so the user sees a toast and not a
			// blank list.
			if(csList.size()>0){
				Message msg = Message.obtain(mHandler, 1, 0, 0, csList);
				msg.sendToTarget();
			}else{
				Message msg = Message.obtain(mHandler, 0, 0, 0, "");
				msg.sendToTarget();
			}
		}else{
			Message msg = Message.obtain(mHandler, 0, 0, 0, "");
			msg.sendToTarget();
		}
	}
	
	private void initListener(){
		mListView.setOnItemClickListener(this);
	}
	
	public void doCancel(View v){
		HlLog.i("cslog", "doCancel");
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Only the shared flag in Tools is raised; the task itself is not cancelled here.
		if(mTask != null && mTask.getStatus()!= AsyncTask.Status.FINISHED){
			Tools.setStopAsyn(true);
		}
		super.onDestroy();
	}
	
	/**
	 * 点击Listview打开详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// downCount is reset so that onResume only applies a count the detail screen returns for
		// this item.
		mPosition = position;
		downCount = 0;
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// The cast needs the list object to be Serializable at runtime, as ArrayList is.
		bundle.putSerializable("mCsList",(Serializable)mCsList);
		bundle.putBoolean("isUpdateFace", isUpdateFace);
		intent.putExtras(bundle);
		intent.setClass(CoverShopActivity.this, CoverShopDetailsActivity.class);
		startActivityForResult(intent,REQUEST_CODE_02);
	}
	
	/**
	 * Item的Button点击事件
	 * @param v
	 */
	public void doItemButtonClick(View v){
		HlLog.i("cslog", "OnItemButtonClick" + v.getId());
		// The button's parent must be a RelativeLayout that holds the cslv_btn and
		// cslv_downloadCount views of the same row.
		RelativeLayout item = (RelativeLayout)v.getParent();
		mCslv_btn = (Button) item.findViewById(R.id.cslv_btn);
		mDownCountTv = (TextView) item.findViewById(R.id.cslv_downloadCount);
		
		// The button's tag must be an Integer row index into mCsList.
		clickPosition = (Integer) v.getTag();
		HlLog.i("cslog", clickPosition + " ^^ " + v.getId());
		CoverShopEntity csEntity = mCsList.get(clickPosition);
		mPack_id = csEntity.getId();
		mTitle = csEntity.getTitle();
		mCreate_at = csEntity.getCreate_at();
		
		// This status decides, once the face list arrives, whether to buy first or to download
		// directly.
		mBtnStatus = Tools.setBtnText(csEntity,CoverShopActivity.this,mCslv_btn,null);

		// 发送请求获取表情图片
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ParseJson.getFacesByPack(CoverShopActivity.this, mPack_id, mHandler);
				} catch (JSONException e) {
					e.printStackTrace();
					Message.obtain(mHandler, 0, 0, 0, "").sendToTarget();
				}
			}
		}).start();

		// The button stays disabled until a what 0 failure message enables it again.
		mCslv_btn.setEnabled(false);
		isUpdateFace = true;
		Intent intent = new Intent();
		HlLog.i("cslog", "isUpdateFace = " + isUpdateFace);
		intent.putExtra("isUpdateFace", isUpdateFace);
		// The result is set at once, so the caller learns of the update even if the user leaves
		// before the download ends.
		setResult(RESULT_OK, intent);
		
	}
	
	@Override
	protected void onStop() { 
		super.onStop();
		//在界面停止的时候取消所有以本界面为标记的请求
		if(mRequestQueue != null){
			// Cancels the Volley requests tagged with this activity.
			mRequestQueue.cancelAll(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		HlLog.i("cslog", "onResume = " + downCount + " mPosition = " + mPosition);
		// onActivityResult runs before onResume; for example, if item 3's details return downCount
		// 12, row 3's down_count becomes 12 before the list refreshes.
		if(downCount!=0){
			mCsList.get(mPosition).setDown_count(downCount);
		}
		
		if(mCovershopAdapter != null){
			mCovershopAdapter.notifyDataSetChanged();
		}
		
			
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		HlLog.i("cslog", "onActivityResult");
		if(requestCode == REQUEST_CODE_02){
			HlLog.i("cslog", "requestCode == REQUEST_CODE_02");
			if(resultCode == RESULT_OK){
				HlLog.i("cslog", "resultCode == RESULT_OK");
				isUpdateFace = intent.getBooleanExtra("isUpdateFace", false);
				int count = intent.getIntExtra("downCount", 0);
				HlLog.i("cslog", "count = " + count);
				
				if(count != 0){
					downCount = count;
				}
			}
			
			// The result is set again whatever resultCode was, so the caller always receives the
			// current isUpdateFace.
			Intent intentTmp = new Intent();
			HlLog.i("cslog", "isUpdateFace = " + isUpdateFace);
			intentTmp.putExtra("isUpdateFace", isUpdateFace);
			setResult(RESULT_OK, intentTmp);
		}
	}

}
