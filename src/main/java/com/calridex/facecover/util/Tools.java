/*
 * Static helpers and process-wide state for the app's screens, collected in one class. userEntity
 * holds the signed-in user; getUserID, getUserToken, getNickName and isBoughtPack all read it, so
 * it must be filled after sign-in before they give real answers. Most settings go through the
 * read…/save… SharedPreferences wrappers; the sign-in checks, version checks and tip flags are
 * built on those wrappers. screenWH and density must be set before get7NImageSuffix or
 * initTItle(View, int) is called. The rest builds title bars and dialogs, sets a cover pack's shop
 * buttons from the files on disk, and reads the phone book, with the results posted to a Handler.
 */
package com.calridex.facecover.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.LoginActivity;
import com.calridex.facecover.entity.CoverShopEntity;
import com.calridex.facecover.entity.NotificationCountEntity;
import com.calridex.facecover.entity.Oauth2AccessToken;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.fragment.ChatAllHistoryFragment;
import com.calridex.facecover.services.NotificationService;
import com.calridex.facecover.service.RetrofitService;
import com.calridex.facecover.view.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class Tools{
	/**
	 * The signed-in user, shared by every caller; the ID, token and nick getters and isBoughtPack
	 * read it rather than preferences.
	 */
	public static UserEntity userEntity = new UserEntity();
	public static UserEntity otherEntity = new UserEntity();//其他人的UserEntity
	public static LauncherActivity launcherActivity;
	
	/**
	 * Reads the private isStopAsyn flag declared further down; it starts false and changes only
	 * through setStopAsyn.
	 */
	public static boolean isStopAsyn() {
		return isStopAsyn;
	}

	public static void setStopAsyn(boolean isStopAsyn) {
		Tools.isStopAsyn = isStopAsyn;
	}

	public static long launcherDataTime =0L;
	public static int cameraType = 1;
	/**
	 * Read by both get7NImageSuffix overloads; only the values 2.0 and 3.0 select the short suffix
	 * form.
	 */
	public static float density;
	/**
	 * Screen size in pixels; it is null until assigned, and the suffix helpers return "" while it
	 * is null or its width is not positive.
	 */
	public static Point screenWH;
	/**
	 * startServer checks this flag and starts NotificationService only while it is false.
	 */
	public static boolean serviceIsStart = false;
	public static boolean isAppOpenTrue = false;
	public static NotificationCountEntity notificationCountEntity = new NotificationCountEntity();
	public static String next;

	
	public static ChatAllHistoryFragment chatAllHistoryFragment;
	
	public static String defaultTag="";

	/** What the next share is, set before opening the share board: 0 a status, 1 a tag, 2 an invite. */
	public static int shareType = 0;

	public static void setShareType(int shareType) {
		Tools.shareType = shareType;
	}
	
	/**
	 * Declared after its accessors, which Java allows for static fields; it holds its initial
	 * false until setStopAsyn changes it.
	 */
	private static boolean isStopAsyn = false;

	/**
	 * Gives "" rather than null when no user or ID is held, so callers can test with equals(""),
	 * as checkShowLoginDialog(Context, int, int) does.
	 */
	public static String getUserID(){
		if(userEntity == null || isNull(userEntity.getId())){
			return "";
		}else{
			return userEntity.getId();
		}
	}
	
	/**
	 * The signed-in user's nick, for the watermark of a cover; "" when none is stored.
	 */
	public static String getNickName(){
		if(userEntity == null || isNull(userEntity.getNick())){
			return "";
		}else{
			return userEntity.getNick();
		}
	}

	/** The Retrofit 1 client of the server at Constants.DEFAULT_URL; its entities name their JSON keys for Jackson. */
	public static RetrofitService getRetrofitService(Context context){
		// Each call builds a fresh RestAdapter and a new service proxy; context is not used.
		return new retrofit.RestAdapter.Builder().setEndpoint(Constants.DEFAULT_URL).setConverter(new JacksonConvert()).build().create(RetrofitService.class);
	}

	public static String getUserToken(){
		if(userEntity == null || isNull(userEntity.getToken())){
			return "";
		}else{
			return userEntity.getToken();
		}
	}
	
	/**
	 * True for null, for a value whose toString() is "" or the text "null", and when toString()
	 * itself throws. For example, Integer 0 gives "0" and so false; a JSON-style "null" string
	 * gives true.
	 */
	public static boolean isNull(Object obj){
		boolean result = true;
		if(obj!=null){
			try {
				if("".equals(obj.toString())||((obj.toString()).equals("null"))){
				}else{
					result = false;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * True for a null list and for an empty one; false once it holds at least one element.
	 */
	public static boolean isListNull(List<?> list){
		boolean result = true;
		if(list!=null&&list.size()>0){
			result = false;
		}
		return result;
	}
	
	public static final String KEY_UID = "uid";
	public static final String KEY_NAME = "uName";
	public static final String KEY_TOKEN = "uToken";
	public static final String KEY_TYPE = "type";
	public static final String KEY_OPENID = "openid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	public static final String KEY_NEW_PACKS_COUNT = "new_packs_count";
	public static final String KEY_SHOP_COMMON_UPDATE_TIME = "shop_common_update_time";//默认最新一个的时间
	
	public static float x;
	public static float y;
	public static float z;
	
	/**
	 * The host's width test reads screenWH and density, but the number put in the suffix comes
	 * from getScreenMetrics(av). A 1080-wide screen at density 3.0 gives "-1080x"; any other
	 * screen gives "?imageMogr2/thumbnail/<width>x". Without screenWH the result is "".
	 */
	public static String get7NImageSuffix(Activity av){
		String str = "";

		
		if(!isNull(screenWH) && !isNull(screenWH.x) && screenWH.x>0){
			if((screenWH.x == 1080 || screenWH.x == 720) && (density == 2.0f || density == 3.0f)){
				str = "-"+getScreenMetrics(av).x+"x";
			}else{
				str = "?imageMogr2/thumbnail/"+getScreenMetrics(av).x+"x";
			}
		}
		return str;
	}
	
	/**
	 * Same choice of form as the Activity overload, but the width in the suffix is the caller's
	 * pxW. For example, pxW 300 on a 720-wide screen at density 2.0 gives "-300x".
	 */
	public static String get7NImageSuffix(int pxW){
		String str = "";
		if(!isNull(screenWH) && !isNull(screenWH.x) && screenWH.x>0){
			if((screenWH.x == 1080 || screenWH.x == 720) && (density == 2.0f || density == 3.0f)){
				str = "-"+pxW+"x";
			}else{
				str = "?imageMogr2/thumbnail/"+pxW+"x";
			}
		}

		return str;
	}
	
	/**
	 * True whenever getActiveNetworkInfo returns a network at all; null from the system gives
	 * false.
	 */
	public static boolean ConnectionIsAvailable(Context context) {
		ConnectivityManager  cwjManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);     
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null ) {
			return true;
		}
		else
			return false;
	}

	/**
	 * 读取SharedPreferences长整型数据
	 * @param context 上下文
	 * @param name SharedPreferences名字
	 * @param key 
	 * @return
	 */
	public static long readLongPeference(Context context,String name,String key){
		// Missing keys read as 0L. Each reader opens the named file privately with MODE_PRIVATE,
		// so name selects the file and key the entry.
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		return preferences.getLong(key, 0L);
	}
	
	public static Set<String> readSetPeference(Context context,String name,String key){
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		// Unlike the other readers, this one defaults to null, so callers must test for null
		// before iterating.
		return preferences.getStringSet(key, null);
	}

	
	/**
	 * 读取SharedPreferences字符串数据
	 * @param context 上下文
	 * @param name SharedPreferences名字
	 * @param key 
	 * @return
	 */
	public static String readStringPeference(Context context,String name,String key){
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		// A missing key reads as "". checkLogin and checkShowLoginDialog rely on this to treat an
		// absent uid as signed out.
		return preferences.getString(key, "");
	}
	
	/**
	 * The Weibo token the Weibo sign-in (LoginController) stored in "sina_access_token". With none stored it
	 * starts that sign-in, whose end messages handler, and returns null.
	 */
	public static Oauth2AccessToken getWeiboAccessToken(Activity activity, Handler handler) {
		// Only presence of "access_token" is tested; the stored expiry is not read, and the
		// returned token carries the token string alone.
		SharedPreferences preferences = activity.getSharedPreferences("sina_access_token", Context.MODE_PRIVATE);
		if (!preferences.contains("access_token")) {
			// The sign-in runs asynchronously; callers get null now and must wait for handler's
			// message before asking again.
			LoginController.getInstance(activity).loginWeibo(handler);
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(preferences.getString("access_token", ""));
		return token;
	}

	public static int readIntPeference(Context context,String name,String key){
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		// Missing int keys read as 0. checkUpdate relies on this to treat a missing stored version
		// as first run.
		return preferences.getInt(key, 0);
	}
	
	public static boolean readBooleanPeference(Context context,String name,String key){
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		// Missing boolean keys read as false, unlike shouldShowTips, which defaults to true.
		return preferences.getBoolean(key, false);
	}
	
	/**
	 * 保存字符串数据到文件
	 * @param context
	 * @param name
	 * @param key
	 * @param value
	 */
	public static void saveStringToPeference(Context context,String name,String key,String value){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread. Its success result is ignored here
		// and in the sibling save methods.
		editor.commit();
	}
	
	public static void saveBooleanToPeference(Context context,String name,String key,boolean value){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void saveIntToPeference(Context context,String name,String key,int value){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void saveLongToPeference(Context context,String name,String key,long value){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	
	public static void saveSetToPeference(Context context,String name,String key,Set<String> value){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putStringSet(key, value);
		// The set goes into the editor as given; callers that later change the same Set object
		// should hand in a new one rather than edit it.
		editor.commit();
	}
	/**
	 * 存储map<String,String>到preference文件中
	 * @param context 上下文
	 * @param preferenceName 存储到的preference文件名称
	 * @param map 存储的map
	 */
	public static void saveToPeference(Context context,String preferenceName,Map<String,String> map){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = context.getSharedPreferences(preferenceName,Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Every entry is put into one editor and saved with one commit, so the file never holds
		// part of the map.
		Iterator<Map.Entry<String,String>> iter = map.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, String> pairs = iter.next();
			editor.putString(pairs.getKey(), pairs.getValue());
		}
		editor.commit();
	}
	

	/**
	 * 存储map<String,String>到preference文件中
	 * @param context 上下文
	 * @param preferenceName 存储到的preference文件名称
	 * @param map 存储的map
	 */
	public static void saveToPeference(Context context,String preferenceName,HashMap<String,String> map,List<String> listkey){
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = context.getSharedPreferences(preferenceName,Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Only the keys in listkey are stored, in that order. A key missing from map yields
		// putString(key, null), which Android treats as removing that key.
		for(int i=0; i<listkey.size(); i++)
			editor.putString(listkey.get(i), map.get(listkey.get(i)));
		editor.commit();
	}
	
	/**
	 * The toolbar-screens' title: the layout's R.id.toolbar becomes the action bar with the title;
	 * with showBack its back arrow closes the screen.
	 */
	public static void initToolbar(final android.support.v7.app.AppCompatActivity av, int title, boolean showBack) {
		// The layout must contain R.id.toolbar. setSupportActionBar has to come before
		// getSupportActionBar, or the latter returns null.
		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) av.findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		av.setSupportActionBar(toolbar);
		av.getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
		if (showBack) {
			// The navigation listener is only set when showBack is on, so without it the arrow is
			// neither shown nor handled.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					av.finish();
				}
			});
		}
	}
	/**
	 * The bar height is one fourteenth of the real screen height, e.g. 1920 px gives 137 px after
	 * integer division. The new params are LinearLayout ones, so l_Title is expected to sit inside
	 * a LinearLayout.
	 */
	public static void initTItle(Activity av,String title){
		((RelativeLayout)av.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getScreenMetrics(av).y/14));
		((TextView)av.findViewById(R.id.text_title)).setText(title);
		((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.VISIBLE);
	}
	public static void initTItle(Activity av,int title){
		((RelativeLayout)av.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getScreenMetrics(av).y/14));
		((TextView)av.findViewById(R.id.text_title)).setText(title);
		((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.VISIBLE);
	}	
	/**
	 * This overload has no Activity and sizes the bar from the static screenWH, so screenWH must
	 * be set before it runs.
	 */
	public static void initTItle(View view,int title){
		((RelativeLayout)view.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWH.y/14));
		((TextView)view.findViewById(R.id.text_title)).setText(title);
		((ImageView)view.findViewById(R.id.titleLine)).setVisibility(View.VISIBLE);
	}
	/**
	 * Same sizing as the other overloads; backgrID replaces l_Title's background, and isShowLine
	 * chooses VISIBLE or GONE for the rule under the title.
	 */
	public static void initTItle(Activity av,int title,int backgrID,boolean isShowLine){
		((RelativeLayout)av.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getScreenMetrics(av).y/14));
		((TextView)av.findViewById(R.id.text_title)).setText(title);
		if(isShowLine)
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.VISIBLE);
		else
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.GONE);
		av.findViewById(R.id.l_Title).setBackgroundResource(backgrID);
	}	
	
	/**
	 * textColor is a colour value passed to setTextColor, not a resource ID.
	 */
	public static void initTItle(Activity av,int title,int backgrID,int textColor,boolean isShowLine){
		((RelativeLayout)av.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getScreenMetrics(av).y/14));
		((TextView)av.findViewById(R.id.text_title)).setText(title);
		((TextView)av.findViewById(R.id.text_title)).setTextColor(textColor);
		if(isShowLine)
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.VISIBLE);
		else
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.GONE);
		av.findViewById(R.id.l_Title).setBackgroundResource(backgrID);
	}	
	
	public static void initTItle(Activity av,String title,int backgrID,boolean isShowLine){
		((RelativeLayout)av.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getScreenMetrics(av).y/14));
		((TextView)av.findViewById(R.id.text_title)).setText(title);
		if(isShowLine)
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.VISIBLE);
		else
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.GONE);
		av.findViewById(R.id.l_Title).setBackgroundResource(backgrID);
	}
	
	public static void initTItle(Activity av,String title,int backgrID,int textColor,boolean isShowLine){
		((RelativeLayout)av.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.getScreenMetrics(av).y/14));
		((TextView)av.findViewById(R.id.text_title)).setText(title);
		((TextView)av.findViewById(R.id.text_title)).setTextColor(textColor);
		if(isShowLine)
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.VISIBLE);
		else
			((ImageView)av.findViewById(R.id.titleLine)).setVisibility(View.GONE);
		av.findViewById(R.id.l_Title).setBackgroundResource(backgrID);
	}	
	
	
	/**
	 * Keeps l_Title in the layout but sets its height to 0, so its sibling views close the gap.
	 */
	public static void deleteTitle(Activity av){
		((RelativeLayout)av.findViewById(R.id.l_Title)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}	
	
	/**
	 * Display.getRealMetrics is found and called by reflection, so the size covers the whole
	 * display including system bars. Any failure is printed and yields null, which callers that
	 * read .x or .y directly do not guard against.
	 */
	public static Point getScreenMetrics(Activity av){
		DisplayMetrics dm = new DisplayMetrics();
		Point point = null;
		try {
			Class<?> c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(av.getWindowManager().getDefaultDisplay(), dm);
			point = new Point(dm.widthPixels, dm.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return point;
	}
	
	/**
	 * Returns null for a null file, a file longer than Integer.MAX_VALUE, a read that ends early,
	 * or any exception. The stream is closed in every case.
	 */
	public static byte[] getByte(File f){  
        byte[] bt = null;  
        if(f == null)
        	return bt;
        InputStream in = null;
        try {
			in=new FileInputStream(f);  
			
			byte[] tmpbt = null;  
			long length = f.length(); 
			if (length > Integer.MAX_VALUE) {
				System.out.println("this file is max ");
				return bt;
			}
			tmpbt = new byte[(int) length];
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so the loop advances offset until the buffer
			// is full or read returns -1 at end of file.
			while (offset < tmpbt.length
					&& (numRead = in.read(tmpbt, offset, tmpbt.length - offset)) >= 0) {
				offset += numRead;
			}
			// A file that shrank while it was being read leaves offset short of the length; that
			// case gives null rather than a partly zero array.
			if (offset < tmpbt.length) {
				System.out.println("file length is error");
				return bt;
			}
			bt = tmpbt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
        return bt;  
    } 
	
	
	/**
	 * Reads in 1024-byte chunks until -1 and returns everything collected. The stream is not
	 * closed here, so the caller still owns it.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {

		int len;
		int size = 1024;
		byte[] buf;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		buf = new byte[size];
		while ((len = is.read(buf, 0, size)) != -1)
			bos.write(buf, 0, len);
		
		buf = bos.toByteArray();
		return buf;
	}
	

    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        // Rounds to the nearest pixel by adding 0.5 before truncating; 10 dp at density 1.5 gives
        // 15.5, which becomes 15, and 16 dp at 2.625 gives 42.5, which becomes 42.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
    
    /**
     * time is in milliseconds, and the gap is taken in whole seconds. 90 s ago gives "1" put into
     * minutes_ago's "#"; 7200 s gives 2 hours; more than six days gives the date as MM-dd. A time
     * in the future gives a negative gap and so the first "time" array entry.
     */
    public static String getTimeInterval(long time, Context context){
    	long currentTime = System.currentTimeMillis();
    	long timeInterval = (currentTime-time)/1000;
    	String[] timeString = context.getResources().getStringArray(R.array.time);
    	if(timeInterval<=60){//小于1分钟
    		return timeString[0];
    	}else if(timeInterval>60&&timeInterval<=60*60){//大于一分钟，小于一小时
    		return context.getString(R.string.minutes_ago).replace("#", timeInterval/60+"");
    	}else if(timeInterval>60*60&&timeInterval<=60*60*24){//大于一小时，小于一天
    		return context.getString(R.string.hour_ago).replace("#", timeInterval/(60*60)+"");
    	}else if(timeInterval>60*60*24&&timeInterval<=60*60*24*6){//大于一天，小于六天
    		return context.getString(R.string.day_ago).replace("#", timeInterval/(60*60*24)+"");
    	}else{
    		return getTimeNoYearFromTimeMillis(time);
    	}
    }
    
    @SuppressWarnings("unused")
	private static String getTimeFromTimeMillis(long mills){
    	Date date;
    	date = new Date(mills);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }
    
    /**
     * Uses the default locale, so the month and day digits follow the device settings; no year is
     * shown.
     */
    private static String getTimeNoYearFromTimeMillis(long mills){
    	Date date;
    		date = new Date(mills);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return sdf.format(date);
    }
    
    /**
     * Reads only the stored uid, not the in-memory userEntity.
     */
    public static boolean checkLogin(Context context){
    	if(readStringPeference(context, Constants.XML_NAME_USER, "uid").equals(""))
			return false;
		else
			return true;
    }
    /**
     * Returns false at once while the dialog is still showing; the caller does not wait for the
     * user's choice. Cancel only closes the dialog, and OK opens LoginActivity with "fromRelease"
     * set to true.
     */
    public static boolean checkShowLoginDialog(final Context context, String title, String massge){
    	if(readStringPeference(context, Constants.XML_NAME_USER, "uid").equals("")){
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			
			alert.setTitle(title).setMessage(massge)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent().setClass(context, LoginActivity.class).putExtra("fromRelease", true));
					}
				}).show();
			return false;
		}else
			return true;
    }
    
    public static boolean checkShowLoginDialog(final Context context, int title, int message){
		// Signed out here means either the stored uid or the in-memory user ID is empty, which is
		// stricter than checkLogin. The dialog shows only message; title is not used.
		if(readStringPeference(context, Constants.XML_NAME_USER, "uid").equals("") || getUserID().equals("")){
			CustomDialog dialog = new CustomDialog(context, R.style.Theme_dialog);
			dialog.setMessage(context.getString(message))
				.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent().setClass(context, LoginActivity.class).putExtra("fromRelease", true));
					}
				}).show();
			
			return false;
		}else
			return true;
	}

    /** The app's progress dialog ("please wait"), not shown yet. */
    public static com.calridex.facecover.view.CustomProgressDialog createProgressDialog(Activity activity) {
        com.calridex.facecover.view.CustomProgressDialog dialog = new com.calridex.facecover.view.CustomProgressDialog(activity, R.style.Theme_dialog);
        dialog.setMessage(R.string.loading_wait);
        return dialog;
    }
    
    /**
     * The flag is read but not set here, so repeat calls start the service again until some other
     * code sets serviceIsStart.
     */
    public static void startServer(Activity av){
    	if(serviceIsStart==false)
    		av.startService(new Intent().setClass(av, NotificationService.class));
    }
    
    //获取当前应用版本号
    public static int getVersionCode(Context context){
    	// Stays 0 when the package lookup fails; checkUpdate then compares against 0.
    	int versionCode = 0;
    	try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionCode;
    }
    
    public static void saveVersionCode(Context context){
    	saveIntToPeference(context, Constants.XML_MANE_SYSTEM, "version", getVersionCode(context));
    }
    
    public static boolean checkUpdate(Context context, boolean isSaveVersionCode){
        // True on first run (stored 0) or after an upgrade. For example, stored 5 and installed 7
        // give true and, with isSaveVersionCode, store 7, so the next call gives false.
        if(readIntPeference(context, Constants.XML_MANE_SYSTEM, "version")==0||readIntPeference(context, Constants.XML_MANE_SYSTEM, "version")<getVersionCode(context)){
            if(isSaveVersionCode)
            	saveVersionCode(context);
            return true;
        }
        return false;
    }
    
    /**
     * Keeps list order; each string becomes one array element.
     */
    public static JSONArray strListChangeJSONArray(List<String> strings){
    	JSONArray jsonArray = new JSONArray();
    	for(String str:strings){
    		jsonArray.put(str);
    	}
    	System.out.println("strListChangeJSONArray = " + jsonArray);
    	return jsonArray;
    }

    /** Makes a list inside a scroll view as tall as all its rows, so none of them is hidden. */
    public static void setListViewHeight(android.widget.ListView listView) {
    	android.widget.ListAdapter adapter = listView.getAdapter();
    	if (adapter == null) {
    		return;
    	}
    	int height = 0;
    	// Each row is built by the adapter and measured with measure(0, 0), i.e. unspecified size,
    	// so wrap_content rows report their natural height.
    	for (int i = 0; i < adapter.getCount(); i++) {
    		View item = adapter.getView(i, null, listView);
    		item.measure(0, 0);
    		height += item.getMeasuredHeight();
    	}
    	android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
    	// Dividers come only between rows, count − 1 of them. Three 50 px rows with 2 px dividers
    	// give 150 + 4 = 154. The list must already have layout params.
    	params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    	listView.setLayoutParams(params);
    }

    /**
     * Takes what the tag list (HotTagListActivity, a "tag" extra: "#tag#" is added to the text) or the mention list
     * (AtListActivity.RESULT_AT_DONE: its people and avatars replace those given, the strip shows the avatars)
     * handed back to a release screen; true when someone is mentioned.
     */
    public static boolean handleAtListResult(int requestCode, int resultCode, Intent data, android.widget.EditText text,
    		ArrayList<String> avatars, ArrayList<com.calridex.facecover.entity.AtListUploadEntity> atUsers,
    		com.calridex.facecover.adapter.BaseHeadImageAdapter adapter, com.calridex.facecover.view.HorizontalListView avatarList,
    		Activity activity, com.android.volley.RequestQueue queue) {
    	// data must not be null. A "tag" extra wins over the mention result, so one call never
    	// handles both.
    	if (data.hasExtra("tag")) {
    		text.setText(text.getText().toString() + "#" + data.getStringExtra("tag") + "#");
    	} else if (resultCode == com.calridex.facecover.activity.AtListActivity.RESULT_AT_DONE) {
    		// clear plus addAll refill the caller's own lists in place, so an adapter built over
    		// avatars sees the new rows.
    		atUsers.clear();
    		atUsers.addAll(data.<com.calridex.facecover.entity.AtListUploadEntity>getParcelableArrayListExtra("atUserList"));
    		avatars.clear();
    		avatars.addAll(data.getStringArrayListExtra("avatarList"));
    		if (adapter == null) {
    			avatarList.setAdapter(new com.calridex.facecover.adapter.BaseHeadImageAdapter(activity, avatars, queue));
    		} else {
    			adapter.notifyDataSetChanged();
    		}
    	}
    	// Reflects atUsers after either branch, so a tag-only result still returns true when
    	// earlier mentions remain.
    	return !atUsers.isEmpty();
    }
    
    public static String getStringFromCount(long count){
    	// Checks run from millions down, and the W test comes before K, so 10,000 to 999,999 print
    	// as W. 1,234,567 gives 1.2M, 12,345 gives 1.2W, 1,500 gives 1.5K, and 999 stays "999".
    	// Rounding is to one decimal, so 999,999 gives 100.0W.
    	return count/(1000*1000)>=1?(Math.round((count/(1000*1000.0))*10)/10.0)+"M":
    					count/(10*1000)>=1?(Math.round((count/(10*1000.0))*10)/10.0)+"W":
    							count/1000>=1?(Math.round((count/1000.0)*10)/10.0)+"K":count+"";
    }
    
    /**
     * Shows a status's uncover state on a feed row: the uncover button while the viewer may still
     * ask (0 blocked, 1, 4 asked before and failed), or instead of it the state: requested (2)
     * or uncovered (3).
     */
    public static void updateUncoverViews(com.calridex.facecover.entity.LauncherEntity entity, RelativeLayout button,
            RelativeLayout layout, LinearLayout statusLayout, TextView statusText){
    	// Only statuses 2 and 3 hide the button; every other value keeps it shown and leaves
    	// statusLayout's look as it was.
    	boolean asked = entity.getCoverStatus() == 2 || entity.getCoverStatus() == 3;
    	button.setVisibility(asked ? View.GONE : View.VISIBLE);
    	layout.setVisibility(asked ? View.VISIBLE : View.GONE);
    	if(entity.getCoverStatus() == 3){
    		statusLayout.setBackgroundResource(R.drawable.bg_button_orange);
    		statusText.setText(R.string.has_uncover);
    		statusText.setTextColor(0xffffbd00);
    	}else if(entity.getCoverStatus() == 2){
    		statusLayout.setBackgroundResource(R.drawable.bg_button_dark_gray);
    		statusText.setText(R.string.requesting);
    		statusText.setTextColor(0xffffffff);
    	}
    }

    /**
     * The pack's local folder is IMAGE_CREATEPATH + title + "_" + id, and the count of plain files
     * in it decides between states. The returned code is 0 for download or buy, 1 for update on
     * the single-button layout, 2 for remove or downloaded, and 3 for recover. A non-null
     * updateBtn selects the two-button layout.
     */
    public static int setBtnText(CoverShopEntity csEntity, Context context, Button btn, Button updateBtn){
    	int btnStatus = 4;
		String pack_id = csEntity.getId();
		HlLog.i("hanlan", "packId = " + pack_id);
		String title = csEntity.getTitle();
		HlLog.i("hanlan", "title = " + title);
		Long update_at = csEntity.getUpdate_at();
		HlLog.i("hanlan", "update_at = " + update_at);
		Long create_at = csEntity.getCreate_at();
		HlLog.i("hanlan", "create_at = " + create_at);
		Double price = csEntity.getPrice();
		HlLog.i("hanlan", "price = " + price);
		String path = Constants.IMAGE_CREATEPATH+title+"_"+pack_id;
		HlLog.i("hanlan", "path = " + path);
		List<String> nameList = getFileNameList(path);
		System.out.println("nameList = " + nameList);
		if(isBoughtPack(context, pack_id)){
			Long localUpdate_at;
				// The stored update time is keyed by the pack's create_at as text; a missing key
				// reads 0, so any positive update_at then counts as newer.
				localUpdate_at = Tools.readLongPeference(context, Constants.XML_NAME_SHOP, create_at+"");
				HlLog.i("hanlan", "localUpdate_at = " + localUpdate_at);
				if(nameList.size()==0){
					btn.setText(R.string.shop_recover);
					if(updateBtn!=null){
						updateBtn.setVisibility(View.GONE);
						btn.setBackgroundResource(R.drawable.shop_d_download_selected);
					}else
						btn.setBackgroundResource(R.drawable.shop_download_selected);
					btnStatus = 3;
				}else if(update_at>localUpdate_at){
					if(updateBtn!=null){
						updateBtn.setVisibility(View.VISIBLE);
						btn.setBackgroundResource(R.drawable.shop_d_remove_selected);
						btn.setText(R.string.shop_remove);
						btnStatus = 2;
					}else{
						btn.setBackgroundResource(R.drawable.shop_update_selected);
						btn.setText(R.string.shop_update);
						btnStatus = 1;
					}
				}else if(nameList.size()>0){
					if(updateBtn!=null){
						updateBtn.setVisibility(View.GONE);
						btn.setText(R.string.shop_remove);
						btn.setBackgroundResource(R.drawable.shop_d_remove_alone_selected);
					}else{
						btn.setBackgroundResource(R.drawable.shop_downloaded);
						btn.setText("");
					}
					btnStatus = 2;
				}
		}else if(price==0){
			btn.setText(R.string.shop_down);
			if(updateBtn!=null){
				updateBtn.setVisibility(View.GONE);
				btn.setBackgroundResource(R.drawable.shop_d_download_selected);
			}else
				btn.setBackgroundResource(R.drawable.shop_download_selected);
			btnStatus = 0;
		}else{
			btn.setText(R.string.shop_buy);
			if(updateBtn!=null){
				updateBtn.setVisibility(View.GONE);
				btn.setBackgroundResource(R.drawable.shop_d_download_selected);
			}else
				btn.setBackgroundResource(R.drawable.shop_download_selected);
			btnStatus = 0;
		}
		return btnStatus;
    }
    
    /**
     * 删除文件或目录（目录只删除其下一层文件）
     * @param   filePath    被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath){
        // For a directory, only its direct entries are deleted; subdirectories that still hold
        // files fail to delete, and then the directory's own delete fails too.
        File f = new File(filePath);
        if(f.exists()) {
            if(f.isFile()){
                f.delete();
            }else if(f.isDirectory()){
            	File[] files = f.listFiles();
                for(int i=0; i<files.length; i++){
                   files[i].delete();
                }
            }
            return f.delete();
        }else return false;
    }
    
    public static List<String> getFileNameList(String path){
    	List<String> result = new ArrayList<String>();
        File f = new File(path);
        // listFiles returns null when path is missing or not a directory, which gives an empty
        // list.
        File[] files = f.listFiles();
        if(files!=null && files.length >0){
        	for(File file : files){
        		if(!file.isDirectory()){
        			String filePath = file.getAbsolutePath();
        			HlLog.i("hanlan", "filePath = " + filePath);
        			// Cuts the name after the last separator; entries that are directories are
        			// skipped.
        			String fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
        			HlLog.i("hanlan", "fileName = " + fileName);
        			result.add(fileName);
        		}
        	}
        }
        return result;
    }
    
    public static List<String> getDirNameList(Context context, String path){
    	List<String> result = new ArrayList<String>();
        File f = new File(path);
        File[] files = f.listFiles();
        if(files!=null && files.length >0){
        	for(File file : files){
        		if(file.isDirectory()){
        			// The fixed first entry is added only once at least one subdirectory exists,
        			// so an empty or missing folder gives an empty list.
        			if(result.size()==0)
        				result.add(0,"common_shopCommonId");
        			String filePath = file.getAbsolutePath();
        			String dirName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
        			if(dirName.contains("_")){
        				// The pack ID is the part after the first "_", e.g. "Cats_42" gives "42".
        				// Only bought packs are listed, and a folder literally named
        				// "common_shopCommonId" is skipped so the first entry is not repeated.
        				String packId = dirName.split("_")[1];
        				boolean isBoughtPack = Tools.isBoughtPack(context, packId);
        				if(isBoughtPack&&!"common_shopCommonId".equals(dirName))
        					result.add(dirName);
        			}
        		}
        	}
        }
        return result;
    }
    public static boolean isZh(Context context) {
    	// Compares the language code, so "zh" from either Chinese region gives true.
    	Locale locale = context.getResources().getConfiguration().locale;
    	String language = locale.getLanguage();
    	if (language.endsWith("zh"))
    		return true;
    	else
    		return false;
    }

    /** The phone book's mobile numbers (none without READ_CONTACTS), as the primary ContactFriendActivity reads them. */
    private static android.database.Cursor queryMobileNumbers(Context context) {
    	// Without READ_CONTACTS the result is null, and the callers below treat null as an empty
    	// phone book. Projection order is fixed: 0 name, 1 number, 2 photo ID, 3 contact ID.
    	if (!AppUtils.hasPermission(context, android.Manifest.permission.READ_CONTACTS))
    		return null;
    	return context.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    			new String[] { android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
    					android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_ID, android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
    			android.provider.ContactsContract.CommonDataKinds.Phone.TYPE + "=" + android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null, null);
    }

    /** How many mobile numbers the phone book holds. */
    public static int getContactCount(Context context) {
    	android.database.Cursor cursor = queryMobileNumbers(context);
    	if (cursor == null)
    		return 0;
    	// The count covers every mobile-typed row, including rows that loadContacts skips because
    	// their number is empty.
    	int count = cursor.getCount();
    	cursor.close();
    	return count;
    }

    /** Sends handler message 9 with the phone book's mobile contacts (name, number formatted by AppUtils.formatPhone, photo). */
    public static void loadContacts(Context context, Handler handler) {
    	List<com.calridex.facecover.entity.ContactFriendEntity> contacts = new ArrayList<com.calridex.facecover.entity.ContactFriendEntity>();
    	android.database.Cursor cursor = queryMobileNumbers(context);
    	// Runs synchronously on the calling thread; only the posting of the result goes through
    	// handler. Rows with an empty number are skipped.
    	while (cursor != null && cursor.moveToNext()) {
    		if (isNull(cursor.getString(1)))
    			continue;
    		com.calridex.facecover.entity.ContactFriendEntity contact = new com.calridex.facecover.entity.ContactFriendEntity();
    		contact.setContactName(cursor.getString(0));
    		contact.setContactNum(AppUtils.formatPhone(cursor.getString(1)));
    		// A photo ID of 0 means no photo, so the photo stream is opened only for positive IDs
    		// and looked up by the contact ID in column 3.
    		if (cursor.getLong(2) > 0) {
    			InputStream input = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
    					android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, cursor.getLong(3)));
    			contact.setContactPhoto(android.graphics.BitmapFactory.decodeStream(input));
    			if (input != null) {
    				try {
    					input.close();
    				} catch (IOException e) {
    				}
    			}
    		}
    		contacts.add(contact);
    	}
    	if (cursor != null)
    		cursor.close();
    	// Sent even when the list is empty, e.g. without permission, so the receiver always gets
    	// message 9.
    	handler.obtainMessage(9, contacts).sendToTarget();
    }

    /** Sends handler message 9 with a map of the phone book's mobile numbers (formatted as loadContacts does) to their contacts' names. */
    public static void loadContactMap(Context context, Handler handler) {
    	HashMap<String, String> names = new HashMap<String, String>();
    	android.database.Cursor cursor = queryMobileNumbers(context);
    	while (cursor != null && cursor.moveToNext()) {
    		// Numbers are formatted before they become keys, so two rows that format alike keep
    		// the name of the later row.
    		if (!isNull(cursor.getString(1)))
    			names.put(AppUtils.formatPhone(cursor.getString(1)), cursor.getString(0));
    	}
    	if (cursor != null)
    		cursor.close();
    	handler.obtainMessage(9, names).sendToTarget();
    }
    
    public static boolean isBoughtPack(Context context, String pack_id){
    	boolean result = false;
    	// A string check on the user's pack ID text. It is true only when indexOf finds pack_id at
    	// a position past 0, so a null text or null ID gives false.
    	String pack_ids = Tools.userEntity.getCoverShopPack_ids();
    	HlLog.i("hanlan", "pack_ids = " + pack_ids);
		if(pack_ids!=null&&pack_id!=null){
			if(pack_ids.indexOf(pack_id)>0){
				result = true;
			}
		}
		return result;
    }
    /** 
     * 获取版本名称
     * @param context 上下文 
     * @return 当前应用的版本名称
     */  
    public static String getVersionName(Context context) {  
        PackageManager packageManager = context.getPackageManager();  
        PackageInfo packInfo = null;
        try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // Gives "" when the package lookup fails, rather than null.
        return packInfo==null?"":packInfo.versionName;  
    }  
    
    public static String getNumFromStr(String str){
    	// Removes every non-digit, e.g. "a1b2-3" gives "123"; text without digits gives "".
    	String regEx="[^0-9]";  
    	Pattern p = Pattern.compile(regEx);   
    	String num = p.matcher(str).replaceAll("").trim(); 
    	return num;
    }

    // ---- the old status page (activity/DetailAndCommentActivity, fragment/PhotoDetailFragment)

    /** Whether the tip of that name is still to show: true until it is saved as false in IS_SHOW_TIPS_1. */
    public static boolean shouldShowTips(Context context, String key) {
    	// A key not yet stored gives true, so every tip shows until markFirstUncoverShown or some
    	// other writer stores false for it.
    	return context.getSharedPreferences(Constants.IS_SHOW_TIPS_1, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /** Whether the first-uncover tip is still to show; its caller marks it shown (markFirstUncoverShown). */
    public static boolean isFirstUncover(Context context, boolean markShown) {
    	// Only reads the flag; markShown does not change it, and the caller has to call
    	// markFirstUncoverShown itself.
    	return shouldShowTips(context, "uncover_first");
    }

    public static void markFirstUncoverShown(Context context) {
    	saveBooleanToPeference(context, Constants.IS_SHOW_TIPS_1, "uncover_first", false);
    }

    /** Whether the uncover button shows its picture: on unless the photo detail settings turn it off. */
    public static boolean isUncoverImageEnabled(Context context) {
    	// Defaults to true when "uncover_image" was never written to SETTINGS_PREF.
    	return context.getSharedPreferences(Constants.SETTINGS_PREF, Context.MODE_PRIVATE).getBoolean("uncover_image", true);
    }

    // ---- the old sign-in screens (activity/LoginEntryActivity)

    private static boolean shareSdkInited;

    /** Whether ShareSDK was initialised before in this process; the caller initialises it when not, so later asks answer true. */
    public static boolean isShareSdkInited(Context context) {
        // Returns the old value and sets the flag, so the first call in a process answers false
        // and every later call answers true. The static field resets when the process restarts.
        boolean inited = shareSdkInited;
        shareSdkInited = true;
        return inited;
    }
}
