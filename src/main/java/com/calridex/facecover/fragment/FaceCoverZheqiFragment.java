/*
 * Loads sticker categories from the directories under Constants.IMAGE_CREATEPATH and from stored
 * shop preferences, and shows them as tabs over a two-level pager of material grids. Tapping a
 * material adds a sticker to the photo's cover area. At start, a sticker is placed automatically
 * on each face that android.media.FaceDetector finds. doComplete renders the finished frame into
 * ImageUtil bitmaps and opens the release screen. Shared fields (selectedClassifyIndex,
 * previousPageIndex, selectedPage/selectedSubPage/selectedItem, materialEntities) carry the
 * selection between the tab, outer pager, inner pager and grid listeners. loadClassifies must run
 * before setupPagers and setupTabs, because both read the lists it builds.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.calridex.facecover.R;
import com.calridex.facecover.activity.CoverShopActivity;
import com.calridex.facecover.activity.ReleaseActivityNew;
import com.calridex.facecover.adapter.CoverBtnAdapter;
import com.calridex.facecover.adapter.CoverPackageAdapter;
import com.calridex.facecover.adapter.MaterialClassifyAdapter;
import com.calridex.facecover.bean.PublishFaceParam;
import com.calridex.facecover.chat.adapter.ExpressionPagerAdapter;
import com.calridex.facecover.chat.widget.ExpandGridView;
import com.calridex.facecover.entity.MateralClassifyEntity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.gif.TouchImageLayout;
import com.calridex.facecover.gif.TouchImageView;
import com.calridex.facecover.paint.InitPaint;
import com.calridex.facecover.paint.view.PaintView;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.CoverUtils;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**遮脸相关逻辑
 */
public class FaceCoverZheqiFragment extends Fragment{
    /**
     * Categories are read from the subdirectories of Constants.IMAGE_CREATEPATH. Each category is
     * split into grid pages of pageSize items, shown in 5 columns, so one grid page holds 2 rows.
     */
    private static final int pageSize = 10;
    /**
     * Bound to coverBtnPager by setupWithViewPager in setupPagers, so tab positions equal outer
     * pager positions.
     */
    private TabLayout classifyTabs;
    /**
     * One view per entry of classifyEntities, in the same order, each holding an inner ViewPager
     * of grid pages; the outer pager position indexes this list.
     */
    private List<View> pageViews;
    /**
     * Dot indicator for the inner pager of the category on screen; rebuilt by drawDots and
     * restyled by the inner page listener.
     */
    private LinearLayout dotLayout;
    /**
     * Outer pager with one page per category.
     */
    private ViewPager coverBtnPager;

    private MaterialClassifyAdapter classifyAdapter;
    /**
     * Materials of the category on screen; set by setupTabs and by the outer onPageSelected.
     * initFace and detectFaces use only element 0.
     */
    private List<MateralEntity> materialEntities;
    /**
     * Category names used by the placed stickers; cleared and refilled on every doComplete.
     */
    private ArrayList<String> packageNames;

    /**
     * Outer pager position recorded at the end of the last outer page change; used for paging
     * direction and for clearing the old category's check flag.
     */
    private int previousPageIndex = 0;

    /**
     * Source photo taken from ImageUtil.sourceBitmap; face detection runs on a copy of it.
     */
    Bitmap faceBitmap;
    private ImageView faceImageView;
    private FrameLayout faceLayout;
    private String selectedId = "";// 素材id;
    private String selectedFileName;// 选中的素材

    private List<MateralClassifyEntity> classifyEntities;// 类别
    /**
     * Index into both classifyEntities and classifyDirNames; reset to 0 whenever it is out of
     * range for either the directory list or the kept categories.
     */
    private int selectedClassifyIndex;// 选中的素材目录
    /**
     * Directory names, each read as "<name>_<type>" by splitting on "_".
     */
    private List<String> titleIds;
    /**
     * Filled only in collectMaterials, and only for categories that are kept, which keeps index i
     * in step with classifyEntities.get(i).
     */
    private List<String> classifyDirNames = new ArrayList<>();// 与classifyEntities一一对应的目录名
    private boolean initialized = true;
    /**
     * Directory of the category on screen at the last grid tap; passed to CoverUtils.addImage.
     */
    private String focusDirName;

    private ImageButton prevButton, nextButton;
    /**
     * selectedPage is an outer pager position (category), selectedSubPage an inner page within it,
     * and selectedItem a cell in that grid; together they locate the cell that highlightSelected
     * and clearSelection act on.
     */
    private int selectedItem = 0;// 选中的子gridview的子项
    private int selectedPage = 0;// 选中的子gridview所在的page
    private int selectedSubPage = 0;// 选中的子gridview所在的viewpager的页数

    private TouchImageLayout coverArea;// 所有贴图区域的布局
    private View coverBtnLayout;// 按钮布局
    private View paintLayout;// 涂鸦布局
    private TextView watermarkNickView;
    private RelativeLayout watermarkLayout;// 水印布局
    private PaintView paintView;// 涂鸦画板

    /**
     * Set in onTabSelected and cleared at the end of the outer onPageSelected; while set, the
     * inner pager is moved to its first page whatever the paging direction.
     */
    private boolean tabTriggered = false;// 是否由Tab触发的

    /**
     * Overwritten for each detected face in detectFaces; the default placement without faces uses
     * whatever value it holds.
     */
    private float faceScale = 1.6f;//本地默认缩放比为1.6
    /**
     * Width of the default material; set only when no face is found.
     */
    private int materialWidth = 0;

    /**
     * Must match the check in onActivityResult for the shop result to be handled.
     */
    private static final int requestCodeShop = 0x01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here and not in onCreateView, because initViews reads getView(). setupTabs also
        // sets materialEntities, which initFace needs.
        initViews();
        loadClassifies();
        setupPagers();
        setupTabs();
        // Constructed only for what its constructor does with the activity and root view; the
        // instance is not kept.
        new InitPaint(getActivity(), getView());
        // initFace runs when at least one of the two lists passes Tools.isListNull; detectFaces
        // then reads materialEntities.get(0).
        if (!Tools.isListNull(classifyEntities)
                || !Tools.isListNull(materialEntities)) {
            initFace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_face_cover, container, false);
    }

    private void initViews() {
        faceLayout = (FrameLayout) getView()
                .findViewById(R.id.layoutFace);
        // 设置长宽一致的View
        if (Tools.screenWH == null) {
            // Without a known screen size, the frame fills the parent's width and wraps its
            // height, so it is not forced square.
            faceLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // Width and height both take the screen width, e.g. 1080x1080 on a 1080 px wide
            // screen; initFace's default sticker position relies on this square.
            faceLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    Tools.screenWH.x,
                    Tools.screenWH.x));
        }
        faceImageView = (ImageView) getView().findViewById(
                R.id.imageViewFace);
        coverArea = (TouchImageLayout) getView()
                .findViewById(R.id.cover_area);
        paintView = (PaintView) getView().findViewById(R.id.paintView);
        // Painting starts disabled and is enabled only by updateEditMode(2).
        paintView.setCanTouch(false);
        watermarkLayout = (RelativeLayout) getView()
                .findViewById(R.id.layoutWatermarkZhezhe);
        watermarkLayout.setVisibility(View.VISIBLE);
        watermarkNickView = (TextView) getView().findViewById(R.id.tvWatermarkNick);
        // An empty nickname shows one resource string; otherwise a formatted string with the
        // nickname filled in.
        watermarkNickView.setText(TextUtils.isEmpty(Tools.getNickName()) ? getActivity()
                .getString(R.string.watermark_nick_null) : getActivity().getString(
                R.string.watermark_nick_no_null, Tools.getNickName()));
        classifyTabs = (TabLayout)getView().findViewById(
                R.id.scrollView_classify);
        coverBtnPager = (ViewPager) getView().findViewById(
                R.id.vPagerCoverBtn);

        dotLayout = (LinearLayout) getView().findViewById(
                R.id.layoutDotCoverBtn);
        // 线上商店
        getView().findViewById(R.id.face_cover_camera_shop).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The result comes back to onActivityResult under requestCodeShop.
                        startActivityForResult(new Intent().setClass(getActivity(), CoverShopActivity.class), requestCodeShop);
                    }
                });
        coverBtnLayout = getView().findViewById(
                R.id.layoutCoverBtn);
        // Starts in sticker mode, with buttons shown and paint layout hidden, the same state
        // updateEditMode(0) sets.
        coverBtnLayout.setVisibility(View.VISIBLE);
        paintLayout = getView().findViewById(R.id.layoutPaint);
        paintLayout.setVisibility(View.GONE);
    }
    /**
     * 0 selects sticker buttons, 2 selects painting and lets the paint view take touches; any
     * other value leaves all three views unchanged.
     */
    public void updateEditMode(int type){
        if(type == 0){
            coverBtnLayout.setVisibility(View.VISIBLE);
            paintLayout.setVisibility(View.GONE);
            paintView.setCanTouch(false);
        }else if(type == 2){
            paintLayout.setVisibility(View.VISIBLE);
            coverBtnLayout.setVisibility(View.GONE);
            paintView.setCanTouch(true);
        }
    }
    /**
     * Rebuilds classifyEntities and classifyDirNames from scratch. With several directories each
     * is filtered by type; a single directory is always treated as "common_shopCommonId" whatever
     * its real name; with none, only a toast is shown and the lists stay empty. The result is also
     * handed to CoverUtils.
     */
    private void loadClassifies() {
        classifyEntities = new ArrayList<>();
        classifyDirNames = new ArrayList<>();
        titleIds = Tools.getDirNameList(getActivity(),
                Constants.IMAGE_CREATEPATH);
        HlLog.d("jdoe", "title_idList = " + titleIds.toString());
        int sub = titleIds.size();
        // This clamps against the number of directories; setupTabs clamps again against the
        // categories actually kept, since some directories are skipped.
        if (selectedClassifyIndex >= sub) {
            selectedClassifyIndex = 0;
        }
        if (sub > 1) {
            for (int i = 0; i < sub; i++) {
                ArrayList<MateralEntity> materalList = new ArrayList<>();
                String title_id = titleIds.get(i);
                // Every directory name must contain "_", or the [1] lookup below throws
                // ArrayIndexOutOfBoundsException.
                String className = title_id.split("_")[0];
                String customType = title_id.split("_")[1];
                // The common type is always listed; other types only when Tools.isBoughtPack
                // accepts them.
                if ("shopCommonId".equals(customType)
                        || Tools.isBoughtPack(
                        getActivity(), customType)) {
                    MateralClassifyEntity materalClassifyEntity = new MateralClassifyEntity();
                    materalClassifyEntity.setClassfyName(className);
                    // classifyEntities.size() is the index this entity would take if kept. With
                    // index 2 and two categories kept so far, this one is checked. If
                    // collectMaterials drops it, the size does not grow, so the next kept category
                    // passes the same test.
                    if (classifyEntities.size() == selectedClassifyIndex) {
                        materalClassifyEntity.setCheck(true);
                    }
                    collectMaterials(materalList, materalClassifyEntity, title_id);
                }

            }
        } else if (sub == 1) {
            ArrayList<MateralEntity> materalList = new ArrayList<>();
            MateralClassifyEntity materalClassifyEntity = new MateralClassifyEntity();
            // The only directory gets the localized common name as its label, and its directory
            // name is fixed to "common_shopCommonId".
            materalClassifyEntity.setClassfyName(getResources().getString(R.string.shop_common));
            materalClassifyEntity.setCheck(true);
            collectMaterials(materalList, materalClassifyEntity, "common_shopCommonId");
        } else {
            Toast.makeText(getActivity(), R.string.no_faces,
                    Toast.LENGTH_SHORT).show();
        }
        HlLog.d("jdoe", "materalClassifyEntities = "
                + classifyEntities.toString());
        CoverUtils.getInstance().setMaterialClassifies(classifyEntities);
    }

    /**
     * The stored set under the type key lists material ids. Each id maps to a stored string split
     * on "_": [0] button url, [1] id, [2] optional scale, [3] optional extension, defaulting to
     * ".png". The common type uses [1] as the file name and skips repeats; other types use the id
     * itself. Only files that exist on disk are kept, and an empty category is not added.
     */
    private void collectMaterials(List<MateralEntity> materalList, MateralClassifyEntity materalClassifyEntity, String title_id) {
        //获取该目录下的被选中的素材图片
        String customType = title_id.split("_")[1];
        Set<String> set = Tools.readSetPeference(getActivity(),
                Constants.XML_NAME_SHOP, customType);
        HlLog.d("jdoe", set);// 被选中的素材id
        if (null != set) {
            Iterator<String> iterator = set.iterator();
            String fileName;
            // Seeded with "," so each name is stored between commas and only whole names match.
            // After "a1" and "b2" it holds ",a1,b2,": "a1" is found, while "a" is not.
            StringBuilder stringBuilder = new StringBuilder(",");
            while (iterator.hasNext()) {
                String btn_id = iterator.next();
                HlLog.d("jdoe", btn_id);
                //接着获取素材id对应的素材url、图片比例、图片后缀名
                String btn_id_scale_exten = Tools.readStringPeference(getActivity(),
                        Constants.XML_NAME_SHOP,
                        btn_id);
                HlLog.d("jdoe", "btn_id_scale_exten = "
                        + btn_id_scale_exten);
                HlLog.d("jdoe", "title_id = " + title_id);
                MateralEntity materalEntity = new MateralEntity();
                String exten = ".png";
                if (!TextUtils.isEmpty(btn_id_scale_exten)) {
                    // For the common type, and for any kept file, the value needs at least two
                    // parts, since strs[1] is read without a length check.
                    String[] strs = btn_id_scale_exten.split("_");
                    if (strs.length > 3) {
                        exten = strs[3];
                    }
                    if ("shopCommonId".equals(customType)) {//常用去除重复图片
                        fileName = strs[1];
                        HlLog.d("jdoe", "fileName = "
                                + fileName);
                        int indexOf = stringBuilder.indexOf("," + fileName + ",");
                        if (indexOf >= 0) continue;
                        stringBuilder.append(fileName + ",");
                    } else {
                        fileName = btn_id;
                    }
                    File file = new File(
                            Constants.IMAGE_CREATEPATH
                                    + title_id + File.separator
                                    + fileName + exten);
                    if (file.exists()) {
                        materalEntity.setMateralUrl(fileName + exten);
                        materalEntity.setBtnUrl(strs[0]);
                        materalEntity.setId(strs[1]);
                        materalEntity.setSort(btn_id);
                        if (strs.length > 2) {
                            // A non-numeric third part throws NumberFormatException, which is not
                            // caught in this method.
                            float scale = Float.parseFloat(strs[2]);
                            materalEntity
                                    .setScale(scale);
                        }
                        materalEntity.setFileType(FileUtil.getFileType(
                                exten));//设置文件类型，图片 gif
                        materalList.add(materalEntity);
                    }
                }
                HlLog.d("jdoe", "materalList1 = "
                        + materalList);
            }

        }
        // Sorting compares the preference keys as Strings, so order is lexicographic: ascending
        // puts "10" before "9". The common type sorts descending, other types ascending.
        if ("shopCommonId".equals(customType)) {//按sort倒序排序
            Collections.sort(materalList, new Comparator<MateralEntity>() {
                @Override
                public int compare(MateralEntity lhs, MateralEntity rhs) {
                    if (lhs.getSort().compareTo(rhs.getSort()) > 0) {
                        return -1;
                    } else if (lhs.getSort().compareTo(rhs.getSort()) < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } else {//按sort升序排序
            Collections.sort(materalList, new Comparator<MateralEntity>() {
                @Override
                public int compare(MateralEntity lhs, MateralEntity rhs) {
                    if (lhs.getSort().compareTo(rhs.getSort()) > 0) {
                        return 1;
                    } else if (lhs.getSort().compareTo(rhs.getSort()) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        HlLog.d("jdoe", "materalList2 = "
                + materalList);
        // Dropping empty categories keeps classifyEntities and classifyDirNames the same length,
        // so they are index-aligned.
        if (materalList.size() > 0) {
            materalClassifyEntity.setMateralEntities(materalList);
            classifyEntities.add(materalClassifyEntity);
            classifyDirNames.add(title_id);
        }

    }

    /**
     * With no categories, or none in the selected one, it shows a toast and finishes the host
     * activity. Otherwise it sets materialEntities and wires tab taps to the outer pager, whose
     * onPageSelected does the real switching.
     */
    private void setupTabs() throws Resources.NotFoundException {
        if (Tools.isListNull(classifyEntities)) {
            Toast.makeText(getActivity(), R.string.get_materal_error,
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            if (selectedClassifyIndex >= classifyEntities
                    .size()) {
                selectedClassifyIndex = 0;
            }
            materialEntities = classifyEntities.get(selectedClassifyIndex)
                    .getMateralEntities();
            if (Tools.isListNull(materialEntities)) {
                Toast.makeText(getActivity(), R.string.get_materal_error,
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                classifyAdapter = new MaterialClassifyAdapter(getActivity(),
                        classifyEntities);
                classifyTabs
                        .setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                                // Tapping the current category does nothing; otherwise the flag
                                // makes the outer page change open the new category at its first
                                // inner page.
                                if (selectedClassifyIndex != tab.getPosition()) {
                                    tabTriggered = true;

                                    coverBtnPager.setCurrentItem(tab.getPosition());


                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
            }
        }
    }

    /**
     * Shows the source photo and, if one is present, detects faces on a mutable RGB_565 copy.
     * android.media.FaceDetector accepts only RGB_565 bitmaps, and the copy leaves the displayed
     * bitmap untouched.
     */
    private void initFace() {
        HlLog.d("jdoe", "initface");
        faceBitmap = ImageUtil.sourceBitmap;
        faceImageView.setImageBitmap(faceBitmap);
        if (null != faceBitmap) {
            Bitmap workBitmap = faceBitmap.copy(Bitmap.Config.RGB_565, true);
            detectFaces(workBitmap);
        }
    }

    // 检测人脸
    private void detectFaces(Bitmap faceBitmap) {
        // Looks for up to 10 faces. For each face found, the first material is decoded from the
        // common directory, scaled to the eye distance and added to coverArea. A failure on one
        // face is logged and skips only that face. With no face, one sticker is centred in the
        // square frame.
        final int max_faces = 10;
        // Using FaceDetector
        FaceDetector.Face faces[] = new FaceDetector.Face[max_faces];
        PointF pts[] = new PointF[max_faces];

        int allFaces = 0;
        int x[] = null, y[] = null;
        try {
            // A failure while building the detector or searching returns early, leaving coverArea
            // without stickers.
            FaceDetector facedetector = new FaceDetector(faceBitmap.getWidth(),
                    faceBitmap.getHeight(), max_faces);
            allFaces = facedetector.findFaces(faceBitmap, faces);
            // Set detected face parameters
            x = new int[allFaces];
            y = new int[allFaces];
        } catch (Exception e) {
            Log.e("faceCover", "setFace(): " + e.toString());
            return;
        }

        if (allFaces > 0) {
            for (int n = 0; n < allFaces; n++) {
                try {
                    PointF pt = new PointF();
                    faces[n].getMidPoint(pt);
                    pts[n] = pt;

                    float eyesDis = faces[n].eyesDistance();

                    Bitmap materialBitmap = BitmapFactory
                            .decodeFile(
                                    Constants.IMAGE_CREATEPATH
                                            + "/common_shopCommonId/"
                                            + materialEntities
                                            .get(0)
                                            .getMateralUrl());
                    // Scale is 2.4 eye distances over the material width: eyes 100 px apart on a
                    // 200 px wide material give 1.2. A null decode throws here and is caught per
                    // face.
                    faceScale = (float) (2.4 * eyesDis / materialBitmap.getWidth());
                    // Centres the material on the face midpoint, then shifts it down by
                    // eyesDis/1.5. Midpoint (500,400), material 200x160 and eyes 90 apart give
                    // left 400 and top 400-80+60=380.
                    int left = (int) (pts[n].x - materialBitmap.getWidth() / 2);
                    int top = (int) (pts[n].y - materialBitmap.getHeight() / 2
                            + eyesDis / 1.5);
                    x[n] = left;
                    y[n] = top;

                    selectedId = materialEntities.get(0).getId();
                    boolean isGif = materialEntities.get(0).getFileType() == 2;
                    HlLog.i("scale", ""
                            + materialEntities.get(0).getScale());
                    CoverUtils.addImageAt(getActivity(),
                            coverArea, x[n], y[n],
                            faceScale, materialEntities.get(0).getScale(),
                            "common_shopCommonId", selectedId, isGif, true);
                } catch (Exception e) {
                    Log.e("faceCover", "setFace(): face " + n + ": "
                            + e.toString());
                }
            }
        } else {
            // 获取默认的贴图
            Bitmap materialBitmap = BitmapFactory
                    .decodeFile(Constants.IMAGE_CREATEPATH
                            + "/common_shopCommonId/"
                            + materialEntities.get(0).getMateralUrl());
            // If decoding fails, nothing is placed and materialWidth keeps its value.
            if (materialBitmap != null) {
                materialWidth = materialBitmap.getWidth();
                selectedId = materialEntities.get(0).getId();
                boolean isGif = materialEntities.get(0).getFileType() == 2;
                // Half the width is used for both axes because the frame is square when screenWH
                // is known; a 1080 px width gives (540,540).
                int areaWidth = Tools.screenWH != null ? Tools.screenWH.x
                        : getResources().getDisplayMetrics().widthPixels;
                CoverUtils.addImageAt(getActivity(), coverArea,
                        areaWidth / 2, areaWidth / 2,
                        faceScale,  materialEntities.get(0).getScale(), "common_shopCommonId",
                        selectedId, isGif, false);
            }
        }
    }
    /**点击完成,调到发布页面
     */
    public void doComplete(View v) {
        // Builds one PublishFaceParam per sticker and collects the category names used. It then
        // renders the frame twice: a publish bitmap without the watermark, then an edit bitmap
        // with it. Afterwards it opens the release screen with the names and parameters.
        HlLog.d("jdoe", "doComplete");
        if (null == packageNames) {
            packageNames = new ArrayList<>();
        } else {
            packageNames.clear();
        }
        ArrayList<PublishFaceParam> usedFaceParams = new ArrayList<>();
        ArrayList<TouchImageView> views = coverArea.getViews();
        int size = views.size();
        for (int i = 0; i < size; i++) {
            TouchImageView view = views.get(i);

            PublishFaceParam param = new PublishFaceParam();

            // 记录使用到的素材包名
            String focus_id = view.getFaceId();
            // Categories named "common" or the second literal are skipped. The search stops at the
            // first category holding the sticker's id, and each name is added once, so two
            // stickers from one category add one name.
            l:
            for (MateralClassifyEntity entity : classifyEntities) {
                if (entity.getClassfyName().equals("common")
                        || entity.getClassfyName().equals("常用")) {
                    continue l;
                }
                List<MateralEntity> materalEntities = entity
                        .getMateralEntities();
                for (MateralEntity materialEntity : materalEntities) {
                    // getFaceId must return non-null here, since equals is called on it.
                    if (focus_id.equals(materialEntity.getId())) {
                        String title = entity.getClassfyName();
                        if (!packageNames.contains(title)) {
                            packageNames.add(entity.getClassfyName());
                        }
                        break l;
                    }
                }
            }
            param.setFace_id(focus_id);
            // Position, scale and angle pass through CoverUtils conversions before storage; L
            // records the sticker's index in coverArea.getViews().
            param.setX(CoverUtils.scaleFrom750(view.getCenterPoint().x));// 保存按比例缩放后贴图的坐标
            param.setY(CoverUtils.scaleFrom750Ratio(view.getCenterPoint().y));
            param.setS(CoverUtils.scaleFrom750Factor(view.getImageScale()));// 贴图的缩放比例
            param.setR(CoverUtils.normalizeAngle(view.getImageDegree()));
            param.setL(i);
            param.setM(view.isMirror());// 是否镜像
            usedFaceParams.add(param);

        }

        // Editing is switched off before the snapshots and is not switched back on in this method.
        coverArea.setAllEditabled(false);

        // 重新测量布局
        faceLayout.measure(
                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED));

        // An empty paint view is hidden for both snapshots and made visible again only at the end;
        // the watermark is hidden only for the first snapshot.
        if (!paintView.hasDrawing()) {
            paintView.setVisibility(View.GONE);
        }
        watermarkLayout.setVisibility(View.GONE);
        faceLayout.buildDrawingCache();// 启用DrawingCache并创建位图
        // Copied before destroyDrawingCache so the bitmap outlives the cache; ARGB_8888 keeps full
        // quality for publishing.
        ImageUtil.publishBitmap = faceLayout
                .getDrawingCache()
                .copy(Bitmap.Config.ARGB_8888, true);
        // Process complete, go to post
        Intent intent = new Intent();
        intent.putStringArrayListExtra("packageNames", packageNames);
        intent.putParcelableArrayListExtra("usedFaceParams", usedFaceParams);
        intent.setClass(getActivity(), ReleaseActivityNew.class);
        startActivity(intent);
        // 释放faceLayout画布
        faceLayout.destroyDrawingCache();
        // 生成带水印的低质量ARGB_4444位图（用来编辑的）
        watermarkLayout.setVisibility(View.VISIBLE);
        // Second render with the watermark shown, stored as a smaller ARGB_4444 copy in
        // ImageUtil.editBitmap.
        faceLayout.buildDrawingCache();
        ImageUtil.editBitmap = faceLayout
                .getDrawingCache()
                .copy(Bitmap.Config.ARGB_4444, true);
        faceLayout.destroyDrawingCache();
        paintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful shop return with isUpdateFace true rebuilds the lists, pagers and
        // tabs, in the startup order. initFace is not rerun, so placed stickers stay.
        if (requestCode == requestCodeShop
                && resultCode == Activity.RESULT_OK) {
            if (null != data
                    && data.getBooleanExtra(
                    "isUpdateFace", false)) {
                loadClassifies();
                setupPagers();

                setupTabs();
                coverBtnPager.setCurrentItem(1);
            }
        }
    }


    /**
     * For each category, the materials are cut into pages of pageSize and a grid is built per page
     * with createGridPage(page, row, column). Row is the category index and column the page within
     * it. Those two numbers later become selectedPage and selectedSubPage.
     */
    private void setupPagers() {
        pageViews = new ArrayList<>();
        if (classifyEntities == null) {
            classifyEntities = new ArrayList<>();
        }
        int row = 0;
                // 获得所有分组
                for (final MateralClassifyEntity classify : classifyEntities) {

                    final List<MateralEntity> group = classify.getMateralEntities();
                    int column = 0;
                    View view = getActivity().getLayoutInflater()
                            .inflate(R.layout.emoticon_viewpage, null);
                    ViewPager viewPager = (ViewPager) view.findViewById(R.id.vPagerEmoticon);
                    ArrayList<View> gridviews = new ArrayList<View>();
                    int start = 0;
                    while (true) {
                        int end;
                        // 23 materials give pages [0,10), [10,20) and [20,23), so column ends at 2
                        // and the first category's dots are drawn with 3 entries.
                        if (group.size() > start + pageSize) {
                            end = start + pageSize;
                        } else {
                            end = group.size();
                        }
                        gridviews.add(createGridPage(
                                group.subList(start, end), row, column));
                        // 判断是否要跳出循环
                        if (end >= group.size()) {
                            break;
                        }
                        column++;
                        start = end;
                    }

                    viewPager.setAdapter(new ExpressionPagerAdapter(gridviews));
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageSelected(int i) {
                            // previousPageIndex holds the current outer position here, because the
                            // outer listener stores it last. The highlight therefore returns only
                            // on the inner page that holds the stored selection.
                            if (selectedPage == previousPageIndex
                                    && selectedSubPage == i) {
                                // 选中要变色的item
                                highlightSelected();
                            } else {
                                // 全部复位
                                clearSelection();
                            }
                            // The dot matching the inner page is focused; a missing child ends the
                            // loop early.
                            int length = dotLayout.getChildCount();
                            for (int k = 0; k < length; k++) {
                                View dot = dotLayout.getChildAt(k);
                                if (dot != null) {
                                    if (k == i) {
                                        dot.setBackgroundResource(R.drawable.cover_dot_focused);
                                    } else {
                                        dot.setBackgroundResource(R.drawable.cover_dot_normal);
                                    }
                                } else {
                                    return;
                                }
                            }

                        }
                    });
                    pageViews.add(view);
                    // Initial dots are drawn only for the first category, with its page count and
                    // the first dot focused.
                    if (row == 0) {
                        // 画网点
                drawDots(getActivity(), dotLayout, column + 1, 0);
                    }
                    row++;
                }
        // highlightSelected and clearSelection reach grids through this adapter's getPage.
        coverBtnPager.setAdapter(new CoverPackageAdapter(getActivity(), pageViews,
                classifyEntities));
        coverBtnPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // The new category is checked and the old one unchecked. The old category's button
                // flags are cleared, its new-icon mark is removed, and materialEntities is
                // switched. The inner pager and dots are then positioned and the flags are reset.
                selectedClassifyIndex = position;
                classifyEntities.get(position).setCheck(true);
                // After a reload with fewer categories, previousPageIndex can be out of range, so
                // index 0 is unchecked instead.
                if (previousPageIndex < classifyEntities.size()) {
                    classifyEntities.get(previousPageIndex).setCheck(
                            false);
                } else {
                    classifyEntities.get(0).setCheck(false);
                }

                // materialEntities still refers to the category being left at this point; it is
                // switched a few steps below.
                for (MateralEntity entity : materialEntities) {
                    entity.setBtnCheck(false);
                }
                MateralClassifyEntity entity = classifyEntities
                        .get(position);
                // 设置素材目录已查看标识
                Set<String> oldSet = Tools
                        .readSetPeference(getActivity(),
                                Constants.NEW_ICON_PREFS,
                                "facecover_new_icon");
                // A category counts as seen once its page is shown: its name is removed from the
                // stored new-icon set and the set is saved back.
                if (null != oldSet) {
                    String classifyName = entity.getClassfyName();
                    if (oldSet.contains(classifyName)) {
                        oldSet.remove(classifyName);
                        HlLog.d("jdoe", "newSet2 = "
                                + oldSet);
                        Tools.saveSetToPeference(
                                getActivity(),
                                Constants.NEW_ICON_PREFS,
                                "facecover_new_icon",
                                oldSet);
                    }
                }

                classifyAdapter.notifyDataSetChanged();

                // Once materialEntities points to the new category, the stored cell is highlighted
                // only if selectedPage equals this category's position.
                materialEntities = classifyEntities.get(
                        selectedClassifyIndex)
                        .getMateralEntities();
                // 变色：回到选中项所在的分组时恢复选中状态，否则复位
                if (selectedPage == position) {
                    highlightSelected();
                } else {
                    clearSelection();
                }

                ViewPager viewPager = (ViewPager) pageViews.get(position)
                        .findViewById(R.id.vPagerEmoticon);
                int cou = viewPager.getAdapter().getCount();
                int currentIndex = 0;
                // Moving forward or by tab opens page 0, and moving back opens the last page.
                // Going back from 3 to a category with 4 pages shows page 3 with dot 3 focused. An
                // unchanged position leaves the inner pager alone and focuses dot 0.
                if (tabTriggered || previousPageIndex < position) {// 由Tab触发或往后翻时,默认显示0
                    viewPager.setCurrentItem(0);

                    currentIndex = 0;
                } else if (previousPageIndex > position) {// 往前翻,默认显示最后一页

                    viewPager.setCurrentItem(cou - 1);

                    currentIndex = cou - 1;
                }
                drawDots(getActivity(), dotLayout, cou, currentIndex);

                tabTriggered = false;

                // Stored last, because the inner page listeners read it as the current outer
                // position.
                previousPageIndex = position;
            }
        });
        // Tabs are bound only when at least one category page exists.
        if (pageViews.size() > 0) {
            classifyTabs.setupWithViewPager(coverBtnPager);
            classifyTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    /**
     * 创建素材列表的gridView
     */
    private View createGridPage(List<MateralEntity> materalList, final int page,
                                final int subPage) {
        // page is the category index and subPage the page inside that category; the click listener
        // copies both into the selection fields.
        View gridview = View.inflate(getActivity(),
                R.layout.chat_expression_gridview, null);
        ExpandGridView emotionView = (ExpandGridView) gridview.findViewById(R.id.gridview);
        emotionView.setNumColumns(5);

        final CoverBtnAdapter adapter = new CoverBtnAdapter(getActivity(),
                materalList);
        emotionView.setAdapter(adapter);
        emotionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                final MateralEntity entity = adapter.getMaterial(position);
                // Uses the category on screen, found through selectedClassifyIndex, and relies on
                // classifyDirNames being index-aligned with classifyEntities.
                focusDirName = classifyDirNames.get(selectedClassifyIndex);
                HlLog.d("jdoe",
                        "position = " + position + " ^^ "
                                + materialEntities.size()
                                + " focusDirName = "
                                + focusDirName);

                // Recorded so that highlightSelected and clearSelection can find this cell again
                // when pages are revisited.
                selectedItem = position;
                selectedPage = page;
                selectedSubPage = subPage;

                adapter.selectItem(position);

                selectedFileName = entity.getMateralUrl();
                // Keeps the text after the last separator: "dir/a.png" becomes "a.png", and a name
                // without a separator stays whole because lastIndexOf returns -1.
                selectedFileName = selectedFileName.substring(selectedFileName
                        .lastIndexOf(File.separator) + 1);
                selectedId = entity.getId();

                HlLog.d("jdoe", "scrollViewMaterial onitem");

                // Both branches pass the same arguments, so the sticker is added whatever
                // selectedFileName holds.
                if (null != selectedFileName
                        && !selectedFileName.equals("")
                        && !selectedFileName.equals("null")) {
                    CoverUtils.addImage(getActivity(),
                            coverArea, focusDirName, entity.getId(),
                            entity.getFileType() == 2);
                } else {
                    CoverUtils.addImage(getActivity(), coverArea,
                            focusDirName, entity.getId(),
                            entity.getFileType() == 2);
                }
            }

        });
        return gridview;
    }

    /**
     * Walks from the outer page selectedPage to its inner ViewPager, then to inner page
     * selectedSubPage, its grid and its CoverBtnAdapter, and selects selectedItem there. The casts
     * depend on the layouts holding those view types.
     */
    private void highlightSelected() {

        CoverBtnAdapter ad = (CoverBtnAdapter) ((ExpandGridView) ((ExpressionPagerAdapter) ((ViewPager) ((CoverPackageAdapter) coverBtnPager
                .getAdapter()).getPage(selectedPage).findViewById(
                R.id.vPagerEmoticon)).getAdapter())
                .getPageView(selectedSubPage).findViewById(R.id.gridview))
                .getAdapter();
        ad.selectItem(selectedItem);
    }

    /**
     * Same lookup path as highlightSelected, but it deselects the stored cell.
     */
    private void clearSelection() {
        CoverBtnAdapter ad = (CoverBtnAdapter) ((ExpandGridView) ((ExpressionPagerAdapter) ((ViewPager) ((CoverPackageAdapter) coverBtnPager
                .getAdapter()).getPage(selectedPage).findViewById(
                R.id.vPagerEmoticon)).getAdapter())
                .getPageView(selectedSubPage).findViewById(R.id.gridview))
                .getAdapter();
        ad.deselectItem(selectedItem);
    }

    /**
     * Replaces all dots with size new ones; an index outside 0..size-1 leaves every dot unfocused.
     */
    public void drawDots(Activity context, LinearLayout ll, int size, int index) {
        // Each dot is 15x15 with 10 units of margin on the left and right.
        ll.removeAllViews();
        for (int i = 0; i < size; i++) {
            View dot = new View(context);
            if (i == index) {
                dot.setBackgroundResource(R.drawable.cover_dot_focused);
            } else {
                dot.setBackgroundResource(R.drawable.cover_dot_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    15, 15);
            params.setMargins(10, 0, 10, 0);
            dot.setLayoutParams(params);
            ll.addView(dot);
        }
    }
}
