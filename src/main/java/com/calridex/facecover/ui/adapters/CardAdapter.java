/*
 * Builds each swipe card entirely in code, with no layout inflation: a CardView holding a
 * full-size status image, a bottom bar with avatar and nick, and two stamps pinned to the top
 * corners. getView reuses a card it is given by reading its CardHolder from the view tag, and
 * creates one through createCard only when none is passed in. Every bind reloads both images with
 * Glide and sets both stamps' alpha back to 0, so a reused card never keeps a stamp left from an
 * earlier drag.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.UncoverMeEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.util.DisplayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Cards of the swipe deck of uncover requests: the requested status's image with the requester's
 * avatar and nick. Each card carries the agree and refuse stamps (iv_agree_hint, iv_refuse_hint),
 * hidden until a drag fades them in.
 */
public class CardAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The caller's list is held as is, so the count and items follow it directly; changes to it
     * need notifyDataSetChanged to reach the deck.
     */
    private final List<UncoverMeEntity> entities;

    public CardAdapter(Activity activity, List<UncoverMeEntity> entities) {
        this.activity = activity;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public UncoverMeEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHolder holder;
        // A card is built only when no view is offered for reuse; the holder stored as its tag is
        // what later binds read back.
        if (convertView == null) {
            holder = new CardHolder();
            convertView = createCard(holder);
            convertView.setTag(holder);
        } else {
            holder = (CardHolder) convertView.getTag();
        }
        UncoverMeEntity entity = entities.get(position);
        // The image URL is the entity's address with the suffix ImageSuffixes makes for width 750;
        // the avatar uses 80.
        Glide.with(activity).load(entity.getStatusImage() + ImageSuffixes.sizedWebpSuffix(750))
                .centerCrop()
                .into(holder.ivStatus);
        Glide.with(activity).load(entity.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .dontAnimate()
                .into(holder.ivAvatar);
        holder.tvNick.setText(entity.getUserNick());
        // Resets the stamps to invisible, since a reused card may still carry the alpha left by
        // the last drag.
        holder.agreeHint.setAlpha(0f);
        holder.refuseHint.setAlpha(0f);
        return convertView;
    }

    private View createCard(CardHolder holder) {
        CardView card = new CardView(activity);
        card.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // dpToPx turns the radius and elevation into pixels for the current screen.
        card.setRadius(DisplayUtils.dpToPx(8));
        card.setCardElevation(DisplayUtils.dpToPx(4));

        holder.ivStatus = new ImageView(activity);
        holder.ivStatus.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so every later child draws above the image.
        card.addView(holder.ivStatus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout userBar = new LinearLayout(activity);
        userBar.setOrientation(LinearLayout.HORIZONTAL);
        userBar.setGravity(Gravity.CENTER_VERTICAL);
        userBar.setBackgroundColor(0x66000000);
        int padding = DisplayUtils.dpToPx(12);
        userBar.setPadding(padding, padding, padding, padding);
        holder.ivAvatar = new CircleImageView(activity);
        int avatarSize = DisplayUtils.dpToPx(40);
        userBar.addView(holder.ivAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        holder.tvNick = new TextView(activity);
        holder.tvNick.setTextColor(Color.WHITE);
        holder.tvNick.setTextSize(15);
        holder.tvNick.setSingleLine(true);
        LinearLayout.LayoutParams nickParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nickParams.leftMargin = DisplayUtils.dpToPx(8);
        userBar.addView(holder.tvNick, nickParams);
        // Gravity.BOTTOM in these frame params pins the bar over the lower edge of the image.
        card.addView(userBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The stamps are added last so they draw above the image and the bar, with agree at top
        // left and refuse at top right. Their ids are what lets them be found later with
        // findViewById.
        holder.agreeHint = createStamp(R.id.iv_agree_hint, "同意", 0xFF61A900);
        card.addView(holder.agreeHint, stampParams(Gravity.TOP | Gravity.LEFT));
        holder.refuseHint = createStamp(R.id.iv_refuse_hint, "拒绝", 0xFFE84E40);
        card.addView(holder.refuseHint, stampParams(Gravity.TOP | Gravity.RIGHT));
        return card;
    }

    /**
     * Makes a text stamp whose rounded border stroke has the same colour as its text; its
     * horizontal padding is twice the vertical, 12 dp against 6 dp.
     */
    private TextView createStamp(int id, String text, int color) {
        TextView stamp = new TextView(activity);
        stamp.setId(id);
        stamp.setText(text);
        stamp.setTextColor(color);
        stamp.setTextSize(24);
        int padding = DisplayUtils.dpToPx(6);
        stamp.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(DisplayUtils.dpToPx(3), color);
        border.setCornerRadius(DisplayUtils.dpToPx(6));
        stamp.setBackground(border);
        return stamp;
    }

    private FrameLayout.LayoutParams stampParams(int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // A 20 dp margin on every side keeps each stamp clear of the card's corner.
        int margin = DisplayUtils.dpToPx(20);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /**
     * Filled once in createCard and reused for every later bind of the same card.
     */
    private static class CardHolder {
        ImageView ivStatus;
        ImageView ivAvatar;
        TextView tvNick;
        View agreeHint;
        View refuseHint;
    }
}
