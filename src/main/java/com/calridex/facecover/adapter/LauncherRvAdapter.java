/*
 * Drives a vertical feed of photo posts in a RecyclerView, with one loading footer always placed
 * after the last post. bindItem fills each post row and wires its clicks: follow, uncover request,
 * answer options, like, comment, share and delete or report. Most of these update the shared
 * LauncherEntity first, then post to the server. Server replies come back on two Handlers.
 * coverHandler rolls back a failed uncover request. unlockHandler applies answer results and
 * deletions, then rebinds the list. Positions travel as view tags, so click code reads the row
 * index at click time and maps it to a visible child via the LinearLayoutManager.
 */
package com.calridex.facecover.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.DetailAndCommentActivity;
import com.calridex.facecover.activity.TagDetailActivity;
import com.calridex.facecover.activity.UncoverRequestGridActivity;
import com.calridex.facecover.bean.ReportUser;
import com.calridex.facecover.entity.AtListUploadEntity;
import com.calridex.facecover.entity.BaseStatus;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.util.AnswerUnlockUtils;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.calridex.facecover.view.UMShareView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles clicks for the four answer options of every row itself, so one listener object serves
 * all rows; the chosen row comes from the clicked view's tag.
 */
public class LauncherRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * View type for a post row; every position except the last uses it.
	 */
	public static final int TYPE_ITEM = 0;
	/**
	 * View type for the loading footer, which always sits at position entities.size().
	 */
	public static final int TYPE_FOOTER = 1;

	/**
	 * Sets only whether the footer's progress layout is visible; it takes effect the next time the
	 * footer is bound.
	 */
	private boolean loadingMore = false;
	private Activity activity;
	private CustomApplication application;
	/**
	 * The feed list itself, not a copy: removals here change what the adapter shows, and the whole
	 * list is passed to the detail screen.
	 */
	private ArrayList<LauncherEntity> entities;

	/**
	 * Needed to turn an adapter position into an on-screen child view for in-place updates and
	 * bitmap capture; its layout manager must be a LinearLayoutManager or those casts fail.
	 */
	private RecyclerView recyclerView;
	/**
	 * Forwarded as the "from" extra when opening the detail screen.
	 */
	private int fromSource;
	/**
	 * Request code for startActivityForResult when a row opens the detail screen, so the hosting
	 * activity can tell those results apart.
	 */
	private int requestCode;

	public LauncherRvAdapter(Activity activity, CustomApplication application, ArrayList<LauncherEntity> entities, RecyclerView recyclerView, int fromSource, int requestCode) {
		this.activity = activity;
		this.application = application;
		this.entities = entities;
		this.recyclerView = recyclerView;
		this.fromSource = fromSource;
		this.requestCode = requestCode;
	}

	/**
	 * Callers still have to notify the footer position (or the whole set) for the new value to be
	 * drawn.
	 */
	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	/**
	 * Chooses the layout by view type: post rows and the footer are inflated from different
	 * layouts into different holder classes.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		if (type == TYPE_ITEM) {
			View view = LayoutInflater.from(activity).inflate(R.layout.adapter_launcher_rv, parent, false);
			return new ItemViewHolder(view);
		} else {
			View view = LayoutInflater.from(activity).inflate(R.layout.foot_refresh, parent, false);
			return new LoadingMoreViewHolder(view);
		}
	}

	/**
	 * Dispatches on the same view type so each holder is cast to the class onCreateViewHolder
	 * built for it.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_ITEM) {
			bindItem(holder, position);
		} else {
			bindLoadingMore(holder);
		}
	}

	/**
	 * One extra slot for the footer; an empty list still yields 1, which shows just the footer.
	 */
	@Override
	public int getItemCount() {
		return entities.size() + 1;
	}

	/**
	 * Only the final slot is the footer. For example, with 3 entities the count is 4, so position
	 * 3 is TYPE_FOOTER and 0 to 2 are posts.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
	}

	/**
	 * Rebinds every view of a recycled row, so each branch below sets visibility in both
	 * directions; otherwise state left by a previous entity would stay on screen.
	 */
	private void bindItem(RecyclerView.ViewHolder holder, final int position) {
		ItemViewHolder mItemHolder = (ItemViewHolder) holder;
		final LauncherEntity entity = entities.get(position);
		// Avatar is requested with an 80-pixel size suffix appended to its URL, and falls back to
		// the default head image on error.
		Glide.with(activity).load(entity.getAvatar() + Tools.get7NImageSuffix(80)).error(R.drawable.default_head).crossFade().into(mItemHolder.headImage);
		mItemHolder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.openUserPage(activity, entity.getUserID());
			}
		});
		mItemHolder.nickText.setText(entity.getNick());
		mItemHolder.nickText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.openUserPage(activity, entity.getUserID());
			}
		});
		// User type 1 and 2 each get their own badge; any other value hides the badge view.
		if (entity.getUserType() == 1) {
			mItemHolder.markImage.setVisibility(View.VISIBLE);
			mItemHolder.markImage.setImageResource(R.drawable.mark_g);
		} else if (entity.getUserType() == 2) {
			mItemHolder.markImage.setVisibility(View.VISIBLE);
			mItemHolder.markImage.setImageResource(R.drawable.mark_hot);
		} else {
			mItemHolder.markImage.setVisibility(View.GONE);
		}
		mItemHolder.timeText.setText(Tools.getTimeInterval(entity.getCreatAt(), activity));
		// Follow button appears only for relation status 3 or 4, and only when a uid is stored in
		// the user preferences.
		if ((entity.getRelationStatus() == 4 || entity.getRelationStatus() == 3) && !TextUtils.isEmpty(Tools.readStringPeference(activity, Constants.XML_NAME_USER, "uid"))) {
			mItemHolder.attentionButton.setVisibility(View.VISIBLE);
		} else {
			mItemHolder.attentionButton.setVisibility(View.GONE);
		}
		// Hides the button at once and records relation status 2 on the entity, so a later rebind
		// also keeps it hidden; the server call is not awaited.
		mItemHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParseJson.addAttention(application.getmQueue(), Tools.getUserID(), entity.getUserID(), Tools.getUserToken());
				v.setVisibility(View.GONE);
				entity.setRelationStatus(2);
			}
		});
		// Position stored as a tag so the click handler reads the index this view was last bound
		// to.
		mItemHolder.launcherImage.setTag(position);
		// Cover image is requested at a 750-pixel width suffix and fitted inside the view; the
		// loading drawable is both placeholder and error image.
		Glide.with(activity).load(entity.getImageCover() + Tools.get7NImageSuffix(750)).fitCenter().placeholder(R.drawable.loading).error(R.drawable.loading).crossFade().into(mItemHolder.launcherImage);
		mItemHolder.launcherImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "picture");
				TCAgent.onEvent(activity, "picture");
				// The position sent to the detail screen comes from the tag, which lets it locate
				// this post inside the full list passed in the bundle.
				int thisPosition = (Integer) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("launcherEntities", LauncherRvAdapter.this.entities);
				activity.startActivityForResult(new Intent().setClass(activity, DetailAndCommentActivity.class).putExtras(bundle).putExtra("statusID", entity.getID()).putExtra("position", thisPosition).putExtra("photoID", entity.getID()).putExtra("from", LauncherRvAdapter.this.fromSource), LauncherRvAdapter.this.requestCode);
			}
		});
		// Sets the uncover button and status views from the entity's current cover status before
		// this row's click handler is attached.
		Tools.updateUncoverViews(entity, mItemHolder.uncoverButton, mItemHolder.uncoverLayout, mItemHolder.uncoverStatusLayout, mItemHolder.uncoverStatusText);
		mItemHolder.uncoverButton.setTag(position);
		mItemHolder.uncoverButton.setBackgroundResource(R.drawable.bg_button_look_selector);
		// Uncover request flow: checks login, updates the entity, plays the animations, posts the
		// request, then patches the visible row directly instead of rebinding it.
		mItemHolder.uncoverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "look");
				TCAgent.onEvent(activity, "look");
				final int thisPosition = (Integer) v.getTag();
				if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.uncover_by_login)) {
					// Only cover status 1 or 4 can be requested; answer type 2 moves it to 3, any
					// other type to 2. Status 0 only shows a toast.
					if (entity.getCoverStatus() == 1 || entity.getCoverStatus() == 4) {
						if (entity.getAnswerType() == 2) {
							entity.setCoverStatus(3);
						} else {
							entity.setCoverStatus(2);
						}
						AnimatorSet mAnimatorSet = new AnimatorSet();
						final ImageView mFlyBear = (ImageView) activity.findViewById(R.id.ivFlyBear);
						mFlyBear.setVisibility(View.VISIBLE);
						// Flight heights scale a 960-pixel reference screen and multiply by 3/2.
						// For a 1920-pixel screen, h1 = 1920*(-250)/960*3/2 = -750, h2 = -450 and
						// h3 = -3600, so the image rises, drops back a little, then leaves the
						// top.
						float h1 = Tools.getScreenMetrics(activity).y * (-250) / 960 * 3 / 2;
						float h2 = Tools.getScreenMetrics(activity).y * (-150) / 960 * 3 / 2;
						float h3 = Tools.getScreenMetrics(activity).y * (-1200) / 960 * 3 / 2;
						mAnimatorSet.playSequentially(ObjectAnimator.ofFloat(mFlyBear, "translationY", 0, h1).setDuration(300), ObjectAnimator.ofFloat(mFlyBear, "translationY", h1, h2).setDuration(600), ObjectAnimator.ofFloat(mFlyBear, "translationY", h2, h3).setDuration(300));
						mAnimatorSet.start();
						// The reply is re-sent to coverHandler with the row position in arg1; the
						// handler here captures thisPosition so the callback does not need a view
						// reference.
						ParseJson.postUncover(activity, application.getmQueue(), entity.getID(), Tools.userEntity.getId(), Tools.userEntity.getToken(), new Handler() {
							@Override
							public void handleMessage(Message msg) {
								coverHandler.sendMessage(coverHandler.obtainMessage(msg.what, thisPosition, 0));
							}
						});
						// Count goes up before the server answers, and is not lowered again by the
						// error path in coverCallback.
						entity.setRequestCount(entity.getRequestCount() + 1);
						final View mbutton = v;
						// Pivot at the left edge, centred vertically, so the button shrinks toward
						// its left side.
						mbutton.setPivotX(0);
						mbutton.setPivotY(v.getHeight() / 2);
						final ValueAnimator mAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
						mAnimator.setTarget(v);
						mAnimator.start();
						// Alpha and width follow the value from 1 down to 0; height stops
						// following once the value falls to 0.4 or below, so the button only
						// flattens sideways at the end.
						mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float cVal = (Float) animation.getAnimatedValue();
								mbutton.setAlpha(cVal);
								mbutton.setScaleX(cVal);
								if (cVal > 0.4) {
									mbutton.setScaleY(cVal);
								}
							}
						});
						mAnimator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								mbutton.setAlpha(1f);
								mbutton.setScaleX(1f);
								mbutton.setScaleY(1f);
								mbutton.setVisibility(View.GONE);
							}
						});
						// Child index is the adapter position minus the first visible position.
						// For example, position 7 with first visible 5 gives child 2. The clicked
						// row is on screen, so the child exists.
						int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
						View item = recyclerView.getChildAt(thisPosition - firstItemPosition);
						View uncoverLayout = item.findViewById(R.id.layoutUncover);
						// Answer type 2 marks the post as already uncovered in orange; any other
						// type shows the grey requesting state.
						if (entity.getAnswerType() == 2) {
							item.findViewById(R.id.layoutUncoverStatus).setBackgroundResource(R.drawable.bg_button_orange);
							((TextView) item.findViewById(R.id.tvUncoverStatus)).setText(R.string.has_uncover);
							((TextView) item.findViewById(R.id.tvUncoverStatus)).setTextColor(0xffffbd00);
							Toast.makeText(activity, R.string.toast_fuli, Toast.LENGTH_SHORT).show();
						} else {
							item.findViewById(R.id.layoutUncoverStatus).setBackgroundResource(R.drawable.bg_button_dark_gray);
							((TextView) item.findViewById(R.id.tvUncoverStatus)).setText(R.string.requesting);
							((TextView) item.findViewById(R.id.tvUncoverStatus)).setTextColor(0xffffffff);
						}
						((TextView) item.findViewById(R.id.tvUncoverCount_btn)).setText(Tools.getStringFromCount(entity.getRequestCount()));
						final TextView mUncoverCount_text = (TextView) item.findViewById(R.id.tvUncoverCount_text);
						// Fades in the uncover area and slides the count text 40 pixels in from
						// the left; both views are null-checked because they come from a plain
						// lookup.
						if (uncoverLayout != null && mUncoverCount_text != null) {
							uncoverLayout.setVisibility(View.VISIBLE);
							AlphaAnimation anim1 = new AlphaAnimation(0f, 1f);
							anim1.setDuration(700);
							uncoverLayout.startAnimation(anim1);
							mUncoverCount_text.setText(activity.getString(R.string.uncover_count_launcher, Tools.getStringFromCount(entity.getRequestCount())));
							TranslateAnimation anim = new TranslateAnimation(-40, 0, 0, 0);
							anim.setFillAfter(false);
							anim.setDuration(500);
							mUncoverCount_text.startAnimation(anim);
						}
					} else if (entity.getCoverStatus() == 0) {
						Toast.makeText(activity, R.string.be_shield, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Button counter and the longer count sentence are both built from the same formatted
		// request count.
		mItemHolder.uncoverCountButtonText.setText(Tools.getStringFromCount(entity.getRequestCount()));
		mItemHolder.uncoverCountText.setText(activity.getString(R.string.uncover_count_launcher, Tools.getStringFromCount(entity.getRequestCount())));
		mItemHolder.uncoverCountText.setTag(position);
		// Tapping the count sentence opens the grid of users who requested this post, keyed by its
		// status ID.
		mItemHolder.uncoverCountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "morepeople");
				TCAgent.onEvent(activity, "morepeople");
				activity.startActivity(new Intent().setClass(activity, UncoverRequestGridActivity.class).putExtra("statusID", entity.getID()));
			}
		});
		// Row text is hidden only when the description is empty and there are no mentions; a null
		// mention list counts as none.
		if (TextUtils.isEmpty(entity.getDescription()) && (entity.getAtEntities() == null || entity.getAtEntities().size() <= 0)) {
			mItemHolder.descriptionText.setVisibility(View.GONE);
		} else {
			// Mentions are appended as "@nick " pieces after a leading space. For description "hi
			// #cat#" and nicks a and b, the text becomes "hi #cat# @a @b ".
			String atBuffer = " ";
			mItemHolder.descriptionText.setVisibility(View.VISIBLE);
			if (entity.getAtEntities() != null) {
				for (AtListUploadEntity atEntity : entity.getAtEntities()) {
					atBuffer += "@" + atEntity.getNick() + " ";
				}
			}
			String description = entity.getDescription() == null ? "" : entity.getDescription();
			// The description and the mention part are passed separately so tags are searched only
			// in the description and mentions only in the appended part.
			mItemHolder.descriptionText.setText(buildDescriptionSpan(description + atBuffer, description, atBuffer, position));
			// LinkMovementMethod is what makes the ClickableSpans in the text respond to taps.
			mItemHolder.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Builds the answer options for this row, passing unlockHandler so answer replies reach
		// unlockCallback.
		AnswerUnlockUtils.showAnswerOptions(activity, unlockHandler, position, entity, mItemHolder.answerLayout, mItemHolder.answerLine1, mItemHolder.answerLine2, mItemHolder.answerLine3, mItemHolder.answerLine4, mItemHolder.answerLine5, mItemHolder.answerText1, mItemHolder.answerText2, mItemHolder.answerText3, mItemHolder.answerText4, mItemHolder.answerCount1, mItemHolder.answerCount2, mItemHolder.answerCount3, mItemHolder.answerCount4, mItemHolder.answerProgress1, mItemHolder.answerProgress2, mItemHolder.answerProgress3, mItemHolder.answerProgress4);
		// Both the text and the progress bar of each option route to this adapter's onClick, which
		// maps both ids of one option to the same answer number.
		mItemHolder.answerText1.setOnClickListener(this);
		mItemHolder.answerProgress1.setOnClickListener(this);
		mItemHolder.answerText2.setOnClickListener(this);
		mItemHolder.answerProgress2.setOnClickListener(this);
		mItemHolder.answerText3.setOnClickListener(this);
		mItemHolder.answerProgress3.setOnClickListener(this);
		mItemHolder.answerText4.setOnClickListener(this);
		mItemHolder.answerProgress4.setOnClickListener(this);
		// Liked posts get the alternate icon and the accent colour; unliked ones get the grey
		// colour.
		if (entity.isLike()) {
			mItemHolder.likeIcon.setImageResource(R.drawable.icon_launcher_tab_zan_off);
			mItemHolder.likeCountText.setTextColor(0xfff4664b);
		} else {
			mItemHolder.likeIcon.setImageResource(R.drawable.icon_launcher_tab_zan);
			mItemHolder.likeCountText.setTextColor(0xff999999);
		}
		// A zero or negative count shows the word label instead of a number.
		if (entity.getLikeCount() <= 0) {
			mItemHolder.likeCountText.setText(activity.getString(R.string.tab_like));
		} else {
			mItemHolder.likeCountText.setText(Tools.getStringFromCount(entity.getLikeCount()));
		}
		mItemHolder.likeButton.setTag(position);
		// Toggles the like right away on screen and in the entity, then posts it; "/delete" is
		// appended to the request path when removing a like.
		mItemHolder.likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "zan");
				TCAgent.onEvent(activity, "zan");
				int thisPosition = (Integer) v.getTag();
				if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.like_by_login)) {
					// The icon and count are looked up inside the clicked button, because v here
					// is the like button layout holding them.
					if (entity.isLike()) {
						((ImageView) v.findViewById(R.id.ivLike)).setImageResource(R.drawable.icon_launcher_tab_zan);
						((TextView) v.findViewById(R.id.tvLikeCount)).setTextColor(0xff999999);
						entity.setLikeCount(entity.getLikeCount() - 1);
						entity.setLike(false);
						ParseJson.postLike(activity, application.getmQueue(), entity.getID(), Tools.userEntity.getId(), Tools.userEntity.getToken(), null, "/delete");
					} else {
						((ImageView) v.findViewById(R.id.ivLike)).setImageResource(R.drawable.icon_launcher_tab_zan_off);
						((TextView) v.findViewById(R.id.tvLikeCount)).setTextColor(0xfff4664b);
						entity.setLikeCount(entity.getLikeCount() + 1);
						entity.setLike(true);
						ParseJson.postLike(activity, application.getmQueue(), entity.getID(), Tools.userEntity.getId(), Tools.userEntity.getToken(), null, "");
					}
					// Uses the same zero-or-less rule as binding, so a count that drops to 0 shows
					// the label again.
					if (entity.getLikeCount() <= 0) {
						((TextView) v.findViewById(R.id.tvLikeCount)).setText(activity.getString(R.string.tab_like));
					} else {
						((TextView) v.findViewById(R.id.tvLikeCount)).setText(Tools.getStringFromCount( entity.getLikeCount()));
					}
				}
			}
		});

		// Comment counter uses the same rule: label at zero or below, formatted number otherwise.
		if (entity.getCommentCount() <= 0) {
			mItemHolder.commentCountText.setText(activity.getString(R.string.tab_comment));
		} else {
			mItemHolder.commentCountText.setText(Tools.getStringFromCount(entity.getCommentCount()));
		}
		mItemHolder.commentButton.setTag(position);
		// Opens the same detail screen as the image click, with fromComment set to true.
		mItemHolder.commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.comment_by_login)) {
					int thisPosition = (Integer) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putSerializable("launcherEntities", LauncherRvAdapter.this.entities);
					activity.startActivityForResult(new Intent().setClass(activity, DetailAndCommentActivity.class).putExtras(bundle).putExtra("statusID", entity.getID()).putExtra("position", thisPosition).putExtra("photoID", entity.getID()).putExtra("from", LauncherRvAdapter.this.fromSource).putExtra("fromComment", true), LauncherRvAdapter.this.requestCode);
				}
			}
		});
		mItemHolder.shareButton.setTag(position);
		// Captures the cover image from the on-screen row and hands it, with the post ID, nick and
		// description, to the shared share panel.
		mItemHolder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "share");
				TCAgent.onEvent(activity, "share");
				int thisPosition = (Integer) v.getTag();
				Bitmap bitmap = getItemBitmap(thisPosition);
				Tools.setShareType(0);
				UMShareView mUMShareView = UMShareView.getInstance();
				mUMShareView.initConfig(activity, bitmap, entity.getID(), entity.getNick(), entity.getDescription());
				mUMShareView.openShareBoard(activity);
			}
		});
		//更多操作
		mItemHolder.moreButton.setTag(position);
		// Authors get a delete confirmation; everyone else gets a report confirmation that leads
		// to the reason list.
		mItemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.more_by_login)) {
					final int thisPosition = (Integer) v.getTag();
					if (entity.isAuthor()) {
						// Remembered in a field because the delete reply arrives later in
						// unlockCallback, which removes the entity at this index.
						deletePosition = thisPosition;//记录删除的item的position
						final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle).setTitle(activity.getString(R.string.delete)).setMessage(activity.getString(R.string.confirm_delete)).setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Status ID is read from the list when OK is tapped, using the
								// position captured when the menu was opened.
								String statusId = entities.get(thisPosition).getID();
								// Sends a JSON array holding one status ID; the reply goes to
								// unlockHandler.
								ParseJson.deleteMySpaceImages(activity, application.getmQueue(), new JSONArray().put(statusId).toString(), unlockHandler);
							}
						}).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						// Button colour is set in the show listener because getButton returns the
						// button only once the dialog is showing.
						dialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface d) {
								dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff999999);
							}
						});
						dialog.show();
					} else {
						final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle).setTitle(activity.getString(R.string.dialog_report_text)).setMessage(activity.getString(R.string.confirm_inform)).setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String statusId = entities.get(thisPosition).getID();
								showReportDialog(statusId);
							}
						}).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						dialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface d) {
								dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff999999);
							}
						});
						dialog.show();
					}
				}
			}
		});
	}

	/**
	 * Footer progress is shown only while loadingMore is true.
	 */
	private void bindLoadingMore(RecyclerView.ViewHolder holder) {
		LoadingMoreViewHolder mLoadingMoreHolder = (LoadingMoreViewHolder) holder;
		mLoadingMoreHolder.progressLayout.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shared by the answer and delete requests: a COMPLETE message first removes the entity at
	 * deletePosition, then the answer result is applied to the entity at clickPosition.
	 */
	private Handler.Callback unlockCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == ParseJson.COMPLETE) {
				entities.remove(deletePosition);
			}
			HlLog.d("hanlan", "mClickPotision = " + clickPosition + " mAnswer = " + selectedAnswer);
			LauncherEntity mLauncherEntity = null;
			// clickPosition can be past the end after a removal, so the entity is read only when
			// the index is still in range.
			if (clickPosition < entities.size()) {
				mLauncherEntity = entities.get(clickPosition);
			}
			if (mLauncherEntity != null) {
				AnswerUnlockUtils.handleAnswerResult(msg, activity, selectedAnswer, mLauncherEntity);
				// Full rebind, since a removal shifts every later position and the answer views
				// need redrawing.
				notifyDataSetChanged();
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	};
	/**
	 * Declared after unlockCallback because field initializers run in textual order; placed
	 * earlier, it would receive a null callback. It binds to the Looper of the thread that
	 * constructs the adapter.
	 */
	private Handler unlockHandler = new Handler(unlockCallback);
	/**
	 * Row of the last answer click; it keeps its old value when a clicked view has no tag.
	 */
	private int clickPosition;
	/**
	 * Answer number 1 to 4 from the last click; unlockCallback reads it when the reply arrives.
	 */
	private int selectedAnswer;

	@Override
	public void onClick(View v) {
		// Needs both a login and a non-null Tools.userEntity, because the uid and token are read from
		// it below.
		if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.answer_not_login) && Tools.userEntity != null) {
			// Without a tag, the previous clickPosition is used.
			if (v.getTag() != null) {
				clickPosition = (Integer) v.getTag();
			}
			HlLog.d("hanlan", "mClickPotision = " + clickPosition);
			if (clickPosition < entities.size()) {
				String statusId = entities.get(clickPosition).getID();
				String uid = Tools.userEntity.getId();
				String token = Tools.userEntity.getToken();
				HlLog.d("hanlan", "uid = " + uid + "statusId = " + statusId);
				// Text and progress bar ids of the same option give the same number; an unknown id
				// keeps the previous selectedAnswer.
				switch (v.getId()) {
					case R.id.answ_tv1:
					case R.id.answ_pb1: {
						selectedAnswer = 1;
						break;
					}
					case R.id.answ_tv2:
					case R.id.answ_pb2: {
						selectedAnswer = 2;
						break;
					}
					case R.id.answ_tv3:
					case R.id.answ_pb3: {
						selectedAnswer = 3;
						break;
					}
					case R.id.answ_tv4:
					case R.id.answ_pb4: {
						selectedAnswer = 4;
						break;
					}
					default:break;
				}
				ParseJson.submitAnswer(activity, statusId, uid, token, selectedAnswer, unlockHandler, application.getmQueue());
			}
		}
	}

	/**
	 * Only ERROR replies are handled: the cover status goes back to 4, which can be requested
	 * again, and the row is redrawn if it is still visible.
	 */
	private Handler.Callback coverCallback = new Handler.Callback() {

		// 根据服务器返回结果重新绘制界面
		@Override
		public boolean handleMessage(Message msg) {
			// arg1 carries the row position set in the uncover click; it is checked against the
			// list size in case the list has shrunk since then.
			if (msg.what == ParseJson.ERROR && msg.arg1 < entities.size()) {
				int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				View item = recyclerView.getChildAt(msg.arg1 - firstItemPosition);
				LauncherEntity entity = entities.get(msg.arg1);
				entity.setCoverStatus(4);
				// the item may have been scrolled out of view meanwhile
				if (item != null) {
					RelativeLayout mBtnUncoverLeft = (RelativeLayout) item.findViewById(R.id.btnUncover);
					RelativeLayout mUnocverLayoutLeft = (RelativeLayout) item.findViewById(R.id.layoutUncover);
					LinearLayout mUncoverStatusLayout = (LinearLayout) item.findViewById(R.id.layoutUncoverStatus);
					TextView mtvUncoverStatus = (TextView) item.findViewById(R.id.tvUncoverStatus);
					Tools.updateUncoverViews(entities.get(msg.arg1), mBtnUncoverLeft, mUnocverLayoutLeft, mUncoverStatusLayout, mtvUncoverStatus);
				}
			}
			return false;
		}
	};
	/**
	 * Also declared after its callback so the callback is already set when the Handler is built.
	 */
	private Handler coverHandler = new Handler(coverCallback);
	/**
	 * Row chosen for deletion from the more menu; it is read only by unlockCallback.
	 */
	private int deletePosition;

	/**
	 * The reason list index maps to report type index + 1, so options 0 to 5 send types 1 to 6;
	 * any other index sends nothing.
	 */
	private void showReportDialog(final String statusId) {
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.title_report_reason)).setItems(activity.getResources().getStringArray(R.array.array_options_photo_report), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						sendReport(1, statusId);
						break;
					case 1:
						sendReport(2, statusId);
						break;
					case 2:
						sendReport(3, statusId);
						break;
					case 3:
						sendReport(4, statusId);
						break;
					case 4:
						sendReport(5, statusId);
						break;
					case 5:
						sendReport(6, statusId);
						break;
					default:
						break;
				}
			}
		}).show();
	}

	/**
	 * Sends the report with the stored user ID and token; every outcome ends in a toast.
	 */
	private void sendReport(int reporttype, String statusId) {
		ReportUser report = new ReportUser();
		report.setUserId(Tools.getUserID());
		report.setToken(Tools.getUserToken());
		report.setReportype(reporttype);
		Tools.getRetrofitService(activity).reportStatus(statusId, report, new Callback<BaseStatus>() {
			@Override
			public void success(BaseStatus baseStatus, Response response) {
				handleResponse(baseStatus, response);
			}

			public void handleResponse(BaseStatus baseStatus, Response response) {
				HlLog.d("hanlan", baseStatus.toString());
				// Error code 5002 is checked before the status field and gets its own
				// already-reported message; status 1 means success, anything else is a failure.
				if (baseStatus.getError() == 5002) {
					Toast.makeText(activity, R.string.message_has_report, Toast.LENGTH_SHORT).show();
				} else if (baseStatus.getStatus() == 1) {
					Toast.makeText(activity, R.string.message_report_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, R.string.message_report_fail, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				HlLog.d("hanlan", error.getMessage());
				Toast.makeText(activity, R.string.message_report_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Looks up every view of a post row once, so binding a recycled row needs no further
	 * findViewById calls.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		// 头部
		public ImageView headImage;
		public ImageView markImage;
		public TextView nickText;
		private ImageView iconImage;
		public TextView timeText;
		public LinearLayout attentionButton;

		// 图片
		public ImageView launcherImage;
		public ProgressBar progressBar;
		public RelativeLayout uncoverButton;
		public TextView uncoverCountButtonText;
		public RelativeLayout uncoverLayout;
		public LinearLayout uncoverStatusLayout;
		public TextView uncoverStatusText;
		public TextView uncoverCountText;

		// 底部
		public TextView descriptionText;

		/**
		 * The answer block has five divider lines and four options, each option having a text, a
		 * progress bar and a count.
		 */
		public RelativeLayout answerLayout;
		public View answerLine1;
		public View answerLine2;
		public View answerLine3;
		public View answerLine4;
		public View answerLine5;
		public TextView answerText1;
		public TextView answerText2;
		public TextView answerText3;
		public TextView answerText4;
		public ProgressBar answerProgress1;
		public ProgressBar answerProgress2;
		public ProgressBar answerProgress3;
		public ProgressBar answerProgress4;
		public TextView answerCount1;
		public TextView answerCount2;
		public TextView answerCount3;
		public TextView answerCount4;

		public LinearLayout likeButton;
		public LinearLayout shareButton;
		public LinearLayout commentButton;
		public LinearLayout moreButton;
		public ImageView likeIcon;
		public TextView likeCountText;
		public TextView commentCountText;

		public ItemViewHolder(View itemView) {
			super(itemView);
			headImage = (ImageView) itemView.findViewById(R.id.ivHead);
			markImage = (ImageView) itemView.findViewById(R.id.ivMark);
			nickText = (TextView) itemView.findViewById(R.id.tvNick);
			iconImage = (ImageView) itemView.findViewById(R.id.ivIcon);
			timeText = (TextView) itemView.findViewById(R.id.tvTime);
			attentionButton = (LinearLayout) itemView.findViewById(R.id.btnAttention);
			launcherImage = (ImageView) itemView.findViewById(R.id.ivLauncher);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
			uncoverButton = (RelativeLayout) itemView.findViewById(R.id.btnUncover);
			uncoverCountButtonText = (TextView) itemView.findViewById(R.id.tvUncoverCount_btn);
			uncoverLayout = (RelativeLayout) itemView.findViewById(R.id.layoutUncover);
			uncoverStatusLayout = (LinearLayout) itemView.findViewById(R.id.layoutUncoverStatus);
			uncoverStatusText = (TextView) itemView.findViewById(R.id.tvUncoverStatus);
			uncoverCountText = (TextView) itemView.findViewById(R.id.tvUncoverCount_text);
			descriptionText = (TextView) itemView.findViewById(R.id.tvDescription);
			answerLayout = (RelativeLayout) itemView.findViewById(R.id.answer);
			answerLine1 = itemView.findViewById(R.id.answ_line1);
			answerLine2 = itemView.findViewById(R.id.answ_line2);
			answerLine3 = itemView.findViewById(R.id.answ_line3);
			answerLine4 = itemView.findViewById(R.id.answ_line4);
			answerLine5 = itemView.findViewById(R.id.answ_line5);
			answerText1 = (TextView) itemView.findViewById(R.id.answ_tv1);
			answerText2 = (TextView) itemView.findViewById(R.id.answ_tv2);
			answerText3 = (TextView) itemView.findViewById(R.id.answ_tv3);
			answerText4 = (TextView) itemView.findViewById(R.id.answ_tv4);
			answerProgress1 = (ProgressBar) itemView.findViewById(R.id.answ_pb1);
			answerProgress2 = (ProgressBar) itemView.findViewById(R.id.answ_pb2);
			answerProgress3 = (ProgressBar) itemView.findViewById(R.id.answ_pb3);
			answerProgress4 = (ProgressBar) itemView.findViewById(R.id.answ_pb4);
			answerCount1 = (TextView) itemView.findViewById(R.id.answ_tv11);
			answerCount2 = (TextView) itemView.findViewById(R.id.answ_tv22);
			answerCount3 = (TextView) itemView.findViewById(R.id.answ_tv33);
			answerCount4 = (TextView) itemView.findViewById(R.id.answ_tv44);
			likeButton = (LinearLayout) itemView.findViewById(R.id.btnLike);
			commentButton = (LinearLayout) itemView.findViewById(R.id.btnComment);
			shareButton = (LinearLayout) itemView.findViewById(R.id.btnShare);
			moreButton = (LinearLayout) itemView.findViewById(R.id.btnMore);
			likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
			likeCountText = (TextView) itemView.findViewById(R.id.tvLikeCount);
			commentCountText = (TextView) itemView.findViewById(R.id.tvCommentCount);
		}
	}

	/**
	 * Holds the footer's progress layout, which bindLoadingMore shows or hides.
	 */
	class LoadingMoreViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout progressLayout;

		public LoadingMoreViewHolder(View itemView) {
			super(itemView);
			progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
		}
	}

	/**
	 * The row must be on screen, since it is found with the same first-visible offset as the
	 * uncover click. Returns null when the row has no cover view.
	 */
	public Bitmap getItemBitmap(int thisPosition) {
		int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		View item = recyclerView.getChildAt(thisPosition - firstItemPosition);
		View view = item.findViewById(R.id.ivLauncher);
		if (view == null) {
			return null;
		} else {
			// Measures with UNSPECIFIED specs so the drawing cache has a size. The cache is copied
			// into a mutable ARGB_4444 bitmap before it is destroyed, so the returned bitmap
			// outlives the cache.
			int vSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(vSpec, hSpec);
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);
			view.destroyDrawingCache();
			return bitmap == null ? null : bitmap;
		}
	}

	private SpannableString buildDescriptionSpan(String subject, String pattern, String atPattern, int position) {
		final int mPosition = position;
		final View.OnClickListener clickListenerT = new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				String word = (String) widget.getTag();
				activity.startActivity(new Intent().setClass(activity, TagDetailActivity.class).putExtra("tag", word));
			}
		};
		// Reads the row position back from the widget id and the mention index from its tag, then
		// opens that mention's user page.
		final View.OnClickListener clickListenerAt = new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				int position = widget.getId();
				int atPosition = (Integer) widget.getTag();
				AtListUploadEntity at = entities.get(position).getAtEntities().get(atPosition);
				Utils.openUserPage(activity, at.getUserID());
			}
		};
		SpannableString sp = new SpannableString(subject);
		// "#[^#]+#" matches a run between two hashes, such as "#cat#" in "hi #cat#"; the span's
		// tag text has the hashes removed, giving "cat".
		Pattern tagPattern = Pattern.compile("#[^#]+#");
		// Lazy match from "@" up to the first whitespace. In " @a @b " it finds "@a " at 1 to 4
		// and "@b " at 4 to 7.
		Pattern atPatternP = Pattern.compile("(@.*?\\s)");
		Matcher tagMatcher = tagPattern.matcher(pattern);
		Matcher atMatcher = atPatternP.matcher(atPattern);
		while (tagMatcher.find()) {
			String tag = tagMatcher.group();
			try {
				sp.setSpan(new ClickableTag(clickListenerT, tag.replace("#", "")), tagMatcher.start(), tagMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (java.lang.IndexOutOfBoundsException e) {
			}
		}
		// Counts mention matches so the nth span maps to the nth mention entity, given that each
		// nick contains no whitespace.
		int n = 0;//@Position
		while (atMatcher.find()) {
			String key = atMatcher.group();
			try {
				// Mention offsets are shifted by the description length. With "hi #cat#" (length
				// 8), "@a " covers 9 to 12 in the full text. An out-of-range span is skipped and
				// that text stays plain.
				sp.setSpan(new ClickableAt(clickListenerAt, n, mPosition), pattern.length() + atMatcher.start(), pattern.length() + atMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (java.lang.IndexOutOfBoundsException e) {
			}
			n++;
		}
		return sp;
	}

	/**
	 * Tag span: on click it puts its tag text in the widget's tag before calling the shared
	 * listener, which reads it back.
	 */
	class ClickableTag extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener clickListener;
		private String tagText;
		/**
		 * Never assigned in this class, so onClick sets the widget id to 0.
		 */
		private int viewId;

		public ClickableTag(View.OnClickListener clickListener, String tagText) {
			this.clickListener = clickListener;
			this.tagText = tagText;
		}

		@Override
		public void onClick(View widget) {
			widget.setTag(tagText);
			widget.setId(viewId);
			clickListener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(activity.getResources().getColor(R.color.red_tag));
			ds.bgColor = 0xffffff;
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Mention span: passes its mention index in the widget tag and its row position in the widget
	 * id, which clickListenerAt unpacks.
	 */
	class ClickableAt extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener clickListener;
		private int atIndex;
		private int itemPosition;

		public ClickableAt(View.OnClickListener clickListener, int atIndex, int itemPosition) {
			this.clickListener = clickListener;
			this.atIndex = atIndex;
			this.itemPosition = itemPosition;
		}

		@Override
		public void onClick(View widget) {
			widget.setTag(atIndex);
			widget.setId(itemPosition);
			clickListener.onClick(widget);
		}

		/**
		 * Same look as tag spans, so mentions and tags look alike.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(activity.getResources().getColor(R.color.red_tag));
			ds.bgColor = 0xffffff;
			ds.setUnderlineText(false);
		}
	}
}
