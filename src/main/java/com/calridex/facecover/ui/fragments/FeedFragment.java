/*
 * Shows a paged list of statuses from DataManager.getStatusesByIdol in a RecyclerView, with a
 * header of three recommended users, and reacts to status-release events. onViewCreated wires up
 * the toolbar, swipe refresh, end-of-list scroll loading and the header, then calls loadStatuses
 * for page "0". Each response stores its next cursor in nextPage, and loads that are refreshes
 * also fetch the recommended users. statusList is shared with FeedRvAdapter, so it is changed in
 * place and each change is followed by an adapter notification. onReleaseEvent, delivered on the
 * main thread through EventBus, drives the upload strip, runs uploads and retries, and after a
 * success offers a share sheet, claims a daily coin and reloads the list.
 */
package com.calridex.facecover.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.ReleaseEvent;
import com.calridex.facecover.data.model.RamRecUserEntity;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.ui.activities.FindFriendsActivity;
import com.calridex.facecover.ui.activities.HotUserActivity;
import com.calridex.facecover.ui.activities.RanksActivity;
import com.calridex.facecover.ui.adapters.FeedRvAdapter;
import com.calridex.facecover.ui.publish.PublishUploader;
import com.calridex.facecover.view.LoadingLayout;
import com.cocosw.bottomsheet.BottomSheet;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.feed_rv)
    RecyclerView recyclerView;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout srLayout;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    /**
     * The views from imgThumb to progressView form the upload strip that onReleaseEvent shows,
     * hides and fills for states 1000, 2000 and 3000.
     */
    @BindView(R.id.img_thumb)
    ImageView imgThumb;
    @BindView(R.id.tv_release_fail)
    TextView tvReleaseFail;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.release_progress)
    MaterialProgressBar releaseProgress;
    @BindView(R.id.progressView)
    LinearLayout progressView;

    /**
     * Returned by ButterKnife.bind and used only in onDestroyView to clear the bound fields.
     */
    private Unbinder unbinder;
    /**
     * Cursor taken from the last response's getNext(). The scroll listener passes it to
     * loadStatuses, while every refresh passes "0" instead. It stays null until a response
     * arrives.
     */
    private String nextPage;

    private FeedRvAdapter adapter;
    /**
     * Created once in onCreate and passed to FeedRvAdapter. loadStatuses only clears and refills
     * this same instance and then notifies the adapter.
     */
    private List<StatusEntity> statusList;
    /**
     * Stops the scroll listener from firing another page request while one is pending. A
     * non-empty page or a failed request resets it.
     */
    private boolean loadingMore = false;
    /**
     * Stays true until the first non-empty page arrives. While it is true, an empty or failed
     * result shows loadingLayout's empty view instead of only hiding the footer.
     */
    private boolean firstLoad = true;
    /**
     * Set in onViewCreated. loadStatuses, followUser and the header actions all call through it,
     * so none of them may run earlier.
     */
    private DataManager dataService;

    /**
     * Header views for the recommended users, found by id in initHotUserView and filled by
     * showRecommendUsers. Slot N of each numbered group shows users.get(N - 1).
     */
    RelativeLayout titleHotUser;
    LinearLayout contentRecommendUser;
    RelativeLayout redUserContainer1, redUserContainer2, redUserContainer3;
    ImageView headImage1, headImage2, headImage3;
    TextView nickName1, nickName2, nickName3;
    TextView description1, description2, description3;
    LinearLayout attentionButton1, attentionButton2, attentionButton3;
    ImageView followedIcon1, followedIcon2, followedIcon3;

    /**
     * True while an upload started by a 1000 event or by a retry tap is in flight. The retry
     * listener checks it so that repeated taps do not start parallel uploads. States 2000 and
     * 3000, and a failed retry, set it back to false.
     */
    private boolean releasing=false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in onCreateView so the list survives view recreation, and each new
        // adapter built in onViewCreated gets this same list.
        statusList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        // Binding has to happen here, because onViewCreated uses toolbar, srLayout, recyclerView
        // and loadingLayout straight away.
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister call in onDestroyView, so event handling is tied to the
        // view's lifetime.
        EventBusHelper.register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataService = DataManager.getInstance(getActivity().getApplicationContext());

        toolbar.setTitle(R.string.title_feed);
        toolbar.inflateMenu(R.menu.menu_feed);
        // Only the rank and friend items are handled. Returning false for any other item leaves it
        // unconsumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_rank) {
                    startActivity(new Intent(getActivity(), RanksActivity.class));
                } else if (item.getItemId() == R.id.action_friend) {
                    startActivity(new Intent(getActivity(), FindFriendsActivity.class));
                } else {
                    return false;
                }
                return true;
            }
        });

        srLayout.setOnRefreshListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the shared statusList and a Glide request manager built on the
        // application context.
        adapter = new FeedRvAdapter(getActivity(), statusList,
                Glide.with(getActivity().getApplicationContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem =
                        layoutManager.findFirstVisibleItemPosition();
                // Loads more once the end of the list is on screen. For example, with 20 items, 5
                // children attached and the first visible at position 15, 20 - 5 <= 15 triggers a
                // load. The check fails at position 14.
                if (!loadingMore && totalItemCount - visibleItemCount <= firstVisibleItem) {
                    loadStatuses(nextPage, false);
                    // Set right after the request is issued, so further scroll callbacks do not
                    // send a second request for the same cursor.
                    loadingMore = true;
                    // The footer is the adapter's last item, so only that position is refreshed to
                    // show it.
                    adapter.setShowFooter(true);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });
        //initializing header
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_feed_hot_user, null);
        // The header's child views are looked up before the header is handed to the adapter, so
        // showRecommendUsers can fill them when the users arrive.
        initHotUserView(headerView);
        adapter.addHeaderView(headerView);
        // Tapping the empty view retries the first page as a refresh, with the progress view shown
        // in the meantime.
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showProgress();
                loadStatuses("0", true);
            }
        });
        // Initial load: page "0" as a refresh, which also requests the recommended users.
        loadingLayout.showProgress();
        loadStatuses("0", true);
    }

    private void initHotUserView(View view) {
        // Every header field is assigned from this one inflated header. showRecommendUsers and the
        // follow listeners use these references without null checks.
        titleHotUser = (RelativeLayout) view.findViewById(R.id.title_hot_user);
        contentRecommendUser = (LinearLayout) view.findViewById(R.id.content_recommend_user);
        redUserContainer1 = (RelativeLayout) view.findViewById(R.id.red_user_container1);
        headImage1 = (ImageView) view.findViewById(R.id.ivHead1);
        nickName1 = (TextView) view.findViewById(R.id.tvNick1);
        description1 = (TextView) view.findViewById(R.id.tvDescription1);
        attentionButton1 = (LinearLayout) view.findViewById(R.id.btnAttention1);
        followedIcon1 = (ImageView) view.findViewById(R.id.ivHasFollow1);
        redUserContainer2 = (RelativeLayout) view.findViewById(R.id.red_user_container2);
        headImage2 = (ImageView) view.findViewById(R.id.ivHead2);
        nickName2 = (TextView) view.findViewById(R.id.tvNick2);
        description2 = (TextView) view.findViewById(R.id.tvDescription2);
        attentionButton2 = (LinearLayout) view.findViewById(R.id.btnAttention2);
        followedIcon2 = (ImageView) view.findViewById(R.id.ivHasFollow2);
        redUserContainer3 = (RelativeLayout) view.findViewById(R.id.red_user_container3);
        headImage3 = (ImageView) view.findViewById(R.id.ivHead3);
        nickName3 = (TextView) view.findViewById(R.id.tvNick3);
        description3 = (TextView) view.findViewById(R.id.tvDescription3);
        attentionButton3 = (LinearLayout) view.findViewById(R.id.btnAttention3);
        followedIcon3 = (ImageView) view.findViewById(R.id.ivHasFollow3);

        titleHotUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header's title opens the full HotUserActivity list.
                getActivity().startActivity(new Intent().setClass(getActivity(), HotUserActivity.class));
            }
        });
    }

    /**
     * Entry point for refreshing from code. Unlike a swipe, a call from code does not show the
     * spinner by itself, so it is turned on here before scrolling to the top and reloading page
     * "0".
     */
    public void refresh() {
        srLayout.setRefreshing(true);
        recyclerView.smoothScrollToPosition(0);
        loadStatuses("0", true);
    }

    /**
     * Requests one page for the given cursor. With refresh true, the page replaces statusList and
     * the recommended users are reloaded; with false, the page is appended. Both subscriptions are
     * registered through addSubscription.
     */
    private void loadStatuses(String nextPage, final boolean refresh) {
        addSubscription(dataService.getStatusesByIdol(nextPage)
                .map(new Func1<NextResponse<List<StatusEntity>>, List<StatusEntity>>() {
                    @Override
                    public List<StatusEntity> call(NextResponse<List<StatusEntity>> listNextResponse) {
                        List<StatusEntity> data = null;
                        if (listNextResponse != null) {
                            // Writes the field, which the nextPage parameter shadows, so the next
                            // scroll-triggered load continues from this response. A null response
                            // leaves the previous cursor in place.
                            FeedFragment.this.nextPage = listNextResponse.getNext();
                            data = listNextResponse.getData();
                        }
                        return data;
                    }
                })
                .subscribe(new Subscriber<List<StatusEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingMore = false;
                        // A failed request is routed into the empty-result branch, so the spinner,
                        // footer and empty view are handled the same way as for an empty page.
                        onNext(null);
                    }

                    @Override
                    public void onNext(List<StatusEntity> statuses) {
                        // Non-empty page: show content, clear both paging flags, replace or append
                        // the items, and hide the footer before a full notify.
                        if (!CollectionUtils.isEmpty(statuses)) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            firstLoad = false;
                            // The list is cleared only once new data has arrived, so a refresh
                            // that comes back empty or fails keeps the old items on screen.
                            if (refresh) {
                                statusList.clear();
                            }
                            adapter.setShowFooter(false);
                            statusList.addAll(statuses);
                            adapter.notifyDataSetChanged();
                            // The spinner is stopped one second after the data is shown, not
                            // immediately.
                            srLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (srLayout != null) { // nulled by unbind in onDestroyView, which can come before this task runs
                                        srLayout.setRefreshing(false);
                                    }
                                }
                            }, 1000);
                        } else {
                            // Empty or failed page: stop the spinner. Before the first successful
                            // load, the whole empty view is shown. After it, only the footer row
                            // is hidden and the existing items stay.
                            srLayout.setRefreshing(false);
                            if (firstLoad) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setShowFooter(false);
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                        }
                    }
                }));

        // Recommended users are reloaded only on a refresh, never for an appended page.
        if (refresh) {
            addSubscription(dataService.getRamRecUsers()
                    .subscribe(new Subscriber<List<RamRecUserEntity>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failure hides the whole recommendation block rather than leaving
                            // entries from an earlier load.
                            contentRecommendUser.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(List<RamRecUserEntity> userEntities) {
                            // A non-null list still goes through the size check in
                            // showRecommendUsers, which hides the block when there are fewer than
                            // three users.
                            if (userEntities != null) {
                                showRecommendUsers(userEntities);
                            } else {
                                contentRecommendUser.setVisibility(View.GONE);
                            }
                        }
                    }));
        }
    }

    /**
     * Fills the three header slots from the first three users. A null list or one with fewer than
     * three users hides the block, because every slot needs an entry. Users after the third are
     * ignored. Each call replaces all the listeners, which capture this users list.
     */
    private void showRecommendUsers(final List<RamRecUserEntity> users) {
        if (users == null || users.size() < 3) {
            contentRecommendUser.setVisibility(View.GONE);
            return;
        }
        contentRecommendUser.setVisibility(View.VISIBLE);
        // Each avatar URL gets the suffix from ImageSuffixes.sizedWebpSuffix(80) and is cropped to
        // a circle, with default_avatar shown until it loads.
        Glide.with(this)
                .load(users.get(0).getUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .transform(new CircleBitmapTransformation(getActivity()))
                .placeholder(R.drawable.default_avatar)
                .into(headImage1);
        Glide.with(this)
                .load(users.get(1).getUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .transform(new CircleBitmapTransformation(getActivity()))
                .placeholder(R.drawable.default_avatar)
                .into(headImage2);
        Glide.with(this)
                .load(users.get(2).getUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .transform(new CircleBitmapTransformation(getActivity()))
                .placeholder(R.drawable.default_avatar)
                .into(headImage3);
        //set Listener to open the user's personal page on click
        redUserContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the user in this slot as of the last call to
                // showRecommendUsers.
                StatusNavigator.openPersonalPage(getActivity(), users.get(0).getUserId());
            }
        });
        redUserContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(getActivity(), users.get(1).getUserId());
            }
        });
        redUserContainer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(getActivity(), users.get(2).getUserId());
            }
        });
        nickName1.setText(users.get(0).getUserNick());
        nickName2.setText(users.get(1).getUserNick());
        nickName3.setText(users.get(2).getUserNick());

        description1.setText(users.get(0).getUserDescription());
        description2.setText(users.get(1).getUserDescription());
        description3.setText(users.get(2).getUserDescription());

        // Each user's relation status decides, through ViewVisibilityUtils, which of the slot's
        // follow button and followed icon is visible.
        int state1 = users.get(0).getUserRelationStatus();
        int state2 = users.get(1).getUserRelationStatus();
        int state3 = users.get(2).getUserRelationStatus();
        ViewVisibilityUtils.setVisibilityByState(state1, attentionButton1, followedIcon1);
        ViewVisibilityUtils.setVisibilityByState(state2, attentionButton2, followedIcon2);
        ViewVisibilityUtils.setVisibilityByState(state3, attentionButton3, followedIcon3);
        //setListener to follow user
        attentionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The followed icon is shown before followUser is called. followUser restores the
                // button on failure.
                attentionButton1.setVisibility(View.GONE);
                followedIcon1.setVisibility(View.VISIBLE);
                followUser(users.get(0).getUserId(), attentionButton1, followedIcon1);
            }
        });
        attentionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same optimistic switch as slot 1, for the second user.
                attentionButton2.setVisibility(View.GONE);
                followedIcon2.setVisibility(View.VISIBLE);
                followUser(users.get(1).getUserId(), attentionButton2, followedIcon2);
            }
        });
        attentionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same optimistic switch as slot 1, for the third user.
                attentionButton3.setVisibility(View.GONE);
                followedIcon3.setVisibility(View.VISIBLE);
                followUser(users.get(2).getUserId(), attentionButton3, followedIcon3);
            }
        });

    }

    /**
     * Sends the follow request for userId. The button and icon are passed in so one method serves
     * all three slots, and onError uses them to show the button and hide the icon again. A result
     * arriving through onNext leaves the views as the caller set them.
     */
    private void followUser(String userId, final View attentionButton, final View followedIcon) {
        addSubscription(dataService.followUser(userId).subscribe(new Subscriber<SuccessEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                attentionButton.setVisibility(View.VISIBLE);
                followedIcon.setVisibility(View.GONE);
            }

            @Override
            public void onNext(SuccessEntity result) {
                handleResult(result);
            }

            private void handleResult(SuccessEntity result) {
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Events are unregistered before unbind, so onReleaseEvent, which uses the bound views, is
        // detached before those fields are nulled.
        super.onDestroyView();
        EventBusHelper.unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Called by srLayout after a swipe, which already shows the spinner, so only the reload of
        // page "0" is needed.
        loadStatuses("0", true);
    }


    /**
     * Shared by every ShareAction in shareStatus. Only success gives feedback, as a short toast.
     * Errors and cancels are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "分享成功.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    private void shareStatus(SHARE_MEDIA platform, Bitmap bitmap, String statusId, String statusUserNick, String statusText) {
        // String.replace swaps every "#" in the share_sns_title template for the author's nick.
        // For example, a template "# shared a photo" with nick "Ann" gives "Ann shared a photo".
        String shareTitle = getString(R.string.share_sns_title).replace("#", statusUserNick);
        UMImage image = new UMImage(getActivity(), bitmap);
        String desc = statusText;
        // A status without text gets a fixed description, so the share never has an empty body.
        if (TextUtils.isEmpty(statusText)) {
            desc = "遮遮--做更有趣的自己";
        }
        String shareUrl = "http://www.status-share.example/#/status/" + statusId;

        // For SINA the title is sent as the text together with the image only. No separate title,
        // description or link is attached.
        if (platform == SHARE_MEDIA.SINA) {
            new ShareAction(getActivity())
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withText(shareTitle)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareAction(getActivity())
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withTitle(shareTitle)
                    .withText(desc)
                    .withTargetUrl(shareUrl)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        } else {
            new ShareAction(getActivity())
                    .setPlatform(platform)
                    .withTitle(shareTitle)
                    .withText(desc)
                    .withMedia(image)
                    .withTargetUrl(shareUrl)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Shows a bottom sheet with five share targets and maps the tapped item's id to a SHARE_MEDIA
     * constant. Any other id falls through the switch and shares nothing. The bitmap and status
     * fields are captured for the click, so the caller must pass a bitmap that stays valid until
     * then.
     */
    private void showShareMenu(final Bitmap bitmap, final String statusId, final String statusUserNick, final String statusText) {
        String title = getString(R.string.share_menu_title);
        new BottomSheet.Builder(getActivity()).title(title)
                .sheet(R.id.action_share_qq, R.drawable.ic_share_qq, R.string.share_to_qq)
                .sheet(R.id.action_share_qzone, R.drawable.ic_share_qzone, R.string.share_to_qzone)
                .sheet(R.id.action_share_wechat, R.drawable.ic_share_wechat, R.string.share_to_wechat)
                .sheet(R.id.action_share_moment, R.drawable.ic_share_moment, R.string.share_to_moment)
                .sheet(R.id.action_share_weibo, R.drawable.ic_share_weibo, R.string.share_to_weibo)
                .listener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.action_share_qq:
                                shareStatus(SHARE_MEDIA.QQ, bitmap, statusId, statusUserNick, statusText);
                                break;
                            case R.id.action_share_qzone:
                                shareStatus(SHARE_MEDIA.QZONE, bitmap, statusId, statusUserNick, statusText);
                                break;
                            case R.id.action_share_wechat:
                                shareStatus(SHARE_MEDIA.WEIXIN, bitmap, statusId, statusUserNick, statusText);
                                break;
                            case R.id.action_share_moment:
                                shareStatus(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap, statusId, statusUserNick, statusText);
                                break;
                            case R.id.action_share_weibo:
                                shareStatus(SHARE_MEDIA.SINA, bitmap, statusId, statusUserNick, statusText);
                                break;
                        }
                        return false;
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReleaseEvent(@Nullable final ReleaseEvent event) {
        // Null events and events whose source is 1 are dropped before any view is touched.
        if (event == null || event.source == 1)
            return;
        // loadingLayout is null once the view has been unbound, hence the guard.
        if (loadingLayout != null)
            loadingLayout.showContent();
        // Success with releaseType 2: toast, claim the daily coin for "status", offer sharing,
        // free the preview and reload. Unlike state 2000 below, it leaves progressView, releasing
        // and resultBitmap as they are.
        if (event.releaseType == 2 && event.state == 2000) {
            Toast.makeText(getActivity(), R.string.release_complete_text, Toast.LENGTH_SHORT).show();
            addSubscription(DataManager.getInstance(getActivity().getApplicationContext())
                    .finishDailyCoin("status")
                    .subscribe(new Subscriber<SuccessEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(SuccessEntity successEntity) {
                            handleSuccess(successEntity);
                        }

                        private void handleSuccess(SuccessEntity entity) {
                            // The coin toast appears only when the server reports success. Errors
                            // from this call are ignored.
                            if (entity.isSuccess()) {
                                Toast.makeText(getActivity(), R.string.publish_get_coin_success, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
            StatusEntity status = event.status;
            if (status != null) {
                // The share menu gets its own mutable ARGB_8888 copy, because the original preview
                // is recycled a few lines later. Without a preview, the menu receives null.
                showShareMenu(BitmapUtils.previewBitmap != null ? BitmapUtils.previewBitmap.copy(Bitmap.Config.ARGB_8888, true) : null, status.getStatusId(), status.getStatusUserNick(), status.getStatusText());
            }

            // Recycling and nulling the shared static preview frees it. Later setImageBitmap calls
            // on the strip then receive null rather than a recycled bitmap.
            if (BitmapUtils.previewBitmap != null && !BitmapUtils.previewBitmap.isRecycled()) {
                BitmapUtils.previewBitmap.recycle();
                BitmapUtils.previewBitmap = null;
            }
            loadStatuses("0", true);
            return;
        }
        // 1000: upload started, 2000: upload succeeded, 3000: upload failed
        switch (event.state) {
            // Upload start: show the strip with the preview thumbnail and spinner, then run the
            // upload here. The outcome is not handled inline. It is posted as a new 2000 or 3000
            // ReleaseEvent, so it comes back through this method.
            case 1000:
                releasing=true;
                progressView.setVisibility(View.VISIBLE);
                imgThumb.setImageBitmap(BitmapUtils.previewBitmap);
                releaseProgress.setVisibility(View.VISIBLE);
                tvReleaseFail.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
                final AddStatusRequest request = event.request;
                String path = BitmapUtils.filePath + "/square/";
                // Results are observed on the main thread, so handleStatus posts its events from
                // there and the state handling that follows runs on the UI thread.
                addSubscription(new PublishUploader().publishWithImage(getActivity().getApplicationContext(),
                        path, event.imagePath, request.getOrigin(), request.getPresent(), request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<StatusEntity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // An error is treated as a null result, so it becomes a 3000 event
                                // carrying the original image path, which a retry can reuse.
                                handleStatus(null);
                            }

                            @Override
                            public void onNext(StatusEntity result) {
                                handleStatus(result);
                            }

                            private void handleStatus(StatusEntity result) {
                                if (result != null) {
                                    // The only difference between the two posts is the fifth
                                    // argument: 0 when StatusNavigator.pendingTag is empty, 1
                                    // otherwise. The failure branch below follows the same rule.
                                    if (TextUtils.isEmpty(StatusNavigator.pendingTag))
                                        EventBus.getDefault()
                                                .post(new ReleaseEvent(2000, request, null, result, 0, 1));
                                    else
                                        EventBus.getDefault()
                                                .post(new ReleaseEvent(2000, request, null, result, 1, 1));
                                } else {
                                    if (TextUtils.isEmpty(StatusNavigator.pendingTag))
                                        EventBus.getDefault()
                                                .post(new ReleaseEvent(3000, request, event.imagePath, null, 0, 1));
                                    else
                                        EventBus.getDefault()
                                                .post(new ReleaseEvent(3000, request, event.imagePath, null, 1, 1));
                                }
                            }
                        }));
                break;
            // Upload success: hide the strip, claim the daily coin, offer sharing with a copy of
            // the preview, recycle both static bitmaps, ask the runtime for a garbage collection
            // and reload page "0".
            case 2000:
                releasing=false;
                progressView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.release_complete, Toast.LENGTH_SHORT).show();
                addSubscription(DataManager.getInstance(getActivity().getApplicationContext())
                        .finishDailyCoin("status")
                        .subscribe(new Subscriber<SuccessEntity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(SuccessEntity successEntity) {
                                handleSuccess(successEntity);
                            }

                            private void handleSuccess(SuccessEntity entity) {
                                if (entity.isSuccess()) {
                                    Toast.makeText(getActivity(), R.string.publish_get_coin_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                StatusEntity status = event.status;
                if (status != null) {
                    showShareMenu(BitmapUtils.previewBitmap != null ? BitmapUtils.previewBitmap.copy(Bitmap.Config.ARGB_8888, true) : null, status.getStatusId(), status.getStatusUserNick(), status.getStatusText());
                }

                if (BitmapUtils.previewBitmap != null && !BitmapUtils.previewBitmap.isRecycled()) {
                    BitmapUtils.previewBitmap.recycle();
                    BitmapUtils.previewBitmap = null;
                }
                // resultBitmap is freed only in this branch.
                if (BitmapUtils.resultBitmap != null && !BitmapUtils.resultBitmap.isRecycled()) {
                    BitmapUtils.resultBitmap.recycle();
                    BitmapUtils.resultBitmap = null;
                }
                System.gc();
                loadStatuses("0", true);
                break;
            // Upload failure: keep the strip and thumbnail visible, replace the spinner with the
            // failure text and close button, and turn the thumbnail into a retry button.
            case 3000:
                releasing=false;
                progressView.setVisibility(View.VISIBLE);
                imgThumb.setImageBitmap(BitmapUtils.previewBitmap);
                releaseProgress.setVisibility(View.GONE);
                tvReleaseFail.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                // The listener captures this event, so a retry reuses its request and image path.
                // A later 3000 event replaces the listener with one for that event.
                imgThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry needs the original request and is refused while another upload
                        // is running.
                        if (event.request != null&&!releasing) {
                            final AddStatusRequest request = event.request;
                            String path = BitmapUtils.filePath + "/square/";
                            Subscription subscription = new PublishUploader().publishWithImage(getActivity().getApplicationContext(),
                                    path, event.imagePath, request.getOrigin(), request.getPresent(), request)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<StatusEntity>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            // Unlike the 1000 path, an error here only clears
                                            // releasing and posts no event. The strip keeps
                                            // showing the failure, and the thumbnail can be tapped
                                            // again.
                                            releasing=false;
                                        }

                                        @Override
                                        public void onNext(StatusEntity result) {
                                            // A result is reposted as a 2000 or 3000 event in the
                                            // same way as in the 1000 case.
                                            handleStatus(result);
                                        }

                                        private void handleStatus(StatusEntity result) {
                                            if (result != null) {
                                                if (TextUtils.isEmpty(StatusNavigator.pendingTag))
                                                    EventBus.getDefault()
                                                            .post(new ReleaseEvent(2000, request, null, result, 0, 1));
                                                else
                                                    EventBus.getDefault()
                                                            .post(new ReleaseEvent(2000, request, null, result, 1, 1));
                                            } else {
                                                if (TextUtils.isEmpty(StatusNavigator.pendingTag))
                                                    EventBus.getDefault()
                                                            .post(new ReleaseEvent(3000, request, event.imagePath, null, 0, 1));
                                                else
                                                    EventBus.getDefault()
                                                            .post(new ReleaseEvent(3000, request, event.imagePath, null, 1, 1));
                                            }
                                        }
                                    });
                            addSubscription(subscription);
                            // Results are delivered later through observeOn on the main thread, so
                            // they cannot run before this line, and this assignment cannot
                            // overwrite the onError reset.
                            releasing=true;
                        }
                    }
                });
                break;
        }
    }
}
