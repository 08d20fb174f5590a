/*
 * Shows one photo post as a list header above a paged list of its comments, and lets the user
 * like, share, report, delete, request an uncover and add, reply to or delete comments. onCreate
 * starts a worker thread that loads the post through ParseJson.getPhotoDetailData and signals
 * handler, which runs initData on the main thread; the same thread then loads the first comment
 * page. Comment pages, comment changes and errors all come back as messages to handlerView, whose
 * callback updates entities and the adapter. Scrolling to the bottom loads older pages from the
 * static next value, and claimFetch lets only one page load run at a time. On Back, the activity
 * returns a result code and extras chosen from the hasUpdate and forResult flags.
 */
package com.calridex.facecover.activity;

import static com.calridex.facecover.util.Tools.checkShowLoginDialog;
import static com.calridex.facecover.util.Tools.userEntity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.BaseHeadImageAdapter;
import com.calridex.facecover.adapter.CommentAdapter;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomDialog;
import com.calridex.facecover.view.CustomListDialog;
import com.calridex.facecover.view.CustomProgressDialog;
import com.calridex.facecover.view.HorizontalListView;
import com.calridex.facecover.view.KeyboardLinearLayout;
import com.calridex.facecover.view.UMShareView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class PhotoDetailAndCommentActivity extends Activity {
	/** 装只有评论列表的listview */
	private ListView lv;
	private View listTitle;
	/** 加入加载更多图标的view */
	private View footer;
	/**
	 * Gate for comment page loads: claimFetch sets it false, and the callback sets it true again
	 * on every message handlerView handles, including comment add or delete replies.
	 */
	private volatile boolean getOldFinish = true;
	private ArrayList<CommentsEntity> entities;
	private ArrayList<CommentsEntity> entitiesOld;
	private CommentAdapter adapter;
	private CustomApplication app;

	private RelativeLayout layoutRefresh;

	private ProgressBar progressBar;
	private ImageView ivNoInternet;
	private RelativeLayout layoutList;

	private ImageLoader imageLoader;

	/**
	 * Set true once a page load fails, which stops the scroll listener from asking for more pages.
	 */
	private boolean isEnd = false;
	// 获取较新的评论成功
	private static final int GET_NEW_COMPLETE = 1;
	// 获取较新的评论失败
	private static final int GET_NEW_ERROR = 0;
	// 获取较老的评论成功
	private static final int GET_OLD_COMPLETE = 2;
	// 获取较老的评论失败
	private static final int GET_OLD_ERROR = 3;
	/**
	 * Used both as a message code (print the bundle's "message" string) and as the "no launcher
	 * position" value for positionLauncher.
	 */
	private static final int OTHER = -1;
	// 最后刷新时间
	public static long next;

	private String statusID;

	public static final int TYPE_UPDATE_DATA = 0;
	public static final int TYPE_REMOVE_DATA = 1;
	private KeyboardLinearLayout keyboardLayout;
	private EditText etComment;
	private TextView btnComment;
	/**
	 * Comment kind passed to ParseJson.addComment: 0 for a plain comment and TYPE_REMOVE_DATA (1)
	 * for a reply to targetID.
	 */
	private int type = 0;
	public static final int DELETE_COMMENT_COMPLETE = 11;
	public static final int DELETE_COMMENT_ERROR = 10;
	public static final int ADD_COMMENT_COMPLETE = 21;
	public static final int ADD_COMMENT_ERROR = 20;
	public static final int ERROR = 30;

	/**
	 * Request codes run consecutively: SELECTION 1, NEW 2, MYSPACE 3, USER 4, STATUS 5.
	 */
	public static final int REQUEST_CODE_TAB_SELECTION = 1;
	public static final int REQUEST_CODE_TAB_NEW = REQUEST_CODE_TAB_SELECTION + 1;
	public static final int REQUEST_CODE_MYSPACE = REQUEST_CODE_TAB_NEW + 1;
	public static final int REQUEST_CODE_TAB_USER = REQUEST_CODE_MYSPACE + 1;
	public static final int REQUEST_CODE_TAB_STATUS = REQUEST_CODE_TAB_USER + 1;
	/**
	 * Result codes used with setResult. DETAILS (0) is used when the post is deleted or changed,
	 * COMMENT (1) returns comments only, and ALL (3) returns both.
	 */
	public static final int RESULT_CODE_DETAILS = 0;
	public static final int RESULT_CODE_COMMENT = 1;
	public static final int RESULT_CODE_ALL = 3;
	private LinearLayout btnLike;//点赞button上的布局
	public TextView tvLikeCount;
	private LauncherEntity entity;
	private CustomProgressDialog progressDialog;
	private ScrollView scrollView;
	private String targetID;

	/**
	 * Read from the same "position" extra as Position with the same default of -1, so the two hold
	 * equal values. When it is not OTHER, adding or deleting a comment sets forResult.
	 */
	private int positionLauncher = OTHER;
	/** 刷新回到上一页面的不同限制 */
	private boolean forResult = false;

	/**
	 * While true, Back closes the share board instead of leaving the activity.
	 */
	private boolean isSharedBoardOpen = false;

	private ImageView ivMark;
	private HorizontalListView scrollViewRequest;
	private View viewUncoverRequest;
	public TextView tvUncoverCount;

	public ImageView ivLike;

	private View layoutUncoverRequest;

	private ImageView ivLauncher;
	private ImageView imageNone;
	private LinearLayout layoutCommentEdit;

	private ImageView ivHead;

	private TextView tvDescription;
	private TextView tvName;
	private TextView tvTime;
	private LinearLayout layoutListComment;
	private TextView tvLikeComment;
	private LinearLayout btnShare;
	private LinearLayout btnMore;
	public TextView tvCommentCount;
	private RelativeLayout layoutNoComment;
	/**
	 * Index of this post in the caller's list. It is echoed back in the "position" extra so the
	 * caller can update or drop that row.
	 */
	private int Position = -1;
	private FrameLayout layout;
	private RelativeLayout layoutTips;
	private boolean isTipsShow = false;
	private ImageView ivFlyBear;

	/** 是否有更新（点赞，发布，删除为true,需要在返回的时候有所响应 */
	private boolean hasUpdate = false;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. Every message
	 * reruns the three-way check on entity: null hides the header scroll view, an empty ID shows
	 * the "none" image and hides the input, and any other value fills the header through initData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (entity == null) {

				scrollView.setVisibility(View.GONE);
			} else if (entity.getID() == null || entity.getID().equals("")) {
				imageNone.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				layoutCommentEdit.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
				imageNone.setVisibility(View.GONE);
				initData();
			}
		};
	};
	private LinearLayout btnUncover;
	private TextView btnUncoverText;
	private ImageView btnUncoverImage;
	private ImageView ivAgree;
	private ProgressBar progressBarImage;

	/**
	 * Every message first sets getOldFinish true, resets type to a plain comment and swaps the
	 * spinner for the list, then the switch handles the specific code. The callback returns false
	 * after handling.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			getOldFinish = true;
			type = TYPE_UPDATE_DATA;
			progressBar.setVisibility(View.GONE);
			layoutList.setVisibility(View.VISIBLE);

			switch (msg.what) {
			case GET_NEW_COMPLETE:
				ivNoInternet.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);
				layoutCommentEdit.setVisibility(View.VISIBLE);
				// A new adapter is built over the fresh entities list because the first page
				// replaces the list object.
				adapter = new CommentAdapter(PhotoDetailAndCommentActivity.this, entities, app.getmQueue());
				lv.setAdapter(adapter);
				layoutNoComment.setVisibility(View.GONE);
				// Position 0 is the header, so row 1 is the newest comment; opening from a comment
				// link scrolls straight to it.
				if (getIntent().getBooleanExtra("fromComment", false))
					lv.setSelection(1);
				break;

			case GET_OLD_COMPLETE:
				// Older page from msg.obj is appended at the end. An empty page leaves isEnd
				// false, so a later scroll asks again.
				entities.addAll((ArrayList<CommentsEntity>) msg.obj);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case GET_OLD_ERROR:
				// A failed older page removes the footer and stops further paging.
				lv.removeFooterView(footer);
				isEnd = true;
				break;
			case GET_NEW_ERROR:
				layoutList.setVisibility(View.VISIBLE);
				ivNoInternet.setVisibility(View.GONE);
				// An empty or failed first page leaves the list without an adapter.
				// ADD_COMMENT_COMPLETE handles that with its adapter == null branch.
				lv.setAdapter(null);
				lv.removeFooterView(footer);
				isEnd = true;
				break;
			case OTHER:
				System.out.println(msg.getData().getString("message"));
				break;

			case ERROR:

				// Sent from onCreate when the post detail could not be loaded.
				layoutList.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
				break;
			case DELETE_COMMENT_ERROR:
				Toast.makeText(PhotoDetailAndCommentActivity.this, R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
				break;
			case DELETE_COMMENT_COMPLETE:
				// obj carries the comment passed to ParseJson.deleteComment.
				entities.remove(msg.obj);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case ADD_COMMENT_COMPLETE:
				if (btnComment != null)
					btnComment.setEnabled(true);
				ivNoInternet.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);

				// No adapter means the first page was empty or failed, so a new one-item list and
				// adapter are made.
				if (adapter == null) {
					entities = new ArrayList<CommentsEntity>();
					entities.add((CommentsEntity) msg.getData().getSerializable("entity"));
					adapter = new CommentAdapter(PhotoDetailAndCommentActivity.this, entities, app.getmQueue());
					lv.setAdapter(adapter);
				} else {
					// Reverse, append, reverse puts the new comment first: [A,B] becomes [B,A],
					// then [B,A,N], then [N,A,B].
					Collections.reverse(entities);
					entities.add((CommentsEntity) msg.getData().getSerializable("entity"));
					Collections.reverse(entities);
					adapter.notifyDataSetChanged();
				}
				etComment.setText("");
				etComment.setHint(R.string.edit_reply);
				// Row 1 is the first comment under the header, where the new comment now sits.
				lv.setSelection(1);
				break;
			case ADD_COMMENT_ERROR:
				if (btnComment != null)
					btnComment.setEnabled(true);
				Toast.makeText(PhotoDetailAndCommentActivity.this, R.string.add_comment_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}

	};
	private Handler handlerView;

	/**
	 * Time in milliseconds of the last accepted send tap, used to throttle sending.
	 */
	private long commentTime = 0;

	/**
	 * Reads the intent extras, builds the views and header, then loads the post and its first
	 * comment page off the main thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pull_to_refresh_for_comment);
		Tools.initTItle(this, getString(R.string.photo_detail));
		app = (CustomApplication) getApplication();
		statusID = getIntent().getStringExtra("statusID");
		Position = getIntent().getIntExtra("position", -1);
		imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache()); // 获取头像ImageLoader，比官方ImageLoader多了个缓存

		initView();
		initListTitle();
		// Must exist before the worker thread starts, because getCommentList and ParseJson post
		// their results to it.
		handlerView = new Handler(callback);
		positionLauncher = getIntent().getIntExtra("position", OTHER);
		new Thread(new Runnable() {

			public void run() {
				// A missing user ID is replaced with "" before it is sent with the detail request.
				if (userEntity.getId() == null) {
					userEntity.setId("");
				}
				entity = ParseJson.getPhotoDetailData(PhotoDetailAndCommentActivity.this, getIntent().getStringExtra("photoID"), userEntity.getId(), app.getCacheUrl());
				// The detail goes to handler first, so initData runs on the main thread while this
				// thread continues fetching comments.
				handler.sendEmptyMessage(0);
				// Same test as handler's: comments are fetched only for a post with a non-empty
				// ID; otherwise the list shows the no-network image.
				if (entity != null && entity.getID() != null && !entity.getID().equals(""))
					getCommentList(-1);
				else
					handlerView.sendEmptyMessage(ERROR);
			}
		}).start();
	}

	/** 初始化view */
	private void initView() {
		// Finds the activity's views and wires the keyboard, scroll, item-click and send
		// listeners. The header is added later by initListTitle.
		keyboardLayout = (KeyboardLinearLayout) findViewById(R.id.keyboardLayout);
		layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
		layoutList = (RelativeLayout) findViewById(R.id.layoutList);

		etComment = (EditText) findViewById(R.id.etComment);
		btnComment = (TextView) findViewById(R.id.btnComment);
		layoutCommentEdit = (LinearLayout) findViewById(R.id.layoutCommentEdit);
		// Hiding the keyboard drops any pending reply, so the next send is a plain comment with no
		// target.
		keyboardLayout.setOnKeyBoardStateChangeListener(new KeyboardLinearLayout.OnKeyBoardStateChangeListener() {

			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// 键盘收起
				case KeyboardLinearLayout.KEYBOARD_STATE_HIDE:
					etComment.setHint(R.string.edit_reply);
					type = 0;
					targetID = "";
					break;
				default:
					break;
				}
			}
		});

		lv = (ListView) findViewById(R.id.listview);

		// 加入加载更多的view
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The footer is added here, before the callback first calls setAdapter, and is removed
		// only when paging ends.
		footer = mInflater.inflate(R.layout.foot_refresh, null, false);
		lv.addFooterView(footer);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last row, footer included. For example,
				// first 5 plus 6 visible equals a total of 11. Each such scroll may start a
				// thread, and claimFetch makes extra threads return without fetching.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (entities != null && entities.size() > 0 && !isEnd)
						new Thread(new Runnable() {

							public void run() {

								getCommentList(next);
							}
						}).start();
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 只处理评论条目，忽略头部和底部
				if (entities == null || position < 1 || position - 1 >= entities.size())
					return;

				if (checkShowLoginDialog(PhotoDetailAndCommentActivity.this, R.string.operation_failure, R.string.like_by_login)) {
					final CustomListDialog dialog = new CustomListDialog(PhotoDetailAndCommentActivity.this, R.style.Theme_dialog);
					// The comment's own writer may only delete (dialog type 0). If getAuthorID
					// matches the user, the choices are reply or delete (type 1). Anyone else may
					// only reply (type 2).
					if (position >= 1 && (position - 1) < entities.size() && entities.get(position - 1).getUserID().equals(userEntity.getId())) {
						dialog.setData(new String[] { getString(R.string.delete) });
						dialog.setType(0);
					} else if (position >= 1 && (position - 1) < entities.size() && entities.get(position - 1).getAuthorID().equals(userEntity.getId())) {
						dialog.setData(getResources().getStringArray(R.array.comment_reply_delete));
						dialog.setType(1);
					} else {
						dialog.setData(new String[] { getString(R.string.reply) });
						dialog.setType(2);
					}
					dialog.setOnItemClickListener(new CustomListDialog.OnItemClickListener() {

						// The type parameter is the dialog type set above and hides the activity's
						// type field inside this method.
						public void onItemClick(AdapterView<?> parent, View view, int positionClick, long id, int type) {
							switch (type) {
							// 只能删除
							case 0:
								// The comment is looked up when the dialog choice is made, using
								// the list position captured at the row click.
								deleteComment(entities.get(position - 1).getID(), position - 1);
								break;
							// 回复或删除
							case 1:
								if (positionClick == 0) {
									replyComment(entities.get(position - 1).getUserID(), entities.get(position - 1).getNick());
								} else if (positionClick == 1) {
									deleteComment(entities.get(position - 1).getID(), position - 1);
								}
								break;
							// 只能回复
							case 2:
								replyComment(entities.get(position - 1).getUserID(), entities.get(position - 1).getNick());
							default:
								break;
							}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});

		btnComment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (checkShowLoginDialog(PhotoDetailAndCommentActivity.this, R.string.operation_failure, R.string.comment_by_login)) {
					// Throttle of 1000 ms: a tap at 5000 is accepted, a tap at 5600 gets the
					// too-fast toast (600 < 1000), and a tap at 6100 is accepted.
					if (System.currentTimeMillis() - commentTime < 1000)
						Toast.makeText(PhotoDetailAndCommentActivity.this, R.string.too_fast, Toast.LENGTH_SHORT).show();
					else {
						commentTime = System.currentTimeMillis();
						MobclickAgent.onEvent(PhotoDetailAndCommentActivity.this, "comment");
						addComment();
					}
				}

			}
		});
	}

	/**
	 * Runs on a worker thread. next == -1 loads the newest page using the current time; any other
	 * value loads older comments from that cursor. Results are posted to handlerView, and the call
	 * returns at once if another load holds the gate.
	 */
	private void getCommentList(long next) {
		if (claimFetch()) {
			if (next == -1) {
				entities = ParseJson.getCommentList(PhotoDetailAndCommentActivity.this, System.currentTimeMillis(), statusID, handlerView);
				// An empty first page is reported as GET_NEW_ERROR, the same as a failed one.
				if (entities != null && entities.size() > 0) {
					handlerView.sendEmptyMessage(GET_NEW_COMPLETE);
				} else {
					handlerView.sendEmptyMessage(GET_NEW_ERROR);
				}
			} else {
				entitiesOld = ParseJson.getCommentList(PhotoDetailAndCommentActivity.this, next, statusID, handlerView);
				// Only null counts as failure for older pages; an empty list is still sent as a
				// success.
				if (entitiesOld != null) {
					handlerView.obtainMessage(GET_OLD_COMPLETE, entitiesOld).sendToTarget();
				} else {
					handlerView.sendEmptyMessage(GET_OLD_ERROR);
				}
			}
		}
	}

	/**
	 * Synchronized test-and-set, so of two threads that reach it together only one gets true. The
	 * callback releases the gate.
	 */
	private synchronized boolean claimFetch() {
		if (!getOldFinish)
			return false;
		getOldFinish = false;
		return true;
	}

	/** 删除评论之后要做的 */
	private void deleteComment(final String commentID, final int position) {
		// The count is lowered and shown before the server replies, for example 1 becomes 0 and
		// the "no comments" view appears. The list row itself is removed only when
		// DELETE_COMMENT_COMPLETE comes back.
		entity.setCommentCount(entity.getCommentCount() - 1);
		if (entity.getCommentCount() <= 0) {
			layoutNoComment.setVisibility(View.VISIBLE);
		} else {
			layoutNoComment.setVisibility(View.GONE);
			tvLikeComment.setText(this.getString(R.string.comment_count).replace("*", entity.getCommentCount() + ""));
		}
		hasUpdate = true;
		// The comment object is passed along so the reply message can carry it back for
		// entities.remove.
		ParseJson.deleteComment(PhotoDetailAndCommentActivity.this, app.getmQueue(), commentID, handlerView, entities.get(position));
		if (positionLauncher != OTHER)
			forResult = true;

	}

	/** 回复评论 */
	private void replyComment(final String targetID, String targetNick) {
		// Refreshes the count display without changing it, then switches the input into reply mode
		// for targetID and opens the keyboard.
		if (entity.getCommentCount() <= 0) {
			layoutNoComment.setVisibility(View.VISIBLE);
		} else {
			layoutNoComment.setVisibility(View.GONE);
			tvLikeComment.setText(this.getString(R.string.comment_count).replace("*", entity.getCommentCount() + ""));
		}
		hasUpdate = true;
		// TYPE_REMOVE_DATA with targetID makes the next addComment a reply. Collapsing the
		// keyboard (KEYBOARD_STATE_HIDE) or any handled list message sets type back to 0.
		type = PhotoDetailAndCommentActivity.TYPE_REMOVE_DATA;
		this.targetID = targetID;
		etComment.setHint(getString(R.string.reply_someone) + targetNick);
		InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it opens the keyboard when it was hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 发送评论 */
	private void addComment() {
		// Empty text gets a toast and sends nothing. Otherwise the count is raised at once and the
		// send button stays disabled until ADD_COMMENT_COMPLETE or ADD_COMMENT_ERROR enables it.
		if (Tools.isNull(etComment.getText().toString())) {
			Toast.makeText(PhotoDetailAndCommentActivity.this, R.string.comment_not_null, Toast.LENGTH_SHORT).show();
		} else {
			entity.setCommentCount(entity.getCommentCount() + 1);
			if (entity.getCommentCount() <= 0) {
				layoutNoComment.setVisibility(View.VISIBLE);
			} else {
				layoutNoComment.setVisibility(View.GONE);
				tvLikeComment.setText(this.getString(R.string.comment_count).replace("*", entity.getCommentCount() + ""));
			}
			hasUpdate = true;
			btnComment.setEnabled(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btnComment.getWindowToken(), 0);
			// Newlines become spaces, so "a\nb" is sent as "a b". The text is read here, before
			// the field is cleared below.
			ParseJson.addComment(PhotoDetailAndCommentActivity.this, app.getmQueue(), statusID, etComment.getText().toString().replace("\n", " "), type, targetID, handlerView);
			if (positionLauncher != OTHER)
				forResult = true;
			etComment.setText("");
		}
	}

	/**
	 * Inflates the photo detail layout and adds it as list header, which is why comment rows start
	 * at position 1.
	 */
	private void initListTitle() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		listTitle = mInflater.inflate(R.layout.activity_photo_details_comment, null, false);
		initViewPhotoDetail(listTitle);
		lv.addHeaderView(listTitle);
	}

	/** 初始化图片详情头部的view */
	private void initViewPhotoDetail(View v) {
		// imageNone comes from the activity layout; every other view comes from the header v. Both
		// header ids people_uncover_request map to the same view.
		imageNone = (ImageView) findViewById(R.id.imageNone);
		btnUncoverText = (TextView) v.findViewById(R.id.btnUncoverText);
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		scrollViewRequest = (HorizontalListView) v.findViewById(R.id.scrollViewRequest);
		tvDescription = (TextView) v.findViewById(R.id.tvDescription);
		tvName = (TextView) v.findViewById(R.id.tv_name);
		tvTime = (TextView) v.findViewById(R.id.tv_time);

		layoutListComment = (LinearLayout) v.findViewById(R.id.layoutListComment);
		tvLikeComment = (TextView) v.findViewById(R.id.tvLikeComment);

		btnLike = (LinearLayout) v.findViewById(R.id.btnLike);
		btnShare = (LinearLayout) v.findViewById(R.id.btnShare);
		btnMore = (LinearLayout) v.findViewById(R.id.btnMore);

		tvCommentCount = (TextView) v.findViewById(R.id.tvCommentCount);
		tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
		tvUncoverCount = (TextView) v.findViewById(R.id.tvUncoverCount);
		layoutUncoverRequest = v.findViewById(R.id.people_uncover_request);
		ivLike = (ImageView) v.findViewById(R.id.ivLike);
		ivHead = (ImageView) v.findViewById(R.id.iv_head);
		ivLauncher = (ImageView) v.findViewById(R.id.ivLauncher);
		ivMark = (ImageView) v.findViewById(R.id.ivMark);
		btnUncover = (LinearLayout) v.findViewById(R.id.btnUncover);
		ivAgree = (ImageView) v.findViewById(R.id.ivAgree);
		viewUncoverRequest = v.findViewById(R.id.people_uncover_request);
		btnUncoverImage = (ImageView) v.findViewById(R.id.btnUncoverImage);
		layout = (FrameLayout) v.findViewById(R.id.layout);
		layoutTips = (RelativeLayout) v.findViewById(R.id.layoutTips);
		layoutTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutTips.setVisibility(View.GONE);
				isTipsShow = false;
			}
		});
		ivFlyBear = (ImageView) v.findViewById(R.id.ivFlyBear);
		// Places the bear below the bottom of the screen, from where the uncover animation moves
		// it upward.
		ivFlyBear.setY(Tools.getScreenMetrics(this).y + ivFlyBear.getHeight());
		// Looked up inside the header, so it is a different bar from the activity's progressBar
		// field.
		progressBarImage = (ProgressBar) v.findViewById(R.id.progressBar);

		layoutNoComment = (RelativeLayout) v.findViewById(R.id.layoutNoComment);
	}

	/** 初始化数据 */
	@SuppressLint("NewApi")
	private void initData() {

		// The tips overlay appears only when Tools.checkUpdate returns true and the cover status
		// is 3, and saveVersionCode is called at once after showing it.
		if (Tools.checkUpdate(this, false)) {
			if (entity.getCoverStatus() == 3) {
				layoutTips.setVisibility(View.VISIBLE);
				isTipsShow = true;
				Tools.saveVersionCode(this);
			}
		}

		if (entity.getDescription() == null || entity.getDescription().equals("")) {
			tvDescription.setText("");
			tvDescription.setVisibility(View.GONE);
		} else {
			tvDescription.setText(entity.getDescription());

			if (entity.getTagList() != null && entity.getTagList().size() > 0) {
				// Tags become clickable spans, and LinkMovementMethod is what lets a TextView pass
				// taps to ClickableSpans.
				tvDescription.setText(getClickableSpan(entity.getDescription(), entity.getTagList()));
				tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				tvDescription.setText(entity.getDescription());
			}
		}

		tvName.setText(entity.getNick());
		tvTime.setText(Tools.getTimeInterval(entity.getCreatAt(), this));
		if (entity.getCommentCount() <= 0) {
			layoutNoComment.setVisibility(View.VISIBLE);
		} else {
			layoutNoComment.setVisibility(View.GONE);
			tvLikeComment.setText(this.getString(R.string.comment_count).replace("*", entity.getCommentCount() + ""));
		}
		tvUncoverCount.setText(Tools.getStringFromCount(entity.getRequestCount()));
		layoutUncoverRequest.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean isAuthor = false;
				if (userEntity != null && userEntity.getId() != null) {
					isAuthor = entity.isAuthor();
				}
				startActivity(new Intent().setClass(PhotoDetailAndCommentActivity.this, UncoverRequestActivity.class).putExtra("isAuthor", isAuthor)
						.putExtra("statusID", entity.getID()));
			}
		});
		// A count of zero or less shows the tab_like label instead of a number.
		if (entity.getLikeCount() <= 0) {
			tvLikeCount.setText(getString(R.string.tab_like));
		} else {
			tvLikeCount.setText(Tools.getStringFromCount(entity.getLikeCount()));
		}
		if (entity.isLike()) {
			ivLike.setImageResource(R.drawable.icon_launcher_tab_zan_off);
			tvLikeCount.setTextColor(0xFFF4664B);
		} else {
			ivLike.setImageResource(R.drawable.icon_launcher_tab_zan);
			tvLikeCount.setTextColor(0xFF999999);
		}
		// The like is toggled locally before the request: a liked post with 1 like becomes unliked
		// with 0 and shows the label. The "/delete" suffix sends an unlike and "" sends a like.
		btnLike.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hasUpdate = true;
				MobclickAgent.onEvent(PhotoDetailAndCommentActivity.this, "zan");
				if (checkShowLoginDialog(PhotoDetailAndCommentActivity.this, R.string.operation_failure, R.string.like_by_login)) {
					if (entity.isLike()) {
						ivLike.setImageResource(R.drawable.icon_launcher_tab_zan);
						tvLikeCount.setTextColor(0xFF999999);
						entity.setLikeCount(entity.getLikeCount() - 1);
						entity.setLike(false);
						ParseJson.postLike(PhotoDetailAndCommentActivity.this, app.getmQueue(), entity.getID(), userEntity.getId(), userEntity.getToken(), null, "/delete");
					} else {
						ivLike.setImageResource(R.drawable.icon_launcher_tab_zan_off);
						tvLikeCount.setTextColor(0xFFF4664B);
						entity.setLikeCount(entity.getLikeCount() + 1);
						entity.setLike(true);
						ParseJson.postLike(PhotoDetailAndCommentActivity.this, app.getmQueue(), entity.getID(), userEntity.getId(), userEntity.getToken(), null, "");
					}
					if (entity.getLikeCount() <= 0) {
						tvLikeCount.setText(getString(R.string.tab_like));
					} else {
						tvLikeCount.setText(Tools.getStringFromCount(entity.getLikeCount()));
					}
				}
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				MobclickAgent.onEvent(PhotoDetailAndCommentActivity.this, "share");
				// The shared image is a snapshot of ivLauncher as it is currently drawn.
				Bitmap bitmap = getWallPapper();
				UMShareView um = UMShareView.getInstance();
				um.initConfig(PhotoDetailAndCommentActivity.this, bitmap, entity.getID());
				um.openShareBoard();
				isSharedBoardOpen = true;
			}
		});
		btnMore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (checkShowLoginDialog(PhotoDetailAndCommentActivity.this, R.string.operation_failure, R.string.more_by_login)) {
					MobclickAgent.onEvent(PhotoDetailAndCommentActivity.this, "report");
					CustomDialog dialog = new CustomDialog(PhotoDetailAndCommentActivity.this, R.style.Theme_dialog);
					if (entity.isAuthor()) {
						dialog.setMessage(getString(R.string.confirm_delete)).setPositiveOnClickListener(new CustomDialog.OnClickListener() {

							public void onClick(View v) {
								// The single ID is sent as a JSON array string, such as ["id"],
								// and the result is set and the activity finished without waiting
								// for the reply.
								JSONArray deleteArray = new JSONArray();
								deleteArray.put(entity.getID());
								ParseJson.deleteMySpaceImages(PhotoDetailAndCommentActivity.this, app.getmQueue(), deleteArray.toString(), handler);
								// TYPE_REMOVE_DATA tells the caller to drop the item at Position.
								setResult(RESULT_CODE_DETAILS, new Intent().putExtra("type", TYPE_REMOVE_DATA).putExtra("position", Position));
								finish();
							}
						}).show();
					} else {
						dialog.setMessage(getString(R.string.confirm_inform)).setPositiveOnClickListener(new CustomDialog.OnClickListener() {

							public void onClick(View v) {
								ParseJson.postReport(PhotoDetailAndCommentActivity.this, app.getmQueue(), entity.getID(), userEntity.getId(), userEntity.getToken(), null);
							}
						}).show();
					}
				}

			}
		});
		// Status 0, 1 and 4 show the uncover button, 2 shows it as requesting, and 3 hides it and
		// shows the agree icon. Any other value leaves the layout as inflated.
		if (entity.getCoverStatus() == 1 || entity.getCoverStatus() == 0
				|| entity.getCoverStatus() == 4) {
			btnUncover.setBackgroundResource(R.drawable.lookbgd);
			btnUncoverText.setText(R.string.uncover);
			btnUncover.setVisibility(View.VISIBLE);
			btnUncoverImage.setImageResource(R.drawable.look);
			ivAgree.setVisibility(View.GONE);
		} else if (entity.getCoverStatus() == 2) {
			btnUncover.setBackgroundResource(R.drawable.send);
			btnUncover.setVisibility(View.VISIBLE);
			btnUncoverText.setText(R.string.requesting);
			btnUncoverImage.setImageResource(R.drawable.sendbgd);
			ivAgree.setVisibility(View.GONE);
		} else if (entity.getCoverStatus() == 3) {
			btnUncover.setVisibility(View.GONE);
			ivAgree.setVisibility(View.VISIBLE);
		}
		btnUncover.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				MobclickAgent.onEvent(PhotoDetailAndCommentActivity.this, "look");
				if (checkShowLoginDialog(PhotoDetailAndCommentActivity.this, R.string.operation_failure, R.string.uncover_by_login)) {
					// Only status 1 or 4 sends an uncover request and moves to 2. Status 0 shows
					// the shielded toast, and 2 or 3 do nothing.
					if (entity.getCoverStatus() == 1 || entity.getCoverStatus() == 4) {
						hasUpdate = true;
						entity.setCoverStatus(2);
						v.setBackgroundResource(R.drawable.send);
						((TextView) v.findViewById(R.id.btnUncoverText)).setText(R.string.requesting);
						((ImageView) v.findViewById(R.id.btnUncoverImage)).setImageResource(R.drawable.sendbgd);
						AnimatorSet animatorSet = new AnimatorSet();
						// The bear rises, dips and flies off. For a screen height of 1920: 1920 *
						// -250 / 960 * 3 / 2 = -750, the -150 step gives -450, and the -1200 step
						// gives -3600. So it moves from 0 to -750 in 300 ms, -750 to -450 in 600
						// ms, and -450 to -3600 in 300 ms.
						Animator anim = ObjectAnimator.ofFloat(ivFlyBear, "translationY", 0,
								Tools.getScreenMetrics(PhotoDetailAndCommentActivity.this).y * -250 / 960 * 3 / 2).setDuration(300);
						Animator anim1 = ObjectAnimator.ofFloat(ivFlyBear, "translationY", Tools.getScreenMetrics(PhotoDetailAndCommentActivity.this).y * -250 / 960 * 3 / 2,
								Tools.getScreenMetrics(PhotoDetailAndCommentActivity.this).y * -150 / 960 * 3 / 2).setDuration(600);
						Animator anim2 = ObjectAnimator.ofFloat(ivFlyBear, "translationY", Tools.getScreenMetrics(PhotoDetailAndCommentActivity.this).y * -150 / 960 * 3 / 2,
								Tools.getScreenMetrics(PhotoDetailAndCommentActivity.this).y * -1200 / 960 * 3 / 2).setDuration(300);
						animatorSet.playSequentially(anim, anim1, anim2);
						animatorSet.start();
						ParseJson.postUncover(PhotoDetailAndCommentActivity.this, app.getmQueue(), entity.getID(), userEntity.getId(), userEntity.getToken(), null);
						// The count and avatar strip are updated locally: the existing requesters'
						// heads plus the current user's avatar at the end.
						entity.setRequestCount(entity.getRequestCount() + 1);
						ArrayList<String> imageUrls = new ArrayList<String>();
						for (RequestEntity requestEntity : entity.getRequestEntities()) {
							imageUrls.add(requestEntity.getHeadUrl());
						}
						imageUrls.add(userEntity.getAvatar());
						if (imageUrls != null && imageUrls.size() > 0) {
							BaseHeadImageAdapter adapter = new BaseHeadImageAdapter(PhotoDetailAndCommentActivity.this, imageUrls, app.getmQueue());
							scrollViewRequest.setAdapter(adapter);
							viewUncoverRequest.setVisibility(View.VISIBLE);
							tvUncoverCount.setText(Tools.getStringFromCount(entity.getRequestCount()));
						} else
							viewUncoverRequest.setVisibility(View.GONE);

					} else if (entity.getCoverStatus() == 0) {
						Toast.makeText(PhotoDetailAndCommentActivity.this, R.string.be_shield, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		ImageLoader.ImageListener imageListenerHead = ImageLoader.getImageListener(ivHead, R.drawable.default_head, R.drawable.default_head);
		// The avatar URL gets a size suffix for 50 dp converted to pixels; default_head is shown
		// while loading and on error.
		imageLoader.get(entity.getAvatar() + Tools.get7NImageSuffix(Tools.dip2px(this, 50)), imageListenerHead);

		ivHead.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The user lookup is a network call, so it runs on a new thread. Failure is posted
				// to handlerGetUserError so the toast appears on the main thread.
				new Thread(new Runnable() {

					public void run() {
						boolean fromMy = false;
						if (entity.isAuthor())
							fromMy = true;
						boolean getUserOK = ParseJson.getUserByID(entity.getUserID(), Tools.getUserID());
						if (getUserOK)
							startActivity(new Intent().setClass(PhotoDetailAndCommentActivity.this, MySpaceActivity.class).putExtra("fromMy", fromMy));
						else
							handlerGetUserError.sendEmptyMessage(0);
					}
				}).start();

			}
		});

		// User type 1 and 2 each get a badge; any other type hides it.
		if (entity.getUserType() == 1) {
			ivMark.setVisibility(View.VISIBLE);
			ivMark.setImageResource(R.drawable.mark_g);
		} else if (entity.getUserType() == 2) {
			ivMark.setVisibility(View.VISIBLE);
			ivMark.setImageResource(R.drawable.mark_hot);
		} else
			ivMark.setVisibility(View.GONE);

		// The strip of requester avatars is hidden when there are no request entities.
		if (entity.getRequestEntities() == null || entity.getRequestEntities().size() == 0) {
			viewUncoverRequest.setVisibility(View.GONE);
		} else {
			viewUncoverRequest.setVisibility(View.VISIBLE);
			ArrayList<String> imageUrls = new ArrayList<String>();
			for (RequestEntity requestEntity : entity.getRequestEntities()) {
				imageUrls.add(requestEntity.getHeadUrl());
			}
			if (imageUrls != null && imageUrls.size() > 0) {
				BaseHeadImageAdapter adapter = new BaseHeadImageAdapter(this, imageUrls, app.getmQueue());
				scrollViewRequest.setAdapter(adapter);
			} else
				viewUncoverRequest.setVisibility(View.GONE);

		}
		// Same target as the layoutUncoverRequest click: the uncover request list, told whether
		// the viewer is the author.
		scrollViewRequest.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean isAuthor = false;
				if (userEntity != null && userEntity.getId() != null) {
					isAuthor = entity.isAuthor();
				}
				startActivity(new Intent().setClass(PhotoDetailAndCommentActivity.this, UncoverRequestActivity.class).putExtra("isAuthor", isAuthor)
						.putExtra("statusID", entity.getID()));
			}
		});

		// Downloads the cover, and the uncovered image when allowed, into the cache directory,
		// skipping files that already exist. It then tells handlerImage: 0 when there is no cover
		// URL, 1 when the cover is ready.
		new Thread(new Runnable() {

			public void run() {
				// The literal string "null" is treated the same as a missing or empty URL.
				if (entity.getImageCover() == null || entity.getImageCover().equals("null") || entity.getImageCover().equals("")) {
					handlerImage.sendEmptyMessage(0);
				} else {
					File file = new File(app.getCacheUrl() + "/" + entity.getID() + "FaceCover.png");
					if (!file.exists())
						FileUtil.saveImage(ImageUtil.getBitmapFromUrl(entity.getImageCover() + Tools.get7NImageSuffix(PhotoDetailAndCommentActivity.this)), app.getCacheUrl(),
								getIntent().getStringExtra("photoID") + "FaceCover.png");
					// The uncovered image is fetched only for the author or status 3. If it has no
					// URL, it is not downloaded, but the cover is still displayed.
					if (entity.getCoverStatus() == 3 || entity.isAuthor()) {
						if (entity.getImageUncover() == null || entity.getImageUncover().equals("null") || entity.getImageUncover().equals("")) {
							handlerImage.sendEmptyMessage(1);
							return;
						} else {
							file = new File(app.getCacheUrl() + "/" + entity.getID() + "FaceUnCover.png");
							if (!file.exists())
								FileUtil.saveImage(ImageUtil.getBitmapFromUrl(entity.getImageUncover() + Tools.get7NImageSuffix(PhotoDetailAndCommentActivity.this)),
										app.getCacheUrl(), getIntent().getStringExtra("photoID") + "FaceUnCover.png");
						}
					}
					handlerImage.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	/**
	 * Shows the failed-to-get-user toast for any message, and returns false after it.
	 */
	private Handler.Callback callbackGetUserError = new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			Toast.makeText(PhotoDetailAndCommentActivity.this, R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	private Handler handlerGetUserError = new Handler(callbackGetUserError);
	/**
	 * Message 1 shows the cached cover and hides the image spinner; any other message keeps the
	 * spinner visible.
	 */
	private Handler handlerImage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				app.getImageLoader().displayImage("file://" + app.getCacheUrl() + "/" + entity.getID() + "FaceCover.png", ivLauncher, app.getOptions());
				// For the author or status 3, pressing shows the uncovered file and releasing
				// restores the cover. The listener returns true, so it consumes every touch on the
				// image.
				ivLauncher.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {

						if (entity.isAuthor() || entity.getCoverStatus() == 3) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								app.getImageLoader().displayImage("file://" + app.getCacheUrl() + "/" + entity.getID() + "FaceUnCover.png", ivLauncher, app.getOptions());
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								app.getImageLoader().displayImage("file://" + app.getCacheUrl() + "/" + entity.getID() + "FaceCover.png", ivLauncher, app.getOptions());
							}
						}
						return true;
					}
				});
				progressBarImage.setVisibility(View.GONE);

			} else
				progressBarImage.setVisibility(View.VISIBLE);
		};
	};

	/**
	 * Snapshots ivLauncher: measures it unconstrained, builds its drawing cache, copies the cache
	 * as a mutable ARGB_4444 bitmap and then frees the cache.
	 */
	public Bitmap getWallPapper() {
		ivLauncher.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ivLauncher.buildDrawingCache();
		Bitmap bitmap = ivLauncher.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);
		ivLauncher.destroyDrawingCache();
		if (bitmap == null)
			bitmap = null;
		return bitmap;
	}

	/**
	 * onResume and onPause report the page to MobclickAgent analytics.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back first closes the tips overlay, then the share board, and each of those consumes the
	 * key. Only after that does it pick a result to return and fall through to the default Back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		if (isTipsShow && keyCode == KeyEvent.KEYCODE_BACK) {
			layoutTips.setVisibility(View.GONE);
			isTipsShow = false;
		} else if (isSharedBoardOpen && keyCode == KeyEvent.KEYCODE_BACK) {
			UMShareView.getInstance().dismissShareBoard();
			isSharedBoardOpen = false;
		} else {
			// The branches are checked in order, so both flags give RESULT_CODE_ALL, and a back
			// with neither flag finishes with no result set.
			if (keyCode == KeyEvent.KEYCODE_BACK && hasUpdate && forResult) {
				// The second "position" extra replaces the first, so the caller receives
				// positionLauncher. RESULT_CODE_ALL carries both the detail and the comment list.
				setResult(RESULT_CODE_ALL, new Intent().putExtra("type", TYPE_UPDATE_DATA).putExtra("dataDetail", entity).putExtra("position", Position).putExtra("position", positionLauncher)
						.putExtra("dataComment", entities));
				finish();
			} else if (keyCode == KeyEvent.KEYCODE_BACK && hasUpdate) {
				// RESULT_CODE_DETAILS, with TYPE_UPDATE_DATA meaning updated data.
				setResult(RESULT_CODE_DETAILS, new Intent().putExtra("type", TYPE_UPDATE_DATA).putExtra("dataDetail", entity).putExtra("position", Position));
				finish();
			} else if (keyCode == KeyEvent.KEYCODE_BACK && forResult) {
				// RESULT_CODE_COMMENT returns only the comment list.
				setResult(RESULT_CODE_COMMENT, new Intent().putExtra("position", positionLauncher).putExtra("dataComment", entities));
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/** 设置标签点击效果 */
	private SpannableString getClickableSpan(String desc, ArrayList<String> tagList) {
		// Makes each occurrence of every non-empty tag clickable, opening the tag list for that
		// tag.
		View.OnClickListener l = new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent().setClass(PhotoDetailAndCommentActivity.this, ListByTagActivity.class).putExtra("tag", (String) v.getTag()));
			}
		};
		SpannableString spanableInfo = new SpannableString(desc);
		for (int i = 0; i < tagList.size(); i++) {
			if (tagList.get(i).equals(""))
				continue;
			int start = 0;
			int index = 0;// 记录总匹配起始索引
			while (start >= 0) {
				// The search always starts one past the last match (first search from 1), and the
				// loop ends when indexOf returns -1.
				start = start + 1;
				start = desc.indexOf(tagList.get(i), start);
				if (start >= 0) {
					index = start;
					try {
						// The span takes one character on each side of the tag: in "#cat# hi" the
						// tag "cat" at 1 gives span 0 to 5, covering "#cat#". A tag that ends the
						// text pushes the end past the length, so setSpan throws and that match is
						// skipped.
						spanableInfo.setSpan(new Clickable(l, tagList.get(i)), index - 1, index + tagList.get(i).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (IndexOutOfBoundsException e) {
					}
				}
			}

		}

		return spanableInfo;
	}

	/** 自定义标签点击style */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		/**
		 * Shared listener; it reads the tag from the view, which onClick sets just before calling
		 * it.
		 */
		private final View.OnClickListener mListener;
		private String tag;

		public Clickable(View.OnClickListener l, String tag) {
			mListener = l;
			this.tag = tag;
		}

		/**
		 * 重写父类点击事件
		 */
		public void onClick(View v) {
			// Puts this span's tag on the view so the shared listener can read it with getTag.
			v.setTag(tag);
			mListener.onClick(v);
		}

		/**
		 * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色等等...
		 */
		public void updateDrawState(TextPaint ds) {
			// Tag text is drawn in red_tag without underline; bgColor 0xFFFFFF has zero alpha, so
			// the background is transparent.
			ds.setColor(getResources().getColor(R.color.red_tag));
			ds.bgColor = 0xFFFFFF;
			ds.setUnderlineText(false);
		}
	}
}
