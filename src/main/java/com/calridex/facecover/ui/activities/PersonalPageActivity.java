/*
 * Shows one user's profile page: it loads the user named by the launching intent and fills the
 * header from that user. It also offers follow, unfollow, block, unblock, report, chat and a
 * full-screen avatar view. onCreate binds the views, sets isSelf by comparing the id with the
 * session's user, and starts loadUser. Only once a non-null user arrives does bindUser set up the
 * toolbar menu, the images, the counters, the attention button and the two-page ViewPager. The
 * user field is shared state: click handlers and the network calls change its relation status and
 * fan count in place, then call updateAttentionButton to redraw. onOffsetChanged swaps toolbar
 * menu items as the app bar collapses, and onPageSelected restyles the two tab buttons.
 */
package com.calridex.facecover.ui.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calridex.facecover.R;
import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.base.PersonalPagerAdapter;
import com.calridex.facecover.ui.chat.ChatActivity;
import com.calridex.facecover.ui.fragments.PersonalImageFragment;
import com.calridex.facecover.ui.fragments.PersonalInfoFragment;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.ChatHelper;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.OnceRunner;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.LockableViewPager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class PersonalPageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {

    /**
     * Log tag passed to DebugLog when the chat login succeeds.
     */
    private final static String TAG = "PersonalPageActivity";


    /**
     * The bound fields below are assigned by the generated PersonalPageActivity$$ViewBinder when
     * ButterKnife.bind runs in onCreate. Its unbind nulls them again. They must stay non-private
     * for that generated code to reach them.
     */
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    @BindView(R.id.blur_img)
    ImageView blurImg;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.iv_mark)
    ImageView ivMark;
    @BindView(R.id.btn_chat)
    ImageView btnChat;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_attention_num)
    TextView tvAttentionNum;
    @BindView(R.id.tv_request_num)
    TextView tvRequestNum;
    @BindView(R.id.tv_fans_num)
    TextView tvFansNum;
    @BindView(R.id.tv_attention_text)
    TextView tvAttentionText;
    @BindView(R.id.btn_attention)
    RelativeLayout btnAttention;
    @BindView(R.id.btn_personal_img)
    LinearLayout btnPersonalImg;
    @BindView(R.id.btn_personal_info)
    LinearLayout btnPersonalInfo;
    @BindView(R.id.layout_attention)
    LinearLayout layoutAttention;
    @BindView(R.id.layout_fans)
    LinearLayout layoutFans;
    @BindView(R.id.layout_request_look)
    LinearLayout layoutRequestLook;

    @BindView(R.id.vp_personal_page)
    LockableViewPager vpPersonalPage;
    @BindView(R.id.tv_personal_img_num)
    TextView tvPersonalImgNum;
    @BindView(R.id.view_indicator)
    View viewIndicator;
    @BindView(R.id.iv_info)
    ImageView ivInfo;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_personal_info_new_text)
    TextView tvPersonalInfoNewText;

    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so every
     * chat login attempt after a dismissal builds a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the popup's own click and back-key listeners can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Set once in onCreate. It picks the menu, which text views are clickable, whether chat shows,
     * and what the attention button shows and does.
     */
    private boolean isSelf = false;
    /**
     * Assigned only when loadUser delivers a non-null user. The follow, block, report and chat
     * paths all read this instance, and several of them change its relation status and fan count
     * in place.
     */
    private UserEntity user;


    /**
     * Assigned in onCreate before loadUser first uses it.
     */
    DataManager dataManager;

    /**
     * Built by setupFragments with the image page at index 0 and the info page at index 1.
     * onPageSelected and the two tab buttons rely on those positions.
     */
    private List<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);
        ActivityHelper.init(this);
        // ButterKnife.bind must come after setContentView, because the generated binder looks the
        // views up in the inflated layout.
        ButterKnife.bind(this);

        // The launching intent must carry a userId extra: equals is called on it directly, so a
        // missing extra throws a NullPointerException here.
        String userId = getIntent().getStringExtra("userId");
        isSelf = userId.equals(SessionManager.getInstance(getApplicationContext()).getUserId());
        dataManager = DataManager.getInstance(getApplicationContext());


        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // On one's own page chat is hidden, and the nick and description become clickable; their
        // clicks open UserInfoEditActivity through onClick.
        btnChat.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        tvNick.setClickable(isSelf);
        tvDescription.setClickable(isSelf);


        // The progress state stays until loadUser's subscriber switches to content or to empty.
        loadingLayout.showProgress();
        loadUser(userId);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Order matters: the pager adapter, onPageSelected and the tab clicks all treat index 0 as
     * images and index 1 as info.
     */
    private void setupFragments(UserEntity user) {
        fragments = new ArrayList<>();
        fragments.add(PersonalImageFragment.newInstance(user.getUserId(), user.getUserNick()));
        fragments.add(PersonalInfoFragment.newInstance(user));
    }

    private void loadUser(String userId) {
        // A thrown error and a null user both end in the empty state; only a non-null user reaches
        // bindUser.
        addSubscription(dataManager.getUserById(userId)
                .subscribe(new Subscriber<UserEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingLayout.showEmpty();
                    }

                    @Override
                    public void onNext(UserEntity userEntity) {
                        handleUser(userEntity);
                    }

                    // Stores the user before binding it, so later handlers work on the same object
                    // that bindUser drew.
                    public void handleUser(UserEntity userEntity) {
                        if (userEntity != null) {
                            loadingLayout.showContent();
                            user = userEntity;
                            bindUser(user);
                        } else {
                            loadingLayout.showEmpty();
                        }
                    }

                }));
    }


    private void bindUser(UserEntity entity) {
        // The menu resource differs for one's own page and for others. Each one is expected to
        // hold a plain item and a shadow item, and only one of the pair is visible at a time.
        toolbar.inflateMenu(isSelf ? R.menu.menu_setting_shadow : R.menu.menu_more_shadow);
        // Both items of each pair lead to the same action, so the swap in onOffsetChanged changes
        // only which item is shown, not what it does.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.action_setting:
                        startActivity(new Intent().setClass(PersonalPageActivity.this, SettingsActivity.class));
                        return true;

                    case R.id.action_setting_shadow:
                        startActivity(new Intent().setClass(PersonalPageActivity.this, SettingsActivity.class));
                        return true;

                    case R.id.action_more:
                        showMoreMenu();
                        return true;

                    case R.id.action_more_shadow:
                        showMoreMenu();
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Starts in the expanded-header state with the shadow item shown; onOffsetChanged shows
        // the plain item once the bar is fully collapsed.
        if (isSelf) {
            toolbar.getMenu().findItem(R.id.action_setting).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_setting_shadow).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.action_more).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_more_shadow).setVisible(true);
        }
        // Registered only after inflateMenu, because onOffsetChanged calls setVisible on the
        // result of findItem, and those items exist only once the menu is inflated.
        appbar.addOnOffsetChangedListener(this);

        // The header background loads the avatar URL plus the blur suffix; it shows white while
        // loading and default_head_bg if the load fails.
        Glide.with(this)
                .load(entity.getUserAvatar() + ImageSuffixes.blurWebpSuffix())
                .asBitmap()
                .placeholder(new ColorDrawable(Color.WHITE))
                .error(R.drawable.default_head_bg)
                .into(blurImg);

        // The round avatar loads the 150-sized variant of the same URL. dontAnimate sets the
        // bitmap directly without a transition, and default_avatar shows on failure.
        Glide.with(this)
                .load(entity.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(150))
                .asBitmap()
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .into(ivAvatar);

        UserFlagHelper.applyFlagMark(ivMark, entity.getUserFlag());

        collapsingToolbar.setTitle(entity.getUserNick());
        tvNick.setText(entity.getUserNick());

        // For other users the description is disabled as well as unclickable, and it turns
        // invisible when empty. On one's own page, an empty description shows the
        // introduce_yourself prompt instead.
        tvDescription.setEnabled(isSelf);
        if (!TextUtils.isEmpty(entity.getUserDescription())) {
            tvDescription.setText(entity.getUserDescription());
        } else {
            if (isSelf) {
                tvDescription.setText(R.string.introduce_yourself);
            } else {
                tvDescription.setVisibility(View.INVISIBLE);
            }
        }

        // String.valueOf turns the counts into text; if a count is an int, passing it to setText
        // directly would select the setText(int) overload, which takes a string resource id.
        tvAttentionNum.setText(String.valueOf(entity.getUserIdolCount()));
        tvFansNum.setText(String.valueOf(entity.getUserFanCount()));
        tvRequestNum.setText(String.valueOf(entity.getUserUncoverCount()));


        // Must run after user is assigned, because the self branch reads this.user.
        updateAttentionButton(entity);


        tvPersonalImgNum.setText(String.valueOf(entity.getUserStatusCount()));


        // 新功能小红点
        OnceRunner onceRunner = new OnceRunner(this);
        // The new-feature dot is shown through OnceRunner under the key "personal_page_new";
        // onPageSelected hides it again when page 1 is chosen.
        onceRunner.runOnce("personal_page_new", new OnceRunner.Callback() {
            @Override
            public void run() {
                tvPersonalInfoNewText.setVisibility(View.VISIBLE);
            }
        });

        // The fragments are built here, not in onCreate, because they need the loaded user; the
        // page listener is added once the adapter is set.
        setupFragments(entity);
        vpPersonalPage.setAdapter(new PersonalPagerAdapter(getSupportFragmentManager(), fragments));
        vpPersonalPage.addOnPageChangeListener(this);
    }

    /**
     * The relation status chooses the label, colour and background: 1 and 2 give the followed
     * style with white text, and 3 and 4 give the follow prompt. Status 5 shows the session user's
     * coin count and 6 the cancel-block label. Any other value leaves the button as it was.
     * onClick maps the same values to actions, so the two switches must stay in step.
     */
    private void updateAttentionButton(UserEntity user) {
        if (isSelf) {
            // On one's own page the button shows a coin count on the coin background, and onClick
            // opens ZCoinActivity for it.
            tvAttentionText.setText(getString(R.string.zcoin_num, SessionManager.getInstance(getApplicationContext()).getUser().getUserCoin()));
            tvAttentionText.setTextColor(Color.BLACK);

            tvAttentionText.setText(getString(R.string.zcoin_num, this.user.getUserCoin()));
            btnAttention.setBackgroundResource(R.drawable.btn_zcoin_normal);
        } else {
            switch (user.getUserRelationStatus()) {
                case 1:
                    tvAttentionText.setTextColor(Color.WHITE);
                    tvAttentionText.setText(R.string.text_attention_each);

                    btnAttention.setBackgroundResource(R.drawable.btn_has_attention_personal);
                    break;
                case 2:
                    tvAttentionText.setTextColor(Color.WHITE);
                    tvAttentionText.setText(R.string.text_has_attention);
                    btnAttention.setBackgroundResource(R.drawable.btn_has_attention_personal);
                    break;
                case 3:
                case 4:
                    tvAttentionText.setText(R.string.text_attention);
                    tvAttentionText.setTextColor(Color.BLACK);
                    btnAttention.setBackgroundResource(R.drawable.btn_attention_normal_personal);
                    break;
                case 5:
                    tvAttentionText.setText(getString(R.string.zcoin_num, SessionManager.getInstance(getApplicationContext()).getUser().getUserCoin()));
                    tvAttentionText.setTextColor(Color.BLACK);
                    btnAttention.setBackgroundResource(R.drawable.btn_attention_normal_personal);
                    break;
                case 6:
                    tvAttentionText.setText(R.string.text_cancel_block);
                    tvAttentionText.setTextColor(Color.BLACK);
                    btnAttention.setBackgroundResource(R.drawable.btn_attention_normal_personal);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 slides the indicator back to x = 0, and position 1 slides it 178 dp to the
        // right; each slide takes 300 ms. The count colour and the two icons swap to mark the
        // focused tab, and other positions change nothing.
        switch (position) {
            case 0:
                ivImg.setImageResource(R.drawable.personal_img_focus);
                viewIndicator.animate().translationX(0).setDuration(300).start();
                tvPersonalImgNum.setTextColor(Color.parseColor("#000000"));


                ivInfo.setImageResource(R.drawable.personal_info_unfocus);
                break;
            case 1:
                ivImg.setImageResource(R.drawable.personal_img_unfocus);
                // The 178 dp distance goes through DisplayUtils.dpToPx because translationX is in
                // pixels.
                viewIndicator.animate().translationX(DisplayUtils.dpToPx(178)).setDuration(300).start();
                tvPersonalImgNum.setTextColor(Color.parseColor("#999999"));

                ivInfo.setImageResource(R.drawable.personal_info_focus);
                // Opening the info page hides the new-feature dot that bindUser may have shown.
                tvPersonalInfoNewText.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @OnClick({R.id.iv_avatar,
            R.id.tv_nick,
            R.id.tv_description,
            R.id.layout_attention,
            R.id.layout_request_look,
            R.id.btn_attention,
            R.id.layout_fans,
            R.id.btn_chat,
            R.id.btn_personal_img,
            R.id.btn_personal_info})
    public void onClick(View view) {
        // One handler serves all ten ids in @OnClick through the listeners in the generated
        // binder; the id decides the action.
        switch (view.getId()) {
            case R.id.iv_avatar:
                // Tapping the avatar opens the editor on one's own page and the large-avatar popup
                // on anyone else's.
                if (isSelf) {
                    startActivity(new Intent(this, UserInfoEditActivity.class));
                } else {
                    showLargeAvatar();
                }
                break;
            // The nick and description reach here only on one's own page, since onCreate makes
            // them clickable only when isSelf.
            case R.id.tv_nick:
                startActivity(new Intent(this, UserInfoEditActivity.class));
                break;
            case R.id.tv_description:
                startActivity(new Intent(this, UserInfoEditActivity.class));
                break;
            case R.id.layout_attention:
                // The idol list and the fan list open the same activity; they differ only in the
                // type extra, and both pass the viewed user's id as targetId.
                startActivity(new Intent().setClass(this, IdolFanActivity.class)
                        .putExtra("type", IdolFanActivity.TYPE_IDOL)
                        .putExtra("targetId", user.getUserId()));
                break;
            // Statuses 1 and 2 unfollow and 3 and 4 follow. Status 5 opens the coin screen and 6
            // unblocks. These match the labels drawn by updateAttentionButton.
            case R.id.btn_attention:
                if (isSelf) {
                    startActivity(new Intent().setClass(this, ZCoinActivity.class));
                } else {
                    switch (user.getUserRelationStatus()) {
                        case 1:
                        case 2:
                            unfollowUser();
                            break;
                        case 3:
                        case 4:
                            followUser();
                            break;
                        case 5:
                            startActivity(new Intent().setClass(this, ZCoinActivity.class));
                            break;
                        case 6:
                            unblockUser();
                            break;
                    }
                }
                break;
            case R.id.layout_request_look:
                // The request list opens the same way on every profile; it does not use the viewed
                // user's id.
                MyRequestsActivity.start(this);
                break;
            case R.id.layout_fans:
                startActivity(new Intent().setClass(this, IdolFanActivity.class)
                        .putExtra("type", IdolFanActivity.TYPE_FAN)
                        .putExtra("targetId", user.getUserId()));
                break;
            case R.id.btn_chat:
                openChat();
                break;
            case R.id.btn_personal_img:
                vpPersonalPage.setCurrentItem(0);
                break;
            case R.id.btn_personal_info:
                vpPersonalPage.setCurrentItem(1);
                break;
        }
    }


    private void showProgressDialog() {
        // Reuses the existing dialog if there is one; because dismissProgressDialog nulls it, this
        // usually builds a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在启动聊天模块...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // The isShowing check makes a second dismiss call do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void openChat() {
        // If the chat client already has a current user, chat opens at once. Otherwise it logs in
        // first with the session's user id and chat password, and ChatActivity opens from the
        // success callback.
        if (!TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {
            startChatActivity();
        } else {
            final SessionManager session = SessionManager.getInstance(getApplicationContext());
            showProgressDialog();
            EMClient.getInstance().login(session.getUserId(), session.getUser().getUserPasswordHx(), new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Loading conversations and the user lookup are posted with runOnUiThread.
                    // Dismissing the dialog and starting ChatActivity happen directly in this
                    // callback.
                    DebugLog.debug(TAG, "登陆聊天服务器成功！");
                    dismissProgressDialog();
                    EMClient.getInstance().updateCurrentUserNick(session.getNickName());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EMClient.getInstance().chatManager().loadAllConversations();
                            ChatHelper.getInstance().getEaseUser(PersonalPageActivity.this, EMClient.getInstance().getCurrentUser());
                        }
                    });
                    startChatActivity();
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(final int code, final String message) {
                    // On failure the dialog is dismissed and a login-failed toast shown, both on
                    // the UI thread; chat does not open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(PersonalPageActivity.this, R.string.easemob_error_login_faild, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    private void startChatActivity() {
        // Passes the viewed user's id and nick, so this depends on user being loaded.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", user.getUserId());
        intent.putExtra("userNick", user.getUserNick());
        startActivity(intent);
    }


    private void showMoreMenu() {
        // Item 0 is always report. Item 1 is unblock when the status is 6 and block otherwise, and
        // the click handler makes the same choice with the captured isBlocked.
        final boolean isBlocked = user.getUserRelationStatus() == 6;
        String[] itemList;
        if (isBlocked) {
            itemList = new String[]{
                    getString(R.string.dialog_report_user_text),
                    getString(R.string.dialog_unblock_list_text)
            };
        } else {
            itemList = new String[]{
                    getString(R.string.dialog_report_user_text),
                    getString(R.string.dialog_block_list_text)
            };
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_my_space_more)
                .setItems(itemList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                showReportDialog();
                                break;
                            case 1:
                                if (isBlocked) {
                                    unblockUser();
                                } else {
                                    blockUser();
                                }
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * The status is set to 4 and the button redrawn before the request is sent. A failed request
     * sets it back to 6.
     */
    private void unblockUser() {
        // The optimistic status 4 means the button shows the follow prompt while the request is in
        // flight.
        user.setUserRelationStatus(4);
        updateAttentionButton(user);
        addSubscription(dataManager.unblockUser(user.getUserId())
                .subscribe(new Action1<SuccessEntity>() {
                    @Override
                    public void call(SuccessEntity successEntity) {
                        onSuccess(successEntity);
                    }

                    public void onSuccess(SuccessEntity successEntity) {
                        if (!successEntity.isSuccess()) {
                            // A response whose success flag is false reverts to 6 just as a thrown
                            // error does.
                            user.setUserRelationStatus(6);
                            updateAttentionButton(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        e.printStackTrace();
                        user.setUserRelationStatus(6);
                        updateAttentionButton(user);
                    }
                }));
    }

    /**
     * Unlike unblock, the status changes to 6 only after the server reports success. A thrown
     * error leaves it unchanged, and only the CantShieldAdminError code shows a toast.
     */
    private void blockUser() {
        addSubscription(dataManager.blockUser(user.getUserId())
                .subscribe(new Action1<SuccessEntity>() {
                    @Override
                    public void call(SuccessEntity successEntity) {
                        onSuccess(successEntity);
                    }

                    public void onSuccess(SuccessEntity successEntity) {
                        if (successEntity.isSuccess()) {
                            user.setUserRelationStatus(6);
                            updateAttentionButton(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        if (ErrorMetaParser.parse(e).getCode().equals("CantShieldAdminError")) {
                            Toast.makeText(PersonalPageActivity.this, "小管家不能被拉黑哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void showReportDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_report_reason))
                .setItems(getResources().getStringArray(R.array.array_options_user_report),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The six list entries map in order to report types 1 to 6, that
                                // is index plus one; the string array must keep that order for
                                // each reason to send the right type.
                                switch (which) {
                                    case 0:
                                        submitReport(1);
                                        break;
                                    case 1:
                                        submitReport(2);
                                        break;
                                    case 2:
                                        submitReport(3);
                                        break;
                                    case 3:
                                        submitReport(4);
                                        break;
                                    case 4:
                                        submitReport(5);
                                        break;
                                    case 5:
                                        submitReport(6);
                                        break;
                                }
                            }
                        })
                .show();
    }

    /**
     * Only a delivered SuccessEntity produces a toast, success or fail by its flag; onError does
     * nothing, so a thrown error shows no message.
     */
    private void submitReport(int type) {
        addSubscription(dataManager.reportUser(user.getUserId(), type)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        handleReportResult(successEntity);
                    }

                    public void handleReportResult(SuccessEntity successEntity) {
                        if (successEntity.isSuccess()) {
                            Toast.makeText(PersonalPageActivity.this, R.string.message_report_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PersonalPageActivity.this, R.string.message_report_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void showLargeAvatar() {
        // Inflated with a null parent because the view becomes the whole content of a PopupWindow
        // rather than part of this layout.
        @SuppressLint("InflateParams") View popup = getLayoutInflater().inflate(R.layout.view_large_avatar, null);
        ImageView avatarImage = (ImageView) popup.findViewById(R.id.iv_larger_avatar);
        // The progress bar is hidden only in onResourceReady; if the load fails it stays visible
        // over the loading drawable.
        final ProgressBar progressBar = (ProgressBar) popup.findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);

        // Loads the 750-sized variant of the avatar, fitted to the view, through the application
        // context.
        Glide.with(getApplicationContext())
                .load(user.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(750))
                .fitCenter()
                .crossFade()
                .error(R.drawable.loading)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to set the error drawable itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false here too leaves placing the image, with its crossfade,
                        // to Glide.
                        return false;
                    }
                })
                .into(avatarImage);

        // MATCH_PARENT for width and height. The focusable flag lets the popup take key
        // events, which the back-key handler below needs.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Shown at the top of the decor view with no offset, so the full-size popup covers the
        // whole window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // The content view must be focusable to receive the key events that the listener below
        // handles.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        // Any tap on the image area dismisses the popup.
        popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the popup and consumes the key, so the activity does not also
                // handle it; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * On success the status becomes 1 if they already followed me (3), else 2, and the fan count
     * goes up by one locally, e.g. 10 → 11, without reloading. The "ShieldByTargetUserError" code
     * shows a toast.
     */
    private void followUser() {
        addSubscription(dataManager.followUser(user.getUserId())
                .subscribe(new Action1<SuccessEntity>() {
                    @Override
                    public void call(SuccessEntity successEntity) {
                        onSuccess(successEntity);
                    }

                    public void onSuccess(SuccessEntity successEntity) {
                        if (successEntity.isSuccess()) {
                            // statusAfterFollow derives the new status from the current one, and
                            // updateAttentionButton then draws the matching label.
                            user.setUserRelationStatus(RelationUserEntity.statusAfterFollow(user.getUserRelationStatus()));
                            user.setUserFanCount(user.getUserFanCount() + 1);
                            tvFansNum.setText(String.valueOf(user.getUserFanCount()));
                            updateAttentionButton(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        // Other error codes are ignored, and the status and fan count stay as they
                        // were.
                        if (ErrorMetaParser.parse(e).getCode().equals("ShieldByTargetUserError")) {
                            Toast.makeText(PersonalPageActivity.this, R.string.unfollow_for_blacklist, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * On success the status becomes 4 and the fan count drops by one locally, e.g. 11 → 10, and
     * the button redraws as the follow prompt. Only the CantDelAdminFanError code shows a toast.
     */
    private void unfollowUser() {
        addSubscription(dataManager.unfollowUser(user.getUserId())
                .subscribe(new Action1<SuccessEntity>() {
                    @Override
                    public void call(SuccessEntity successEntity) {
                        onSuccess(successEntity);
                    }

                    public void onSuccess(SuccessEntity successEntity) {
                        if (successEntity.isSuccess()) {
                            user.setUserRelationStatus(4);
                            user.setUserFanCount(user.getUserFanCount() - 1);
                            tvFansNum.setText(String.valueOf(user.getUserFanCount()));
                            updateAttentionButton(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        if (ErrorMetaParser.parse(e).getCode().equals("CantDelAdminFanError")) {
                            Toast.makeText(PersonalPageActivity.this, "小管家不能取消关注哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }


    /**
     * verticalOffset is 0 when the bar is fully expanded and reaches minus getTotalScrollRange
     * when it is fully collapsed. With a range of 300, an offset of -300 counts as collapsed and
     * -299 does not. When collapsed the plain item shows, otherwise the shadow item. The pair is
     * the settings items on one's own page and the more items on other pages.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (isSelf) {
            if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // The null check guards getMenu, but the findItem calls still need the ids
                // inflated in bindUser, which is why this listener is registered there.
                if (toolbar.getMenu() != null) {
                    toolbar.getMenu().findItem(R.id.action_setting).setVisible(true);
                    toolbar.getMenu().findItem(R.id.action_setting_shadow).setVisible(false);
                }
            } else {
                if (toolbar.getMenu() != null) {
                    toolbar.getMenu().findItem(R.id.action_setting).setVisible(false);
                    toolbar.getMenu().findItem(R.id.action_setting_shadow).setVisible(true);
                }
            }
        } else {
            if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (toolbar.getMenu() != null) {
                    toolbar.getMenu().findItem(R.id.action_more).setVisible(true);
                    toolbar.getMenu().findItem(R.id.action_more_shadow).setVisible(false);
                }
            } else {
                if (toolbar.getMenu() != null) {
                    toolbar.getMenu().findItem(R.id.action_more).setVisible(false);
                    toolbar.getMenu().findItem(R.id.action_more_shadow).setVisible(true);
                }
            }
        }
    }
}
