/*
 * Splash screen that prepares the app and then hands off to LauncherActivity. onCreate sets global
 * screen metrics and paths, registers push when a saved uid or openid exists, and starts a worker
 * thread. That thread copies bundled assets under base/material into the material directory,
 * checks whether the activity was opened from a push click, and otherwise asks ParseJson for the
 * common face packs changed since the last saved update time. Results arrive as messages on
 * mHandler, whose callback handles codes 0, 4 and -1. Each code either starts ShopFacesDownTask or
 * goes to the launcher.
 */
package com.calridex.facecover;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.PushUtil;
import com.calridex.facecover.util.ShopFacesDownTask;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Sent for each copied asset file, with the file name under dataKey; the callback has no case
	 * for this code, so these messages fall into default.
	 */
	private final static int APP_STUP = 0x02;
	private final static int CONNECT_ERROR = 0x03;//连接失败或返回空
    private Handler mHandler;
	/**
	 * Stays -1 until the worker thread reads the saved update time and passes it to
	 * ParseJson.getCommonFaces.
	 */
	private long commonTime = -1;//常用祼
	private final String dataKey = "fileName";
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		CustomApplication.hxSDKHelper.onInit(getApplicationContext());
		Tools.isAppOpenTrue = true;
		// The same value CustomApplication.onCreate computes, set again here.
		Constants.IMAGE_CREATEPATH = getApplicationContext().getFilesDir().getPath()+"/FaceCover/materal/";
		CustomApplication applicaiton = (CustomApplication) getApplication();
		Tools.screenWH = Tools.getScreenMetrics(this);
		Tools.density = getResources().getDisplayMetrics().density;
		Constants.WIDTH = Tools.screenWH.x;
		Constants.HEIGHT = Tools.screenWH.y;
		applicaiton.setScreenPoint(Tools.getScreenMetrics(this));
		applicaiton.initImageloader();
		// Created on the main thread, so callback runs on the UI thread even for messages sent
		// from the worker thread.
		mHandler = new Handler(callback);
		// Push is bound to the saved uid only when one exists. When both a uid and an openid are
		// saved, both registrations run.
		if(!Tools.isNull(Tools.readStringPeference(this, Constants.XML_NAME_USER, "uid"))) {
			PushUtil.iniXGPush(getApplicationContext(), Tools.readStringPeference(this, Constants.XML_NAME_USER, "uid"));
		}
		if(!Tools.isNull(Tools.readStringPeference(this, Constants.XML_NAME_WX_USER, "openid"))) {
			XGPushManager.registerPush(this, "*");
		}
		// Order matters here: all assets are copied before the push-click check and the network
		// fetch, so the launcher never opens on a partly copied material folder.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initData(MainActivity.this);//初始化数据
				XGPushClickedResult click = XGPushManager.onActivityStarted(MainActivity.this);
				// Non-empty custom content from a push click opens LauncherActivity with its
				// integer type field, and the return skips the pack fetch. If the JSON is invalid
				// or has no int type, the exception is printed and startup continues normally.
				if (click != null) {
					String str = click.getCustomContent();
					if(str == null || str.length() == 0){

					}else{
						JSONObject json;
						try {
							json = new JSONObject(str);
							startActivity(new Intent().setClass(MainActivity.this, LauncherActivity.class)
									.putExtra("notificationType", json.getInt("type")));
							finish();
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			
				commonTime = Tools.readLongPeference(MainActivity.this, Constants.XML_NAME_SHOP, "shop_common_update_time");// 上一次读缓存时间
				try {
					ParseJson.getCommonFaces(MainActivity.this, mHandler, commonTime);
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON failure is handled like offline use: message -1 sends the user to the
					// launcher.
					mHandler.sendEmptyMessage(-1);
				}
					
			}
		}).start();
		
	}
	
	/**
	 * 显示进度条
	 * @param id
	 * @param gravity
	 */
	private void displayDialog(final int id, final int gravity) {
		progressDialog = new CustomProgressDialog(MainActivity.this, R.style.Theme_dialog);
		progressDialog.setMessage(id);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Gravity is applied to the window before show so the dialog first appears in that
		// position.
		dialogWindow.setGravity(gravity);
		dialogWindow.setAttributes(lp);
		progressDialog.show();
	}
	
	private Handler.Callback callback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0://常用祼解析完毕

				// msg.obj must be an Integer; any code other than 3000 shows the failure toast.
				if((Integer)msg.obj != 3000){
					Toast.makeText(MainActivity.this, R.string.get_shop_packs_fail, Toast.LENGTH_SHORT).show();
				}
				//判断common文件是否存在
				boolean isExist = new File(Constants.IMAGE_CREATEPATH+"common_shopCommonId/").exists();
				if(isExist){
					toLauncher();//进入色块
				}
				break;

			case 4://新皮肤色块下载解析
				@SuppressWarnings("unchecked")
				List<MateralEntity> entityList = (ArrayList<MateralEntity>) msg.obj;
				List<String> downList = new ArrayList<String>();
				// Only entities whose isDownload() is true are collected. For example, three
				// entities flagged true, false, true give a two-URL array for ShopFacesDownTask,
				// and none flagged true goes straight to the launcher.
				for(int i = 0; i < entityList.size(); i++){
					boolean downIsSuccess = entityList.get(i).isDownload();
					if(downIsSuccess){
						downList.add(entityList.get(i).getMateralUrl());
					}
				}
				if(downList.size() > 0){
					String[] image_src = new String[downList.size()];
					for(int i = 0;i < downList.size(); i++){
						image_src[i] = downList.get(i);
					}
					// The task reports back through the same mHandler.
					ShopFacesDownTask shopTask = new ShopFacesDownTask(MainActivity.this, mHandler);
					shopTask.execute(image_src);
				}else{
					//进入色块
					toLauncher();
				}
				break;

			case -1://离线使用
				toLauncher();
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	};
	
	private void toLauncher(){
		startActivity(new Intent().setClass(MainActivity.this, LauncherActivity.class));
		// Finishing means Back from the launcher does not return to the splash.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window does not outlive the activity.
		if(progressDialog != null)progressDialog.dismiss();
		super.onDestroy();
	}
	/**
	 * Runs on the worker thread.
	 */
	private void initData(Activity activity) {//初始化数据
		try {
			Bundle bundle = new Bundle();
			AssetManager assetManager = getResources().getAssets();

			String path = "base/material";

			String[] fileName = assetManager.list(path); // name在assets下对应的子目录AssetFiles
			for (String localName : fileName) {
				String[] materalName = assetManager.list("base/material/"+localName);
				// Each asset entry is copied to IMAGE_CREATEPATH plus the entry name.
				String sdFilePath = Constants.IMAGE_CREATEPATH+localName;
				// A host that lists the files of subfolders too ("data/city") gives a file here.
				if (materalName.length == 0) {
					FileUtil.copyFileFromAsset(getResources().getAssets().open("base/material/" + localName), sdFilePath);
					continue;
				}
				File sdfile = new File(sdFilePath);
			
				if (!sdfile.exists()){
					sdfile.mkdirs();
				}
		
				for(String materName : materalName){
					bundle.putString(dataKey, materName);
					Message msg = new Message();
					msg.what = APP_STUP;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					InputStream inputStream = getResources().getAssets().open("base/material/" + localName + "/" + materName);
					// Each file goes into the folder created above, keeping its asset name.
					FileUtil.copyFileFromAsset(inputStream, sdFilePath +"/"+ materName);
				}
			
			}
			
		} catch (Exception ex) {
			// Any IO failure ends the whole copy and keeps only the files copied so far; the
			// thread still goes on to the push check.
			ex.printStackTrace();
		}

	}

	
	@Override
	public void onResume() {

		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng analytics can time this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
}
