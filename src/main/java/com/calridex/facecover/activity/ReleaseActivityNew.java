/*
 * Lets the user compose and publish a face post: a description with #tag# markup and mentions, a
 * choice between two post modes, and optional sharing to WeChat, Weibo or Facebook. onCreate reads
 * the intent extras and initialises ShareSDK, then initViews wires the widgets and ends by calling
 * setupListeners, which also preselects share targets through checkSharePlatforms. A text watcher
 * recolours text between paired '#' marks and keeps tagList current. The release button saves the
 * images, snapshots tagList and, on a worker thread, builds the request map with
 * buildReleaseParams, hands it to publishHandler and EventBus, navigates away and starts the
 * upload. Mention results come back through onActivityResult and update atUsers and avatarUrls,
 * which buildReleaseParams sends as at_list.
 */
package com.calridex.facecover.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.BaseHeadImageAdapter;
import com.calridex.facecover.bean.PublishFaceParam;
import com.calridex.facecover.entity.AtListUploadEntity;
import com.calridex.facecover.entity.Oauth2AccessToken;
import com.calridex.facecover.event.ReleaseEvent;
import com.calridex.facecover.fragment.TabAttentionFragment;
import com.calridex.facecover.util.APIClient;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.JsonBinder;
import com.calridex.facecover.util.LoginController;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.HorizontalListView;
import com.calridex.facecover.wxapi.WXLogin;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Pattern;

public class ReleaseActivityNew extends BaseActivity {

    public static final int REQUEST_RELEASE = 3;

    private CustomApplication app;

    private Toolbar toolbar;

    private RelativeLayout questionLayout;

    /**
     * Face parameters from the launching intent; sent as the faces entry of the request and
     * forwarded to AnswerUnlockActivity. May be null when the extra is absent.
     */
    private ArrayList<PublishFaceParam> usedFaceParams;

    /**
     * Mentioned users, passed to AtListActivity and updated by Tools.handleAtListResult;
     * serialised as at_list on release, so it must not be null.
     */
    private ArrayList<AtListUploadEntity> atUsers;

    private TextView textCountView;

    private LinearLayout atLayout;

    private EditText descriptionEdit;

    private HorizontalListView atListView;

    private TextView atView, hotTagView, releaseButton;

    private TextView chooseWelfareText, chooseRequestText;

    private ImageView chooseWelfareIcon, chooseRequestIcon, faceImage, requestIcon, welfareIcon, indexArrow, weiboIcon, wechatIcon;

    /**
     * Scaled copy of the cover or present bitmap made at release time, used only for the WeChat
     * timeline share.
     */
    private Bitmap blurredBitmap;

    /**
     * Both start as bare hashed file names and are rewritten to full paths during release;
     * buildReleaseParams needs both non-null.
     */
    private String originPath, presentPath;

    /**
     * Text queued by another screen; onResume appends it to the description once and then clears
     * it.
     */
    public static String pendingDescription = "";

    /**
     * Package names from the intent, appended to the description as #name# tags by setupListeners.
     */
    private ArrayList<String> packageNames;

    private BaseHeadImageAdapter avatarAdapter;

    private ArrayList<String> avatarUrls;

    private boolean wechatChecked = false;

    private LinearLayout chooseTitleLayout;

    /**
     * True while the first post mode is chosen; it matches the starting layout that
     * onWindowFocusChanged sets up, with the arrow under welfareIcon.
     */
    private boolean welfareSelected = true;

    private boolean weiboChecked = false;

    private boolean facebookChecked = false;

    /**
     * Arrow offsets that centre indexArrow under each mode icon; computed in onWindowFocusChanged,
     * once the views have been laid out.
     */
    private float welfareArrowX;

    private float requestArrowX;

    /**
     * Decides whether the second share icon stands for Weibo (true) or Facebook (false).
     */
    private boolean isChinaRegion;
    /**
     * When true the watcher processes an edit; it is set false while the watcher calls setText
     * itself, so that the nested change event is skipped and only flips the flag back.
     */
    private boolean ignoreTextChange = true;
    /**
     * Start and inserted length of the last user edit, recorded in beforeTextChanged and used to
     * put the cursor back after the text is rebuilt.
     */
    private int selectionStart = 0;
    private int selectionCount = 0;
    /**
     * Rebuilt on every processed edit: the text between each pair of '#' marks, with the marks
     * removed. The release click copies it before the worker thread starts.
     */
    private ArrayList<String> tagList = new ArrayList<String>();
    private String tagRegex = "(#\\w+)";
    private Pattern tagPattern = Pattern.compile(tagRegex);
    /**
     * Obtained in onCreate after ShareSDK.initSDK; checkSharePlatforms and the release click both
     * depend on it.
     */
    private Platform facebookPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_release_new);
        app = (CustomApplication) getApplication();
        avatarUrls = new ArrayList<String>();
        atUsers = new ArrayList<AtListUploadEntity>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Extras are read before initViews because setupListeners, called from it, uses
        // packageNames at once.
        usedFaceParams = getIntent().getParcelableArrayListExtra("usedFaceParams");
        packageNames = getIntent().getStringArrayListExtra("packageNames");
        isChinaRegion = Tools.isZh(this);
        // The SDK must be initialised before getPlatform, and facebookPlatform must be set before
        // initViews reaches checkSharePlatforms.
        ShareSDK.initSDK(this);
        facebookPlatform = ShareSDK.getPlatform(Facebook.NAME);
        initViews();
    }

    private void initViews() {
        welfareIcon = (ImageView) findViewById(R.id.ivWelfare);
        requestIcon = (ImageView) findViewById(R.id.ivRequest);
        indexArrow = (ImageView) findViewById(R.id.ivIndexUp);
        chooseTitleLayout = (LinearLayout) findViewById(R.id.ChooseTitle);
        chooseWelfareText = (TextView) findViewById(R.id.tvChooseWelfare);
        chooseWelfareIcon = (ImageView) findViewById(R.id.ivChooseWelfare);
        chooseRequestText = (TextView) findViewById(R.id.tvChooseRequest);
        chooseRequestIcon = (ImageView) findViewById(R.id.ivChooseRequest);

        // Switching to the first mode only acts when the second is active, so repeat taps do
        // nothing. It crossfades the icons, slides the arrow, fades the title background between
        // its two colours over 200 ms and swaps which label and icon are shown.
        welfareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!welfareSelected) {
                    welfareSelected = true;
                    MobclickAgent.onEvent(ReleaseActivityNew.this, "post_fuli");

                    TCAgent.onEvent(ReleaseActivityNew.this, "post_fuli");
                    crossFadeViews(welfareIcon, requestIcon);
                    indexArrow.animate().translationX(welfareArrowX).setDuration(200).start();
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(-10983550),
                            new ColorDrawable(-1336187)
                    });
                    chooseTitleLayout.setBackgroundDrawable(td);
                    td.startTransition(200);
                    chooseWelfareText.setVisibility(View.VISIBLE);
                    chooseWelfareIcon.setVisibility(View.GONE);
                    chooseRequestText.setVisibility(View.GONE);
                    chooseRequestIcon.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        });

        // Mirror of the handler above: the colour transition runs the other way and the label and
        // icon visibility is swapped back.
        requestIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (welfareSelected) {
                    welfareSelected = false;
                    MobclickAgent.onEvent(ReleaseActivityNew.this, "post_qiukan");
                    TCAgent.onEvent(ReleaseActivityNew.this, "post_qiukan");
                    crossFadeViews(requestIcon, welfareIcon);
                    indexArrow.animate().translationX(requestArrowX).setDuration(200).start();
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(-1336187),
                            new ColorDrawable(-10983550),
                    });
                    chooseTitleLayout.setBackgroundDrawable(td);
                    td.startTransition(200);
                    chooseWelfareText.setVisibility(View.GONE);
                    chooseWelfareIcon.setVisibility(View.VISIBLE);
                    chooseRequestText.setVisibility(View.VISIBLE);
                    chooseRequestIcon.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        faceImage = (ImageView) findViewById(R.id.ivFace);
        descriptionEdit = (EditText) findViewById(R.id.etDescription);

        // textCountView is dereferenced here, so it has to be found before any setText on
        // descriptionEdit; the defaultTag setText further down comes after that lookup.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only user edits are recorded; the setText issued by afterTextChanged arrives
                // with the flag false and leaves the saved cursor alone.
                if (ignoreTextChange) {
                    selectionStart = start;
                    selectionCount = after;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = 0;
                // Remaining characters out of 128; the counter goes negative when the text is
                // longer.
                textCountView.setText("" + (128 - s.length()));
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    SpannableString ss = new SpannableString(s.toString());
                    tagPattern.matcher(s.toString());
                    tagList.clear();
                    int markNumber = 1;
                    int searchFrom = 0;
                    // every second '#' closes a tag that starts at the previous '#'
                    while (searchFrom != -1) {
                        int secondIndex = s.toString().indexOf("#", searchFrom);
                        if (secondIndex == -1) break;
                        if (markNumber % 2 == 0) {
                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_tag)),
                                    i, secondIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tagList.add(s.toString().subSequence(i, secondIndex + 1).toString().replace("#", ""));
                            HlLog.i("hanlan", tagList);
                        }
                        markNumber++;
                        searchFrom = secondIndex + 1;
                        i = secondIndex;
                    }
                    // Replacing the text resets the cursor, so it is put after the inserted text:
                    // typing one character at index 5 gives start 5, after 1, cursor 6.
                    descriptionEdit.setText(ss);
                    descriptionEdit.setSelection(selectionStart + selectionCount);
                } else {
                    ignoreTextChange = true;
                }
            }
        });

        textCountView = (TextView) findViewById(R.id.tvTextCount);
        hotTagView = (TextView) findViewById(R.id.tvTagHot);
        hotTagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ReleaseActivityNew.this, "label_button");
                TCAgent.onEvent(ReleaseActivityNew.this, "label_button");
                // Request code 11; the result comes back through onActivityResult.
                startActivityForResult(new Intent().setClass(ReleaseActivityNew.this, HotTagListActivity.class), 11);
            }
        });
        // A default tag preloads the description as "#tag#", which the watcher then colours and
        // adds to tagList.
        if (!TextUtils.isEmpty(Tools.defaultTag)) {
            descriptionEdit.setText("#" + Tools.defaultTag + "#");
        }

        atView = (TextView) findViewById(R.id.tvAt);
        atView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ReleaseActivityNew.this, "mention");
                TCAgent.onEvent(ReleaseActivityNew.this, "mention");
                // Request code 13 with the current mentions, avatars and count, so the picker
                // opens with the existing selection. The list view and the row below open the same
                // screen.
                startActivityForResult(new Intent().setClass(ReleaseActivityNew.this, AtListActivity.class).putParcelableArrayListExtra("atUserList", atUsers).putStringArrayListExtra("avatarList", avatarUrls).putExtra("atCount", atUsers.size()), 13);
            }
        });

        atListView = (HorizontalListView) findViewById(R.id.lvAt);
        atListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ReleaseActivityNew.this, "mention");
                TCAgent.onEvent(ReleaseActivityNew.this, "mention");
                startActivityForResult(new Intent().setClass(ReleaseActivityNew.this, AtListActivity.class).putParcelableArrayListExtra("atUserList", atUsers).putStringArrayListExtra("avatarList", avatarUrls).putExtra("atCount", atUsers.size()), 13);
            }
        });

        atLayout = (LinearLayout) findViewById(R.id.layoutAt);
        atLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ReleaseActivityNew.this, "mention");
                TCAgent.onEvent(ReleaseActivityNew.this, "mention");
                startActivityForResult(new Intent().setClass(ReleaseActivityNew.this, AtListActivity.class).putParcelableArrayListExtra("atUserList", atUsers).putStringArrayListExtra("avatarList", avatarUrls).putExtra("atCount", atUsers.size()), 13);
            }
        });

        questionLayout = (RelativeLayout) findViewById(R.id.release_au_relat);
        // Opens the question screen with the face parameters; no result is expected.
        questionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ReleaseActivityNew.this, "question");
                TCAgent.onEvent(ReleaseActivityNew.this, "question");
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("usedFaceParams", usedFaceParams);
                intent.setClass(ReleaseActivityNew.this, AnswerUnlockActivity.class);
                startActivity(intent);
            }
        });

        releaseButton = (TextView) findViewById(R.id.btnRight);
        releaseButton.setText(R.string.title_release);
        releaseButton.setVisibility(View.VISIBLE);

        wechatIcon = (ImageView) findViewById(R.id.ivWechat);
        weiboIcon = (ImageView) findViewById(R.id.ivWeibo);
        // Outside China the same icon is reused for Facebook; the click handler and
        // checkSharePlatforms branch on isChinaRegion as well.
        if (!isChinaRegion) {
            weiboIcon.setImageResource(R.drawable.icon_post_facebook);
        }

        setupListeners();
    }

    /**
     * Over 200 ms iconIn goes from alpha 0.5 and scale 0.8 up to 1, while iconOut goes the
     * opposite way, from 1 down to 0.5 alpha and 0.8 scale. The unselected icon therefore rests at
     * 0.8 scale, as set on first layout.
     */
    private void crossFadeViews(final View iconIn, final View iconOut) {
        final View fadeIn = iconIn;
        final View fadeOut = iconOut;
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.5f, 1f).setDuration(200);
        alphaAnimator.start();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                // 渐显的View
                fadeIn.setAlpha(currentValue);
                // 渐隐的View
                fadeOut.setAlpha((float) (1.0 - (currentValue - 0.5)));
            }
        });
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1f).setDuration(200);
        scaleAnimator.start();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                // 渐显的View
                fadeIn.setScaleX(currentValue);
                fadeIn.setScaleY(currentValue);
                // 渐隐的View
                fadeOut.setScaleX((float) (1f - (currentValue - 0.8)));
                fadeOut.setScaleY((float) (1f - (currentValue - 0.8)));
            }
        });

    }

    private boolean firstLayout = true;

    /**
     * Widths are ints, so the halves truncate. Example: icon at x 100, width 80, arrow width 20
     * gives 100 + 40 - 10 = 130. Positions are recomputed on every focus change; only the first
     * call moves the arrow and shrinks the request icon.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        welfareArrowX = welfareIcon.getX() + welfareIcon.getWidth() / 2 - indexArrow.getWidth() / 2;
        requestArrowX = requestIcon.getX() + requestIcon.getWidth() / 2 - indexArrow.getWidth() / 2;
        if (firstLayout) {
            indexArrow.setTranslationX(welfareArrowX);
            requestIcon.setScaleY(0.8f);
            requestIcon.setScaleX(0.8f);
            firstLayout = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void setupListeners() {
        // 获取已经选择的packageName并加入hashtag
        if (packageNames != null && packageNames.size() > 0) {
            // Each name becomes "#name#", so consecutive names form separate even/odd mark pairs
            // for the watcher.
            StringBuffer sb = new StringBuffer();
            for (String pkgName : packageNames) {
                sb.append("#" + pkgName + "#");
            }
            descriptionEdit.setText(descriptionEdit.getText().toString() + sb.toString());
        }
        // Captured once here and reused by the release click and the worker thread for the square
        // image.
        final Bitmap faceBitmap = ImageUtil.presentBitmap;
        if (faceBitmap != null) {
            faceImage.setImageBitmap(faceBitmap);
        }

        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ReleaseActivityNew.this, "post");
                TCAgent.onEvent(ReleaseActivityNew.this, "post");
                // Disabled to stop repeated posts. Only the login-refused and Weibo-token branches
                // below enable it again.
                releaseButton.setEnabled(false);
                final String originalFileName = "present" + Tools.userEntity.getId() + System.currentTimeMillis();
                final Random random = new Random();
                // Random suffixes up to 9998 keep the present and origin names apart even with the
                // same timestamp.
                presentPath = HashUtils.md5(originalFileName + random.nextInt(9999)) + ".jpg";
                originPath = HashUtils.md5(originalFileName.replace("present", "origin") + random.nextInt(9999)) + ".jpg";

                FileUtil.saveBitmap(ReleaseActivityNew.this, ImageUtil.coverBitmap, presentPath);

                FileUtil.saveImage(faceBitmap, Constants.IMAGE_CREATEPATH + "/square/", presentPath);

                // Unlike the present name, originPath takes the value returned by saveBitmap;
                // presentPath gets its full path on the next line.
                originPath = FileUtil.saveBitmap(ReleaseActivityNew.this, ImageUtil.originBitmap, originPath);

                presentPath = Constants.IMAGE_CREATEPATH + "/square/" + presentPath;

                // The files are already written when the login check runs; a refusal only
                // re-enables the button.
                if (!Tools.checkShowLoginDialog(ReleaseActivityNew.this, R.string.release_faile, R.string.release_by_login)) {
                    releaseButton.setEnabled(true);
                    return;
                }

                // Copied so later edits on the UI thread cannot change the tags the worker posts.
                final ArrayList<String> postTags = new ArrayList<String>(tagList);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // When a path is missing both files are regenerated in the square
                        // directory, so buildReleaseParams receives two full paths.
                        if (Tools.isNull(presentPath) || Tools.isNull(originPath)) {
                            String originalFileName = "present" + Tools.userEntity.getId() + System.currentTimeMillis();
                            Random random = new Random();
                            presentPath = HashUtils.md5(originalFileName + random.nextInt(9999)) + ".jpg";
                            originPath = HashUtils.md5(originalFileName.replace("present", "origin") + random.nextInt(9999)) + ".jpg";
                            FileUtil.saveImage(faceBitmap, Constants.IMAGE_CREATEPATH + "/square/", presentPath);
                            FileUtil.saveImage(ImageUtil.originBitmap, Constants.IMAGE_CREATEPATH + "/square/", originPath);
                            presentPath = Constants.IMAGE_CREATEPATH + "/square/" + presentPath;
                            originPath = Constants.IMAGE_CREATEPATH + "/square/" + originPath;
                        }
                        HashMap<String, String> params = buildReleaseParams(postTags);
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putSerializable("params", params);
                        msg.setData(b);
                        msg.what = 1000;
                        // With no default tag the handler notifies the attention tab and launcher
                        // and the app returns to LauncherActivity, with flag 0 on the event.
                        // Otherwise it opens the tag's detail page and posts flag 1 without
                        // notifying the handler.
                        if (TextUtils.isEmpty(Tools.defaultTag)) {
                            publishHandler.sendMessage(msg);
                            startActivity(new Intent().setClass(ReleaseActivityNew.this, LauncherActivity.class));
                            EventBus.getDefault().post(new ReleaseEvent(1000, params, null, 0));
                        } else {
                            startActivity(new Intent().setClass(ReleaseActivityNew.this, TagDetailActivity.class).putExtra("tag", Tools.defaultTag));
                            EventBus.getDefault().post(new ReleaseEvent(1000, params, null, 1));
                        }
                        // The upload starts after navigation and the event, and reuses the same
                        // params map.
                        ParseJson.updateTo7Niu(ReleaseActivityNew.this, APIClient.getStatusBucket(), presentPath, originPath,
                                true, app.getmQueue(), params);
                    }
                }).start();
                if (ImageUtil.coverBitmap != null) {
                    // A mutable ARGB_8888 copy is processed so the shared static bitmaps are left
                    // untouched. ImageUtil.coverBitmap is preferred over ImageUtil.presentBitmap.
                    blurredBitmap = ImageUtil.coverBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else if (ImageUtil.presentBitmap != null) {
                    blurredBitmap = ImageUtil.presentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (blurredBitmap != null) {
                    // Limits the longer side to 300 before the WeChat share.
                    blurredBitmap = ImageUtil.scaleDownToMaxSide(blurredBitmap, 300);
                    if (wechatChecked) {
                        WXLogin.getInstance(ReleaseActivityNew.this).shareImageToTimeline(blurredBitmap);
                    }
                }
                // In China only the Weibo flag is checked here; a missing or empty token
                // re-enables the button, and an empty token also starts a Weibo login.
                if (isChinaRegion) {

                    if (weiboChecked) {
                        Oauth2AccessToken accessToken = Tools.getWeiboAccessToken(ReleaseActivityNew.this, tokenHandler);
                        if (accessToken != null) {
                            if (!TextUtils.isEmpty(accessToken.getToken())) {
                                TabAttentionFragment.isReleasePending = true;
                            } else {
                                LoginController.getInstance(ReleaseActivityNew.this).loginWeibo(null);
                                releaseButton.setEnabled(true);
                            }
                        } else {
                            releaseButton.setEnabled(true);
                        }
                    }
                } else if (facebookChecked) {
                    Facebook.ShareParams shareParams = new Facebook.ShareParams();
                    shareParams.setText(ReleaseActivityNew.this.getString(R.string.app_idea));
                    shareParams.setImagePath(presentPath);
                    facebookPlatform.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int action, Throwable t) {
                        }

                        @Override
                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> result) {
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                        }
                    });
                    facebookPlatform.share(shareParams);
                }
            }
        });
        // Runs after the icons were found in initViews and may preselect the WeChat, Weibo or
        // Facebook targets.
        checkSharePlatforms();

        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shown is chosen from the state before the flip: checked becomes plain,
                // and plain becomes checked.
                if (wechatChecked) {
                    wechatIcon.setImageResource(R.drawable.icon_post_wechat);
                } else {
                    wechatIcon.setImageResource(R.drawable.icon_post_wechat_check);
                }
                wechatChecked = !wechatChecked;
            }
        });

        weiboIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChinaRegion) {
                    if (weiboChecked) {
                        weiboIcon.setImageResource(R.drawable.icon_post_weibo);
                    } else {
                        // Weibo can be checked only with a non-empty token; otherwise the icon
                        // stays plain and weiboChecked is left unchanged. tokenCallback can check
                        // it later.
                        Oauth2AccessToken accessToken = Tools.getWeiboAccessToken(ReleaseActivityNew.this, tokenHandler);
                        if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
                            weiboIcon.setImageResource(R.drawable.icon_post_weibo);
                            return;
                        }
                        weiboIcon.setImageResource(R.drawable.icon_post_weibo_check);
                    }
                    weiboChecked = !weiboChecked;
                } else {
                    if (facebookChecked) {
                        weiboIcon.setImageResource(R.drawable.icon_post_facebook);
                    } else {
                        weiboIcon.setImageResource(R.drawable.icon_post_facebook_check);
                    }
                    facebookChecked = !facebookChecked;
                }
            }
        });
    }

    /**
     * Runs on the worker thread after both paths are set. The server names are the last path
     * segments, for example ".../square/abc.jpg" gives "abc.jpg". An empty description is sent as
     * a single space, and faces is left out when usedFaceParams is null.
     */
    private HashMap<String, String> buildReleaseParams(ArrayList<String> postTags) {
        String[] originPaths = originPath.split("/");
        String[] presentPaths = presentPath.split("/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", Tools.readStringPeference(this, Constants.XML_NAME_USER, "uid"));
        params.put("token", Tools.readStringPeference(this, Constants.XML_NAME_USER, "uToken"));
        if (descriptionEdit.getText().toString() != null && !descriptionEdit.getText().toString().equals("")) {
            params.put("text", descriptionEdit.getText().toString());
        } else {
            params.put("text", " ");
        }
        params.put("origin", originPaths[originPaths.length - 1]);
        params.put("present", presentPaths[presentPaths.length - 1]);
        params.put("originPath", originPath);
        params.put("presentPath", presentPath);
        params.put("tags", Tools.strListChangeJSONArray(postTags).toString());
        // 增加Face参数
        if (usedFaceParams != null) {
            String faceList = JsonBinder.getInstance().toJson(usedFaceParams);
            params.put("faces", faceList);
        }

        params.put("at_list", JsonBinder.getInstance().toJson(atUsers));

        HlLog.i("hanlan", "getReleaseParams = " + params);
        return params;
    }

    /**
     * Runs on the main looper, as the handler is created with the activity. The data is copied
     * into a fresh message because the incoming one is still owned by this dispatch.
     */
    private Handler.Callback publishCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Message forwarded = new Message();
            forwarded.setData(msg.getData());
            forwarded.what = 1000;

            if (TabAttentionFragment.noOpHandler != null) {
                TabAttentionFragment.noOpHandler.sendMessage(forwarded);
            }
            if (Tools.launcherActivity != null) {
                Tools.launcherActivity.changeState(R.id.btnLaunch);
            }
            return false;
        }
    };

    private Handler publishHandler = new Handler(publishCallback);

    /**
     * Invoked when the token lookup posts back; a non-empty token marks Weibo as checked without
     * user action.
     */
    private Handler.Callback tokenCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Oauth2AccessToken accessToken = Tools.getWeiboAccessToken(ReleaseActivityNew.this, tokenHandler);
            if (accessToken != null) {
                if (!TextUtils.isEmpty(accessToken.getToken())) {
                    weiboIcon.setImageResource(R.drawable.icon_post_weibo_check);
                    weiboChecked = true;
                }
            }
            return false;
        }

    };

    private Handler tokenHandler = new Handler(tokenCallback);

    /**
     * A "wb" login counts only while now minus the stored expires_in is at most 0, that is, until
     * that time. A "wx" login checks WeChat and, outside China, removes a valid Facebook account.
     * Outside China a Facebook session that is still valid checks the Facebook icon.
     */
    private void checkSharePlatforms() {
        // 检查是sina ,还是fb
        boolean isFbValid = false;
        HlLog.i("hanlan", "checkWeiboOrWx");
        SharedPreferences preferences = getSharedPreferences("sina_access_token", MODE_PRIVATE);
        if (facebookPlatform != null) {
            isFbValid = facebookPlatform.isValid();
        }
        HlLog.i("hanlan", "isFbValid11 = " + isFbValid);
        if (Tools.readStringPeference(ReleaseActivityNew.this, Constants.XML_NAME_WX_USER, "type").equals(
                "wb")
                && (System.currentTimeMillis() - preferences.getLong(
                "expires_in", 0)) <= 0) {
            weiboIcon.setImageResource(R.drawable.icon_post_weibo_check);
            weiboChecked = true;
        } else if (Tools.readStringPeference(ReleaseActivityNew.this, Constants.XML_NAME_WX_USER, "type").equals(
                "wx")) {
            wechatIcon.setImageResource(R.drawable.icon_post_wechat_check);
            wechatChecked = true;
            if (!isChinaRegion) {
                if (isFbValid) {
                    facebookPlatform.removeAccount();
                }
            }
            isFbValid = facebookPlatform.isValid();
        }

        HlLog.i("hanlan", "isFbValid22 = " + isFbValid);

        if (!isChinaRegion) {
            if (isFbValid) {
                HlLog.i("hanlan", "checkBoxWeibo.setChecked(true)");
                weiboIcon.setImageResource(R.drawable.icon_post_facebook_check);
                facebookChecked = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. The mention row's visibility changes only for
        // AtListActivity.RESULT_AT_DONE, shown when the helper reports mentions added.
        if (data != null) {
            // Handles both request codes; the helper updates the description, avatarUrls, atUsers
            // and the list view, and reports whether mentions were added.
            boolean isAddAt = Tools.handleAtListResult(requestCode, resultCode, data, descriptionEdit, avatarUrls, atUsers,
                    avatarAdapter, atListView, ReleaseActivityNew.this, app.getmQueue());
            // Only RESULT_AT_DONE changes the row: it is shown when mentions were added and hidden
            // otherwise.
            if (resultCode == AtListActivity.RESULT_AT_DONE) {
                if (isAddAt) {
                    atLayout.setVisibility(View.VISIBLE);
                } else {
                    atLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared even when empty, so each queued text is appended only once.
        if (!TextUtils.isEmpty(pendingDescription)) {
            descriptionEdit.setText(descriptionEdit.getText().toString() + pendingDescription);
        }
        pendingDescription = "";
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the description's window token, so the keyboard closes when a mode icon is tapped.
        imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
    }
}
