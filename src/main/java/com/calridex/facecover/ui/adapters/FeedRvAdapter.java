/*
 * Feeds a RecyclerView with a list of statuses framed by one header row and one footer row.
 * getItemViewType picks the row kind from the position alone. onCreateViewHolder inflates a view
 * or reuses the shared header container, and onBindViewHolder fills normal rows from statuses at
 * position minus one and shows or hides the footer's progress view. Normal rows show text, an
 * image with face overlays, or a video thumbnail depending on the status data type. Most taps open
 * the status detail screen, passing ids for the whole list. The statuses list is stored as given,
 * so changes made to it by the caller appear on the next bind.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.AnimatedDrawableViewTarget;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.StatusFaceEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.RequestsActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.EmojiResources;
import com.calridex.facecover.util.FaceImageHelper;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ZodiacUtils;
import com.calridex.facecover.view.ClickableTagSpan;
import com.calridex.facecover.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType: the header is always position 0 and the footer always
     * the last position.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_HEADER = 3;
    private LayoutInflater inflater;
    private boolean showFooter = false;
    private List<StatusEntity> statuses;
    private RequestManager glide;
    private Activity activity;
    /**
     * A single vertical container that collects every view passed to addHeaderView and serves as
     * the header row's item view.
     */
    private LinearLayout headerLayout;

    public FeedRvAdapter(Activity context, List<StatusEntity> statuses, RequestManager glide) {
        this.activity = context;
        this.statuses = statuses;
        this.glide = glide;
        this.inflater = LayoutInflater.from(context);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
    }
    /**
     * Appends below any header views added earlier; the header row shows them all stacked.
     */
    public void addHeaderView(View headerView){
        headerLayout.addView(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each kind from getItemViewType has a case here. The header case wraps the shared
        // headerLayout instead of inflating, so there is only ever one header view.
        switch (viewType) {
            case TYPE_NORMAL:
                View mainItem = inflater.inflate(R.layout.adapter_feed_main, parent, false);
                holder = new NormalItemViewHolder(mainItem);
                break;
            case TYPE_FOOTER:
                View footer = inflater.inflate(R.layout.view_foot_refresh, parent, false);
                holder = new FooterViewHolder(footer);
                break;
            case TYPE_HEADER:
                holder = new HeaderViewHolder(headerLayout);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row needs no per-position binding, since its contents come from
        // addHeaderView.
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                bindNormalItem(holder, position);
                break;
            case TYPE_FOOTER:
                bindFooter(holder);
                break;
        }
    }

    /**
     * Only stores the flag; the footer's progress view changes when the footer row is next bound,
     * so the caller must trigger a rebind for the change to show.
     */
    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    private void bindNormalItem(RecyclerView.ViewHolder holder, int position) {
        // Adapter position 0 is the header, so position 1 maps to statuses index 0. For example,
        // with three statuses, positions 1–3 read indices 0–2.
        final int dataIndex = position - 1;
        NormalItemViewHolder vh = (NormalItemViewHolder) holder;
        final StatusEntity status = statuses.get(dataIndex);
        vh.tvUncoverCountText.setText(activity.getString(R.string.text_status_uncover_count, status.getStatusUncoverCount()));
        vh.tvUncoverCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent().setClass(activity, RequestsActivity.class)
                        .putExtra("status_id", status.getStatusId()));
            }
        });
        // Each data-type branch sets the visibility of the text view, photo, cover container and
        // badge explicitly, because a recycled holder keeps whatever the previous status set. Type
        // 3 shows only the text view.
        if (status.getStatusDataType() == 3) { //文字
            vh.ivPhoto.setVisibility(View.GONE);
            vh.coverContainer.setVisibility(View.GONE);
            vh.tvWords.setVisibility(View.VISIBLE);
            vh.videoBadge.setVisibility(View.GONE);
            bindWords(vh, dataIndex);
            // The plain tag stores the data index that the click listener reads back; the keyed
            // tag stores the holder itself.
            vh.tvWords.setTag(dataIndex);
            vh.tvWords.setTag(R.id.adapter_feed_text_tag, vh);
            vh.tvWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read from the view's tag at click time. The size check skips
                    // the click if the list has shrunk below that index since the row was bound.
                    int index = (Integer) view.getTag();
                    if (index < statuses.size()) {
                        openStatusDetail(index);
                    }
                }
            });

        } else if (status.getStatusDataType() == 1) { //图文
            // Type 1 shows the photo together with its cover container of face overlays.
            vh.tvWords.setVisibility(View.GONE);
            vh.ivPhoto.setVisibility(View.VISIBLE);
            vh.coverContainer.setVisibility(View.VISIBLE);
            vh.videoBadge.setVisibility(View.GONE);
            vh.ivPhoto.setTag(dataIndex);
            vh.ivPhoto.setTag(R.id.adapter_feed_photo_tag, vh);
            // Passing true makes bindCover rebuild the face overlay views.
            bindCover(vh, dataIndex, true);
            vh.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    if (index < statuses.size()) {
                        openStatusDetail(index);
                    }
                }
            });

        } else if (status.getStatusDataType() == 2) { //视频
            // Type 2 shows the photo as a video thumbnail with the badge, and hides the face
            // container.
            vh.tvWords.setVisibility(View.GONE);
            vh.ivPhoto.setVisibility(View.VISIBLE);
            vh.coverContainer.setVisibility(View.GONE);
            vh.videoBadge.setVisibility(View.VISIBLE);
            vh.ivPhoto.setTag(dataIndex);
            vh.ivPhoto.setTag(R.id.adapter_feed_photo_tag, vh);
            //加载视频缩略图
            glide.load(status.getStatusThumbnail() + ImageSuffixes.sizedWebpSuffix(750))
                    .fitCenter()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .crossFade().into(vh.ivPhoto);

            vh.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    if (index < statuses.size()) {
                        openStatusDetail(index);
                    }
                }
            });
        }
        // This listener and the comment button use the index captured at bind time rather than the
        // view tag.
        vh.itemFeedBottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatusDetail(dataIndex);
            }
        });
        // The avatar is requested at size 80 and cropped to a circle, with the default avatar
        // shown while loading and on error.
        glide.load(status.getStatusUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .bitmapTransform(new CircleBitmapTransformation(activity))
                .into(vh.ivAvatar);
        vh.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusNavigator.openPersonalPage(activity, status.getStatusUserId());
            }
        });

        vh.tvNick.setText(status.getStatusUserNick());
        UserFlagHelper.applyFlagMark(vh.ivMark, status.getStatusUserFlag());
        vh.tvTime.setText(ZodiacUtils.getTimeAgoText(status.getStatusCreateAt(), activity));
        // With no tags the view is set INVISIBLE rather than GONE, so it still takes up its space
        // in the layout.
        if (CollectionUtils.isEmpty(status.getStatusTags())) {
            vh.tvTags.setText("");
            vh.tvTags.setVisibility(View.INVISIBLE);
        } else {
            vh.tvTags.setVisibility(View.VISIBLE);
            // Builds one string of "#" followed by a space before each tag. For example, tags
            // "cat" and "dog" give "# cat dog", which linkifyTags splits back into one clickable
            // span per tag.
            StringBuilder tags = new StringBuilder();
            tags.append("#");
            for (String tag : status.getStatusTags()) {
                tags.append(" ").append(tag);
            }
            vh.tvTags.setText(linkifyTags(tags.toString()));
            // LinkMovementMethod is what lets the clickable spans receive taps.
            vh.tvTags.setMovementMethod(LinkMovementMethod.getInstance());
        }
        vh.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStatusDetail(dataIndex);
            }
        });
        // A count of zero or below shows the comment label instead of a number.
        if (status.getStatusCommentCount() <= 0) {
            vh.tvCommentCount.setText(activity.getString(R.string.text_comment));
        } else {
            vh.tvCommentCount.setText(AppUtils.formatCount(status.getStatusCommentCount()));
        }
        // A positive price selects applyGoldTheme, and zero or below selects applyGreyTheme. Both
        // set the same five views, so a recycled row never keeps the previous row's colours.
        if (status.getStatusPrice() <= 0) {
            applyGreyTheme(vh);
        } else {
            applyGoldTheme(vh);
        }
    }

    /**
     * True only when the viewer is not the author, has not bought the status, and the price is
     * positive; a free status is never locked.
     */
    private boolean isLocked(StatusEntity status) {
        return !status.isUserIsAuthor()
                && status.getStatusPrice()>0
                &&!status.isUserIsBuy();
    }

    /**
     * position here is a statuses index, not an adapter position. When faces exist, it loads the
     * original image and, if showFaces is true, rebuilds one overlay per face. Without faces, it
     * loads the present image and hides the overlay container while keeping its space.
     */
    private void bindCover(NormalItemViewHolder holder, int position, boolean showFaces) {
        List<StatusFaceEntity> faces = statuses.get(position).getStatusFaces();
        if (faces != null && !faces.isEmpty()) {
            //显示face样式的图片
            glide.load(statuses.get(position).getStatusOrigin() + ImageSuffixes.sizedWebpSuffix(750))
                    .fitCenter()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .crossFade()
                    .into(holder.ivPhoto);
            holder.coverContainer.setVisibility(View.VISIBLE);
            if (showFaces) {
                // Clearing first keeps overlays left over from a recycled row's earlier status
                // from piling up.
                holder.coverContainer.removeAllViews();
                for (StatusFaceEntity face : faces) {
                    // Faces with an empty source are skipped, so there can be fewer overlays than
                    // entries in the face list.
                    if (TextUtils.isEmpty(face.getFaceSrc())) {
                        continue;
                    }
                    SimpleDraweeView faceView = new SimpleDraweeView(activity);
                    Uri faceUri = Uri.parse(face.getFaceSrc());
                    // Each face is a square whose side is 400 times the helper's result for the
                    // face's depth value.
                    int faceSize = (int) (400 * FaceImageHelper.fromPxDepth(face.getFaceS()));
                    float x = FaceImageHelper.fromPxWidth(face.getFaceX());
                    float y = FaceImageHelper.fromPxHeight(face.getFaceY());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(faceSize, faceSize);
                    // The margins shift the square so its centre lands on (x, y). For example,
                    // faceSize 100 and x 300 give leftMargin 250. faceSize / 2 uses integer
                    // division before the float subtraction.
                    params.leftMargin = (int) (x - faceSize / 2);
                    params.topMargin = (int) (y - faceSize / 2);
                    holder.coverContainer.addView(faceView, params);
                    // A mirrored face is flipped around its vertical axis and given the negated
                    // rotation; an unmirrored face uses the rotation as is.
                    if (face.isFaceM()) {
                        faceView.setRotationY(180);
                        faceView.setRotation(-face.getFaceR());
                    } else {
                        faceView.setRotation(face.getFaceR());
                    }
                    //fresco加载动图
                    if (face.getFaceType() == 2) {
                        // Face type 2 gets a controller with auto-play turned on so animated
                        // images run; other types just set the URI.
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setAutoPlayAnimations(true)
                                .setUri(faceUri)
                                .build();
                        faceView.setController(controller);

                    } else {
                        faceView.setImageURI(faceUri);
                    }
                }
            }
        } else {
            glide.load(statuses.get(position).getStatusPresent() + ImageSuffixes.sizedWebpSuffix(750))
                    .fitCenter()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .crossFade()
                    .into(holder.ivPhoto);
            holder.coverContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the plain text first, then replaces it with a spannable copy in which each token made
     * of '[', one lowercase letter, one digit and ']' is drawn as an image.
     */
    private void bindWords(NormalItemViewHolder holder, int position) {
        String words = statuses.get(position).getStatusPresent();
        holder.tvWords.setText(words);
        SpannableStringBuilder spannable = new SpannableStringBuilder(words);
        // For example, "hi [b3]" matches "[b3]" from index 3 to 7, and the span covers exactly
        // those four characters, so the token's text is not shown.
        Pattern wordPattern = Pattern.compile("\\[[a-z]\\d\\]");
        Matcher matcher = wordPattern.matcher(words);
        while (matcher.find()) {
            String matchWord = matcher.group();
            // The drawable is chosen by EmojiResources from the full matched token, brackets
            // included.
            Drawable flag = ContextCompat.getDrawable(activity, EmojiResources.getWordBlockResIdByName(matchWord));
            int wordSize = activity.getResources().getDimensionPixelSize(R.dimen.words_size);
            // ImageSpan needs bounds set before it can draw; each image is a square sized by the
            // words_size dimension.
            flag.setBounds(0, 0, wordSize, wordSize);
            ImageSpan imageSpan = new ImageSpan(flag);
            spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvWords.setText(spannable);
        //加载附加图片到文字视图
        glide.load(statuses.get(position).getStatusOtherimg())
                .centerCrop()
                .into(new AnimatedDrawableViewTarget(holder.tvWords));
    }

    private void applyGoldTheme(NormalItemViewHolder holder){
        int goldColor = Color.parseColor("#C9AE82");
        holder.tvCommentCount.setTextColor(goldColor);
        holder.tvNick.setTextColor(goldColor);
        holder.tvUncoverCountText.setTextColor(goldColor);
        holder.ivUncoverCountIcon.setImageResource(R.drawable.icon_be_looked_gold);
        holder.ivComment.setImageResource(R.drawable.icon_comment_gold);
    }
    private void applyGreyTheme(NormalItemViewHolder holder){
        holder.tvCommentCount.setTextColor(Color.parseColor("#999999"));
        holder.tvNick.setTextColor(Color.parseColor("#444444"));
        holder.tvUncoverCountText.setTextColor(Color.parseColor("#73D226"));
        holder.ivUncoverCountIcon.setImageResource(R.drawable.icon_be_looked_green);
        holder.ivComment.setImageResource(R.drawable.icon_comment_gery);
    }

    /**
     * The footer row always exists; this only shows or hides its progress view.
     */
    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder vh = (FooterViewHolder) holder;
        vh.progressLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    /**
     * 进入动态详情界面
     */
    private void openStatusDetail(int itemIndex) {
        // The detail screen receives the id and data type of every status in list order, plus the
        // chosen index and that status's nick.
        ArrayList<StatusIdEntity> statusIds = new ArrayList<>();
        for (StatusEntity status : statuses) {
            statusIds.add(new StatusIdEntity(status.getStatusId(), status.getStatusDataType()));
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("status_list", statusIds);
        // itemIndex is a statuses index, matching the order of status_list, not an adapter
        // position.
        args.putInt("position", itemIndex);
        args.putString("user_nick", statuses.get(itemIndex).getStatusUserNick());
        StatusNavigator.openPhotoDetail(activity
                , new StatusIdEntity(statuses.get(itemIndex).getStatusId(),
                        statuses.get(itemIndex).getStatusDataType()), args);
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, so with an empty list position 0 is the header and position
        // 1 is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer: three statuses give five rows.
        return statuses.size() + 2;
    }

    public SpannableString linkifyTags(String text) {
        SpannableString spannableString = new SpannableString(text);
        // Each match is one whitespace character followed by non-space characters. The span
        // therefore includes the leading space, and the leading "#" is never linked.
        Pattern tagpattern = Pattern.compile("\\s[^\\s]+");
        Matcher matcher = tagpattern.matcher(text);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the tag text from the clicked view's tag and trims surrounding whitespace
                // before opening the tag screen.
                String tag = (String) view.getTag();
                activity.startActivity(new Intent().setClass(activity, TagDetailActivity.class)
                        .putExtra("tag", tag.trim()));
            }
        };
        while (matcher.find()) {
            String tag = matcher.group();
            // A failure to place one span is printed and skipped, so the remaining tags still get
            // linked.
            try {
                spannableString.setSpan(new ClickableTagSpan(activity, tag, listener),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }


    /**
     * Holds the views of a normal row; ButterKnife.bind fills the annotated fields by their ids
     * when the holder is created.
     */
    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tags)
        TextView tvTags;
        @BindView(R.id.tv_words)
        TextView tvWords;
        @BindView(R.id.iv_photo)
        SquareImageView ivPhoto;
        @BindView(R.id.cover_container)
        FrameLayout coverContainer;
        @BindView(R.id.iv_uncover_count_icon)
        ImageView ivUncoverCountIcon;
        @BindView(R.id.tv_uncover_count_text)
        TextView tvUncoverCountText;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_mark)
        ImageView ivMark;
        @BindView(R.id.avatar_container)
        RelativeLayout avatarContainer;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_comment)
        ImageView ivComment;
        @BindView(R.id.tv_comment_count)
        TextView tvCommentCount;
        @BindView(R.id.btn_comment)
        LinearLayout btnComment;
        @BindView(R.id.item_feed_bottom_container)
        LinearLayout itemFeedBottomContainer;
        @BindView(R.id.iv_video_badge)
        ImageView videoBadge;

        NormalItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
