/*
 * Shows a user's profile page: a header with avatar, counts, description and follow, chat or
 * blacklist controls, followed by a paged list of that user's images. The `fromMy` extra decides
 * whether the page shows the signed-in user (`Tools.userEntity`) or another user
 * (`Tools.otherEntity`), and `onResume` re-reads that entity and calls `initData` each time.
 * `initData` fills the header and then calls `getEntities`, which fetches a page on a worker
 * thread and changes the list on the UI thread. It then posts a message to `handler`, which
 * attaches or refreshes the adapter, the paging footer and the empty view. The scroll listener
 * asks for older pages through `getOld`, and the `getOldFinish` flag, which the handler sets
 * again, allows only one request at a time.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.MySpaceGridAdapter;
import com.calridex.facecover.chat.activity.ChatActivity;
import com.calridex.facecover.entity.MySpaceImageEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;
import com.calridex.facecover.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MySpaceActivity extends Activity {

	private CustomApplication app;
	private UserEntity entity;
	private ImageView btnSetting, ivMark,btnMore;

	private Button btnCamera;

	private TextView tvGender, tvNick, tvLocation, tvDescription,
			tvBeRequestCount, tvBeLikeCount, tvFollowCount, tvFansCount, tvFollow;
	private ListView gv;
	private LinearLayout btnChat,btnFollow,layoutNoPhoto;
	private RelativeLayout headEdit,layoutList;
	private ProgressBar progressBar;
	private View footer;
	private View headView;
	private Dialog dialog;
	private LinearLayout layoutBtn;
	private CircleImageView ivHead;
	private ImageLoader imageLoader;
	private ArrayList<MySpaceImageEntity> mySpaceImageEntities;
	private MySpaceGridAdapter adapter;
	/**
	 * `fromMy` is true for the signed-in user's own page; `isEnd` becomes true once a later page
	 * comes back empty, and it keeps the footer off for good.
	 */
	private boolean fromMy = false, isEnd;
	private Click click = new Click();
	/**
	 * Posted when a later page is empty, so the handler only updates the footer, the empty view
	 * and the paging gate without changing the adapter.
	 */
	private static final int NO_UPDATE = 100;
	/**
	 * Static timestamp cursor that `getOld` passes to `getEntities` as the point to load older
	 * images from.
	 */
	public static long next;
	/**
	 * Paging gate: `getOld` proceeds only while this is true, and the handler sets it back to true
	 * after each result message.
	 */
	private boolean getOldFinish = false;
	/**
	 * Timestamp used in the image query for pages after the first.
	 */
	private long time;
	private LinearLayout layoutAttention, layoutFans;
	
	/**
	 * Handles three message codes from `getEntities`: 0 when the list is empty, 1 when it has
	 * items, and `NO_UPDATE` when a later page returned nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//判断是否有更多
			if(!isEnd&&gv.getFooterViewsCount()<=0){
				//添加换页
				gv.addFooterView(footer);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			// On another user's page, unless relation is 5, the no-photo panel is always hidden;
			// otherwise it appears only when the list is empty.
			if (!fromMy&&entity.getRelation()!=5) {
				layoutNoPhoto.setVisibility(View.GONE);
			} else {
				if(mySpaceImageEntities==null||mySpaceImageEntities.size()<=0){
					layoutNoPhoto.setVisibility(View.VISIBLE);
				}else{
					layoutNoPhoto.setVisibility(View.GONE);
				}
				
			}
			if (msg.what == 0) {
				//设置第一次的数据
				progressBar.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);
				gv.setAdapter(adapter);
			} else if (msg.what == 1) {
				// Only a non-empty result clears `firstTime`, so while the list stays empty, later
				// loads keep restarting from the current time.
				firstTime = false;
				progressBar.setVisibility(View.GONE);
				System.out.println("size = " + mySpaceImageEntities.size());
					// The adapter is created once, over the shared list, and is only notified
					// after that, because `getEntities` changes that list in place.
					if(adapter==null){
						adapter = new MySpaceGridAdapter(imageLoader,
								MySpaceActivity.this, mySpaceImageEntities);
						gv.setAdapter(adapter);
					}else{
						System.out.println("adapter != null");
						adapter.notifyDataSetChanged();
					}
				layoutList.setVisibility(View.VISIBLE);
			}
			// A page of fewer than 20 items is taken as the last page; for example, 12 images
			// remove the footer even though `isEnd` is still false.
			if(isEnd||mySpaceImageEntities==null||mySpaceImageEntities.size()<20){
				gv.removeFooterView(footer);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			getOldFinish = true;
		};
	};
	private boolean firstTime = true;

	private PopupWindow mPopupWindow;
	private boolean isEdit = false, isDialogShow = false;
	private ArrayList<Integer> deletePostion = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_space);
		// Created before any load, because the adapter and the scroll listener both read this same
		// list.
		mySpaceImageEntities = new ArrayList<MySpaceImageEntity>();
		app = (CustomApplication) getApplication();
		imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
		// Picks the profile source from the `fromMy` extra; `onResume` repeats this choice.
		fromMy = getIntent().getBooleanExtra("fromMy", false);
		if (fromMy) {
			entity = Tools.userEntity;
		} else {
			entity = Tools.otherEntity;
		}
		// Fallback title used when no entity is available.
		String title="个人主页";
		if(entity!=null){
			title=entity.getNick();
		}
		Tools.initTItle(this, title,R.color.my_space_title_color,getResources().getColor(android.R.color.white),false);
		initView();
	}

	private void initView() {
		headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.my_space_title_new, null, false);
		layoutAttention = (LinearLayout) headView
				.findViewById(R.id.layoutAttention);
		// Opens the follow list (`FansOrFollow` 1), passing the other user's id when the page is
		// not the user's own.
		layoutAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromMy) {
					startActivity(new Intent().setClass(MySpaceActivity.this,
							AttentionActivity.class).putExtra("FansOrFollow", 1));
				} else {
					startActivity(new Intent().setClass(MySpaceActivity.this,
							AttentionActivity.class).putExtra("FansOrFollow", 1).putExtra(
									"userID", Tools.otherEntity.getId()));
				}
			}
		});
		layoutFans = (LinearLayout) headView.findViewById(R.id.layoutFans);
		// Opens the fans list (`FansOrFollow` 0, `type` 6), with the other user's id when the page
		// is not the user's own.
		layoutFans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromMy) {
					startActivity(new Intent().setClass(MySpaceActivity.this,
							AttentionActivity.class).putExtra("FansOrFollow", 0).putExtra("type", 6));
				} else {
					startActivity(new Intent().setClass(MySpaceActivity.this,
							AttentionActivity.class).putExtra("FansOrFollow", 0).putExtra("type", 6).putExtra(
									"userID", Tools.otherEntity.getId()));
				}

			}
		});
		headEdit = (RelativeLayout) headView.findViewById(R.id.headEdit);
		ivHead = (CircleImageView) headView.findViewById(R.id.ivHead);
		tvGender = (TextView) headView.findViewById(R.id.tvGender);
		tvNick = (TextView) headView.findViewById(R.id.tvNick);
		tvLocation = (TextView) headView.findViewById(R.id.tvLocation);
		ivMark = (ImageView) headView.findViewById(R.id.ivMark);
		tvDescription = (TextView) headView.findViewById(R.id.tvDescription);

		tvBeRequestCount = (TextView) headView
				.findViewById(R.id.tvBeRequestCount);
		tvBeLikeCount = (TextView) headView.findViewById(R.id.tvBeLikeCount);
		tvFollowCount = (TextView) headView.findViewById(R.id.tvFollowCount);
		tvFansCount = (TextView) headView.findViewById(R.id.tvFansCount);
		btnFollow = (LinearLayout) headView.findViewById(R.id.btnFollow);
		btnChat = (LinearLayout) headView.findViewById(R.id.btnChat);
		tvFollow = (TextView) headView.findViewById(R.id.tvFollow);
		layoutBtn = (LinearLayout) headView.findViewById(R.id.layoutBtn);
		// The follow and chat buttons appear only on another user's page, with relation other than
		// 5, when logged in and with a non-empty id of one's own.
		if(!fromMy&&Tools.checkLogin(MySpaceActivity.this)&&entity.getRelation()!=5&&Tools.userEntity!=null&&!Tools.isNull(Tools.userEntity.getId()))
			layoutBtn.setVisibility(View.VISIBLE);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		gv = (ListView) findViewById(R.id.gvImg);
		// A color drawable with value 0 is fully transparent, which hides the row selection
		// highlight.
		gv.setSelector(new ColorDrawable(0));
		footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.foot_refresh, null, false);

		// The header is added as a list header so that it scrolls with the images; its position
		// counts in the scroll indices below.
		gv.addHeaderView(headView);
		gv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads older images once the scroll stops with the last visible position at or
				// beyond one third of the list size; for 30 images the threshold is 30/3 = 10, so
				// first visible 4 plus 6 visible items triggers it.
				if (lastItemIndex >= mySpaceImageEntities.size()/3) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						System.out.println("onScrollStateChanged");
						if (mySpaceImageEntities != null
								&& mySpaceImageEntities.size() > 0) {
							System.out.println("onScrollStateChanged  update");
							getOld();
							getOldFinish = false;
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
		layoutNoPhoto = (LinearLayout) findViewById(R.id.layoutNoPhoto);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(click);
		btnSetting = (ImageView) findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(click);
		btnMore = (ImageView) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(click);
		// Settings or the more menu is shown only when a user id is present; another user's page,
		// unless relation is 5, gets the more menu instead of settings.
		if(Tools.getUserID().length()>0){
			if(!fromMy&&entity.getRelation()!=5){
				btnSetting.setVisibility(View.GONE);
				btnMore.setVisibility(View.VISIBLE);
			}else{
				btnSetting.setVisibility(View.VISIBLE);
				btnMore.setVisibility(View.GONE);
			}
		}
		layoutList=(RelativeLayout)findViewById(R.id.layoutList);
		layoutList.setVisibility(View.GONE);
		headEdit.setOnClickListener(click);
		btnChat.setOnClickListener(click);
		btnFollow.setOnClickListener(click);
	}

	/**
	 * Fills the header from `entity` and then starts a fresh image load with `getEntities(0)`; it
	 * returns early, loading nothing, when there is no entity.
	 */
	private void initData() {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHead,
				R.drawable.default_head, R.drawable.default_head);
		if (entity == null) {
			return;
		}
		// The avatar URL gets a size suffix built from 91dp converted to pixels for this screen.
		imageLoader.get(entity.getAvatar() + Tools.get7NImageSuffix(Tools.dip2px(this, 91)), listener);
		// Gender 1 and 2 map to strings; any other value leaves the text as it was.
		if (entity.getGender() == 1)
			tvGender.setText(getString(R.string.male));
		else if (entity.getGender() == 2) {
			tvGender.setText(getString(R.string.feale));
		}
		tvNick.setText(entity.getNick());
		tvBeRequestCount.setText(entity.getUncoverCount() + "");
		tvBeLikeCount.setText(entity.getLikeCount() + "");
		// Relation selects the follow button's look: 1, 2 and 6 get cancel-style backgrounds, and
		// 3 and 4 get the plain follow look; any other value leaves the button unchanged.
		if(entity.getRelation()==1){
			btnFollow.setBackgroundResource(R.drawable.btn_my_follow_cancel_selector);
			tvFollow.setText(R.string.btn_my_follow_each);
		}else if(entity.getRelation()==3||entity.getRelation()==4){
			btnFollow.setBackgroundResource(R.drawable.btn_my_follow_selector);
			tvFollow.setText(R.string.btn_my_follow);
		}else if(entity.getRelation()==2){
			btnFollow.setBackgroundResource(R.drawable.btn_my_follow_cancel_selector);
			tvFollow.setText(R.string.btn_my_follow_cancel);
		}else if(entity.getRelation()==6){
			btnFollow.setBackgroundResource(R.drawable.btn_my_black_cancel_selector);
			tvFollow.setText(R.string.btn_my_black_cancel);
		}
		tvDescription.setVisibility(View.VISIBLE);
		tvDescription.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClass(MySpaceActivity.this, EditUserDescriptionActivity.class));
			}
		});
		// The description opens the editor when tapped but is enabled only on the user's own page;
		// an empty description shows a prompt there and is hidden on other pages.
		if (!Tools.isNull(entity.getDescription())) {
			tvDescription.setText(entity.getDescription());
			if (fromMy)
				tvDescription.setEnabled(true);
			else
				tvDescription.setEnabled(false);
		} else {
			if (fromMy) {
				tvDescription.setText(R.string.introduce_yourself);
				tvDescription.setEnabled(true);
			}
			else {
				tvDescription.setVisibility(View.GONE);
				tvDescription.setEnabled(false);
			}
		}
		tvFansCount.setText(entity.getFansCount() + "");
		tvFollowCount.setText(entity.getFollowCount() + "");
		// User type 1 and 2 each show a badge; any other type hides it.
		if (entity.getUserType() == 1) {
			ivMark.setVisibility(View.VISIBLE);
			ivMark.setImageResource(R.drawable.space_mark_g);
		} else if (entity.getUserType() == 2) {
			ivMark.setVisibility(View.VISIBLE);
			ivMark.setImageResource(R.drawable.space_mark_hot);
		} else {
			ivMark.setVisibility(View.GONE);
		}
		String[] districtNames = ParseJson.getDistrictName(entity.getProvinceID(),
				entity.getCityID());
		// The location is shown only when the lookup returns at least two names (the province and
		// city).
		if(districtNames!=null&&districtNames.length>=2)
			tvLocation.setText(districtNames[0] + " " + districtNames[1]);

		getEntities(0);
	}

	/**
	 * Requests the page before `next` only when no other page request is pending, and closes the
	 * gate until the handler reopens it.
	 */
	private void getOld() {
		if (getOldFinish) {
			getOldFinish = false;
			getEntities(next);
		}
	}

	/**
	 * Chooses the query time: the current time for a first load or for `lastTime` 0, otherwise the
	 * given cursor; a first load also shows the spinner and hides the list.
	 */
	private void getEntities(final long lastTime) {
		if (firstTime) {
			progressBar.setVisibility(View.VISIBLE);
			layoutList.setVisibility(View.GONE);
			time = System.currentTimeMillis();
		} else if(lastTime==0){
			time = System.currentTimeMillis();
		}else{
			time=lastTime;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads `firstTime` once on the worker thread so that the UI step handles the same
				// case the query was made for.
				final boolean first = firstTime;
				final ArrayList<MySpaceImageEntity> images = ParseJson.getMySpaceImage( MySpaceActivity.this.entity.getId(),Tools.userEntity.getId(),(first ? System.currentTimeMillis() : time)+"",isEdit);
				// The list is the adapter's, so it changes on the main thread alone.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A first load replaces the list, even with nothing; a later empty page
						// instead marks the end and returns before sending message 0 or 1.
						if (first) {
							mySpaceImageEntities.clear();
							if (images != null && images.size() > 0){
									mySpaceImageEntities.addAll(images);
						
							}
						} else {
							if (images != null && images.size() > 0){
									mySpaceImageEntities.addAll(images);
						
							}else {
								isEnd=true;
								handler.sendEmptyMessage(NO_UPDATE);
								return;
							}
						}
						// Message 1 when any images are held, otherwise 0, so the handler knows
						// whether to build the adapter.
						if (mySpaceImageEntities != null
								&& mySpaceImageEntities.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends a follow request for the shown user with the signed-in user's id and token.
	 */
	private void followOther() {
		CustomApplication app = (CustomApplication) getApplication();
		ParseJson.addAttention(app.getmQueue(),Tools.getUserID(),
				 entity.getId(),Tools.userEntity.getToken());
	}
	/**
	 * Sends a request that cancels following the shown user.
	 */
	private void deleteFollow(){
		CustomApplication app = (CustomApplication) getApplication();
		ParseJson.cancelAttention(app.getmQueue(),Tools.getUserID(),
				entity.getId(),Tools.userEntity.getToken());
	}

	/**
	 * One listener for the page's buttons, chosen by view id.
	 */
	class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCamera:
				startActivity(new Intent().setClass(MySpaceActivity.this,
						CameraActivity.class));
				break;
			case R.id.btnSetting:
				startActivity(new Intent().setClass(MySpaceActivity.this,
						SettingActivity.class));
				break;
			case R.id.headEdit:
				// On the user's own page the header opens the avatar editor; on another user's
				// page it shows that user's avatar enlarged in a popup.
				if (fromMy) {
					MobclickAgent.onEvent(MySpaceActivity.this, "head");
					startActivity(new Intent().setClass(MySpaceActivity.this,
							HeadEditCameraActivity.class));
				} else {
					View popupView = getLayoutInflater().inflate(
							R.layout.activity_larger_head, null);
					ImageView iv = (ImageView) popupView.findViewById(R.id.ivLargerHead);
					final ProgressBar progressBar=(ProgressBar)popupView.findViewById(R.id.progressBar);
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,new ImageLoader.GetImageNullListener() {
		                @Override
		                public void handle(boolean imageIsNull)
		                {
		                		// Hides the spinner only once a real image has arrived, so the
		                		// spinner stays while the loading drawable is shown.
		                		if (!imageIsNull)
		                		{
		                			progressBar.setVisibility(View.GONE);
		                		}
		                }
		            }, R.drawable.loading);
		
					imageLoader.get(Tools.otherEntity.getAvatar()+Tools.get7NImageSuffix(MySpaceActivity.this), listener);
					// Both sizes are MATCH_PARENT, so the enlarged avatar covers the screen.
					// Focusable true lets the content view receive the back key handled below.
					mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

					mPopupWindow.setTouchable(true);
					mPopupWindow.setOutsideTouchable(true);
					// Shown at the top of the screen, anchored to the `textView1` view in the
					// activity layout.
					mPopupWindow.showAtLocation((View) MySpaceActivity.this.findViewById(R.id.textView1),Gravity.TOP,0,0);

					mPopupWindow.getContentView().setFocusableInTouchMode(true);
					mPopupWindow.getContentView().setFocusable(true);
					// A tap anywhere on the enlarged avatar closes the popup.
					mPopupWindow.getContentView().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mPopupWindow.dismiss();
								}
							});
					
					mPopupWindow.getContentView().setOnKeyListener(
							new View.OnKeyListener() {
								@Override
								public boolean onKey(View view, int keyCode,
										KeyEvent event) {
									// Keys other than back, or back with no popup showing, return
									// false so that normal handling goes on.
									boolean result = false;									
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										
										if (mPopupWindow != null
												&& mPopupWindow.isShowing()) {
											mPopupWindow.dismiss();
											result = true;
										}
									}
									
									return result;
								}
							});
				}
				break;
			case R.id.btnChat:
				Intent intent = new Intent(MySpaceActivity.this,
						ChatActivity.class);
				intent.putExtra("userId", Tools.otherEntity.getId());
				intent.putExtra("chatName", Tools.otherEntity.getNick());
				intent.putExtra("headOtherUrl", Tools.otherEntity.getAvatar());
				startActivity(intent);
				break;
			case R.id.btnFollow:
				// Updates the relation and the button at once, then sends the request: 1 or 2 go
				// to 4 with an unfollow, 3 goes to 1 and 4 goes to 2 with a follow, and 6 goes to
				// 4 with a blacklist removal.
				if(entity.getRelation()==1||entity.getRelation()==2){
					entity.setRelation(4);
					btnFollow.setBackgroundResource(R.drawable.btn_my_follow_selector);
					tvFollow.setText(R.string.btn_my_follow);
					deleteFollow();
				}else if(entity.getRelation()==3){
					entity.setRelation(1);
					btnFollow.setBackgroundResource(R.drawable.btn_my_follow_cancel_selector);
					tvFollow.setText(R.string.btn_my_follow_each);
					followOther();
				}else if(entity.getRelation()==4){
					entity.setRelation(2);
					btnFollow.setBackgroundResource(R.drawable.btn_my_follow_cancel_selector);
					tvFollow.setText(R.string.btn_my_follow_cancel);
					followOther();
				}else if(entity.getRelation()==6){
					entity.setRelation(4);
					btnFollow.setBackgroundResource(R.drawable.btn_my_follow_selector);
					tvFollow.setText(R.string.btn_my_follow);
					ParseJson.deleteBlackList(MySpaceActivity.this,app.getmQueue(), Tools.otherEntity.getId());
				}
				break;
			case R.id.btnMore:
				System.out.println("click btnMore");
				final CustomDialog dialog=new CustomDialog(MySpaceActivity.this, R.style.Theme_dialog);
				dialog.setNegativeOnClickListener(null);
				// The dialog offers blacklisting when relation is not 6 and removal when it is 6;
				// only the positive button changes relation (to 6 or 4) and sends the request.
				if(entity.getRelation()!=6){
					
					dialog.setMessage(R.string.blacklist_in);
					dialog.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							entity.setRelation(6);
							btnFollow.setBackgroundResource(R.drawable.btn_my_black_cancel_selector);
							tvFollow.setText(R.string.btn_my_black_cancel);
							ParseJson.addBlackList(MySpaceActivity.this,app.getmQueue(), Tools.otherEntity.getId());
						}
					});
					
				}else{
					dialog.setMessage(R.string.blacklist_out);
					dialog.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							entity.setRelation(4);
							btnFollow.setBackgroundResource(R.drawable.btn_my_follow_selector);
							tvFollow.setText(R.string.btn_my_follow);
							ParseJson.deleteBlackList(MySpaceActivity.this,app.getmQueue(), Tools.otherEntity.getId());
						}
					});
				}
				dialog.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-reads the entity on each resume so that changes made in other screens appear, and
		// resets `firstTime` so that the image list reloads from the newest entry.
		if (fromMy) {
			entity = Tools.userEntity;
		} else {
			entity = Tools.otherEntity;
		}
		firstTime = true;
		initData();
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHead,R.drawable.default_head, R.drawable.default_head);
	
		// Requests the header avatar at the 91dp size once more after `initData`.
		imageLoader.get(entity.getAvatar()+Tools.get7NImageSuffix(Tools.dip2px(this, 91)), listener);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with `type` 1 and a valid `position` removes that image from the list and
		// refreshes the adapter.
		if(data!=null){
			if(data.getIntExtra("type", -1)==1){
				if(data.getIntExtra("position", -1)>=0){
					mySpaceImageEntities.remove(data.getIntExtra("position", -1));
					adapter.notifyDataSetChanged();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the entity and the original `position` extra, using the `request_code`
		// extra (default -1) as the result code, and then finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(getIntent().getIntExtra("request_code", -1), new Intent().putExtra("entity", entity).putExtra("position", getIntent().getIntExtra("position", -1)));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
