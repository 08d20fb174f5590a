/*
 * Shows one photo status as a list header with the photo, face overlays, author, tagged
 * description, answer options and uncover controls. Below it sit a paged comment list, a rotating
 * comment barrage and a comment box that can send a big emoticon. onActivityCreated binds the
 * views, then a background thread fetches the status if the passed entity has no user ID and loads
 * the first comment page. Results return as messages to detailHandler and commentCallback, which
 * rebuild the header and the list on the main thread. launcherEntity and comments are shared by
 * these handlers, the barrage ticker thread and the click listeners, and several local edits are
 * published through postChangeEvent.
 */
package com.calridex.facecover.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.TagDetailActivity;
import com.calridex.facecover.activity.UncoverUserListActivity;
import com.calridex.facecover.adapter.CommentAdapter;
import com.calridex.facecover.bean.ReportUser;
import com.calridex.facecover.chat.util.SmileUtils;
import com.calridex.facecover.chat.widget.PasteEditText;
import com.calridex.facecover.entity.AtListUploadEntity;
import com.calridex.facecover.entity.BaseStatus;
import com.calridex.facecover.entity.CommentAllEntity;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.entity.EmoticonData;
import com.calridex.facecover.entity.EmoticonEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.LauncherFaceEntity;
import com.calridex.facecover.event.ChangeDetailDataEvent;
import com.calridex.facecover.util.AnswerUnlockUtils;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.CoverUtils;
import com.calridex.facecover.util.EmoticonUtils;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.calridex.facecover.view.CustomListDialog;
import com.calridex.facecover.view.CustomOneKeyDialog;
import com.calridex.facecover.view.HorizontalListView;
import com.calridex.facecover.view.KeyboardLinearLayout;
import com.calridex.facecover.view.RandomLayout;
import com.calridex.facecover.view.UMShareBottomSheet;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tyrantgit.widget.HeartLayout;

/**
 * Shows a photo status together with its answers, comment barrage and comment list.
 */
public class PhotoDetailFragment extends Fragment {
	
	/**
	 * Message codes for commentHandler, which is passed to the ParseJson comment calls;
	 * commentCallback also handles -1 and the raw codes 0 to 3 that loadComments sends.
	 */
	public static final int MSG_REMOVE_COMMENT=11;
	/**
	 * Sent as replyMode to ParseJson.addComment; comments whose getType() equals it get the reply
	 * prefix and the target nick in the barrage text.
	 */
	public static final int COMMENT_TYPE_REPLY=1;
    /**
     * Default replyMode; commentCallback restores it on every message it handles, and the
     * keyboard-hide callback restores it too.
     */
    public static final int COMMENT_TYPE_PLAIN=0;
	public static final int COMMENT_TYPE_OTHER=3;
	public static final int MSG_DELETE_COMMENT_FAIL=10;
	private final static int STATE_SHOWN=1;
	private final static int STATE_HIDDEN=0;
	private final static int STATE_TWO=2;
	private final static int STATE_THREE=3;
	/**
	 * Hidden when no user is logged in, both here in initViews and again when the first comment
	 * page arrives.
	 */
	private LinearLayout commentEditLayout; 
	private RelativeLayout barrageLayout;
	/**
	 * loadComments treats this as "first page". Its long parameter is compared with -1, so any
	 * other cursor value selects the next-page branch.
	 */
	private final static int NO_INDEX=-1;
	private View footerView;
	private TextView barrageTitleView;
	private LinearLayout barrageItem1,barrageItem2,barrageItem3,barrageItem4;
	/**
	 * The barrage rows in display order, top to bottom. Index 3 is the incoming slot that
	 * barrageCallback fills, and each tick moves the head to the tail.
	 */
	private LinkedList<View> barrageViews;
	
	/**
	 * Gets a header view at position 0 in initHeader, so a row position is always the comment
	 * index plus one.
	 */
	private ListView commentList;
	public final static int MSG_ADD_COMMENT_OK=21;
	public final static int MSG_ADD_COMMENT_FAIL=20;
	public final static int MSG_SHOW_OFFLINE=30;
	
	/**
	 * Created in onActivityCreated before the loader thread starts, because that thread and the
	 * ParseJson calls post to it.
	 */
	private Handler commentHandler;
	
	/**
	 * Answer option numbers kept in selectedAnswer. ClickAnswer sets one to four, and
	 * detailHandler applies an answer result only for those four values.
	 */
	public final static int ANSWER_CHOICE_ONE =1;
	public final static int ANSWER_CHOICE_ONE_ALT =1;
	public final static int ANSWER_CHOICE_TWO = 2;
	public final static int ANSWER_CHOICE_THREE = 3;
	public final static int ANSWER_CHOICE_FOUR = 4;
	public final static int ANSWER_CHOICE_FIVE = 5;
	/**
	 * Starts at 0, which makes detailHandler skip answer handling. It is not reset afterwards, so
	 * once an answer is chosen, every later detailHandler message other than 15 also goes through
	 * AnswerUnlockUtils.handleAnswerResult.
	 */
	private int selectedAnswer;
	public final static int FLAG_NONE = 0;
	private View headerView;
	/**
	 * A Volley ImageLoader backed by BitmapCache, used only for the barrage avatars.
	 */
	private ImageLoader imageLoader;
	private TextView descriptionText, nameText, timeText;
	private ImageView headImage;
	private RelativeLayout photoContainer;
	private FrameLayout coverContainer;
	private ImageView launcherImage;
	/**
	 * Comes from the arguments. The loader thread replaces it with a fetched copy when it is null
	 * or lacks a user ID, and it can stay null if that fetch fails.
	 */
	private LauncherEntity launcherEntity;
	/**
	 * Used only to fetch the status when launcherEntity is incomplete.
	 */
	private String statusId;
	/**
	 * The status's position in the caller's list. It is returned in ChangeDetailDataEvent and in
	 * the result intent after a delete.
	 */
	private int statusIndex=-1;
	/**
	 * Looks counted by playLookAnimation that are not yet sent; lookRunnable drains it in batches.
	 */
	private int pendingLookCount = 0;
	/**
	 * Plays the request sound on a photo click and is released in onDestroy.
	 */
	private SoundPool soundPool;
	private int soundId;
	
	private LinearLayout followButton, moreButton, shareButton;
	private ImageView followedIcon;

	private CustomApplication app;
	private ProgressBar loadingBar;
	private LinearLayout noInternetLayout;
	private RelativeLayout listLayout;
	private PasteEditText commentEdit;
	private ImageButton commentButton;
	private KeyboardLinearLayout keyboardLayout;
	private CommentAdapter commentAdapter;
	/**
	 * comments backs the adapter and is only changed on the main thread. newComments hands the
	 * page just fetched from the loader thread to commentCallback, which appends it.
	 */
	private ArrayList<CommentsEntity> comments, newComments;
	/**
	 * The last page fetched. Its getNext() value is the cursor for the following page, so a
	 * next-page load reads the page fetched before it.
	 */
	private CommentAllEntity commentPage;
	/**
	 * Passed by the scroll listener to loadComments. Its value 0 differs from NO_INDEX, so it
	 * always selects the next-page branch.
	 */
	public static long lastLoadCursor=0L;
	/**
	 * User ID of the reply target. The keyboard-hide callback clears it.
	 */
	private String replyTargetId;
	private ImageView markImage;
	private RelativeLayout uncoverButton;
	private ImageView uncoverButtonImage;
	private ImageView flyBearImage;
	private ProgressBar photoLoadingBar;
	private RelativeLayout noCommentLayout;
	private LinearLayout listHeadLayout;
	/**
	 * Set once the server reports the end or a load fails. It stops both the footer and further
	 * page loads.
	 */
	private boolean noMoreComments = false;
	/**
	 * Guards against starting a second next-page thread while one is still running. Each page
	 * outcome in commentCallback clears it.
	 */
	private boolean loadingMoreComments = false;
	private int replyMode = COMMENT_TYPE_PLAIN;
	private long lastCommentTime = 0L;
	private boolean commentsChanged = false;
	private InputMethodManager inputMethodManager;

	private View emoticonPanel;
	private ImageView emoticonToggleImage;
	private ImageView emoticonThumbImage;
	private boolean emoticonPanelOpen = false;
	/**
	 * Empty when no big emoticon is chosen. submitComment rejects a comment only when both the
	 * text and this keyword are empty.
	 */
	private String emoticonKeyword = "";
	// 0: plain text comment, 1: comment with a big emoticon
	private int emoticonType = 0;

	/**
	 * Packs the entity, its list position and the status ID into the arguments, so onCreate can
	 * restore them after the fragment is recreated.
	 */
	public static PhotoDetailFragment newInstance(LauncherEntity entity, int position, String statusId) {
		PhotoDetailFragment fragment = new PhotoDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("photoDetail", entity);
		args.putInt("index", position);
		args.putString("statusID", statusId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Reads the three arguments set by newInstance; index falls back to -1 and statusID to an
		// empty string.
		launcherEntity = (LauncherEntity) args.getSerializable("photoDetail");
		statusIndex = args.getInt("index", -1);
		statusId = args.getString("statusID", "");
		comments=new ArrayList<>();
		newComments=new ArrayList<>();

		// Up to 10 simultaneous streams on the system stream. load() returns an ID at once, and
		// launcherImage's click handler plays that ID.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundId = soundPool.load(getActivity(), R.raw.request, 1);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated properly.
		View rootView = inflater.inflate(R.layout.fragment_pull_to_refresh_for_comment, container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (CustomApplication) getActivity().getApplication();
		imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
		// initViews must run first, because initHeader adds the header to commentList and
		// initEmoticons wires commentEdit and commentList. initHeader also binds commentHintText,
		// which the handlers use later.
		initViews();
		initHeader();
		initBarrage();
		initEmoticons();
		commentHandler=new Handler(commentCallback);
		// Network fetches stay off the main thread; their results reach the UI only through
		// detailHandler and commentHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Replaces a null user ID with an empty string before it is sent with the detail
				// request.
				if (Tools.userEntity.getId() == null) {
					Tools.userEntity.setId("");
				}
				// An entity counts as complete only when it carries a user ID; otherwise the
				// status is fetched by statusId.
				if (launcherEntity == null || TextUtils.isEmpty(launcherEntity.getUserID())) {
					launcherEntity = ParseJson.getPhotoDetailData(getActivity(), statusId, Tools.userEntity.getId(), app.getCacheUrl());
					// Sent even when the fetch failed. detailHandler then sees an empty ID and
					// hides the header and the comment box.
					detailHandler.sendEmptyMessage(0);
					if (launcherEntity == null || launcherEntity.getID() == null || launcherEntity.getID().equals("")) {
						// Shows the no-internet layout and skips comment loading, since no status
						// ID is known.
						commentHandler.sendEmptyMessage(MSG_SHOW_OFFLINE);
						return;
					}
				} else {
					detailHandler.sendEmptyMessage(0);
				}
				// Runs on this same background thread with the first-page marker.
				loadComments(NO_INDEX);
			}
		}).start();
	}
	
	// Comment barrage
	private boolean barrageRunning=false;
	/**
	 * Comment count when the barrage rows were last filled. refreshBarrage refills the three
	 * visible rows only while this is at most 3, so with more comments the ticker alone changes
	 * them.
	 */
	private int lastBarrageCount=0;
	/**
	 * Collects the four barrage rows. Clicking a row opens the space of the user who wrote the
	 * comment whose index is stored in the row's tag.
	 */
	private void initBarrage() {
		barrageLayout=(RelativeLayout) getView().findViewById(R.id.layoutBarrage);
		barrageTitleView=(TextView) getView().findViewById(R.id.textView0);
		barrageItem1=(LinearLayout) getView().findViewById(R.id.itemBarrage1);
		barrageItem2=(LinearLayout) getView().findViewById(R.id.itemBarrage2);
		barrageItem3=(LinearLayout) getView().findViewById(R.id.itemBarrage3);
		barrageItem4=(LinearLayout) getView().findViewById(R.id.itemBarrage4);
		barrageViews=new LinkedList<View>();
		barrageViews.add(barrageItem1);
		barrageViews.add(barrageItem2);
		barrageViews.add(barrageItem3);
		barrageViews.add(barrageItem4);
		for(int i=0;i<barrageViews.size();i++) {
			barrageViews.get(i).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					int position=(Integer) v.getTag();
					Utils.openUserSpaceThrottled(getActivity(), comments.get(position).getUserID());
				}
				
			});
		}
	}

	/**
	 * Hides the barrage when the barrage_status setting is off. Otherwise it fills rows 0 to 2
	 * from the first three comments and starts the ticker. With 2 comments, rows 0 and 1 show, row
	 * 2 is hidden and lastBarrageCount becomes 2, so the next call refills them again.
	 */
	private void refreshBarrage() {
		if(!Tools.readBooleanPeference(getActivity(), Constants.SETTINGS_PREF, "barrage_status")) {  
			barrageLayout.setVisibility(LinearLayout.GONE);
		} else {
			if(lastBarrageCount<=3) {
				if(comments==null||comments.size()<=0) {
					barrageLayout.setVisibility(LinearLayout.GONE);
					return;
				} else {
					barrageLayout.setVisibility(LinearLayout.VISIBLE);
					// Only three rows are filled here; the fourth row stays as the incoming slot
					// that barrageCallback uses.
					for (int i = 0; i < 3; i++) {
						View view = barrageViews.get(i);
						view.setTag(Integer.valueOf(i));
						if (i >= comments.size()) {
							barrageViews.get(i).setVisibility(View.GONE);
						} else {
							view.setVisibility(View.VISIBLE);
							// isAdded() guards getString, which needs an attached fragment. A
							// comment with an empty description is shown with the
							// comment_only_emoticon text.
							if (comments.get(i).getType() == COMMENT_TYPE_REPLY && isAdded()) {
								Spannable span;
								if (TextUtils.isEmpty(comments.get(i).getDescription())) {
									span = SmileUtils.getSmiledText(getActivity(),
											getString(R.string.reply) + comments.get(i).getTargetNick() + ":"
													+ getString(R.string.comment_only_emoticon));
								} else {
									span = SmileUtils.getSmiledText(getActivity(),
											getString(R.string.reply) + comments.get(i).getTargetNick() + ":"
													+ comments.get(i).getDescription());
								}
								((TextView) view.findViewById(R.id.barrageNick)).setText(span,
										TextView.BufferType.SPANNABLE);
							} else if(isAdded()) {
								
								Spannable span;
								if (TextUtils.isEmpty(comments.get(i).getDescription())) {
									span = SmileUtils.getSmiledText(getActivity(), getString(R.string.comment_only_emoticon));
								} else {
									span = SmileUtils.getSmiledText(getActivity(),
											comments.get(i).getDescription());
								}
								((TextView) view.findViewById(R.id.barrageNick)).setText(span, TextView.BufferType.SPANNABLE);
							}
							ImageLoader.ImageListener headListener=ImageLoader.getImageListener(((ImageView) view.findViewById(R.id.barrageHead)),R.drawable.default_avatar,
									R.drawable.default_avatar);
							// The barrage avatar URL gets Tools.get7NImageSuffix(54) appended.
							imageLoader.get(comments.get(i).getAvatar() + Tools.get7NImageSuffix(54), headListener);
						}
					}
					lastBarrageCount = comments.size();
				}
			}
			// Only one ticker thread runs at a time. onDestroy() clears barrageRunning, which ends the
			// loop within about a second.
			if (barrageRunning == false) {
				barrageRunning = true;
				new Thread(new Runnable(){
	
					@Override
					public void run() {
						// Starts at 3 because comments 0 to 2 are already on screen. With 5
						// comments the ticks send 3, 4, 0, 1, 2, 3 and so on, one per second.
						int nowPosition=3;
						while (barrageRunning) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (barrageRunning) {
								// With three or fewer comments the thread keeps sleeping without
								// sending, until barrageRunning is cleared.
								if(comments==null||comments.size()<=3) {
						        	continue;
						        }
								// The comment index travels as the message's what value, so the UI
								// work runs on barrageHandler's thread.
								barrageHandler.sendEmptyMessage(nowPosition);
								nowPosition++;
								if(nowPosition>=comments.size()) nowPosition=0;
							}
						}
						barrageRunning = false;
					}
				}).start();
			}
		}							
	}
	/**
	 * On each tick, row 0 fades out, rows 1 and 2 slide up by one row height, row 3 is filled with
	 * comment msg.what and slides in, and then the layout anchors and the list order are rotated.
	 */
	private Handler.Callback barrageCallback=new Handler.Callback() {
			
		@Override
		public boolean handleMessage(Message msg) {
			if (barrageRunning) {
				Animation hideAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
						R.anim.fade_out);
				barrageViews.get(0).startAnimation(hideAnimation);
				barrageViews.get(0).setVisibility(View.GONE);
	
				AnimationSet set = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, barrageViews.get(0).getHeight(), 0);
				translateAnimation.setDuration(300);
				set.addAnimation(translateAnimation);
				set.setFillAfter(true);
				barrageViews.get(1).startAnimation(set);
	
				AnimationSet set2 = new AnimationSet(true);
				TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, barrageViews.get(0).getHeight(), 0);
				translateAnimation2.setDuration(300);
				set2.addAnimation(translateAnimation2);
				set.setFillAfter(true);
				barrageViews.get(2).startAnimation(set);
	
				barrageViews.get(3).setVisibility(View.VISIBLE);
				// Handles a list that shrank after the ticker chose the index by wrapping to the
				// first comment.
				if (msg.what >= comments.size()) {
					msg.what = 0;
				}
				barrageViews.get(3).setTag(Integer.valueOf(msg.what));
				if (comments.get(msg.what).getType() == COMMENT_TYPE_REPLY) {
					Spannable span;
					if (TextUtils.isEmpty(comments.get(msg.what).getDescription())) {
						span = SmileUtils.getSmiledText(getActivity(),
								getString(R.string.reply) + comments.get(msg.what).getTargetNick() + ":" + getString(R.string.comment_only_emoticon));
					} else {
						span = SmileUtils.getSmiledText(getActivity(),
								getString(R.string.reply) + comments.get(msg.what).getTargetNick() + ":" + comments.get(msg.what).getDescription());
					}
					((TextView) barrageViews.get(3).findViewById(R.id.barrageNick)).setText(span,
							TextView.BufferType.SPANNABLE);
				} else {
					Spannable span;
					if (TextUtils.isEmpty(comments.get(msg.what).getDescription())) {
						span = SmileUtils.getSmiledText(getActivity(), getString(R.string.comment_only_emoticon));
					} else {
						span = SmileUtils.getSmiledText(getActivity(), comments.get(msg.what).getDescription());
					}
					((TextView) barrageViews.get(3).findViewById(R.id.barrageNick)).setText(span,
							TextView.BufferType.SPANNABLE);
				}
				ImageLoader.ImageListener headListener = ImageLoader.getImageListener(
						((ImageView) barrageViews.get(3).findViewById(R.id.barrageHead)),
						R.drawable.default_avatar, R.drawable.default_avatar);
				imageLoader.get(comments.get(msg.what).getAvatar(), headListener);
	
				AnimationSet set3 = new AnimationSet(true);
				TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0,
						barrageViews.get(0).getHeight(), 0);
				translateAnimation3.setDuration(300);
				set3.addAnimation(translateAnimation3);
				set.setFillAfter(true);
				barrageViews.get(3).startAnimation(set);
	
				((RelativeLayout.LayoutParams) barrageViews.get(1).getLayoutParams()).addRule(RelativeLayout.BELOW, barrageTitleView.getId());
				((RelativeLayout.LayoutParams) barrageViews.get(0).getLayoutParams()).addRule(RelativeLayout.BELOW, barrageViews.get(3).getId());

				// Rotate the first item to the end of the queue
				barrageViews.add(barrageViews.get(0));
				barrageViews.remove(0);
			}
			return false;
		}
	};
	/**
	 * Bound to the looper of the thread that constructs the fragment, so ticker messages are
	 * handled there rather than on the ticker thread.
	 */
	private Handler barrageHandler = new Handler(barrageCallback);
	
	// Comment input and list
	private void initViews() {
		keyboardLayout=(KeyboardLinearLayout) getView().findViewById(R.id.keyboardLayout);
		loadingBar=(ProgressBar) getView().findViewById(R.id.progressBar);
		noInternetLayout=(LinearLayout) getView().findViewById(R.id.layoutNoInternet);
		listLayout=(RelativeLayout) getView().findViewById(R.id.layoutList);
		commentEdit=(PasteEditText) getView().findViewById(R.id.etComment);
		commentButton=(ImageButton) getView().findViewById(R.id.btnComment);
		commentEditLayout=(LinearLayout) getView().findViewById(R.id.layoutCommentEdit);
		// Users without an ID cannot comment, so the input bar is hidden.
		if(Tools.userEntity==null||Tools.isNull(Tools.getUserID())) {
			commentEditLayout.setVisibility(LinearLayout.GONE);
		}
		// Hiding the keyboard drops any pending reply, and the next comment is sent as plain.
		keyboardLayout.setOnKeyBoardStateChangeListener(new KeyboardLinearLayout.OnKeyBoardStateChangeListener() {
			
			@Override
			public void onKeyBoardStateChange(int state) {
				switch(state) {
				case KeyboardLinearLayout.KEYBOARD_STATE_HIDE:
					// keyboard hidden: leave reply mode
					replyMode=COMMENT_TYPE_PLAIN;
					commentEdit.setHint(R.string.edit_reply);
					replyTargetId="";
					break;
				}
			}
		});
		commentList=(ListView) getView().findViewById(R.id.listview);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		// Inflated once; the scroll listener adds it and commentCallback removes it as loading
		// begins or ends.
		footerView=inflater.inflate(R.layout.foot_refresh, null,false); 
		commentList.setOnScrollListener(new OnScrollListener() {
			// One past the last visible row, counting the header. With 12 comments and rows 8 to
			// 12 visible it is 13.
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolled to the bottom: show the footer and load the next page
				if(comments!=null) {
					// The footer is added once, and never after the end has been reached.
					if(lastItem>=comments.size()&&commentList.getFooterViewsCount()<=0&&!noMoreComments) {
							commentList.addFooterView(footerView);
					}
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE&&comments!=null) {
						// The list is at least one page long only after a first page arrived,
						// which also means commentPage holds a cursor. With 12 comments the load
						// starts once lastItem reaches 12.
						if(lastItem>=comments.size()&&comments.size()>0&&!noMoreComments&&!loadingMoreComments) {
							loadingMoreComments=true;
							new Thread(new Runnable() {
								public void run() {
									// lastLoadCursor is 0, so loadComments fetches from
									// commentPage.getNext().
									loadComments(lastLoadCursor);
								}
							}).start();
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					lastItem = firstVisibleItem+visibleItemCount;
					
			}
		});
		// position counts the header, so position-1 is the comment index. Own comments offer only
		// delete (type 0). Comments whose author ID matches the current user offer reply or delete
		// (type 1). All others offer reply (type 2). A header tap falls to type 2, and its bounds
		// check then does nothing but dismiss.
		commentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if(Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure,R.string.comment_by_login)) {
					final CustomListDialog dialog = new CustomListDialog(
							getActivity(), R.style.Theme_dialog);
					if(position>=1&&position-1<comments.size()&&comments.get(position-1).getUserID().equals(Tools.userEntity.getId())) {
						dialog.setData(new String[] { getString(R.string.delete) });
						dialog.setType(0);
					}else if(position>=1&&position-1<comments.size()&&comments.get(position-1).getAuthorID().equals(Tools.userEntity.getId())) {
						dialog.setData(getResources().getStringArray(R.array.comment_reply_delete));
						dialog.setType(1);
					}else {
						dialog.setData(new String[] { getString(R.string.reply) });
						dialog.setType(2);
					}
					dialog.setOnItemClickListener(new CustomListDialog.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int itemPosition, long id, int type) {
							switch (type) {
								case 0:
									// The dialog's only item deletes this comment.
									deleteComment(comments.get(position-1).getID(),position-1);
									break;
								case 1:
									// itemPosition indexes the comment_reply_delete array: 0
									// replies and 1 deletes.
									if(itemPosition==0) {
										replyTo(comments.get(position-1).getUserID(),comments.get(position-1).getNick());
									}else if(itemPosition==1) {
										deleteComment(comments.get(position-1).getID(),position-1);
									}
									break;
								case 2:
									if(position>=1&&position-1<comments.size()) {
										replyTo(comments.get(position-1).getUserID(),comments.get(position-1).getNick());
									}
									break;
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
		// Disabled at once to block double taps. Each early exit re-enables it, and
		// commentCallback re-enables it on the next message it handles.
		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commentButton.setEnabled(false);
				// Continues only when checkShowLoginDialog returns true; otherwise the button is
				// enabled again.
				if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.comment_by_login)) {
					if(System.currentTimeMillis()-lastCommentTime<1000) {
						Toast.makeText(getActivity(), R.string.too_fast, Toast.LENGTH_SHORT).show();
						commentButton.setEnabled(true);
					} else {
						MobclickAgent.onEvent(getActivity(), "comment");
						TCAgent.onEvent(getActivity(), "comment");
						submitComment();
						emoticonPanel.setVisibility(View.GONE);
						emoticonToggleImage.setImageResource(R.drawable.chatting_biaoqing_btn_normal);
						emoticonPanelOpen = false;
					}
				} else {
					commentButton.setEnabled(true);
				}

			}
		});
	}
	/**
	 * Runs on a background thread. The first page uses the current time in milliseconds as its
	 * cursor, and later pages use commentPage.getNext(). Outcomes go to commentHandler as 0 for a
	 * failure or an empty first page, 1 for a first page with items, 2 for any non-null next page
	 * (empty ones included) and 3 when a next page has no list.
	 */
	private void loadComments(long position) {
		if (position == NO_INDEX) {
			commentPage=ParseJson.getComments(getActivity(),System.currentTimeMillis()+"",launcherEntity.getID(),commentHandler);
			if(commentPage==null) {
				commentHandler.sendEmptyMessage(0);
			}else {
				newComments = commentPage.getComments();
				if(newComments!=null&&newComments.size()>0) {
					commentHandler.sendEmptyMessage(1);
				}else
					commentHandler.sendEmptyMessage(0);
			}
		} else {
			// Reads the cursor from the page fetched before it and then overwrites commentPage
			// with the new page.
			commentPage=ParseJson.getComments(getActivity(),commentPage.getNext(),launcherEntity.getID(),commentHandler);
			if(commentPage==null) {
				commentHandler.sendEmptyMessage(0);
			}else {
				newComments = commentPage.getComments();
				if(newComments!=null) {
					commentHandler.sendEmptyMessage(2);
				}else
					commentHandler.sendEmptyMessage(3);
			}
		}
	}
	/**
	 * Every message first resets reply mode, hides the loading bar, shows the list and re-enables
	 * the send button, so a page load that lands while a reply is being typed also ends reply
	 * mode.
	 */
	private Handler.Callback commentCallback=new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			replyMode=COMMENT_TYPE_PLAIN;
			loadingBar.setVisibility(ProgressBar.GONE);
			listLayout.setVisibility(View.VISIBLE);
			if (commentButton != null) {
				commentButton.setEnabled(true);
			}
			switch (msg.what) {
				// Takes back one comment from the count, updates the hint, and toasts the message
				// string from the message's data.
				case -1:
					HlLog.i("hanlan", msg.getData().getString("message"));
					launcherEntity.setCommentCount(launcherEntity.getCommentCount() - 1);
					if (launcherEntity.getCommentCount() <= 0) {
						noCommentLayout.setVisibility(LinearLayout.VISIBLE);
						commentHintText.setText(getString(R.string.no_comment));
					} else {
						noCommentLayout.setVisibility(LinearLayout.GONE);
						commentHintText.setText(getString(R.string.comment_count)
								.replace("*", "" + launcherEntity.getCommentCount()));
					}
					if (getActivity() != null && msg.getData() != null) {
						Toast.makeText(getActivity(), msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
					}
					break;
				// Covers a failed or empty first page and a failed next page alike: the adapter is
				// detached, the footer removed and further loading stopped.
				case 0:
					loadingMoreComments = false;
					listLayout.setVisibility(View.VISIBLE);
					noInternetLayout.setVisibility(LinearLayout.GONE);
					commentList.setAdapter(null);
					commentList.removeFooterView(footerView);
					noMoreComments = true;
					break;
				// Appends the first page and builds the adapter. The fromComment extra scrolls to
				// position 1, the first row under the header, and then the barrage is filled.
				case 1:
					comments.addAll(newComments);
					noInternetLayout.setVisibility(LinearLayout.GONE);
					listLayout.setVisibility(View.VISIBLE);
					commentEditLayout.setVisibility(LinearLayout.VISIBLE);
					if (Tools.userEntity == null || Tools.isNull(Tools.getUserID())) {
						commentEditLayout.setVisibility(LinearLayout.GONE);
					}
					commentAdapter = new CommentAdapter(getActivity(), comments, app.getmQueue());
					commentList.setAdapter(commentAdapter);
					noCommentLayout.setVisibility(LinearLayout.GONE);
					if (getActivity() != null) {
						if (getActivity().getIntent().getBooleanExtra("fromComment", false)) {
							commentList.setSelection(1);
						}
						refreshBarrage();
					}
					break;
				// Appends a next page in place; an empty page changes nothing and leaves loading
				// enabled.
				case 2:
					loadingMoreComments = false;
					comments.addAll(newComments);
					if (commentAdapter != null) {
						commentAdapter.notifyDataSetChanged();
					}
					break;
				// The server returned no list, so the end is reached and the footer goes away.
				case 3:
					loadingMoreComments = false;
					commentList.removeFooterView(footerView);
					noMoreComments = true;
					break;
				// Undoes the decrement made in deleteComment. The comment was never removed from
				// the list, so only the count changes.
				case MSG_DELETE_COMMENT_FAIL:
					launcherEntity.setCommentCount(launcherEntity.getCommentCount() + 1);
					Toast.makeText(getActivity(), R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
					break;
				case MSG_REMOVE_COMMENT:
					// obj is the comment passed to ParseJson.deleteComment.
					comments.remove(msg.obj);
					if (commentAdapter != null) {
						commentAdapter.notifyDataSetChanged();
					}
					if (launcherEntity.getCommentCount() <= 0) {
						noCommentLayout.setVisibility(LinearLayout.VISIBLE);
						commentHintText.setText(getString(R.string.no_comment));
					} else {
						noCommentLayout.setVisibility(LinearLayout.GONE);
						commentHintText.setText(getString(R.string.comment_count)
								.replace("*", "" + launcherEntity.getCommentCount()));
					}
					// Resetting the count lets refreshBarrage refill the rows when three or fewer
					// comments remain. For example, going from 4 to 3 refills rows 0 to 2 from the
					// new list.
					lastBarrageCount = comments.size();
					refreshBarrage();
					break;
				// Undoes the increment made in submitComment before the request.
				case MSG_ADD_COMMENT_FAIL:
					launcherEntity.setCommentCount(launcherEntity.getCommentCount() - 1);
					if (launcherEntity.getCommentCount() <= 0) {
						noCommentLayout.setVisibility(LinearLayout.VISIBLE);
						commentHintText.setText(getString(R.string.no_comment));
					} else {
						noCommentLayout.setVisibility(LinearLayout.GONE);
						commentHintText.setText(getActivity().getApplicationContext().getString(R.string.comment_count)
								.replace("*", "" + launcherEntity.getCommentCount()));
					}
					Toast.makeText(getActivity(), R.string.add_comment_fail, Toast.LENGTH_SHORT).show();
					break;
				// The new comment arrives as the serializable "entity" in the message data.
				case MSG_ADD_COMMENT_OK:
					noInternetLayout.setVisibility(LinearLayout.GONE);
					listLayout.setVisibility(View.VISIBLE);
					if (commentAdapter == null) {
						comments.add((CommentsEntity) msg.getData().getSerializable("entity"));
						commentAdapter = new CommentAdapter(getActivity(), comments, app.getmQueue());
						commentList.setAdapter(commentAdapter);
					} else {
						// Insert the new comment at the top of the list
						Collections.reverse(comments);
						comments.add((CommentsEntity) msg.getData().getSerializable("entity"));
						Collections.reverse(comments);
						commentAdapter.notifyDataSetChanged();
					}
					commentEdit.setText("");
					commentEdit.setHint(R.string.edit_reply);
					// Position 1 is the first comment row under the header, where the new comment
					// now sits.
					commentList.setSelection(1);
					lastBarrageCount = comments.size();
					refreshBarrage();
					break;
				case MSG_SHOW_OFFLINE:
					listLayout.setVisibility(View.GONE);
					noInternetLayout.setVisibility(LinearLayout.VISIBLE);
					break;
				default:
					break;
			}
			return false;
		}
	};

	/**
	 * The count and the change event are updated before the request. MSG_DELETE_COMMENT_FAIL adds
	 * the comment back, and MSG_REMOVE_COMMENT removes the comment that sat at dex when the request
	 * was made. dex is the comments index of the row.
	 */
	private void deleteComment(String id,int dex){
		// Optimistic decrement, shown before the request. When it reaches zero, noCommentLayout
		// shows and the hint text keeps its previous value. The change event carries the already
		// lowered count.
		launcherEntity.setCommentCount(launcherEntity.getCommentCount() - 1);
		if (launcherEntity.getCommentCount() <= 0) {
			noCommentLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			noCommentLayout.setVisibility(LinearLayout.GONE);
			commentHintText.setText(getString(R.string.comment_count)
					.replace("*", "" + launcherEntity.getCommentCount()));

		}
		commentsChanged = true;
		postChangeEvent();
		ParseJson.deleteComment(getActivity(),app.getmQueue(),id,commentHandler,comments.get(dex));
	}
	/**
	 * Switches the input into reply mode aimed at targetId and names the target in the hint.
	 * toggleSoftInput flips the keyboard state rather than only opening it.
	 */
	private void replyTo(String targetId,String nick) {
		if (launcherEntity.getCommentCount() <= 0) {
			noCommentLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			noCommentLayout.setVisibility(LinearLayout.GONE);
			commentHintText.setText(getString(R.string.comment_count)
					.replace("*", "" + launcherEntity.getCommentCount()));
		}
		commentsChanged = true;
		replyMode=COMMENT_TYPE_REPLY;
		replyTargetId=targetId;
		commentEdit.setHint(getString(R.string.reply_someone)+nick);
		InputMethodManager m = (InputMethodManager) commentEdit.getContext()
				  .getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Checks for empty input, raises the count before the request, hides the keyboard, and then
	 * sends text and emoticon together. The text is read for the request before the box is
	 * cleared, and the emoticon choice is reset only after it has been passed along.
	 */
	private void submitComment() {
		if (Tools.isNull(commentEdit.getText().toString()) && TextUtils.isEmpty(emoticonKeyword)) {
			commentButton.setEnabled(true);
			Toast.makeText(getActivity(), R.string.comment_not_null, Toast.LENGTH_SHORT).show();
		} else {
			// launcherEntity is null only when the detail fetch failed.
			if(launcherEntity==null) {
				commentButton.setEnabled(true);
				Toast.makeText(getActivity(), R.string.add_comment_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			launcherEntity.setCommentCount(launcherEntity.getCommentCount() + 1);
			if (launcherEntity.getCommentCount() <= 0) {
				noCommentLayout.setVisibility(LinearLayout.VISIBLE);
			} else {
				noCommentLayout.setVisibility(LinearLayout.GONE);
				commentHintText.setText(getString(R.string.comment_count)
						.replace("*", "" + launcherEntity.getCommentCount()));
			}
			commentsChanged = true;
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentButton.getWindowToken(), 0);
			// Newlines are sent as spaces, so a comment always reaches the server as a single
			// line.
			ParseJson.addComment(getActivity(),app.getmQueue(),launcherEntity.getID(),commentEdit.getText().toString().replace("\n", " "),
					replyMode,replyTargetId,emoticonType,emoticonKeyword,commentHandler);
			postChangeEvent();
			commentEdit.setText("");
			emoticonType = 0;
			emoticonKeyword = "";
			emoticonThumbImage.setVisibility(View.GONE);
			emoticonThumbImage.setImageBitmap(null);
			emoticonToggleImage.setVisibility(View.VISIBLE);
		}
	}
	
	// Photo header
	public TextView commentCountView, uncoverCountText, plusText, uncoverCountButton;
	public ImageView uncoverCountIcon;
	public RandomLayout randomLookLayout;
	
	public TextView answerLine5;
	/**
	 * Inflated without a parent and added as the list header before commentCallback sets an
	 * adapter, which keeps comment rows starting at position 1.
	 */
	private void initHeader() {
		headerView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_photo_details_comment_title, null, false);
        bindHeader(headerView);
		commentList.addHeaderView(headerView);
	}
	public RelativeLayout spareLayout;
	public LinearLayout uncoverStatusLayout;
	public TextView uncoverStatusText;
	public RelativeLayout uncoverLayout;
	private TextView commentHintText;
	public TextView answerLine1;
	public TextView answerLine2;
	public TextView answerLine3;
	public TextView answerLine4;
	public TextView answerPercent1;
	public TextView answerPercent2;
	public TextView answerPercent3;
	public TextView answerPercent4;
	public ProgressBar answerProgress1;
	public ProgressBar answerProgress2;
	public ProgressBar answerProgress3;
	public ProgressBar answerProgress4;
	public TextView answerVotes1;
	public TextView answerVotes2;
	public TextView answerVotes3;
	public TextView answerVotes4;
	private void bindHeader(View view){
		listHeadLayout = (LinearLayout) view.findViewById(R.id.layoutListHead);
		descriptionText = (TextView) view.findViewById(R.id.tvDescription);
		bindAnswerViews(view);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		timeText = (TextView) view.findViewById(R.id.tv_time);
		commentHintText = (TextView) view.findViewById(R.id.tvLikeComment);
		shareButton = (LinearLayout) view.findViewById(R.id.btnShare);
		moreButton = (LinearLayout) view.findViewById(R.id.btnMore);
		commentCountView = (TextView) view.findViewById(R.id.tvCommentCount);
		headImage = (ImageView) view.findViewById(R.id.ivHead);
		photoContainer = (RelativeLayout) view.findViewById(R.id.photo_container);
		coverContainer = (FrameLayout) view.findViewById(R.id.cover_container);
		launcherImage = (ImageView) view.findViewById(R.id.ivLauncher);
		markImage = (ImageView) view.findViewById(R.id.ivMark);
		uncoverButton = (RelativeLayout) view.findViewById(R.id.btnUncover);
		uncoverButtonImage = (ImageView) view.findViewById(R.id.btnUncoverImage);
		flyBearImage = (ImageView) view.findViewById(R.id.ivFlyBear);
		// Places the bear just below the screen. The header is not laid out yet, so getHeight()
		// adds 0, and the uncover animation moves the bear with translationY.
		flyBearImage.setY(Tools.getScreenMetrics(getActivity()).y + flyBearImage.getHeight());
		photoLoadingBar = (ProgressBar) view.findViewById(R.id.progressBar);
		noCommentLayout = (RelativeLayout) view.findViewById(R.id.layoutNoComment);
		uncoverCountText = (TextView) view.findViewById(R.id.tvUncoverCount_text);
		uncoverCountIcon = (ImageView) view.findViewById(R.id.tvUncoverCount_icon);
		plusText = (TextView) view.findViewById(R.id.text_plus);
		randomLookLayout = (RandomLayout) view.findViewById(R.id.random_layout);
		heartLayout =(HeartLayout) view.findViewById(R.id.heart_layout);
		uncoverCountButton = (TextView) view.findViewById(R.id.tvUncoverCount_btn);
		uncoverLayout = (RelativeLayout) view.findViewById(R.id.layoutUncover);
		uncoverStatusLayout = (LinearLayout) view.findViewById(R.id.layoutUncoverStatus);
		uncoverStatusText = (TextView) view.findViewById(R.id.tvUncoverStatus);
		followButton = (LinearLayout) view.findViewById(R.id.btnAttention);
		// Updates the UI and launcherEntity to the followed state before the request is sent;
		// followUser does not look at the request's result.
		followButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.follow_by_login)) {
					MobclickAgent.onEvent(getActivity(), "follow");
					TCAgent.onEvent(getActivity(), "follow");
					launcherEntity.setRelationStatus(2);
					v.setVisibility(View.GONE);
					followedIcon.setVisibility(View.VISIBLE);
					followUser();
					Toast.makeText(getActivity(), getString(R.string.has_follow), Toast.LENGTH_SHORT).show();
				}
			}
		});
		followedIcon = (ImageView) view.findViewById(R.id.ivAttention);
		// The "+" label stays invisible until playLookAnimation fades it in and out.
		plusText.setAlpha(0);
		// RandomLayout gets ten word drawables, and addRandomView places one each time the photo
		// is pressed.
		randomLookLayout.setResIds(R.drawable.look_word1, R.drawable.look_word2, R.drawable.look_word3,
				R.drawable.look_word4, R.drawable.look_word5, R.drawable.look_word6, R.drawable.look_word7,
				R.drawable.look_word8, R.drawable.look_word9, R.drawable.look_word10);
	}
	private void followUser(){
		ParseJson.addAttention(((CustomApplication) getActivity().getApplication()).getmQueue(), Tools.getUserID(), launcherEntity.getUserID(), Tools.getUserToken());
	}
	/**
	 * Binds the four answer rows (line, percent, progress and vote count) plus a fifth line view
	 * and the answer container.
	 */
	private void bindAnswerViews(View view) {
		answerLine1 = (TextView) view.findViewById(R.id.answ_line1);
		answerLine2 = (TextView) view.findViewById(R.id.answ_line2);
		answerLine3 = (TextView) view.findViewById(R.id.answ_line3);
		answerLine4 = (TextView) view.findViewById(R.id.answ_line4);
		answerLine5 = (TextView) view.findViewById(R.id.answ_line5);
		answerPercent1 = (TextView) view.findViewById(R.id.answ_tv1);
		answerPercent2 = (TextView) view.findViewById(R.id.answ_tv2);
		answerPercent3 = (TextView) view.findViewById(R.id.answ_tv3);
		answerPercent4 = (TextView) view.findViewById(R.id.answ_tv4);
		answerProgress1 = (ProgressBar) view.findViewById(R.id.answ_pb1);
		answerProgress2 = (ProgressBar) view.findViewById(R.id.answ_pb2);
		answerProgress3 = (ProgressBar) view.findViewById(R.id.answ_pb3);
		answerProgress4 = (ProgressBar) view.findViewById(R.id.answ_pb4);
		answerVotes1 = (TextView) view.findViewById(R.id.answ_tv11);
		answerVotes2 = (TextView) view.findViewById(R.id.answ_tv22);
		answerVotes3 = (TextView) view.findViewById(R.id.answ_tv33);
		answerVotes4 = (TextView) view.findViewById(R.id.answ_tv44);
		answerLayout = (RelativeLayout) view.findViewById(R.id.answer);
	}
	public RelativeLayout answerLayout;
	/**
	 * Called each time detailHandler gets a non-progress message, so every header field and
	 * listener is rebound from launcherEntity. The first-uncover dialog is marked as shown once it
	 * appears, and showFaces adds the overlays only once.
	 */
	private void refreshLauncherInfo() {
		if(Tools.isFirstUncover(getActivity().getApplicationContext(), false)) {
			new CustomOneKeyDialog(getActivity(), R.style.Theme_dialog).setMessage(R.string.uncover_first)
					.setPositiveButton(getString(R.string.dialog_ok), null)
					.setImageResource(R.drawable.tips_uncover_pic).show();
			Tools.markFirstUncoverShown(getActivity());
		}
		// The description shows when it has text or the status has @ entries. Description "hi
		// #cat#" with nicks A and B gives the text "hi #cat# @A @B " and the at string " @A @B ".
		if((launcherEntity.getDescription()!=null&&!launcherEntity.getDescription().equals(""))||
				(launcherEntity.getAtEntities()!=null&&launcherEntity.getAtEntities().size()>0)) {
	        
	        String showAtText = " ";
	        if (launcherEntity.getAtEntities() != null) {
	            for (AtListUploadEntity entity : launcherEntity.getAtEntities()) {
	            	showAtText += "@" + entity.getNick() + " ";
	            }
	        }
			String description = launcherEntity.getDescription() == null ? "" : launcherEntity.getDescription();
			descriptionText.setText(buildDescriptionSpan(description + showAtText, description, showAtText));
	        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			descriptionText.setText("");
			descriptionText.setVisibility(View.GONE);
		}
		nameText.setText(launcherEntity.getNick());
		timeText.setText(Tools.getTimeInterval(launcherEntity.getCreatAt(), getActivity()));
		if (launcherEntity.getCommentCount() <= 0) {
			noCommentLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			noCommentLayout.setVisibility(LinearLayout.GONE);
			commentHintText.setText(getString(R.string.comment_count)
					.replace("*", "" + launcherEntity.getCommentCount()));
		}
		// The button shows a short form of the count from Tools.getStringFromCount, and the text
		// below shows the full formatted string.
		uncoverCountButton.setText(Tools.getStringFromCount((long) launcherEntity.getRequestCount()));
		uncoverCountText.setText(getString(R.string.uncover_count_launcher, launcherEntity.getRequestCount()));
		uncoverCountText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "morepeople");
				TCAgent.onEvent(getActivity(), "morepeople");
				startActivity(new Intent().setClass(getActivity(), UncoverUserListActivity.class).putExtra("statusID", launcherEntity.getID()));
			}
		});
		// The follow button shows for relation status 3 or 4, or when no uid is stored.
		// detailHandler applies the same test without the uid check.
		int relationStatus = launcherEntity.getRelationStatus();
		if (relationStatus == 4
				|| relationStatus == 3
				|| TextUtils.isEmpty(Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uid"))) {
			followButton.setVisibility(View.VISIBLE);
			followedIcon.setVisibility(View.GONE);
		} else {
			followButton.setVisibility(View.GONE);
			followedIcon.setVisibility(View.VISIBLE);
		}
		if (launcherEntity.getCommentCount() <= 0) {
			commentCountView.setText(getActivity().getString(R.string.no_comment));
		} else {
			commentCountView.setText(Tools.getStringFromCount((long) launcherEntity.getCommentCount()));
		}
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "share");
				TCAgent.onEvent(getActivity(), "share");
				// getPhotoBitmap can return null; the share sheet gets whatever it returns.
				Bitmap bitmap = getPhotoBitmap();
				UMShareBottomSheet bottomSheet = UMShareBottomSheet.getInstance();
				bottomSheet.initConfig(getActivity(), bitmap, launcherEntity.getID(),
						launcherEntity.getNick(), launcherEntity.getDescription());
				bottomSheet.show();
			}
		});
        // The author gets a delete confirmation, and everyone else gets a report confirmation that
        // leads to showReportDialog.
        moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.more_by_login)) {
					if (launcherEntity.isAuthor()) {
						final AlertDialog moreDialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle).setTitle(getString(R.string.delete))
								.setMessage(getString(R.string.confirm_delete))
								.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The delete request is sent, and the activity finishes
										// with type 1 and statusIndex without waiting for
										// detailHandler to get the response.
										final String id = launcherEntity.getID();
										ParseJson.deleteMySpaceImages(getActivity(), app.getmQueue(),
												new JSONArray().put(id).toString(), detailHandler);
										getActivity().setResult(0, new Intent()
												.putExtra("type", 1)
												.putExtra("position", statusIndex));
										getActivity().finish();
									}
								}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						moreDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							
							@Override
							public void onShow(DialogInterface dialog) {
								moreDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xff999999);
							}
						});
						moreDialog.show();
					} else {
						final AlertDialog moreDialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
								.setTitle(getString(R.string.dialog_report_text))
								.setMessage(getString(R.string.confirm_inform))
								.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										showReportDialog();
									}
								}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						moreDialog.setOnShowListener(new DialogInterface.OnShowListener() {

							@Override
							public void onShow(DialogInterface dialog) {
								moreDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xff999999);
							}
						});
						moreDialog.show();
					}
				}
			}
		});
		// Each option answers through both its percent text and its progress bar.
		answerPercent1.setOnClickListener(answerClickListener);
		answerPercent2.setOnClickListener(answerClickListener);
		answerPercent3.setOnClickListener(answerClickListener);
		answerPercent4.setOnClickListener(answerClickListener);
		answerProgress1.setOnClickListener(answerClickListener);
		answerProgress2.setOnClickListener(answerClickListener);
		answerProgress3.setOnClickListener(answerClickListener);
		answerProgress4.setOnClickListener(answerClickListener);
		// AnswerUnlockUtils lays out the options and reports progress values to detailHandler as
		// message 15.
		AnswerUnlockUtils.showAnswerOptions(getActivity(), detailHandler, -1, launcherEntity, answerLayout, answerLine1,
				answerLine2, answerLine3, answerLine4, answerLine5, answerPercent1,
				answerPercent2, answerPercent3, answerPercent4,
				answerVotes1, answerVotes2, answerVotes3, answerVotes4,
				answerProgress1, answerProgress2, answerProgress3, answerProgress4);
		Tools.updateUncoverViews(launcherEntity, uncoverButton, uncoverLayout, uncoverStatusLayout, uncoverStatusText);
		if(!Tools.isUncoverImageEnabled(getActivity())) {
			uncoverButtonImage.setVisibility(View.GONE);
		}
		// Only cover status 1 or 4 allows an uncover. Status 0 shows the shielded toast, and other
		// statuses do nothing. The local status becomes 3 when answerType is 2, otherwise 2.
		uncoverButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				MobclickAgent.onEvent(getActivity(), "look3");
				TCAgent.onEvent(getActivity(), "look3");
				if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.uncover_by_login)) {
					if (launcherEntity.getCoverStatus() != 1 && launcherEntity.getCoverStatus() != 4) {
						if (launcherEntity.getCoverStatus() == 0) {
							Toast.makeText(getActivity(), R.string.be_shield, Toast.LENGTH_SHORT).show();
						}
					} else {
						commentsChanged = true;
						if (launcherEntity.getAnswerType() == 2) {
							launcherEntity.setCoverStatus(3);
						} else {
							launcherEntity.setCoverStatus(2);
						}
						// Flying bear animation
						AnimatorSet animatorSet = new AnimatorSet();
						// Offsets use integer math left to right. With a screen height of 1920,
						// the bear moves 0 to -750 in 300 ms, -750 to -450 in 600 ms, then -450 to
						// -3600 in 300 ms.
						animatorSet.playSequentially(
								ObjectAnimator.ofFloat(flyBearImage, "translationY", 0,
										Tools.getScreenMetrics(getActivity()).y * (-250) / 960 * 3 / 2).setDuration(300),
								ObjectAnimator.ofFloat(flyBearImage, "translationY",
										Tools.getScreenMetrics(getActivity()).y * (-250) / 960 * 3 / 2,
										Tools.getScreenMetrics(getActivity()).y * (-150) / 960 * 3 / 2).setDuration(600),
								ObjectAnimator.ofFloat(flyBearImage, "translationY",
										Tools.getScreenMetrics(getActivity()).y * (-150) / 960 * 3 / 2,
										Tools.getScreenMetrics(getActivity()).y * (-1200) / 960 * 3 / 2).setDuration(300)
						);
						animatorSet.start();
						// The request runs in parallel with the animation. uncoverHandler sets
						// status 4 when it gets ParseJson.ERROR.
						ParseJson.postUncover(getActivity(), app.getmQueue(),launcherEntity.getID(), Tools.userEntity.getId(), Tools.userEntity.getToken(),
								uncoverHandler);
						// The count is raised locally at once; the request result only matters on
						// error, through uncoverHandler.
						launcherEntity.setRequestCount(launcherEntity.getRequestCount() + 1);
						// Fade and shrink the button
						view.setPivotX(0);
						view.setPivotY(view.getHeight() / 2);
						// Drives alpha and width from 1 to 0 over 500 ms. Height follows only
						// while the value is above 0.4 and then holds at its last larger value.
						ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(500);
						valueAnimator.setTarget(view);
						valueAnimator.start();
						valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float currentValue = (float) animation.getAnimatedValue();
								view.setAlpha(currentValue);
								view.setScaleX(currentValue);
								if (currentValue > 0.4) {
									view.setScaleY(currentValue);
								}
							}
						});
						valueAnimator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// Restores full alpha and scale before hiding, so a button shown
								// again by updateUncoverViews appears at normal size.
								view.setAlpha(1f);
								view.setScaleX(1f);
								view.setScaleY(1f);
								view.setVisibility(View.GONE);
							}
						});
						// Button background transition
						if (launcherEntity.getAnswerType() == 2) {
							// Cross-fades the button background between two colors over 500 ms,
							// with the starting color chosen by answerType.
							TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
									new ColorDrawable(-1336187),
									new ColorDrawable(-3355444)
							});
							view.setBackgroundDrawable(transitionDrawable);
							transitionDrawable.startTransition(500);
						} else {
							TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
									new ColorDrawable(-7350956),
									new ColorDrawable(-3355444)
							});
							view.setBackgroundDrawable(transitionDrawable);
							transitionDrawable.startTransition(500);
						}
						// Switch the status display
						if (launcherEntity.getAnswerType() == 2) {
							uncoverStatusLayout.setBackgroundResource(R.drawable.bg_red_line);
							uncoverStatusText.setText(R.string.choose_weifare);
							uncoverStatusText.setTextColor(-1336187);
							Toast.makeText(getActivity(), R.string.toast_fuli, Toast.LENGTH_SHORT).show();
						} else {
							uncoverStatusLayout.setBackgroundResource(R.drawable.bg_button_dark_gray);
							uncoverStatusText.setText(R.string.requesting);
							uncoverStatusText.setTextColor(-1);
						}
						uncoverCountButton.setText(Tools.getStringFromCount((long) launcherEntity.getRequestCount()));
						uncoverCountText.setText(getString(R.string.uncover_count_launcher, launcherEntity.getRequestCount()));
						if(uncoverLayout!=null&&uncoverCountText!=null) {
							uncoverLayout.setVisibility(LinearLayout.VISIBLE);   	
							AlphaAnimation set = new AlphaAnimation(0,1);
							set.setFillAfter(true);
							set.setDuration(700);
							uncoverLayout.startAnimation(set);
							uncoverCountText.setText(getString(R.string.uncover_count_launcher, 
									launcherEntity.getRequestCount()));
							// Shifts the count text by a horizontal offset from getX()-40 to
							// getX() over 500 ms, and the end state is not kept.
							TranslateAnimation translateAnimation = new TranslateAnimation(uncoverCountText.getX()-40, 
									uncoverCountText.getX(), 0, 0);
							translateAnimation.setFillAfter(false);
							translateAnimation.setDuration(500);
							uncoverCountText.startAnimation(translateAnimation);
						}
					}
					// Runs for every logged-in tap, including taps that change nothing.
					postChangeEvent();
				}
			}
		});
		// The author avatar loads at Tools.get7NImageSuffix(80), and default_head shows on error.
		Glide.with(getActivity().getApplicationContext()).load(launcherEntity.getAvatar()+Tools.get7NImageSuffix(80)).fitCenter()
				.error(R.drawable.default_head).into(headImage);
		headImage.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.openUserSpaceThrottled(getActivity(), launcherEntity.getUserID());
			}
		});
		nameText.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.openUserSpaceThrottled(getActivity(), launcherEntity.getUserID());
			}
		});
		// Mark for the user type
		if (launcherEntity.getUserType() == 1) {
			markImage.setVisibility(View.VISIBLE);
			markImage.setImageResource(R.drawable.mark_g);
		} else if (launcherEntity.getUserType() == 2) {
			markImage.setVisibility(View.VISIBLE);
			markImage.setImageResource(R.drawable.mark_hot);
		} else {
			markImage.setVisibility(View.GONE);
		}
		showFaces(launcherEntity.getFaces(), true);
		// Press shows the uncovered image without overlays, and release or cancel restores the
		// faces. Down, up and cancel return false, so the view's own touch handling still produces
		// the click below; other actions such as moves are consumed. The login check runs on every
		// event.
		launcherImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.look_more_by_login)) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showCoverImage();
						randomLookLayout.addRandomView();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						showFaces(launcherEntity.getFaces(), false);
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						showFaces(launcherEntity.getFaces(), false);
					} else {
						consumed = true;
					}
				}
				return consumed;
			}
		});
		launcherImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.look_more_by_login)) {
					// Plays the sound loaded in onCreate at full volume with no loop. Only
					// non-authors get the look animation.
					soundPool.play(soundId, 1, 1, 0, 0, 1);
					if (!launcherEntity.isAuthor()) {
						playLookAnimation();
					}
				}
			}
		});
	}
	public HeartLayout heartLayout;
	// Report
	private void showReportDialog(){
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.title_report_reason))
				.setItems(getResources().getStringArray(R.array.array_options_photo_report), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								reportStatus(1);
								break;
							case 1:
								reportStatus(2);
								break;
							case 2:
								reportStatus(3);
								break;
							case 3:
								reportStatus(4);
								break;
							case 4:
								reportStatus(5);
								break;
							case 5:
								reportStatus(6);
								break;
							default:
								break;
						}
					}
				})
				.show();
	}
	/**
	 * The server's error 5002 means the status was already reported. Status 1 means success, and
	 * anything else, or a failed call, shows the failure toast.
	 */
	private void reportStatus(int type){
		ReportUser reportUser = new ReportUser();
		reportUser.setUserId(Tools.getUserID());
		reportUser.setToken(Tools.getUserToken());
		reportUser.setReportype(type);
		Tools.getRetrofitService(getActivity()).reportStatus(launcherEntity.getID(), reportUser, new Callback() {
					@Override
					public void success(Object o, Response response) {
						handleReportResult((BaseStatus) o, response);
					}
					public void handleReportResult(BaseStatus status, Response response) {
						HlLog.i("hanlan", status.toString());
						if (status.getError() == 5002) {
							Toast.makeText(getActivity(), R.string.message_has_report, Toast.LENGTH_SHORT).show();
						} else if(status.getStatus()==1) {
							Toast.makeText(getActivity(), R.string.message_report_success, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), R.string.message_report_fail, Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void failure(RetrofitError error) {
						HlLog.i("hanlan", error.getMessage());
						Toast.makeText(getActivity(), R.string.message_report_fail, Toast.LENGTH_SHORT).show();
					}
		});
	}

	// Share
	public Bitmap getPhotoBitmap() {
		Bitmap bitmap;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		photoContainer.measure(widthMeasureSpec, heightMeasureSpec);
		photoContainer.buildDrawingCache();
		Bitmap cache = photoContainer.getDrawingCache();
		bitmap = cache == null ? null : cache.copy(Bitmap.Config.ARGB_4444, true);
		photoContainer.destroyDrawingCache();
		if (bitmap == null) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Handles the back key: closes the emoticon panel if it is open.
	 * @return true if the event was consumed
     */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		if(emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE){
			emoticonPanel.setVisibility(View.GONE);
			emoticonToggleImage.setImageResource(R.drawable.chatting_biaoqing_btn_normal);
			emoticonPanelOpen = false;
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the barrage ticker loop, and releases the SoundPool.
		barrageRunning = false;
		soundPool.release();
	}

	/**
	 * Maps the tapped percent text or progress bar to options one to four, keeps the choice in
	 * selectedAnswer, and submits it with detailHandler as the reply target. The choice stays
	 * stored, so detailHandler knows how to treat the result when it arrives.
	 */
	private class ClickAnswer implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.answer_not_login)) {
				if(Tools.userEntity!=null) {
					String statusId = launcherEntity.getID();
					String uid = Tools.userEntity.getId();
					String token = Tools.userEntity.getToken();
					if (launcherEntity != null) {
						if (uid == null || token == null || statusId == null) {
							return;
						}
						HlLog.i("hanlan", "uid = " + uid + "statusId = " + statusId);
						switch (view.getId()) {
							case R.id.answ_tv1:
							case R.id.answ_pb1:
								selectedAnswer = ANSWER_CHOICE_ONE;
								break;
							case R.id.answ_tv2:
							case R.id.answ_pb2:
								selectedAnswer = ANSWER_CHOICE_TWO;
								break;
							case R.id.answ_tv3:
							case R.id.answ_pb3:
								selectedAnswer = ANSWER_CHOICE_THREE;
								break;
							case R.id.answ_tv4:
							case R.id.answ_pb4:
								selectedAnswer = ANSWER_CHOICE_FOUR;
								break;
							default:
								break;
						}
						ParseJson.submitAnswer(getActivity(), statusId, uid, token, selectedAnswer, detailHandler, app.getmQueue());
					}
				}
			}
		}
	}
	private ClickAnswer answerClickListener = new ClickAnswer();	
	/**
	 * Message 15 carries an answer option in arg1 and its progress in arg2. Every other message
	 * (detail loaded, answer result or delete result) refreshes the follow state and the header,
	 * and applies answer results for the stored selectedAnswer.
	 */
	private Handler detailHandler = new Handler(new Handler.Callback() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public boolean handleMessage(Message msg) {
			// 15: answer progress update
			if (msg.what == 15) {
				HlLog.i("hanlan", "msg.arg1 = " + msg.arg1 + " msg.arg2 = " + msg.arg2);
				switch (msg.arg1) {
					case 1:
						answerProgress1.setProgress(msg.arg2);
						break;
					case 2:
						answerProgress2.setProgress(msg.arg2);
						break;
					case 3:
						answerProgress3.setProgress(msg.arg2);
						break;
					case 4:
						answerProgress4.setProgress(msg.arg2);
						break;
					default:
						break;
				}
			} else {
				// A nick shows that the entity holds loaded data worth broadcasting.
				if (launcherEntity != null && !TextUtils.isEmpty(launcherEntity.getNick())) {
					postChangeEvent();
				}
				if (launcherEntity != null && (launcherEntity.getRelationStatus() == 3
						|| launcherEntity.getRelationStatus() == 4)) {
					followButton.setVisibility(View.VISIBLE);
					followedIcon.setVisibility(View.GONE);
				} else {
					followButton.setVisibility(View.GONE);
					followedIcon.setVisibility(View.VISIBLE);
				}
				// A status without an ID hides both the header and the comment box; otherwise the
				// header is rebuilt from launcherEntity.
				if (launcherEntity != null && launcherEntity.getID() != null && !launcherEntity.getID().equals("")) {
					listHeadLayout.setVisibility(View.VISIBLE);
					if(getActivity()!=null&&launcherEntity!=null)
						refreshLauncherInfo();
				} else {
					listHeadLayout.setVisibility(View.GONE);
					commentEditLayout.setVisibility(View.GONE);
				}
				if (getActivity() != null && launcherEntity!=null) {
					switch (selectedAnswer) {
						case ANSWER_CHOICE_ONE:
							AnswerUnlockUtils.handleAnswerResult(msg, getActivity(), selectedAnswer, launcherEntity);
							refreshLauncherInfo();
							break;
						case ANSWER_CHOICE_TWO:
							AnswerUnlockUtils.handleAnswerResult(msg, getActivity(), selectedAnswer, launcherEntity);
							refreshLauncherInfo();
							break;
						case ANSWER_CHOICE_THREE:
							AnswerUnlockUtils.handleAnswerResult(msg, getActivity(), selectedAnswer, launcherEntity);
							refreshLauncherInfo();
							break;
						case ANSWER_CHOICE_FOUR:
							AnswerUnlockUtils.handleAnswerResult(msg, getActivity(), selectedAnswer, launcherEntity);
							refreshLauncherInfo();
							break;
						default:
							break;
					}
				}
			}
			return false;
		}
	});
	
	/**
	 * Stores the tag text in the widget's tag before calling the shared listener, which reads the
	 * tag to open that tag's detail page. 0xffffff has zero alpha, so the span draws no
	 * background.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener clickListener;
        private String tagText;

        public Clickable(OnClickListener l, String tagText) {
            this.clickListener = l;
            this.tagText = tagText;
        }

        /**
         * Performs the click action associated with this span.
         */
        @Override
        public void onClick(View widget) {
            widget.setTag(tagText);
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.red_tag));
            ds.bgColor = 0xffffff;
            ds.setUnderlineText(false);
        }
    }

    private SpannableString buildDescriptionSpan(String spanText, String description, String atString) {
	    OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
				startActivity(new Intent().setClass(getActivity(), TagDetailActivity.class).putExtra("tag", tag));
            }
        };
        SpannableString span = new SpannableString(spanText);
		OnClickListener atListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                AtListUploadEntity entity = launcherEntity.getAtEntities().get(position);
				Utils.openUserSpaceThrottled(getActivity(), entity.getUserID());
            }
        };
        Pattern tagPattern = Pattern.compile("#[^#]+#");
        Pattern atPattern = Pattern.compile("(@.*?\\s)");
        Matcher tagMatcher = tagPattern.matcher(description);
        Matcher atMatcher = atPattern.matcher(atString);
        while (tagMatcher.find()) {
            String tag = tagMatcher.group();
            try {
                span.setSpan(new Clickable(listener, tag.replace("#", "")), tagMatcher.start(), tagMatcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {

            }
        }
        // The match count is used as the index into getAtEntities, which relies on the at string
        // being built in list order.
        int position = 0;
        while (atMatcher.find()) {
            try {
                span.setSpan(new ClickableAt(atListener, position), description.length() + atMatcher.start(),
                        description.length() + atMatcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {

			}
			position++;
        }

		return span;
    }

	/**
	 * Puts its index into the widget's tag, and atListener uses that index to look up the user in
	 * getAtEntities.
	 */
	class ClickableAt extends ClickableSpan implements OnClickListener {
		private final OnClickListener clickListener;
		private int position;

		public ClickableAt(OnClickListener l, int position) {
			this.clickListener = l;
			this.position = position;
		}

		@Override
		public void onClick(View widget) {
			widget.setTag(position);
			clickListener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.red_tag));
			ds.bgColor = 0xffffff;
			ds.setUnderlineText(false);
		}
	}

	// Result of the uncover request
	private Handler.Callback uncoverCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
            if (msg.what == ParseJson.ERROR) {
				launcherEntity.setCoverStatus(4);
				Tools.updateUncoverViews(launcherEntity, uncoverButton, uncoverLayout, uncoverStatusLayout, uncoverStatusText);
            }
            return false;
        }
    };
	private Handler uncoverHandler = new Handler(uncoverCallback);

	// Notifies other screens that the status data changed
	private void postChangeEvent() {
		EventBus.getDefault().post(new ChangeDetailDataEvent(launcherEntity, statusIndex));
	}

	// Emoticons
	private void initEmoticons() {

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				getActivity().INPUT_METHOD_SERVICE);
		final View buttonSetModeKeyboard = getView().findViewById(
				R.id.btn_set_mode_keyboard);
		final ViewPager vPager = (ViewPager) getView().findViewById(R.id.vPager);
		final LinearLayout layoutDot = (LinearLayout) getView().findViewById(R.id.layoutDot);
		final HorizontalListView emoticonKeyList = (HorizontalListView) getView().findViewById(R.id.listEmoticonKey);
		emoticonPanel = getView().findViewById(R.id.more);
		emoticonThumbImage = (ImageView) getView().findViewById(R.id.iv_emoticons_thumb);
		emoticonThumbImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emoticonThumbImage.setVisibility(View.GONE);
				emoticonThumbImage.setImageBitmap(null);
				emoticonToggleImage.setVisibility(View.VISIBLE);
				emoticonKeyword = "";
				emoticonType = 0;
			}
		});
		emoticonToggleImage = (ImageView) getView().findViewById(R.id.iv_emoticons_normal);
		emoticonToggleImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!emoticonPanelOpen) {
					emoticonPanel.setVisibility(View.VISIBLE);
					emoticonToggleImage.setImageResource(R.drawable.chatting_biaoqing_btn_enable);
					hideKeyboard();
					emoticonPanelOpen = true;
				} else {
					emoticonPanel.setVisibility(View.GONE);
					emoticonThumbImage.setVisibility(View.GONE);
					emoticonThumbImage.setImageBitmap(null);
					emoticonToggleImage.setImageResource(R.drawable.chatting_biaoqing_btn_normal);
					emoticonToggleImage.setVisibility(View.VISIBLE);
					emoticonPanelOpen = false;
				}
			}
		});

		EmoticonUtils.getInstance().setupEmoticons(getActivity(), app,
				layoutDot, buttonSetModeKeyboard, commentEdit, emoticonKeyList, vPager,
				new EmoticonUtils.OnEmoticonClick() {
					@Override
					public void onClick(AdapterView<?> parent, View view, int position, long id, EmoticonData data) {
						emoticonThumbImage.setVisibility(View.VISIBLE);
						// The thumbnail loads from a local file under
						// EmoticonEntity.EMOTICON_ICON_URL.
						Glide.with(getActivity().getApplicationContext())
								.load("file://" + EmoticonEntity.EMOTICON_ICON_URL + data.getEmoticonIcon())
								.into(emoticonThumbImage);
						emoticonKeyword = data.getKeyWord();
						emoticonType = 1;
						emoticonToggleImage.setVisibility(View.GONE);
					}
				});
		// Any touch on the list closes the panel; returning false lets the list still scroll and
		// click.
		commentList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emoticonPanel.setVisibility(View.GONE);
				emoticonToggleImage.setImageResource(R.drawable.chatting_biaoqing_btn_normal);
				emoticonPanelOpen = false;
				return false;
			}
		});
		commentEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emoticonPanel.setVisibility(View.GONE);
				emoticonToggleImage.setImageResource(R.drawable.chatting_biaoqing_btn_normal);
				emoticonPanelOpen = false;
			}
		});
	}
	/**
	 * Hides the keyboard for the focused view, unless the window's soft input mode is the hidden
	 * state or nothing has focus.
	 */
	private void hideKeyboard() {
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// "Look together" animation
	private void playLookAnimation() {
		// Pulses the count icon, nudges the count text and floats the "+" label, all together over
		// 300 ms.
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(uncoverCountIcon, "scaleX", 1f, 1.5f, 1f);
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(uncoverCountIcon, "scaleY", 1f, 1.3f, 1f);
		ObjectAnimator oa3 = ObjectAnimator.ofFloat(uncoverCountText, "translationX", 0, 20, 0);
		ObjectAnimator oa4 = ObjectAnimator.ofFloat(plusText, "translationY", 0, -30);
		ObjectAnimator oa5 = ObjectAnimator.ofFloat(plusText, "alpha", 0, 50, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(oa1, oa2, oa3, oa4, oa5);
		animatorSet.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Each look counts once toward the batch, raises the local count shown at once,
				// adds a heart, and schedules lookRunnable two seconds later on detailHandler.
				pendingLookCount++;
				int newRequestCount = launcherEntity.getRequestCount() + 1;
				uncoverCountText.setText(getActivity().getString(R.string.uncover_count_launcher, newRequestCount));
				launcherEntity.setRequestCount(newRequestCount);
				heartLayout.addHeart(randomColor(), R.drawable.look, R.drawable.look);
				detailHandler.postDelayed(lookRunnable, 2000);
			}
		});
		MobclickAgent.onEvent(getActivity(), "picture");
		TCAgent.onEvent(getActivity(), "picture");
		animatorSet.start();
	}

	/**
	 * Picks one of seven fixed colors at random for each heart.
	 */
	private int randomColor() {
		int[] colors = {-10434056, -13521, -92890, -183719, -15302660, -11282326,
				-180935};
		Random random = new Random();
		return colors[random.nextInt(colors.length)];
	}
	// Sends accumulated looks to the server in batches of at most 20
	Runnable lookRunnable = new Runnable() {
		@Override
		public void run() {
			// With 45 pending, the runs send 20 (25 left), 20 (5 left) and then 5, two seconds
			// apart. The next run finds 0 and removes the queued callbacks.
			if (pendingLookCount >= 20) {
				sendUncoverStatus(20);
				pendingLookCount -= 20;
				detailHandler.postDelayed(this, 2 * 1000);
			} else if (pendingLookCount > 0 && pendingLookCount < 20) {
				sendUncoverStatus(pendingLookCount);
				pendingLookCount = 0;
				detailHandler.postDelayed(this, 2 * 1000);
			} else {
				detailHandler.removeCallbacks(this);
			}
		}
	};

	/**
	 * lookCount is the number of looks in this batch. A success result is ignored, and a failure is
	 * only logged.
	 */
	private void sendUncoverStatus(int lookCount) {
		Tools.getRetrofitService(getActivity()).uncoverStatus(launcherEntity.getID(), Tools.getUserID(),
				Tools.getUserToken(),lookCount, new Callback() {
					@Override
					public void success(Object o, Response response) {
						handleUncoverResult((BaseStatus) o, response);
					}
					public void handleUncoverResult(BaseStatus status, Response response) {}
					@Override
					public void failure(RetrofitError error) {
						HlLog.i("hanlan", error.getMessage());
					}
				});
	}

	// Cover image and face overlays
	private boolean facesAdded = false;
	/**
	 * Without faces, the cover image is shown. With faces, the uncovered image is shown under an
	 * overlay for each face, added once on init. Each overlay is a square 400 times
	 * unscaleTo750Factor(getS()) wide, centered on the converted point. Width 200 at x 300 and y
	 * 500 gives margins 200 and 400.
	 */
	private void showFaces(@Nullable ArrayList<LauncherFaceEntity> faceEntities, boolean isInit) {
		if (faceEntities == null || faceEntities.isEmpty()) {
			Glide.with(getActivity().getApplicationContext())
					.load(launcherEntity.getImageCover() + Tools.get7NImageSuffix(750))
					.fitCenter()
					.placeholder(R.drawable.loading)
					.into(launcherImage);
		} else {
			Glide.with(getActivity().getApplicationContext())
					.load(launcherEntity.getImageUncover() + Tools.get7NImageSuffix(750)).fitCenter()
					.placeholder(R.drawable.loading)
					.into(launcherImage);
			coverContainer.setVisibility(View.VISIBLE);
			if (isInit && !facesAdded){
				facesAdded = true;
				for (LauncherFaceEntity faceEntity : faceEntities) {
					SimpleDraweeView faceImageView = new SimpleDraweeView(getActivity());

					Uri uri = Uri.parse(faceEntity.getFaceSrc());

					int width = (int) (CoverUtils.unscaleTo750Factor(faceEntity.getS()) * 400);
					float x = CoverUtils.unscaleTo750(faceEntity.getX());
					float y = CoverUtils.unscaleTo750Ratio(faceEntity.getY());
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
					layoutParams.leftMargin = (int) (x - width / 2);
					layoutParams.topMargin = (int) (y - width / 2);
					coverContainer.addView(faceImageView, layoutParams);

					// When isM() is true, the overlay is mirrored around its vertical axis and its
					// rotation is negated to match.
					if(faceEntity.isM()){
						faceImageView.setRotationY(180);
						faceImageView.setRotation(-faceEntity.getR());
					}else
						faceImageView.setRotation(faceEntity.getR());

					// Face type 2 gets a Fresco controller that plays the animation automatically;
					// other types set the URI directly.
					if (faceEntity.getFaceType() == 2) {
						// Animated face: let Fresco play it
						DraweeController draweeController = Fresco.newDraweeControllerBuilder()
								.setAutoPlayAnimations(true)
								.setUri(uri)
								.build();

						faceImageView.setController(draweeController);
					} else {
						faceImageView.setImageURI(uri);

					}
				}
			}
		}
		// Shows the barrage again after showCoverImage hid it, but only if the setting is on and
		// comments exist.
		if (Tools.readBooleanPeference(getActivity(), Constants.SETTINGS_PREF, "barrage_status") && comments != null && comments.size() > 0) {
			barrageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used while the photo is pressed: shows the uncovered image and keeps the overlays' space
	 * with INVISIBLE. The barrage is hidden until showFaces restores it.
	 */
	private void showCoverImage() {
		Glide.with(getActivity().getApplicationContext())
				.load(launcherEntity.getImageUncover() + Tools.get7NImageSuffix(750)).fitCenter()
				.placeholder(R.drawable.loading)
				.error(R.drawable.loading)
				.crossFade()
				.into(launcherImage);
		coverContainer.setVisibility(View.INVISIBLE);
		barrageLayout.setVisibility(View.GONE);
	}

}
