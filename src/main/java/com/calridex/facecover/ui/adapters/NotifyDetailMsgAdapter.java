/*
 * Feeds a RecyclerView with notification rows plus one trailing footer row whose progress layout
 * follows showFooter. bindItem loads a round-cropped avatar and a thumbnail through the shared
 * Glide RequestManager, writes the title, and builds a content line from the coin amount and the
 * formatted creation time. When a row carries a jump whose type is not 0, a more area appears and
 * its tap goes to handleJump. handleJump maps the jump type to a destination screen and passes the
 * jump's fields on as extras or arguments.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleCropTransformation;
import com.calridex.facecover.data.model.JumpEntity;
import com.calridex.facecover.data.model.NotificationGroupEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.IdolFanActivity;
import com.calridex.facecover.ui.activities.PersonalPageActivity;
import com.calridex.facecover.ui.activities.RequestsActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.activities.WebViewActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.shop.PackDetailActivity;
import com.calridex.facecover.data.session.SessionManager;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Holds the activity for inflation, string and drawable lookups, and starting the jump
 * destinations.
 */
public class NotifyDetailMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    private List<NotificationGroupEntity> items;
    private boolean showFooter;
    private Activity activity;
    /**
     * Supplied by the caller, so image loads follow whatever lifecycle that RequestManager is tied
     * to.
     */
    private final RequestManager glide;
    private final LayoutInflater inflater;

    public NotifyDetailMsgAdapter(Activity activity,List<NotificationGroupEntity> items,RequestManager glide) {
        this.activity = activity;
        this.items = items;
        this.glide=glide;
        inflater=LayoutInflater.from(activity);
    }

    /**
     * Stores the flag only; it takes effect on the next bind of the footer position.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if(viewType == TYPE_NORMAL){
            view = inflater.inflate(R.layout.adapter_notify_detail_msg,parent,false);
            holder=new NormalViewHolder(view);

        }else if(viewType == TYPE_FOOTER){
            view = inflater.inflate(R.layout.view_foot_refresh, parent, false);
            holder = new FooterViewHolder(view);
        }
        // Stays null for any type other than the two checked above.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case TYPE_NORMAL:
                bindItem(holder,position);
                break;
            case TYPE_FOOTER:
                bindFooter(holder);
                break;
            default:
                break;
        }
    }
    private void bindFooter(RecyclerView.ViewHolder holder){
        FooterViewHolder footerHolder=(FooterViewHolder) holder;
        footerHolder.progressLayout.setVisibility(showFooter?View.VISIBLE : View.GONE);
    }
    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer: 5 notifications give a count of 6 and a footer at position
        // 5. With none, position 0 is the footer.
        return position ==getItemCount()-1?TYPE_FOOTER:TYPE_NORMAL;
    }
    @Override
    public int getItemCount() {
        return items.size()+1;
    }
    private void bindItem(RecyclerView.ViewHolder holder,int position){
        NormalViewHolder my_holder=(NormalViewHolder) holder;
        // Final so the more-area click listener below can capture it and hand its jump to
        // handleJump.
        final NotificationGroupEntity notification = items.get(position);
        // If the avatar load fails, the default avatar drawable is shown instead.
        glide.load(notification.getUserAvatar())
                .bitmapTransform(new CircleCropTransformation(activity))
                .error(R.drawable.default_avatar)
                .into(my_holder.ivNotifyAvatar);
        my_holder.tvNotifyTitle.setText(notification.getNotificationText());
        //设置日期格式
        DateTimeFormatter fmt = DateTimeFormat.forPattern(
                "yyyy.MM.dd HH:mm");

        // The creation time is read as epoch milliseconds in the device's default zone, then
        // printed as year.month.day hour:minute on a 24-hour clock.
        DateTime createTime=new DateTime().withMillis(notification.getNotificationCreateAt());
        String timeText = createTime.toString(fmt);

        // Positive amounts get an explicit plus sign and one colour, while negative ones keep
        // their own minus sign and take another colour. For example, 5 shows as +5 and -3 as -3,
        // each followed by a comma and the time.
        if(notification.getNotificationCoin() == 0) {//遮币为0
            my_holder.tvNotifyContent.setText(timeText);
        }else if(notification.getNotificationCoin() > 0){//遮币为正
            Spanned notifyContent = Html.fromHtml("遮币 <font color='#F3A536'>+"+notification.getNotificationCoin()+"</font>, "+timeText);
            my_holder.tvNotifyContent.setText(notifyContent);
        }else if(notification.getNotificationCoin() < 0){//遮币为负
            Spanned notifyContent = Html.fromHtml("遮币 <font color='#61A900'>"+notification.getNotificationCoin()+"</font>, "+timeText);
            my_holder.tvNotifyContent.setText(notifyContent);
        }
        // asBitmap loads the thumbnail as a still bitmap, falling back to the loading placeholder
        // on error.
        glide.load(notification.getNotificationImage()).asBitmap()
                .error(R.drawable.img_loading_40dp)
                .into(my_holder.ivNotifyThumb);
        // The more area is shown and given a new listener only when a jump exists with a nonzero
        // type; the listener reads the jump again at tap time.
        if(notification.getJump() == null){//没有跳转对象，没有more
            my_holder.moreContainer.setVisibility(View.GONE);
        }else if(notification.getJump().getJumpType() == 0){//给了jump对象，但是type却是0
            my_holder.moreContainer.setVisibility(View.GONE);
        }else{
            my_holder.moreContainer.setVisibility(View.VISIBLE);
            my_holder.moreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleJump(notification.getJump());
                }
            });
        }
    }
    //处理跳转数据
    private void handleJump(JumpEntity jump) {
        // Routes a jump to a screen by its type. 1 opens WebViewActivity with url, title, toolbar,
        // share, share image and description extras; 2 opens TagDetailActivity; 3 to 5 open a
        // status detail; 6 opens PersonalPageActivity; 7 opens PackDetailActivity; 8 opens
        // ZCoinActivity; 9 opens RequestsActivity via createIntent; and 10 opens IdolFanActivity.
        // A null jump or any other type does nothing.
        if (jump == null){
            return;
        }
        switch (jump.getJumpType()){
            case 1:{//跳转网址;
                activity.startActivity(new Intent(activity,WebViewActivity.class)
                        .putExtra("url",jump.getJumpUrl())
                        .putExtra("title", jump.getJumpTitle())
                        .putExtra("isShowToolbar", jump.getJumpIsBar())
                        .putExtra("isShowShare", jump.getJumpIsShare())
                        .putExtra("share_image",jump.getJumpShareImage())
                        .putExtra("description", jump.getJumpString())
                );
                break;
            }

            case 2:{//跳转话题
                activity.startActivity(
                        new Intent(activity, TagDetailActivity.class)
                                .putExtra("tag",jump.getJumpString())
                );
                break;
            }

            case 3:{//跳转状态详情
                // Types 3, 4 and 5 all open a status by id. They differ only in the second
                // argument passed to StatusIdEntity.
                StatusNavigator.openPhotoDetail(activity,new StatusIdEntity(jump.getJumpId()),null);
                break;
            }
            case 4: {
                StatusNavigator.openPhotoDetail(activity,new StatusIdEntity(jump.getJumpId(),2),null);
                break;
            }
            case 5:{
                StatusNavigator.openPhotoDetail(activity,new StatusIdEntity(jump.getJumpId(),3),null);
                break;
            }
            case 6: {//跳转其他人主页
                activity.startActivity(
                        new Intent(activity, PersonalPageActivity.class)
                                .putExtra("userId", jump.getJumpId())
                );
                break;
            }
            case 7:{//跳转商店
                activity.startActivity(
                        new Intent(activity,PackDetailActivity.class)
                        .putExtra("pack_id",jump.getJumpId())
                );
                break;
            }
            case 8:{
                activity.startActivity(
                        new Intent(activity,ZCoinActivity.class)
                );
                break;
            }
            case 9:{
                activity.startActivity(
                        RequestsActivity.createIntent(activity,jump.getJumpId())
                );
                break;
            }
            case 10:{
                // Unlike the other types, this one ignores the jump's id and passes the user id
                // held by SessionManager, with 2 as the second argument.
                activity.startActivity(
                        IdolFanActivity.newIntent(activity, 2, SessionManager.getInstance(activity.getApplicationContext()).getUserId())
                );
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, through the matching ViewBinder.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_notify_avatar)
        ImageView ivNotifyAvatar;
        @BindView(R.id.tv_notify_title)
        TextView tvNotifyTitle;
        @BindView(R.id.tv_notify_content)
        TextView tvNotifyContent;
        @BindView(R.id.iv_notify_thumb)
        ImageView ivNotifyThumb;
        @BindView(R.id.more_container)
        LinearLayout moreContainer;
        @BindView(R.id.item_notify)
        RelativeLayout itemNotify;
        public NormalViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
