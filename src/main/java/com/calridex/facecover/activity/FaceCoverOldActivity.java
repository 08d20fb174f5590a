/*
 * Lets the user cover faces in a photo with material images. Cached material directories under
 * Constants.IMAGE_CREATEPATH become categories, and each category's materials are read from the
 * shop preferences. The first material of the selected category is placed over every face that
 * android.media.FaceDetector finds in ImageUtil.sourceBitmap, or centred when no face is found.
 * onCreate runs initViews, then loadClassifies (which calls loadMaterials per accepted directory),
 * then setupMaterials, which binds the category strip and looks up coverImage and the buttons, and
 * then initFace and detectFaces, which draw on coverImage using the parallel lists
 * classifyEntities and classifyDirs indexed by selectedIndex. doComplete captures faceLayout into
 * the static ImageUtil bitmaps and opens ReleaseActivity; a shop result with isUpdateFace set
 * repeats loadClassifies and setupMaterials.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.MaterialAdapter;
import com.calridex.facecover.adapter.MaterialClassifyAdapter;
import com.calridex.facecover.entity.MateralClassifyEntity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.inter.OnMaterialCheckedListener;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomImageView;
import com.calridex.facecover.view.HorizontalListView;
import com.calridex.facecover.vo.Bmp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 遮脸
 */

public class FaceCoverOldActivity extends BaseActivity {

    /**
     * Horizontal category strip; its adapter and click listener are set in setupMaterials.
     */
    private HorizontalListView classifyList;

    private List<MateralClassifyEntity> classifyEntities;
    /**
     * Materials of the selected category; detectFaces always places the entry at index 0.
     */
    private List<MateralEntity> materialEntities;
    private List<MateralClassifyEntity> allClassifyEntities;
    private List<MateralClassifyEntity> spareClassifyEntities;

    /**
     * Passed to startActivityForResult in doCameraShop and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SHOP = 0x01;
    /**
     * Upper bound on faces the detector reports, and the size of the array it fills.
     */
    private static final int MAX_FACES = 10;

    /**
     * Category checked before the latest click, so the next click can uncheck it.
     */
    private int prePosition = 0;
    /**
     * Indexes both classifyEntities and classifyDirs; reset to 0 whenever it is out of range for
     * the current list.
     */
    private int selectedIndex; // title 选中索引值

    private int layoutWidth;
    private int layoutHeight;
    private int coverWidth;
    private int coverHeight;
    private String titleId;
    private String classifyName;
    private RelativeLayout guideLayout;
    private LinearLayout materialLayout;
    private LinearLayout toolLayout;
    private TextView tipView;
    private ImageButton moveButton;
    private String imagePath;
    private String coverUrl;
    float startX;
    float startY;
    float endX;
    float endY;
    byte[] imageData;
    private boolean firstLoad = true;

    private MaterialClassifyAdapter classifyAdapter; // 素材分类
    private MaterialAdapter materialAdapter;
    private ImageView faceImage;
    private FrameLayout faceLayout;
    private RelativeLayout watermarkZhezheLayout;      //水印，遮罩层
    private TextView watermarkNickView;       //水印昵称

    /**
     * Passed unchanged to every MaterialAdapter built here.
     */
    private int materialType = 1;

    Bitmap faceBitmap;
    Bitmap resultBitmap;

    /**
     * Scale handed to setImage; set per face from the eye distance in detectFaces, and left at 1.0
     * for centred placement when no face is found.
     */
    private float faceScale = 1.0f;

    /**
     * Holds the placed material layers; doComplete reads their ids through getBmp.
     */
    private CustomImageView coverImage;

    private CustomApplication app;

    private int materialWidth = 0;

    private CustomImageView layerView;

    private ImageButton deleteButton;
    private ImageButton mirrorButton;

    /**
     * Id of the material last handed to setImage; empty until a material is placed.
     */
    private String selectedId = "";

    private TextView zheqiView;  //遮气引导View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_cover);

        app = (CustomApplication) this.getApplication();

        // initFace must stay after setupMaterials, because coverImage, which detectFaces draws on,
        // is only looked up there. setupMaterials may call finish(), but onCreate still continues,
        // so the check below decides whether faces are processed.
        initViews();
        loadClassifies();  //TODO 加载遮脸素材
        setupMaterials();  //TODO 填充素材

        // Face placement is skipped only when Tools.isListNull reports both the category list and
        // the material list as empty.
        if (!Tools.isListNull(classifyEntities) || !Tools.isListNull(materialEntities)) { //TODO 判断集合是否都为空
            initFace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        //TODO 1、获取图片view
        faceImage = (ImageView) findViewById(R.id.imageViewFace);
        faceLayout = (FrameLayout) findViewById(R.id.layoutFace);
        // Without a known screen size the photo frame takes the parent's width and wraps its
        // height; otherwise it becomes a square whose side is the screen width, e.g. 1080 × 1080
        // on a 1080-pixel-wide screen.
        if(Tools.screenWH == null){
            faceLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            faceLayout.setLayoutParams(new RelativeLayout.LayoutParams(Tools.screenWH.x,Tools.screenWH.x));
        }

        //TODO 2、显示title
        classifyList = (HorizontalListView) findViewById(R.id.scrollView_classify);

        //TODO 3、遮气引导View
        zheqiView = (TextView) this.findViewById(R.id.tvZheqi);
    }

    private void initAdapters() {
        classifyEntities = allClassifyEntities;
        classifyAdapter = new MaterialClassifyAdapter(this, classifyEntities);
        classifyList.setAdapter(classifyAdapter);

        for (int i = 0; i < classifyEntities.size(); i++) {
            if (classifyEntities.get(i).isCheck()) {
                materialEntities = classifyEntities.get(i).getMateralEntities();
            }
        }

        if (materialEntities == null) {
            materialEntities = classifyEntities.get(0).getMateralEntities();
        }

        materialAdapter = new MaterialAdapter(this, materialEntities,
                app, materialType);
    }

    //TODO 重置水印
    private void initWatermark() {
        HlLog.i("hanlan","initWM");
        Bitmap bmp = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH + "cover/" +
                materialEntities.get(0).getMateralUrl());
        if (null != bmp) {
            materialWidth = bmp.getWidth();
            layerView.setImage(bmp, 0, 0, faceScale, selectedId);
        }
    }

    //TODO 注意：如果缓存目录中titlekey个数为0,则classifyEntities为空集合
    private List<String> titleIds ;
    /**
     * Both lists are appended together in loadMaterials, and only for categories that have
     * materials, which is why detectFaces can build a material path from
     * classifyDirs.get(selectedIndex).
     */
    private List<String> classifyDirs; // 与allClassifyEntities一一对应的目录名

    //TODO 获取缓存cache/中的素材目录
    private void loadClassifies() {
        // Both lists are rebuilt from scratch, so a reload after the shop replaces the earlier
        // categories instead of adding to them.
        allClassifyEntities = new ArrayList<MateralClassifyEntity>();
        classifyDirs = new ArrayList<String>();

        titleIds = Tools
                .getDirNameList(FaceCoverOldActivity.this, Constants.IMAGE_CREATEPATH);

        HlLog.i("hanlan", "title_idList = " + titleIds.toString());

        // selectedIndex is bounded here by the number of directories, which can be larger than the
        // number of categories that survive filtering; setupMaterials checks it again against the
        // final list.
        int listSize = titleIds.size();

        //TODO 安全校验selectedIndex 是否 超出缓存文件中顶级目录个数
        if (selectedIndex >= listSize) {
            selectedIndex = 0;
        }

        // With several directories, each one is kept only if it is the shop-common id or
        // Tools.isBoughtPack accepts it. With exactly one directory, its name is ignored and
        // "common_shopCommonId" is loaded under the shop_common label. With none, only a toast is
        // shown and the list stays empty.
        if (listSize > 1) {
            for (int i = 0; i < listSize; i++) {
                List<MateralEntity> materalList = new ArrayList<MateralEntity>();

                String title_idWithGuid = titleIds.get(i);  //TODO 类似common_shopCommonId
                // Directory names are split at '_': "face_shopCommonId" gives the category name
                // "face" and the id "shopCommonId"; only the first two parts are read.
                String classfyName = title_idWithGuid.split("_")[0];
                String title_id = title_idWithGuid.split("_")[1];

                if ("shopCommonId".equals(title_id) || Tools.isBoughtPack(FaceCoverOldActivity.this, title_id)) {
                    MateralClassifyEntity mCEntity = new MateralClassifyEntity();
                    mCEntity.setClassfyName(classfyName);

                    // The count of categories accepted so far is the index this one will take if
                    // it is added, so the category at position selectedIndex gets pre-checked;
                    // e.g. with selectedIndex 1 the second accepted directory is checked.
                    if (allClassifyEntities.size() == selectedIndex) {
                        mCEntity.setCheck(true);
                    }

                    loadMaterials(materalList, mCEntity, title_idWithGuid);
                }
            }
        } else if (listSize == 1) {

            List<MateralEntity> materalList = new ArrayList<MateralEntity>();

            MateralClassifyEntity mCEntity = new MateralClassifyEntity();

            mCEntity.setClassfyName(getResources().getString(
                    R.string.shop_common));

            mCEntity.setCheck(true);

            // With a single directory its real name is not used; materials are read from the
            // shopCommonId preference set and files from the "common_shopCommonId" directory.
            loadMaterials(materalList, mCEntity, "common_shopCommonId");

        } else {
            Toast.makeText(this, R.string.no_faces, Toast.LENGTH_SHORT).show();
            // Assigning here gives setupMaterials a non-null empty list, so it shows its error and
            // finishes.
            classifyEntities = allClassifyEntities;
        }
        HlLog.i("hanlan", "materalClassifyEntities = " + classifyEntities.toString());
    }

    //TODO loadClassifies调用，加载materialEntities中的素材icon
    private void loadMaterials(List<MateralEntity> materalList, MateralClassifyEntity mCEntity,
                               String title_idWithGuid) {

        Set<String> keys;
        // The id part of the directory name selects the preference set that holds this category's
        // sort keys, e.g. "shopCommonId" for "face_shopCommonId".
        String title_id = title_idWithGuid.split("_")[1];
        keys = Tools.readSetPeference(
                FaceCoverOldActivity.this, Constants.XML_NAME_SHOP,
                title_id);
        HlLog.i("hanlan", keys);   // [kenuonshen, gengduo4, gengduo5, gengduo3, gengduo2, bg5, bg6, bg10, bg7, zhezhe]

        //TODO 如果key不为null
        if (keys != null) {

            Iterator<String> it = keys.iterator();

            // Comma-terminated list of file names already added, e.g. "bg6,bg7,"; only filled for
            // the shop-common category.
            StringBuilder sBuilder = new StringBuilder();

            String btn_id, fileName;
            String sort;

            MateralEntity mEntity;
            while (it.hasNext()) {

                sort = it.next();

                HlLog.i("hanlan", sort);   //其值类似bg1, bg10, gengduo1

                // Each sort key maps to a string of the form "<button>_<id>" in the same
                // preferences file.
                btn_id = Tools.readStringPeference(
                        FaceCoverOldActivity.this, Constants.XML_NAME_SHOP, sort);

                HlLog.i("hanlan", "btn_id = " + btn_id); // glassess_222

                HlLog.i("hanlan", "title_id = " + title_idWithGuid);// face_shopCommonId

                HlLog.i("hanlan", "key = " + sort); //bg1, bg10, gengduo1

                mEntity = new MateralEntity();
                HlLog.i("hanlan", "sBuilder = " + sBuilder);

                fileName = sort;

                // For the shop-common category the image file is named after the id part of that
                // string rather than the sort key, so several keys can point to the same file.
                if ("shopCommonId".equals(title_id)) {
                    if (btn_id != null) {
                        fileName = btn_id.split("_")[1]; //TODO shopCommonId ==> bg6

                        HlLog.i("hanlan", "fileName = " + fileName);

                        // 同名素材只加载一次
                        if (("," + sBuilder).indexOf("," + fileName + ",") >= 0) {
                            continue;
                        }
                        sBuilder.append(fileName + ",");
                    }
                }
                // Files are looked up as IMAGE_CREATEPATH + directory + '/' + fileName + ".png";
                // keys whose image is missing on disk are dropped.
                boolean isExists = new File(Constants.IMAGE_CREATEPATH + title_idWithGuid
                        + File.separator + fileName + ".png").exists();

                // An entity is kept only when the button string has a '_' and the image exists.
                // Its url is the png name, its button url the part before the first '_', its id
                // the part after it, and the sort key is kept for ordering.
                if (btn_id.contains("_") && isExists) {
                    mEntity.setMateralUrl(fileName + ".png");
                    mEntity.setBtnUrl(btn_id.split("_")[0]);
                    mEntity.setId(btn_id.split("_")[1]);
                    mEntity.setSort(sort);
                    materalList.add(mEntity);
                }
                HlLog.i("hanlan", "materalList1 = " + materalList);
            }
        }

        // Sort keys are compared as strings, not as numbers: ascending order gives bg1, bg10, bg2.
        // The shop-common category uses the reverse order.
        if ("shopCommonId".equals(title_id)) {
            //TODO 对所有素材进行安名字降序排列
            Collections.sort(materalList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    MateralEntity p1 = (MateralEntity) o1;
                    MateralEntity p2 = (MateralEntity) o2;
                    return p2.getSort().compareTo(p1.getSort());
                }
            });
        } else {
            //TODO 对所有素材进行安名字升序排列
            Collections.sort(materalList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    MateralEntity p1 = (MateralEntity) o1;
                    MateralEntity p2 = (MateralEntity) o2;
                    return p1.getSort().compareTo(p2.getSort());
                }
            });
        }

        HlLog.i("hanlan", "materalList2 = " + materalList);

        //TODO 顶级目录下icon集合不为空
        if (materalList.size() > 0) {
            mCEntity.setMateralEntities(materalList);
            allClassifyEntities.add(mCEntity);
            classifyDirs.add(title_idWithGuid);
        }
        // classifyEntities and allClassifyEntities refer to the same list object, so a change
        // through one shows in the other.
        classifyEntities = allClassifyEntities;
    }

    /** 素材填充 */
    private void setupMaterials() throws Resources.NotFoundException {
        // Shows a toast and finishes the activity when there is no category or the selected one
        // has no materials. Otherwise it binds the category strip, attaches the selection
        // listeners and looks up the cover, watermark and button views that detectFaces and
        // doComplete use.
        if (!Tools.isListNull(classifyEntities)) { //如果素材分类集合不为空
            //TODO 安全校验selectedIndex 是否 超出缓存文件中顶级目录个数
            if (selectedIndex >= classifyEntities.size()) {
                selectedIndex = 0;
            }

            //TODO 获取目标classify下的素材集合
            materialEntities = classifyEntities.get(selectedIndex)
                    .getMateralEntities();

            //如果素材集合为空，提示
            if (Tools.isListNull(materialEntities)) {
                Toast.makeText(this, R.string.get_materal_error,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else { //TODO 素材不为空

                classifyAdapter = new MaterialClassifyAdapter(this,
                        classifyEntities);
                classifyList.setAdapter(classifyAdapter);

                //1、为title添加点击事件
                classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        HlLog.i("hanlan", "prePosition = " + prePosition + " position = " + position);
                        //TODO 禁止重复点击位于顶端的按钮（title）
                        if (selectedIndex != position) {

                            // A click on the already selected category does nothing; otherwise the
                            // new category is checked and the previous one unchecked.
                            selectedIndex = position;

                            // After a shop reload the list may be shorter than before, so
                            // prePosition can be out of range; in that case the first category is
                            // unchecked instead.
                            classifyEntities.get(position).setCheck(true);

                            //TODO 上次选中的索引小于集合大小，即上次点击的title按钮位置正常
                            if (prePosition < classifyEntities.size()) {
                                //TODO 取消上次点击的title按钮
                                classifyEntities.get(prePosition).setCheck(false);
                            } else {
                                //TODO 如果越界了，取消第一个title按钮
                                classifyEntities.get(0).setCheck(false);
                            }

                            //TODO 将上次点击的底部素材选中状态取消
                            for (MateralEntity sub : materialEntities) {
                                // materialEntities still holds the previous category here, because
                                // it is switched to the new one only after the adapter refresh
                                // below.
                                sub.setBtnCheck(false);
                            }

                            MateralClassifyEntity mcEntity = classifyEntities
                                    .get(position);

                            // 获取缓存的新图标分类
                            Set<String> newSet = Tools.readSetPeference(FaceCoverOldActivity.this,
                                    com.calridex.facecover.util.Constants.NEW_ICON_PREFS,
                                    "facecover_new_icon");

                            // The set holds category names that still carry a "new" marker.
                            // Opening a category removes its name and writes the set back, and
                            // notifyDataSetChanged then redraws the strip.
                            if (null != newSet) {
                                String id = mcEntity.getClassfyName();
                                if (newSet.contains(id)) {//查找该分类对应的新图标缓存
                                    newSet.remove(id);
                                    HlLog.i("hanlan", "newSet2 = " + newSet);
                                    Tools.saveSetToPeference(FaceCoverOldActivity.this, Constants.NEW_ICON_PREFS, "facecover_new_icon", newSet);//缓存去除新图标标记
                                }
                            }
                            classifyAdapter.notifyDataSetChanged();

                            //TODO 刷新分类，视图
                            materialEntities = classifyEntities.get(selectedIndex).getMateralEntities();

                            materialAdapter = new MaterialAdapter(FaceCoverOldActivity.this,
                                    materialEntities, app, materialType);

                            // prePosition is updated last, so the next click unchecks this
                            // category.
                            prePosition = position;

                            HlLog.i("hanlan", "focusPosition = " + selectedIndex + " prePosition = " + prePosition);

                        }
                    }
                });
                materialAdapter = new MaterialAdapter(FaceCoverOldActivity.this, materialEntities,
                        app, materialType);

                //TODO 3、图层选中监听
                layerView = (CustomImageView) findViewById(R.id.watermark);
                // Selecting a layer in layerView shows only the delete button and keeps the mirror
                // button hidden. Visibility changes only when it differs from the current state.
                layerView.setOnMaterialCheckedListener(new OnMaterialCheckedListener() {
                    @Override
                    public void onChecked(boolean isLayerSelected) {
                        if (isLayerSelected && !deleteButton.isShown()) {
                            deleteButton.setVisibility(View.VISIBLE);
                            //TODO 翻转按钮消失
                            mirrorButton.setVisibility(View.GONE);
                        } else if (!isLayerSelected && deleteButton.isShown()) {
                            deleteButton.setVisibility(View.GONE);
                            //与上面对应
                            mirrorButton.setVisibility(View.GONE);
                        }
                    }
                });

                //TODO 4、显示水印
                watermarkZhezheLayout = (RelativeLayout) findViewById(R.id.layoutWatermarkZhezhe);
                watermarkZhezheLayout.setVisibility(View.VISIBLE);

                watermarkNickView = (TextView) findViewById(R.id.tvWatermarkNick);
                // The watermark shows the nickname from Tools, or a fixed slogan when the nickname
                // is empty.
                watermarkNickView.setText(!TextUtils.isEmpty(Tools.getNickName()) ? Tools.getNickName() : "遮遮——做不一样的自己");

                //TODO 4、显示遮脸view
                coverImage = (CustomImageView) findViewById(R.id.cover);

                // Selecting a layer in coverImage shows both the delete and the mirror button, and
                // deselecting it hides both.
                coverImage.setOnMaterialCheckedListener(new OnMaterialCheckedListener() {

                    @Override
                    public void onChecked(boolean isLayerSelected) {
                        if (isLayerSelected && !deleteButton.isShown()) {
                            deleteButton.setVisibility(View.VISIBLE);
                            //TODO 翻转按钮显示
                            mirrorButton.setVisibility(View.VISIBLE);
                        } else if (!isLayerSelected && deleteButton.isShown()) {
                            deleteButton.setVisibility(View.GONE);
                            //与上面对应
                            mirrorButton.setVisibility(View.GONE);
                        }
                    }
                });

                //5、显示删除按钮
                deleteButton = (ImageButton) findViewById(R.id.btnDeleteCover);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the layer through coverImage.deleteImage and hides both buttons.
                        coverImage.deleteImage();
                        deleteButton.setVisibility(View.GONE);
                        mirrorButton.setVisibility(View.GONE);
                    }
                });

                //6、镜像按钮
                mirrorButton = (ImageButton) findViewById(R.id.btnMirrorCover);
                mirrorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        coverImage.overturnImage();
                    }
                });
            }
        } else {
            Toast.makeText(this, R.string.get_materal_error,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initFace(){
        HlLog.i("hanlan", "initface");
        // The photo comes from the static ImageUtil.sourceBitmap. The search runs on a mutable
        // RGB_565 copy because android.media.FaceDetector only accepts bitmaps in that format.
        faceBitmap = ImageUtil.sourceBitmap;
        faceImage.setImageBitmap(faceBitmap);
        if (null != faceBitmap) {
            detectFaces(faceBitmap.copy(Bitmap.Config.RGB_565, true));
        }
    }

    private void detectFaces(Bitmap bitmap) {

        float dx, dy;
        // findFaces fills this array from index 0, reports at most MAX_FACES faces and returns how
        // many it found.
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES]; // TODO 创建人脸数组
        PointF eyesMP = new PointF(); // TODO 创建人脸点
        int iFaceCount = 0; // TODO 初始人脸个数

        // If the detector cannot be built or the search fails, the method returns without placing
        // any material, not even the centred one.
        try {
            //TODO findfaces
            FaceDetector fd = new FaceDetector(bitmap.getWidth(),
                    bitmap.getHeight(), MAX_FACES);
            iFaceCount = fd.findFaces(bitmap, faces);
        } catch (Exception e) {
            Log.e("faceCover", "setFace(): " + e.toString());
            return;
        }

        if (iFaceCount > 0) { //如果获取到人脸

            int yOffsets[] = new int[iFaceCount];  //数组大小为人脸个数
            int xOffsets[] = new int[iFaceCount];  //数组大小为人脸个数

            for (int i = 0; i < iFaceCount; i++) {

                try {

                    faces[i].getMidPoint(eyesMP);

                    float fEyesDistance = faces[i].eyesDistance();

                    // Every face gets the first material of the selected category, decoded from
                    // classifyDirs.get(selectedIndex). A failure for one face is logged and the
                    // loop moves on to the next.
                    Bitmap mBitmap = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH
                            + "/" + classifyDirs.get(selectedIndex) + "/" + materialEntities.get(0).getMateralUrl());

                    // The scale makes the material twice as wide as the eye distance, and the
                    // offset puts its unscaled centre on the eye midpoint, moved down by a third
                    // of that distance. Example: eyes 60 px apart at (300, 400) with a 240 × 200
                    // material give faceScale = 120 / 240 = 0.5, dx = 300 − 120 = 180 and dy = 400
                    // − 100 + 20 = 320.
                    faceScale = (2 * fEyesDistance) / mBitmap.getWidth();//根据自拍照比例和所选模板之间的缩放比例

                    dx = eyesMP.x - mBitmap.getWidth() / 2;
                    dy = eyesMP.y - mBitmap.getHeight() / 2 + (fEyesDistance / 3);

                    xOffsets[i] = (int) dx;
                    yOffsets[i] = (int) dy;
                    selectedId = materialEntities.get(0).getId();
                    // Each face adds one layer to coverImage, and faceScale keeps the value from
                    // the last face that succeeded.
                    coverImage.setImage(mBitmap, xOffsets[i], yOffsets[i],
                            faceScale, selectedId);

                } catch (Exception e) {
                    Log.e("faceCover", "setFace(): face " + i + ": "
                            + e.toString());
                }
            }
        } else { //未检测到人脸时素材放在中间
            Bitmap mBitmap = BitmapFactory.decodeFile(Constants.IMAGE_CREATEPATH
                    + "/" + classifyDirs.get(selectedIndex) + "/" + materialEntities.get(0).getMateralUrl());
            if (null != mBitmap) {
                materialWidth = mBitmap.getWidth();

                selectedId = materialEntities.get(0).getId();
                // This branch centres the material on (screen width/2, screen width/2) with the
                // current faceScale. Without Tools.screenWH, the centre of the photo is used.
                if (Tools.screenWH != null) {
                    // Example: a screen width of 1080 and a 300 × 200 material give the offset
                    // (540 − 150, 540 − 100) = (390, 440).
                    coverImage.setImage(mBitmap, Tools.screenWH.x / 2 - mBitmap.getWidth() / 2,
                            Tools.screenWH.x / 2 - mBitmap.getHeight() / 2, faceScale, selectedId);
                } else {
                    coverImage.setImage(mBitmap, bitmap.getWidth() / 2 - mBitmap.getWidth() / 2,
                            bitmap.getHeight() / 2 - mBitmap.getHeight() / 2, faceScale, selectedId);
                }
            }
        }
    }

    /**
     * 商城
     */
    public void doCameraShop(View view) {
        // Opens the shop for a result; onActivityResult reloads the categories when the shop
        // reports isUpdateFace.
        HlLog.i("hanlan", "doCameraShop");
        startActivityForResult(
                new Intent().setClass(this, CoverShopActivity.class),
                REQUEST_CODE_SHOP);
    }

    /**
     * 完成
     */
    public void doComplete(View view) {
        HlLog.i("hanlan", "doComplete");

        // Distinct material ids of the cover layers, in first-seen order, are passed to
        // ReleaseActivity as usedFaceIds.
        List<String> usedIds = new ArrayList<String>();

        //TODO 收集已使用的素材id
        List<Bmp> usedLayers = coverImage.getBmp();
        for (Bmp layer : usedLayers) {
            String id = layer.getFace_id();
            if (!usedIds.contains(id)) {
                usedIds.add(id);
            }
        }

        coverImage.clearLayer();

        layerView.clearLayer();
        faceLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        if (layerView.getBmp() != null || layerView.getBmp().size() > 0) {  //隐藏遮脸view
            coverImage.setVisibility(View.GONE);
            watermarkZhezheLayout.setVisibility(View.GONE);  // TODO 去除水印遮罩引导层

            //1、生成没水印的截图，方便重制
            faceLayout.buildDrawingCache();
            Bitmap faceBmp = faceLayout.getDrawingCache();
            if (faceBmp != null) {
                // The drawing cache is released by destroyDrawingCache, so a copy is stored
                // instead of the cache bitmap itself.
                ImageUtil.sourceBitmap = faceBmp.copy(Bitmap.Config.ARGB_4444, true);
            }
            // Destroying the cache before each buildDrawingCache makes the next capture reflect
            // the visibility changes made in between.
            faceLayout.destroyDrawingCache();
        }


        coverImage.setVisibility(View.VISIBLE);
        //没水印的完全截图
        faceLayout.buildDrawingCache();
        Bitmap faceBmp = faceLayout.getDrawingCache();
        ImageUtil.resultBitmap = faceBmp.copy(Bitmap.Config.ARGB_4444, true);

        //开启发布分享页面
        Intent intent = new Intent();
        // startActivity only queues the launch, so the watermark capture below still runs before
        // ReleaseActivity is created.
        intent.putStringArrayListExtra("usedFaceIds", (ArrayList<String>) usedIds);
        intent.setClass(this, ReleaseActivity.class);
        startActivity(intent);
        faceLayout.destroyDrawingCache();

        //水印遮罩层恢复显示
        watermarkZhezheLayout.setVisibility(View.VISIBLE);

        //带水印的截图
        faceLayout.buildDrawingCache();
        ImageUtil.watermarkBitmap = faceLayout.getDrawingCache().copy(Bitmap.Config.ARGB_4444, true);
        faceLayout.destroyDrawingCache();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only on a successful shop result that carries data with isUpdateFace
        // true; initFace is not run again here.
        if (REQUEST_CODE_SHOP == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            if (data.getBooleanExtra("isUpdateFace", false)) {  //TODO 商店判断标志
                loadClassifies();//刷新顶端物品分类
                setupMaterials();//填充物品
            }
        }
    }
}
