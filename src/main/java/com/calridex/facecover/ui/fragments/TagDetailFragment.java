/*
 * Shows a two-column grid of statuses for one tag, loaded page by page through a server cursor,
 * plus a progress strip for publishing a new status. onViewCreated builds the grid and loads page
 * "0". The scroll listener then loads the nextCursor page, and it shares loadingMore, firstPage
 * and nextCursor with the loadStatuses subscriber. Publishing runs through sticky ReleaseEvents on
 * EventBus: code 1000 starts an upload, its result comes back as 2000 or 3000, and in the 3000
 * state a tap on the thumbnail retries. After a success a share sheet is offered, the shared
 * preview bitmaps are released and the list reloads.
 */
package com.calridex.facecover.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.ReleaseEvent;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.model.TagStatusEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.TagDetailRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.ui.publish.PublishUploader;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.GridSpacingDecoration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagDetailFragment extends BaseFragment {

    /**
     * Argument key for the tag name, read back in onCreate.
     */
    public static final String ARG_TAG = "tag";

    /**
     * Package-visible because the generated view binder assigns these fields directly and nulls
     * them on unbind.
     */
    @BindView(R.id.tag_detail_rv) RecyclerView recyclerView;
    @BindView(R.id.loading_layout) LoadingLayout loadingLayout;
    @BindView(R.id.img_thumb) ImageView imgThumb;
    @BindView(R.id.tv_release_fail) TextView tvReleaseFail;
    @BindView(R.id.btn_close) ImageView btnClose;
    @BindView(R.id.release_progress) MaterialProgressBar releaseProgress;
    @BindView(R.id.progressView) LinearLayout progressView;

    /**
     * firstPage stays true until a non-empty page arrives; while it is true, an empty or failed
     * load shows loadingLayout's empty state, and afterwards it only hides the footer.
     */
    private boolean loadingMore = false;
    private boolean firstPage = true;
    /**
     * Holds the next cursor from the latest response; "0" is the cursor for the first page.
     */
    private String nextCursor = "0";
    private TagDetailRvAdapter adapter;
    /**
     * This is the list the adapter is given, so rows appear by changing this list and notifying
     * the adapter.
     */
    private List<TagStatusEntity> statuses;

    private String tagName;
    private Unbinder unbinder;
    /**
     * True while an upload is in flight; a tap on the failed thumbnail is ignored while it is set.
     */
    private boolean releasing = false;
    DataManager dataManager;

    public TagDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param tag Tag's name.
     * @return A new instance of fragment TagDetailFragment.
     */
    public static TagDetailFragment newInstance(String tag) {
        TagDetailFragment fragment = new TagDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tagName stays null and is passed to getStatusesByTag as is.
        if (getArguments() != null) {
            tagName = getArguments().getString(ARG_TAG);
        }

        // The list belongs to the fragment instance, not the view; a rebuilt view gets a new
        // adapter over this same list, and its page "0" load clears it before refilling.
        statuses = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tag_detail, container, false);
        // Views are bound before EventBusHelper.register, so the bound fields are already set if
        // onReleaseEvent runs right after registration.
        unbinder = ButterKnife.bind(this, view);
        EventBusHelper.register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // dataManager is first set here, so loadStatuses and the scroll listener can only be used
        // after this line.
        dataManager = DataManager.getInstance(getActivity().getApplicationContext());
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Span size follows the adapter's view type: type 1 takes one of the two columns and type
        // 2 takes both; any other type returns -1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(10));
        // The adapter gets the shared statuses list and a Glide request manager tied to this
        // fragment.
        adapter = new TagDetailRvAdapter(getActivity(), statuses, Glide.with(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A page is requested when the items not on screen are no more than the items
                // scrolled past; for example, 20 items with 6 visible and the first visible at 14
                // gives 20 - 6 = 14 <= 14, so the next page loads.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // loadingMore stops the stream of scroll callbacks from sending repeat requests.
                // It is cleared when a non-empty page arrives or the request fails, so after an
                // empty page, scrolling requests no further pages.
                if (!loadingMore) {
                    if ((totalItemCount - visibleItemCount) <= (pastVisibleItems)) {
                        loadStatuses(nextCursor);
                        loadingMore = true;
                        // The footer is the adapter's last item, so only that position is redrawn
                        // to show it.
                        adapter.setShowFooter(true);
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    }
                }
            }
        });

        // The first page is requested with cursor "0" while loadingLayout shows progress.
        loadingLayout.showProgress();
        loadStatuses("0");
    }

    /**
     * Requests one page for tagName at the given cursor and registers the subscription through the
     * base fragment's addSubscription.
     */
    private void loadStatuses(final String cursor) {
        addSubscription(dataManager.getStatusesByTag(tagName, cursor)
                .map(new Func1<NextResponse<List<TagStatusEntity>>, List<TagStatusEntity>>() {
                    @Override
                    public List<TagStatusEntity> call(NextResponse<List<TagStatusEntity>> listNextResponse) {
                        // The map step stores the response's next cursor before the list reaches
                        // onNext, so the next scroll request uses it; a null response gives a null
                        // list, which onNext treats as an empty page.
                        List<TagStatusEntity> list = null;
                        if (listNextResponse != null) {
                            nextCursor = listNextResponse.getNext();
                            list = listNextResponse.getData();
                        }

                        return list;
                    }
                })
                .subscribe(new Subscriber<List<TagStatusEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure clears loadingMore, so the next qualifying scroll asks for the
                        // same nextCursor again.
                        e.printStackTrace();
                        loadingMore = false;
                        if (firstPage) {
                            loadingLayout.showEmpty();
                        } else {
                            adapter.setShowFooter(false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onNext(List<TagStatusEntity> statusEntities) {
                        // A non-empty page switches to content, ends the first-page state and
                        // appends to the list the adapter shares, so every page accumulates in
                        // load order; page "0" replaces what was shown. An empty page shows the
                        // empty state only while nothing has loaded yet; later it only hides the
                        // footer.
                        if (!CollectionUtils.isEmpty(statusEntities)) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            firstPage = false;
                            adapter.setShowFooter(false);
                            if ("0".equals(cursor)) {
                                statuses.clear();
                            }
                            statuses.addAll(statusEntities);
                            // A full data-set notification covers both the clear of page "0" and
                            // the append.
                            adapter.notifyDataSetChanged();
                        } else {
                            if (firstPage) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setShowFooter(false);
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes before unbind, so no ReleaseEvent reaches the handler after the
        // bound views are nulled.
        EventBusHelper.unregister(this);
        unbinder.unbind();
    }

    /**
     * Builds the share for one platform: each '#' in the share_sns_title string is replaced by
     * nick (a title "# shared" with nick Ann becomes "Ann shared"), an empty status text gets a
     * fixed default, and the target URL ends in statusId.
     */
    private void shareToPlatform(SHARE_MEDIA platform, Bitmap bitmap,
                                 String statusId, String nick, String statusText) {
        String shareTitle = getString(R.string.share_sns_title);
        shareTitle = shareTitle.replace("#", nick);

        UMImage thumb = new UMImage(getActivity(), bitmap);

        if (TextUtils.isEmpty(statusText)) {
            statusText = "遮遮--做更有趣的自己";
        }

        String targetUrl = "http://share.example/#/status/" + statusId;
        // Sina gets only the title as text plus the image; the moment branch and the default
        // branch set the same title, text, link and image, only in a different order.
        if (platform == SHARE_MEDIA.SINA) {
            new ShareAction(getActivity()).setPlatform(platform)
                    .withText(shareTitle)
                    .withMedia(thumb)
                    .setCallback(shareCallback)
                    .share();
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            new ShareAction(getActivity()).setPlatform(platform)
                    .withTitle(shareTitle)
                    .withText(statusText)
                    .withTargetUrl(targetUrl)
                    .withMedia(thumb)
                    .setCallback(shareCallback)
                    .share();
        } else {
            new ShareAction(getActivity()).setPlatform(platform)
                    .withTitle(shareTitle)
                    .withText(statusText)
                    .withMedia(thumb)
                    .withTargetUrl(targetUrl)
                    .setCallback(shareCallback)
                    .share();
        }
    }

    /**
     * Only a finished share is reported, with a toast; errors and cancellations do nothing.
     */
    private UMShareListener shareCallback = new UMShareListener() {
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

    /**
     * Offers five share targets in a bottom sheet; each item id maps to one SHARE_MEDIA value,
     * which is passed to shareToPlatform with the same bitmap and status fields. Any other id does
     * nothing, and the listener returns false in every case.
     */
    private void showShareMenu(final Bitmap bitmap, final String statusId,
                               final String nick, final String statusText) {

        String shareTitle = getString(R.string.share_menu_title);
        new com.cocosw.bottomsheet.BottomSheet.Builder(getActivity())
                .title(shareTitle)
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
                                shareToPlatform(SHARE_MEDIA.QQ, bitmap,
                                        statusId, nick, statusText);
                                break;
                            case R.id.action_share_qzone:
                                shareToPlatform(SHARE_MEDIA.QZONE, bitmap,
                                        statusId, nick, statusText);
                                break;
                            case R.id.action_share_wechat:
                                shareToPlatform(SHARE_MEDIA.WEIXIN, bitmap,
                                        statusId, nick, statusText);
                                break;
                            case R.id.action_share_moment:
                                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap,
                                        statusId, nick, statusText);
                                break;
                            case R.id.action_share_weibo:
                                shareToPlatform(SHARE_MEDIA.SINA, bitmap,
                                        statusId, nick, statusText);
                                break;
                        }
                        return false;
                    }
                }).show();
    }

    /**
     * Sticky handler on the main thread for publish progress; events with mode 0 or sender 2 are
     * dropped before any view is touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReleaseEvent(@Nullable final ReleaseEvent event) {
        if (event != null) {
            if (event.mode == 0 || event.sender == 2) {
                return;
            }

            // loadingLayout is null-checked because the event can arrive while no view is bound.
            if (loadingLayout != null) {
                loadingLayout.showContent();
            }

            // 1000 starts an upload. The upload callbacks below send back 2000 when a status
            // entity was returned and 3000 when the result was null or the upload failed.
            switch (event.code) {
                case 1000:
                    // 1000 shows the preview from BitmapUtils.previewBitmap with a spinning
                    // progress bar, hides the failure text and close button, and uploads
                    // event.image with the request's origin and present values, using a square
                    // folder under BitmapUtils.filePath.
                    releasing = true;
                    this.progressView.setVisibility(View.VISIBLE);
                    this.imgThumb.setImageBitmap(BitmapUtils.previewBitmap);
                    this.releaseProgress.setVisibility(View.VISIBLE);
                    this.tvReleaseFail.setVisibility(View.GONE);
                    this.btnClose.setVisibility(View.GONE);

                    final AddStatusRequest request = event.request;
                    String tempPath = BitmapUtils.filePath + "/square/";
                    PublishUploader uploader = new PublishUploader();
                    // The upload result is observed on the main thread, so these callbacks and the
                    // events they post stay on it.
                    uploader.publishWithImage(getActivity().getApplicationContext(), tempPath,
                            event.image, request.getOrigin(),
                            request.getPresent(), request)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<StatusEntity>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // Passing null through onNext makes a failed upload post the
                                    // same event as a null result.
                                    onNext(null);
                                }

                                @Override
                                public void onNext(StatusEntity statusEntity) {
                                    // The success event carries the returned status and no image;
                                    // the failure event keeps the request and event.image, so a
                                    // retry can reuse them. The fifth argument is 0 when
                                    // StatusNavigator.pendingTag is empty and 1 otherwise.
                                    if (statusEntity != null) {
                                        if (TextUtils.isEmpty(StatusNavigator.pendingTag)) {
                                            EventBus.getDefault().post(
                                                    new ReleaseEvent(2000,
                                                            request, null, statusEntity, 0, 1));
                                        } else {
                                            EventBus.getDefault().post(
                                                    new ReleaseEvent(2000,
                                                            request, null, statusEntity,1, 1));
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(StatusNavigator.pendingTag)) {
                                            EventBus.getDefault().post(
                                                    new ReleaseEvent(3000,
                                                            request, event.image, null, 0, 1));
                                        } else {
                                            EventBus.getDefault().post(
                                                    new ReleaseEvent(3000,
                                                            request, event.image, null,1, 1));
                                        }
                                    }
                                }
                            });

                    // The sticky event is removed once the upload has started, so a later
                    // registration does not receive it again and start a second upload.
                    EventBus.getDefault().removeStickyEvent(ReleaseEvent.class);
                    break;
                case 2000:
                    // 2000 hides the progress strip, shows a completion toast and claims the daily
                    // coin for "status"; only a successful reply gets a second toast, and errors
                    // from that call are ignored.
                    releasing = false;
                    this.progressView.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.release_complete, Toast.LENGTH_SHORT)
                            .show();
                    addSubscription(DataManager.getInstance(getActivity().getApplicationContext())
                            .finishDailyCoin("status").subscribe(
                                    new Subscriber<SuccessEntity>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(SuccessEntity s) {
                                            if (s.isSuccess()) {
                                                Toast.makeText(getActivity(),
                                                        R.string.publish_get_coin_success,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                            ));

                    StatusEntity statusEntity = event.status;
                    if (statusEntity != null) {
                        // The share sheet gets a mutable ARGB_8888 copy of the preview because the
                        // original is recycled just below; if there is no preview, null is passed.
                        showShareMenu(BitmapUtils.previewBitmap != null
                                ? BitmapUtils.previewBitmap.copy(Bitmap.Config.ARGB_8888, true) : null,
                                statusEntity.getStatusId(), statusEntity.getStatusUserNick(),
                                statusEntity.getStatusText());
                    }

                    // Both shared bitmaps are recycled and set to null, so later readers find null
                    // rather than a recycled bitmap.
                    if (BitmapUtils.previewBitmap != null
                            && !BitmapUtils.previewBitmap.isRecycled()) {
                        BitmapUtils.previewBitmap.recycle();
                        BitmapUtils.previewBitmap = null;
                    }

                    if (BitmapUtils.resultBitmap != null
                            && !BitmapUtils.resultBitmap.isRecycled()) {
                        BitmapUtils.resultBitmap.recycle();
                        BitmapUtils.resultBitmap = null;
                    }

                    System.gc();
                    // pendingTag is cleared so the next upload result picks the event built for
                    // an empty pendingTag.
                    StatusNavigator.pendingTag = null;
                    // Reloading page "0" clears and refills the list, so the new status can
                    // appear.
                    loadStatuses("0");
                    break;
                case 3000:
                    // 3000 keeps the strip visible with the preview thumbnail, swaps the spinner
                    // for the failure text and close button, and turns the thumbnail into a retry
                    // button.
                    releasing = false;
                    this.progressView.setVisibility(View.VISIBLE);
                    this.imgThumb.setImageBitmap(BitmapUtils.previewBitmap);
                    this.releaseProgress.setVisibility(View.GONE);
                    this.tvReleaseFail.setVisibility(View.VISIBLE);
                    this.btnClose.setVisibility(View.VISIBLE);
                    this.imgThumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap does nothing when the event has no request or an upload is
                            // running; otherwise it retries with the event's image and request and
                            // posts 2000 or 3000 the same way as the first upload.
                            if (event.request == null || releasing) {
                                return;
                            }

                            final AddStatusRequest statusRequest = event.request;
                            String path = BitmapUtils.filePath + "/square/";
                            PublishUploader uploader = new PublishUploader();
                            Subscription subscription = uploader.publishWithImage(getActivity().getApplicationContext(),
                                    path, event.image, statusRequest.getOrigin(),
                                    statusRequest.getPresent(), statusRequest)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<StatusEntity>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            // On error only releasing is cleared: no event is
                                            // posted, so the failure view stays and another tap
                                            // can retry.
                                            releasing = false;
                                        }

                                        @Override
                                        public void onNext(StatusEntity statusEntity) {
                                            if (statusEntity != null) {
                                                if (TextUtils.isEmpty(StatusNavigator.pendingTag)) {
                                                    EventBus.getDefault().post(
                                                            new ReleaseEvent(2000,
                                                                    statusRequest, null, statusEntity,0, 1));
                                                } else {
                                                    EventBus.getDefault().post(
                                                            new ReleaseEvent(2000,
                                                                    statusRequest, null, statusEntity,1, 1));
                                                }
                                            } else {
                                                if (TextUtils.isEmpty(StatusNavigator.pendingTag)) {
                                                    EventBus.getDefault().post(
                                                            new ReleaseEvent(3000,
                                                                    statusRequest, event.image, null,0, 1));
                                                } else {
                                                    EventBus.getDefault().post(
                                                            new ReleaseEvent(3000,
                                                                    statusRequest, event.image, null,1, 1));
                                                }
                                            }
                                        }
                                    });
                            // releasing is set right after subscribing and blocks further taps
                            // until an error or the handling of the 2000 or 3000 event clears it.
                            addSubscription(subscription);
                            releasing = true;
                        }
                    });
                    break;
            }
        }
    }
}
