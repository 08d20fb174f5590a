/*
 * Renders a ranking list in a RecyclerView. Adapter position 0 is a header built from the first
 * entity, and every later position is a plain row for the entity at that same index. The header
 * shows the period wording and crown chosen by dateType, today's date, and a live countdown to
 * midnight when the current GMT+8 period ends today; that countdown lives in the single
 * countDownTimer field. Follow buttons in both kinds of row carry their position as a view tag.
 * onFollowClick reads that tag back, sends the follow request, marks the entity as followed and
 * patches the on-screen row through the kept recyclerView. Tapping a plain row or the header
 * avatar opens that user's space through Utils.openUserSpaceThrottled.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.RanksEntity;
import com.calridex.facecover.inter.HLClickListener;
import com.calridex.facecover.util.CircleTransform;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RankFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType maps position 0 to VIEW_TYPE_TITLE and every other position to
     * VIEW_TYPE_CONTENT, and onCreateViewHolder inflates a layout for just those two values.
     */
    private static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_OTHER = 1;
    private static final int VIEW_TYPE_TITLE = 2;
    private Activity activity;
    private String dateType = "day";
    private ArrayList<RanksEntity> entities;
    private RecyclerView recyclerView;
    /**
     * Shared by every bind of the header. startCountDown replaces it and cancelCountDown stops it,
     * so at most one countdown runs for this adapter at a time.
     */
    private CountDownTimer countDownTimer;

    /**
     * dateType picks the title wording, the crown and whether a countdown runs. The handled values
     * are "day", "week", "month", "season" and "year"; any other value leaves those title views
     * unset. recyclerView is kept so a follow click can reach the on-screen row directly.
     */
    public RankFragmentAdapter(Activity activity, ArrayList<RanksEntity> entities, String dateType,
                               RecyclerView recyclerView) {
        this.activity = activity;
        this.entities = entities;
        this.dateType = dateType;
        this.recyclerView = recyclerView;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder stays null for any view type other than the two handled cases, and
        // onBindViewHolder returns early when it receives a null holder.
        RecyclerView.ViewHolder holder = null;
        View rootView;
        switch (viewType){
            case VIEW_TYPE_CONTENT:
                rootView = LayoutInflater.from(activity).inflate(R.layout.adapter_uncover_user_list,viewGroup, false);
                holder = new ContentViewHolder(rootView);
                break;
            case VIEW_TYPE_TITLE:
                rootView = LayoutInflater.from(activity).inflate(R.layout.title_rank,viewGroup, false);
                holder = new TitleViewHolder(rootView);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) return;
        // The row kind is chosen by position alone, so the same entity list feeds both the header
        // at index 0 and the plain rows after it.
        if (getItemViewType(position) == VIEW_TYPE_TITLE) {
            bindTitle(viewHolder, position);
        } else if (getItemViewType((position)) == VIEW_TYPE_CONTENT) {
            bindContent(viewHolder, position);
        }

    }

    @Override
    public int getItemCount() {
        // The header counts as one of the entities, because it shows entities.get(0). A list of 10
        // entities gives 1 header plus 9 plain rows, and an empty list shows nothing.
        return entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, so the top-ranked entity is never drawn as a
        // plain row.
        if (position == 0) {
            return VIEW_TYPE_TITLE;
        }else {
            return VIEW_TYPE_CONTENT;
        }
    }

    private void bindTitle(RecyclerView.ViewHolder viewHolder, int position){
        TitleViewHolder holder = (TitleViewHolder) viewHolder;
        // bindTitle is only reached for position 0, so this is always the first entity in the
        // list.
        final RanksEntity entity = entities.get(position);

        // One Calendar drives the date line, in the device default zone, and every end-of-period
        // test below, in GMT+8, the zone the countdown in startCountDown targets.
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1. For March, MONTH is 2 and the text shows 3.
        holder.timeText.setText(activity.getString(R.string.rank_current_day, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // The header avatar is requested at the 80 size suffix, cropped to a circle, and falls
        // back to default_head while loading and on error.
        Glide.with(activity.getApplicationContext())
                .load(entity.getAvatar() + Tools.get7NImageSuffix(80))
                .fitCenter()
                .crossFade()
                .transform(new BitmapTransformation[]{new CircleTransform(activity)})
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(holder.avatarImage);

        // Only the avatar opens the header user's space. The header holder registers no click
        // listener on the row as a whole.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openUserSpaceThrottled(activity, entity.getUserID());

            }
        });

        // Every day ends at midnight, so the daily board always starts the countdown.
        if (dateType.equals("day")) {
            holder.topTypeText.setText(activity.getString(R.string.rank_top_title,
                    activity.getString(R.string.rank_title_day)));
            holder.crownImage.setImageResource(R.drawable.icon_rank_crown_day);

            startCountDown(holder.lastTimeText, calendar);


        } else if (dateType.equals("week")) {
            holder.topTypeText.setText(activity.getString(R.string.rank_top_title,
                    activity.getString(R.string.rank_title_week)));
            holder.crownImage.setImageResource(R.drawable.icon_rank_crown_week);
            // The week is treated as ending on Sunday in GMT+8. The countdown to midnight only
            // runs on that day, and the text is left as it was on other days.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                startCountDown(holder.lastTimeText, calendar);
            }

        } else if (dateType.equals("month")) {
            holder.topTypeText.setText(activity.getString(R.string.rank_top_title,
                    activity.getString(R.string.rank_title_month)));
            holder.crownImage.setImageResource(R.drawable.icon_rank_crown_month);
            // True only on the last day of the month. On 30 April the maximum is 30 and the day is
            // 30, so 30 - 30 = 0, which is below 1.
            if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) < 1) {
                startCountDown(holder.lastTimeText, calendar);
            }

        } else if (dateType.equals("season")) {
            holder.topTypeText.setText(activity.getString(R.string.rank_top_title,
                    activity.getString(R.string.rank_title_season)));
            holder.crownImage.setImageResource(R.drawable.icon_rank_crown_season);
            // MONTH + 1 is the 1-based month, and it divides by 3 only for March, June, September
            // and December. Combined with the last-day test, this fires on the last day of each
            // quarter, for example 30 June.
            if ((calendar.get(Calendar.MONTH) + 1) % 3 == 0 &&
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) < 1) {
                startCountDown(holder.lastTimeText, calendar);
            }

        } else if (dateType.equals("year")) {
            holder.topTypeText.setText(activity.getString(R.string.rank_top_title,
                    activity.getString(R.string.rank_title_year)));
            holder.crownImage.setImageResource(R.drawable.icon_rank_crown_year);
            // DAY_OF_YEAR has a maximum of 365 or 366, so only 31 December gives a difference of
            // 0.
            if (calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR) < 1) {
                startCountDown(holder.lastTimeText, calendar);
            }
        }


        holder.nickText.setText(entity.getNick());
        holder.uncoverCountText.setText(entity.getUncoverCount());


        // The increase count is a numeric string. Zero or a negative value hides the increase
        // badge. A string that does not parse as an int throws NumberFormatException here and
        // stops the bind.
        if (Integer.parseInt(entity.getIncreaseUncoverCount()) <= 0) {
            holder.increaseLayout.setVisibility(View.GONE);

        } else {
            holder.increaseLayout.setVisibility(View.VISIBLE);
            holder.increaseText.setText(entity.getIncreaseUncoverCount());
        }

        // The position travels on the button itself, and onFollowClick reads it back to find the
        // entity.
        holder.attentionButton.setTag(position);
        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFollowClick(view);
            }
        });

        // 关注按钮
        if (entity.getRelationship() == 2 || entity.getRelationship() == 1) {
            // A relationship of 1 or 2 shows the followed mark in place of the button, 5 hides
            // both, and any other value shows the follow button.
            holder.attentionButton.setVisibility(View.GONE);
            holder.hasFollowView.setVisibility(View.VISIBLE);
        } else if (entity.getRelationship() == 5) {
            holder.attentionButton.setVisibility(View.GONE);
            holder.hasFollowView.setVisibility(View.GONE);
        } else {
            holder.attentionButton.setVisibility(View.VISIBLE);
            holder.hasFollowView.setVisibility(View.GONE);
        }

        // A user type of 1 shows mark_g, 2 shows mark_hot, and any other value hides the mark.
        if (entity.getUserType() == 1) {
            holder.markImage.setVisibility(View.VISIBLE);
            holder.markImage.setImageResource(R.drawable.mark_g);
        } else if (entity.getUserType() == 2) {
            holder.markImage.setVisibility(View.VISIBLE);
            holder.markImage.setImageResource(R.drawable.mark_hot);
        } else {
            holder.markImage.setVisibility(View.GONE);
        }
    }

    private void bindContent(RecyclerView.ViewHolder viewHolder, int position) {
        // Guards the entities.get call below against a position at or past the end of the list.
        if (position < entities.size()) {
            ContentViewHolder holder = (ContentViewHolder) viewHolder;
            final RanksEntity entity = entities.get(position);

            // Each bind re-tags the button and replaces its listener, so a recycled row reports
            // its new position and never the one it was first bound to.
            holder.attentionButton.setTag(position);
            holder.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFollowClick(view);
                }
            });

            // Every branch sets both views, so a recycled row never keeps the follow state of the
            // user it showed before. The values mean the same as in the header: 1 or 2 shows the
            // followed mark, 5 hides both, and any other value shows the button.
            if (entity.getRelationship() == 2 || entity.getRelationship() == 1) {
                holder.attentionButton.setVisibility(View.GONE);
                holder.hasFollowView.setVisibility(View.VISIBLE);
            } else if (entity.getRelationship() == 5) {
                holder.attentionButton.setVisibility(View.GONE);
                holder.hasFollowView.setVisibility(View.GONE);
            } else {
                holder.attentionButton.setVisibility(View.VISIBLE);
                holder.hasFollowView.setVisibility(View.GONE);
            }

            // Plain-row avatars use the smaller 54 size suffix and the activity as the Glide
            // context, with no circle transform.
            Glide.with(activity)
                    .load(entity.getAvatar() + Tools.get7NImageSuffix(54))
                    .fitCenter()
                    .crossFade()
                    .into(holder.headImage);

            holder.nickText.setText(entity.getNick());
            holder.uncoverCountText.setText(entity.getUncoverCount());

            // Same rule as in the header: a count that is not above zero hides the badge. The
            // visibility is set in both branches so that recycled rows reset it.
            if (Integer.parseInt(entity.getIncreaseUncoverCount()) <= 0) {
                holder.increaseLayout.setVisibility(View.GONE);

            } else {
                holder.increaseLayout.setVisibility(View.VISIBLE);
                holder.increaseText.setText(entity.getIncreaseUncoverCount());
            }
            // Each branch sets visibility, so a recycled row never keeps the previous user's mark.
            if (entity.getUserType() == 1) {
                holder.markImage.setVisibility(View.VISIBLE);
                holder.markImage.setImageResource(R.drawable.mark_g);
            } else if (entity.getUserType() == 2) {
                holder.markImage.setVisibility(View.VISIBLE);
                holder.markImage.setImageResource(R.drawable.mark_hot);
            } else {
                holder.markImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The whole row is its own click target. A click forwards the current adapter position to
     * itemClickListener, which opens that entity's user space.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView headImage;
        private TextView nickText;
        private TextView uncoverCountText;
        private View attentionButton;
        private View hasFollowView;
        private ImageView markImage;
        private View increaseLayout;
        private TextView increaseText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.ivHead);
            nickText = (TextView) itemView.findViewById(R.id.tvNick);
            uncoverCountText = (TextView) itemView.findViewById(R.id.tvUncoverCount);
            attentionButton =  itemView.findViewById(R.id.btnAttention);
            hasFollowView = itemView.findViewById(R.id.ivHasFollow);
            markImage = (ImageView) itemView.findViewById(R.id.ivMark);
            increaseLayout = itemView.findViewById(R.id.layoutUncoverInscrease);
            increaseText = (TextView) itemView.findViewById(R.id.tvIncreaseCount);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // itemClickListener is set by a field initializer, so it is already in place before
            // any holder exists.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }

    /**
     * Looks up every view of the title_rank layout once, so bindTitle can fill them without
     * repeated findViewById calls.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView topTypeText;

        private TextView timeText;
        private TextView lastTimeText;
        private ImageView crownImage;
        private ImageView avatarImage;
        private TextView uncoverCountText;
        private View increaseLayout;
        private TextView increaseText;
        private TextView nickText;
        private View attentionButton;
        private View hasFollowView;
        private ImageView markImage;

        public TitleViewHolder(View itemView) {
            super(itemView);

            topTypeText= (TextView) itemView.findViewById(R.id.rank_top_type);
            timeText = (TextView) itemView.findViewById(R.id.rank_tv_time);
            lastTimeText = (TextView) itemView.findViewById(R.id.rank_tv_last_time);
            crownImage = (ImageView) itemView.findViewById(R.id.rank_iv_crown);
            avatarImage = (ImageView) itemView.findViewById(R.id.rank_iv_avatar);
            uncoverCountText = (TextView) itemView.findViewById(R.id.rank_tv_uncover_count);
            increaseText = (TextView) itemView.findViewById(R.id.rank_tv_increase);
            nickText = (TextView) itemView.findViewById(R.id.rank_tv_nick);
            // The follow button and followed mark reuse the same ids as the plain row layout. That
            // lets onFollowClick find ivHasFollow in whichever row was tapped.
            attentionButton = itemView.findViewById(R.id.btnAttention);
            hasFollowView = itemView.findViewById(R.id.ivHasFollow);
            increaseLayout = itemView.findViewById(R.id.rank_layout_increase);
            markImage = (ImageView) itemView.findViewById(R.id.iv_rank_title_mark);

        }
    }

    /**
     * An adapter position equals the list index because the header consumes entity 0, so clicking
     * row 3 opens the user of entities.get(3).
     */
    private HLClickListener.OnItemClickListener itemClickListener = new HLClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Utils.openUserSpaceThrottled(activity, entities.get(position)
                    .getUserID());
        }
    };

    /**
     * Counts down to the next midnight in GMT+8, the zone bindTitle sets on calendar, and refreshes
     * the text every second. Only one timer is kept, and a rebind cancels the previous one. The
     * owner must call cancelCountDown on teardown, or ticks keep writing into textView.
     */
    private void startCountDown(final TextView textView, Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Milliseconds left until midnight in the calendar's GMT+8 fields. At 23:59:30.500 this
        // gives 86,400,000 - 82,800,000 - 3,540,000 - 30,000 - 500 = 29,500.
        long millisInFuture = 24 * 60 * 60 * 1000 - calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                - calendar.get(Calendar.MINUTE) * 60 * 1000
                - calendar.get(Calendar.SECOND) * 1000
                - calendar.get(Calendar.MILLISECOND);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms, so the text changes once a second until the remaining time runs
        // out.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are formatted as a clock time at the epoch in GMT+0,
                // which prints a span under 24 hours as HH:mm:ss. For example, 3,723,000 ms shows
                // as 01:02:03, and 29,500 ms shows as 00:00:29.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                String time = formatter.format(millisUntilFinished);
                textView.setText(activity.getString(R.string.text_top_leave_time, time));
            }

            @Override
            public void onFinish() {
                // Once the countdown reaches zero, this fixed text replaces the time and stays
                // until the header is bound again.
                textView.setText("恭喜登顶排行榜！");

            }
        };
        countDownTimer.start();

    }

    /**
     * Handles the follow button in both the header and the plain rows. The position comes from the
     * view tag set during bind.
     */
    private void onFollowClick(View view) {
        // Nothing happens unless checkShowLoginDialog returns true. The two string resources are
        // passed to it for its dialog.
        if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.follow_by_login)) {
            //默认已关注显示 并将点击关注图片隐藏
            int position = (Integer) view.getTag();
            // The request uses the application's request queue, the current user's id and token,
            // and the target user id taken from the tagged entity.
            ParseJson.addAttention(((CustomApplication) activity.
                    getApplication()).getmQueue(), Tools.getUserID(), entities.get(position).getUserID(), Tools.getUserToken());

            // The result of addAttention is not read here. The button is hidden, and the entity is
            // set to relationship 2 right away, so any later bind takes the followed branch.
            view.setVisibility(View.GONE);
            entities.get(position).setRelationship(2);
            // Looks up the attached row for this adapter position, if it is on screen.
            RecyclerView.ViewHolder itemHolder = recyclerView.findViewHolderForAdapterPosition(position);
            // The holder is null when the row is off screen. The row then picks up the followed
            // state from the entity the next time it is bound.
            if (itemHolder != null) {
                itemHolder.itemView.findViewById(R.id.ivHasFollow).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The owner calls this on teardown. It does nothing when no countdown was ever started.
     */
    public void cancelCountDown () {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
