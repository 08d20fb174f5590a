/*
 * Holds process-wide state for the app. onCreate publishes the instance through static fields and
 * builds a Volley request queue. It then sets the material directory path in Constants, configures
 * Universal Image Loader and creates a cache folder under the internal files directory. Login data
 * and the contact list are not stored here; they are passed through to the static DemoHXSDKHelper.
 * The display options must be built before the loader configuration, because the configuration
 * takes them as its defaults.
 */
package com.calridex.facecover;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.calridex.facecover.chat.DemoHXSDKHelper;
import com.calridex.facecover.chat.domain.User;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.Map;

public class CustomApplication extends Application {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private  Point screenPoint;
	private RequestQueue mQueue;
	
	public static Context applicationContext;
	
	private File cache;
	private String cacheUrl;
	
	private static CustomApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	/**
	 * Created when the class loads and shared by every user of this class; MainActivity calls its
	 * onInit at startup before other chat calls.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		mQueue = Volley.newRequestQueue(this);
		// Must be set before initImageloader, which builds its disc cache path from it: with files
		// dir F the disc cache lands in F/FaceCover/materal/UniversalImageLoader/Cache/.
		Constants.IMAGE_CREATEPATH = getApplicationContext().getFilesDir().getPath()+"/FaceCover/materal/";
		// Runs before initImageloader because the loader configuration passes options as its
		// default display options; in the reverse order that default would be null.
		initDisplayImageOptions();
		initImageloader();
		cacheUrl = getApplicationContext().getFilesDir().getPath()+"/FaceCover/cache";
		cache = new File(cacheUrl);
		// mkdirs also creates the FaceCover parent folder when it is missing.
		if(!cache.exists()){
			cache.mkdirs();
		}
	}
	
	public String getCacheUrl() {
		return cacheUrl;
	}
	
	public DisplayImageOptions getOptions() {
		return options;
	}
	
	public RequestQueue getmQueue() {
		return mQueue;
	}

	/**
	 * Null until MainActivity stores the measured screen size.
	 */
	public Point getScreenPoint() {
		return screenPoint;
	}

	public void setScreenPoint(Point screenPoint) {
		this.screenPoint = screenPoint;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	/**
	 * Public because MainActivity calls it again during its own startup, after onCreate here has
	 * already run it once.
	 */
	public void initImageloader() {
		imageLoader = ImageLoader.getInstance();
		// Four download threads below normal priority, LIFO so the most recently requested images
		// load first, a weak-reference 2 MB memory cache, MD5-named disc files, and 5 s connect
		// and 30 s read timeouts.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(4)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(new File(Constants.IMAGE_CREATEPATH + "UniversalImageLoader/Cache/")))
						.discCacheFileCount(100)
						.imageDownloader(
								new BaseImageDownloader(getApplicationContext(),
										5 * 1000, 30 * 1000))
										.defaultDisplayImageOptions(options).build();
		imageLoader.init(configuration);
	}

	private void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayImageOption对象
	}	

	// 清空imageloader缓存
	public void clearImageLoader() {
		// Stops load tasks first, then empties both the memory and the disc cache.
		imageLoader.stop();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	/**
	 * Null until onCreate has run.
	 */
	public static CustomApplication getInstance() {
		return instance;
	}
	
	/**
	 * 获取内存中好友list
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

    /** 获取当前登陆用户名
     */
	 public String getUserName(){
    	 // The login name is the id kept by hxSDKHelper, not a field of this class.
    	 return hxSDKHelper.getHXId();
     }
     
     /** 获取密码
      */
	 public String getPassword(){
    	 return hxSDKHelper.getPassword();
     }
     
     /** 设置用户名
      */
	 public void setUserName(String username){
    	 hxSDKHelper.setHXId(username);
     }
     /** 设置密码
      */
	 public void setPassword(String pwd){
    	 hxSDKHelper.setPassword(pwd);
     }

	 /** 退出登录,清空数据
	  */
	 public void logout(final EMCallBack emCallBack, Activity activity, boolean fromLauncher) {
	// 先调用sdk logout，在清理app中自己的数据
		hxSDKHelper.logout(emCallBack);
		// Re-registers push with the "*" account, blanks the stored uid, token, name and openid,
		// and clears the in-memory user entity. Tools.launcherActivity is dereferenced
		// unconditionally here, so it must already be set.
		XGPushManager.registerPush(getApplicationContext(), "*");
		Tools.saveStringToPeference(activity, Constants.XML_NAME_USER, "uid", "");
		Tools.saveStringToPeference(activity, Constants.XML_NAME_USER, "uToken", "");
		Tools.saveStringToPeference(activity, Constants.XML_NAME_USER, "uName", "");
		Tools.saveStringToPeference(activity, Constants.XML_NAME_WX_USER, "openid", "");
		Tools.userEntity.setId("");
		Tools.userEntity.setToken("");
		Tools.launcherActivity.changeState(R.id.btnLaunch);
		// Callers from the launcher keep their activity open; any other caller is finished.
		if(!fromLauncher) activity.finish();
	}
	
	/**
	 * Only ends the chat SDK session; the stored preferences and Tools.userEntity keep their
	 * values.
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
}
