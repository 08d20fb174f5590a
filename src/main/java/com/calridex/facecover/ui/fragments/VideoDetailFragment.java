/*
 * Shows one video status as a header above a scrolling comment list. On view creation it starts
 * two loads: the status detail, which fills the header, sets the pay state and starts the preview
 * video, and the first page of comments. Scrolling near the end fetches later pages through the
 * shared cursor and the loadingMore flag. A comment bar with an emoticon panel sends new comments
 * and replies. Pay, follow and delete actions call the repository and update the screen. Each
 * detail result is posted on the EventBus with the page position.
 */
package com.calridex.facecover.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.StatusDetailHolder;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.StatusCommentEntity;
import com.calridex.facecover.data.model.StatusDetailEntity;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.data.request.CommentStatusRequest;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.data.response.Response;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.adapters.DetailCommentRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment2;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.EmoticonLoader;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;
import com.calridex.facecover.util.ZodiacUtils;
import com.calridex.facecover.view.ClickableTagSpan;
import com.calridex.facecover.view.DebouncedClickListener;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.PayDialog;
import com.calridex.facecover.view.decoration.DividerDecoration;
import com.calridex.facecover.view.video.TextureVideoView;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailFragment extends BaseFragment2 {
    /**
     * Argument keys, read back in onCreate.
     */
    public static final String ARG_STATUS_ID = "status_id";
    public static final String ARG_POSITION = "position";

    /**
     * Pay-button states. With NEED_PAY the button opens the pay dialog. With SEE_ORIGIN the
     * preview plays and the button offers the original. With SEE_PRESENT the original plays and
     * the button offers the preview again.
     */
    public static final int STATE_NEED_PAY = 1;
    public static final int STATE_SEE_ORIGIN = 2;
    public static final int STATE_SEE_PRESENT = 3;

    private String statusId;
    private int position;
    /**
     * Written by bindStatusDetail, by the pay button's click handler and by a successful purchase;
     * read by updatePayButton and the click handler.
     */
    private int videoState;
    /**
     * Decides whether the next touch on the video pauses it or resumes it. Both play methods set
     * it to true before starting.
     */
    private boolean videoPlaying = false;

    /**
     * These fields are assigned directly by the ViewBinder's FragmentUnbinder, so they cannot be
     * private, and they become null again after onDestroyView.
     */
    @BindView(R.id.iv_emoticons_normal) ImageView ivEmoticonsNormal;
    @BindView(R.id.iv_emoticons_thumb) ImageView ivEmoticonsThumb;
    @BindView(R.id.et_comment) EditText etComment;
    @BindView(R.id.btn_add_comment) ImageButton btnAddComment;
    @BindView(R.id.comment_tool_bar) LinearLayout commentToolBar;
    @BindView(R.id.emoticon_menu) EaseEmojiconMenu emoticonMenu;
    @BindView(R.id.emoticon_menu_container) LinearLayout emoticonContainer;
    @BindView(R.id.comment_container) LinearLayout commentContainer;
    @BindView(R.id.comment_rv) RecyclerView recyclerView;
    @BindView(R.id.comment_list_container) RelativeLayout commentListContainer;
    @BindView(R.id.video_content) RelativeLayout videoContent;
    @BindView(R.id.loading_layout) LoadingLayout loadingLayout;

    /**
     * Header views, looked up by initViews inside headerView rather than by the binder, so unbind
     * does not clear them.
     */
    RelativeLayout videoContainer;
    ImageView playVideoButton;
    TextureVideoView videoView;
    Button payVideoButton;
    MaterialProgressBar progressBar;
    TextView payCountText;
    de.hdodenhof.circleimageview.CircleImageView authorAvatar;
    ImageView authorMark;
    TextView authorNick;
    LinearLayout attentionButton;
    ImageView hasFollowedIcon;
    TextView authorDescription;
    TextView authorTags;
    TextView timeText;
    LinearLayout commentButton;
    ImageView commentIcon;
    TextView commentCountText;
    /**
     * Set once a video has prepared. Until then the touch listener returns false, so touches on
     * the video pass through to other views.
     */
    private boolean videoPrepared = false;
    ImageView uncoverCountIcon;
    TextView uncoverCountText;

    LinearLayoutManager layoutManager;

    /**
     * Saved when a touch pauses playback and sought to when the next touch resumes it.
     */
    private int playbackPosition;
    /**
     * The loaded detail. Comment taps, the follow button, highlightMentions and the pay flow all
     * read it after loadStatusDetail stores it.
     */
    private StatusDetailEntity statusDetail;

    private Unbinder unbinder;

    private DetailCommentRvAdapter commentAdapter;
    /**
     * The same list object is handed to the adapter. Adapter positions are shifted by one because
     * the header is row 0, so adapter position p shows comments.get(p - 1).
     */
    private List<StatusCommentEntity> comments;

    View headerView;
    private DataManager statusRepository;
    /**
     * The cursor from the latest comments response. The scroll listener passes it to loadComments
     * for the next page.
     */
    private String nextCursor;

    private boolean loadingMore = false;
    /**
     * A non-empty value makes sendComment post a reply to this user. An empty value posts a
     * top-level comment.
     */
    private String replyToUserId;
    /**
     * The name of the one emoticon picked for the next comment. It is empty when none is picked.
     */
    private String selectedEmoticonName;
    private boolean emoticonMenuOpen = false;
    /**
     * The relation status saved before an optimistic follow, so that a failed request can restore
     * it.
     */
    private int relationBeforeFollow;

    /**
     * The position is echoed back in every StatusDetailHolder event, so a listener can tell which
     * page's detail arrived.
     */
    public static VideoDetailFragment newInstance(String statusId, int position) {
        Bundle args = new Bundle();
        args.putString(ARG_STATUS_ID, statusId);
        args.putInt(ARG_POSITION, position);

        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, statusId stays null and position stays 0.
        if (getArguments() != null) {
            statusId = getArguments().getString(ARG_STATUS_ID);
            position = getArguments().getInt(ARG_POSITION);
        }

        // The list exists before onViewCreated, so the adapter and every later load share one
        // instance.
        comments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        // Kept so that onDestroyView can null the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The repository is obtained with the application context, not the activity.
        statusRepository = DataManager.getInstance(getActivity().getApplicationContext());

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A one-unit divider in the colour 666666 between rows.
        DividerDecoration decoration = new DividerDecoration.Builder(getActivity())
                .color(Color.parseColor("#666666"))
                .size(1)
                .build();
        recyclerView.addItemDecoration(decoration);

        // The adapter receives the comments list itself. Code that changes the list must notify
        // the adapter afterwards.
        commentAdapter = new DetailCommentRvAdapter(getActivity(), comments, Glide.with(this));
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A new page is requested when the rows hidden past the viewport number fewer than
                // the first visible index. For example, with 20 items, 8 visible and the first
                // visible at 13, 20 - 8 = 12 is less than 13, so a load starts.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (!loadingMore && (totalItemCount - visibleItemCount) < firstVisibleItem) {
                    loadComments(nextCursor);
                    // The flag blocks further loads until a non-empty page or an error clears it.
                    // An empty page leaves it set, so paging stops there.
                    loadingMore = true;
                    // The loading footer is the adapter's last row, so only that row is refreshed.
                    commentAdapter.setFootVisible(true);
                    commentAdapter.notifyItemChanged(commentAdapter.getItemCount() - 1);
                }
            }
        });
        commentAdapter.setListener(new DetailCommentRvAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                String userId = SessionManager.getInstance(getActivity().getApplicationContext()).getUserId();
                if (statusDetail.getStatusUserId().equals(userId)) {
                    if (comments.get(position - 1).getCommentUserId().equals(userId)) {
                        showDeleteCommentDialog(position, comments.get(position - 1).getCommentId());
                    } else {
                        showCommentActionDialog(position);
                    }
                } else {
                    if (comments.get(position - 1).getCommentUserId().equals(userId)) {
                        showDeleteCommentDialog(position, comments.get(position - 1).getCommentId());
                    } else {
                        etComment.setHint("回复:" + comments.get(position - 1).getCommentUserNick());
                        replyToUserId = comments.get(position - 1).getCommentUserId();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                String userId = SessionManager.getInstance(getActivity().getApplicationContext()).getUserId();
                if (comments.get(position - 1).getCommentUserId().equals(userId)
                        || statusDetail.getStatusUserId().equals(userId)) {
                    showDeleteCommentDialog(position, comments.get(position - 1).getCommentId());
                    return true;
                }
                return false;
            }

            @Override
            public void onAvatarClick(View view, int position) {
                StatusNavigator.openPersonalPage(getActivity(), comments.get(position - 1).getCommentUserId());
            }
        });

        // The header is inflated without a parent. initViews must run on it before
        // bindStatusDetail, which writes into those views.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_detail_header, null);
        initViews(headerView);
        // Adding the header shifts every comment down one adapter position. This is why the
        // handlers above subtract 1.
        commentAdapter.addHeaderView(headerView);

        setupCommentInput();

        // A tap on the loading layout hides the keyboard opened by the comment field.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtils.hideKeyboard(getActivity(), etComment);
            }
        });

        // A tap on the empty view retries the detail load, which also restarts the comments from
        // the first page.
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStatusDetail();
            }
        });
        // Reuses the empty view's no-network message for the not-found text, in white.
        TextView msgNoNetwork = (TextView) loadingLayout.getEmptyView().findViewById(R.id.msg_no_network);
        msgNoNetwork.setTextColor(Color.WHITE);
        msgNoNetwork.setText("找不到视频");

        // The progress view stays until the detail callback shows the content or the empty view.
        loadingLayout.showProgress();

        loadStatusDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handleBack = false;
        if (emoticonContainer != null && emoticonContainer.getVisibility() == View.VISIBLE) {
            emoticonContainer.setVisibility(View.GONE);
            ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
            emoticonMenuOpen = false;
            handleBack = true;
        }
        return handleBack;
    }

    private void loadStatusDetail() {
        // On a non-null detail it shows the content, stores the detail, posts it with the error
        // flag false, and then binds the header. A null detail or an error posts an empty
        // StatusDetailEntity with the flag true and shows the empty view.
        addSubscription(statusRepository.getStatusDetail(statusId).subscribe(new Action1<StatusDetailEntity>() {
            @Override
            public void call(StatusDetailEntity statusDetail) {
                handleDetail(statusDetail);
            }

            public void handleDetail(StatusDetailEntity statusDetail) {
                if(statusDetail != null){
                    loadingLayout.showContent();
                    VideoDetailFragment.this.statusDetail = statusDetail;
                    // The event goes out before the header is bound.
                    EventBus.getDefault().post(new StatusDetailHolder(position, statusDetail, false));
                    bindStatusDetail(statusDetail);
                } else {
                    EventBus.getDefault().post(new StatusDetailHolder(position, new StatusDetailEntity(), true));
                    loadingLayout.showEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                throwable.printStackTrace();
                EventBus.getDefault().post(new StatusDetailHolder(position, new StatusDetailEntity(), true));
                loadingLayout.showEmpty();
            }
        }));

        // The comment reset runs right after the detail request is subscribed, whatever that
        // request returns. Clearing loadingMore here lets paging resume after an empty page
        // stopped it.
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        loadingMore = false;
        // The first page is always requested with cursor "0".
        loadComments("0");
    }

    private void loadComments(String next) {
        // The map step stores the response's cursor in nextCursor before handing on its data. A
        // null response leaves the cursor as it was and passes null on.
        addSubscription(statusRepository.getStatusComments(statusId, next)
                .map(new Func1<NextResponse<List<StatusCommentEntity>>, List<StatusCommentEntity>>() {
                    @Override
                    public List<StatusCommentEntity> call(NextResponse<List<StatusCommentEntity>> response) {
                        return extractComments(response);
                    }
                    public List<StatusCommentEntity> extractComments(NextResponse<List<StatusCommentEntity>> response) {
                        List<StatusCommentEntity> commentEntities = null;
                        if (response != null) {
                            // The cursor is replaced even when this page holds no comments.
                            nextCursor = response.getNext();
                            commentEntities = response.getData();
                        }
                        return commentEntities;
                    }
                }).subscribe(new Action1<List<StatusCommentEntity>>() {
                    @Override
                    public void call(List<StatusCommentEntity> commentEntities) {
                        handleComments(commentEntities);
                    }

                    public void handleComments(List<StatusCommentEntity> comments) {
                        // A non-empty page is appended after the existing comments, and the whole
                        // list is redrawn. An empty or null page only hides the footer.
                        if (!CollectionUtils.isEmpty(comments)) {
                            loadingMore = false;
                            commentAdapter.setFootVisible(false);
                            VideoDetailFragment.this.comments.addAll(comments);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            commentAdapter.setFootVisible(false);
                            commentAdapter.notifyItemChanged(commentAdapter.getItemCount() - 1);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        // The footer is hidden and a later scroll asks for the page again.
                        loadingMore = false;
                        commentAdapter.setFootVisible(false);
                        commentAdapter.notifyItemChanged(commentAdapter.getItemCount() - 1);
                    }
                }));
    }


    private void setupCommentInput() {
        // Sending needs either some text or a picked emoticon. sendComment reads the text,
        // replyToUserId and selectedEmoticonName before the lines below clear them, so that call
        // must stay first.
        btnAddComment.setOnClickListener(new DebouncedClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etComment.getText().toString())
                        && TextUtils.isEmpty(selectedEmoticonName)) {
                    Toast.makeText(getActivity(), "评论不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    sendComment();
                    emoticonContainer.setVisibility(View.GONE);
                    ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
                    ivEmoticonsNormal.setVisibility(View.VISIBLE);
                    ivEmoticonsThumb.setVisibility(View.GONE);
                    ivEmoticonsThumb.setImageBitmap(null);
                    emoticonMenuOpen = false;

                    // After a send, the bar returns to a top-level comment with no emoticon and
                    // the default hint.
                    replyToUserId = "";
                    selectedEmoticonName = "";
                    etComment.setText("");
                    etComment.setHint(R.string.edit_reply);
                }
            }
        }, 1000L));

        // Tapping the thumbnail drops the picked emoticon and brings back the normal emoticon
        // button.
        ivEmoticonsThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivEmoticonsThumb.setVisibility(View.GONE);
                ivEmoticonsThumb.setImageBitmap(null);

                ivEmoticonsNormal.setVisibility(View.VISIBLE);
                selectedEmoticonName = "";
            }
        });

        // Toggles the emoticon panel. Opening it hides the keyboard. Closing it also discards any
        // picked emoticon's thumbnail, but selectedEmoticonName is left as it was.
        ivEmoticonsNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emoticonMenuOpen) {
                    emoticonContainer.setVisibility(View.VISIBLE);
                    ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_focus);
                    DisplayUtils.hideKeyboard(getActivity(), etComment);
                    emoticonMenuOpen = true;
                } else {
                    emoticonContainer.setVisibility(View.GONE);
                    ivEmoticonsThumb.setVisibility(View.GONE);
                    ivEmoticonsThumb.setImageBitmap(null);
                    ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
                    ivEmoticonsNormal.setVisibility(View.VISIBLE);
                    emoticonMenuOpen = false;
                }
            }
        });

        List<EaseEmojiconGroupEntity> emoticonGroups = EmoticonLoader.loadEmoticonGroups();
        emoticonMenu.init(emoticonGroups);

        // Picking an emoticon shows its icon in place of the emoticon button and remembers its
        // name. A later pick replaces the earlier one. The delete key does nothing here.
        emoticonMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                Glide.with(VideoDetailFragment.this)
                        .load(emojicon.getIconPath())
                        .into(ivEmoticonsThumb);
                ivEmoticonsThumb.setVisibility(View.VISIBLE);
                ivEmoticonsNormal.setVisibility(View.GONE);
                selectedEmoticonName = emojicon.getName();
            }

            @Override
            public void onDeleteImageClicked() {
            }
        });
        // The panel starts hidden, which matches emoticonMenuOpen's initial false.
        emoticonContainer.setVisibility(View.GONE);

        // Tapping the text field closes the panel.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonContainer.setVisibility(View.GONE);
                ivEmoticonsNormal.setImageResource(R.drawable.btn_emoji_unfocus);
                emoticonMenuOpen = false;
            }
        });
    }

    /**
     * Looks up the header views inside the given view. It must be called with headerView before
     * any header field is used.
     */
    private void initViews(View view) {
        videoContainer = (RelativeLayout) view.findViewById(R.id.video_container);
        playVideoButton = (ImageView) view.findViewById(R.id.btn_play_video);
        videoView = (TextureVideoView) view.findViewById(R.id.videoView);
        payVideoButton = (Button) view.findViewById(R.id.btn_pay_video);
        progressBar = (MaterialProgressBar) view.findViewById(R.id.progress_bar);
        payCountText = (TextView) view.findViewById(R.id.tv_pay_count);
        authorAvatar = (de.hdodenhof.circleimageview.CircleImageView) view.findViewById(R.id.iv_author_avatar);
        authorMark = (ImageView) view.findViewById(R.id.iv_author_mark);
        authorNick = (TextView) view.findViewById(R.id.tv_author_nick);
        attentionButton = (LinearLayout) view.findViewById(R.id.btn_attention);
        hasFollowedIcon = (ImageView) view.findViewById(R.id.iv_has_followed);
        authorDescription = (TextView) view.findViewById(R.id.tv_author_description);
        authorTags = (TextView) view.findViewById(R.id.tv_author_tags);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        commentButton = (LinearLayout) view.findViewById(R.id.btn_comment);
        commentIcon = (ImageView) view.findViewById(R.id.iv_comment);
        commentCountText = (TextView) view.findViewById(R.id.tv_comment_count);
        uncoverCountIcon = (ImageView) view.findViewById(R.id.iv_uncover_count_icon);
        uncoverCountText = (TextView) view.findViewById(R.id.tv_uncover_count_text);
    }

    private void bindStatusDetail(final StatusDetailEntity detail) {
        // Viewing is free for a buyer, for the author, or when the price is 0. For example, a
        // price of 5 for a viewer who has not bought the video and is not its author gives
        // NEED_PAY. Either way the preview starts playing below.
        if (detail.isUserIsBuy() || detail.isUserIsAuthor() || detail.getStatusPrice() == 0) {
            videoState = STATE_SEE_ORIGIN;
        } else {
            videoState = STATE_NEED_PAY;
        }
        updatePayButton();

        playPresentVideo();
        // Once a video has prepared, every touch is consumed, and only ACTION_DOWN toggles between
        // pause and resume. The position is saved on pause and restored on resume.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoPrepared) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (videoPlaying) {
                            playVideoButton.setVisibility(View.VISIBLE);
                            videoPlaying = false;
                            playbackPosition = videoView.getCurrentPosition();
                            videoView.pause();
                        } else {
                            playVideoButton.setVisibility(View.GONE);
                            videoPlaying = true;
                            videoView.seekTo(playbackPosition);
                            videoView.start();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The avatar URL gets the size-80 suffix from ImageSuffixes. If loading fails, the default
        // avatar is shown.
        Glide.with(this)
                .load(detail.getStatusUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .into(authorAvatar);

        authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(getActivity(), detail.getStatusUserId());
            }
        });
        UserFlagHelper.applyFlagMark(authorMark, detail.getStatusUserFlag());
        authorNick.setText(detail.getStatusUserNick());
        timeText.setText(ZodiacUtils.getTimeAgoText((detail.getStatusCreateAt()),
                getActivity()));
        uncoverCountText.setText(getActivity().getString(R.string.text_status_uncover_count, detail.getStatusUncoverCount()));
        payCountText.setText(getString(R.string.text_pay_video_see_origin, detail.getStatusBuyCount()));

        // The comment button turns the input back into a top-level comment, dropping any reply
        // target.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etComment.setHint(R.string.edit_reply);
                replyToUserId = "";
            }
        });

        // Shows either the follow button or the followed icon, depending on the relation status.
        ViewVisibilityUtils.setVisibilityByState(statusDetail.getUserRelationStatus(), attentionButton, hasFollowedIcon);
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The followed state is shown before the request answers. followUser restores it
                // on failure.
                relationBeforeFollow = statusDetail.getUserRelationStatus();
                statusDetail.setUserRelationStatus(RelationUserEntity.statusAfterFollow(relationBeforeFollow));
                attentionButton.setVisibility(View.GONE);
                hasFollowedIcon.setVisibility(View.VISIBLE);
                followUser(statusDetail.getStatusUserId());
            }
        });

        // The description is hidden, but keeps its space, only when there is no text and no
        // mention. Otherwise each mention is appended as "@nick ". For example, text "hi" with
        // mentions a and b becomes "hi @a @b ".
        if (TextUtils.isEmpty(detail.getStatusText()) && CollectionUtils.isEmpty(detail.getStatusAts())) {
            authorDescription.setVisibility(View.INVISIBLE);
        } else {
            authorDescription.setVisibility(View.VISIBLE);

            String mentions = " ";
            if (detail.getStatusAts() != null) {
                for (StatusEntity.StatusAtEntity entity : detail.getStatusAts()) {
                    mentions += ("@" + entity.getUserNick() + " ");
                }
            }

            // highlightMentions links the "@nick " runs in order, matching them against
            // getStatusAts.
            authorDescription.setText(highlightMentions(detail.getStatusText() + mentions));

            authorDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The tags are joined after a "#": for example, ["cat","dog"] becomes "# cat dog", and
        // highlightTags then links " cat" and " dog".
        if (CollectionUtils.isEmpty(detail.getStatusTags())) {
            authorTags.setText("");
            authorTags.setVisibility(View.INVISIBLE);
        } else {
            authorTags.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("#");
            for (String tag : detail.getStatusTags()) {
                sb.append(" ").append(tag);
            }
            authorTags.setText(highlightTags(sb.toString()));
            authorTags.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A count of zero or less shows the plain comment label instead of a number.
        if (detail.getStatusCommentCount() <= 0) {
            commentCountText.setText(getActivity().getString(R.string.text_comment));
        } else {
            commentCountText.setText(AppUtils.formatCount(detail.getStatusCommentCount()));
        }
    }

    /**
     * Sets the label and background for the current state, then installs the click listener again,
     * replacing the previous one. Each click moves SEE_ORIGIN to SEE_PRESENT and back, and
     * switches the playing video with it. NEED_PAY clicks only open the pay dialog.
     */
    private void updatePayButton() {
        switch (getVideoState()) {
            case STATE_NEED_PAY:
                payVideoButton.setText(R.string.text_pay_video);
                payVideoButton.setBackgroundResource(R.drawable.bg_btn_pay_video);
                break;

            case STATE_SEE_ORIGIN:
                payVideoButton.setBackgroundResource(R.drawable.bg_btn_see_origin_video);
                payVideoButton.setText(R.string.text_see_origin_video);

                break;

            case STATE_SEE_PRESENT:
                payVideoButton.setBackgroundResource(R.drawable.bg_btn_see_present_video);
                payVideoButton.setText(R.string.text_see_present_video);
                break;
        }

        payVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoState == STATE_NEED_PAY) {
                    showPayDialog();
                } else if (videoState == STATE_SEE_ORIGIN) {
                    videoState = STATE_SEE_PRESENT;
                    updatePayButton();
                    playOriginVideo();
                } else if (videoState == STATE_SEE_PRESENT) {
                    videoState = STATE_SEE_ORIGIN;
                    updatePayButton();
                    playPresentVideo();
                }
            }
        });
    }

    private void showPayDialog() {
        // The dialog shows the status price. Confirming starts payForVideo.
        PayDialog dialog = new PayDialog(getActivity());
        dialog.setPrice(String.valueOf(statusDetail.getStatusPrice()))
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payForVideo();
                    }
                })
                .show();
    }

    private void payForVideo() {
        // The raw Subscriber casts each item to Response<SuccessEntity>. A null response does
        // nothing. A reply whose data is not successful shows the pay error toast.
        addSubscription(statusRepository.buyStatus(statusId).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handlePayResult((Response<SuccessEntity>) o);
            }

            public void handlePayResult(Response<SuccessEntity> success) {
                if (success != null) {
                    if (success.getData().isSuccess()) {
                        // On success the status is marked bought, the detail is fetched again to
                        // fill in the origin URL, and the button moves to SEE_ORIGIN. The state
                        // changes without waiting for that fetch.
                        statusDetail.setUserIsBuy(true);
                        // An unbought paid status comes without its origin: it is read again.
                        addSubscription(statusRepository.getStatusDetail(statusId).subscribe(new Action1<StatusDetailEntity>() {
                            @Override
                            public void call(StatusDetailEntity detail) {
                                statusDetail.setStatusOrigin(detail.getStatusOrigin());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
                        videoState = STATE_SEE_ORIGIN;
                        updatePayButton();
                        Toast.makeText(getActivity(), R.string.pay_video_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.pay_uncover_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only an error whose parsed code is "NoCoinError" leads anywhere: a recharge
                // dialog whose confirm opens ZCoinActivity. Other errors show nothing.
                if (ErrorMetaParser.parse(e).getCode().equals("NoCoinError")) {
                    PayDialog dialog = new PayDialog(getActivity());
                    dialog.asRechargeDialog()
                            .setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().startActivity(new Intent(getActivity(), ZCoinActivity.class));
                                }
                            })
                            .show();
                }
            }
        }));


    }

    private int getVideoState() {
        return videoState;
    }

    /**
     * Links each run of non-space characters together with the space before it. The tap handler
     * reads the view's tag as a string and trims it, which removes that leading space before the
     * tag is passed to TagDetailActivity as the "tag" extra.
     */
    public SpannableString highlightTags(String tagString) {
        SpannableString ss = new SpannableString(tagString);
        String patternStr = "\\s[^\\s]+";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(tagString);

        View.OnClickListener onTagClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                getActivity().startActivity(new Intent()
                        .setClass(getActivity(), TagDetailActivity.class)
                        .putExtra("tag", tag.trim()));
            }
        };
        while (matcher.find()) {
            String clickString = matcher.group();
            try {
                // An IndexOutOfBoundsException from the span is logged, and the loop goes on to
                // the next match.
                ss.setSpan(new ClickableTagSpan(getActivity(), clickString, onTagClick),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

        return ss;
    }

    public SpannableString highlightMentions(String mentionString) {
        // Every "#...#" run is cut out first. For example, "hi #x# @a @b " becomes "hi  @a @b ",
        // so the spans below are placed in the shortened text.
        String tagPatternStr = "#[^#]+#";
        Pattern tagPattern = Pattern.compile(tagPatternStr);
        Matcher tagMatcher = tagPattern.matcher(mentionString);
        while (tagMatcher.find()) {
            mentionString = mentionString.replace(tagMatcher.group(), "");
        }

        SpannableString ss = new SpannableString(mentionString);
        // A lazy match from "@" up to and including the first whitespace, so "@a " and "@b " match
        // separately.
        String patternStr = "(@.*?\\s)";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(mentionString);

        View.OnClickListener onTagClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // The span carries a user id, not a nickname, so a tap opens that user's personal
                // page.
                StatusNavigator.openPersonalPage(getActivity(), tag);
            }
        };

        int index = 0;

        while (matcher.find()) {
            // The nth match is tied to the nth entry of getStatusAts(). Matches beyond the end of
            // that list get no span.
            if (statusDetail.getStatusAts() == null || index >= statusDetail.getStatusAts().size()) {
                break;
            }
            String clickString = statusDetail.getStatusAts().get(index).getUserId();
            try {
                ss.setSpan(new ClickableTagSpan(getActivity(), clickString, onTagClick),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            index++;
        }

        return ss;
    }

    /**
     * The screen has already switched to followed; a failure switches it back.
     */
    private void followUser(String userId) {
        addSubscription(statusRepository.followUser(userId)
            .subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    handleResult((SuccessEntity) o);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Both the stored relation and the button visibility go back to the value
                    // saved in the click handler.
                    statusDetail.setUserRelationStatus(relationBeforeFollow);
                    ViewVisibilityUtils.setVisibilityByState(relationBeforeFollow, attentionButton, hasFollowedIcon);
                }

                public void handleResult(SuccessEntity success) {
                    Toast.makeText(getActivity(), getString(R.string.add_attention_success), Toast.LENGTH_SHORT).show();
                }
            }));
    }

    private void sendComment() {
        // The request carries the text exactly as typed, which may be empty when an emoticon is
        // picked. A reply uses type 1 with the target user id, and a top-level comment uses type
        // 0. Mime 1 with the emoticon name as code is used when an emoticon is picked, and mime 0
        // otherwise.
        CommentStatusRequest request = new CommentStatusRequest();
        request.setStatusId(statusId);
        request.setText(etComment.getText().toString());

        if (TextUtils.isEmpty(replyToUserId)) {
            request.setType(0);
            if (!TextUtils.isEmpty(selectedEmoticonName)) {
                request.setMime(1);
                request.setCode(selectedEmoticonName);
            } else {
                request.setMime(0);
            }
        } else {
            request.setType(1);
            request.setTargetId(replyToUserId);
            if (!TextUtils.isEmpty(selectedEmoticonName)) {
                request.setMime(1);
                request.setCode(selectedEmoticonName);
            } else {
                request.setMime(0);
            }
        }

        addSubscription(statusRepository.commentStatus(request).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                // The raw Subscriber casts each item to StatusCommentEntity. A failure is logged
                // and reported with a toast.
                handleNewComment((StatusCommentEntity) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.add_comment_fail, Toast.LENGTH_SHORT).show();
            }

            public void handleNewComment(StatusCommentEntity entity) {
                if (entity != null) {
                    // The new comment goes to the head of the list, which is adapter position 1
                    // behind the header. The list then scrolls to it.
                    VideoDetailFragment.this.comments.add(0, entity);
                    commentAdapter.notifyItemInserted(1);

                    if (layoutManager.getItemCount() > 1) {
                        recyclerView.smoothScrollToPosition(1);
                    } else {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        }));
    }

    private void showCommentActionDialog(final int position) {
        // Item 0 sets the reply target to the tapped comment's author. Item 1 asks whether to
        // delete that comment.
        new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setItems(new String[]{
                                "评论", "删除"
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        etComment.setHint("回复:" + comments.get(position - 1).getCommentUserNick());
                                        replyToUserId = comments.get(position - 1).getCommentUserId();
                                        break;

                                    case 1:
                                        showDeleteCommentDialog(position, comments.get(position - 1).getCommentId());
                                        break;
                                }
                            }
                        }).show();
    }

    private void showDeleteCommentDialog(final int position, final String commentId) {
        // The dialog's buttons can only be reached once it is shown, which is why the cancel
        // button is recoloured in an OnShowListener.
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.dialog_delete_text))
                .setMessage(getString(R.string.confirm_delete_comment))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button deletes. Cancel just dismisses the dialog.
                        deleteComment(position, commentId);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.color_999));
            }
        });

        alertDialog.show();
    }

    private void deleteComment(int position, String commentId) {
        // The entity is captured now, while position still refers to it.
        final StatusCommentEntity comment = comments.get(position - 1);
        addSubscription(statusRepository.deleteComment(commentId)
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((SuccessEntity) o);
                    }

                    public void handleDeleteResult(SuccessEntity success) {
                        // The comment asked for is removed where it is now, as rows may have come or gone since.
                        int index = comments.indexOf(comment);
                        // A failed result or a comment that is already gone changes nothing.
                        if (success.isSuccess() && index >= 0) {
                            // the adapter position counts the header row
                            comments.remove(index);
                            commentAdapter.notifyItemRemoved(index + 1);

                            Toast.makeText(getActivity(), "删除评论成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the comment stays in the list.
                        e.printStackTrace();
                    }
                }));
    }

    private void playPresentVideo() {
        // The preview URL is loaded, and the progress bar shows until the player prepares.
        // Playback loops, and videoPlaying is set to true so that the first touch pauses.
        videoPlaying = true;
        playVideoButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(statusDetail.getStatusPresent()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                mp.setLooping(true);
                videoPrepared = true;
            }
        });
        videoView.start();
    }

    private void playOriginVideo() {
        videoPlaying = true;
        playVideoButton.setVisibility(View.GONE);
        // This also runs on each switch from the preview. recordOriginView fires every time the
        // original finishes preparing.
        videoView.setVideoURI(Uri.parse(statusDetail.getStatusOrigin()));
        progressBar.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                mp.setLooping(true);
                videoPrepared = true;

                recordOriginView();
            }
        });
        videoView.start();
    }

    private void recordOriginView() {
        // Calls uncoverStatus with the status id and the value 2. The result is ignored, and
        // errors are only logged.
        addSubscription(statusRepository.uncoverStatus(statusId, 2)
        .subscribe(new Action1<SuccessEntity>() {
                    @Override
                    public void call(SuccessEntity success) {
                        handleResult(success);
                    }

                    public void handleResult(SuccessEntity successEntity) {}
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The video view is released whenever the fragment stops.
        videoView.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the twelve bound fields. The header fields found in initViews keep their
        // references.
        unbinder.unbind();
    }
}
