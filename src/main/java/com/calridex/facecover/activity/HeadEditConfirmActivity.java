/*
 * Shows a picture the user picked, read from a content Uri or from raw bytes in the starting
 * intent, inside a square area as wide as the screen. onCreate registers the screen with the
 * shared activity stack and reads the rotation code, then initView decodes, rotates and scales the
 * image into img and a mutable copy imgTiled. The stretch button switches photoStatic between a
 * centred fit and a fill. The next button saves the view's drawing cache into
 * ImageUtil.bitmapDefault before opening the cover-editing screen, and onDestroy pops the stack
 * entry.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calridex.facecover.R;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.SuperImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// 确认图像
public class HeadEditConfirmActivity extends Activity {

	private Button btnNext;
	private Button btnPre;
	private SuperImageView faceConfirm;
	private Bitmap img;
	private int photoStatic = 0;// 0--自适应屏幕,1--填满屏幕
	private String rotateType = "";
	/**
	 * Stays null until decoding succeeds, and the stretch handler does nothing while it is null.
	 */
	private Bitmap imgTiled = null;
	private RelativeLayout layoutImage;
	private ImageView btnStretch; 
	private ActivityManager manager;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirm);
		manager = ActivityManager.getInstance();
		manager.pushActivity(this);
		// May be null, and only the codes "3", "6" and "8" change the image below.
		rotateType = getIntent().getStringExtra("rotateType");
		initView();
	}

	private void initView() {
		faceConfirm = (SuperImageView) findViewById(R.id.imageViewFace);
		
		// 初始化图片显示大小
		faceConfirm.setLayoutParams(new RelativeLayout.LayoutParams(Tools.screenWH.x, Tools.screenWH.x));
		
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPre = (Button) findViewById(R.id.btnPre);
		
		btnStretch = (ImageView) findViewById(R.id.btnStretch);

		//当前图像显示情况切换事件
		btnStretch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (photoStatic) {
				//进行放大处理，以使得图像填满屏幕
				case 0:
					if (imgTiled == null) {
						break;
					}
					// 设置为拉升填充模式
					photoStatic = 1;
					btnStretch.setImageResource(R.drawable.photo_stretch);
					// imgTiled is shrunk only while it still has img's width, so its longer side
					// becomes the screen width. For example, with a 1080 screen a 1080x1620 copy
					// is scaled by 1080/1620 and comes out at about 720x1080. Later toggles reuse
					// the shrunk copy.
					if (imgTiled.getWidth() == img.getWidth()) {
						if (imgTiled.getWidth() > Tools.screenWH.x || imgTiled.getHeight() > Tools.screenWH.x) {// 判断放大缩小
							if (imgTiled.getWidth() > imgTiled.getHeight()) {
								imgTiled = ImageUtil.ImageViewZoomBitmap(imgTiled, Tools.screenWH.x / (float) imgTiled.getWidth());
							}else if (imgTiled.getWidth() < imgTiled.getHeight()) {
								imgTiled = ImageUtil.ImageViewZoomBitmap(imgTiled, Tools.screenWH.x / (float) imgTiled.getHeight());
							}
						}
					}
					
					// In fill mode the bitmap is drawn at offsets 0,0 and not at the centring
					// offsets used in fit mode.
					faceConfirm.setImageBitmap(imgTiled, 0, 0);
					faceConfirm.fixTranslationXY();// 修复图片位移问题
					break;
					
				// 还原为最小化居中的格式
				case 1:
					// 设置为默认自适应屏幕模式
					photoStatic = 0;
					btnStretch.setImageResource(R.drawable.photo_tiled);
					// A square image is not redrawn here, and its stretch button is hidden anyway.
					if (img != null && !(img.getWidth() == img.getHeight())) {
						faceConfirm.setImageBitmap(img, Tools.screenWH.x / 2 - img.getWidth() / 2, Tools.screenWH.x / 2 - img.getHeight() / 2);
					}
					
					faceConfirm.fixTranslationXY();// 修复图片位移问题
					break;
					
				default:
					break;
				}
			}
		});
		
		layoutImage = (RelativeLayout) findViewById(R.id.layoutImage);
		// The container's height is set to the screen width, so the image area stays square.
		layoutImage.getLayoutParams().height = Tools.screenWH.x;

		//绑定图像显示数据
		Uri uri = (Uri) getIntent().getParcelableExtra("uri");
		try {
			byte[] mContent;			
			if (uri != null) {
				InputStream inputStream = getContentResolver().openInputStream(uri);
				mContent = Tools.getBytes(inputStream);
			} else {
				mContent = getIntent().getByteArrayExtra("bitmap");
			}
			
			// An undecodable array gives null, and the getWidth call below then throws into the
			// catch, which closes the screen.
			img = BitmapFactory.decodeByteArray(mContent, 0, mContent.length);
			
			if (rotateType != null) {
				if (rotateType.equals("3")) {
					img = ImageUtil.getRotateBitmap(img, 180.0f);
				} else if (rotateType.equals("8")) {
					img = ImageUtil.getRotateBitmap(img, 270.0f);
				} else if (rotateType.equals("6")) {
					img = ImageUtil.getRotateBitmap(img, 90.0f);
				}
			}
			
			// The image is first enlarged until both sides reach the screen width. It is then
			// shrunk until its shorter side equals that width. With a 1080 screen, 540x720 is
			// doubled to 1080x1440, and 3000x2000 is scaled by 0.54 to 1620x1080.
			if (img.getWidth() < Tools.screenWH.x) {
				img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float) img.getWidth());
			} 
			if (img.getHeight() < Tools.screenWH.x) {
				img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float) img.getHeight());
			}
			
			if (img.getWidth() <= img.getHeight() && img.getWidth() > Tools.screenWH.x) {
				img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float) img.getWidth());
			} 
			
			if (img.getWidth() > img.getHeight() && img.getHeight() > Tools.screenWH.x) { 
				img = ImageUtil.ImageViewZoomBitmap(img, Tools.screenWH.x / (float) img.getHeight());
			}
			
			// The ARGB_4444 copy is mutable, so fill-mode scaling changes only imgTiled and leaves
			// img for fit mode.
			imgTiled = img.copy(Bitmap.Config.ARGB_4444, true);
				
			// These offsets centre the image in the square. For 1620x1080 on a 1080 screen they
			// are x = 540 - 810 = -270 and y = 0.
			faceConfirm.setImageBitmap(img, Tools.screenWH.x / 2 - img.getWidth() / 2, Tools.screenWH.x / 2 - img.getHeight() / 2);
			
			if (img.getWidth() == img.getHeight()) {
				// A square image already fills the area, so switching modes would change nothing.
				btnStretch.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A failure while reading, decoding or scaling is logged, and the screen closes.
			e.printStackTrace();
			finish();
			return;
		}

		//前进下一步
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将页面保存为图片
				faceConfirm.setDrawingCacheEnabled(true);
				faceConfirm.buildDrawingCache();
				ImageUtil.bitmapDefault = faceConfirm.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);
				// 跳转到下个页面，头像编辑页面
				startActivity(new Intent().setClass(HeadEditConfirmActivity.this, HeadEditFaceCoverActivity.class));
				faceConfirm.destroyDrawingCache();
			}
		});
		
		//返回上一步
		btnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 处理返回的图片结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK replaces only img. The image is read from the returned
		// Uri's file path or, without a Uri, from the bitmap in the "data" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					img = BitmapFactory.decodeFile(uri.getPath());
				}
				if (uri == null) {
					// 没有Uri时从extras中取出返回的图片数据
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						img = (Bitmap) bundle.get("data");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					}
				}
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate pushed onto the shared activity stack.
		manager.popActivity();
	}
}
