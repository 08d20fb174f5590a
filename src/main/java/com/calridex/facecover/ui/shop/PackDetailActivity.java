/*
 * Shows one face pack from the shop and lets the user buy, download or remove it. onCreate reads
 * the pack id from the intent and loads the pack detail, and showPackDetail builds a header plus a
 * four-column face grid, assigning the shared downloadButton. updateButton derives a button state
 * from the purchase flag, the price and the number of files already in the pack folder, and its
 * click listener starts a buy, a face download or a folder deletion. Download progress and outcome
 * arrive as EventBus events between onStart and onStop, and the ACTIVE task state stores the pack
 * as a material classify record.
 */
package com.calridex.facecover.ui.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calridex.facecover.R;
import com.calridex.facecover.task.DownloadTask;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.DownloadProgressEvent;
import com.calridex.facecover.data.event.TaskRecord;
import com.calridex.facecover.data.local.MaterialUserDao;
import com.calridex.facecover.data.model.DownloadEntity;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.PackDetailEntity;
import com.calridex.facecover.data.model.PackFaceEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.ui.adapters.PackDetailAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.base.ImagePagerAdapterBase;
import com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.FileUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.PageIndicator;

import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PackDetailActivity extends BaseActivity2 {

    @BindView(R.id.pack_rv)
    RecyclerView recyclerView;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    /**
     * Not bound by ButterKnife: showPackDetail takes it from the inflated header, so it stays null
     * until the pack detail has loaded, and updateButton and both event handlers rely on it being
     * set.
     */
    Button downloadButton;

    private String packId;
    private DataManager dataRepository;
    /**
     * Set only when loading returns a non-null pack; packFilePath, resolveButtonState,
     * startDownload and saveMaterialClassify all read it.
     */
    private PackDetailEntity packDetail;
    private PackDetailAdapter adapter;
    /**
     * Filled by downloadPackFaces before a download starts; saveMaterialClassify reads it to build
     * the stored material list.
     */
    private List<PackFaceEntity> faces;

    //按钮状态
    public static final int STATE_DOWNLOAD = 1;
    public static final int STATE_REMOVE = 2;
    public static final int STATE_RECOVER = 3;
    public static final int STATE_BUY = 4;
    /**
     * The click listener reads this to choose between removing and downloading or buying;
     * updateButton always overwrites it with the result of resolveButtonState.
     */
    private int buttonState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pack_detail;
    }

    @Override
    protected CharSequence getTitleText() {
        // The real title is set later by showPackDetail through the toolbar, once the pack has
        // loaded.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        packId = getIntent().getStringExtra("pack_id");
        dataRepository = DataManager.getInstance(getApplicationContext());
        // The progress view stays up until loadPack's subscriber switches to content or empty.
        loadingLayout.showProgress();
        // With a missing or empty pack_id no request is made, so the screen keeps showing
        // progress.
        if (!TextUtils.isEmpty(packId)) {
            loadPack(packId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop; the @Subscribe handlers below rely on this
        // registration to get download events.
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    private void loadPack(String packId) {
        // The server is asked for Chinese text when the device language is Chinese, and English
        // otherwise.
        String lang = AppUtils.isChinese(this) ? "zh" : "en";
        addSubscription(dataRepository.getPackDetail(packId, lang)
                .subscribe(new Subscriber<PackDetailEntity>() {
                    @Override
                    public void onNext(PackDetailEntity packDetailEntity) {
                        // A null result and a failed request both end on the empty view; only a
                        // non-null pack is stored and shown.
                        if (packDetailEntity != null) {
                            packDetail = packDetailEntity;
                            loadingLayout.showContent();
                            showPackDetail(packDetail);
                        } else {
                            loadingLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingLayout.showEmpty();
                    }
                }));
    }

    /**
     * Builds the list header and grid, then fills the header; it must run before updateButton,
     * because downloadButton is assigned here.
     */
    private void showPackDetail(final PackDetailEntity entity) {
        toolbar.setTitle(entity.getPackTitle());

        View headerView = getLayoutInflater().inflate(R.layout.view_pack_detail_header, null);
        ImageView packIcon = (ImageView) headerView.findViewById(R.id.iv_pack_icon);
        TextView tvPackName = (TextView) headerView.findViewById(R.id.tv_pack_name);
        TextView tvPackDeadline = (TextView) headerView.findViewById(R.id.tv_pack_deadline);
        TextView tvPackNum = (TextView) headerView.findViewById(R.id.tv_pack_num);
        // This is the only place downloadButton gets its value.
        downloadButton = (Button) headerView.findViewById(R.id.btn_pack_download);
        TextView tvPackDes = (TextView) headerView.findViewById(R.id.tv_pack_des);
        ImageView ivPackSample1 = (ImageView) headerView.findViewById(R.id.iv_pack_sample1);
        ImageView ivPackSample2 = (ImageView) headerView.findViewById(R.id.iv_pack_sample2);


        adapter = new PackDetailAdapter(this, entity, Glide.with(this));
        adapter.addHeaderView(headerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case PackDetailAdapter.TYPE_HEADER:
                        return 4;
                    case PackDetailAdapter.TYPE_FACE:
                        return 1;
                    case PackDetailAdapter.TYPE_COPYRIGHT:
                        return 4;
                    case PackDetailAdapter.TYPE_LINK:
                        return 4;
                    default:
                        return 0;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);


        //显示pack图标
        Glide.with(this)
                .load(entity.getPackIcon())
                .bitmapTransform(new Transformation[]{new CircleBitmapTransformation(this)})
                .into(packIcon);
        //显示pack名称
        tvPackName.setText(entity.getPackTitle());
        //显示deadline
        tvPackDeadline.setText(getString(R.string.pack_face_deadline, entity.getPackExpire()));
        //显示表情数量
        tvPackNum.setText(getString(R.string.pack_face_num, entity.getPackFaceCount()));
        //显示下载/购买状态
        updateButton();
        //显示描述
        tvPackDes.setText(entity.getPackDescription());

        // With two or more images, only the first two go into the header (with three images,
        // indices 0 and 1); tapping one opens the pager over the whole list. With exactly one
        // image, only the first view is loaded and the second keeps its layout default. With no
        // images, both views are hidden.
        if (!CollectionUtils.isEmpty(entity.getPackImages())) {
            if (entity.getPackImages().size() >= 2) {
                loadSampleImage(ivPackSample1, 0, entity);
                loadSampleImage(ivPackSample2, 1, entity);
            } else if (entity.getPackImages().size() == 1) {
                loadSampleImage(ivPackSample1, 0, entity);
            }
        } else {
            ivPackSample1.setVisibility(View.GONE);
            ivPackSample2.setVisibility(View.GONE);
        }
    }

    /**
     * The folder is the base path plus title, underscore and id; for example, title "Cats" and id
     * "12" give the base path followed by "Cats_12". startDownload and saveMaterialClassify build
     * the same name, so all three must change together.
     */
    private String packFilePath() {
        return BitmapUtils.filePath + packDetail.getPackTitle() + "_" + packDetail.getPackId();
    }

    /**
     * 计算下载按钮状态
     */
    private int resolveButtonState() {
        // For a bought pack, state comes from the file count: none gives RECOVER, some but fewer
        // than total gives DOWNLOAD, and total or more gives REMOVE. For example, with 20 faces
        // and 7 files the state is DOWNLOAD. A zero count is checked first, so an empty folder
        // gives RECOVER even when total is 0. For a pack not yet bought, the file count is
        // ignored: price 0 gives DOWNLOAD and any other price gives BUY.
        int state = STATE_DOWNLOAD;
        final int total = packDetail.getPackFaceCount();
        int price = packDetail.getPackPrice();
        //已下载资源数量
        File file = new File(packFilePath());
        int downloaded = FileUtils.countFiles(file);

        if (packDetail.isUserIsBuy()) {
            if (downloaded == 0) {
                state = STATE_RECOVER;
            } else if (downloaded > 0 && downloaded < total) {
                state = STATE_DOWNLOAD;
            } else if (downloaded >= total) {
                state = STATE_REMOVE;
            }
        } else {
            boolean isFree = price == 0;
            state = isFree ? STATE_DOWNLOAD : STATE_BUY;
        }
        return state;
    }

    /**
     * Recomputes the state from disk and styles the button. It also installs a new click listener
     * on every call, replacing the one set before.
     */
    private void updateButton() {
        buttonState = resolveButtonState();
        switch (buttonState) {
            case STATE_BUY:
                downloadButton.setBackgroundResource(R.drawable.btn_down_green_selector);
                downloadButton.setTextColor(Color.parseColor("white"));
                downloadButton.setText(getString(R.string.zcoin_num, packDetail.getPackPrice()));
                break;
            case STATE_DOWNLOAD:
                downloadButton.setBackgroundResource(R.drawable.btn_down_green_selector);
                downloadButton.setTextColor(Color.parseColor("white"));
                downloadButton.setText(R.string.text_download);

                break;
            case STATE_RECOVER:
                downloadButton.setBackgroundResource(R.drawable.btn_down_green_selector);
                downloadButton.setTextColor(Color.parseColor("white"));
                downloadButton.setText(R.string.text_recover);

                break;
            case STATE_REMOVE:
                downloadButton.setBackgroundResource(R.drawable.btn_down_white_selector);
                downloadButton.setTextColor(Color.parseColor("#444444"));
                downloadButton.setText(R.string.text_remove);
                break;
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal deletes the whole pack folder; only when that succeeds is the stored
                // pack record deleted and the button recomputed from the now-changed folder.
                if (buttonState == STATE_REMOVE) {
                    //删除
                    boolean del = FileUtils.deleteFile(packFilePath());
                    if (!del) {
                        Toast.makeText(PackDetailActivity.this, R.string.pack_del_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PackDetailActivity.this, R.string.pack_del_succ, Toast.LENGTH_SHORT).show();
                        deletePackRecord(packId);
                        buttonState = STATE_RECOVER;
                        updateButton();
                    }
                } else {
                    //下载或购买
                    if (packDetail.isUserIsBuy()) {
                        downloadPackFaces();
                    } else if (packDetail.getPackPrice() > 0) {
                        buyPack(packDetail.getPackPrice());
                    } else {
                        buyPack(0);
                    }
                    // It is enabled again only by onDownloadEvent, for the ACTIVE or CLOSED task
                    // states.
                    v.setEnabled(false);
                }
            }
        });
    }

    /**
     * Fetches the pack's face list and turns each face into one download entry; an empty list or
     * an error starts nothing, and errors are only printed.
     */
    private void downloadPackFaces() {
        addSubscription(DataManager.getInstance(getApplicationContext())
                .getPackFaces(packId)
                .subscribe(new Subscriber<List<PackFaceEntity>>() {
                    @Override
                    public void onNext(List<PackFaceEntity> packFaceEntities) {
                        if(!CollectionUtils.isEmpty(packFaceEntities)){
                            // Kept so saveMaterialClassify can later record the same faces with
                            // their local paths.
                            faces = packFaceEntities;
                            List<DownloadEntity> downloadEntities = new ArrayList<>();
                            for(PackFaceEntity faceEntity : packFaceEntities) {
                                String id = faceEntity.getFaceId();
                                String suffix = FileUtils.getFaceSuffix(faceEntity.getFaceType());
                                // Each file is named by face id plus the suffix chosen from its
                                // face type, which is the same name saveMaterialClassify records
                                // as the material path.
                                DownloadEntity entity = new DownloadEntity(faceEntity.getFaceImageSrc(), id + suffix);
                                downloadEntities.add(entity);
                            }
                            startDownload(downloadEntities);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    private void startDownload(List<DownloadEntity> faces) {
        // The task name is title, underscore and id, matching the folder name built by
        // packFilePath.
        DownloadTask task = new DownloadTask(packDetail.getPackTitle() + "_" + packDetail.getPackId(), 0);
        task.execute(faces.toArray(new DownloadEntity[faces.size()]));
    }

    /**
     * On a successful buy the pack is marked bought locally before the face download starts, so
     * later button states treat it as owned. A null or unsuccessful reply does nothing.
     */
    private void buyPack(int price) {
        addSubscription(DataManager.getInstance(getApplicationContext())
                .buyPack(packId)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        if(successEntity != null && successEntity.isSuccess()) {
                            //购买成功
                            packDetail.setUserIsBuy(true);
                            downloadPackFaces();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the NoCoinError code shows a message; any other failure is silent.
                        if(ErrorMetaParser.parse(e).getCode().equals("NoCoinError")) {
                            Toast.makeText(PackDetailActivity.this, "您的金币数不足,购买失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void loadSampleImage(ImageView imageView, int index, final PackDetailEntity entity) {
        // The same default drawable serves as placeholder while loading and as fallback when the
        // load fails.
        int resId = R.drawable.pack_sample_default;
        Glide.with(getApplicationContext())
                .load(entity.getPackImages().get(index))
                .fitCenter()
                .placeholder(resId)
                .error(resId)
                .into(imageView);
        // The tap opens the full-size pager at this image's own position in the list.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLargerSamples(entity.getPackImages(), index);
            }
        });
    }

    /**
     * Shows every sample in a full-screen, focusable popup over the decor view, starting at the
     * tapped index; a tap on the content or the back key dismisses it.
     */
    private void showLargerSamples(List<String> samples, final int index) {
        final View view = getLayoutInflater().inflate(R.layout.view_larger_pack_sample, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_pack_sample);
        PageIndicator pageIndicator = (PageIndicator) view.findViewById(R.id.indicator_pack_sample);
        PackSampleAdapter sampleAdapter = new PackSampleAdapter(samples);
        viewPager.setAdapter(sampleAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        //获取焦点
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        //点击窗口使其消失
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //监听返回键消隐
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed only while the popup is showing; other keys return
                // false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private class PackSampleAdapter extends ImagePagerAdapterBase {
        private List<String> samples;

        public PackSampleAdapter(List<String> samples) {
            this.samples = samples;
        }

        @Override
        public int getCount() {
            return samples.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // A given convertView is reused, and a new one is inflated only when none is passed
            // in; the image is reloaded either way.
            if (convertView == null) {
                convertView = LayoutInflater.from(PackDetailActivity.this)
                        .inflate(R.layout.view_sample_image, container, false);
            }
            ImageView ivSample = (ImageView) convertView.findViewById(R.id.iv_sample);
            Glide.with(getApplicationContext())
                    .load(samples.get(position))
                    .fitCenter()
                    .into(ivSample);
            return convertView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The camera item opens the photo preview screen; other items go to the base handling.
        if (item.getItemId() == R.id.action_camera) {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(@Nullable TaskRecord taskRecord) {
        if (taskRecord == null)
            return;

        switch (taskRecord.state) {
            case TaskRecord.STATE_NEW:
                downloadButton.setText(R.string.shop_down_waiting);
                break;
            case TaskRecord.STATE_ACTIVE:
                Toast.makeText(this, R.string.shop_down_succ, Toast.LENGTH_SHORT).show();
                buttonState = STATE_REMOVE;
                updateButton();
                // Depends on faces having been filled by downloadPackFaces before the download
                // started.
                saveMaterialClassify();
                downloadButton.setEnabled(true);
                break;
            case TaskRecord.STATE_CLOSED:
                Toast.makeText(this, R.string.shop_down_exception, Toast.LENGTH_SHORT).show();
                buttonState = STATE_RECOVER;
                updateButton();
                downloadButton.setEnabled(true);
                break;
        }
    }

    private void deletePackRecord(String packId) {
        // The result is ignored and errors are only printed; unlike savePack, no scheduler is set
        // here.
        MaterialUserDao.getInstance(getApplicationContext())
                .deletePack(packId)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 保存分类下载情况
     */
    private void saveMaterialClassify() {
        // Records the downloaded pack locally: the pack id and title become the classify id and
        // name, and each face becomes a material pointing at its downloaded file.
        MaterialClassifyEntity classify = new MaterialClassifyEntity();
        classify.setClassifyId(packDetail.getPackId());
        classify.setClassifyName(packDetail.getPackTitle());
        // The current time in milliseconds is the order value, so a pack saved later gets a larger
        // value.
        classify.setOrder(System.currentTimeMillis());

        List<MaterialEntity> materials = new ArrayList<>();
        for (int i = 0; i < faces.size(); i++) {
            MaterialEntity material = new MaterialEntity();
            material.setBtnUrl(faces.get(i).getFaceImageBt());
            material.setId(faces.get(i).getFaceId());
            material.setScale(faces.get(i).getFaceScale());
            material.setFaceType(faces.get(i).getFaceType());
            String suffix = FileUtils.getFaceSuffix(faces.get(i).getFaceType());
            // The path is packFilePath plus "/", face id and suffix; for example, base path,
            // "Cats_12", "/", face id "f3" and the type's suffix.
            material.setMaterialUrl(BitmapUtils.filePath + packDetail.getPackTitle() + "_" + packDetail.getPackId()
                    + "/" + faces.get(i).getFaceId()
                    + suffix);
            materials.add(material);
        }
        classify.setMaterialEntities(materials);
        MaterialUserDao.getInstance(getApplicationContext())
                .savePack(classify)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressEvent(@Nullable DownloadProgressEvent event) {
        if (event != null) {
            // The progress number is shown as a percentage; for example, 42 shows "42%". A null
            // event is ignored.
            downloadButton.setText(event.progress + "%");
        }
    }
}
