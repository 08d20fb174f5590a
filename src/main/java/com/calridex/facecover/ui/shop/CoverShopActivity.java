/*
 * Lists downloadable cover packs page by page, animates the collapsing header, and reacts to pack
 * downloads by updating the matching row and saving the pack's faces locally. Paging is driven by
 * nextPage, which each response updates. The scroll listener requests that page once the list end
 * is on screen, and loadingMore blocks repeat requests. Download states and progress arrive as
 * EventBus events on the main thread. They are packed into Messages and handled by
 * downloadCallback, which finds the row's view by its adapter position. When a pack finishes,
 * savePackFaces turns the face list cached by the adapter into material records and stores them
 * through MaterialUserDao.
 */
package com.calridex.facecover.ui.shop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.DownloadProgressEvent;
import com.calridex.facecover.data.event.TaskRecord;
import com.calridex.facecover.data.local.MaterialUserDao;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.PackEntity;
import com.calridex.facecover.data.model.PackFaceEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.CoverShopRvAdapter;
import com.calridex.facecover.ui.adapters.OnItemClickListener;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.FileUtils;
import com.calridex.facecover.view.decoration.DividerDecoration;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CoverShopActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {


    @BindView(R.id.shop_rv)
    RecyclerView recyclerView;
    @BindView(R.id.iv_cloud)
    ImageView ivCloud;
    @BindView(R.id.left_tree)
    ImageView leftTree;
    @BindView(R.id.right_tree)
    ImageView rightTree;
    @BindView(R.id.iv_shop)
    ImageView ivShop;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    private LinearLayoutManager layoutManager;
    private CoverShopRvAdapter shopAdapter;
    private DataManager dataManager;
    private List<PackEntity> packs;
    /**
     * This token is overwritten by each response in loadPacks. It is null until the first
     * response, which is why the first request passes "0" explicitly.
     */
    private String nextPage;
    /**
     * This is true while a page request is pending. It is reset to false only when a non-empty
     * page arrives, so after an empty page or an error it stays true and the scroll listener stops
     * requesting pages.
     */
    private boolean loadingMore = false;
    /**
     * The animator is started in initToolbar and cancelled in onDestroy.
     */
    private ObjectAnimator cloudAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_shop);
        ButterKnife.bind(this);

        packs = new ArrayList<>();
        dataManager = DataManager.getInstance(getApplicationContext());

        initToolbar();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(this).colorRes(R.color.color_aaa).size(1).build());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        shopAdapter = new CoverShopRvAdapter(this, packs, Glide.with(this), dataManager);
        recyclerView.setAdapter(shopAdapter);
        shopAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only positions that index into packs open a detail screen. Any other row the
                // adapter shows, such as the footer, is ignored.
                if (position < packs.size()) {
                    startActivity(new Intent(CoverShopActivity.this, PackDetailActivity.class)
                            .putExtra("pack_id", packs.get(position).getPackId())
                            .putExtra("pack_title", packs.get(position).getPackTitle()));
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last item is on screen when total minus visible is at most the first visible
                // position. With 20 items and 6 visible, this happens once the first visible
                // position reaches 14.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (!loadingMore) {
                    if ((totalItemCount - visibleItemCount) <= firstVisiblePosition) {
                        loadPacks(nextPage);
                        // This is set right after the request is queued, so the many onScrolled
                        // calls that follow skip this block until a page arrives.
                        loadingMore = true;
                        shopAdapter.setFootVisible(true);
                        // Only the last row is refreshed, since that is where the loading footer
                        // sits.
                        shopAdapter.notifyItemChanged(shopAdapter.getItemCount() - 1);
                    }
                }
            }
        });
        // loadingMore is set before the first request, so the scroll listener cannot ask for
        // another page until page "0" has returned.
        loadingMore = true;
        loadPacks("0");
    }

    private void initToolbar() {
        toolbar.setTitle("");
        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The keyframes start and end at 0, so the cloud drifts one screen width left and back
        // within each 36 second cycle and restarts without a jump.
        cloudAnim = ObjectAnimator.ofFloat(ivCloud, "translationX",
                0f, -DisplayUtils.getScreenWidth(this), 0f);
        cloudAnim.setDuration(36000);
        cloudAnim.setRepeatCount(ValueAnimator.INFINITE);
        cloudAnim.setRepeatMode(ValueAnimator.RESTART);
        cloudAnim.start();
    }

    private void loadPacks(String page) {
        // Packs are requested in Chinese when AppUtils.isChinese reports so, otherwise in English.
        String language = AppUtils.isChinese(this)? "zh" : "en";
        addSubscription(dataManager.getPacks(page, language)
            .map(new Func1<NextResponse<List<PackEntity>>, List<PackEntity>>() {
                @Override
                public List<PackEntity> call(NextResponse<List<PackEntity>> response) {
                    List<PackEntity> extractList = null;
                    if (response != null) {
                        // The next page token is stored here as a side effect, before the list
                        // reaches onNext. A null response leaves nextPage unchanged and passes a
                        // null list on.
                        nextPage = response.getNext();
                        extractList = response.getData();
                    }
                    return extractList;
                }
            }).subscribe(new Subscriber<List<PackEntity>>() {
                @Override
                public void onNext(List<PackEntity> packEntities) {
                    appendPacks(packEntities);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    // The footer is hidden, but loadingMore stays true, so scrolling makes no
                    // further requests after a failure.
                    throwable.printStackTrace();
                    shopAdapter.setFootVisible(false);
                    shopAdapter.notifyItemChanged(shopAdapter.getItemCount() - 1);
                }

                private void appendPacks(List<PackEntity> newPacks) {
                    // A non-empty page re-enables paging and redraws the whole list. An empty page
                    // only hides the footer and leaves loadingMore true, which ends paging.
                    if (!CollectionUtils.isEmpty(newPacks)) {
                        loadingMore = false;
                        shopAdapter.setFootVisible(false);
                        packs.addAll(newPacks);
                        shopAdapter.notifyDataSetChanged();
                    } else {
                        shopAdapter.setFootVisible(false);
                        shopAdapter.notifyItemChanged(shopAdapter.getItemCount() - 1);
                    }
                }
            }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Event and offset listeners live only between onStart and onStop. Downloads that finish
        // while the activity is stopped produce no row update or pack save here.
        EventBusHelper.register(this);
        appbar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
        appbar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shopAdapter != null) {
            shopAdapter.unsubscribe();
        }
        if (cloudAnim != null) {
            // An infinite animator keeps running until cancelled, and this stops it when the
            // activity ends.
            cloudAnim.cancel();
        }
    }

    /**
     * Scale the shop image and slide the trees as the app bar collapses
     * @param appBarLayout  AppBarLayout
     * @param i             current offset of expanded AppBarLayout
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        float appBarInitHeight = getResources().getDimension(R.dimen.shop_app_bar_height);
        float toolbarHeight = toolbar.getHeight();
        // The collapse fraction maps linearly to a scale. At offset 0 this gives 0.72 × 11/18 +
        // 0.56 = 1.0, at half of appBarInitHeight about 0.69, and at the full height about 0.39.
        // Because appBarInitHeight is a float, i / appBarInitHeight is float division.
        float scaleRatio = (1.0f - Math.abs(i / appBarInitHeight) - 0.28f) * 11.0f / 18.0f + 0.56f;
        ivShop.setScaleX(scaleRatio);
        ivShop.setScaleY(scaleRatio);
        // With a centred pivot, moving down by half the lost height keeps the bottom edge in
        // place. A 200 px image at scale 0.5 moves down 50 px.
        ivShop.setTranslationY(ivShop.getHeight() * (1 - scaleRatio) / 2);
        // AppBarLayout offsets are zero or negative. At an offset of minus (appBarInitHeight -
        // toolbarHeight), each tree has moved its own width plus 6 dp, the left one towards
        // positive x and the right one towards negative x.
        leftTree.setTranslationX(-i / (appBarInitHeight - toolbarHeight)
                * (leftTree.getWidth() + DisplayUtils.dpToPx(6)));
        rightTree.setTranslationX(i / (appBarInitHeight - toolbarHeight)
                * (rightTree.getWidth() + DisplayUtils.dpToPx(6)));
    }

    /**
     * This builds one MaterialClassifyEntity for the pack at position, with one MaterialEntity per
     * face, and saves it on an io scheduler thread. The pack's id and title become the classify id
     * and name, and the current time in milliseconds becomes its order.
     */
    private void savePackFaces(List<PackFaceEntity> faces, int position) {
        PackEntity pack = packs.get(position);
        MaterialClassifyEntity classify = new MaterialClassifyEntity();
        classify.setClassifyId(pack.getPackId());
        classify.setClassifyName(pack.getPackTitle());
        classify.setOrder(System.currentTimeMillis());
        List<MaterialEntity> materials = new ArrayList<>();
        MaterialEntity material;
        for (int i = 0; i < faces.size(); i++) {
            material = new MaterialEntity();
            material.setBtnUrl(faces.get(i).getFaceImageBt());
            material.setId(faces.get(i).getFaceId());
            material.setScale(faces.get(i).getFaceScale());
            material.setFaceType(faces.get(i).getFaceType());
            String fileExtension = FileUtils.getFaceSuffix(faces.get(i).getFaceType());
            // The local path is filePath + title_id + "/" + faceId + suffix. For a pack titled
            // Cats with id 7, face 12 and suffix .png, this gives filePath followed by
            // Cats_7/12.png.
            material.setMaterialUrl(BitmapUtils.filePath + pack.getPackTitle()
                    + "_" + pack.getPackId() + "/" + faces.get(i).getFaceId() + fileExtension);
            materials.add(material);
        }
        classify.setMaterialEntities(materials);
        MaterialUserDao.getInstance(getApplicationContext())
                .savePack(classify)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        handleSaved(aVoid);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    private void handleSaved(Void aVoid) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(@Nullable TaskRecord task) {
        // Null events and positions beyond the loaded packs are dropped. The state goes into what
        // and the pack position into arg1.
        if (task == null || task.position >= packs.size()) {
            return;
        }

        // Routing through downloadHandler queues the update on the main looper, so it runs after
        // the current event delivery returns.
        Message message = new Message();
        message.arg1 = task.position;
        message.what = task.state;
        downloadHandler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressEvent(@Nullable DownloadProgressEvent event) {
        if (event == null || event.position >= packs.size()) {
            return;
        }

        Message message = new Message();
        // what = -3 is the progress code handled by the first case in downloadCallback, and arg2
        // carries the percentage.
        message.what = -3;
        message.arg1 = event.position;
        message.arg2 = event.progress;
        downloadHandler.sendMessage(message);
    }

    private Handler.Callback downloadCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The adapter position is converted to a child index. With the first visible row at 5,
            // pack 7 is child 2. A row that is off screen gives a negative or too large index, and
            // getChildAt then returns null.
            int visiblePosition = message.arg1 - layoutManager.findFirstVisibleItemPosition();
            View childView = recyclerView.getChildAt(visiblePosition);
            // When the finished pack's row is off screen, its faces are still saved if the adapter
            // has them cached, because the switch below runs only for visible rows.
            if (childView == null && message.what == TaskRecord.STATE_ACTIVE && shopAdapter != null
                    && shopAdapter.getFaceCache().get(message.arg1) != null) {
                savePackFaces(shopAdapter.getFaceCache().get(message.arg1), message.arg1);
            }
            if (childView != null) {
                Button downloadButton = (Button)childView.findViewById(R.id.btn_download_pack);
                if (downloadButton == null) {
                    return false;
                }
                TextView downloakCount = (TextView) childView.findViewById(R.id.tv_down_count);
                switch (message.what) {
                    case -3:
                        // Update progress
                        downloadButton.setText(message.arg2 + "%");
                        break;
                    case TaskRecord.STATE_NEW:
                        // Waiting to download
                        downloadButton.setText(R.string.shop_down_waiting);
                        break;
                    case TaskRecord.STATE_ACTIVE:
                        // Downloading succeed
                        Toast.makeText(CoverShopActivity.this, R.string.shop_down_succ, Toast.LENGTH_SHORT).show();
                        if (downloakCount != null) {
                            // The label is reduced to its digits and incremented. A count showing
                            // 12 becomes 13 and is formatted back through text_pack_down_num.
                            String downloadStr = downloakCount.getText().toString();
                            downloadStr = AppUtils.stripNonDigits(downloadStr);
                            downloakCount.setText(getResources().getString(R.string.text_pack_down_num,
                                    Integer.parseInt(downloadStr) + 1));
                        }
                        downloadButton.setBackgroundResource(R.drawable.has_followed);
                        downloadButton.setText("");
                        if (shopAdapter != null) {
                            shopAdapter.notifyDataSetChanged();
                            // This covers visible rows, and the check above covers rows off
                            // screen. The two cases exclude each other, so each STATE_ACTIVE
                            // message saves the pack at most once.
                            savePackFaces(shopAdapter.getFaceCache().get(message.arg1), message.arg1);
                        }
                        break;
                    case TaskRecord.STATE_CLOSED:
                        // Downloading exception
                        Toast.makeText(CoverShopActivity.this, R.string.shop_down_exception, Toast.LENGTH_SHORT).show();
                        if (shopAdapter != null) {
                            shopAdapter.notifyDataSetChanged();
                        }
                        // The button is enabled again so it can be pressed after a failed
                        // download.
                        downloadButton.setEnabled(true);
                        break;
                }
            }
            // Returning false lets the Handler go on to its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    };

    /**
     * Activities are constructed on the main thread, so this Handler posts to the main looper and
     * every row update runs there.
     */
    private Handler downloadHandler = new Handler(downloadCallback);
}
