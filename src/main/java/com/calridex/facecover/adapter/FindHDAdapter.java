/*
 * Feeds a RecyclerView with photo rows and tag rows built from a FindPhotoEntity list, with one
 * fixed row before the list and one footer row after it. Adapter positions are one higher than
 * list indices: position 0 is the caller's loading view, positions 1 to size map to
 * photos.get(position - 1), and size + 1 is the footer. Tapping an uncover button runs
 * uncoverPhoto, which updates the entity and button at once, plays an animation and sends the
 * request. The reply goes through handler to callback, which resets the row on error. photos must
 * be set before the count is first read, because getItemCount dereferences it.
 */
package com.calridex.facecover.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.DetailAndCommentActivity;
import com.calridex.facecover.activity.TagDetailActivity;
import com.calridex.facecover.entity.FindPhotoEntity;
import com.calridex.facecover.util.GIFWatermark;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FindHDAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are compared with FindPhotoEntity.getType(). TYPE_BJJX to TYPE_TCTJ select a
     * photo row and its label, and TYPE_TAG_ITEM selects a tag row. Any other value also falls
     * back to a photo row with an empty label.
     */
    public final static int TYPE_BJJX = 0;
    public final static int TYPE_JRRM = 1;
    public final static int TYPE_BZRM = 2;
    public final static int TYPE_TCTJ = 3;
    public final static int TYPE_TAG_ITEM = 6;
    /**
     * These are RecyclerView view types returned by getItemViewType. They are only compared with
     * each other, never with the TYPE_ values, even where the numbers overlap.
     */
    public static final int VIEW_TYPE_PHOTO = 0;
    public static final int VIEW_TYPE_TAG = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Used for position 0, whose view is the loadingView passed in, not the footer.
     */
    public static final int VIEW_TYPE_LOADING = 3;

    private Activity activity;
    private ArrayList<FindPhotoEntity> photos;
    /**
     * Wrapped as the position-0 holder as it is. onBindViewHolder returns early for position 0, so
     * the adapter never rebinds it.
     */
    private View loadingView;
    /**
     * Read only when the footer is bound. setLoadingMore does not notify, so a change shows at the
     * footer's next bind.
     */
    private boolean loadingMore = false;
    private CustomApplication app;
    /**
     * callback uses it to find the on-screen row for a reply. Its layout manager must be a
     * LinearLayoutManager, because callback casts to that type.
     */
    private RecyclerView recyclerView;

    public FindHDAdapter(Activity activity, CustomApplication app, RecyclerView recyclerView, View loading) {
        this.activity = activity;
        this.app = app;
        loadingView = loading;
        this.recyclerView = recyclerView;
    }

    /**
     * Keeps the caller's list reference without copying it and without notifying. The caller must
     * call a notify method afterwards, and later edits to that list reach the adapter directly.
     */
    public void setPhotos(ArrayList<FindPhotoEntity> photos) {
        this.photos = photos;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_PHOTO) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_hd_photo, parent,
                    false);
            viewHolder = new PhotoViewHolder(view);
        } else if (viewType == VIEW_TYPE_TAG) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_hd_tag, parent,
                    false);
            viewHolder = new TagViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            viewHolder = new LoadingMoreViewHolder(loadingView);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.foot_refresh, parent,
                    false);
            viewHolder = new LoadingMoreViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 needs no binding because its view comes pre-built from the caller.
        if (isHeaderPosition(position))
            return;

        if (getItemViewType(position) == VIEW_TYPE_PHOTO) {
            bindPhotoViewHolder(holder, position);
        } else if (getItemViewType(position) == VIEW_TYPE_TAG) {
            bindTagViewHolder(holder, position);
        } else {
            // Only the footer reaches this branch, because the header has already returned above.
            bindLoadingViewHolder(holder);
        }

    }

    @Override
    public int getItemCount() {
        // The 2 covers the header at position 0 and the footer at size + 1. For example, 10 photos
        // give 12 positions, 0 to 11.
        return photos.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Header and footer are tested first, so photos.get(position - 1) is only reached for
        // positions 1 to size. With 10 photos, position 11 returns VIEW_TYPE_FOOTER and
        // photos.get(10) is never called.
        if (isHeaderPosition(position)) {
            viewType = VIEW_TYPE_LOADING;
        } else if (position == getItemCount() - 1) {
            // Load more data
            viewType = VIEW_TYPE_FOOTER;
        } else if (photos.get(position - 1).getType() == TYPE_BJJX
                || photos.get(position - 1).getType() == TYPE_JRRM
                || photos.get(position - 1).getType() == TYPE_BZRM
                || photos.get(position - 1).getType() == TYPE_TCTJ) {
            viewType = VIEW_TYPE_PHOTO;
        } else if (photos.get(position - 1).getType() == TYPE_TAG_ITEM) {
            viewType = VIEW_TYPE_TAG;
        } else {
            viewType = VIEW_TYPE_PHOTO;
        }
        return viewType;
    }

    /**
     * position is the adapter position, and the entity is at position - 1. Every view state is set
     * on each bind, because holders are recycled between rows.
     */
    private void bindPhotoViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

        final FindPhotoEntity entity = photos.get(position - 1);

        // Resetting to the default image first keeps a recycled holder from showing the previous
        // row's avatar while Glide loads.
        viewHolder.avatar.setImageResource(R.drawable.default_head);
        Glide.with(activity).load(entity.getAvatarUrl() + Tools.get7NImageSuffix(54)).fitCenter().into(viewHolder.avatar);
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUserSpaceThrottled(activity, entity.getUserId());
            }
        });


        viewHolder.nickText.setText(entity.getNick());
        // Cleared first, so a type outside the four cases leaves the label empty instead of
        // keeping a recycled row's text.
        viewHolder.labelText.setText(null);
        switch (entity.getType()) {
            case TYPE_BJJX:
                viewHolder.labelText.setText(R.string.text_bjjx);
                break;
            case TYPE_JRRM:
                viewHolder.labelText.setText(R.string.text_jrrm);
                break;
            case TYPE_BZRM:
                viewHolder.labelText.setText(R.string.text_bzrm);
                break;
            case TYPE_TCTJ:
                viewHolder.labelText.setText(R.string.text_tctj);
                break;
        }
        viewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends the whole list as a Serializable, plus the list index (position - 1), with
                // request code 5. The caller activity receives the result, not this adapter.
                bundle.putSerializable("findPhotoEntities", photos);
                activity.startActivityForResult(new Intent().setClass(activity, DetailAndCommentActivity.class).putExtras(bundle)
                        .putExtra("statusID", entity.getId()).putExtra("position", position - 1).putExtra("photoID", entity.getId())
                        .putExtra("from", 2), 5);
            }
        });

        // Face type 2 gets the GIFWatermark transformation with argument 10. All other types load
        // the image unchanged.
        if (entity.getFaceType() == 2) {
            Glide.with(activity).load(entity.getImageUrl() + Tools.get7NImageSuffix(375)).bitmapTransform(new Transformation[]{
                    new GIFWatermark(activity, 10)}).placeholder(R.drawable.loading).error(R.drawable.loading).into(viewHolder.statusImage);
        } else {
            Glide.with(activity)
                    .load(entity.getImageUrl() + Tools.get7NImageSuffix(375))
                    .placeholder(R.drawable.loading).error(R.drawable.loading)
                    .into(viewHolder.statusImage);
        }

        // Statuses 3 and 5 show a finished state: red-line for statusType 2 with status 3, orange
        // otherwise. Status 2 shows a dark-gray pending state. Any other status shows the tappable
        // state, red for statusType 2 and green otherwise. For example, status 5 with statusType 2
        // falls to the orange has_uncover branch.
        if (entity.getUncoverStatus() == 3 || entity.getUncoverStatus() == 5) {
            if (entity.getStatusType() == 2 && entity.getUncoverStatus() == 3) {
                viewHolder.uncoverButton.setBackgroundResource(R.drawable.bg_red_line);
                viewHolder.uncoverText.setText(R.string.choose_weifare);
                viewHolder.uncoverText.setTextColor(0xffeb9c85);
            } else {
                viewHolder.uncoverButton.setBackgroundResource(R.drawable.bg_button_orange);
                viewHolder.uncoverText.setText(R.string.has_uncover);
                viewHolder.uncoverText.setTextColor(0xffffbd00);
            }
        } else if (entity.getUncoverStatus() == 2) {
            viewHolder.uncoverButton.setBackgroundResource(R.drawable.bg_button_dark_gray);
            viewHolder.uncoverText.setText(R.string.requesting);
            viewHolder.uncoverText.setTextColor(0xffffffff);
        } else if (entity.getStatusType() == 2) {
            viewHolder.uncoverButton.setBackgroundResource(R.drawable.bg_button_red);
            viewHolder.uncoverText.setText(R.string.choose_weifare);
            viewHolder.uncoverText.setTextColor(0xffffffff);
        } else {
            viewHolder.uncoverButton.setBackgroundResource(R.drawable.bg_button_green);
            viewHolder.uncoverText.setText(R.string.uncover);
            viewHolder.uncoverText.setTextColor(0xffffffff);
        }

        // Stores the adapter position on the button. uncoverPhoto reads it back and passes it to
        // the reply handler as arg1.
        viewHolder.uncoverButton.setTag(position);
        viewHolder.uncoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uncoverPhoto(v, entity);
            }
        });
        // uncoverPhoto raises the count without rebinding, so the new number appears at this row's
        // next bind.
        viewHolder.uncoverCountText.setText(String.valueOf(entity.getCount()));

    }

    /**
     * The container and the image both get a listener that logs the label event and opens
     * TagDetailActivity with the entity's text as tag. A tap on either does the same thing.
     */
    private void bindTagViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder viewHolder = (TagViewHolder) holder;

        final FindPhotoEntity entity = photos.get(position - 1);

        viewHolder.tagContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "label");
                TCAgent.onEvent(activity, "label");
                activity.startActivity(new Intent().setClass(activity, TagDetailActivity.class)
                        .putExtra("tag", entity.getText()));
            }
        });
        viewHolder.titleText.setText("#" + entity.getText() + "#");
        Glide.with(activity).load(entity.getImageUrl() + Tools.get7NImageSuffix(375)).fitCenter()
                .placeholder(R.drawable.loading).error(R.drawable.loading).into(viewHolder.statusImage);
        viewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "label");
                TCAgent.onEvent(activity, "label");
                activity.startActivity(new Intent().setClass(activity, TagDetailActivity.class)
                        .putExtra("tag", entity.getText()));
            }
        });
        viewHolder.photoCountText.setText(activity.getString(R.string.tag_photo_count_text, entity.getCount()));
        // The view count goes through Tools.getStringFromCount before formatting, while the photo
        // count is passed as the raw number.
        viewHolder.viewCountText.setText(activity.getString(R.string.tag_view_count_text, Tools.getStringFromCount(entity.getViewCount())));
    }

    private void bindLoadingViewHolder(RecyclerView.ViewHolder holder) {
        LoadingMoreViewHolder viewHolder = (LoadingMoreViewHolder) holder;
        // Every bind sets visibility from loadingMore, so the footer shows the current flag and
        // not a recycled state.
        viewHolder.progressLayout.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    // 偷颜
    private void uncoverPhoto(View view, FindPhotoEntity entity) {
        // The analytics events fire on every tap, before the Tools.checkShowLoginDialog check and the status check.
        MobclickAgent.onEvent(activity, "look");
        TCAgent.onEvent(activity, "look");

        // This is the adapter position stored by bindPhotoViewHolder. It is captured by the reply
        // handler below.
        int position = (Integer) view.getTag();

        // The rest runs only when Tools.checkShowLoginDialog returns true.
        if (Tools.checkShowLoginDialog(activity, R.string.operation_failure,
                R.string.uncover_by_login)) {
            // Statuses 1 and 4 are the ones from which a tap starts an uncover. callback sets 4
            // after an error reply, so a failed row can be tapped again.
            if (photos != null && photos.size() > 0
                    && entity != null && entity.getUncoverStatus() == 1
                    || entity.getUncoverStatus() == 4) {
                AnimatorSet set = new AnimatorSet();
                // Looked up in the activity's layout, not in the row, so the hosting activity must
                // contain ivFlyBear.
                final ImageView flyBear = (ImageView) activity.findViewById(R.id.ivFlyBear);
                flyBear.setVisibility(View.VISIBLE);
                // The offsets scale with Tools.getScreenMetrics(activity).y using integer arithmetic evaluated
                // left to right. For y = 1920 the three targets are -750, -450 and -3600. For
                // example, 1920 * -250 = -480000, then / 960 = -500, * 3 = -1500, / 2 = -750.
                ObjectAnimator translationY1 = ObjectAnimator.ofFloat(flyBear, "translationY", 0,
                        Tools.getScreenMetrics(activity).y * -250 / 960 * 3 / 2)
                        .setDuration(300);
                ObjectAnimator translationY2 = ObjectAnimator.ofFloat(flyBear, "translationY", Tools.getScreenMetrics(activity).y * -250 / 960 * 3 / 2,
                        Tools.getScreenMetrics(activity).y * -150 / 960 * 3 / 2)
                        .setDuration(600);
                ObjectAnimator translationY3 = ObjectAnimator.ofFloat(flyBear, "translationY", Tools.getScreenMetrics(activity).y * -150 / 960 * 3 / 2,
                        Tools.getScreenMetrics(activity).y * -1200 / 960 * 3 / 2)
                        .setDuration(300);
                // The three moves play one after another for 1200 ms in total (300 + 600 + 300):
                // up, back down a little, then far above.
                set.playSequentially(translationY1, translationY2, translationY3);
                set.start();
                // The entity and button change before the request is sent. statusType 2 goes
                // straight to status 3 with a toast. Other types go to status 2, the requesting
                // state, until a reply arrives.
                if (entity.getStatusType() == 2){
                    entity.setUncoverStatus(3);
                    view.setBackgroundResource(R.drawable.bg_red_line);
                    // view is the clicked button itself, so the text is looked up among the
                    // button's children.
                    TextView uncoverText = (TextView) view.findViewById(R.id.btnUncoverText);
                    uncoverText.setText(R.string.choose_weifare);
                    uncoverText.setTextColor(0xffeb9c85);
                    Toast.makeText(activity, R.string.toast_fuli, Toast.LENGTH_SHORT).show();
                }else {
                    entity.setUncoverStatus(2);
                    view.setBackgroundResource(R.drawable.bg_button_dark_gray);
                    TextView uncoverText = (TextView) view.findViewById(R.id.btnUncoverText);
                    uncoverText.setText(R.string.requesting);
                    uncoverText.setTextColor(0xffffffff);
                }
                // The reply Handler only re-posts msg.what to the adapter's handler, adding
                // position as arg1 so callback can find the row.
                ParseJson.postUncover(activity, app.getmQueue(),
                        entity.getId(), Tools.getUserID(), Tools.getUserToken(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                handler.sendMessage(handler.obtainMessage(msg.what, position, 0));
                            }
                        });
                // The count is raised as soon as the request is sent. callback leaves it
                // unchanged.
                entity.setCount(entity.getCount()+1);
            }
        }
    }

    /**
     * Only what == 0 is handled, with msg.arg1 holding the adapter position. A row is touched only
     * while it is on screen: child index = arg1 - first visible position, which must fall in [0,
     * childCount). For example, arg1 7 with first visible 5 gives child 2. If the row has scrolled
     * away, only the entity is changed.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ParseJson.ERROR) {
                // arg1 is an adapter position, so arg1 - 1 is the list index. This check keeps a
                // reply for an index past the current list from throwing.
                if (msg.arg1 - 1 < photos.size()) {
                    photos.get(msg.arg1 - 1).setUncoverStatus(4);
                }
                if (msg.arg1 - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 0
                        && msg.arg1 - ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition() < recyclerView.getChildCount()) {
                    View view = recyclerView.getChildAt(msg.arg1 - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                    if (view != null && msg.arg1 - 1 < photos.size()) {
                        View uncoverButton = view.findViewById(R.id.btnUncover);
                        TextView uncoverText = (TextView) view.findViewById(R.id.btnUncoverText);

                        // These null checks cover a visible row without these ids, such as a tag,
                        // header or footer row at the computed child index.
                        if (uncoverButton != null && uncoverText != null) {
                            uncoverButton.setVisibility(View.VISIBLE);
                            uncoverButton.setBackgroundResource(R.drawable.bg_button_green);
                            uncoverText.setVisibility(View.VISIBLE);
                            uncoverText.setText(R.string.uncover);
                            uncoverText.setTextColor(0xffffffff);
                        }

                    }

                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    };
    /**
     * Created during construction on the constructing thread's Looper. callback therefore runs on
     * that thread, which is the UI thread when the adapter is built from an activity.
     */
    private Handler handler = new Handler(callback);

    /**
     * Holds the views of adapter_find_hd_photo. uncoverPhoto expects btnUncoverText to be a child
     * of btnUncover.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView avatar;
        TextView nickText;
        TextView labelText;
        ImageView statusImage;
        LinearLayout uncoverButton;
        TextView uncoverText;
        TextView uncoverCountText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.find_hd_container);
            avatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            nickText = (TextView) itemView.findViewById(R.id.tvNick);
            labelText = (TextView) itemView.findViewById(R.id.tvLabel);
            statusImage = (ImageView) itemView.findViewById(R.id.ivStatus);
            uncoverCountText = (TextView) itemView.findViewById(R.id.tvUncoverCount);
            uncoverButton = (LinearLayout) itemView.findViewById(R.id.btnUncover);
            uncoverText = (TextView) itemView.findViewById(R.id.btnUncoverText);
        }
    }

    /**
     * Holds the views of adapter_find_hd_tag. Its image uses the same ivStatus id as the photo
     * row.
     */
    class TagViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout tagContainer;
        TextView titleText;
        ImageView statusImage;
        TextView photoCountText;
        TextView viewCountText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagContainer = (RelativeLayout) itemView.findViewById(R.id.tag_item_container);
            titleText = (TextView) itemView.findViewById(R.id.tvItemTitle);
            statusImage = (ImageView) itemView.findViewById(R.id.ivStatus);
            photoCountText = (TextView) itemView.findViewById(R.id.tvTagPhotoCount);
            viewCountText = (TextView) itemView.findViewById(R.id.tvTagViewCount);
        }
    }

    /**
     * Used for both the position-0 view and the footer. progressLayout is only set from
     * loadingMore for the footer.
     */
    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout progressLayout;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
        }
    }
}
