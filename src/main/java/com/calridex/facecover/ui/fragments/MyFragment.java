/*
 * Shows the current user's profile screen: avatar, blurred header, nickname, description,
 * counters, coin balance and a two-page pager of personal images and info. Views are bound in
 * onCreateView. onViewCreated gets the session, sets up the toolbar and subscribes to the user's
 * profile; each emitted user is drawn on screen and then saved locally. The fragment watches the
 * app bar's collapse offset to swap between two settings menu items, and watches page changes to
 * move the tab indicator and recolor the tab buttons. Clicks open the edit, follow-list, request,
 * coin and feedback screens, or switch pages.
 */
package com.calridex.facecover.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.local.MaterialUserDao;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.activities.FeedBackActivity;
import com.calridex.facecover.ui.activities.IdolFanActivity;
import com.calridex.facecover.ui.activities.MyRequestsActivity;
import com.calridex.facecover.ui.activities.SettingsActivity;
import com.calridex.facecover.ui.activities.UserInfoEditActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.ui.base.PersonalPagerAdapter;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.OnceRunner;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.view.LockableViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the app bar's offset listener only between onResume and onPause. It becomes the
 * pager's page listener in bindUser.
 */
public class MyFragment extends BaseFragment implements
        AppBarLayout.OnOffsetChangedListener,
        ViewPager.OnPageChangeListener {

    @BindView(R.id.tv_zcoin_text)
    TextView tvZcoinText;
    @BindView(R.id.btn_zcoin)
    RelativeLayout btnZcoin;

    @BindView(R.id.vp_my_fragment)
    LockableViewPager vpMyFragment;
    @BindView(R.id.view_indicator)
    View viewIndicator;
    @BindView(R.id.blur_img)
    ImageView blurImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.iv_avatar_container)
    RelativeLayout ivAvatarContainer;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.iv_mark)
    ImageView ivMark;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_attention_num)
    TextView tvAttentionNum;
    @BindView(R.id.layout_attention)
    LinearLayout layoutAttention;
    @BindView(R.id.tv_request_num)
    TextView tvRequestNum;
    @BindView(R.id.layout_request_look)
    LinearLayout layoutRequestLook;
    @BindView(R.id.tv_fans_num)
    TextView tvFansNum;
    @BindView(R.id.layout_fans)
    LinearLayout layoutFans;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_personal_img_num)
    TextView tvPersonalImgNum;
    @BindView(R.id.btn_personal_img)
    LinearLayout btnPersonalImg;
    @BindView(R.id.iv_info)
    ImageView ivInfo;
    @BindView(R.id.tv_personal_info_new_text)
    TextView tvPersonalInfoNewText;
    @BindView(R.id.btn_personal_info)
    LinearLayout btnPersonalInfo;

    /**
     * Set in onViewCreated before initToolbar, which reads the nickname from it. initPages and the
     * click handlers also read it.
     */
    private SessionManager session;

    /**
     * Rebuilt by initPages on each user emission. Index 0 is the image page and index 1 the info
     * page, matching the positions used by onPageSelected and the tab buttons.
     */
    private List<Fragment> fragments;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, so each view creation is paired
     * with one unbind.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Must run before onViewCreated, whose toolbar and pager setup read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        session = SessionManager.getInstance(getActivity().getApplicationContext());
        initToolbar();
        // Each user from getSelf is first shown (doOnNext) and then saved. concatMap waits for one
        // save to complete before starting the next, so saves run one at a time in emission order.
        // A null user skips binding but is still passed on to saveUser.
        addSubscription(DataManager.getInstance(getActivity().getApplicationContext())
                .getSelf()
                .doOnNext(new Action1<UserEntity>() {
                    @Override
                    public void call(UserEntity userEntity) {
                        bindUserIfPresent(userEntity);
                    }

                    public void bindUserIfPresent(UserEntity userEntity) {
                        if (userEntity != null) {
                            bindUser(userEntity);
                        }
                    }
                })
                .concatMap(new Func1<UserEntity, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(UserEntity userEntity) {
                        return saveUserLocally(userEntity);
                    }

                    public Observable<Void> saveUserLocally(UserEntity userEntity) {
                        return MaterialUserDao.getInstance(getActivity().getApplicationContext())
                                .saveUser(userEntity);
                    }
                })
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either the fetch or the save ends here. The views keep
                        // whatever was last bound, or their layout defaults.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                })
        );
    }

    /**
     * Fills every profile view from one user and rebuilds the pager. It runs once per non-null
     * emission, so later emissions overwrite earlier values.
     */
    private void bindUser(UserEntity userEntity) {
        // Both images load from the same avatar URL with a different ImageSuffixes suffix
        // appended. Each falls back to its own drawable on error, and the header shows white while
        // loading.
        Glide.with(getActivity().getApplicationContext())
                .load(userEntity.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(150))
                .asBitmap()
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .into(ivAvatar);
        Glide.with(getActivity().getApplicationContext())
                .load(userEntity.getUserAvatar() + ImageSuffixes.blurWebpSuffix())
                .asBitmap()
                .placeholder(new ColorDrawable(Color.WHITE))
                .error(R.drawable.default_head_bg)
                .into(blurImg);

        UserFlagHelper.applyFlagMark(ivMark, userEntity.getUserFlag());
        tvNick.setText(userEntity.getUserNick());
        // TextUtils.isEmpty also treats null as empty, so a missing description shows the
        // introduce_yourself prompt.
        if (!TextUtils.isEmpty(userEntity.getUserDescription())) {
            tvDescription.setText(userEntity.getUserDescription());
        } else {
            tvDescription.setText(R.string.introduce_yourself);
        }
        tvAttentionNum.setText(String.valueOf(userEntity.getUserIdolCount()));
        tvFansNum.setText(String.valueOf(userEntity.getUserFanCount()));
        tvRequestNum.setText(String.valueOf(userEntity.getUserUncoverCount()));
        // The coin count is formatted through the zcoin_num string. The text color and button
        // background are reset on every bind.
        tvZcoinText.setText(getString(R.string.zcoin_num, userEntity.getUserCoin()));
        tvZcoinText.setTextColor(Color.BLACK);
        btnZcoin.setBackgroundResource(R.drawable.btn_zcoin_normal);
        tvPersonalImgNum.setText(String.valueOf(userEntity.getUserStatusCount()));
        // The badge on the info tab is shown from OnceRunner's callback under the key
        // "my_fragment". onPageSelected(1) hides it again.
        new OnceRunner(getActivity())
                .runOnce("my_fragment", new OnceRunner.Callback() {
                    @Override
                    public void run() {
                        tvPersonalInfoNewText.setVisibility(View.VISIBLE);
                    }
                });
        // initPages must run before the adapter is made, because the adapter receives the list it
        // builds. The pages take their user data from the session, not from userEntity.
        initPages();
        // With swiping off, pages change only through the two tab buttons handled in onClick.
        vpMyFragment.setSwipeable(false);
        vpMyFragment.setAdapter(new PersonalPagerAdapter(getChildFragmentManager(), fragments));
        vpMyFragment.addOnPageChangeListener(this);
    }

    private void initPages() {
        fragments = new ArrayList<>();
        fragments.add(PersonalImageFragment.newInstance(session.getUserId(), session.getNickName()));
        fragments.add(PersonalInfoFragment.newInstance(session.getUser()));
    }

    /**
     * Both menu items open SettingsActivity and differ only in visibility. onOffsetChanged
     * switches which one shows.
     */
    private void initToolbar() {
        collapsingToolbar.setTitle(session.getNickName());
        toolbar.inflateMenu(R.menu.menu_setting_shadow);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_setting) {
                    startActivity(new Intent().setClass(getActivity(), SettingsActivity.class));
                    return true;
                } else if (item.getItemId() == R.id.action_setting_shadow) {
                    startActivity(new Intent().setClass(getActivity(), SettingsActivity.class));
                    return true;
                }
                return false;
            }
        });

        // The starting state matches an expanded app bar: the shadow item is visible and the plain
        // item is hidden.
        toolbar.getMenu()
                .findItem(R.id.action_setting)
                .setVisible(false);
        toolbar.getMenu()
                .findItem(R.id.action_setting_shadow)
                .setVisible(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Attached only while resumed. onPause removes it, so each resume adds it once.
        appbar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        appbar.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears every @BindView field and detaches the click listeners. The fields stay null
        // until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The bar counts as collapsed once the offset reaches the full scroll range. With a range
        // of 300 px, an offset of -300 gives 300 >= 300 and shows the plain item, while -120 gives
        // 120 < 300 and keeps the shadow item.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (toolbar.getMenu() != null) {
                toolbar.getMenu()
                        .findItem(R.id.action_setting)
                        .setVisible(true);
                toolbar.getMenu()
                        .findItem(R.id.action_setting_shadow)
                        .setVisible(false);
            }
        } else {
            if (toolbar.getMenu() != null) {
                toolbar.getMenu()
                        .findItem(R.id.action_setting)
                        .setVisible(false);
                toolbar.getMenu()
                        .findItem(R.id.action_setting_shadow)
                        .setVisible(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 are handled, matching the two pages. Each case slides the
        // indicator over 300 ms and swaps the focus icons and the image-count color.
        switch (position) {
            case 0:
                viewIndicator.animate()
                        .translationX(0)
                        .setDuration(300)
                        .start();
                ivImg.setImageResource(R.drawable.personal_img_focus);
                tvPersonalImgNum.setTextColor(Color.parseColor("#000000"));
                ivInfo.setImageResource(R.drawable.personal_info_unfocus);
                break;
            case 1:
                // Moves the indicator 178 dp, converted to pixels by DisplayUtils, to the right of
                // its page-0 position.
                viewIndicator.animate()
                        .translationX(DisplayUtils.dpToPx(178))
                        .setDuration(300)
                        .start();
                ivImg.setImageResource(R.drawable.personal_img_unfocus);
                tvPersonalImgNum.setTextColor(Color.parseColor("#999999"));
                ivInfo.setImageResource(R.drawable.personal_info_focus);
                // Viewing the info page clears the badge that bindUser may have shown.
                tvPersonalInfoNewText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * layout_request_look opens the user's own uncover requests.
     */
    @OnClick({
            R.id.iv_avatar, R.id.tv_nick, R.id.tv_description,
            R.id.layout_attention, R.id.layout_request_look, R.id.layout_fans, R.id.btn_zcoin,
            R.id.btn_personal_img, R.id.btn_personal_info})
    public void onClick(View view) {
        // Avatar, nickname and description all open the same edit screen.
        switch (view.getId()) {
            case R.id.iv_avatar:
                startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
                break;
            case R.id.tv_nick:
                startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
                break;
            case R.id.tv_description:
                startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
                break;
            case R.id.layout_attention:
                // IdolFanActivity gets "type" TYPE_IDOL from the attention block and TYPE_FAN from the fans
                // block. Both also pass the session user's id.
                startActivity(new Intent()
                        .setClass(getActivity(), IdolFanActivity.class)
                        .putExtra("type", IdolFanActivity.TYPE_IDOL)
                        .putExtra("targetId", session.getUserId())
                );
                break;
            case R.id.layout_request_look:
                MyRequestsActivity.start(getActivity());
                break;
            case R.id.layout_fans:
                startActivity(new Intent()
                        .setClass(getActivity(), IdolFanActivity.class)
                        .putExtra("type", IdolFanActivity.TYPE_FAN)
                        .putExtra("targetId", session.getUserId())
                );
                break;
            case R.id.btn_zcoin:
                startActivity(new Intent()
                        .setClass(getActivity(), ZCoinActivity.class));
                break;
            // setCurrentItem makes the pager call onPageSelected, which moves the indicator and
            // swaps the icons. Choosing the page already shown fires no callback.
            case R.id.btn_personal_img:
                vpMyFragment.setCurrentItem(0);
                break;
            case R.id.btn_personal_info:
                vpMyFragment.setCurrentItem(1);
                break;
        }
    }

    /**
     * Bound separately from the other clicks. The binder calls this no-argument method for
     * tv_feedback.
     */
    @OnClick(R.id.tv_feedback)
    public void onClick() {
        startActivity(new Intent()
                .setClass(getActivity(), FeedBackActivity.class));
    }

}
