/*
 * Backs a RecyclerView of notifications whose rows are the caller's item list followed by one
 * footer row. getItemViewType decides each row's kind: the footer for the last position, and
 * otherwise the item's own type, 0 for the header or 1 for a normal notification.
 * onCreateViewHolder and onBindViewHolder dispatch on that same value. Normal rows load images
 * through the shared Glide RequestManager, open a screen chosen by the notification's jump type
 * when tapped, and can be deleted by long press. The read and delete calls to DataManager are
 * collected in one CompositeSubscription, which clearSubscriptions cancels in one step.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.NotificationEntity;
import com.calridex.facecover.data.model.NotificationItem;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.IdolFanActivity;
import com.calridex.facecover.ui.activities.PersonalPageActivity;
import com.calridex.facecover.ui.activities.RequestsActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.activities.WebViewActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.shop.PackDetailActivity;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class NotifyMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Kept apart from the item types 0 and 1 so that the extra last row is never taken for a
     * notification.
     */
    public static final int FOOTER_TYPE = 3;

    private final DataManager service;
    private final RequestManager requestManager;
    private final LayoutInflater inflater;
    private boolean footerVisible;
    /**
     * Holds every read and delete request started by this adapter so they can be cancelled
     * together.
     */
    private CompositeSubscription subscriptions;
    /**
     * This is the caller's own list, not a copy, so deleting a row here removes it from the list
     * the caller holds as well.
     */
    private List<NotificationItem> items;
    private Activity activity;

    public NotifyMsgAdapter(Activity activity, List<NotificationItem> items, DataManager service, RequestManager requestManager) {
        this.activity = activity;
        this.items = items;
        this.service = service;
        this.requestManager = requestManager;
        this.inflater = LayoutInflater.from(activity);
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Only stores the flag, which is read when the footer row is bound, so the caller must get
     * that row rebound for the change to show.
     */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    /**
     * In RxJava 1 an unsubscribed CompositeSubscription also unsubscribes anything added later
     * right away. After this call, read or delete requests started by row taps are cancelled as
     * soon as they start, so call it only at teardown.
     */
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the types 0, 1 and FOOTER_TYPE are mapped to a layout and a holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View header = inflater.inflate(R.layout.view_notify_header, parent, false);
            holder = new HeaderViewHolder(header);

        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.adapter_notify_msg, parent, false);
            holder = new NormalViewHolder(view);
        } else if (viewType == FOOTER_TYPE) {
            View view = inflater.inflate(R.layout.view_foot_refresh, parent, false);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on getItemViewType for the position, so the position decides which bind
        // method casts the holder.
        switch (getItemViewType(position)) {
            case 0:
                bindHeader(holder);
                break;
            case 1:
                bindNormal(holder, position);
                break;
            case FOOTER_TYPE:
                bindFooter(holder);
                break;
            default:
                break;
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // GONE rather than INVISIBLE, so the footer takes no height while nothing is loading.
        footerViewHolder.progressLayout.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        // The header shows the first item's data whatever its position, so it relies on the header
        // item sitting at index 0 of the list.
        NotificationEntity notification = items.get(0).getData();
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // The avatar URL gets the suffix from ImageSuffixes.sizedWebpSuffix(80) appended before
        // Glide loads it with the circle transformation; normal rows build the same URL.
        requestManager
                .load(notification.getNotificationUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .transform(new CircleBitmapTransformation(activity))
                .into(headerViewHolder.avatar);
        headerViewHolder.content.setText(notification.getNotificationUserNick());
        headerViewHolder.Header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens IdolFanActivity with the argument 2 and the user id held by
                // SessionManager, the same target as jump type 10 on a normal row.
                activity.startActivity(IdolFanActivity.newIntent(activity, 2, SessionManager.getInstance(activity.getApplicationContext()).getUserId()));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With n items the count is n + 1, so position n is the footer. For 4 items, positions 0
        // to 3 take their item's type and position 4 gets FOOTER_TYPE without items.get being
        // reached.
        if (position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }
        return items.get(position).getType();
    }

    // 末尾多出一项用于底部加载提示
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    /**
     * 正常的ViewHolder
     */
    private void bindNormal(RecyclerView.ViewHolder holder, int position) {
        // The holder and the notification are final because the listeners below capture them; the
        // holder, not the bound position, is later used to find the row's current place.
        final NormalViewHolder normalHolder = (NormalViewHolder) holder;
        final NotificationEntity notification = items.get(position).getData();
        requestManager
                .load(notification.getNotificationUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .transform(new CircleBitmapTransformation(activity))
                .into(normalHolder.avatar);
        normalHolder.title.setText(notification.getNotificationUserNick());
        normalHolder.content.setText(notification.getNotificationText());
        // A null or empty image URL hides the thumbnail; otherwise the thumbnail is made visible
        // again, since a recycled holder may still carry an earlier row's GONE state.
        if (TextUtils.isEmpty(notification.getNotificationImage())) {
            normalHolder.thumbnail.setVisibility(View.GONE);
        } else {
            normalHolder.thumbnail.setVisibility(View.VISIBLE);
            requestManager
                    .load(notification.getNotificationImage())
                    .error(R.drawable.img_loading_40dp)
                    .into(normalHolder.thumbnail);
        }
        // Unread rows get the yellow selector; the click handler below switches a row to the plain
        // selector once it is read.
        if (notification.isNotificationIsRead()) {
            normalHolder.itemNotify.setBackgroundResource(R.drawable.list_item_selector);
        } else {
            normalHolder.itemNotify.setBackgroundResource(R.drawable.list_item_selector_yellow);
        }
        // Deletion is offered only for notifications the entity marks as deletable.
        if (notification.isNotificationIsDelete()) {
            normalHolder.itemNotify.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(activity)
                            .setMessage("确定删除这条通知吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The server request is only started here; the row is removed
                                    // locally right away, without waiting for its result.
                                    deleteNotification(notification.getNotificationId());
                                    // The position is read when the dialog is confirmed, because
                                    // earlier removals may have moved this row since it was bound.
                                    // NO_POSITION means the holder no longer has a place in the
                                    // adapter, and then nothing is removed.
                                    int current = normalHolder.getAdapterPosition();
                                    if (current != RecyclerView.NO_POSITION) {
                                        // Removing from items before notifyItemRemoved keeps
                                        // getItemCount, which derives from items, in step with the
                                        // change the RecyclerView is told about.
                                        items.remove(current);
                                        notifyItemRemoved(current);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    // Returning true consumes the long press, so the click listener below does
                    // not fire when the finger lifts.
                    return true;
                }
            });
        } else {
            // Cleared explicitly because a recycled holder could still carry the delete listener
            // of a deletable row it showed before.
            normalHolder.itemNotify.setOnLongClickListener(null);
        }
        normalHolder.itemNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the item read and repaints this row directly instead of rebinding it.
                notification.setNotificationIsRead(true);
                normalHolder.itemNotify.setBackgroundResource(R.drawable.list_item_selector);
                // The server is told too, so that the row is counted no more.
                subscriptions.add(service.readNotification(notification.getNotificationId())
                        .subscribe(Actions.empty(), new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are only printed, and the local read state set above
                                // stays even if the server request fails.
                                throwable.printStackTrace();
                            }
                        }));
                // Picks the screen from the jump type: 1 a web page built from the jump's fields,
                // 2 a tag, 3 to 5 a status detail with 4 and 5 passing 2 or 3 as second argument,
                // 6 a personal page, 7 a pack, 8 ZCoinActivity, 9 requests, 10 IdolFanActivity.
                // Any other type opens nothing, though the row is still marked read.
                switch (notification.getNotificationJump().getJumpType()) {
                    case 1:
                        NotificationEntity.NotificationJumpEntity jump = notification.getNotificationJump();
                        activity.startActivity(new Intent(activity, WebViewActivity.class)
                                .putExtra("url", jump.getJumpUrl())
                                .putExtra("title", jump.getJumpTitle())
                                .putExtra("isShowToolbar", jump.isJumpIsBar())
                                .putExtra("isShowShare", jump.isJumpIsShare())
                                .putExtra("share_image", jump.getJumpShareImage())
                                .putExtra("description", jump.getJumpString()));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, TagDetailActivity.class)
                                .putExtra("tag", notification.getNotificationJump().getJumpString()));
                        break;
                    case 3:
                        StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(notification.getNotificationJump().getJumpId()), null);
                        break;
                    case 4:
                        StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(notification.getNotificationJump().getJumpId(), 2), null);
                        break;
                    case 5:
                        StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(notification.getNotificationJump().getJumpId(), 3), null);
                        break;
                    case 6:
                        activity.startActivity(new Intent(activity, PersonalPageActivity.class)
                                .putExtra("userId", notification.getNotificationJump().getJumpId()));
                        break;
                    case 7:
                        activity.startActivity(new Intent(activity, PackDetailActivity.class)
                                .putExtra("pack_id", notification.getNotificationJump().getJumpId()));
                        break;
                    case 8:
                        activity.startActivity(new Intent(activity, ZCoinActivity.class));
                        break;
                    case 9:
                        activity.startActivity(RequestsActivity.createIntent(activity, notification.getNotificationJump().getJumpId()));
                        break;
                    case 10:
                        activity.startActivity(IdolFanActivity.newIntent(activity, 2, SessionManager.getInstance(activity.getApplicationContext()).getUserId()));
                        break;
                }
            }
        });
    }

    /**
     * 删除通知事件
     */
    private void deleteNotification(String notificationId) {
        // The raw Action1 callbacks cast their argument, the next value to SuccessEntity and the
        // error to Throwable. The success handler does nothing, and errors are only printed.
        Subscription subscription = service.deleteNotification(notificationId)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onSuccess((SuccessEntity) o);
                    }

                    public void onSuccess(SuccessEntity entity) {
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
        // Added to the composite so that clearSubscriptions can cancel a delete that is still in
        // flight.
        subscriptions.add(subscription);
    }

    /**
     * The fields are package-private rather than private because the ButterKnife binding in this
     * package assigns them directly.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_notify_header_avatar)
        ImageView avatar;
        @BindView(R.id.tv_notify_header_content)
        TextView content;
        @BindView(R.id.item_notify_header)
        RelativeLayout Header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The five fields are filled in the constructor from the view inflated out of
     * adapter_notify_msg, so each annotated id must exist in that layout.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_notify_avatar)
        ImageView avatar;
        @BindView(R.id.tv_notify_title)
        TextView title;
        @BindView(R.id.tv_notify_content)
        TextView content;
        @BindView(R.id.iv_notify_thumb)
        ImageView thumbnail;
        @BindView(R.id.item_notify)
        RelativeLayout itemNotify;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
