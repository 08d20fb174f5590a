/*
 * An Android screen that shows the stored face photo, lets the user lay material images (covers)
 * over it from tabbed categories, and uploads the composite as the user's avatar. In onCreate,
 * initData builds index-aligned category and directory lists from the material folders and shop
 * preferences, and initListener binds the adapters and buttons. initFace then runs face detection
 * to place first covers, which needs image_cover, found only in initListener. doComplete snapshots
 * the face layout, then saves and uploads it on a worker thread. The handler then chains the
 * profile update. Most state (focusPosition, materalEntities, clickItem, lastCoverId, scale,
 * imageDefaultWidth) is shared between these listeners.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.MaterialAdapter;
import com.calridex.facecover.adapter.MaterialClassifyAdapter;
import com.calridex.facecover.entity.MateralClassifyEntity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.inter.OnMaterialCheckedListener;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomImageView;
import com.calridex.facecover.view.HorizontalListView;
import com.calridex.facecover.vo.Bmp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class HeadEditFaceCoverActivity extends Activity {

	/**
	 * Caps how many faces FaceDetector reports and sizes the faces array it fills.
	 */
	private static final int MAX_FACES = 10;
	private ImageView imageFace;
	private FrameLayout layoutFace;
	private HorizontalListView scrollViewMaterial, scrollViewClassify;
	private CustomImageView image_cover;
	private ImageButton  btnDeleteCover, btnMirrorCover,btnAddCover;
	float w, h, x, y;
	Bitmap img;
	byte[] bitmapByteDefault;

	private MaterialAdapter materialAdapter;
	private List<MateralEntity> materalEntities;
	private List<MateralClassifyEntity> materalClassifyEntities;
	private List<String> title_idList;
	private List<String> categoryDirList;
	private MaterialClassifyAdapter materialClassifyAdapter;
	/**
	 * Index of the category last checked, so a tap on another category can uncheck it.
	 */
	private int prePosition = 0;
	/**
	 * Indexes both materalClassifyEntities and categoryDirList, which are filled in the same
	 * order; it starts at 0 and is kept across reloads from onActivityResult.
	 */
	private int focusPosition;

	private ActivityManager manager;

	/**
	 * File name of the last tapped material; while it is null, the add button falls back to the
	 * first material of the focused category.
	 */
	private String clickItem;
	private String focusDirName;
	/**
	 * Id of the current material, handed to image_cover with every placed or changed image; stays
	 * empty until a tap or the no-face branch of setFace sets it.
	 */
	private String lastCoverId = "";
	
	Bitmap bitmapCover;
	
	/**
	 * Set in onDestroy so the handler stops showing or dismissing dialogs once the window is going
	 * away.
	 */
	private boolean isDestroyed;
	private CustomApplication app;
	
	/**
	 * Marks the shop result in onActivityResult.
	 */
	private static final int REQUEST_CODE_01 = 1;
	/**
	 * Every message first dismisses a showing progress dialog, unless the activity is going away.
	 * UPDATE_COMPLETE arrives after the upload and starts the profile update with this same
	 * handler. ParseJson.COMPLETE closes this and all stacked activities, and ParseJson.ERROR
	 * reports failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is nulled after dismissal so the UPDATE_COMPLETE branch builds a new one
			// with its own title.
			if (!isDestroyed && !isFinishing() && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (msg.what == ParseJson.ERROR) {
				Toast.makeText(HeadEditFaceCoverActivity.this, R.string.head_edit_fail, Toast.LENGTH_SHORT).show();
			} else if (msg.what == UPDATE_COMPLETE) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(HeadEditFaceCoverActivity.this);
					progressDialog.setTitle(R.string.head_upload_success);
					progressDialog.setMessage(getString(R.string.head_changing));
					if (!isDestroyed && !isFinishing()) {
						progressDialog.show();
					}
				}
				// Uses the same name the worker thread uploaded and passes this handler again, so
				// the update's outcome arrives here as well.
				ParseJson.updateUser(HeadEditFaceCoverActivity.this, app.getmQueue(), "avatar", uploadImageName, Tools.userEntity.getId(),Tools.userEntity.getToken(), handler);
			} else if (msg.what == ParseJson.COMPLETE) {
				finish();
				manager.popAllActivity();
			}
		}
	};
	private ProgressDialog progressDialog;
	private String uploadImageName;
	
	/**
	 * The what value given to updateTo7Niu in doComplete, so a finished upload lands in the branch
	 * above.
	 */
	private static final int UPDATE_COMPLETE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_face_cover);
		manager = ActivityManager.getInstance();
		// Paired with popActivity in onDestroy.
		manager.pushActivity(this);
		app = (CustomApplication) getApplication();
		// Order matters: initListener reads the lists that initData fills, and initFace needs
		// image_cover, which initListener looks up.
		initView();
		initData();
		initListener();
		if (!Tools.isListNull(materalClassifyEntities) || !Tools.isListNull(materalEntities)) {
			initFace();
		}
	}

	private void initView() {
		imageFace = (ImageView) findViewById(R.id.imageViewFace);
		layoutFace = (FrameLayout) findViewById(R.id.layoutFace);
		// Makes the face area a square as wide as the screen, which becomes the snapshot size in
		// doComplete.
		layoutFace
				.setLayoutParams(new RelativeLayout.LayoutParams(Tools.screenWH.x, Tools.screenWH.x));
		
		
		scrollViewMaterial = (HorizontalListView) findViewById(R.id.scrollView_material);
		scrollViewClassify = (HorizontalListView) findViewById(R.id.scrollView_classify);
	}

	private void initData() {
		materalClassifyEntities = new ArrayList<MateralClassifyEntity>();
		categoryDirList = new ArrayList<String>();
		 // Directory names are expected as "title_id"; index 1 of the split is read
		 // unconditionally, so every name needs an underscore.
		 title_idList = Tools.getDirNameList(this, Constants.IMAGE_CREATEPATH);
		HlLog.i("tracer", "title_idList = " + title_idList.toString());
		int size = title_idList.size();
		// With several folders, a category is kept only for the common pack or a bought pack, e.g.
		// "hats_42" gives title "hats" and is kept only if pack "42" is bought.
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				List<MateralEntity> materalList = new ArrayList<MateralEntity>();
				String title_id = title_idList.get(i);
				String title = title_id.split("_")[0];
				String id = title_id.split("_")[1];
				if("shopCommonId".equals(id) || Tools.isBoughtPack(this, id)){
					MateralClassifyEntity entity = new MateralClassifyEntity();
					entity.setClassfyName(title);
					// Checks the category that will land at focusPosition, counted by categories
					// added so far; if this one turns out empty it is not added and the next kept
					// one is checked instead.
					if (materalClassifyEntities.size() == focusPosition) {
						entity.setCheck(true);
					}
					addBtnUrlAndMateralUrl(materalList, entity, title_id);
				}
			}
		} else if (size == 1) {
			ArrayList<MateralEntity> materalList = new ArrayList<MateralEntity>();
			MateralClassifyEntity entity = new MateralClassifyEntity();
			entity.setClassfyName(getResources().getString(R.string.shop_common));
			entity.setCheck(true);
			addBtnUrlAndMateralUrl(materalList, entity, "common_shopCommonId");
		} else {
			Toast.makeText(this, R.string.no_faces, Toast.LENGTH_SHORT).show();
		}
		// The focus index can be stale after a reload with fewer categories, so it falls back to
		// the first one.
		if (focusPosition >= materalClassifyEntities.size()) {
			focusPosition = 0;
			if (!materalClassifyEntities.isEmpty()) {
				materalClassifyEntities.get(0).setCheck(true);
			}
		}
		HlLog.i("tracer", "materalClassifyEntities = "+ materalClassifyEntities.toString());
	}

	/**
	 * Each key in the pack's preference set maps to a stored string "btnUrl_id"; only entries
	 * whose png exists on disk become materials, and the category is registered only when at least
	 * one survives.
	 */
	private void addBtnUrlAndMateralUrl(List<MateralEntity> materalList, MateralClassifyEntity entity,
			String title_id) {
		final String id = title_id.split("_")[1];

		Set<String> set = Tools.readSetPeference(this, Constants.XML_NAME_SHOP, id); // 用Set来获取需要的
		System.out.println(set);
		if(set != null){
			Iterator<String> iter = set.iterator();  
			while(iter.hasNext()){  
			    String key=iter.next();
				System.out.println(key);
				String btn_id = Tools.readStringPeference(this, Constants.XML_NAME_SHOP, key);
				HlLog.i("tracer", "btn_id = " + btn_id);
				HlLog.i("tracer", "title_id = " + title_id);
				HlLog.i("tracer", "key = " + key);

				MateralEntity materalEntity = new MateralEntity();

				String fileName = key;
				// The common pack names its file from the part after the last underscore of the
				// stored value, e.g. "btnA_77" gives "77.png", btnUrl "btnA" and id "77"; other
				// packs use the key as file name.
				if("shopCommonId".equals(id) && btn_id != null){
					fileName = btn_id.substring(btn_id.lastIndexOf("_") + 1);
				}
				System.out.println("fileName = " + fileName);
				boolean isExist = new File(Constants.IMAGE_CREATEPATH  + title_id  + File.separator + fileName + ".png").exists();
				// Entries without an underscore or without a file on disk are skipped without
				// notice.
				if (btn_id != null && btn_id.contains("_") && isExist) {
					materalEntity.setMateralUrl(fileName+".png");
					materalEntity.setBtnUrl(btn_id.substring(0, btn_id.lastIndexOf("_")));
					materalEntity.setId(btn_id.substring(btn_id.lastIndexOf("_") + 1));
					materalEntity.setSort(key);
					materalList.add(materalEntity);
				}
				HlLog.i("tracer", "materalList1 = " + materalList);
			} 
		}
		// The common pack sorts by preference key descending; other packs sort by file name
		// ascending, as plain string order, so "10.png" comes before "9.png".
		if ("shopCommonId".equals(id)) {
			Collections.sort(materalList, new Comparator() {
				public int compare(Object o1, Object o2) {
					String aa = ((MateralEntity) o1).getSort();
					String bb = ((MateralEntity) o2).getSort();
					return bb.compareTo(aa);
				}
		    }); 
		} else {
			Collections.sort(materalList, new Comparator() {
				public int compare(Object o1, Object o2) {
					String aa = ((MateralEntity) o1).getMateralUrl();
					String bb = ((MateralEntity) o2).getMateralUrl();
					return aa.compareTo(bb);
				}
		    }); 
		}
		HlLog.i("tracer", "materalList2 = " + materalList);
		// Dropping empty categories keeps every kept category non-empty and keeps the two lists
		// aligned for focusPosition.
		if (materalList.size() > 0) {
			entity.setMateralEntities(materalList);
			materalClassifyEntities.add(entity);
			categoryDirList.add(title_id);
		}
	}

	/**
	 * Ends the activity when there are no categories or the focused one is empty; otherwise builds
	 * fresh adapters and listeners, which also happens again on a reload from the shop.
	 */
	private void initListener() throws Resources.NotFoundException {
		if (Tools.isListNull(materalClassifyEntities)) {
			Toast.makeText(HeadEditFaceCoverActivity.this, R.string.get_materal_error, Toast.LENGTH_SHORT).show();
			HeadEditFaceCoverActivity.this.finish();
		} else {
			// Holds the focused category's own list, so check marks set through it show in the
			// category too.
			materalEntities = materalClassifyEntities.get(focusPosition).getMateralEntities();
			if (Tools.isListNull(materalEntities)) {
				Toast.makeText(HeadEditFaceCoverActivity.this, R.string.get_materal_error,Toast.LENGTH_SHORT).show();
				HeadEditFaceCoverActivity.this.finish();
			} else {
				materialClassifyAdapter = new MaterialClassifyAdapter(this, materalClassifyEntities);
				scrollViewClassify.setAdapter(materialClassifyAdapter);
				scrollViewClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping the category already shown does nothing.
						if (focusPosition != position) {
							focusPosition = position;
							materalClassifyEntities.get(position).setCheck(true);
							// After a reload with fewer categories prePosition can be out of
							// range, so the first category is unchecked instead.
							if (prePosition < materalClassifyEntities.size()) {
								materalClassifyEntities.get(prePosition).setCheck(false);
							} else {
								materalClassifyEntities.get(0).setCheck(false);
							}
							// Clears marks in the list being left before materalEntities is
							// switched to the new category.
							for (MateralEntity entity : materalEntities) {
								entity.setBtnCheck(false);
							}
							materialClassifyAdapter.notifyDataSetChanged();
							materalEntities = materalClassifyEntities.get(focusPosition).getMateralEntities();
							materialAdapter = new MaterialAdapter(HeadEditFaceCoverActivity.this, materalEntities, app, MateralClassifyEntity.MATERAL_TYPE_ZHEQI);
							scrollViewMaterial.setAdapter(materialAdapter);
							prePosition = position;
							HlLog.i("tracer", "focusPosition = " + focusPosition);
						}
					}
				});
				materialAdapter = new MaterialAdapter(this, materalEntities, app, MateralClassifyEntity.MATERAL_TYPE_ZHEQI);
				scrollViewMaterial.setAdapter(materialAdapter);
				scrollViewMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The directory is read from the current focus at tap time, so it matches
						// the list being tapped.
						focusDirName = categoryDirList.get(focusPosition);
						HlLog.i("tracer", "position = " + position+" ^^ "+materalEntities.size()+" focusDirName = "+focusDirName);
						for (int i = 0; i < materalEntities.size(); i++) {
							if (i == position)
								materalEntities.get(i).setBtnCheck(true);
							else
								materalEntities.get(i).setBtnCheck(false);
						}
						materialAdapter.notifyDataSetChanged();
						clickItem = materalEntities.get(position).getMateralUrl();
						HlLog.i("tracer", "clickItem1 = " + clickItem);
						// Keeps only the part after the last separator; materials built above hold
						// a bare "name.png", so this usually leaves it unchanged.
						clickItem = clickItem.substring(clickItem.lastIndexOf(File.separator) + 1);
						lastCoverId = materalEntities.get(position).getId();
						HlLog.i("tracer", "clickItem2 = " + clickItem);
						// An empty or "null" name falls back to the full stored material path.
						if (clickItem == null || clickItem.equals("") || clickItem.equals("null")) {
							image_cover
									.changeImage(Constants.IMAGE_CREATEPATH + focusDirName + File.separator
											+ materalEntities.get(position).getMateralUrl(), imageDefaultWidth, lastCoverId);
						} else {
							image_cover.changeImage(Constants.IMAGE_CREATEPATH+ focusDirName + File.separator + clickItem, imageDefaultWidth, lastCoverId);
						}
					}
				});
				image_cover = (CustomImageView) findViewById(R.id.cover);
				image_cover.setOnMaterialCheckedListener(new OnMaterialCheckedListener() {
					public void onChecked(boolean isChecked) {
						// Delete and mirror are visible only while a cover is checked; the isShown
						// tests skip changes that are already in effect.
						if (isChecked && !btnDeleteCover.isShown()) {
							btnDeleteCover.setVisibility(View.VISIBLE);
							btnMirrorCover.setVisibility(View.VISIBLE);
						} else if (!isChecked && btnDeleteCover.isShown()) {
							btnDeleteCover.setVisibility(View.GONE);
							btnMirrorCover.setVisibility(View.GONE);
						}
					}
				});
				btnAddCover = (ImageButton) findViewById(R.id.btnAddCover);
				btnAddCover.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MobclickAgent.onEvent(HeadEditFaceCoverActivity.this, "add");
						Bitmap defaultImage;
						// Before any material tap the first material of the focused category is
						// used; after one, the last tapped file in its recorded directory.
						if (clickItem == null || clickItem.equals("") || clickItem.equals("null")) {
							defaultImage = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH + categoryDirList.get(focusPosition) + File.separator + materalEntities.get(0).getMateralUrl());
						} else
							defaultImage = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH + focusDirName + File.separator + clickItem);

						// decodeFile yields null for a missing or unreadable file, and getWidth
						// then throws.
						imageDefaultWidth = defaultImage.getWidth();
						// New covers start at the origin with the scale left by face detection, or
						// 1.0.
						image_cover.setImage(defaultImage, 0, 0, scale, lastCoverId);
					}
				});
				btnDeleteCover = (ImageButton) findViewById(R.id.btnDeleteCover);
				btnDeleteCover.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						image_cover.deleteImage();
						btnDeleteCover.setVisibility(View.GONE);
						btnMirrorCover.setVisibility(View.GONE);
					}
				});
				btnMirrorCover = (ImageButton) findViewById(R.id.btnMirrorCover);
				btnMirrorCover.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						image_cover.overturnImage();
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so messages arriving meanwhile see it.
		isDestroyed = true;
		super.onDestroy();
		manager.popActivity();
	}

	private ArrayList<MateralClassifyEntity> iniData() {
		return ParseJson.getMateral();
	}

	private void initFace() {
		// Shows the shared default photo and runs detection on a copy of it.
		img = ImageUtil.bitmapDefault;
		imageFace.setImageBitmap(img);
		
		// Android's FaceDetector works only on RGB_565 bitmaps, hence the converted copy.
		Bitmap b = img.copy(Bitmap.Config.RGB_565, true);
		setFace(b);
	}

	private float scale = 1.0f;
	private int imageDefaultWidth = 0;
	/**
	 * Places one cover per detected face, sized to the eye distance, or one centred cover when
	 * none is found.
	 */
	private void setFace(Bitmap bitmap) {
		int count = 0;
		FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		PointF midpoint = new PointF();
		try {
			// A failure creating the detector or finding faces is logged and no cover is placed.
			FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
			count = fd.findFaces(bitmap, faces);
		} catch (Exception e) {
			Log.e("faceCover", "setFace(): " + e.toString());
			return;
		}
		if (count > 0) {
			int[] fpx = new int[count];
			int[] fpy = new int[count];
			for (int i = 0; i < count; i++) {
				try {
					faces[i].getMidPoint(midpoint);
					float eyeDis = faces[i].eyesDistance();
					// Each face uses the first material of the focused category.
					Bitmap b = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH + categoryDirList.get(focusPosition) + File.separator + materalEntities.get(0).getMateralUrl());
					imageDefaultWidth = b.getWidth();
					// Scales the material to twice the eye distance, e.g. eyeDis 60 and width 200
					// give 0.6, a 120-pixel cover.
					scale = 2 * eyeDis / b.getWidth();
					// Centres the unscaled bitmap on the face midpoint and shifts it down by a
					// third of the eye distance, e.g. midpoint (300,400), bitmap 200×160, eyeDis
					// 60 gives (200,340).
					fpx[i] = (int) (midpoint.x - (b.getWidth() / 2));
					fpy[i] = (int) (midpoint.y - (b.getHeight() / 2) + (eyeDis / 3.0f));	
					image_cover.setImage(b, fpx[i], fpy[i], scale, lastCoverId);
				} catch (Exception e) {
					// A failing face is logged and the loop goes on with the next one.
					Log.e("faceCover", "setFace(): face " + i + ": " + e.toString());
				}
			}
			

		 } else {
			// Without faces the cover goes to (screen width/2, screen width/2) at the current
			// scale, and lastCoverId takes the first material's id.
			Bitmap defaultImage = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH + categoryDirList.get(focusPosition) + File.separator + materalEntities.get(0).getMateralUrl());
			imageDefaultWidth = defaultImage.getWidth();
			lastCoverId = materalEntities.get(0).getId();
			image_cover.setImage(defaultImage, Tools.screenWH.x / 2, Tools.screenWH.x / 2, scale, lastCoverId);
		}
	}
	
	
	
	/**
	 * 点击相机商店按钮
	 * 
	 * @param v
	 */
	public void doCameraShop(View v) {
		HlLog.i("tracer", "doCameraShop");
		Intent intent = new Intent();
		intent.setClass(this, CoverShopActivity.class);
		// The result returns to onActivityResult under REQUEST_CODE_01.
		startActivityForResult(intent, REQUEST_CODE_01);
	}
	
	public void doComplete(View v) {
		//画图完成
		image_cover.clearLayer();
		List<String> usedFaceIds = new ArrayList<String>();
		ArrayList<Bmp> list = image_cover.getBmp();
		for (Bmp bmp : list) {
			String face_id = bmp.getFace_id();
			if (!usedFaceIds.contains(face_id)) {
				usedFaceIds.add(face_id);
			}
		}

		// Measuring with unspecified specs lets the layout size itself before the drawing cache is
		// built.
		layoutFace.measure(View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layoutFace.buildDrawingCache();// 启用DrawingCache并创建位图
		ImageUtil.bitmapCover = layoutFace.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true); // 创建一个DrawingCache的拷贝，因为DrawingCache得到的位图在禁用后会被回收
		
		// An existing dialog is reused and shown again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(HeadEditFaceCoverActivity.this);
			progressDialog.setTitle(R.string.head_upload);
			progressDialog.setMessage(getString(R.string.head_uploading));
		}
			progressDialog.show();
		Random random = new Random();
		String keyWx = "wx"+Tools.readStringPeference(HeadEditFaceCoverActivity.this, Constants.XML_NAME_WX_USER, "openid");
		// The name is an MD5 of "wx" plus the stored openid, the current time and a random number
		// from 0 to 9998, so repeated saves get different names, with ".png".
		uploadImageName = HashUtils.md5(keyWx + System.currentTimeMillis() + (random.nextInt(9999))) + ".png";
		// File saving and upload run off the main thread; their result returns through the handler
		// as UPDATE_COMPLETE.
		new Thread(new Runnable() {
			public void run() {
				// The saved file, the upload and the later profile update all use the name with
				// ".png".
				FileUtil.saveImage(ImageUtil.bitmapCover, Constants.IMAGE_CREATEPATH + "/square/", uploadImageName);
				ParseJson.updateTo7Niu(HeadEditFaceCoverActivity.this, "hl-fc-avatar", uploadImageName,
						 handler, UPDATE_COMPLETE);
			}
		}).start();
		
		// The worker thread uses the copy in ImageUtil.bitmapCover, so the cache can be destroyed
		// while it still runs.
		layoutFace.destroyDrawingCache();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		HlLog.i("tracer", "onActivityResult");
		if (requestCode == REQUEST_CODE_01) {
			HlLog.i("tracer", "onActivityResult1");
			if (resultCode == RESULT_OK) {
				HlLog.i("tracer", "onActivityResult2");
				// The shop sets this extra when materials changed; only then are the lists
				// rebuilt.
				boolean isUpdateFace = intent.getBooleanExtra("isUpdateFace", false);
				if (isUpdateFace) {
					// Rebuilds categories and rebinds listeners with focusPosition kept; initFace
					// is not run again, so placed covers stay.
					initData();
					initListener();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking expects onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
