/*
 * Camera capture screen. onResume opens a camera through the CameraInterface singleton on a worker
 * thread, and the cameraHasOpened callback starts the preview. The handler then resizes the
 * surface view to the preview proportions it is sent. While resumed, gravity readings are copied
 * into the shared Tools.x/y/z fields. The shutter passes the chosen light state to doTakePicture.
 * The gallery button picks an image, reads its EXIF orientation and opens HeadEditConfirmActivity.
 * The activity is pushed on the ActivityManager stack at creation and popped on destroy.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calridex.facecover.R;
import com.calridex.facecover.camera.CameraInterface;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CameraSurfaceView;
import com.calridex.facecover.view.mGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class HeadEditCameraActivity extends Activity  implements CameraInterface.CamOpenOverCallback{	
	
	private final static String IMAGE_FILE_LOCATION = "file:///sdcard/FaceCover/temp/temp.jpg";    

	CameraSurfaceView surfaceView = null;//自定义的Surface view
	float previewRate = -1f; //预览比例

	SurfaceHolder holder;

	private ActivityManager manager;
	ImageButton shutterBtn;
	
	private mGridView grid;
	private boolean gridGone=true;
	
	private ImageView btnGrid;
	private ImageView btnLight;
	/**
	 * It is only changed while currentCameraType is 0. Switching to type 1 resets it to LIGHT_OFF.
	 */
	private int lightState=LIGHT_OFF;
	public final static int  LIGHT_OFF=0;
	public final static int  LIGHT_AUTO=1;
	public final static int  LIGHT_ON=2;	
		
	private ImageView btnOpenPhoto;
	private ImageView btnSwitchCamera;
	
	private RelativeLayout rlControl;
	
	/**
	 * Set in onActivityResult. It makes exactly one following onResume skip sensor registration
	 * and camera opening, then clears itself.
	 */
	private boolean fromActivityResult=false;
	
	/**
	 * Starts at 1, the same id passed to doOpenCamera. Each press of the switch button toggles it
	 * between 0 and 1.
	 */
	private int currentCameraType=1;

	private String fileName = Environment.getExternalStorageDirectory() + "/FaceCover/temp/";
	Uri imageUri = Uri.parse("file:///sdcard/FaceCover/temp/temp.jpg");

	private SensorEventListener sensorEventListener;

	private Sensor sensor;

	private SensorManager sensorManager;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		manager = ActivityManager.getInstance();
		manager.pushActivity(this);
		
		initUI();
		shutterBtn.setOnClickListener(new BtnListeners());
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);   
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);  
        sensorEventListener = new SensorEventListener(){

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Tools.x/y/z are static, so other code can read the latest gravity vector. They
				// are written only while the listener is registered between onResume and onPause.
				Tools.x=event.values[0];
				Tools.y=event.values[1];
				Tools.z=event.values[2];
			}        	
        };
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.popActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// onActivityResult runs before the onResume that follows the picker, so this branch covers
		// the short resume while the confirm screen is being started.
		if(fromActivityResult==true){
			fromActivityResult=false;
		}else{
			sensorManager.registerListener(sensorEventListener, sensor,  
			        SensorManager.SENSOR_DELAY_NORMAL);   
			Thread openThread = new Thread(){
				@Override
				public void run() {
					// Opening happens off the main thread. When it finishes, CameraInterface calls
					// cameraHasOpened on this activity, which starts the preview.
					CameraInterface.getInstance().doOpenCamera(HeadEditCameraActivity.this,1);
				}
			};		
			openThread.start();		
			initViewParams();
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		System.out.println("pause");
		sensorManager.unregisterListener(sensorEventListener);
		// The camera is released on every pause and reopened in onResume, except for the resume
		// flagged by fromActivityResult.
		CameraInterface.getInstance().doStopCamera();
	}
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("stop");
	}
	
	private void initUI(){
		surfaceView = (CameraSurfaceView)findViewById(R.id.camera_surfaceview);
		rlControl=(RelativeLayout)findViewById(R.id.rlControl);
		if(Tools.screenWH==null){
			Tools.screenWH=Tools.getScreenMetrics(this);
		}
		// The control panel fills the space below a square the width of the screen. On a 1080x1920
		// screen it is 1920-1080 = 840 px tall and shifted down 1080 px.
		rlControl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Tools.screenWH.y-Tools.screenWH.x));
		rlControl.setTranslationY(Tools.screenWH.x);
		
		grid = (mGridView)findViewById(R.id.grid);
		grid.setScreenWidth(Tools.screenWH.x);
		
		shutterBtn = (ImageButton)findViewById(R.id.btn_shutter);	
		
		btnSwitchCamera=(ImageView)findViewById(R.id.btnSwitchCamera);
		btnSwitchCamera.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				MobclickAgent.onEvent(HeadEditCameraActivity.this, "exchange");
				if(currentCameraType==0){
					currentCameraType=1;
					lightState=LIGHT_OFF;
					btnLight.setImageResource(R.drawable.light_down);
				}else if(currentCameraType==1){
					currentCameraType=0;
				}
				// This reuses the holder saved in cameraHasOpened and the resize handler, so the
				// new preview is laid out the same way.
				CameraInterface.getInstance().changeCamera(holder, previewRate, handler);
			}});
		btnGrid=(ImageView)findViewById(R.id.btnGrid);
		btnGrid.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				if(gridGone){					
					grid.setVisibility(View.VISIBLE);						
					gridGone=false;
				}else{		
					grid.setVisibility(View.GONE);					
					gridGone=true;
				}				
			}});
		btnLight=(ImageView)findViewById(R.id.btnLight);
		btnLight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				if(currentCameraType==1){
					return;
				}
				// This cycles OFF, AUTO, ON and back to OFF.
				lightState++;
				if(lightState>LIGHT_ON){
					lightState=LIGHT_OFF;
				}
				switch(lightState){
				case LIGHT_OFF:
					btnLight.setImageResource(R.drawable.light_down);
					break;
				case LIGHT_AUTO:
					btnLight.setImageResource(R.drawable.light_auto);
					break;
				case LIGHT_ON:
					btnLight.setImageResource(R.drawable.light_on);
					break;
				}
			}});
		
		btnOpenPhoto=(ImageView)findViewById(R.id.btnOpenPhoto);
		btnOpenPhoto.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				cropImage(Tools.screenWH.x,Tools.screenWH.x,1);
			}});
		
	}
	
	/**
	 * Opens a picker for any image type under the given request code. Only code 1 is handled in
	 * onActivityResult.
	 */
	public void cropImage(int width,int height,int requestCode) {
	 	Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}  
	
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode, resultCode, data);
	 	
	 	if (requestCode == 1 && resultCode == RESULT_OK && null != data) {				 	 	
		 	imageUri=data.getData();		 	
	    	 Uri selectedImage = data.getData();
	         String[] filePathColumn = { MediaStore.Images.Media.DATA };
	  
	         Cursor cursor = getContentResolver().query(selectedImage,
	                 filePathColumn, null, null, null);
	         // With no cursor the pick is dropped, and the confirm screen is not opened.
	         if(cursor==null){
	        	 return;
	         }
	         cursor.moveToFirst();
	  
	         int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	         String picturePath = cursor.getString(columnIndex);		         		
		    cursor.close();
		    // Stays empty if the file path is unknown or reading EXIF fails. ExifInterface returns
		    // null when the orientation tag is absent.
		    String rotateType="";
	  		if(picturePath !=null){
	  			ExifInterface exif;
				try {
					exif = new ExifInterface(picturePath);
					rotateType=exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				} catch (IOException e) {
					e.printStackTrace();
				}		    			
	         }
		  		
		   if(imageUri!=null){			   
			   try {
				 	// The flag is set before startActivity so the resume that comes right after
				 	// skips reopening the camera.
				 	fromActivityResult=true;
				    startActivity(new Intent().setClass(HeadEditCameraActivity.this, HeadEditConfirmActivity.class).putExtra("uri", imageUri).putExtra("rotateType", rotateType));
			 	} catch (Exception e) {
			 		e.printStackTrace();
			 	}
		   }			    
	   } 
	 }
	
	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	    super.onRestoreInstanceState(savedInstanceState);
	    System.out.println("onRestoreInstanceState");
	}  
	  
	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
	    super.onSaveInstanceState(outState);  
	    System.out.println("onSaveInstanceState");
	  
	} 
	
	private void initViewParams(){
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		Point p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		params.height = p.y;
		// Stored for doStartPreview and changeCamera, which receive it with every call.
		previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
		surfaceView.setLayoutParams(params);

		//手动设置拍照ImageButton的大小为80dip×80dip
		ViewGroup.LayoutParams shutterParams = shutterBtn.getLayoutParams();
		shutterParams.width = DisplayUtil.dip2px(this, 80);
		shutterParams.height = DisplayUtil.dip2px(this, 80);
		shutterBtn.setLayoutParams(shutterParams);
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			Point p = DisplayUtil.getScreenMetrics(HeadEditCameraActivity.this);
			// The width stays at the screen width, and the height is scaled by the same factor.
			// For example, a 1080 px screen with arg2 = 720 and arg1 = 960 gives a rate of 1.5 and
			// a height of 1440 px.
			float rate=(float)p.x/(float)msg.arg2;
			params.width = p.x;
			params.height = (int) (rate*msg.arg1);
			surfaceView.setLayoutParams(params);
		}		
	};

	

	@Override
	public void cameraHasOpened() {
		// The holder is kept for later changeCamera calls.
		holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder,previewRate,handler);
	}
	
	/**
	 * Only the shutter id acts. Any other view id falls through with no effect.
	 */
	private class BtnListeners implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {				
				case R.id.btn_shutter:

					CameraInterface.getInstance().doTakePicture(HeadEditCameraActivity.this,lightState,true);
					break;
		
			default:
				break;
			}
		}
	}
}
