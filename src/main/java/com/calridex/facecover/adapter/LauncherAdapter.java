/*
 * Binds a list of photo entries to feed rows, and wires each row's buttons to likes, comments,
 * sharing, uncover requests, delete and report actions. getView fills a recycled row from
 * data[position] and stores position in each clickable view's tag, so every handler reads its
 * entry from the tag rather than from the closure. Handlers change the shared entity list in
 * place, call ParseJson for the network side, and some repaint the visible row directly through lv
 * instead of a full rebind. A delete goes out through ParseJson with the adapter's handler, and
 * the entry leaves the list only when that handler gets COMPLETE. lv must be the list this adapter
 * fills, because share and uncover find rows by getChildAt.
 */
package com.calridex.facecover.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageLoader.ImageNullListener;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.ListByTagActivity;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.activity.UncoverRequestActivity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.MyHandler;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomDialog;
import com.calridex.facecover.view.HorizontalListView;
import com.calridex.facecover.view.UMShareView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;

public class LauncherAdapter extends BaseAdapter {

	/**
	 * Shared scratch holder, reassigned on every getView call; handlers never read it, only the
	 * tags set on their own views.
	 */
	private com.calridex.facecover.adapter.LauncherAdapter.ViewHolder viewHolder = null;
	/**
	 * Holder wrapper set as the row's view tag; its position is written only when the row is
	 * inflated and is not updated when the row is reused.
	 */
	private com.calridex.facecover.adapter.LauncherAdapter.TAG tag;
	private ArrayList<LauncherEntity> data;
	private Activity activity;
	private CustomApplication app;
	/**
	 * Passed to startActivityForResult by the image and comment handlers, so the host activity
	 * receives their results under this code.
	 */
	private int requestCode;
	/**
	 * Index of the entry whose delete was last confirmed; the handler removes this index when a
	 * COMPLETE message arrives, so a later confirm overwrites it.
	 */
	private int deletePosition;
	/**
	 * When equal to "selection", rows show the user's location instead of the elapsed time.
	 */
	private String type;
	/**
	 * List whose visible children are looked up by adapter position in getWallPapper and the
	 * uncover handler.
	 */
	private ListView lv;
	/**
	 * One loader for every row, backed by the application's request queue and a BitmapCache.
	 */
	private ImageLoader imageLoader;

	/**
	 * LauncherAdapter Construction
	 * 
	 */
	public LauncherAdapter(Activity activity, int requestCode,
			ArrayList<LauncherEntity> data, CustomApplication app,
			ListView lv, String type) {
		this.activity = activity;
		this.data = data;
		this.app = app;
		this.lv = lv;
		this.requestCode = requestCode;
		this.type = type;
		imageLoader = new ImageLoader(app.getmQueue(),new BitmapCache());;
	}

	/**
	 * Replaces the list used for child lookups; call it when the adapter is attached to a
	 * different ListView.
	 */
	public void setListView(ListView lv) {
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a delete removes an earlier entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row resolves every child view once and keeps the holder in the TAG tag; a reused
		// row takes the holder back from its tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_launcher, null);
			viewHolder = new com.calridex.facecover.adapter.LauncherAdapter.ViewHolder();
			viewHolder.ivLauncher = (ImageView) convertView
					.findViewById(R.id.ivLauncher);
			viewHolder.ivMark = (ImageView) convertView
					.findViewById(R.id.ivMark);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.ivHead);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.ivAgree = (ImageView) convertView
					.findViewById(R.id.ivAgree);
			viewHolder.btnUncover = (LinearLayout) convertView
					.findViewById(R.id.btnUncover);
			viewHolder.viewUncoverRequest = (View) convertView
					.findViewById(R.id.people_uncover_request);
			viewHolder.scrollViewRequest = (HorizontalListView) convertView
					.findViewById(R.id.scrollViewRequest);
			viewHolder.btnUncoverText = (TextView) convertView
					.findViewById(R.id.btnUncoverText);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			viewHolder.btnUncoverIcon = (ImageView) convertView
					.findViewById(R.id.btnUncoverImage);
			viewHolder.btnLike = (LinearLayout) convertView
					.findViewById(R.id.btnLike);
			viewHolder.btnComment = (LinearLayout) convertView
					.findViewById(R.id.btnComment);
			viewHolder.btnShare = (LinearLayout) convertView
					.findViewById(R.id.btnShare);
			viewHolder.btnMore = (LinearLayout) convertView
					.findViewById(R.id.btnMore);
			viewHolder.tvCommentCount = (TextView) convertView
					.findViewById(R.id.tvCommentCount);
			viewHolder.tvLikeCount = (TextView) convertView
					.findViewById(R.id.tvLikeCount);
			viewHolder.tvUncoverCount = (TextView) convertView
					.findViewById(R.id.tvUncoverCount);
			viewHolder.ivLike = (ImageView) convertView
					.findViewById(R.id.ivLike);
			viewHolder.layoutUncoverRequest = convertView.findViewById(R.id.people_uncover_request);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			tag = new TAG();
			tag.viewHolder = viewHolder;
			tag.position = position;
			convertView.setTag(tag);
		} else {
			// Reused rows keep every listener and visibility from their last bind, so each branch
			// below must set each state it depends on.
			viewHolder = ((TAG) convertView.getTag()).viewHolder;
		}
		
		// Listeners read the position from the view tag, which is reset on every bind, so a
		// recycled row always acts on the entry it now shows.
		viewHolder.layoutUncoverRequest.setTag(position);
		viewHolder.layoutUncoverRequest.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "morepeople");
				int position = (Integer)v.getTag();
				boolean isAuthor;
				// With no logged-in user, isAuthor is sent as false whatever the entry says.
				if(Tools.userEntity==null||Tools.userEntity.getId()==null){
					isAuthor = false;
				}else{
					isAuthor = data.get(position).isAuthor();
				}
				activity.startActivity(new Intent().setClass(activity, UncoverRequestActivity.class).putExtra("isAuthor", isAuthor).putExtra("statusID", data.get(position).getID()));
			}
		});
		// The whole bind is skipped for a null entry, leaving the recycled row's old content in
		// place.
		if (data != null && data.get(position) != null) {
			// A zero or negative count shows the tab label instead of a number; for example 0
			// comments shows the tab_comment string, and 12 shows the value
			// Tools.getStringFromCount gives for 12.
			if (data.get(position).getCommentCount() <= 0) {
				viewHolder.tvCommentCount.setText(activity
						.getString(R.string.tab_comment));
			} else {
				viewHolder.tvCommentCount.setText(Tools
						.getStringFromCount(data.get(position)
								.getCommentCount()));
			}
			if (data.get(position).getLikeCount() <= 0) {
				viewHolder.tvLikeCount.setText(activity
						.getString(R.string.tab_like));
			} else {
				viewHolder.tvLikeCount.setText(Tools.getStringFromCount(data
						.get(position).getLikeCount()));
			}
			viewHolder.tvUncoverCount.setText(Tools
					.getStringFromCount(data.get(position).getRequestCount()));
			// userType 1 shows mark_g, 2 shows mark_hot, and any other value hides the mark.
			if (data.get(position).getUserType() == 1) {
				viewHolder.ivMark.setVisibility(View.VISIBLE);
				viewHolder.ivMark.setImageResource(R.drawable.mark_g);
			} else if (data.get(position).getUserType() == 2) {
				viewHolder.ivMark.setVisibility(View.VISIBLE);
				viewHolder.ivMark.setImageResource(R.drawable.mark_hot);
			} else {
				viewHolder.ivMark.setVisibility(View.GONE);
			}
			viewHolder.iv_head.setTag(position);
			viewHolder.iv_head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int position = (Integer)v.getTag();
					// The user lookup runs on a new thread; on success the MySpaceActivity start
					// is made from that thread, and on failure the toast goes through MyHandler.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// fromMy follows the entry's author flag, so opening one's own entry
							// sets the extra to true.
							boolean fromMy = false;
							if(data.get(position).isAuthor()){
								fromMy = true;
							}
							boolean getUserOK = ParseJson.getUserByID(data.get(position).getUserID(),Tools.getUserID());
							if(getUserOK){
								activity.startActivity(new Intent().setClass(activity, MySpaceActivity.class).putExtra("fromMy", fromMy));
							}else{
								MyHandler
								.getInstance()
								.handleToastMessage(
										activity,
										activity.getString(R.string.get_user_info_faile));
							}
						}
					}).start();
					
				}
			});
			// The avatar request asks for a size given by 91 dip converted to pixels for this
			// device, appended to the avatar URL.
			ImageListener imageListenerHead = ImageLoader.getImageListener(  
					viewHolder.iv_head, R.drawable.default_head, R.drawable.default_head,position);
			imageLoader.get(data.get(position).getAvatar() + Tools.get7NImageSuffix(Tools.dip2px(activity, 91)), imageListenerHead);
			viewHolder.ivLauncher.setTag(position);
			// The null listener gets the holder as its tag and shows the progress bar while the
			// bitmap is null, hiding it once a bitmap arrives.
			ImageListener imageListenerImg = ImageLoader.getImageListener(viewHolder.ivLauncher,  
					new ImageNullListener() {
						@Override
						public void handle(boolean bitmapIsNull,
								Object tag) {
							if(!bitmapIsNull){
								((ViewHolder)tag).progressBar.setVisibility(View.GONE);
							}else{
								((ViewHolder)tag).progressBar.setVisibility(View.VISIBLE);
							}
						}
			}, R.drawable.loading,position,viewHolder);
			imageLoader.get(data.get(position).getImageCover() + Tools.get7NImageSuffix(activity), imageListenerImg);
			// Tapping the image needs no login, unlike comment, like, more and uncover.
			viewHolder.ivLauncher.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity, "picture");
					int position = (Integer)v.getTag();
					activity.startActivityForResult(
							new Intent(
									).setClass(
											activity, 
											PhotoDetailAndCommentActivity.class
											).putExtra("statusID",data.get(position).getID()
													).putExtra("position", position
															).putExtra("photoID", data.get(position).getID()),requestCode);
				}
			});
			
			viewHolder.tv_name.setText(data.get(position).getNick());
			// A null or empty description is cleared as well as hidden, so a reused row shows no
			// stale text.
			if (data.get(position).getDescription() != null && !data.get(position).getDescription().equals("")) {
				viewHolder.tvDescription.setVisibility(View.VISIBLE);
				if(data.get(position).getTagList() != null&&data.get(position).getTagList().size() > 0){
					viewHolder.tvDescription.setText(
							getClickableSpan(data.get(position).getDescription(),data.get(position).getTagList()));
					// LinkMovementMethod is what lets the ClickableSpan tags in the text receive
					// taps.
					viewHolder.tvDescription
							.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					viewHolder.tvDescription.setText(data.get(position).getDescription());
				}
			}else{
				viewHolder.tvDescription.setText("");
				viewHolder.tvDescription.setVisibility(View.GONE);
			}
			// Tools.isNull guards type before the equals call.
			if(!Tools.isNull(type)&&type.equals("selection")){
				viewHolder.tv_time.setText(data.get(position).getUserLocation());
				viewHolder.ivIcon.setImageResource(R.drawable.icon_location);
			}else{
				viewHolder.tv_time.setText(Tools.getTimeInterval(
						data.get(position).getCreatAt(), activity));
				viewHolder.ivIcon.setImageResource(R.drawable.icon_time);
			}
			
			// Liked entries use the zan_off icon with the 0xFFF4664B text color; others use the
			// zan icon with 0xFF999999.
			if (data.get(position).isLike()) {
				viewHolder.ivLike
						.setImageResource(R.drawable.icon_launcher_tab_zan_off);
				viewHolder.tvLikeCount.setTextColor(0xFFF4664B);
			} else {
				viewHolder.ivLike
						.setImageResource(R.drawable.icon_launcher_tab_zan);
				viewHolder.tvLikeCount.setTextColor(0xFF999999);
			}
			
			viewHolder.btnLike.setTag(position);
			viewHolder.btnLike.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity, "zan");
					// The handler changes the entity and the views first, then posts; the server
					// reply is not waited for before the row changes.
					final int position = (Integer)v.getTag();
					if (Tools
							.checkShowLoginDialog(
									activity,
									R.string.operation_failure,
									R.string.like_by_login)) {
						// ivLike and tvLikeCount are found inside v, the like button, so the views
						// change without a rebind.
						if (data.get(position).isLike()) {
							((ImageView)v.findViewById(R.id.ivLike)).setImageResource(R.drawable.icon_launcher_tab_zan);
							((TextView)v.findViewById(R.id.tvLikeCount)).setTextColor(0xFF999999);
							data.get(position).setLikeCount(
									data.get(position).getLikeCount() - 1);
							data.get(position).setLike(false);
							// The "/delete" suffix sends an unlike; the empty suffix in the other
							// branch sends a like.
							ParseJson.postLike(activity, app.getmQueue(),
									data.get(position).getID(),
									Tools.userEntity.getId(),
									Tools.userEntity.getToken(), null,
									"/delete");
						} else {
							((ImageView)v.findViewById(R.id.ivLike)).setImageResource(R.drawable.icon_launcher_tab_zan_off);
							((TextView)v.findViewById(R.id.tvLikeCount)).setTextColor(0xFFF4664B);
							data.get(position).setLikeCount(
									data.get(position).getLikeCount() + 1);
							data.get(position).setLike(true);
							ParseJson.postLike(activity, app.getmQueue(),
									data.get(position).getID(),
									Tools.userEntity.getId(),
									Tools.userEntity.getToken(), null, "");
						}
						// After the toggle, a count that drops to 0 shows the tab_like label
						// again; for example unliking at 1 gives 0 and the label.
						if (data.get(position).getLikeCount() <= 0) {
							((TextView)v.findViewById(R.id.tvLikeCount))
									.setText(activity
											.getString(R.string.tab_like));
						} else {
							((TextView)v.findViewById(R.id.tvLikeCount)).setText(Tools
									.getStringFromCount(data.get(position)
											.getLikeCount()));
						}
					}
				}
			});

			viewHolder.btnShare.setTag(position);
			viewHolder.btnShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity, "share");
	                int position = (Integer)v.getTag();
					// The bitmap comes from the row's image view on screen, not from the network.
					Bitmap bitmap = getWallPapper(position);
					UMShareView um = UMShareView.getInstance();
					um.initConfig(activity, bitmap, data.get(position).getID());
					um.openShareBoard();
					// A static flag on LauncherActivity records that the share board is open.
					LauncherActivity.isSharedBoardOpen = true;
				}
			});

			viewHolder.btnMore.setTag(position);
			viewHolder.btnMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Tools
							.checkShowLoginDialog(
									activity,
									R.string.operation_failure,
									R.string.more_by_login)) {
						MobclickAgent.onEvent(activity, "report");
						// Only checked after login, so a logged-out tap shows the login dialog and
						// opens no menu.
						final int position = (Integer)v.getTag();
						CustomDialog dialog = new CustomDialog(activity, R.style.Theme_dialog);
						// Authors get a delete confirmation; anyone else gets a report
						// confirmation for the same entry.
						if (data.get(position).isAuthor()) {
							dialog.setMessage(activity.getString(R.string.confirm_delete))
							.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// The position is stored before the request so the handler
									// knows which entry to remove on COMPLETE.
									deletePosition = position;
									JSONArray deleteArray = new JSONArray();
									deleteArray.put(data.get(position).getID());
									// The ids are sent as a JSON array text holding one id.
									ParseJson.deleteMySpaceImages(activity, app.getmQueue(), deleteArray.toString(), handler);
								}
							}).show();;
						} else {
							dialog.setMessage(activity.getString(R.string.confirm_inform))
							.setPositiveOnClickListener(new CustomDialog.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									ParseJson.postReport(activity,app.getmQueue(), data.get(position).getID(),Tools.userEntity.getId(), Tools.userEntity.getToken(),null);										
								}
							}).show();;
						}
					};
				}
			});

			// The comment button is shown on every bind.
			viewHolder.btnComment.setVisibility(View.VISIBLE);
			viewHolder.btnComment.setTag(position);
			viewHolder.btnComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Tools
							.checkShowLoginDialog(
									activity,
									R.string.operation_failure,
									R.string.comment_by_login)) {
						int position = (Integer)v.getTag();
						// Same target as the image tap, with fromComment set to true.
						activity.startActivityForResult(
								new Intent(
										).setClass(
												activity,
												PhotoDetailAndCommentActivity.class
												).putExtra("statusID", data.get(position).getID()
														).putExtra("position", position
																).putExtra("photoID", data.get(position).getID()
																		).putExtra("fromComment", true),requestCode);
					}
				}
			});
			
			// Statuses 0, 1 and 4 show the uncover button, 2 shows it in its requesting look, and
			// 3 hides it and shows ivAgree; any other value leaves the recycled row's state.
			if (data.get(position).getCoverStatus() == 1
					|| data.get(position).getCoverStatus() == 0
					|| data.get(position).getCoverStatus() == 4) {
				viewHolder.btnUncover.setBackgroundResource(R.drawable.lookbgd);
				viewHolder.btnUncoverIcon.setImageResource(R.drawable.look);
				viewHolder.btnUncoverText.setText(R.string.uncover);
				viewHolder.btnUncover.setVisibility(View.VISIBLE);
				viewHolder.ivAgree.setVisibility(View.GONE);
			} else if (data.get(position).getCoverStatus() == 2) {
				viewHolder.btnUncover.setBackgroundResource(R.drawable.send);
				viewHolder.btnUncoverIcon.setImageResource(R.drawable.sendbgd);
				viewHolder.btnUncover.setVisibility(View.VISIBLE);
				viewHolder.btnUncoverText.setText(R.string.requesting);
				viewHolder.ivAgree.setVisibility(View.GONE);
			} else if (data.get(position).getCoverStatus() == 3) {
				viewHolder.btnUncover.setVisibility(View.GONE);
				viewHolder.ivAgree.setVisibility(View.VISIBLE);
			}
			// Status 0 still shows the button; its tap only shows the be_shield toast.
			viewHolder.btnUncover.setTag(position);
			viewHolder.btnUncover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity, "look");
					final int position = (Integer)v.getTag();
					if (Tools
							.checkShowLoginDialog(
									activity,
									R.string.operation_failure,
									R.string.uncover_by_login)) {
						// Statuses 1 and 4 send a request; any other status sends nothing.
						if (data != null
								&& data.size() > 0
								&& data.get(position) != null
								&& data.get(position).getCoverStatus() == 1
								|| data.get(position).getCoverStatus() == 4) {
							// Status 2 is set at once, so the next bind draws the requesting look
							// and a second tap sends nothing.
							data.get(position).setCoverStatus(2);
							v.setBackgroundResource(R.drawable.send);
							TextView tv = (TextView) v
									.findViewById(R.id.btnUncoverText);
							tv.setText(R.string.requesting);
							ImageView iv = (ImageView) v
									.findViewById(R.id.btnUncoverImage);
							iv.setImageResource(R.drawable.sendbgd);

							// The ivFlyBear view is looked up in the activity's layout, not in the
							// row, so the host activity must contain it.
							final AnimatorSet animatorSet = new AnimatorSet();
							
							activity.findViewById(R.id.ivFlyBear).setVisibility(View.VISIBLE);
							
							// Offsets scale a 960-pixel design height to the screen with integer
							// math; for a 1920-pixel height, -250 gives 1920*-250/960*3/2 = -750,
							// -150 gives -450 and -1200 gives -3600, so the view rises to -750 in
							// 300 ms, settles back to -450 in 600 ms, then leaves upward to -3600
							// in 300 ms.
							Animator anim1 = ObjectAnimator
									.ofFloat(
											activity.findViewById(R.id.ivFlyBear), "translationY", 0,Tools.getScreenMetrics(activity).y * -250 / 960 * 3/2)
									.setDuration(300);
							Animator anim2 = ObjectAnimator
									.ofFloat(
											activity.findViewById(R.id.ivFlyBear), "translationY", 
											Tools.getScreenMetrics(activity).y * -250 / 960 * 3/2,
											Tools.getScreenMetrics(activity).y * -150 / 960 * 3/2)
									.setDuration(600);
							Animator anim3 = ObjectAnimator
									.ofFloat(
											activity.findViewById(R.id.ivFlyBear), "translationY", 
											Tools.getScreenMetrics(activity).y * -150 / 960 * 3/2,
											Tools.getScreenMetrics(activity).y * -1200 / 960 * 3/2)
									.setDuration(300);
							
							animatorSet.playSequentially(anim1,anim2,anim3);
							animatorSet.start();
							Message msg = new Message();
							msg.obj = v;
							// The request is posted with the logged-in user's id and token.
							ParseJson.postUncover(activity, app.getmQueue(),
									data.get(position).getID(),
									Tools.userEntity.getId(),
									Tools.userEntity.getToken(), null);
							// The count and the heads are updated locally at once, before any
							// reply; the heads are the existing requesters' URLs followed by the
							// current user's avatar.
							data.get(position).setRequestCount(data.get(position).getRequestCount() + 1);
							ArrayList<String> imageUrls = new ArrayList<String>();
							for(RequestEntity entitie:data.get(position).getRequestEntities()){
								imageUrls.add(entitie.getHeadUrl());
							}
							imageUrls.add(Tools.userEntity.getAvatar());
							// The row is found by its offset from the first visible position; if
							// that child is null or lacks a view, the NullPointerException is
							// caught and the next child is used instead.
							try{
								bindUncoverRow(lv.getChildAt(position-lv.getFirstVisiblePosition()), imageUrls, position);
							}catch(NullPointerException e){
								bindUncoverRow(lv.getChildAt(position-lv.getFirstVisiblePosition()+1), imageUrls, position);
							}
						}else{
							if(data.get(position).getCoverStatus()==0){
								Toast.makeText(activity, R.string.be_shield, Toast.LENGTH_SHORT).show();;
							}
						}
					}

				}
			});
			// An entry with no request entities hides the heads strip.
			if (data.get(position).getRequestEntities() != null
					&& data.get(position).getRequestEntities().size() != 0
					) {
				viewHolder.viewUncoverRequest.setVisibility(View.VISIBLE);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for(RequestEntity entitie:data.get(position).getRequestEntities()){
					imageUrls.add(entitie.getHeadUrl());
				}
				// An adapter is built anew on every bind, since the strip's URLs change with the
				// entry.
				if (imageUrls != null && imageUrls.size() > 0) {
					BaseHeadImageAdapter adapter = new BaseHeadImageAdapter(
							activity, imageUrls,app.getmQueue());
					viewHolder.scrollViewRequest.setAdapter(adapter);
				} else {
					viewHolder.viewUncoverRequest.setVisibility(View.GONE);
				}
			} else {
				viewHolder.viewUncoverRequest.setVisibility(View.GONE);
			}
			// Same target as the strip's container listener above.
			viewHolder.scrollViewRequest.setTag(position);
			viewHolder.scrollViewRequest.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity, "morepeople");
					int position = (Integer)v.getTag();
					boolean isAuthor;
					if(Tools.userEntity==null||Tools.userEntity.getId()==null){
						isAuthor = false;
					}else{
						isAuthor = data.get(position).isAuthor();
					}
					activity.startActivity(new Intent().setClass(activity, UncoverRequestActivity.class).putExtra("isAuthor", isAuthor).putExtra("statusID", data.get(position).getID()));
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Shows imageUrls as the request heads of row and the request count of data[position]; an
	 * empty list hides the heads row. A null row or a missing child view throws
	 * NullPointerException.
	 */
	private void bindUncoverRow(View row, ArrayList<String> imageUrls, int position) {
		if (imageUrls != null && imageUrls.size() > 0) {
			BaseHeadImageAdapter adapter = new BaseHeadImageAdapter(
					activity, imageUrls,app.getmQueue());
			// The strip and count are found in the given row, so this writes straight into the
			// visible view.
			HorizontalListView m_listview = (HorizontalListView) row.findViewById(R.id.scrollViewRequest);
			m_listview.setAdapter(adapter);
			row.findViewById(R.id.people_uncover_request).setVisibility(View.VISIBLE);
			((TextView)row.findViewById(R.id.tvUncoverCount)).setText(Tools
					.getStringFromCount(data.get(position).getRequestCount()));
		} else {
			row.findViewById(R.id.people_uncover_request)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取给定位置条目图片的 Bitmap
	 * 
	 * @param position
	 * @return
	 */
	public Bitmap getWallPapper(int position) {
    	// The row is found by offset from the first visible position; if that child is null, the
    	// NullPointerException is caught and the next child is tried.
    	View view = null;
    	try{
			view = lv.getChildAt(position-lv.getFirstVisiblePosition()).findViewById(R.id.ivLauncher);
    	}catch(NullPointerException e){
			view = lv.getChildAt(position-lv.getFirstVisiblePosition()+1).findViewById(R.id.ivLauncher);
    	}
    	
		if (view == null) {
			return null;
		}
		// Measuring with UNSPECIFIED specs lets the view size itself before its drawing cache is
		// built.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.buildDrawingCache();
		// The cache is copied to a mutable ARGB_4444 bitmap, so the copy remains once the cache is
		// destroyed below.
		Bitmap bitmap = view.getDrawingCache().copy(Config.ARGB_4444, true);
		;
		view.destroyDrawingCache();
		if (bitmap == null) {
			return null;
		}
		return bitmap;
	}

	/**
	 * Child views of one row, looked up once at inflation; layoutUncoverRequest and
	 * viewUncoverRequest are the same view, found by the same id.
	 */
	private class ViewHolder {
		public ImageView ivLauncher;
		public ImageView iv_head;
		public TextView tvDescription;
		public TextView tv_name;
		public TextView tv_time;
		public ImageView ivMark;
		public ImageView ivAgree;
		public LinearLayout btnUncover;
		public View viewUncoverRequest;
		public HorizontalListView scrollViewRequest;
		public TextView btnUncoverText;
		public ImageView btnUncoverIcon;
		public ProgressBar progressBar;
		public LinearLayout btnLike;
		public LinearLayout btnComment;
		public LinearLayout btnShare;
		public LinearLayout btnMore;
		public TextView tvCommentCount;
		public TextView tvLikeCount;
		public TextView tvUncoverCount;
		public ImageView ivLike;
		private View layoutUncoverRequest;
		private ImageView ivIcon;
	}

	/**
	 * Row tag holding the holder; its position field is set only when the row is created.
	 */
	private class TAG {
		public ViewHolder viewHolder;
		public int position;
	}

	/**
	 * A tag span that carries its tag text; all spans share one listener, and the text reaches it
	 * through the widget's view tag.
	 */
	class Clickable extends ClickableSpan implements
			android.view.View.OnClickListener {
		private final OnClickListener mListener;
		private String tag;

		public Clickable(OnClickListener l, String tag) {
			mListener = l;
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			// The tag is written onto the widget first, because the shared listener reads it from
			// widget.getTag().
			v.setTag(tag);
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {// 设置标签文字的绘制样式
			// Tags are drawn in red_tag without an underline; 0xFFFFFF as an ARGB int has a zero
			// alpha byte.
			ds.setColor(activity.getResources().getColor(
					R.color.red_tag));
			ds.bgColor = 0xFFFFFF;
			ds.setUnderlineText(false); // 去掉下画线
		}
	}

	/**
	 * 将描述中的标签设为可点击，点击后打开该标签的列表
	 * 
	 * @param desc
	 *            -- 描述内容
	 * @param tagList
	 *            -- 标签列表
	 */
	private SpannableString getClickableSpan(String desc, ArrayList<String> tagList) {
		// One listener serves every span; it opens ListByTagActivity with the tag that
		// Clickable.onClick put on the widget.
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View widget) {
				activity.startActivity(new Intent().setClass(activity, ListByTagActivity.class).putExtra("tag", (String) widget.getTag()));
			}
		};

		SpannableString spanableInfo = new SpannableString(desc);
		for (int i = 0; i < tagList.size(); i++) {
			int start = 0;
			// An empty tag is skipped, since indexOf would match it at every index.
			if (!tagList.get(i).equals("")) {
				while (start >= 0) {

					// Incrementing first makes each search begin one character past the last match
					// start, so the first search begins at index 1 and overlapping matches are
					// found.
					start++;
					start = desc.indexOf(tagList.get(i), start);
					if (start >= 0) {
						// When the widened range passes either end of desc, setSpan throws and
						// that match gets no span; for desc "ab" and tag "b", the match at 1 gives
						// the range 0 to 3, which exceeds the length of 2.
						try {
							// 范围向两侧各扩展一个字符
							spanableInfo.setSpan(new Clickable(l, tagList.get(i)), start-1,
								tagList.get(i).length() + start + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (IndexOutOfBoundsException e) {
						}
					}
				}
			}
		}
		return spanableInfo;
	}
	
	/**
	 * Runs on the thread that created the adapter; only COMPLETE removes the entry at
	 * deletePosition, and any other message changes nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ParseJson.COMPLETE) {
				// notifyDataSetChanged redraws every row, so later entries move up one position
				// and get their tags reset.
				data.remove(deletePosition);
				notifyDataSetChanged();
			}
		}
	};

}
