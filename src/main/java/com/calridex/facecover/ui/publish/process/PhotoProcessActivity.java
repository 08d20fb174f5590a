/*
 * Lets the user edit a chosen photo in one of two ways and then hands the result to
 * PublishPhotoActivity: either mask images are placed over faces, or the photo is blurred under
 * typed text. Mask packs (classifies) fill a horizontal strip. Tapping one shows its materials,
 * or, when none are stored locally, offers to buy and download it. Download state arrives as
 * EventBus events, which are relayed through a Handler to update that pack row's progress bar and
 * to save the pack locally. On confirm, the picture container is captured into BitmapUtils' static
 * bitmaps, and in cover mode each mask's position, scale, angle and layer order are sent along.
 */
package com.calridex.facecover.ui.publish.process;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calridex.facecover.R;
import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.DownloadProgressEvent;
import com.calridex.facecover.data.event.TaskRecord;
import com.calridex.facecover.data.local.MaterialUserDao;
import com.calridex.facecover.data.model.DownloadEntity;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.PackFaceEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.task.DownloadTask;
import com.calridex.facecover.ui.adapters.MaterialFaceAdapter;
import com.calridex.facecover.ui.adapters.OnItemClickListener;
import com.calridex.facecover.ui.adapters.PackClassifyAdapter;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.publish.PublishPhotoActivity;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.FaceImageHelper;
import com.calridex.facecover.util.FileUtils;
import com.calridex.facecover.view.DownloadConfirmDialog;
import com.calridex.facecover.view.SquareRelativeLayout;
import com.calridex.facecover.view.SimpleTextWatcher;
import com.calridex.facecover.view.decoration.SpacingDecoration;
import com.calridex.facecover.view.touchimage.TouchImageLayout;
import com.calridex.facecover.view.touchimage.TouchImageView;
import com.fivehundredpx.android.blur.BlurringView;

import rx.functions.Action1;
import rx.Subscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 照片加工
 */
public class PhotoProcessActivity extends BaseActivity {

    private static final String TAG = "PhotoProcessActivity";

    /**
     * Modes are only compared for equality in onConfirm, so the values just need to be distinct.
     * MODE_DEFAULT has no case there, so confirm does nothing in it.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_COVER = 1 << 1;
    public static final int MODE_BLUR = 3;
    /**
     * Sets the length of the array handed to face detection, and so the most masks placed
     * automatically on one photo.
     */
    private static final int MAX_FACES = 10;

    DataManager dataManager;
    /**
     * Set by onClick and read by onConfirm to choose between publishCover and publishBlur.
     */
    private int mode = MODE_DEFAULT;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_picture)
    ImageView ivPicture;
    @BindView(R.id.tvWatermarkNick)
    TextView tvWatermarkNick;
    @BindView(R.id.watermark_container)
    LinearLayout watermarkContainer;
    @BindView(R.id.cover_container)
    TouchImageLayout coverContainer;
    @BindView(R.id.blurringView)
    BlurringView blurringView;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.blur_container)
    FrameLayout blurContainer;
    @BindView(R.id.picture_container)
    SquareRelativeLayout pictureContainer;
    @BindView(R.id.process_menu)
    LinearLayout processMenu;
    @BindView(R.id.btn_cover)
    LinearLayout btnCover;
    @BindView(R.id.btn_blur)
    LinearLayout btnBlur;
    @BindView(R.id.face_rv)
    RecyclerView faceRv;
    @BindView(R.id.iv_cancel_cover)
    ImageView ivCancelCover;
    @BindView(R.id.pack_rv)
    RecyclerView packRv;
    @BindView(R.id.cover_menu)
    LinearLayout coverMenu;


    private Uri imageUri;
    /**
     * Rebuilt on every cover publish; it holds at most one classify name (see publishCover).
     */
    private ArrayList<String> packageNames;

    /**
     * These list objects are passed to the adapters when they are created. Afterwards they are
     * only changed in place with clear and addAll, followed by notifyDataSetChanged, and are never
     * reassigned.
     */
    private List<MaterialClassifyEntity> classifyList;
    private List<MaterialEntity> materialList;
    private PackClassifyAdapter classifyAdapter;
    private MaterialFaceAdapter materialAdapter;

    private LinearLayoutManager layoutManager;
    /**
     * Face lists from the server, keyed by pack position in classifyList. They are stored before
     * the files download so the download handler can save the pack once the task finishes.
     */
    private SparseArray<List<PackFaceEntity>> packFaces;

    /**
     * Kept in sync by the text watcher added in setBlurMode. While it is true, confirming in blur
     * mode only shakes the text box.
     */
    private boolean textEmpty = true;
    /**
     * Stops a second text watcher and a second blur setup when blur mode is entered again.
     */
    private boolean blurApplied = false;
    /**
     * Set once loadClassifies has delivered the list; after that the cover button only switches
     * visibility instead of loading again.
     */
    private boolean coverLoaded = false;
    /**
     * Stops the default mask from being placed twice when the cover button is tapped again.
     */
    private boolean faceSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_process);
        // Must come after setContentView, because binding looks up every view field in the
        // inflated layout and fails if one is missing.
        ButterKnife.bind(this);

        dataManager = DataManager.getInstance(getApplicationContext());

        classifyList = new ArrayList<>();
        materialList = new ArrayList<>();
        packFaces = new SparseArray<>();

        // The photo Uri from the launching intent. placeFaceOnPicture reads it again at full size,
        // and it is forwarded to PublishPhotoActivity.
        imageUri = getIntent().getParcelableExtra("imageUri");
        ivPicture.setImageURI(imageUri);

        initToolbar();

        // Starts the cover menu 184dp down, the same offset hideCoverMenu returns it to, so
        // showCoverMenu can slide it up to 0.
        coverMenu.setTranslationY(DisplayUtils.dpToPx(184));
        // Loads the pack list at once with showIfExists false, so no mask is placed until the user
        // first taps the cover button.
        setCoverMode(true, false);

        // This manager is also used by the download handler to map adapter positions to attached
        // rows.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        classifyAdapter = new PackClassifyAdapter(this, classifyList);
        classifyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // A classify that already holds materials, such as the first one or a pack loaded
                // earlier, is switched to directly. Otherwise local storage is queried first.
                if (!CollectionUtils.isEmpty(classifyList.get(position).getMaterialEntities())) {
                    // Only one classify is checked at a time: all are cleared, then the tapped one
                    // is set.
                    for (MaterialClassifyEntity classifyEntity : classifyList) {
                        classifyEntity.setCheck(false);
                    }
                    classifyList.get(position).setCheck(true);

                    classifyAdapter.notifyDataSetChanged();

                    materialList.clear();
                    materialList.addAll(classifyList.get(position).getMaterialEntities());
                    // Material check marks are reset, so switching packs never shows an old
                    // selection.
                    for (MaterialEntity materialEntity : materialList) {
                        materialEntity.setCheck(false);
                    }
                    // Scrolls back so the new list is shown from its first material.
                    faceRv.scrollToPosition(0);
                    materialAdapter.notifyDataSetChanged();
                } else {
                    MaterialClassifyEntity classifyEntity = classifyList.get(position);
                    // first() takes only the first emitted list. If the source completes without
                    // emitting, RxJava signals an error instead, which reaches handleError and
                    // also opens the download dialog.
                    dataManager.getMaterials(classifyEntity.getClassifyId())
                            .first()
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<MaterialEntity>>() {

                                @Override
                                public void call(List<MaterialEntity> materialEntities) {
                                    bindMaterials(materialEntities);
                                }

                                public void bindMaterials(List<MaterialEntity> materialEntities) {
                                    if (!CollectionUtils.isEmpty(materialEntities)) {
                                        for (MaterialClassifyEntity classifyEntity : classifyList) {
                                            classifyEntity.setCheck(false);
                                        }
                                        // Marks the classify as local and caches its materials on
                                        // it, so the next tap on it takes the direct branch above.
                                        classifyList.get(position).setLocal(true);
                                        classifyList.get(position).setCheck(true);
                                        classifyList.get(position).setMaterialEntities(materialEntities);

                                        classifyAdapter.notifyDataSetChanged();

                                        materialList.clear();
                                        materialList.addAll(materialEntities);
                                        for (MaterialEntity materialEntity : materialList) {
                                            materialEntity.setCheck(false);
                                        }
                                        faceRv.scrollToPosition(0);
                                        materialAdapter.notifyDataSetChanged();
                                    } else {
                                        // An empty local result means the pack's files are not
                                        // stored yet, so the user is offered to buy or download
                                        // it.
                                        showDownloadDialog(position);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                public void handleError(Throwable error) {
                                    error.printStackTrace();

                                    // Any failure reading local materials is treated like an
                                    // absent pack.
                                    showDownloadDialog(position);
                                }
                            });
                }
            }
        });
        packRv.setLayoutManager(layoutManager);
        packRv.setAdapter(classifyAdapter);

        materialAdapter = new MaterialFaceAdapter(this, materialList);
        materialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Single selection: only the tapped material stays checked.
                for (MaterialEntity materialEntity : materialList) {
                    materialEntity.setCheck(false);
                }
                final MaterialEntity materialEntity = materialList.get(position);
                materialEntity.setCheck(true);

                materialAdapter.notifyDataSetChanged();

                // The last argument is true for face type 2, the same test placeFaceOnPicture uses
                // for its mirroring flag.
                FaceImageHelper.addFaceView(PhotoProcessActivity.this, coverContainer,
                        materialEntity.getMaterialUrl(), materialEntity.getId(),
                        materialEntity.getFaceType() == 2);
            }
        });
        faceRv.setAdapter(materialAdapter);
        // Adds 6dp spacing between the horizontal material items.
        faceRv.addItemDecoration(new SpacingDecoration.ItemDecorationBuilder(this)
                .orientation(LinearLayoutManager.HORIZONTAL)
                .spacing(DisplayUtils.dpToPx(6))
                .build());
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_photo_process);
        toolbar.setBackgroundResource(R.color.black);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the confirm item is handled. Any other item returns false, so it is not
                // consumed here.
                if (menuItem.getItemId() == R.id.action_confirm) {
                    onConfirm();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means download events reach this
        // screen only while it is visible; events posted while it is stopped are not delivered to
        // it.
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    /**
     * Builds the confirmation shown when a pack is missing locally; confirming calls
     * onPackSelected with the same position.
     */
    private void showDownloadDialog(final int position) {
        MaterialClassifyEntity classifyEntity = classifyList.get(position);
        String iconUrl = classifyEntity.getClassifyIcon();
        String message = getString(R.string.text_down_pack_msg, classifyEntity.getClassifyName());
        String confirmText;
        // A bought pack or a free one shows the download label. An unbought pack priced 5 shows
        // the coin-price string formatted with 5. A free pack that is not marked bought still goes
        // through purchasePack when confirmed.
        if (classifyEntity.isBuy()) {
            confirmText = getString(R.string.text_download);
        } else if (classifyEntity.getPrice() > 0) {
            confirmText = getString(R.string.zcoin_num, classifyEntity.getPrice());
        } else {
            confirmText = getString(R.string.text_download);
        }
        new DownloadConfirmDialog(this)
                .setIconUrl(iconUrl)
                .setMessage(message)
                .setConfirmText(confirmText)
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPackSelected(position);
                    }
                })
                .show();
    }

    private void onPackSelected(final int position) {
        // Bought packs download directly. Others are bought first, and purchasePack starts the
        // download only after success.
        if (classifyList.get(position).isBuy()) {
            downloadPack(position);
        } else {
            purchasePack(position);
        }
    }

    private void purchasePack(final int position) {
        addSubscription(dataManager.buyPack(classifyList.get(position).getClassifyId())
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //判断是不是金币不足
                        if (ErrorMetaParser.parse(e).getCode().equals("NoCoinError")) {
                            Toast.makeText(PhotoProcessActivity.this,"您的金币数不足,购买失败!",Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        handlePurchase(successEntity);
                    }

                    public void handlePurchase(SuccessEntity entity) {
                        // The local buy flag is set only after the server reports success, so a
                        // later confirm goes straight to downloadPack.
                        if (entity != null && entity.isSuccess()) {
                            classifyList.get(position).setBuy(true);

                            downloadPack(position);
                        }
                    }
                }));
    }

    private void downloadPack(final int position) {
        addSubscription(dataManager.getPackFaces(classifyList.get(position).getClassifyId())
                .subscribe(new Subscriber<List<PackFaceEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(PhotoProcessActivity.this,
                                R.string.shop_down_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<PackFaceEntity> packFaceEntityList) {
                        handlePackFaces(packFaceEntityList);
                    }

                    public void handlePackFaces(List<PackFaceEntity> faceList) {
                        if (!CollectionUtils.isEmpty(faceList)) {
                            // Stored before any file is fetched, so the download handler can build
                            // the local pack record when the task reports it is finished.
                            packFaces.put(position, faceList);

                            List<DownloadEntity> downloadList = new ArrayList<>();
                            for (PackFaceEntity packFaceEntity : faceList) {
                                String faceId = packFaceEntity.getFaceId();
                                String suffix = FileUtils.getFaceSuffix(packFaceEntity.getFaceType());
                                // Each file is named faceId plus the suffix for its face type;
                                // saveClassifyLocally rebuilds the same file name when it writes
                                // each material path.
                                DownloadEntity downloadEntity = new DownloadEntity(packFaceEntity.getFaceImageSrc(),
                                        faceId + suffix);
                                downloadList.add(downloadEntity);
                            }
                            // An empty or null face list starts no download and shows no message.
                            downloadPackFiles(downloadList, position);
                        }
                    }
                }));
    }

    private void downloadPackFiles(List<DownloadEntity> faceList, int position) {
        // The task's name is classifyName_classifyId, the same folder name that
        // saveClassifyLocally puts into each material path. The task also gets the pack's position
        // in classifyList.
        new DownloadTask(classifyList.get(position).getClassifyName() + "_" +
                classifyList.get(position).getClassifyId(),
                position)
                .execute(faceList.toArray(new DownloadEntity[faceList.size()]));
    }

    private void setBlurMode(boolean flag) {
        // INVISIBLE rather than GONE keeps the hidden container's layout space.
        blurContainer.setVisibility(View.VISIBLE);
        coverContainer.setVisibility(View.INVISIBLE);
        // onClick passes true only on the first switch to blur mode, so the watcher and the blur
        // settings are applied once.
        if (flag) {
            etContent.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    textEmpty = TextUtils.isEmpty(s);
                }
            });

            // The blur view draws a blurred copy of ivPicture with radius 25, downsampled by a
            // factor of 4; invalidate makes it redraw with these settings.
            blurringView.setBlurredView(ivPicture);
            blurringView.setBlurRadius(25);
            blurringView.setDownsampleFactor(4);
            blurringView.setOverlayColor(0x2A000000);
            blurringView.invalidate();

            blurApplied = true;
        }
    }

    /**
     * With flag true, classifies are loaded and replace the contents of classifyList.
     */
    private void setCoverMode(boolean flag, final boolean showIfExists) {
        // Cover mode itself only swaps visibility. With flag false the loaded lists are left as
        // they are.
        blurContainer.setVisibility(View.INVISIBLE);
        coverContainer.setVisibility(View.VISIBLE);
        if (flag) {
            loadClassifies(showIfExists);
        }
    }

    /**
     * The first classify is emitted ahead of the others and everything is gathered into one list,
     * so index 0 holds it and its materials fill the initial strip. Loading runs on the io
     * scheduler and results are delivered on the main thread, so the callback runs after onCreate
     * has created materialAdapter.
     */
    private void loadClassifies(final boolean showIfExists) {
        dataManager.getMaterialClassifies()
                .startWith(dataManager.getCommonMaterialClassify())
                .toList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MaterialClassifyEntity>>() {
                    @Override
                    public void call(List<MaterialClassifyEntity> materialClassifyEntities) {
                        bindClassifies(materialClassifyEntities);
                    }

                    public void bindClassifies(List<MaterialClassifyEntity> classifyList) {
                        // The parameter named classifyList hides the field, so the field is
                        // reached through PhotoProcessActivity.this. The field's list object is
                        // kept and refilled rather than replaced.
                        PhotoProcessActivity.this.classifyList.clear();
                        PhotoProcessActivity.this.classifyList.addAll(classifyList);
                        classifyAdapter.notifyDataSetChanged();

                        materialList.clear();
                        // Expects the first classify to carry materials; they become the initial
                        // strip.
                        materialList.addAll(classifyList.get(0).getMaterialEntities());
                        materialAdapter.notifyDataSetChanged();

                        if (showIfExists) {
                            // When loading was started from the cover button, the first material
                            // is placed as soon as the list arrives, and faceSelected stops
                            // onClick from placing it again.
                            placeFaceOnPicture(classifyList.get(0).getMaterialEntities().get(0));
                            faceSelected = true;
                        }

                        coverLoaded = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        // A load failure leaves coverLoaded false, so the next cover tap calls
                        // loadClassifies again.
                        error.printStackTrace();
                    }
                });
    }

    private void onConfirm() {
        switch (mode) {
            case MODE_COVER:
                publishCover();
                break;

            case MODE_BLUR:
                publishBlur();
                break;
        }
    }

    /*==================  mode: cover  ========================*/
    private void placeFaceOnPicture(MaterialEntity materialEntity) {
        try {
            // Decodes the full photo, then copies it as RGB_565 because Android's FaceDetector
            // only accepts bitmaps in that format.
            Bitmap originalPhoto = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            Bitmap photo = originalPhoto.copy(Bitmap.Config.RGB_565, true);
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            int count = 0;
            float eye_disttance;
            PointF mid_point = new PointF();

            try {
                // Any exception from detection ends placement without adding a mask.
                FaceDetector fd = new FaceDetector(photo.getWidth(), photo.getHeight(), MAX_FACES);
                count = fd.findFaces(photo, faces);
            } catch (Exception e) {
                // 人脸检测失败
                DebugLog.error(TAG, "setFace(): " + e.toString());
                return;
            }

            // count is at most MAX_FACES, and each detected face gets its own mask.
            if (count > 0) {
                // 人脸检测成功
                int[] mOffsetXs = new int[count];
                int[] mOffsetYs = new int[count];
                for (int i = 0; i < count; i++) {
                    try {
                        faces[i].getMidPoint(mid_point);
                        eye_disttance = faces[i].eyesDistance();

                        // 图片处理
                        Bitmap faceBitmap = BitmapFactory.decodeFile(materialEntity.getMaterialUrl());
                        // Example: eyes 40px apart and a mask 200px wide give scale 2.4 × 40 / 200
                        // = 0.48.
                        float scale = (float) (2.4 * eye_disttance / faceBitmap.getWidth());

                        // Centers the unscaled mask on the eyes' midpoint and moves it down by two
                        // thirds of the eye distance. Example: midpoint (300, 400), a 200×240 mask
                        // and eye distance 30 give x = 300 − 100 = 200 and y = 400 − 120 + 20 =
                        // 300. The halving of the mask size is integer division.
                        mOffsetXs[i] = (int) (mid_point.x - faceBitmap.getWidth() / 2);
                        mOffsetYs[i] = (int) (mid_point.y - faceBitmap.getHeight() / 2 + eye_disttance / 1.5);

                        boolean mirroring = materialEntity.getFaceType() == 2;
                        DebugLog.debug("scale", materialEntity.getScale() + "");
                        FaceImageHelper.addFaceImage(this, coverContainer, mOffsetXs[i],
                                mOffsetYs[i], scale, materialEntity.getScale(),
                                materialEntity.getId(), materialEntity.getMaterialUrl(),
                                mirroring, true);

                    } catch (Exception e) {
                        // A failure for one face is logged and the loop continues, so the other
                        // faces still get masks.
                        Log.e("faceCover", "setFace(): face " + i + ": " + e.toString());
                    }
                }
            } else {
                // 未检测到人脸，添加面具到中心位置
                Bitmap faceBitmap = BitmapFactory.decodeFile(materialEntity.getMaterialUrl());
                if (faceBitmap != null) {
                    boolean mirroring = materialEntity.getFaceType() == 2;
                    // With no face detected, both coordinates are half the screen width, with
                    // scale 1 and the last flag false. If the mask file cannot be decoded, nothing
                    // is added.
                    FaceImageHelper.addFaceImage(this, coverContainer,
                            DisplayUtils.getScreenWidth(this) / 2, DisplayUtils.getScreenWidth(this) / 2,
                            1.0F, materialEntity.getScale(), materialEntity.getId(),
                            materialEntity.getMaterialUrl(), mirroring, false);
                }
            }

        } catch (IOException e) {
            // An unreadable photo Uri ends placement with nothing added.
            e.printStackTrace();
        }
    }

    private void publishCover() {
        if (packageNames == null) {
            packageNames = new ArrayList<>();
        } else {
            packageNames.clear();
        }

        ArrayList<AddStatusRequest.FacesEntity> usedFaceParams = new ArrayList<>();
        // The order of getViews sets each face's layer index, so the first view gets 0.
        ArrayList<TouchImageView> usedFaceList = coverContainer.getViews();
        int size = usedFaceList.size();
        if (size > 0) {
            TouchImageView imgView = null;
            for (int i = 0; i < size; i++) {
                imgView = usedFaceList.get(i);
                AddStatusRequest.FacesEntity facesEntity = new AddStatusRequest.FacesEntity();

                String faceId = imgView.getFaceId();
                // Finds the pack a face came from, skipping the first classify by either of its
                // names.
                classifyLoop:
                for (MaterialClassifyEntity classifyEntity : classifyList) {

                    // ignore "common"
                    if (classifyEntity.getClassifyName().equals("common")
                            || classifyEntity.getClassifyName().equals("常用")) {
                        continue;
                    }

                    for (MaterialEntity materialEntity : classifyEntity.getMaterialEntities()) {
                        if (faceId.equals(materialEntity.getId())) {
                            String classifyName = classifyEntity.getClassifyName();
                            // Only one name is kept, because every match overwrites index 0. Faces
                            // from packs A then B leave ["B"], and a face found in no pack leaves
                            // the list unchanged.
                            if (packageNames.size() <= 0) {
                                packageNames.add(classifyName);
                            } else {
                                packageNames.set(0, classifyName);
                            }
                            break classifyLoop;
                        }
                    }
                }
                facesEntity.setFaceId(faceId);
                // Center, scale and rotation are converted through FaceImageHelper before sending,
                // and the angle is normalized.
                facesEntity.setFaceX(FaceImageHelper.toPxFromWidth(imgView.getCenterPoint().x));
                facesEntity.setFaceY(FaceImageHelper.toPxFromHeight(imgView.getCenterPoint().y));
                facesEntity.setFaceS(FaceImageHelper.toPxFromDepth(imgView.getImageScale()));
                facesEntity.setFaceR(FaceImageHelper.normalizeAngle(imgView.getImageDegree()));
                facesEntity.setFaceL(i);
                facesEntity.setFaceM(imgView.getFaceMask());

                usedFaceParams.add(facesEntity);
            }
        }

        // Editing is switched off before the capture, and this method does not switch it back on.
        coverContainer.setAllEditabled(false);

        pictureContainer.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The preview is captured with the watermark hidden, and resultBitmap below with it shown.
        // Both are copied because disabling the drawing cache at the end releases the cached
        // bitmap.
        watermarkContainer.setVisibility(View.GONE);
        pictureContainer.setDrawingCacheEnabled(true);
        BitmapUtils.previewBitmap = pictureContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

        Intent intent = new Intent();
        // PublishPhotoActivity gets the pack name, the face parameters and the photo Uri. Blur
        // publishing sends only the Uri.
        intent.putStringArrayListExtra("packageNames", packageNames);
        intent.putParcelableArrayListExtra("usedFaceParams", usedFaceParams);
        intent.putExtra("imageUri", imageUri);
        intent.setClass(PhotoProcessActivity.this, PublishPhotoActivity.class);
        startActivity(intent);

        watermarkContainer.setVisibility(View.VISIBLE);

        // Rebuilds the cache now that the watermark is visible again, so the result differs from
        // the preview.
        pictureContainer.buildDrawingCache();
        Bitmap resultBitmap = pictureContainer.getDrawingCache();
        BitmapUtils.resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);

        pictureContainer.setDrawingCacheEnabled(false);
    }

    /*==================  mode: blur  ========================*/
    private void publishBlur() {
        if (textEmpty) {
            // The offsets swing the text box left and right with shrinking amplitude (25, 15, 6)
            // and end at 0, giving a 700ms shake when no text was entered.
            float[] values = new float[]{0, 25, -25, 25, -25, 15, -15, 6, -6, 0};
            ObjectAnimator translationEdit = ObjectAnimator.ofFloat(etContent, "translationX", values);
            translationEdit.setDuration(700);
            translationEdit.start();
        } else {
            watermarkContainer.setVisibility(View.GONE);

            //取消光标
            etContent.setCursorVisible(false);
            // The cursor is hidden so it does not appear in the captured image; nothing here makes
            // it visible again.
            blurContainer.setDrawingCacheEnabled(true);
            BitmapUtils.previewBitmap = blurContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

            watermarkContainer.setVisibility(View.VISIBLE);

            blurContainer.buildDrawingCache();
            Bitmap resultBitmap = blurContainer.getDrawingCache();
            BitmapUtils.resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Only the Uri goes in the intent; both images travel through BitmapUtils' static
            // fields.
            startActivity(new Intent().setClass(this, PublishPhotoActivity.class)
                    .putExtra("imageUri", imageUri));
        }
    }

    @OnClick({R.id.btn_cover, R.id.btn_blur, R.id.iv_cancel_cover})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cover:
                // If packs are already loaded, only visibility changes and the first material is
                // placed once. Otherwise loading starts and places it when the list arrives.
                if (coverLoaded) {
                    setCoverMode(false, false);
                    if (!faceSelected) {
                        // Expects materialList to hold at least one material.
                        placeFaceOnPicture(materialList.get(0));
                        faceSelected = true;
                    }
                } else {
                    setCoverMode(true, true);
                }

                hideProcessMenu();
                showCoverMenu();
                // Masks respond to touch only in cover mode; the blur and cancel branches turn
                // touch off.
                coverContainer.setAllTouchabled(true);
                etContent.clearFocus();
                DisplayUtils.hideKeyboard(this, etContent);
                mode = MODE_COVER;
                break;

            case R.id.btn_blur:
                // setBlurMode(true) runs only the first time, so the text watcher is never added
                // twice.
                if (blurApplied) {
                    setBlurMode(false);
                } else {
                    setBlurMode(true);
                }

                coverContainer.setAllTouchabled(false);
                etContent.requestFocus();
                DisplayUtils.showSoftKeyboard(this, etContent);
                mode = MODE_BLUR;
                break;

            case R.id.iv_cancel_cover:
                // Cancel brings back the process menu and MODE_DEFAULT, so confirm is ignored
                // until a mode is chosen again.
                hideCoverMenu();
                showProcessMenu();
                coverContainer.setAllTouchabled(false);
                etContent.clearFocus();
                DisplayUtils.hideKeyboard(this, etContent);
                mode = MODE_DEFAULT;
                break;
        }
    }

    private void showCoverMenu() {
        // Slides the cover menu back to its laid-out place over 300ms.
        coverMenu.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    private void hideCoverMenu() {
        coverMenu.animate()
                .translationY(DisplayUtils.dpToPx(184))
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    private void showProcessMenu() {
        processMenu.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    private void hideProcessMenu() {
        // The process menu is moved down by 90dp, a smaller offset than the cover menu's 184dp.
        processMenu.animate()
                .translationY(DisplayUtils.dpToPx(90))
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Runs on the main thread, because downloadHandler is created without a looper while the
     * activity is constructed. It handles the messages built by the two event methods: either a
     * task state in what, or -3 with a progress value in arg2.
     */
    private Handler.Callback downloadCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 is an adapter position, while getChildAt takes an index among attached
            // children. With position 7 and first visible item 5, this gives child 2. A row that
            // is not attached gives null; its finished pack is then only saved locally.
            int pos = msg.arg1 - layoutManager.findFirstVisibleItemPosition();
            View childView = packRv.getChildAt(pos);
            // Even when the row is off screen, a finished pack with stored faces is still saved.
            if (childView == null && msg.what == TaskRecord.STATE_ACTIVE && packFaces.get(msg.arg1) != null) {
                saveClassifyLocally(packFaces.get(msg.arg1), msg.arg1);
            }
            if (childView != null) {
                ProgressBar progress = (ProgressBar) childView.findViewById(R.id.down_progress_bar);
                if (progress != null) {
                    switch (msg.what) {
                        // download started
                        case TaskRecord.STATE_NEW:
                            progress.setVisibility(View.VISIBLE);
                            break;

                        // download finished
                        case TaskRecord.STATE_ACTIVE:
                            Toast.makeText(PhotoProcessActivity.this,
                                    R.string.shop_down_succ, Toast.LENGTH_SHORT).show();

                            final int position = msg.arg1;
                            // Saves the pack, then reads local materials again to show it. Unlike
                            // the tap path, an empty result here changes nothing and opens no
                            // dialog.
                            saveClassifyLocally(packFaces.get(position), position);

                            dataManager.getMaterials(classifyList.get(position).getClassifyId())
                                    .first()
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<MaterialEntity>>() {

                                        @Override
                                        public void call(List<MaterialEntity> materialEntities) {
                                            bindMaterials(materialEntities);
                                        }

                                        public void bindMaterials(List<MaterialEntity> materialEntities) {
                                            if (!CollectionUtils.isEmpty(materialEntities)) {
                                                for (MaterialClassifyEntity classifyEntity : classifyList) {
                                                    classifyEntity.setCheck(false);
                                                }
                                                classifyList.get(position).setLocal(true);
                                                classifyList.get(position).setCheck(true);
                                                classifyList.get(position).setMaterialEntities(materialEntities);

                                                classifyAdapter.notifyDataSetChanged();

                                                materialList.clear();
                                                materialList.addAll(materialEntities);
                                                for (MaterialEntity materialEntity : materialList) {
                                                    materialEntity.setCheck(false);
                                                }
                                                faceRv.scrollToPosition(0);
                                                materialAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            handleError(throwable);
                                        }

                                        public void handleError(Throwable error) {
                                            error.printStackTrace();
                                        }
                                    });
                            break;

                        // download failed
                        case TaskRecord.STATE_CLOSED:
                            Toast.makeText(PhotoProcessActivity.this,
                                    R.string.shop_down_exception, Toast.LENGTH_SHORT).show();
                            // A failed download refreshes the whole strip.
                            if (classifyAdapter != null) {
                                classifyAdapter.notifyDataSetChanged();
                            }
                            break;

                        // download progress
                        case -3:
                            // arg2 holds the progress value set by onDownloadProgressEvent, which
                            // uses -3 as its message code.
                            progress.setProgress(msg.arg2);
                            break;
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; by default that
            // method does nothing.
            return false;
        }
    };

    /**
     * Builds a local classify record from the server's face list and writes it through
     * MaterialUserDao. Each material path points at a downloaded file: for classify "cats" with id
     * 12 and face id 7, it is filePath + "cats_12/7" followed by the suffix for the face type.
     */
    private void saveClassifyLocally(List<PackFaceEntity> faceList, int position) {
        MaterialClassifyEntity classifyEntity = classifyList.get(position);
        MaterialClassifyEntity localEntity = new MaterialClassifyEntity();
        localEntity.setClassifyId(classifyEntity.getClassifyId());
        localEntity.setClassifyName(classifyEntity.getClassifyName());
        // The save time is stored as the record's order value.
        localEntity.setOrder(System.currentTimeMillis());

        List<MaterialEntity> materialEntities = new ArrayList<>();
        for (int i = 0; i < faceList.size(); i++) {
            MaterialEntity materialEntity = new MaterialEntity();
            materialEntity.setBtnUrl(faceList.get(i).getFaceImageBt());
            materialEntity.setId(faceList.get(i).getFaceId());
            materialEntity.setScale(faceList.get(i).getFaceScale());
            materialEntity.setFaceType(faceList.get(i).getFaceType());
            String suffix = FileUtils.getFaceSuffix(faceList.get(i).getFaceType());
            materialEntity.setMaterialUrl(BitmapUtils.filePath + classifyEntity.getClassifyName() +
                    "_" + classifyEntity.getClassifyId() + "/" + faceList.get(i).getFaceId() + suffix);
            materialEntities.add(materialEntity);
        }
        localEntity.setMaterialEntities(materialEntities);
        // The save runs on the io scheduler and nothing waits for it; errors are only printed.
        MaterialUserDao.getInstance(getApplicationContext())
                .savePack(localEntity)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber<Void>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        handleSaved(aVoid);
                    }

                    public void handleSaved(Void unused) {
                        // no-op
                    }
                });

    }

    /**
     * Declared after downloadCallback, so the callback field is already set when this initializer
     * runs, because field initializers run in the order they appear.
     */
    private Handler downloadHandler = new Handler(downloadCallback);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(@Nullable TaskRecord eventData) {
        // Events whose position is past the current list are dropped, so classifyList.get in the
        // handler is in range at the time they are posted.
        if (eventData != null && eventData.position < classifyList.size()) {
            // Repackages the event as a Message: arg1 holds the pack position and what holds the
            // task state.
            Message message = new Message();
            message.arg1 = eventData.position;
            message.what = eventData.state;
            downloadHandler.sendMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressEvent(@Nullable DownloadProgressEvent eventData) {
        if (eventData != null && eventData.position < classifyList.size()) {
            Message message = new Message();
            // -3 marks a progress update, and arg2 carries the value shown by the row's progress
            // bar.
            message.what = -3;
            message.arg1 = eventData.position;
            message.arg2 = eventData.progress;
            downloadHandler.sendMessage(message);
        }
    }
}
