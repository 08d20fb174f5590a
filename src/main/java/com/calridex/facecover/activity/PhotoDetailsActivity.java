/*
 * Shows one photo post. On every resume it fetches the post on a worker thread while a progress
 * dialog is shown, and handler then has initData bind the text, counts, comments and buttons.
 * initData starts a second worker that caches the cover image, plus the uncovered image when the
 * viewer is the author or the post has cover status 3. handlerImage then shows the cover and lets
 * a press reveal the uncovered one. Like, uncover-request, delete and report actions update the
 * in-memory entity and post to the server through ParseJson. On back, a changed entity or a
 * deletion is returned to the caller along with the incoming position.
 */
package com.calridex.facecover.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.BaseHeadImageAdapter;
import com.calridex.facecover.adapter.CommentTextAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomDialog;
import com.calridex.facecover.view.CustomProgressDialog;
import com.calridex.facecover.view.HorizontalListView;
import com.calridex.facecover.view.UMShareView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 图片详情
 */
public class PhotoDetailsActivity extends Activity {
	
	/**
	 * Created lazily in onResume and set back to null by handler once dismissed, so each resume
	 * builds and shows a new dialog.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Post loaded by the onResume worker thread; null until the first load finishes and replaced
	 * on every resume. Listeners read this field at click time, so they always act on the latest
	 * copy.
	 */
	private LauncherEntity entity;
	private ImageView ivLauncher;
	private TextView btnUncoverText;
	private ImageView btnLike, btnShare, btnMore, ivHead, ivAgree, ivFlyBear;
	private ImageLoader imageLoader;
	private LinearLayout btnUncover;
	private TextView tvDescription, tvName, tvTime, tvLikeComment, tvUncovers;
	private ListView lvComment;
	private LinearLayout layoutListComment;
	private View viewUncoverRequest;
	private HorizontalListView scrollViewRequest;

	/**
	 * Set when the share board is opened, so the next back press closes the board instead of
	 * leaving the screen.
	 */
	private boolean isSharedBoardOpen = false;
	private ScrollView scrollView;
	private CustomApplication app;
	
	private ImageView imageNone;
	private FrameLayout layout;
	
	private RelativeLayout layoutTips;
	private ProgressBar progressBar;
	
	//请求码 
	public static final int REQUEST_CODE_TAB_SELECTION = 1;  
	public static final int REQUEST_CODE_TAB_NEW = 2;
	public static final int REQUEST_CODE_MYSPACE = 3;
	//返回码
	public static final int RESULT_CODE_DETAILS = 0;
	// type 
	public static final int TYPE_UPDATE_DATA = 0; // 更新数据
	public static final int TYPE_REMOVE_DATA = 1; // 删除数据
	
	/**
	 * List position the caller passed as the position extra, -1 if absent; it is sent back
	 * unchanged in both result intents.
	 */
	private int Position = -1;

	/**
	 * True while the tips overlay is visible; a tap on the overlay or the next back press hides
	 * it.
	 */
	private boolean isTipsShow = false;
	
	/**
	 * Set by a like tap or an uncover request; only then does back return the modified entity to
	 * the caller.
	 */
	private boolean hasUpdate = false;

	/**
	 * Builds the Volley image loader over the application's request queue and reads the position.
	 * Loading the post itself starts in onResume, which runs after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_photo_details);

		app = (CustomApplication) this.getApplication();
		imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
		
		Position = getIntent().getIntExtra("position", -1);
		
		initView();

	}
	
	/**
	 * Only looks up views and sets listeners that do not read the post when they are set up;
	 * everything that needs entity waits for initData.
	 */
	private void initView(){
		Tools.initTItle(PhotoDetailsActivity.this,  getString(R.string.photo_detail));
		
		imageNone = (ImageView) findViewById(R.id.imageNone);

		btnUncoverText = (TextView) findViewById(R.id.btnUncoverText);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollViewRequest = (HorizontalListView) findViewById(R.id.scrollViewRequest);

		tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		lvComment = (ListView) findViewById(R.id.lvComment);
		layoutListComment = (LinearLayout) findViewById(R.id.layoutListComment);
		tvLikeComment = (TextView) findViewById(R.id.tvLikeComment);
		tvUncovers = (TextView) findViewById(R.id.tvUncovers);

		btnLike = (ImageView) findViewById(R.id.btnLike);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnMore = (ImageView) findViewById(R.id.btnMore);

		ivHead = (ImageView) findViewById(R.id.iv_head);
		ivLauncher = (ImageView) findViewById(R.id.ivLauncher);

		btnUncover = (LinearLayout) findViewById(R.id.btnUncover);
		ivAgree = (ImageView) findViewById(R.id.ivAgree);

		viewUncoverRequest = findViewById(R.id.people_uncover_request);
		
		layout = (FrameLayout) findViewById(R.id.layout);
		
		layoutTips = (RelativeLayout) findViewById(R.id.layoutTips);
		layoutTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutTips.setVisibility(View.GONE);
				isTipsShow = false;
			}
		});
		
		ivFlyBear = (ImageView) findViewById(R.id.ivFlyBear);
		ivFlyBear.setY(Tools.getScreenMetrics(PhotoDetailsActivity.this).y + ivFlyBear.getHeight());
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		
		tvLikeComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login check runs first, so the comment count is not read when it fails; the
				// comment screen opens only when there is at least one comment.
				if (Tools.checkShowLoginDialog(PhotoDetailsActivity.this, R.string.operation_failure, R.string.like_by_login)
						&& entity.getCommentCount() > 0){
					startActivity(new Intent()
					.setClass(PhotoDetailsActivity.this, CommentActivity.class)
					.putExtra("statusID", entity.getID()));
				}
			}
		});
	}
	/**
	 * Called by handler on the main thread after each load that returns a post with a non-empty
	 * ID. It binds every post-dependent view, registers the listeners again, and then starts the
	 * image caching thread.
	 */
	private void initData(){
		
		// The tips overlay appears only when Tools.checkUpdate returns true and the post has cover
		// status 3; saveVersionCode is called only in that case.
		if(Tools.checkUpdate(PhotoDetailsActivity.this, false) && entity.getCoverStatus() == 3){
			layoutTips.setVisibility(View.VISIBLE);
			isTipsShow = true;
			Tools.saveVersionCode(PhotoDetailsActivity.this);
		}
		
		// 数据初始化
		if (entity.getDescription() != null && !entity.getDescription().equals("")) {
			tvDescription.setText(entity.getDescription());
			if(entity.getTagList() != null && entity.getTagList().size() > 0){
				tvDescription.setText(getClickableSpan(entity.getDescription(), entity.getTagList()));
				tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				tvDescription.setText(entity.getDescription());
			}
		}else{
			tvDescription.setText("");
			tvDescription.setVisibility(View.GONE);
		}
		tvName.setText(entity.getNick());
		tvTime.setText(Tools.getTimeInterval(entity.getCreatAt(), PhotoDetailsActivity.this));
		
		
		// 评论点赞
		if (entity.getLikeCount() <= 0 && entity.getCommentCount() <= 0) {
			tvLikeComment.setVisibility(View.GONE);
		} else {
			tvLikeComment.setVisibility(View.VISIBLE);
			if (entity.getLikeCount() <= 0) {
				tvLikeComment.setText(getString(R.string.comment_count).replace(
								"*",
								String.valueOf(entity.getCommentCount())));
			} else if (entity.getCommentCount() <= 0) {
				tvLikeComment.setText(getString(R.string.like).replace(
								"#",
								String.valueOf(entity.getLikeCount())));
			} else {
				tvLikeComment
						.setText(getString(R.string.like_and_comment).replace(
								"#",
								String.valueOf(entity.getLikeCount()))
								.replace(
										"*",
										String.valueOf(entity.getCommentCount())));
			}
		}
		// The request count is shown for every post, even when it is zero.
		tvUncovers.setText(getString(R.string.count_request).replace(
				"#",
				String.valueOf(entity.getRequestCount())));

		// 评论列表
		if (entity.getCommentsEntities() != null
				&& entity.getCommentsEntities().size() > 0) {
			
			if(entity.getCommentCount() > 1){//多余一条评论显示高度60dp
				LayoutParams layoutParams = lvComment.getLayoutParams();
				layoutParams.height = DisplayUtil.dip2px(PhotoDetailsActivity.this, 60);
			}else{
				LayoutParams layoutParams = lvComment.getLayoutParams();
				layoutParams.height = LayoutParams.WRAP_CONTENT;
			}
			
			CommentTextAdapter commentTextAdapter = new CommentTextAdapter(
					PhotoDetailsActivity.this, entity.getCommentsEntities());
			lvComment.setAdapter(commentTextAdapter);

			lvComment.setVisibility(View.VISIBLE);
		}else{
			lvComment.setVisibility(View.GONE);
		}

		// 点赞
		btnLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Set before the login check, so even a tap that only brings up the login prompt
				// makes back return the entity.
				hasUpdate = true;
				
				MobclickAgent.onEvent(PhotoDetailsActivity.this, "zan");
				if (Tools.checkShowLoginDialog(
						PhotoDetailsActivity.this,
						R.string.operation_failure,
						R.string.like_by_login)) {

					// The count and the like flag change locally first, then the request is
					// posted. The unlike branch passes /delete as the last argument and the like
					// branch passes an empty string. The label below is redrawn from the local
					// count, not from a server reply.
					if (entity.isLike()) {
						entity.setLikeCount(entity.getLikeCount() - 1);
						entity.setLike(false);
						
						ParseJson.postLike(PhotoDetailsActivity.this, app.getmQueue(), entity.getID(),
								Tools.userEntity.getId(),Tools.userEntity.getToken(), null , "/delete");

					} else {
						
						entity.setLikeCount(entity.getLikeCount() + 1);
						entity.setLike(true);
						
						ParseJson.postLike(PhotoDetailsActivity.this, app.getmQueue(), entity.getID(), 
								Tools.userEntity.getId(), Tools.userEntity.getToken(), null, "");
					}

					// Same three-template label logic as in initData, run again with the updated
					// like count.
					if (entity.getLikeCount() <= 0
							&& entity.getCommentCount() <= 0) {
						tvLikeComment.setVisibility(View.GONE);
					} else {
						tvLikeComment.setVisibility(View.VISIBLE);
						if (entity.getLikeCount() <= 0) {
							tvLikeComment.setText(getString(
											R.string.comment_count).replace(
											"*",
											String.valueOf(entity.getCommentCount())));
						} else if (entity.getCommentCount() <= 0) {
							tvLikeComment.setText(getString(R.string.like)
									.replace(
											"#",
											String.valueOf(entity.getLikeCount())));
						} else {
							tvLikeComment
									.setText(getString(
											R.string.like_and_comment)
											.replace(
													"#",
													String.valueOf(entity.getLikeCount()))
											.replace(
													"*",
													String.valueOf(entity.getCommentCount())));
						}
					}
				}
			}
		});

		// 分享
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(PhotoDetailsActivity.this, "share");
				
				// Snapshot of whatever ivLauncher is drawing at the moment of the tap, taken by
				// getWallPapper.
				Bitmap bitmap = getWallPapper();
				UMShareView um = UMShareView.getInstance();
				um.initConfig(PhotoDetailsActivity.this, bitmap, entity.getID());
				um.openShareBoard();
				isSharedBoardOpen = true;
			}
		});

		// 举报 / 删除
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Tools.checkShowLoginDialog(
						PhotoDetailsActivity.this,
						R.string.operation_failure,
						R.string.shared_by_login)) {
					
					MobclickAgent.onEvent(PhotoDetailsActivity.this, "report");
					
					CustomDialog dialog = new CustomDialog(
							PhotoDetailsActivity.this, R.style.Theme_dialog);
					// Authors get a delete confirmation; everyone else gets a report confirmation.
					if (entity.isAuthor()) {
						dialog.setMessage(getString(R.string.confirm_delete))
								.setPositiveOnClickListener(
										new CustomDialog.OnClickListener() {

											@Override
											public void onClick(View startView) {
												// Deletion takes a JSON array of IDs, which here
												// holds only this post's ID.
												JSONArray deleteArray = new JSONArray();
												deleteArray.put(entity.getID());
												ParseJson.deleteMySpaceImages(PhotoDetailsActivity.this,
														app.getmQueue(), deleteArray.toString(), handler);
												
												// The result is set and the activity finishes right
												// after the request is queued, without waiting for
												// the reply; the caller receives TYPE_REMOVE_DATA
												// together with the position.
												setResult(RESULT_CODE_DETAILS,
														new Intent().putExtra("type", TYPE_REMOVE_DATA)
														.putExtra("position", Position));
												
												finish();
											}
										}).show();
					} else {
						dialog.setMessage(getString(R.string.confirm_inform))
								.setPositiveOnClickListener(
										new CustomDialog.OnClickListener() {

											@Override
											public void onClick(View startView) {
												ParseJson.postReport(PhotoDetailsActivity.this, 
														app.getmQueue(), entity.getID(),
														Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
											}

										}).show();
					}

				}
			}
		});
		
		// Cover status drives the button. Statuses 0, 1 and 4 show the uncover button, 2 shows it
		// in its requesting look, and 3 hides it and shows ivAgree. Any other value leaves these
		// views as the layout set them.
		if (entity.getCoverStatus() == 1 || 
					entity.getCoverStatus() == 0 ||
					entity.getCoverStatus() == 4) {
			
			btnUncover.setBackgroundResource(R.drawable.lookbgd);
			btnUncoverText.setText(R.string.uncover);
			btnUncover.setVisibility(View.VISIBLE);
			ivAgree.setVisibility(View.GONE);
			
		} else if (entity.getCoverStatus() == 2) {
			
			btnUncover.setBackgroundResource(R.drawable.send);
			btnUncover.setVisibility(View.VISIBLE);
			btnUncoverText.setText(R.string.requesting);
			ivAgree.setVisibility(View.GONE);
			
		} else if (entity.getCoverStatus() == 3) {
			
			btnUncover.setVisibility(View.GONE);
			ivAgree.setVisibility(View.VISIBLE);
			
		} 

		// 申请解盖
		btnUncover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				MobclickAgent.onEvent(PhotoDetailsActivity.this, "look");
				if (Tools.checkShowLoginDialog(
						PhotoDetailsActivity.this,
						R.string.operation_failure,
						R.string.uncover_by_login)) {
					// Only statuses 1 and 4 send a request. Status 0 gets the toast below, and
					// status 2, already requesting, does nothing.
					if (entity.getCoverStatus() == 1 || 
							entity.getCoverStatus() == 4) {
						
						hasUpdate = true;
						
						// The status moves to 2 at once, so a second tap before any reply takes no
						// action.
						entity.setCoverStatus(2);
						
						// 申请状态
						v.setBackgroundResource(R.drawable.send);
						((TextView)v.findViewById(R.id.btnUncoverText)).setText(R.string.requesting);
						((ImageView)v.findViewById(R.id.btnUncoverImage)).setImageResource(R.drawable.sendbgd);
						
						
						// The bear rises, dips back and then moves far upward in three sequential
						// steps of 300, 600 and 300 ms. Offsets use integer math from left to
						// right. With a screen-metrics y of 1920, -250 gives 1920*-250/960*3/2 =
						// -750 pixels, -150 gives -450 and -1200 gives -3600.
						AnimatorSet animatorSet = new AnimatorSet();
						Animator animator1 = ObjectAnimator.ofFloat(ivFlyBear, "translationY", 0, 
								Tools.getScreenMetrics(PhotoDetailsActivity.this).y * -250/960*3/2).setDuration(300);
						Animator animator2 = ObjectAnimator.ofFloat(ivFlyBear, "translationY", Tools.getScreenMetrics(PhotoDetailsActivity.this).y * -250/960*3/2, 
								Tools.getScreenMetrics(PhotoDetailsActivity.this).y * -150/960*3/2).setDuration(600);
						Animator animator3 = ObjectAnimator.ofFloat(ivFlyBear, "translationY", Tools.getScreenMetrics(PhotoDetailsActivity.this).y * -150/960*3/2, 
								Tools.getScreenMetrics(PhotoDetailsActivity.this).y * -1200/960*3/2).setDuration(300);
						
						animatorSet.playSequentially(animator1, animator2, animator3);
						animatorSet.start();
						
						ParseJson.postUncover(PhotoDetailsActivity.this, app.getmQueue(), entity.getID(), 
								Tools.userEntity.getId(), Tools.userEntity.getToken(), null);

						
						// Rebuilds the requester avatar strip locally with the current user's
						// avatar appended, without reloading the post.
						ArrayList<String> imageUrls = new ArrayList<String>();
						for (RequestEntity requestEntity : entity.getRequestEntities()) {
							imageUrls.add(requestEntity.getHeadUrl());
						}
						imageUrls.add(Tools.userEntity.getAvatar());
						
						if (imageUrls != null && imageUrls.size() > 0) {
							BaseHeadImageAdapter adapter = new BaseHeadImageAdapter(
									PhotoDetailsActivity.this, imageUrls, app.getmQueue());
							scrollViewRequest.setAdapter(adapter);
							viewUncoverRequest.setVisibility(View.VISIBLE);
						} else {
							viewUncoverRequest.setVisibility(View.GONE);
						}
						
						
					} else if (entity.getCoverStatus() == 0) {//被屏蔽
						Toast.makeText(PhotoDetailsActivity.this, R.string.be_shield, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 头像
		ImageListener imageListenerHead = ImageLoader.getImageListener(
				ivHead, R.drawable.default_head, R.drawable.default_head);
		// The avatar URL gets a size suffix for 50dp in pixels; default_head is shown while
		// loading and on error.
		this.imageLoader.get(entity.getAvatar() + Tools.get7NImageSuffix(Tools.dip2px(PhotoDetailsActivity.this, 50)), imageListenerHead);

		
		
		ivHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getUserByID returns its result directly, so the lookup runs on a worker thread.
				// On success startActivity is called from that thread, while the failure toast is
				// posted back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean fromMy = false;
						// fromMy is true when the viewer wrote this post.
						if (entity.isAuthor()){ fromMy = true; }
						boolean getUserOK = ParseJson.getUserByID(entity.getUserID(), Tools.getUserID());
						if (getUserOK) {
							startActivity(new Intent().setClass(PhotoDetailsActivity.this, MySpaceActivity.class)
									.putExtra("fromMy", fromMy));
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PhotoDetailsActivity.this, R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
								}
							});
						}
						
					}
				}).start();
			}
		});
		
		
		// 申请解盖人的头像显示
		if (entity.getRequestEntities() != null && entity.getRequestEntities().size() != 0){
			// Initial avatar strip for the existing requesters; it is hidden when there are none.
			viewUncoverRequest.setVisibility(View.VISIBLE);

			ArrayList<String> imageUrls = new ArrayList<String>();
			for (RequestEntity requestEntity : entity.getRequestEntities()) {
				imageUrls.add(requestEntity.getHeadUrl());
			}

			if (imageUrls != null && imageUrls.size() > 0) {
				BaseHeadImageAdapter adapter = new BaseHeadImageAdapter(PhotoDetailsActivity.this, imageUrls, app.getmQueue());
				scrollViewRequest.setAdapter(adapter);
			} else {
				viewUncoverRequest.setVisibility(View.GONE);
			}
			
		}else{
			viewUncoverRequest.setVisibility(View.GONE);
		}
		
		scrollViewRequest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isAuthor stays false unless a user object with an ID exists.
				boolean isAuthor = false;
				if(Tools.userEntity != null && Tools.userEntity.getId() != null){
					isAuthor = entity.isAuthor();
				}
				
				startActivity(new Intent()
				.setClass(PhotoDetailsActivity.this, UncoverRequestActivity.class)
				.putExtra("isAuthor", isAuthor)
				.putExtra("statusID", entity.getID()));
			}
		});

		// Downloads run off the main thread. Each image is written to the app cache, and the
		// download is skipped when a cached file named after the post ID already exists. The
		// string "null" counts as a missing URL, just like null and empty. handlerImage gets 1 to
		// display the images, or 0 when there is no cover URL.
		new Thread(new Runnable() {

			public void run() {

				if (entity.getImageCover() != null && !entity.getImageCover().equals("null") && !entity.getImageCover().equals("")) {
					File file = new File(app.getCacheUrl() + "/" + entity.getID() + "FaceCover.png");
					if(!file.exists()){
						FileUtil.saveImage(ImageUtil.getBitmapFromUrl(entity.getImageCover() + Tools.get7NImageSuffix(PhotoDetailsActivity.this)),
								app.getCacheUrl(), PhotoDetailsActivity.this.getIntent().getStringExtra("photoID") + "FaceCover.png");
					}
					
					// The uncovered image is fetched only for the author or for status 3, the same
					// test the touch handler uses before showing it.
					if (entity.getCoverStatus() == 3 || entity.isAuthor()) {

						if (entity.getImageUncover() == null || entity.getImageUncover().equals("null") || entity.getImageUncover().equals("")) {

							// If the uncovered URL is missing for someone allowed to see it, this
							// returns without downloading it. The cover image is still
							// displayed.
							handlerImage.sendEmptyMessage(1);
							return;
						} else {
							
							file = new File(app.getCacheUrl() + "/" + entity.getID() + "FaceUnCover.png");
							if(!file.exists()){
								FileUtil.saveImage(ImageUtil.getBitmapFromUrl(entity.getImageUncover() + Tools.get7NImageSuffix(PhotoDetailsActivity.this)),
										app.getCacheUrl(), PhotoDetailsActivity.this.getIntent().getStringExtra("photoID") + "FaceUnCover.png");
							}
							
						}
					}
					
					handlerImage.sendEmptyMessage(1);

				} else {
					// With no cover URL, message 0 leaves the progress bar showing and installs no
					// touch handler.
					handlerImage.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/**
	 * Measures the view with unspecified specs, builds its drawing cache and copies it into a
	 * mutable ARGB_4444 bitmap. The cache is destroyed after that, so the returned bitmap does not
	 * depend on it.
	 */
	public Bitmap getWallPapper() {
		ivLauncher.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),	MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		ivLauncher.buildDrawingCache();

		Bitmap bitmap = ivLauncher.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);
		ivLauncher.destroyDrawingCache();
		if (bitmap == null) {
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(PhotoDetailsActivity.this, R.style.Theme_dialog);
			progressDialog.setTitle(R.string.data_loading);
			progressDialog.setMessage(getString(R.string.loading_wait));
		}
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null user ID is replaced with an empty string before the request.
				if (Tools.userEntity.getId() == null) Tools.userEntity.setId("");
				
				// entity is assigned on the worker thread before the message is sent, and handler
				// reads it only after the message arrives.
				entity = ParseJson.getPhotoDetailData(PhotoDetailsActivity.this, 
						getIntent().getStringExtra("photoID"), Tools.userEntity.getId(), app.getCacheUrl());
				handler.sendEmptyMessage(0);
			}
		}).start();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 关闭进度
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message here closes the dialog and checks entity again, whether it comes from
			// the load thread or from the delete request that is given this handler. A null entity
			// hides the scroll view, an empty ID shows the placeholder image, and otherwise
			// initData binds the post.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			if(entity == null){
				scrollView.setVisibility(View.GONE);
			}else{
				if (entity.getID() == null || entity.getID().equals("")) {
					imageNone.setVisibility(View.VISIBLE);
					layout.setVisibility(View.GONE);
				} else {
					layout.setVisibility(View.VISIBLE);
					imageNone.setVisibility(View.GONE);
					initData();
				}
			}
		}
	};

	// 显示图片
	private Handler handlerImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 shows the cached cover from its file URI. While the image is pressed,
			// authors and status-3 viewers see the uncovered file, and releasing switches back.
			// The listener returns true for every event, so it consumes all touches on the image.
			if (msg.what == 1) {
				
				app.getImageLoader().displayImage("file://" + app.getCacheUrl() + "/" + entity.getID() + "FaceCover.png", ivLauncher, app.getOptions());
				ivLauncher.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (entity.isAuthor()
								|| entity.getCoverStatus() == 3) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								app.getImageLoader().displayImage("file://" + app.getCacheUrl() + "/" + entity.getID() + "FaceUnCover.png", ivLauncher, app.getOptions());
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								app.getImageLoader().displayImage("file://" + app.getCacheUrl() + "/" + entity.getID() + "FaceCover.png", ivLauncher, app.getOptions());
							}
						}
						return true;
					}
				});
				
				// The progress bar hides only after the images are ready; message 0 keeps it
				// showing.
				progressBar.setVisibility(View.GONE);

				
			}else{
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled in priority order: an open tips overlay first, then an open share board,
		// each consumed without leaving. After those, if hasUpdate is set, the entity is returned
		// as TYPE_UPDATE_DATA with the position, and the activity finishes before the default back
		// handling runs. RESULT_CODE_DETAILS has the same value, 0, as Activity.RESULT_CANCELED.
		if(isTipsShow && keyCode == KeyEvent.KEYCODE_BACK){
			
			layoutTips.setVisibility(View.GONE);
			isTipsShow = false;
			return true;
			
		}else if (isSharedBoardOpen && keyCode == KeyEvent.KEYCODE_BACK) {

			UMShareView.getInstance().dismissShareBoard();
			isSharedBoardOpen = false;
			return true;
			
		}else if (keyCode == KeyEvent.KEYCODE_BACK && hasUpdate){
			
			setResult(RESULT_CODE_DETAILS,
					new Intent().putExtra("type", TYPE_UPDATE_DATA)
					.putExtra("data", entity)
					.putExtra("position", Position));
			
			finish();
		}
			

		return super.onKeyDown(keyCode, event);
	}
	
	
    /**
     * Adds a span for each occurrence of each non-empty tag found from index 1 on, covering one
     * character before the tag and one after it. For desc "#cat# hi" and tag cat, indexOf finds 1
     * and the span covers 0 to 5, the whole "#cat#". An occurrence at index 0 is never found. An
     * occurrence that ends the string makes setSpan throw; the exception is caught, so that
     * occurrence gets no span.
     */
    private SpannableString getClickableSpan(String desc, final ArrayList<String> tagList){

		// One shared listener serves every tag: Clickable puts its tag on the view before calling
		// it, and the listener reads it back to open ListByTagActivity.
		OnClickListener l = new OnClickListener() {
			public void onClick(View v) {
				
				startActivity(new Intent().setClass(PhotoDetailsActivity.this, ListByTagActivity.class)
				.putExtra("tag", (String)v.getTag()));
				
			}
		};

		SpannableString spanableInfo = new SpannableString(desc);

		// 标签前带一个符号，从下标1开始查找，高亮范围包含前后各一个字符
		int i = 0;
		int j = 0;
		while(i < tagList.size()){
			if(!tagList.get(i).equals("")){
				while ((j = desc.indexOf(tagList.get(i), j + 1)) >= 0) {
					try {
						spanableInfo.setSpan(
								new Clickable(l, tagList.get(i)), j - 1,	
								j + tagList.get(i).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
					} catch (IndexOutOfBoundsException e) {
					}
				}
			}
			i++;
			// j is reset so that each tag is searched from index 1 again.
			j = 0;
		}
		return spanableInfo;
	
    }

	/**
	 * Span that stores its own tag on the tapped view and then forwards the tap to the shared
	 * listener.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final View.OnClickListener mListener;
		private String tag;

		public Clickable(View.OnClickListener l, String tag) {
			mListener = l;
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			v.setTag(this.tag);
			mListener.onClick(v);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// Tags are drawn in red_tag with a transparent background and no underline.
			ds.setColor(getResources().getColor(R.color.red_tag));
			ds.bgColor = 0x00FFFFFF;
			ds.setUnderlineText(false);
		}
	}
    
    
}
