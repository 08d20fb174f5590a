package com.calridex.facecover.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.AttentionActivity;
import com.calridex.facecover.activity.CoverShopActivity;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.NotificationActivity;
import com.calridex.facecover.activity.SettingActivity;
import com.calridex.facecover.activity.UncoverRequestActivity;
import com.calridex.facecover.chat.activity.ChatAllHistoryActivity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;

/**
 * Tab page showing the signed-in user's profile, unread-count badges and entry buttons to other
 * screens; all data comes from Tools.userEntity.
 */
public class MyFragment extends Fragment {


    /***
     * 封装控件
     */
    private ImageView ivHead,          //头像
            ivGender,                  //性别
            ivMark;                    //标记

    private TextView tvNick,           //昵称
            tvUncoverCount,            //揭面请求
            tvAgreeCount,              //点赞请求
            tvCoverShopCount,          //面具商城
            tvSystemCount,             //系统通知
            tvLikeCount,               //赞通知
            tvCommentCount,            //评论通知
            tvFansCount;               //粉丝通知

    private RelativeLayout btn2MySpace,  //我的空间
            btnUncover,                //揭面请求
            btnAgree,                  //点赞请求
            btnCoverShop,              //面具商城
            btnSetting,                //设置
            btnSystemMessage,          //系统消息
            btnLike,                   //赞
            btnComment,                //评论
            btnFollow,                 //关注
            btnFans;                   //粉丝

    private View view;

    /**
     * Set in onCreate, which runs before onResume, so initData can always reach the request queue.
     */
    private CustomApplication app;

    /**
     * One listener is shared by every button and dispatches on the clicked view's id, so each new
     * button needs a matching case in mClick.
     */
    private mClick mcClick = new mClick();

    /**
     * Refreshes on every resume, so counts cleared or changed while another screen was open show
     * up on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (CustomApplication)getActivity().getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused across onCreateView calls, but initView still runs
        // each time so the fields and listeners point at this view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_tab, container, false);
        }

        initView(view);
        return view;
    }

    /***
     * 初始化控件
     */
    private void initView(View view) {
       //头像
        ivHead = (ImageView)view.findViewById(R.id.ivHead);

        //昵称
        tvNick = (TextView)view.findViewById(R.id.tvNick);

        //性别
        ivGender = (ImageView)view.findViewById(R.id.ivGender);

        //标记
        ivMark = (ImageView)view.findViewById(R.id.ivMark);

        //我的空间
        btn2MySpace = (RelativeLayout)view.findViewById(R.id.btn2MySpace);

        //揭面请求按钮
        btnUncover = (RelativeLayout)view.findViewById(R.id.btnUncover);

        //点赞请求按钮
        btnAgree = (RelativeLayout)view.findViewById(R.id.btnAgree);

        //赞
        btnLike = (RelativeLayout)view.findViewById(R.id.btnLike);

        //面具商城按钮
        btnCoverShop = (RelativeLayout)view.findViewById(R.id.btnCoverShop);

        //粉丝按钮
        btnFans = (RelativeLayout)view.findViewById(R.id.btnFans);

        //关注按钮
        btnFollow = (RelativeLayout)view.findViewById(R.id.btnFollow);

        //设置按钮
        btnSetting = (RelativeLayout)view.findViewById(R.id.btnSetting);

        //系统通知按钮
        btnSystemMessage = (RelativeLayout)view.findViewById(R.id.btnSystemMessage);

        //评论
        btnComment = (RelativeLayout)view.findViewById(R.id.btnComment);

        //监听我的空间
        btn2MySpace.setOnClickListener(mcClick);

        //监听揭面请求
        btnUncover.setOnClickListener(mcClick);

        //点赞请求
        btnAgree.setOnClickListener(mcClick);

        //监听赞
        btnLike.setOnClickListener(mcClick);

        //监听面具商店
        btnCoverShop.setOnClickListener(mcClick);

        //监听粉丝
        btnFans.setOnClickListener(mcClick);

        //监听关注
        btnFollow.setOnClickListener(mcClick);

        //监听设置
        btnSetting.setOnClickListener(mcClick);

        //系统通知
        btnSystemMessage.setOnClickListener(mcClick);

        //评论
        btnComment.setOnClickListener(mcClick);

       //揭面请求通知
        tvUncoverCount = (TextView)view.findViewById(R.id.tvUncoverCount);

        //赞通知
        tvLikeCount = (TextView)view.findViewById(R.id.tvLikeCount);

        //面具商城
        tvCoverShopCount = (TextView)view.findViewById(R.id.tvCoverShopCount);

        //系统通知
        tvSystemCount = (TextView)view.findViewById(R.id.tvSystemCount);

        //点赞请求
        tvAgreeCount = (TextView)view.findViewById(R.id.tvAgreeCount);

        //评论通知
        tvCommentCount = (TextView)view.findViewById(R.id.tvCommentCount);

        //粉丝通知
        tvFansCount = (TextView)view.findViewById(R.id.tvFansCount);
    }

    /***
     * 初始化数据
     */
    private void initData() {
        //设置头像
        if(Tools.userEntity != null && Tools.userEntity.getAvatar()!= null){
            // The avatar is loaded through the application's shared request queue. Both the
            // placeholder and the error image are the default head.
            ImageLoader imageLoader = new ImageLoader(app.getmQueue(),
                    new BitmapCache()
            );

            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    ivHead,
                    R.drawable.default_head,
                    R.drawable.default_head
            );
            // The avatar URL gets a size suffix built from 50 dip converted to pixels, so the
            // server returns an image sized for the head view.
            imageLoader.get(
                    Tools.userEntity.getAvatar() +
                            Tools.get7NImageSuffix(
                                    Tools.dip2px(getActivity(),
                                            50.0F)),
                    listener);

            // Only 1 selects the boy icon. Every other value, including unset ones, shows the girl
            // icon.
            if(Tools.userEntity.getGender() == 1){
                ivGender.setImageResource(R.drawable.icon_boy);
            }else{
                ivGender.setImageResource(R.drawable.icon_girl);
            }

            //设置昵称
            tvNick.setText(Tools.userEntity.getNick());

            //设置标签
            if(Tools.userEntity.getUserType() == 1){
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.mark_g);
            }else if(Tools.userEntity.getUserType() == 2){
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.mark_hot);
            }else{
                ivMark.setVisibility(View.GONE);
            }

            // Badges are refreshed only when a user with an avatar is present. Otherwise the
            // existing badge state is left untouched.
            setCount();
        }
    }
    /***
     * 设置未读消息数量
     */
    private void setCount(){
        //揭面请求
        if(Tools.userEntity.getUncoverNotificationCount() == 0){
            tvUncoverCount.setVisibility(View.GONE);
        }else{
            tvUncoverCount.setVisibility(View.VISIBLE);
            tvUncoverCount.setText(Tools.userEntity.getUncoverNotificationCount()+"");
        }

        //赞
        if(Tools.userEntity.getLikeNotificationCount() == 0){
            tvLikeCount.setVisibility(View.GONE);
        }else{
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeCount.setText(Tools.userEntity.getLikeNotificationCount()+"");
        }

        //面具商店
        if(Tools.userEntity.getCoverShopNewPackCount() == 0){
            tvCoverShopCount.setVisibility(View.GONE);
        }else{
            tvCoverShopCount.setVisibility(View.VISIBLE);
            tvCoverShopCount.setText(Tools.userEntity.getCoverShopNewPackCount()+"");
        }

        //点赞
        if(Tools.userEntity.getAgreeNotificationCount() == 0){
            tvAgreeCount.setVisibility(View.GONE);
        }else{
            tvAgreeCount.setVisibility(View.VISIBLE);
            tvAgreeCount.setText(Tools.userEntity.getAgreeNotificationCount()+"");
        }

        //系统通知
        if(Tools.userEntity.getSystemNotificationCount() == 0){
            tvSystemCount.setVisibility(View.GONE);
        }else{
            tvSystemCount.setVisibility(View.VISIBLE);
            tvSystemCount.setText(Tools.userEntity.getSystemNotificationCount()+"");
        }

        //评论
        if(Tools.userEntity.getCommentNotificationCount() == 0){
            tvCommentCount.setVisibility(View.GONE);
        }else{
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText(Tools.userEntity.getCommentNotificationCount()+"");
        }

        //粉丝
        if(Tools.userEntity.getFanNotificationCount() == 0){
            tvFansCount.setVisibility(View.GONE);
        }else{
            tvFansCount.setVisibility(View.VISIBLE);
            tvFansCount.setText(Tools.userEntity.getFanNotificationCount()+"");
        }
    }

    /**
     * A missing extra reads as 0 and hides that badge, so each broadcast has to carry all six
     * counts or the absent ones are cleared. The cover shop badge is not touched here.
     */
    private class NotificationReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getIntExtra("notification_uncover_count",0) > 0){
                tvUncoverCount.setVisibility(View.VISIBLE);
                tvUncoverCount.setText(intent.getIntExtra("notification_uncover_count",0) + "");
            }else if(intent.getIntExtra("notification_uncover_count",0) <= 0){
                tvUncoverCount.setVisibility(View.GONE);
            }

            if(intent.getIntExtra("notification_like_count",0) > 0){
                tvLikeCount.setVisibility(View.VISIBLE);
                tvLikeCount.setText(intent.getIntExtra("notification_like_count",0)+"");
            }else if(intent.getIntExtra("notification_like_count",0) <= 0){
                tvLikeCount.setVisibility(View.GONE);
            }

            if(intent.getIntExtra("notification_agree_count",0) > 0){
                tvAgreeCount.setVisibility(View.VISIBLE);
                tvAgreeCount.setText(intent.getIntExtra("notification_agree_count",0)+"");
            }else if(intent.getIntExtra("notification_agree_count",0) <= 0){
                tvAgreeCount.setVisibility(View.GONE);
            }

            if(intent.getIntExtra("notification_system_count",0) > 0){
                tvSystemCount.setVisibility(View.VISIBLE);
                tvSystemCount.setText(intent.getIntExtra("notification_system_count",0)+"");
            }else if(intent.getIntExtra("notification_system_count",0) <= 0){
                tvSystemCount.setVisibility(View.GONE);
            }

            if(intent.getIntExtra("notification_comment_count",0) > 0){
                tvCommentCount.setVisibility(View.VISIBLE);
                tvCommentCount.setText(intent.getIntExtra("notification_comment_count",0)+"");
            }else if(intent.getIntExtra("notification_comment_count",0) <= 0){
                tvCommentCount.setVisibility(View.GONE);
            }

            if(intent.getIntExtra("notification_fans_count",0) > 0){
                tvFansCount.setVisibility(View.VISIBLE);
                tvFansCount.setText(intent.getIntExtra("notification_fans_count",0)+"");
            }else if(intent.getIntExtra("notification_fans_count",0) <= 0){
                tvFansCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Screens that have a badge pass whether it was visible as "hasUnread", then hide it and zero
     * the matching count on Tools.userEntity, so the next onResume keeps it hidden.
     */
    class mClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn2MySpace:        //个人空间
                    startActivity(new Intent()
                            .setClass(getActivity(), MySpaceActivity.class)
                            .putExtra("fromMy",true));
                    break;
                case R.id.btnUncover:         //揭面请求
                    // Clearing happens right after startActivity, before the new screen has loaded
                    // anything, so a failed load still leaves the count at 0.
                    startActivity(new Intent()
                    .setClass(getActivity(), UncoverRequestActivity.class)
                    .putExtra("isAuthor",true));
                    tvUncoverCount.setVisibility(View.GONE);                //隐藏标签
                    Tools.userEntity.setUncoverNotificationCount(0);         //数量置0
                    break;
                case R.id.btnAgree:           //点赞请求
                    // "hasUnread" is read from the badge before it is hidden below. Moving the
                    // hide above startActivity would always send false.
                    startActivity(new Intent()
                    .setClass(getActivity(), NotificationActivity.class)
                    .putExtra("title",getString(R.string.agree_inform))
                    .putExtra("type", 2)
                    .putExtra("hasUnread", tvAgreeCount.getVisibility() ==
                            View.VISIBLE ? true:false));
                    tvAgreeCount.setVisibility(View.GONE);                 //隐藏标签
                    Tools.userEntity.setAgreeNotificationCount(0);          //数量置0
                    break;
                case R.id.btnLike:            //喜欢
                    startActivity(new Intent()
                    .setClass(getActivity(), NotificationActivity.class)
                    .putExtra("title", getString(R.string.like_count))
                    .putExtra("type", 3)
                    .putExtra("hasUnread", tvLikeCount.getVisibility() ==
                            View.VISIBLE ? true : false));
                    tvLikeCount.setVisibility(View.GONE);                 //隐藏标签
                    Tools.userEntity.setLikeNotificationCount(0);          //数量置0
                    break;
                case R.id.btnCoverShop:       //商城请求
                    startActivity(new Intent().setClass(getActivity(), CoverShopActivity.class));
                    tvCoverShopCount.setVisibility(View.GONE);                 //隐藏标签
                    Tools.userEntity.setCoverShopNewPackCount(0);          //数量置0
                    // Stores the current time in milliseconds under the key "new_packs_count", not
                    // a count.
                    Tools.saveLongToPeference(getActivity(), Constants.XML_NAME_SHOP, "new_packs_count", System.currentTimeMillis());
                    break;
                case R.id.btnFans:            //粉丝
                    startActivity(new Intent().setClass(getActivity(), AttentionActivity.class)
                    .putExtra("FansOrFollow", 0)
                    .putExtra("type", 6)
                    .putExtra("hasUnread", tvFansCount.getVisibility() ==
                            View.VISIBLE ? true : false));
                    tvFansCount.setVisibility(View.GONE);                 //隐藏标签
                    Tools.userEntity.setFanNotificationCount(0);          //数量置0
                    break;
                case R.id.btnFollow:          //关注
                    // FansOrFollow is 1 here and 0 for fans. Follow has no badge, so nothing is
                    // cleared.
                    startActivity(new Intent().setClass(getActivity(), AttentionActivity.class)
                    .putExtra("FansOrFollow", 1));
                    break;
                case R.id.btnSetting:         //设置
                    startActivity(new Intent().setClass(getActivity(),SettingActivity.class));
                    break;
                case R.id.btnSystemMessage:   //系统通知
                    startActivity(new Intent()
                    .setClass(getActivity(), NotificationActivity.class)
                    .putExtra("title", getString(R.string.system_notification))
                    .putExtra("type", 5)
                    .putExtra("hasUnread", tvSystemCount.getVisibility() ==
                            View.VISIBLE ? true : false));
                    tvSystemCount.setVisibility(View.GONE);               //隐藏标签
                    Tools.userEntity.setSystemNotificationCount(0);          //数量置0
                    break;
                case R.id.btnComment:         //评论
                    startActivity(new Intent()
                    .setClass(getActivity(), NotificationActivity.class)
                    .putExtra("title", getString(R.string.comment))
                    .putExtra("type", 4)
                    .putExtra("hasUnread", tvCommentCount.getVisibility() ==
                            View.VISIBLE ? true : false));
                    tvCommentCount.setVisibility(View.GONE);               //隐藏标签
                    Tools.userEntity.setCommentNotificationCount(0);          //数量置0
                    break;
                case R.id.btnChat:
                    startActivity(new Intent().setClass(getActivity(), ChatAllHistoryActivity.class));
                    break;
            }
        }
    }
}
