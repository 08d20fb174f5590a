/*
 * Shows the current default photo in a square face area and runs Android face detection on it to
 * place a first sticker layer per detected face. The user then switches between a sticker tab and
 * a watermark tab, picks a classification and a material, and adds, deletes or mirrors layers on
 * two CustomImageView overlays. Sticker classifications come from pack folders under
 * Constants.IMAGE_CREATEPATH plus shop preferences; watermark ones come from
 * ParseJson.getMateral(). Both tabs drive one set of focus, previous-position and clicked-item
 * fields, which are swapped with per-tab copies on each tab change. Completing renders the face
 * area into bitmaps held by ImageUtil and starts ReleaseActivity; returning from the shop with
 * isUpdateFace rebuilds the sticker lists.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import java.util.Set;

public class FaceCoverActivity extends Activity {

	private ImageView imageFace;
	private FrameLayout layoutFace;
	private HorizontalListView scrollViewMaterial;
	private HorizontalListView scrollViewClassify;

	private LinearLayout btnZheqi;
	private LinearLayout btnWatermark;

	private List<MateralClassifyEntity> materalClassifyEntities;
	private List<MateralEntity> materalEntities;
	private MaterialClassifyAdapter materialClassifyAdapter;
	private MaterialAdapter materialAdapter;

	/**
	 * File name, after the last path separator, of the material last tapped in the current tab;
	 * null, empty or the literal "null" means none, and the first material of the list is used
	 * instead.
	 */
	private String clickItem;

	private CustomImageView image_cover;
	private CustomImageView imageWatermart;

	/**
	 * Classification index that was checked before the latest classification tap, so its check can
	 * be cleared when another one is tapped.
	 */
	private int prePosition = 0;
	/**
	 * Index of the selected classification in materalClassifyEntities; on the sticker tab it also
	 * indexes zheqiDirNames to find the pack folder.
	 */
	private int focusPosition;
	private RelativeLayout layoutFromCamera;
	private CustomApplication app;
	private ImageButton btnAddCover;
	private ImageButton btnDeleteCover;

	/**
	 * Current tab; the activity starts on the sticker tab.
	 */
	private int type = MateralClassifyEntity.MATERAL_TYPE_ZHEQI;

	private static final int REQUEST_CODE_01 = 1;
	private static final int MAX_FACES = 10;

	/**
	 * Updated on every material tap and by setFace when no face is found; every setImage and
	 * changeImage call passes it as the layer id.
	 */
	private String lastCoverId = "";// 第一次加载的时候，没有对贴图渲染，这里取添加的第一个贴图id

	private List<String> title_idList;
	/**
	 * Folder names in form title_id, kept parallel to materalClassifyEntitiesZheQi because both
	 * are appended in the same step, so a classification index gives its folder.
	 */
	private List<String> zheqiDirNames;
	/**
	 * Makes changeTab place the first watermark through initWM only on the first switch to the
	 * watermark tab.
	 */
	private boolean isFirstClickTab = true;

	/**
	 * Scale for newly placed stickers; stays 1f unless setFace computes it from a detected face's
	 * eye distance.
	 */
	private float scale = 1f;
	/**
	 * Width of the material bitmap decoded last, handed to changeImage when a layer's image is
	 * replaced.
	 */
	private int imageDefaultWidth = 0;

	byte[] bitmapByteDefault;
	Bitmap img;
	float w;
	float h;

	float x;
	float y;

	private ImageButton btnMirrorCover;

	private String focusDirName;

	private TextView tvZheqi;
	private TextView tvWatermark;
	/**
	 * These per-tab copies of clickItem, prePosition and focusPosition are swapped with the live
	 * fields on each tab change.
	 */
	private String clickItemZheqi;
	private String clickItemWatermark;
	private int prePositionZheqi;
	private int prePositionWatermark;
	private int focuseWatermark;
	private int focuseZheqi;
	private List<MateralClassifyEntity> materalClassifyEntitiesZheQi;
	private List<MateralClassifyEntity> materalClassifyEntitiesWatermark;
	Bitmap bitmapCover;
	private ActivityManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_face_cover);
		// The activity registers with the shared ActivityManager stack here and pops itself in
		// onDestroy.
		manager = ActivityManager.getInstance();
		manager.pushActivity(this);
		app = (CustomApplication) getApplication();
		
		// Order matters: initData builds the sticker lists that initListener reads, and
		// initListener binds image_cover, which initFace draws on.
		initView();
		initData();
		// The watermark classifications are loaded after initData so the sticker list stays the
		// initial materalClassifyEntities; changeTab switches to this list later.
		materalClassifyEntitiesWatermark = initWatermarkData();
		initListener();

		if (!Tools.isListNull(materalClassifyEntities)
				|| !Tools.isListNull(materalEntities)) {
			initFace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Keeps the sticker overlay hidden when the activity comes back while the watermark tab is
		// active.
		if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
			image_cover.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.popActivity();
	}

	private void initView() {
		imageFace = (ImageView) findViewById(R.id.imageViewFace);
		layoutFace = (FrameLayout) findViewById(R.id.layoutFace);
		// The face area is made square, screen width on each side; setFace centres its fallback
		// sticker with the same width.
		layoutFace.setLayoutParams(new RelativeLayout.LayoutParams(
				Tools.screenWH.x, Tools.screenWH.x));
		scrollViewMaterial = (HorizontalListView) findViewById(R.id.scrollView_material);
		scrollViewClassify = (HorizontalListView) findViewById(R.id.scrollView_classify);
		layoutFromCamera = (RelativeLayout) findViewById(R.id.layoutFromCamera);
		layoutFromCamera.setVisibility(View.VISIBLE);

		btnZheqi = (LinearLayout) findViewById(R.id.btnZheqi);
		btnZheqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swap on switching to stickers: the ...Zheqi copies receive the watermark tab's
				// live values and the ...Watermark copies, filled by the other button, give back
				// the sticker tab's values.
				if (type != MateralClassifyEntity.MATERAL_TYPE_ZHEQI) {
					tvZheqi.setTextColor(Color.parseColor("#FFBD00"));
					tvWatermark.setTextColor(getResources().getColor(
							R.color.tv_classify));
					type = MateralClassifyEntity.MATERAL_TYPE_ZHEQI;
					image_cover.setVisibility(View.VISIBLE);
					imageWatermart.clearLayer();
					
					focuseZheqi=focusPosition;
					focusPosition=focuseWatermark;
					prePositionZheqi = prePosition;
					prePosition = prePositionWatermark;
					clickItemZheqi = clickItem;
					clickItem = clickItemWatermark;

					changeTab();
				}
			}
		});

		btnWatermark = (LinearLayout) findViewById(R.id.btnWatermark);
		btnWatermark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
					tvWatermark.setTextColor(Color.parseColor("#FFBD00"));
					tvZheqi.setTextColor(getResources().getColor(
							R.color.tv_classify));
					type = MateralClassifyEntity.MATERAL_TYPE_WATERMARK;
					image_cover.setVisibility(View.GONE);
					image_cover.clearLayer();
					
					
					// Mirror of the sticker button: the sticker tab's live values go into the
					// ...Watermark copies and the watermark tab's saved values come back from the
					// ...Zheqi copies.
					focuseWatermark=focusPosition;
					focusPosition=focuseZheqi;
					
					prePositionWatermark = prePosition;
					prePosition = prePositionZheqi;
					clickItemWatermark = clickItem;
					clickItem = clickItemZheqi;
					changeTab();
				}
			}
		});
		// These text views are bound after the click listeners are set; that works because the
		// handlers only read them on a tap.
		tvZheqi = (TextView) findViewById(R.id.tvZheqi);
		tvWatermark = (TextView) findViewById(R.id.tvWatermark);
	}

	private ArrayList<MateralClassifyEntity> initWatermarkData() {
		return ParseJson
				.getMateral();
	}

	/**
	 * Points materalClassifyEntities at the list of the tab in type and rebuilds both adapters
	 * with it.
	 */
	private void changeTab() {
		if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
			materalClassifyEntities = materalClassifyEntitiesWatermark;
		} else {
			materalClassifyEntities = materalClassifyEntitiesZheQi;
		}
		materialClassifyAdapter = new MaterialClassifyAdapter(
				FaceCoverActivity.this, materalClassifyEntities);
		scrollViewClassify.setAdapter(materialClassifyAdapter);

		// The loop keeps the material list of the last checked classification; index 0 is used
		// only when materalEntities is still null, otherwise the existing list stays.
		for (int i = 0; i < materalClassifyEntities.size(); i++) {
			if (materalClassifyEntities.get(i).isCheck()) {
				materalEntities = materalClassifyEntities.get(i)
						.getMateralEntities();
			}
		}
		if (materalEntities == null) {
			materalEntities = materalClassifyEntities.get(0)
					.getMateralEntities();
		}
		materialAdapter = new MaterialAdapter(FaceCoverActivity.this,
				materalEntities, app, type);
		scrollViewMaterial.setAdapter(materialAdapter);
		if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK
				&& isFirstClickTab) {
			initWM();
			isFirstClickTab = false;
		}

	}

	/**
	 * Places the first watermark material at 0,0 with the current scale; if the file cannot be
	 * decoded, nothing is placed and imageDefaultWidth is unchanged.
	 */
	private void initWM() {
		System.out.println("initWM");

		Bitmap watermark = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH
				+ "cover/" + materalEntities.get(0).getMateralUrl());
		if (watermark != null) {
			imageDefaultWidth = watermark.getWidth();

			imageWatermart.setImage(watermark, 0, 0, scale, lastCoverId);

		}
	}

	/**
	 * Both lists are created anew, so calling this again from onActivityResult rebuilds the
	 * sticker classifications from scratch.
	 */
	private void initData() {
		materalClassifyEntitiesZheQi = new ArrayList<MateralClassifyEntity>();
		zheqiDirNames = new ArrayList<String>();
		title_idList = Tools.getDirNameList(this, Constants.IMAGE_CREATEPATH);
		HlLog.i("hanlan", "title_idList = " + title_idList.toString());
		int size = title_idList.size();
		// A focus left over from an earlier load falls back to 0 when the folder count has shrunk
		// below it.
		if (focusPosition >= size) {
			focusPosition = 0;
		}
		// Each folder name must contain an underscore, since split("_")[1] throws otherwise; for
		// example "common_shopCommonId" gives title "common" and id "shopCommonId". Only the
		// common pack and bought packs become classifications.
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				List<MateralEntity> materalList = new ArrayList<MateralEntity>();
				String title_id = title_idList.get(i);
				String title = title_id.split("_")[0];
				String id = title_id.split("_")[1];
				if ("shopCommonId".equals(id)
						|| (Tools.isBoughtPack(FaceCoverActivity.this, id))) {
					MateralClassifyEntity entity = new MateralClassifyEntity();
					entity.setClassfyName(title);
					// The list size before adding is the index this entity will get, so it is
					// checked when it will land at focusPosition.
					if (materalClassifyEntitiesZheQi.size() == focusPosition) {
						entity.setCheck(true);
					}
					addBtnUrlAndMateralUrl(materalList, entity, title_id);
				}
			}
		} else if (size == 1) {
			List<MateralEntity> materalList = new ArrayList<MateralEntity>();
			MateralClassifyEntity entity = new MateralClassifyEntity();
			entity.setClassfyName(getResources().getString(R.string.shop_common));
			entity.setCheck(true);
			addBtnUrlAndMateralUrl(materalList, entity,
					"common" + "_" + "shopCommonId");

		} else {
			Toast.makeText(FaceCoverActivity.this, R.string.no_faces,
					Toast.LENGTH_SHORT).show();
		}

		HlLog.i("hanlan", "materalClassifyEntities = "
				+ materalClassifyEntities);
	}

	private void addBtnUrlAndMateralUrl(List<MateralEntity> materalList,
			MateralClassifyEntity entity, String title_id) {
		// The pack id selects a set of keys in the shop preferences; each key maps to a btn_id
		// string in form prefix_id.
		String id = title_id.split("_")[1];
		Set<String> set = Tools.readSetPeference(this,
				Constants.XML_NAME_SHOP, id);
		System.out.println(set);
		if (set != null) {
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				System.out.println(key);
				String btn_id = Tools.readStringPeference(this,
						Constants.XML_NAME_SHOP, key);

				HlLog.i("hanlan", "btn_id = " + btn_id);
				HlLog.i("hanlan", "title_id = " + title_id);
				HlLog.i("hanlan", "key = " + key);
				MateralEntity materalEntity = new MateralEntity();
				String fileName = key;
				// For the common pack the file name is the part of btn_id after its last
				// underscore, otherwise the key itself; with btn_id "x_17" the common file is
				// "17.png".
				if ("shopCommonId".equals(id) && btn_id != null) {
					fileName = btn_id.substring(btn_id.lastIndexOf("_") + 1);
				}
				System.out.println("fileName = " + fileName);
				boolean isExist = new File(Constants.IMAGE_CREATEPATH
						+ title_id + File.separator + fileName + ".png")
						.exists();

				// A material is kept only if btn_id has an underscore and its png exists in the
				// pack folder; btn_id "a_b_9" gives btn url "a_b" and id "9".
				if (btn_id != null && btn_id.contains("_") && isExist) {
					materalEntity.setMateralUrl(fileName + ".png");
					materalEntity.setBtnUrl(btn_id.substring(0, btn_id.lastIndexOf("_")));
					materalEntity.setId(btn_id.substring(btn_id.lastIndexOf("_") + 1));
					materalEntity.setSort(key);
					materalList.add(materalEntity);
				}
				HlLog.i("hanlan", "materalList1 = " + materalList);
			}

		}
		// Sort keys compare as strings: the common pack is sorted descending, other packs
		// ascending, so ascending puts "10" before "9".
		if ("shopCommonId".equals(id)) {
			Collections.sort(materalList, new Comparator() {

				@Override
				public int compare(Object one, Object two) {
					String aa = ((MateralEntity) one).getSort();
					String bb = ((MateralEntity) two).getSort();
					return bb.compareTo(aa);
				}
			});
		} else {
			Collections.sort(materalList, new Comparator() {

				@Override
				public int compare(Object one, Object two) {
					String aa = ((MateralEntity) one).getSort();
					String bb = ((MateralEntity) two).getSort();
					return aa.compareTo(bb);
				}
			});
		}

		HlLog.i("hanlan", "materalList2 = " + materalList);
		// Empty packs are dropped, and the folder name is appended together with the
		// classification to keep zheqiDirNames parallel.
		if (materalList.size() > 0) {
			entity.setMateralEntities(materalList);
			materalClassifyEntitiesZheQi.add(entity);
			zheqiDirNames.add(title_id);
		}
		// Set on every call, even when nothing was added, so materalClassifyEntities always refers
		// to the sticker list afterwards.
		materalClassifyEntities = materalClassifyEntitiesZheQi;
	}

	private void initListener() throws Resources.NotFoundException {
		// Without classifications, or with an empty material list at focusPosition, a toast is
		// shown and the activity finishes before any view below is bound.
		if (Tools.isListNull(materalClassifyEntities)) {
			Toast.makeText(FaceCoverActivity.this, R.string.get_materal_error,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			materalEntities = materalClassifyEntities.get(focusPosition)
					.getMateralEntities();
			if (Tools.isListNull(materalEntities)) {
				Toast.makeText(FaceCoverActivity.this,
						R.string.get_materal_error, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				materialClassifyAdapter = new MaterialClassifyAdapter(
						FaceCoverActivity.this, materalClassifyEntities);
				scrollViewClassify.setAdapter(materialClassifyAdapter);

				scrollViewClassify
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								System.out.println("prePosition = "
										+ prePosition + " position = "
										+ position);
								// Tapping the already focused classification does nothing.
								if (focusPosition != position) {
									focusPosition = position;
									materalClassifyEntities.get(position)
											.setCheck(true);
									// prePosition can be out of range after a tab swap to a
									// shorter list; then the check on index 0 is cleared instead.
									if (prePosition < materalClassifyEntities
											.size()) {
										materalClassifyEntities.get(
												prePosition).setCheck(false);
									} else {
										materalClassifyEntities.get(0)
												.setCheck(false);
									}

									// Selection marks of the old material list are cleared before
									// it is replaced by the new classification's list.
									for (MateralEntity entity : materalEntities) {
										entity.setBtnCheck(false);
									}
									materialClassifyAdapter
											.notifyDataSetChanged();
									materalEntities = materalClassifyEntities
											.get(focusPosition)
											.getMateralEntities();

									materialAdapter = new MaterialAdapter(
											FaceCoverActivity.this,
											materalEntities, app, type);
									scrollViewMaterial
											.setAdapter(materialAdapter);
									prePosition = position;

									HlLog.i("hanlan", "focusPosition = "
											+ focusPosition + " prePosition = "
											+ prePosition);
								}
							}
						});

				materialAdapter = new MaterialAdapter(FaceCoverActivity.this,
						materalEntities, app, type);
				scrollViewMaterial.setAdapter(materialAdapter);

				scrollViewMaterial
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The directory is only resolved for the sticker tab. It is picked
								// by focusPosition from the directories of the listed classifications.
								if (type == MateralClassifyEntity.MATERAL_TYPE_ZHEQI) {
									focusDirName = zheqiDirNames
											.get(focusPosition);
								}
								HlLog.i("hanlan", "position = " + position
										+ " ^^ " + materalEntities.size()
										+ " focusDirName = " + focusDirName);
								// Exactly one material, the tapped one, is marked selected.
								for (int i = 0; i < materalEntities.size(); i++) {
									if (i == position) {
										materalEntities.get(i).setBtnCheck(true);
									} else {
										materalEntities.get(i).setBtnCheck(
												false);
									}
								}
								materialAdapter.notifyDataSetChanged();

								clickItem = materalEntities.get(position)
										.getMateralUrl();

								HlLog.i("hanlan", "clickItem1 = " + clickItem);
								// lastIndexOf returns -1 when there is no separator, so the whole
								// url is kept.
								clickItem = clickItem.substring(clickItem
										.lastIndexOf(File.separator) + 1);

								HlLog.i("hanlan", "clickItem2 = " + clickItem);
								lastCoverId = materalEntities.get(position)
										.getId();
								System.out.println("scrollViewMaterial onitem");
								// A blank or literal "null" file name falls back to the material's
								// full url for the image path.
								if (clickItem != null && !clickItem.equals("")
										&& !clickItem.equals("null")) {
									if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
										imageWatermart.changeImage(
												Constants.IMAGE_CREATEPATH
														+ "cover/" + clickItem,
												imageDefaultWidth, lastCoverId);
									} else {
										image_cover.changeImage(
												Constants.IMAGE_CREATEPATH
														+ focusDirName
														+ File.separator
														+ clickItem,
												imageDefaultWidth, lastCoverId);
									}

								} else {
									if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
										imageWatermart.changeImage(
												Constants.IMAGE_CREATEPATH
														+ "cover/"
														+ materalEntities.get(
																position)
																.getMateralUrl(),
												imageDefaultWidth, lastCoverId);
									} else {
										image_cover.changeImage(
												Constants.IMAGE_CREATEPATH
														+ focusDirName
														+ File.separator
														+ materalEntities.get(
																position)
																.getMateralUrl(),
												imageDefaultWidth, lastCoverId);
									}
								}

							}
						});

				// The overlays are bound here, so code that uses them depends on this branch
				// having run.
				imageWatermart = (CustomImageView) findViewById(R.id.watermark);
				imageWatermart
						.setOnMaterialCheckedListener(new OnMaterialCheckedListener() {

							@Override
							public void onChecked(boolean isCliked) {
								// Watermark layers show only the delete button; mirror stays
								// hidden. The isShown checks toggle visibility only when it
								// changes.
								if (isCliked && !btnDeleteCover.isShown()) {
									btnDeleteCover.setVisibility(View.VISIBLE);
									btnMirrorCover.setVisibility(View.GONE);

								} else if (!isCliked
										&& btnDeleteCover.isShown()) {
									btnDeleteCover.setVisibility(View.GONE);
									btnMirrorCover.setVisibility(View.GONE);

								}
							}

						});

				image_cover = (CustomImageView) findViewById(R.id.cover);
				image_cover
						.setOnMaterialCheckedListener(new OnMaterialCheckedListener() {

							@Override
							public void onChecked(boolean isCliked) {
								// Sticker layers show both delete and mirror buttons when a layer
								// is checked and hide both when it is unchecked.
								if (isCliked && !btnDeleteCover.isShown()) {
									btnDeleteCover.setVisibility(View.VISIBLE);
									btnMirrorCover.setVisibility(View.VISIBLE);

								} else if (!isCliked
										&& btnDeleteCover.isShown()) {
									btnDeleteCover.setVisibility(View.GONE);
									btnMirrorCover.setVisibility(View.GONE);

								}
							}

						});

				btnAddCover = (ImageButton) findViewById(R.id.btnAddCover);
				btnAddCover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(FaceCoverActivity.this, "add");
						Bitmap b;
						if (clickItem != null && !clickItem.equals("")
								&& !clickItem.equals("null")) {
							if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {

								b = BitmapFactory
										.decodeFile(Constants.IMAGE_CREATEPATH
												+ "cover/" + clickItem);
							} else {
								b = BitmapFactory
										.decodeFile(Constants.IMAGE_CREATEPATH
												+ focusDirName + File.separator
												+ clickItem);
							}

						} else {
							// No material tapped yet: the first material of the current list is
							// used. For stickers it is read from the selected pack folder.
							if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
								b = BitmapFactory
										.decodeFile(Constants.IMAGE_CREATEPATH
												+ "cover/"
												+ materalEntities.get(0)
														.getMateralUrl());
							} else {
								b = BitmapFactory
										.decodeFile(Constants.IMAGE_CREATEPATH
												+ zheqiDirNames.get(focusPosition) + File.separator
												+ materalEntities.get(0)
														.getMateralUrl());
							}

						}
						// A file that cannot be decoded adds nothing. Stickers are added at the
						// current scale; a watermark is added at 1f only when the watermark
						// overlay has no layer, otherwise a toast is shown.
						if (b != null) {
							imageDefaultWidth = b.getWidth();
							System.out.println("btnAddCover");
							if (type == MateralClassifyEntity.MATERAL_TYPE_ZHEQI) {
								image_cover.setImage(b, 0, 0, scale,
										lastCoverId);
							} else {
								if (imageWatermart.getBmp() != null
										&& imageWatermart.getBmp().size() > 0) {
									Toast.makeText(FaceCoverActivity.this,
											R.string.only_one_watermark,
											Toast.LENGTH_SHORT).show();
								} else {
									imageWatermart.setImage(b, 0, 0, 1f,
											lastCoverId);
								}
							}
						}

					}
				});
				btnDeleteCover = (ImageButton) findViewById(R.id.btnDeleteCover);
				btnDeleteCover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete and mirror buttons act on the overlay of the current tab, and
						// delete hides both buttons afterwards.
						if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
							imageWatermart.deleteImage();
						} else {
							image_cover.deleteImage();
						}
						btnDeleteCover.setVisibility(View.GONE);
						btnMirrorCover.setVisibility(View.GONE);

					}
				});
				btnMirrorCover = (ImageButton) findViewById(R.id.btnMirrorCover);
				btnMirrorCover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
							imageWatermart.overturnImage();
						} else {
							image_cover.overturnImage();
						}
					}
				});
			}
		}
	}

	// 初始化人脸
	private void initFace() {

		// The default photo is shown unchanged; detection runs on an RGB_565 mutable copy, the
		// format android.media.FaceDetector works on.
		HlLog.i("hanlan", "initface");
		img = ImageUtil.bitmapDefault;
		imageFace.setImageBitmap(img);
		Bitmap b = img.copy(Bitmap.Config.RGB_565, true);
		setFace(b);
	}

	private void setFace(Bitmap bitmap) {
		FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		PointF midpoint = new PointF();
		int count = 0;

		// If the detector or findFaces throws, the error is logged and no sticker is placed.
		try {
			FaceDetector fd = new FaceDetector(bitmap.getWidth(),
					bitmap.getHeight(), MAX_FACES);
			count = fd.findFaces(bitmap, faces);
		} catch (Exception e) {
			Log.e("faceCover", "setFace(): " + e.toString());
			return;
		}

		// Example: eyeDis 60 and a 200x150 sticker give scale 0.6; with midpoint (300,400) the
		// layer goes to x 200 and y 400-75+20 = 345. The offset uses the unscaled size, and scale
		// keeps the last face's value for later adds.
		if (count > 0) {

			int[] fpx = new int[count];
			int[] fpy = new int[count];

			for (int i = 0; i < count; i++) {
				try {
					// Each face decodes the first material of the focused pack again; if that
					// fails, the exception is logged for this face and the loop goes on.
					faces[i].getMidPoint(midpoint);
					float eyeDis = faces[i].eyesDistance();
					Bitmap b = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH
							+ zheqiDirNames.get(focusPosition) + File.separator
							+ materalEntities.get(0).getMateralUrl());
					scale = eyeDis * 2 / b.getWidth();
					fpx[i] = (int) (midpoint.x - b.getWidth() / 2);
					fpy[i] = (int) (midpoint.y - b.getHeight() / 2 + eyeDis / 3);

					image_cover.setImage(b, fpx[i], fpy[i], scale, lastCoverId);

				} catch (Exception e) {
					Log.e("faceCover", "setFace(): face " + i + ": "
							+ e.toString());
				}
			}
		} else {
			// No face found: the first sticker of the selected pack goes to the centre of the square
			// face area, which is screen width on each side.
			Bitmap defaultImage = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH
					+ zheqiDirNames.get(focusPosition) + File.separator
					+ materalEntities.get(0).getMateralUrl());
			// Example: screen width 1080 and a 300x200 sticker put it at (390, 440), using the
			// scale field, which is still 1f here.
			if (defaultImage != null) {
				imageDefaultWidth = defaultImage.getWidth();
				lastCoverId = materalEntities.get(0).getId();
				image_cover.setImage(defaultImage, Tools.screenWH.x / 2 - defaultImage.getWidth() / 2,
						Tools.screenWH.x / 2 - defaultImage.getHeight() / 2, scale, lastCoverId);
			}
		}

	}

	/**
	 * 跳转到贴图商店
	 * 
	 * @see {@link CoverShopActivity}
	 * @param v
	 */
	public void doCameraShop(View v) {
		// The shop's result comes back through onActivityResult with REQUEST_CODE_01.
		HlLog.i("hanlan", "doCameraShop");
		startActivityForResult(new Intent().setClass(this,
				CoverShopActivity.class), REQUEST_CODE_01);
	}

	/**
	 * 完成换脸界面,并且跳转到发布界面
	 * 
	 * @see {@link ReleaseActivity}
	 * @param v
	 */
	public void doComplete(View v) {
		HlLog.i("hanlan", "doComplete");

		// Collects the distinct face ids of the sticker layers in the order they first appear;
		// they are passed to ReleaseActivity.
		List<String> usedFaceIds = new ArrayList<String>();
		ArrayList<Bmp> list = image_cover.getBmp();
		for (Bmp bmp : list) {
			String face_id = bmp.getFace_id();
			if (!usedFaceIds.contains(face_id)) {
				usedFaceIds.add(face_id);
			}
		}
		System.out.println(usedFaceIds);
		image_cover.clearLayer();
		imageWatermart.clearLayer();
		// Measuring with UNSPECIFIED specs precedes the drawing-cache captures below.
		layoutFace.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		//要先渲染水印，绘制成bitmap，后渲染贴图，绘制成bitmap
		if(imageWatermart.getBmp()!=null||imageWatermart.getBmp().size()>0){
			// With stickers hidden, the first capture holds photo and watermark and replaces
			// ImageUtil.bitmapDefault; the second, with stickers visible, becomes
			// ImageUtil.bitmapCover.
			image_cover.setVisibility(View.GONE);
			layoutFace.buildDrawingCache();
			ImageUtil.bitmapDefault = layoutFace.getDrawingCache().copy(
					Bitmap.Config.ARGB_4444, true);
			layoutFace.destroyDrawingCache();
		}
		image_cover.setVisibility(View.VISIBLE);
		layoutFace.buildDrawingCache();
		ImageUtil.bitmapCover = layoutFace.getDrawingCache().copy(
				Bitmap.Config.ARGB_4444, true);
		Intent intent = new Intent();
		// The raw ArrayList cast lets the List be passed to putStringArrayListExtra.
		intent.putStringArrayListExtra("usedFaceIds", (ArrayList) usedFaceIds);
		intent.setClass(this, ReleaseActivity.class);
		startActivity(intent);
		// The cache is destroyed only after the copy was taken, so the ARGB_4444 copy outlives it.
		layoutFace.destroyDrawingCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the shop request is handled; with isUpdateFace the sticker lists
		// are rebuilt and adapters and listeners set up again.
		if (requestCode == REQUEST_CODE_01 && resultCode == Activity.RESULT_OK) {
			boolean isUpdateFace = data.getBooleanExtra("isUpdateFace", false);
			if (isUpdateFace) {
				initData();
				initListener();
			}

		}
	}



}
