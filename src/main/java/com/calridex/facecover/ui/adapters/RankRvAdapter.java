/*
 * Shows a ranking list in a RecyclerView, with position 0 drawn as a large top card and every
 * other position as a normal row. onCreateViewHolder and onBindViewHolder both branch on
 * getItemViewType, so the layout and the bind method always match the holder type. The follow
 * buttons in both row types update the entity's relation status at once, then call followUser. If
 * that request fails, followUser restores the old status and redraws the list. Also holds a
 * countdown to the end of the GMT+8 day, plus cancel methods for the timer and the follow request
 * that the owner calls when it tears down.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RankEntity;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ViewVisibilityUtils;

import rx.Subscriber;
import rx.Subscription;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The entity list is shared with the caller and not copied, so its size and order at bind time
 * decide what is shown.
 */
public class RankRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only position 0 gets TYPE_TOP; the numbers only need to differ.
     */
    private static final int TYPE_TOP = 2;
    private static final int TYPE_NORMAL = 1;

    private Activity activity;
    /**
     * Matched against "day", "week", "month", "season" and "year" to pick the top card's title and
     * crown.
     */
    private String rankType;
    private List<RankEntity> rankEntities;
    private RequestManager requestManager;

    //倒计时
    private CountDownTimer countDownTimer;
    private DataManager relationRepository;
    /**
     * Holds only the most recent follow request, because each click replaces it.
     */
    public Subscription subscription;

    public RankRvAdapter(Activity activity, String rankType, List<RankEntity> rankEntities, RequestManager requestManager, DataManager relationRepository) {
        this.activity = activity;
        this.rankType = rankType;
        this.rankEntities = rankEntities;
        this.requestManager = requestManager;
        this.relationRepository = relationRepository;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type comes from getItemViewType, so TYPE_TOP always gets the top layout.
        if (viewType == TYPE_TOP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_rank_top_item, parent, false);
            holder = new TopItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_rank_normal_item, parent, false);
            holder = new NormalItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_TOP) {
            bindTopItem(holder);
        } else {
            bindNormalItem(holder, position);
        }
    }

    /**
     * Always shows the first entity, which is the only one drawn with the top layout.
     */
    private void bindTopItem(RecyclerView.ViewHolder holder) {
        final TopItemViewHolder topHolder = (TopItemViewHolder) holder;
        final RankEntity rankEntity = rankEntities.get(0);
        Calendar calendar = Calendar.getInstance();
        // If rankType matches none of these branches, the title and crown are not set and keep
        // what the layout or a recycled view held.
        if (rankType.equals("day")) {
            topHolder.tvRankTopTitle.setText(activity.getString(R.string.rank_top_title, activity.getString(R.string.rank_title_day)));
            topHolder.ivTopCrown.setImageResource(R.drawable.icon_rank_crown_day);
        } else if (rankType.equals("week")) {
            topHolder.tvRankTopTitle.setText(activity.getString(R.string.rank_top_title, activity.getString(R.string.rank_title_week)));
            topHolder.ivTopCrown.setImageResource(R.drawable.icon_rank_crown_week);
        } else if (rankType.equals("month")) {
            topHolder.tvRankTopTitle.setText(activity.getString(R.string.rank_top_title, activity.getString(R.string.rank_title_month)));
            topHolder.ivTopCrown.setImageResource(R.drawable.icon_rank_crown_month);
        } else if (rankType.equals("season")) {
            topHolder.tvRankTopTitle.setText(activity.getString(R.string.rank_top_title, activity.getString(R.string.rank_title_season)));
            topHolder.ivTopCrown.setImageResource(R.drawable.icon_rank_crown_season);
        } else if (rankType.equals("year")) {
            topHolder.tvRankTopTitle.setText(activity.getString(R.string.rank_top_title, activity.getString(R.string.rank_title_year)));
            topHolder.ivTopCrown.setImageResource(R.drawable.icon_rank_crown_year);
        }
        // Calendar.MONTH counts from zero, so January (0) is shown as 1.
        topHolder.tvTopDate.setText(activity.getString(R.string.rank_current_day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        // Loads the avatar with an 80-size suffix, clipped to a circle, and uses the default
        // avatar while loading and on error.
        requestManager.load(rankEntity.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .fitCenter()
                .bitmapTransform(new CircleBitmapTransformation(activity))
                .into(topHolder.ivTopAvatar);
        topHolder.ivTopAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(activity, rankEntity.getUserId());
            }
        });
        UserFlagHelper.applyFlagMark(topHolder.ivTopMark, rankEntity.getUserFlag());
        topHolder.tvTopNick.setText(rankEntity.getUserNick());
        topHolder.tvTopUncoverCount.setText(String.valueOf(rankEntity.getUserUncoverCount()));
        // The increase block is always hidden here, whatever the entity holds.
        topHolder.layoutTopIncrease.setVisibility(View.GONE);
        ViewVisibilityUtils.setVisibilityByState(rankEntity.getUserRelationStatus(), topHolder.btnTopAttention, topHolder.ivTopHasFollowed);
        topHolder.btnTopAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //置为已关注
                int relationBeforeFollow = rankEntity.getUserRelationStatus();
                // Updates the status before the request so the button changes at once; followUser
                // puts relationBeforeFollow back if the request errors.
                rankEntity.setUserRelationStatus(RelationUserEntity.statusAfterFollow(relationBeforeFollow));
                ViewVisibilityUtils.setVisibilityByState(rankEntity.getUserRelationStatus(), topHolder.btnTopAttention, topHolder.ivTopHasFollowed);
                followUser(rankEntity, relationBeforeFollow);
            }
        });
    }

    private void bindNormalItem(RecyclerView.ViewHolder holder, int position) {
        final NormalItemViewHolder normalHolder = (NormalItemViewHolder) holder;
        final RankEntity rankEntity = rankEntities.get(position);
        // Ranks count from 1 and position 0 is the top card, so the row at position 1 shows "2".
        normalHolder.tvRank.setText(String.valueOf(position + 1));
        // Same avatar loading as the top card, but with a 54-size suffix.
        requestManager.load(rankEntity.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(54))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .fitCenter()
                .bitmapTransform(new CircleBitmapTransformation(activity))
                .into(normalHolder.ivAvatar);
        // The whole row opens the user's page, while the top card uses only its avatar.
        normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(activity, rankEntity.getUserId());
            }
        });
        UserFlagHelper.applyFlagMark(normalHolder.ivMark, rankEntity.getUserFlag());
        normalHolder.tvNick.setText(rankEntity.getUserNick());
        normalHolder.tvUncoverCount.setText(String.valueOf(rankEntity.getUserUncoverCount()));
        // The increase layout is hidden on every normal row.
        normalHolder.layoutUncoverIncrease.setVisibility(View.GONE);
        ViewVisibilityUtils.setVisibilityByState(rankEntity.getUserRelationStatus(), normalHolder.btnAttention, normalHolder.ivHasFollowed);
        normalHolder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //置为已关注
                int relationBeforeFollow = rankEntity.getUserRelationStatus();
                rankEntity.setUserRelationStatus(RelationUserEntity.statusAfterFollow(relationBeforeFollow));
                ViewVisibilityUtils.setVisibilityByState(rankEntity.getUserRelationStatus(), normalHolder.btnAttention, normalHolder.ivHasFollowed);
                followUser(rankEntity, relationBeforeFollow);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the top card even when the list has only one entry.
        return position == 0 ? TYPE_TOP : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return rankEntities.size();
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_mark)
        ImageView ivMark;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_uncover_count)
        TextView tvUncoverCount;
        @BindView(R.id.tv_increase_count)
        TextView tvIncreaseCount;
        @BindView(R.id.layout_uncover_increase)
        LinearLayout layoutUncoverIncrease;
        @BindView(R.id.btn_attention)
        LinearLayout btnAttention;
        @BindView(R.id.iv_has_followed)
        ImageView ivHasFollowed;

        public NormalItemViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the matching ViewBinder, which fails if the
            // layout lacks a required id.
            ButterKnife.bind(this, view);
        }
    }

    static class TopItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank_top_title)
        TextView tvRankTopTitle;
        @BindView(R.id.tv_top_date)
        TextView tvTopDate;
        @BindView(R.id.tv_top_leave_time)
        TextView tvTopLeaveTime;
        @BindView(R.id.iv_top_crown)
        ImageView ivTopCrown;
        @BindView(R.id.iv_top_avatar)
        ImageView ivTopAvatar;
        @BindView(R.id.iv_top_mark)
        ImageView ivTopMark;
        @BindView(R.id.tv_top_nick)
        TextView tvTopNick;
        @BindView(R.id.tv_top_uncover_count)
        TextView tvTopUncoverCount;
        @BindView(R.id.tv_top_increase)
        TextView tvTopIncrease;
        @BindView(R.id.layout_top_increase)
        LinearLayout layoutTopIncrease;
        @BindView(R.id.btn_top_attention)
        LinearLayout btnTopAttention;
        @BindView(R.id.iv_top_has_followed)
        ImageView ivTopHasFollowed;

        public TopItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each call overwrites subscription, so cancelFollowRequest can only stop the latest pending
     * follow.
     */
    private void followUser(final RankEntity target, final int relationBeforeFollow) {
        subscription = relationRepository.followUser(target.getUserId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Rolls back the optimistic update. notifyDataSetChanged then redraws
                        // every row, so the restored status shows in whichever holder now displays
                        // this entity.
                        target.setUserRelationStatus(relationBeforeFollow);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emission is cast to SuccessEntity, so any other type throws here.
                        handleSuccess((SuccessEntity) o);
                    }

                    public void handleSuccess(SuccessEntity data) {

                    }
                });
    }

    /**
     * Makes the text view visible and counts down to midnight in GMT+8. Setting the zone changes
     * the passed calendar, so the fields read below are GMT+8 local time.
     */
    private void startCountDown(final TextView textView, Calendar calendar) {
        textView.setVisibility(View.VISIBLE);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        //距当天(GMT+8)结束的剩余毫秒数
        long leaveTime = (24 * 60 * 60 * 1000)
                - calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                - calendar.get(Calendar.MINUTE) * 60 * 1000
                - calendar.get(Calendar.SECOND) * 1000
                - calendar.get(Calendar.MILLISECOND);
        // Ticks once a second and keeps a reference to the timer so cancelCountDown can stop it.
        countDownTimer = new CountDownTimer(leaveTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                // Formatting the remaining millis as a GMT+0 time turns the count into a clock
                // reading: 5,384,500 ms becomes "01:29:44".
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                String date = sdf.format(millisUntilFinished);
                textView.setText(activity.getString(R.string.text_top_leave_time, date));
            }

            @Override
            public void onFinish() {
                // At zero the countdown text is replaced by a fixed message.
                textView.setText(R.string.rank_top_congratulations);
            }
        };
        countDownTimer.start();
    }

    /**
     * Does nothing if no countdown was ever started.
     */
    public void cancelCountDown(){
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }


    /**
     * Unsubscribing stops the rollback in onError from running after the owner has gone away.
     */
    public void cancelFollowRequest() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
