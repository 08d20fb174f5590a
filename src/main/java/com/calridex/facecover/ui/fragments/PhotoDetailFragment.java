/*
 * Shows one status on a detail screen: a header with either a covered photo or a text, the
 * author's details, tags and mentions, then a paged comment list with an input bar and an emoticon
 * picker. onViewCreated sets up the list, inflates the header and calls loadDetail, which requests
 * the detail and also the first comment page. When the detail arrives, bindStatus fills the header
 * and attaches the press, click and follow handlers. Pressing the cover reveals the image beneath
 * it. Each click raises a local uncover count, which uncoverRunnable sends to the server in
 * batches every two seconds. The callbacks share statusDetail, comments and nextCursor, and most
 * header handlers read statusDetail, so they depend on the detail having loaded first.
 */
package com.calridex.facecover.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.*;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.AnimatedDrawableViewTarget;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.StatusDetailHolder;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.StatusCommentEntity;
import com.calridex.facecover.data.model.StatusDetailEntity;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.StatusFaceEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.data.request.CommentStatusRequest;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.data.response.Response;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.RequestsActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.adapters.DetailCommentRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment2;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.EmojiResources;
import com.calridex.facecover.util.EmoticonLoader;
import com.calridex.facecover.util.FaceImageHelper;
import com.calridex.facecover.util.SoundPoolFactory;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;
import com.calridex.facecover.util.ZodiacUtils;
import com.calridex.facecover.view.DebouncedClickListener;
import com.calridex.facecover.view.ClickableTagSpan;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.PayDialog;
import com.calridex.facecover.view.RandomLayout;
import com.calridex.facecover.view.decoration.DividerDecoration;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import tyrantgit.widget.HeartLayout;

/**
 * Photo Detail Fragment
 */

public class PhotoDetailFragment extends BaseFragment2 {

    /**
     * Argument keys: newInstance writes the status id and list position under them, and onCreate
     * reads them back.
     */
    public static final String STATUS_ID = "status_id";
    public static final String POSITION = "position";

    /**
     * The generated binder sets these in onCreateView and unbind() nulls them in onDestroyView, so
     * they are only usable between those two calls.
     */
    @BindView(R.id.comment_rv) RecyclerView recyclerView;
    @BindView(R.id.loading_layout) LoadingLayout loadingLayout;
    @BindView(R.id.iv_emoticons_normal) ImageView ivEmoticonsNormal;
    @BindView(R.id.iv_emoticons_thumb) ImageView ivEmoticonsThumb;
    @BindView(R.id.et_comment) EditText etComment;
    @BindView(R.id.btn_add_comment) ImageButton btnAddComment;
    @BindView(R.id.emoticon_menu_container) LinearLayout emoticonContainer;
    @BindView(R.id.emoticon_menu) EaseEmojiconMenu emoticonMenu;

    /**
     * Views from the separately inflated header, found by bindViews. The unbinder does not clear
     * them.
     */
    View headerView;
    TextView authorTags;
    TextView wordsView;
    ImageView photoView;
    RelativeLayout photoContainer;
    FrameLayout coverContainer;
    HeartLayout heartLayout;
    RandomLayout randomLayout;
    ImageView uncoverCountIcon;
    TextView uncoverCountText;
    LinearLayout attentionButton;
    ImageView hasFollowedIcon;
    CircleImageView authorAvatar;
    ImageView authorMark;
    RelativeLayout authorAvatarContainer;
    TextView authorNick;
    TextView authorDescription;
    TextView timeView;
    LinearLayout commentButton;
    ImageView commentIcon;
    TextView commentCountView;

    private String statusId;

    private DataManager dataRepository;
    /**
     * Null until loadDetail's success callback stores it. The header listeners, the face image
     * listener and the comment click handlers all read it.
     */
    private StatusDetailEntity statusDetail;
    /**
     * Cursor returned with the last comment page, which the scroll listener passes to
     * loadComments. The first page is requested with "0" instead.
     */
    private String nextCursor;

    /**
     * The same list instance the adapter holds. Index i here is adapter position i + 1, because
     * the adapter shows the header at position 0.
     */
    private List<StatusCommentEntity> comments;
    private DetailCommentRvAdapter adapter;
    private LinearLayoutManager layoutManager;

    private Unbinder unbinder;

    private int soundId;
    private SoundPool soundPool;

    /**
     * Set by the SoundPool load callback. Clicks skip the sound until it is true.
     */
    private boolean soundLoaded = false;
    private boolean loadingMore = false;
    /**
     * True while uncoverRunnable is scheduled. playUncoverAnimation checks it so that only one
     * flush loop runs at a time.
     */
    private boolean heartRunning = false;
    /**
     * Whether the emoticon panel is open. The emoticon button toggles on it, and every path that
     * hides the panel resets it to false.
     */
    private boolean emoticonVisible = false;
    /**
     * Relation state saved before the optimistic follow, so that followAuthor's error callback can
     * restore it.
     */
    private int relationBeforeFollow;

    /**
     * List position from the arguments. It goes into every StatusDetailHolder event posted after
     * the detail request.
     */
    private int position;
    /**
     * User id of the commenter being replied to. Empty or null means a plain comment, which
     * submitComment checks with TextUtils.isEmpty.
     */
    private String replyUserId;
    /**
     * Name of the emoticon picked for the next comment. When it is non-empty, submitComment sends
     * it as the code with mime 1.
     */
    private String thumbCode;
    /**
     * onDestroyView removes everything posted to this handler.
     */
    private Handler handler = new Handler();
    /**
     * Sends pendingUncover in chunks of at most 20 and reschedules itself every 2000 ms as long as
     * something was sent. With 45 pending, it sends 20, then 20, then 5, and the next run finds 0,
     * stops and clears heartRunning, so a later click starts a new loop.
     */
    Runnable uncoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingUncover >= 20) {
                sendUncoverCount(20);
                pendingUncover = pendingUncover - 20;
                handler.postDelayed(this, 2000);
            } else if (pendingUncover > 0 && pendingUncover < 20) {
                sendUncoverCount(pendingUncover);
                pendingUncover = 0;
                handler.postDelayed(this, 2000);
            } else {
                // Nothing pending: the loop ends here, and removeCallbacks also drops any other
                // queued copy of this runnable.
                handler.removeCallbacks(this);
                heartRunning = false;
            }
        }
    };

    /**
     * Uncover clicks not yet sent. Each animation start adds one, and uncoverRunnable subtracts
     * what it sends.
     */
    private int pendingUncover;
    /**
     * Face images that have finished loading or failed. loadOriginIfReady compares this count with
     * the number of faces that have a source.
     */
    private int loadedImageCount = 0;
    /**
     * A single listener shared by every face view's Fresco controller, so its callbacks fire once
     * per face.
     */
    private final ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable animatable) {
            applyFinalImage(id, imageInfo, animatable);
        }

        // Counts the face as done, then checks whether the origin can load. The super call keeps
        // the base listener's own handling.
        public void applyFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            loadedImageCount++;
            loadOriginIfReady();
        }

        // Both the success and failure paths check this threshold. The origin chain for photoView
        // runs once the count reaches the number of faces in statusDetail that got a view.
        private void loadOriginIfReady() {
            List<StatusFaceEntity> statusFaces = statusDetail.getStatusFaces();
            int shownFaces = 0;
            for (StatusFaceEntity face : statusFaces) {
                if (!TextUtils.isEmpty(face.getFaceSrc())) {
                    shownFaces++;
                }
            }
            // With three faces of which two have a source, the origin is requested on the second
            // callback. Any later callback is also at or above the threshold and requests it
            // again.
            if (loadedImageCount >= shownFaces) {
                Glide.with(getActivity().getApplicationContext())
                        .load(statusDetail.getStatusOrigin() + ImageSuffixes.sizedWebpSuffix(750))
                        .fitCenter()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .crossFade()
                        .into(photoView);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            // A failed face counts the same as a loaded one, so a broken face image does not keep
            // the origin from loading.
            loadedImageCount++;
            loadOriginIfReady();
        }
    };

    /**
     * Puts the id and position in the arguments bundle, so they survive when the system recreates
     * the fragment, and onCreate reads them back.
     */
    public static PhotoDetailFragment newInstance(String statusId, int position) {
        Bundle args = new Bundle();
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        args.putString(STATUS_ID, statusId);
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, statusId stays null and position stays 0.
        if (getArguments() != null) {
            statusId = getArguments().getString(STATUS_ID);
            position = getArguments().getInt(POSITION);
        }
        // Created here and handed to the adapter in onViewCreated, so whatever is added to this
        // list is what the adapter shows.
        comments = new ArrayList<>();
        // The pool lives from onCreate to onDestroy, longer than the view, and onDestroy releases
        // it.
        soundPool = new SoundPoolFactory().createSoundPool();
    }

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataRepository = DataManager.getInstance(getActivity().getApplicationContext());

        // The load is asynchronous, and soundLoaded becomes true in the listener below.
        soundId = soundPool.load(getActivity(), R.raw.request, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i2) {
                soundLoaded = true;
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and this fragment share the same comments list instance.
        adapter = new DetailCommentRvAdapter(getActivity(), comments, Glide.with(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                .colorRes(R.color.color_aaa)
                .size(1)
                .build());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page once the first visible row passes total minus visible
                // rows. With 30 rows and 8 on screen, that is when the first visible row is 23 or
                // later. loadingMore blocks repeat requests until a non-empty page arrives or a
                // request fails.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!loadingMore && (totalItemCount - visibleItemCount) < firstVisibleItemPosition) {
                    loadComments(nextCursor);
                    // Set right after the request so that the next scroll event does not start
                    // another one. onCommentsLoaded clears it only when a page has rows.
                    loadingMore = true;
                    // Shows the footer row, which is the last adapter position, while the page
                    // loads.
                    adapter.setFootVisible(true);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });

        // Tapping the loading area opens the keyboard on the comment field.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.showSoftKeyboard(getActivity(), etComment);
            }
        });

        adapter.setListener(new DetailCommentRvAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                String currentUserId = SessionManager.getInstance(getActivity().getApplicationContext()).getUserId();
                if (statusDetail.getStatusUserId().equals(currentUserId)) {
                    // my status
                    if (comments.get(itemPosition - 1).getCommentUserId().equals(currentUserId)) {
                        showDeleteDialog(itemPosition, comments.get(itemPosition - 1).getCommentId());
                    } else {
                        showCommentMenu(itemPosition);
                    }
                } else {
                    // other's status
                    if (comments.get(itemPosition - 1).getCommentUserId().equals(currentUserId)) {
                        showDeleteDialog(itemPosition, comments.get(itemPosition - 1).getCommentId());
                    } else {
                        // other's comment
                        etComment.setHint("回复:" + comments.get(itemPosition - 1).getCommentUserNick());
                        replyUserId = comments.get(itemPosition - 1).getCommentUserId();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, int itemPosition) {
                String currentUserId = SessionManager.getInstance(getActivity().getApplicationContext()).getUserId();
                if (comments.get(itemPosition - 1).getCommentUserId().equals(currentUserId)
                        || statusDetail.getStatusUserId().equals(currentUserId)) {
                    showDeleteDialog(itemPosition, comments.get(itemPosition - 1).getCommentId());
                    return true;
                }
                return false;
            }

            @Override
            public void onAvatarClick(View view, int position) {
                // Opens the commenter's personal page, again subtracting one for the header.
                StatusNavigator.openPersonalPage(getActivity(), comments.get(position - 1).getCommentUserId());
            }
        });

        // Inflated with no parent, so the layout's root layout params are not applied. The adapter
        // shows this view at position 0.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_photo_detail_header, null);
        // The header fields must be found before loadDetail's callback runs bindStatus, which uses
        // them.
        bindViews(headerView);
        adapter.addHeaderView(headerView);
        initListeners();
        // The progress view stays until loadDetail's callbacks switch to content or to the empty
        // state.
        loadingLayout.showProgress();

        loadDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued uncoverRunnable so that it cannot run against a destroyed view. Uncover
        // clicks still pending at this point are not sent.
        handler.removeCallbacksAndMessages(null);
        // Nulls the bound views. A second call would throw.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, matching its creation in onCreate, because the view can be rebuilt while
        // the fragment lives on.
        soundPool.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers calls after the views are unbound. True consumes the key and
        // closes the open panel; false leaves the key to the caller.
        if (emoticonContainer != null && emoticonContainer.getVisibility() == View.VISIBLE) {
            emoticonContainer.setVisibility(View.GONE);
            ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
            emoticonVisible = false;
            return true;
        }
        return false;
    }

    private void loadDetail() {
        // The comment request below is started right away and does not wait for the detail result,
        // so comments may arrive before or after the header is bound.
        addSubscription(dataRepository.getStatusDetail(statusId)
                .subscribe(new Action1<StatusDetailEntity>() {
                    @Override
                    public void call(StatusDetailEntity detail) {
                        onDetailLoaded(detail);
                    }

                    private void onDetailLoaded(StatusDetailEntity status) {
                        // A null detail is handled like an error: an empty StatusDetailEntity with
                        // the true flag is posted for this position, and the empty state is shown.
                        if (status == null) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new StatusDetailHolder(position, new StatusDetailEntity(), true));
                            loadingLayout.showEmpty();
                            return;
                        }
                        loadingLayout.showContent();
                        // Stored before bindStatus, because the handlers it installs read this
                        // field.
                        statusDetail = status;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StatusDetailHolder(position, statusDetail, false));
                        bindStatus(status);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    private void onLoadError(Throwable throwable) {
                        throwable.printStackTrace();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StatusDetailHolder(position, new StatusDetailEntity(), true));
                        loadingLayout.showEmpty();
                    }
                }));

        loadComments("0");
    }

    private void loadComments(String cursor) {
        // The map step records the next cursor before the list reaches the subscriber, so
        // nextCursor already points past this page when onCommentsLoaded runs. A null response
        // maps to null, which counts as an empty page.
        addSubscription(dataRepository.getStatusComments(statusId, cursor)
                .map(new Func1<NextResponse<List<StatusCommentEntity>>, List<StatusCommentEntity>>() {
                    @Override
                    public List<StatusCommentEntity> call(NextResponse<List<StatusCommentEntity>> response) {
                        return extractComments(response);
                    }

                    private List<StatusCommentEntity> extractComments(NextResponse<List<StatusCommentEntity>> response) {
                        List<StatusCommentEntity> commentEntities = null;
                        if (response != null) {
                            nextCursor = response.getNext();
                            commentEntities = response.getData();
                        }
                        return commentEntities;
                    }
                }).subscribe(new Action1<List<StatusCommentEntity>>() {
                    @Override
                    public void call(List<StatusCommentEntity> comments) {
                        onCommentsLoaded(comments);
                    }

                    private void onCommentsLoaded(List<StatusCommentEntity> commentEntities) {
                        // An empty page hides the footer but returns before clearing loadingMore,
                        // so the scroll listener stops asking for further pages.
                        if (CollectionUtils.isEmpty(commentEntities)) {
                            adapter.setFootVisible(false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            return;
                        }
                        loadingMore = false;
                        adapter.setFootVisible(false);
                        comments.addAll(commentEntities);
                        // A full refresh, because rows were appended after the header and the
                        // existing rows.
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    private void onLoadError(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed page clears loadingMore, so the next qualifying scroll retries
                        // with the same cursor.
                        loadingMore = false;
                        adapter.setFootVisible(false);
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    }
                }));
    }

    private void initListeners() {
        btnAddComment.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A comment needs either text or a picked emoticon, and either one alone is
                // enough.
                if (TextUtils.isEmpty(etComment.getText().toString()) && TextUtils.isEmpty(thumbCode)) {
                    Toast.makeText(getActivity(), "评论不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // submitComment reads the text, replyUserId and thumbCode, so it has to run before
                // the resets below clear them.
                submitComment();
                emoticonContainer.setVisibility(View.GONE);
                ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
                ivEmoticonsNormal.setVisibility(View.VISIBLE);
                ivEmoticonsThumb.setVisibility(View.GONE);
                ivEmoticonsThumb.setImageBitmap(null);
                emoticonVisible = false;
                // The next send becomes a plain comment on the status again.
                replyUserId = "";
                thumbCode = "";
                etComment.setText("");
                etComment.setHint(R.string.edit_reply);
            }
        }, 1000));

        // Tapping the previewed emoticon removes it and brings back the emoticon button.
        ivEmoticonsThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivEmoticonsThumb.setVisibility(View.GONE);
                ivEmoticonsThumb.setImageBitmap(null);
                ivEmoticonsNormal.setVisibility(View.VISIBLE);
                thumbCode = "";
            }
        });

        // Toggles the panel. Closing it also hides and clears the emoticon preview image.
        ivEmoticonsNormal.setOnClickListener(new View.OnClickListener() { //点击显示表情框
            @Override
            public void onClick(View v) {
                if (!emoticonVisible) {
                    emoticonContainer.setVisibility(View.VISIBLE);
                    ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_focus);
                    DisplayUtils.showSoftKeyboard(getActivity(), etComment);
                    emoticonVisible = true;
                } else {
                    emoticonContainer.setVisibility(View.GONE);
                    ivEmoticonsThumb.setVisibility(View.GONE );
                    ivEmoticonsThumb.setImageBitmap(null);
                    ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
                    ivEmoticonsNormal.setVisibility(View.VISIBLE);
                    emoticonVisible = false;
                }
            }
        });

        // The menu's groups come from EmoticonLoader. A picked emoticon's name becomes thumbCode.
        List<EaseEmojiconGroupEntity> emoticons = EmoticonLoader.loadEmoticonGroups();
        emoticonMenu.init(emoticons);
        emoticonMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener()  {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Shows the picked emoticon in place of the emoticon button. Picking another one
                // replaces both the image and thumbCode.
                Glide.with(PhotoDetailFragment.this)
                        .load(emojicon.getIconPath())
                        .into(ivEmoticonsThumb);
                ivEmoticonsThumb.setVisibility(View.VISIBLE);
                ivEmoticonsNormal.setVisibility(View.GONE);
                thumbCode = emojicon.getName();
            }

            @Override
            public void onDeleteImageClicked() {
            }
        });

        // The panel starts hidden, matching emoticonVisible's initial false.
        emoticonContainer.setVisibility(View.GONE);

        // Tapping the text field closes the panel and resets the toggle state.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emoticonContainer.setVisibility(View.GONE);
                ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
                emoticonVisible = false;
            }
        });
    }

    private void bindViews(View headerView) {
        authorTags = (TextView) ButterKnife.findById(headerView, R.id.tv_author_tags);
        wordsView = (TextView) ButterKnife.findById(headerView, R.id.tv_words);
        photoView = (ImageView) ButterKnife.findById(headerView, R.id.iv_photo);
        photoContainer = (RelativeLayout) ButterKnife.findById(headerView, R.id.photo_container);
        coverContainer = (FrameLayout) ButterKnife.findById(headerView, R.id.cover_container);
        heartLayout = (HeartLayout) ButterKnife.findById(headerView, R.id.heart_layout);
        randomLayout = (RandomLayout) ButterKnife.findById(headerView, R.id.random_layout);
        uncoverCountIcon = (ImageView) ButterKnife.findById(headerView, R.id.iv_uncover_count_icon);
        uncoverCountText = (TextView) ButterKnife.findById(headerView, R.id.tv_uncover_count_text);
        attentionButton = (LinearLayout) ButterKnife.findById(headerView, R.id.btn_attention);
        hasFollowedIcon = (ImageView) ButterKnife.findById(headerView, R.id.iv_has_followed);
        authorAvatar = (CircleImageView) ButterKnife.findById(headerView, R.id.iv_author_avatar);
        authorMark = (ImageView) ButterKnife.findById(headerView, R.id.iv_author_mark);
        authorAvatarContainer = (RelativeLayout) ButterKnife.findById(headerView, R.id.author_avatar_container);
        authorNick = (TextView) ButterKnife.findById(headerView, R.id.tv_author_nick);
        authorDescription = (TextView) ButterKnife.findById(headerView, R.id.tv_author_description);
        timeView = (TextView) ButterKnife.findById(headerView, R.id.tv_time);
        commentButton = (LinearLayout) ButterKnife.findById(headerView, R.id.btn_comment);
        commentIcon = (ImageView) ButterKnife.findById(headerView, R.id.iv_comment);
        commentCountView = (TextView) ButterKnife.findById(headerView, R.id.tv_comment_count);
    }

    /**
     * Fills the header from the detail and installs its listeners. Data type 3 is a text status
     * shown in wordsView, and type 1 is a photo with face covers. Any other type runs neither
     * branch, so the media views keep their layout defaults.
     */
    private void bindStatus(final StatusDetailEntity detail) {
        // Images that RandomLayout can draw each time the photo is pressed.
        randomLayout.setResIds(
                R.drawable.look_word1, R.drawable.look_word2, R.drawable.look_word3,
                R.drawable.look_word4, R.drawable.look_word5, R.drawable.look_word6,
                R.drawable.look_word7, R.drawable.look_word8, R.drawable.look_word9,
                R.drawable.look_word10
        );

        if (detail.getStatusDataType() == 3) {
            photoView.setVisibility(View.GONE);
            coverContainer.setVisibility(View.GONE);
            randomLayout.setVisibility(View.GONE);
            heartLayout.setVisibility(View.GONE);
            wordsView.setVisibility(View.VISIBLE);
            showPresentText();
            // Pressing shows the origin text, and releasing or cancelling brings back the present
            // text. DOWN, UP and CANCEL return false so the click listener still fires; every
            // other action, such as a move, is consumed.
            wordsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        previewText();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showPresentText();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        showPresentText();
                    } else {
                        return true;
                    }
                    return false;
                }
            });

            wordsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Authors hear the sound but add no uncover.
                    if (soundLoaded)
                        soundPool.play(soundId, 1, 1, 0, 0, 1);

                    if (!statusDetail.isUserIsAuthor()) {
                        playUncoverAnimation();
                    }
                }
            });

        } else if (detail.getStatusDataType() == 1) { // Photos
            wordsView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            coverContainer.setVisibility(View.VISIBLE);
            randomLayout.setVisibility(View.VISIBLE);
            heartLayout.setVisibility(View.VISIBLE);

            showFaces(detail.getStatusFaces(), true);
            // On press, if no payment is needed the covers are hidden and a random image is added.
            // If payment is needed the DOWN is consumed, so no click follows, and the UP opens the
            // pay dialog. Release or cancel calls showFaces with false, which shows the existing
            // covers again without adding new ones.
            photoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!needsPayment()) {
                            showCoverPlaceholder();
                            addRandomView();
                        } else {
                            return true;
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (needsPayment()) {
                            showPayDialog();
                        }
                        showFaces(detail.getStatusFaces(), false);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        showFaces(detail.getStatusFaces(), false);
                    } else {
                        return true;
                    }
                    return false;
                }
            });

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (soundLoaded)
                        soundPool.play(soundId, 1, 1, 0, 0, 1);

                    if (!detail.isUserIsAuthor()) {
                        playUncoverAnimation();
                    }
                }
            });
        }

        // playUncoverAnimation later raises this count locally without fetching it again.
        uncoverCountText.setText(getActivity().getString(R.string.text_status_uncover_count, detail.getStatusUncoverCount()));
        uncoverCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens RequestsActivity with this status id under the "status_id" extra.
                getActivity().startActivity(new Intent()
                        .setClass(getActivity(), RequestsActivity.class)
                        .putExtra("status_id", statusId));
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the input back into a plain comment, cancelling any reply target.
                etComment.setHint(R.string.edit_reply);
                replyUserId = "";
            }
        });

        // The follow state changes on screen before the request answers. followAuthor restores it
        // on failure.
        ViewVisibilityUtils.setVisibilityByState(statusDetail.getUserRelationStatus(), attentionButton, hasFollowedIcon);
        // statusAfterFollow maps the saved state to the followed state. The button is swapped
        // before the response, and on error the saved state restores both the model and the views.
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relationBeforeFollow = statusDetail.getUserRelationStatus();
                statusDetail.setUserRelationStatus(RelationUserEntity.statusAfterFollow(relationBeforeFollow));
                attentionButton.setVisibility(View.GONE);
                hasFollowedIcon.setVisibility(View.VISIBLE);
                followAuthor(statusDetail.getStatusUserId());
            }
        });

        // The avatar is loaded with the 80 size suffix and falls back to the default avatar on
        // error.
        Glide.with(this)
                .load(detail.getStatusUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .into(authorAvatar);

        authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusNavigator.openPersonalPage(getActivity(), detail.getStatusUserId());
            }
        });

        authorNick.setText(detail.getStatusUserNick());
        UserFlagHelper.applyFlagMark(authorMark, detail.getStatusUserFlag());
        timeView.setText(ZodiacUtils.getTimeAgoText(detail.getStatusCreateAt(), getActivity()));
        // With neither text nor mentions the description is hidden, INVISIBLE so that it keeps its
        // space.
        if (TextUtils.isEmpty(detail.getStatusText()) && CollectionUtils.isEmpty(detail.getStatusAts())) {
            authorDescription.setVisibility(View.INVISIBLE);
        } else {
            authorDescription.setVisibility(View.VISIBLE);
            // Each mention is appended as "@nick " after a leading space, so every mention ends in
            // whitespace, which highlightAts' pattern needs. With text "hi" and nicks A and B,
            // desc is "hi @A @B ".
            String ats = " ";
            if (detail.getStatusAts() != null) {
                for (StatusEntity.StatusAtEntity entity : detail.getStatusAts()) {
                    ats += "@" + entity.getUserNick() + " ";
                }
            }
            String desc = detail.getStatusText() + ats;
            SpannableString spannableString = highlightAts(desc);
            authorDescription.setText(spannableString);
            authorDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (CollectionUtils.isEmpty(detail.getStatusTags())) {
            authorTags.setText("");
            authorTags.setVisibility(View.INVISIBLE);
        } else {
            authorTags.setVisibility(View.VISIBLE);
            // Builds "#" followed by " tag" for each tag, for example "# a b". Each tag that
            // follows a space is what highlightTags matches.
            StringBuilder sb = new StringBuilder();
            sb.append("#");
            for (String tag : detail.getStatusTags()) {
                sb.append(" ");
                sb.append(tag);
            }
            SpannableString spannableString = highlightTags(sb.toString());
            authorTags.setText(spannableString);
            authorTags.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A count of zero or less shows the plain comment label instead of a number.
        if (detail.getStatusCommentCount() <= 0) {
            commentCountView.setText(getActivity().getString(R.string.text_comment));
        } else {
            commentCountView.setText(AppUtils.formatCount(detail.getStatusCommentCount()));
        }

        // A status priced above zero gets one color set, and a free one gets the other.
        if (detail.getStatusPrice() <= 0) {
            setGreenTheme();
        } else {
            setGoldTheme();
        }
    }

    /**
     * Spans each run of non-space characters that follows a whitespace character. For "# a b" the
     * matches are " a" and " b", and each becomes a ClickableTagSpan. The listener trims the tag
     * it reads from the clicked view, dropping the leading space, before TagDetailActivity opens.
     * The leading "#" has no space before it and stays unlinked.
     */
    public SpannableString highlightTags(String source) {
        //创建一个  SpannableString对象
        SpannableString spannableString = new SpannableString(source);
        String regexTags = "\\s[^\\s]+";
        Pattern p = Pattern.compile(regexTags);
        Matcher m = p.matcher(source);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                getActivity().startActivity(new Intent()
                        .setClass(getActivity(), TagDetailActivity.class)
                        .putExtra("tag", tag.trim()));
            }
        };

        while (m.find()) {
            String tag = m.group();
            try {
                ClickableTagSpan clickableTagSpan = new ClickableTagSpan(getActivity(), tag, clickListener);
                spannableString.setSpan(clickableTagSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        //返回一个处理完成的 SpannableString对象
        return spannableString;
    }

    public SpannableString highlightAts(String source) {
        String regexTags = "#[^#]+#";//匹配#和#之间串的正则表达式
        Pattern p = Pattern.compile(regexTags);
        Matcher m = p.matcher(source);
        while (m.find()) {
            String tag = m.group();
            // replace removes every occurrence of the matched segment, not only this match.
            source = source.replace(tag, "");
        }

        //创建一个  SpannableString对象
        SpannableString spannableString = new SpannableString(source);
        if (!CollectionUtils.isEmpty(statusDetail.getStatusAts())) {
            String atRegex = "(@.*?\\s)";
            Pattern p1 = Pattern.compile(atRegex);
            Matcher m1 = p1.matcher(source);

            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    StatusNavigator.openPersonalPage(getActivity(), tag);
                }
            };

            int i = 0;
            while (m1.find()) {
                if (i >= statusDetail.getStatusAts().size()) {
                    break;
                }
                String at = statusDetail.getStatusAts().get(i).getUserId();
                try {
                    ClickableTagSpan clickableTagSpan
                            = new ClickableTagSpan(getActivity(), at, clickListener,
                            android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.z_red));
                    spannableString.setSpan(clickableTagSpan, m1.start(), m1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }

        //返回一个处理完成的 SpannableString对象
        return spannableString;
    }

    /**
     * Only failure changes state here. Success just shows a toast, because the click handler
     * already switched the UI.
     */
    private void followAuthor(String userId) {
        addSubscription(dataRepository.followUser(userId)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        statusDetail.setUserRelationStatus(relationBeforeFollow);
                        ViewVisibilityUtils.setVisibilityByState(relationBeforeFollow, attentionButton, hasFollowedIcon);
                    }

                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        Toast.makeText(getActivity(), getString(R.string.add_attention_success), Toast.LENGTH_SHORT).show();
                        
                    }
                }));
    }

    /**
     * Type 0 is a comment on the status, and type 1 is a reply with replyUserId as its target. In
     * both cases, a set thumbCode gives mime 1 with the emoticon name as code, and otherwise mime
     * 0. The text is sent as typed, and may be empty when only an emoticon was picked.
     */
    private void submitComment() {
        CommentStatusRequest request = new CommentStatusRequest();
        request.setStatusId(statusId);
        request.setText(etComment.getText().toString());

        if (TextUtils.isEmpty(replyUserId)) {
            request.setType(0);//评论
            if (!TextUtils.isEmpty(thumbCode)) {
                request.setMime(1);
                request.setCode(thumbCode);
            } else {
                request.setMime(0);
            }
        } else {
            request.setType(1);//回复
            request.setTargetId(replyUserId);
            if (!TextUtils.isEmpty(thumbCode)) {
                request.setMime(1);
                request.setCode(thumbCode);
            } else {
                request.setMime(0);
            }
        }

        addSubscription(dataRepository.commentStatus(request)
                .subscribe(new Subscriber<StatusCommentEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.add_comment_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StatusCommentEntity commentEntity) {
                        // Only a non-null result is inserted. A failed request leaves the list
                        // unchanged and shows a toast.
                        if (commentEntity != null) {
                            // New comments go to the top of the list.
                            comments.add(0, commentEntity);
                            // List index 0 is adapter position 1, because the header sits at
                            // position 0.
                            adapter.notifyItemInserted(1);
                            // Scrolls to the new row when the layout reports more than one item,
                            // and to the top otherwise.
                            if (layoutManager.getItemCount() > 1) {
                                recyclerView.smoothScrollToPosition(1);
                            } else {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }
                    }
                }));

    }

    private void showCommentMenu(final int itemPosition) {
        android.support.v7.app.AlertDialog.Builder builder
                = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        // Two options: the first turns the input into a reply to the comment's author, the second
        // asks whether to delete the comment. Both look up comments at itemPosition - 1 when the
        // option is chosen.
        builder.setItems(new String[] {"评论", "删除"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                etComment.setHint("回复:" + comments.get(itemPosition - 1).getCommentUserNick());
                                replyUserId = comments.get(itemPosition - 1).getCommentUserId();
                                break;
                            }
                            case 1: {
                                showDeleteDialog(itemPosition, comments.get(itemPosition - 1).getCommentId());
                                break;
                            }
                        }
                    }
                }).show();
    }

    /**
     * Confirm deletes through deleteComment, and cancel only dismisses. The negative button is
     * recolored in the OnShowListener because the button only exists once the dialog is shown.
     */
    private void showDeleteDialog(final int itemPosition, final String commentId) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.dialog_delete_text))
                .setMessage(getString(R.string.confirm_delete_comment))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(itemPosition, commentId);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.color_999));
            }
        });

        dialog.show();
    }

    private void deleteComment(int itemPosition, String commentId) {
        // The entity is captured now so the success callback can look up its current index. For
        // example, if the comment is at index 2 and a new comment is added at the top before the
        // response, indexOf returns 3 and adapter position 4 is removed.
        final StatusCommentEntity comment = comments.get(itemPosition - 1);
        addSubscription(dataRepository.deleteComment(commentId)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the row stays.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SuccessEntity result) {
                        // A result that does not report success leaves the row in place and shows
                        // no message.
                        // The comment asked for is removed where it is now, as rows may have come or gone since.
                        int index = comments.indexOf(comment);
                        if (result.isSuccess() && index >= 0) {
                            // the adapter keeps the header at position 0, the list does not
                            comments.remove(index);
                            adapter.notifyItemRemoved(index + 1);
                            Toast.makeText(getActivity(), "删除评论成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Re-measures the photo container without constraints, lays it out at that size and copies its
     * drawing cache. The copy is then drawn onto a new bitmap that was first filled with a solid
     * color, so transparent areas come out opaque. The caller owns the returned bitmap, and the
     * intermediate copy is recycled here.
     */
    public Bitmap captureBitmap() {
        photoContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        photoContainer.layout(0, 0, photoContainer.getMeasuredWidth(), photoContainer.getMeasuredHeight());
        photoContainer.buildDrawingCache();
        Bitmap bmp = photoContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        photoContainer.destroyDrawingCache();
        Bitmap tempBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#F4F4F4"));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bmp, 0, 0, paint);
        bmp.recycle();
        return tempBitmap;
    }

    private void setGoldTheme() {
        // One fixed color for the comment count, the nick and the uncover text, together with the
        // matching icons.
        int color = Color.parseColor("#C9AE82");
        commentCountView.setTextColor(color);
        authorNick.setTextColor(color);
        uncoverCountText.setTextColor(color);
        uncoverCountIcon.setImageResource(R.drawable.icon_be_looked_gold);
        commentIcon.setImageResource(R.drawable.icon_comment_gold);
    }

    private void setGreenTheme() {
        commentCountView.setTextColor(Color.parseColor("#999999"));
        authorNick.setTextColor(Color.parseColor("#444444"));
        uncoverCountText.setTextColor(Color.parseColor("#73D226"));
        uncoverCountIcon.setImageResource(R.drawable.icon_be_looked_green);
        commentIcon.setImageResource(R.drawable.icon_comment_gery);
    }

    /**
     * Payment is needed only when the viewer is not the author, the price is above zero and the
     * status has not been bought. Once payUncover sets the bought flag, this returns false.
     */
    private boolean needsPayment() {
        return !statusDetail.isUserIsAuthor()
                && statusDetail.getStatusPrice() > 0
                && !statusDetail.isUserIsBuy();
    }

    /**
     * The dialog shows the raw price value, and its confirm button starts the purchase.
     */
    private void showPayDialog() {
        final PayDialog payDialog = new PayDialog(getActivity());
        payDialog.setPrice(String.valueOf(statusDetail.getStatusPrice()))
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payUncover();
                    }
                }).show();
    }

    /**
     * On success userIsBuy is set locally, so the next press uncovers without the dialog, and the
     * origin, which an unbought paid status comes without, is read again. A NoCoinError opens the
     * recharge dialog; other errors are ignored.
     */
    private void payUncover() {
        addSubscription(dataRepository.buyStatus(statusId)
                .subscribe(new Subscriber<Response<SuccessEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (ErrorMetaParser.parse(e).getCode().equals("NoCoinError")) {
                            new PayDialog(getActivity())
                                    .asRechargeDialog()
                                    .setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getActivity().startActivity(new Intent(getActivity(), ZCoinActivity.class));
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onNext(Response<SuccessEntity> response) {
                        if (response != null) {
                            // Data that reports failure shows the error toast. A null response
                            // shows nothing.
                            if (response.getData().isSuccess()) {
                                statusDetail.setUserIsBuy(true);
                                reloadOrigin();
                                Toast.makeText(getActivity(), R.string.pay_uncover_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.pay_uncover_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }));
    }

    /**
     * Fetches the whole detail again but copies only the origin into the existing statusDetail,
     * which keeps the locally set bought flag and uncover count. photoView is reloaded only for
     * photo statuses.
     */
    private void reloadOrigin() {
        addSubscription(dataRepository.getStatusDetail(statusId)
                .subscribe(new Action1<StatusDetailEntity>() {
                    @Override
                    public void call(StatusDetailEntity detail) {
                        statusDetail.setStatusOrigin(detail.getStatusOrigin());
                        if (statusDetail.getStatusDataType() == 1) {
                            Glide.with(getActivity().getApplicationContext())
                                    .load(statusDetail.getStatusOrigin() + ImageSuffixes.sizedWebpSuffix(750))
                                    .fitCenter()
                                    .error(R.drawable.loading)
                                    .crossFade()
                                    .into(photoView);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void addRandomView() {
        randomLayout.addRandomView();
    }

    /**
     * A 300 ms pulse of the icon and a short shift of the count text. Counting happens in
     * onAnimationStart, so each click counts once even while earlier animations are still running.
     */
    private void playUncoverAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(uncoverCountIcon, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(uncoverCountIcon, "scaleY", 1f, 1.3f, 1f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(uncoverCountText, "translationX", 0f, 20f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3);
        set.setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The visible count and statusDetail rise at once. The server receives the
                // increment later, in uncoverRunnable's batches.
                pendingUncover++;
                int be_look_count = statusDetail.getStatusUncoverCount() + 1;
                uncoverCountText.setText(getActivity().getString(R.string.text_status_uncover_count, be_look_count));
                statusDetail.setStatusUncoverCount(be_look_count);
                heartLayout.addHeart(randomColor(), R.drawable.look, R.drawable.look);
                // Starts the 2000 ms flush loop only when it is not already running. Clicks made
                // during a run are picked up by its next pass.
                if (!heartRunning) {
                    handler.postDelayed(uncoverRunnable, 2000);
                    heartRunning = true;
                }
            }
        });
        set.start();
    }

    /**
     * Picks one of these fixed color values at random for each heart.
     */
    private int randomColor() {
        int[] colors = new int[] {
                -10434056,
                -13521,
                -92890,
                -183719,
                -15302660,
                -11282326,
                -180935
        };
        Random random = new Random();
        int index = random.nextInt(colors.length);
        return colors[index];
    }

    /**
     * Success does nothing and failure only logs. A failed amount is not added back to
     * pendingUncover.
     */
    private void sendUncoverCount(int uncoverCount) {
        addSubscription(dataRepository.uncoverStatus(statusId, uncoverCount)
                .subscribe(new Action1<SuccessEntity>() {
                    @Override
                    public void call(SuccessEntity successEntity) {
                        onSent(successEntity);
                    }

                    private void onSent(SuccessEntity successEntity) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSendError(throwable);
                    }

                    private void onSendError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * With needCover true this creates the cover views; with false it only makes coverContainer
     * visible again, reusing the views added earlier. Without faces, the cover is one full-size
     * image of the present version, and the origin goes into photoView at once. With faces, each
     * face that has a source becomes a Fresco view, and the origin waits for controllerListener.
     */
    private void showFaces(@android.support.annotation.Nullable List<StatusFaceEntity> faces, boolean needCover) {
        if (faces == null || faces.isEmpty()) {
            coverContainer.setVisibility(View.VISIBLE);
            if (needCover) {
                ImageView faceView = new ImageView(getActivity());
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                coverContainer.addView(faceView, layoutParams);
                Glide.with(this)
                        .load(statusDetail.getStatusPresent() + ImageSuffixes.sizedWebpSuffix(750))
                        .fitCenter()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .crossFade()
                        .into(faceView);

                Glide.with(getActivity().getApplicationContext())
                        .load(statusDetail.getStatusOrigin() + ImageSuffixes.sizedWebpSuffix(750))
                        .fitCenter()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .crossFade()
                        .into(photoView);
            }
        } else {
            coverContainer.setVisibility(View.VISIBLE);
            if (needCover) {
                for (StatusFaceEntity face : faces) {
                    if (!TextUtils.isEmpty(face.getFaceSrc())) {
                        SimpleDraweeView faceView = new SimpleDraweeView(getActivity());
                        Uri uri = Uri.parse(face.getFaceSrc());
                        // The size is fromPxDepth's result times 400, and the margins center the
                        // square on the face point. For x 300, y 200 and size 100, the view sits
                        // at left 250 and top 150.
                        int faceSize = (int) (FaceImageHelper.fromPxDepth(face.getFaceS()) * 400);
                        float x = FaceImageHelper.fromPxWidth(face.getFaceX());
                        float y = FaceImageHelper.fromPxHeight(face.getFaceY());
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(faceSize, faceSize);
                        layoutParams.leftMargin = (int) (x - faceSize / 2);
                        layoutParams.topMargin = (int) (y - faceSize / 2);
                        coverContainer.addView(faceView, layoutParams);

                        // A mirrored face is flipped around the Y axis and its rotation is
                        // negated.
                        if (face.isFaceM()) {
                            faceView.setRotationY(180);
                            faceView.setRotation(-face.getFaceR());
                        } else {
                            faceView.setRotation(face.getFaceR());
                        }

                        // Type 2 faces play their animations automatically. Both kinds report to
                        // controllerListener, which counts toward loading the origin.
                        if (face.getFaceType() == 2) {
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setAutoPlayAnimations(true)
                                    .setControllerListener(controllerListener)
                                    .build();
                            faceView.setController(controller);
                        } else {
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(uri)
                                    .setControllerListener(controllerListener)
                                    .build();
                            faceView.setController(controller);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on press when no payment is needed. For a photo without faces it reloads the origin
     * into photoView, and it always hides the covers, using INVISIBLE so that the views stay in
     * place for the release.
     */
    private void showCoverPlaceholder() {
        List<StatusFaceEntity> faces = statusDetail.getStatusFaces();
        if (faces == null || faces.isEmpty()) {
            Glide.with(getActivity().getApplicationContext())
                    .load(statusDetail.getStatusOrigin() + ImageSuffixes.sizedWebpSuffix(750))
                    .fitCenter()
                    .error(R.drawable.loading)
                    .crossFade()
                    .into(photoView);
        }

        coverContainer.setVisibility(View.INVISIBLE);
    }

    private void previewText() {
        String originText = statusDetail.getStatusOrigin();
        // Shows the raw origin text while pressed, and showPresentText replaces it on release.
        wordsView.setText(originText);
    }

    /**
     * Replaces every code of the form "[a1]" (one lowercase letter and one digit in brackets) with
     * an image span of size words_size. It then loads the status's other image into wordsView
     * through AnimatedDrawableViewTarget.
     */
    private void showPresentText() {
        String presentText = statusDetail.getStatusPresent();
        wordsView.setText(presentText);

        //创建一个  SpannableString对象
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(presentText);
        Pattern pattern = Pattern.compile("\\[[a-z]\\d\\]");
        Matcher matcher = pattern.matcher(presentText);
        while (matcher.find()) {
            String code = matcher.group();
            // The code text, brackets included, selects the drawable. The span covers the whole
            // code, so the image is drawn in place of its characters.
            int resId = EmojiResources.getWordBlockResIdByName(code);
            Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getActivity(), resId);
            int size = getActivity().getResources().getDimensionPixelSize(R.dimen.words_size);
            drawable.setBounds(0, 0, size, size);
            ImageSpan imageSpan = new ImageSpan(drawable);
            spannableStringBuilder.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        wordsView.setText(spannableStringBuilder);

        Glide.with(getActivity().getApplicationContext())
                .load(statusDetail.getStatusOtherimg())
                .centerCrop()
                .into(new AnimatedDrawableViewTarget(wordsView));
    }
}
