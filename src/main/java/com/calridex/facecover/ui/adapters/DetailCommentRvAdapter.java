/*
 * Lists the comments on a detail screen inside a RecyclerView, framed by a header row and a
 * loading footer. The header row always wraps the single mHeaderLayout, into which callers stack
 * their own views through addHeaderView. Comment rows map adapter position p to mComments index p
 * - 1. Rows render plain comments or replies, each as text or as an emoticon image with optional
 * text. Clicks, long clicks and avatar taps are reported to an ItemActionListener together with
 * the adapter position, which still includes the header offset.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.calridex.facecover.data.model.StatusCommentEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.util.UserFlagHelper;
import com.calridex.facecover.util.ZodiacUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Row 0 is a header that holds mHeaderLayout, rows 1 to n are comments, and the final row is the
 * loading footer.
 */
public class DetailCommentRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StatusCommentEntity> mComments;
    private Context mContext;
    private RequestManager mGlide;
    private LayoutInflater mInflater;
    private ItemActionListener mListener;
    /**
     * Nothing in this adapter reads or writes this field.
     */
    private int mPendingPosition;
    private boolean mShowFooter = false;

    /**
     * This container is shown as the header row at position 0. Views added through addHeaderView
     * stack vertically inside it.
     */
    private LinearLayout mHeaderLayout;

    public static final int TYPE_NORMAL         = 1;
    public static final int TYPE_HEADER         = 2;
    public static final int TYPE_FOOTER         = 3;

    public DetailCommentRvAdapter(Context context, List<StatusCommentEntity> comments,RequestManager glide) {
        mContext = context;
        mComments = comments;
        mGlide = glide;
        mInflater = LayoutInflater.from(context);
        // The container exists from construction, so views can be added through addHeaderView
        // before or after the list is first shown.
        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
    }


    public void setListener(ItemActionListener listener) {
        mListener = listener;
    }

    public void addHeaderView(View headerView) {
        mHeaderLayout.addView(headerView);
    }

    public void setFootVisible(boolean visible) {
        mShowFooter = visible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType that is none of the three constants. getItemViewType only ever
        // returns those three.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_NORMAL:
                View normalView = mInflater.inflate(R.layout.adapter_datail_comment, parent, false);
                // The listener is handed over here, so setListener must be called before rows are
                // created. Holders made earlier keep whatever listener was set at their creation.
                viewHolder = new NormalItemViewHolder(normalView,mListener);
                break;

            case TYPE_HEADER:
                // Every header holder wraps the same mHeaderLayout instance.
                viewHolder = new HeaderViewHolder(mHeaderLayout);
                break;

            case TYPE_FOOTER:
                View footerView = mInflater.inflate(R.layout.view_foot_refresh, parent, false);
                viewHolder = new FooterViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no bind step. Its content is whatever has been added to mHeaderLayout.
        switch (getItemViewType(position)){
            case TYPE_NORMAL:
                bindNormalView(holder,position);
                break;

            case TYPE_FOOTER:
                // Visibility follows mShowFooter at bind time. setFootVisible does not notify, so
                // the caller has to refresh the footer row.
                bindFootView(holder);
                break;
        }
    }

    private void bindFootView(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        footerViewHolder.progressLayout.setVisibility(mShowFooter? View.VISIBLE: View.GONE);
    }

    private void bindNormalView(RecyclerView.ViewHolder holder,int position) {
        NormalItemViewHolder normalItemViewHolder = (NormalItemViewHolder) holder;
        // Position 0 is the header, so comment index 0 sits at position 1.
        StatusCommentEntity entity = mComments.get(position - 1);

        // Both colours are reset on every bind, because a recycled holder can carry text styling
        // from its previous row.
        normalItemViewHolder.tvNick.setTextColor(ContextCompat.getColor(mContext,R.color.color_999));
        normalItemViewHolder.tvCommentContent.setTextColor(ContextCompat.getColor(mContext,R.color.black));

        // The avatar URL gets ImageSuffixes.sizedWebpSuffix(80) appended. A failed load shows
        // default_avatar, and dontAnimate skips Glide's fade-in.
        mGlide.load(entity.getCommentUserAvatar() + ImageSuffixes.sizedWebpSuffix(80))
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .into(normalItemViewHolder.ivAvatar);
        UserFlagHelper.applyFlagMark(normalItemViewHolder.ivMark, entity.getCommentUserFlag());
        normalItemViewHolder.tvNick.setText(entity.getCommentUserNick().trim());
        normalItemViewHolder.tvCommentTime.setText(ZodiacUtils.getTimeAgoText(entity.getCommentCreateAt(), mContext));

        // Type 0 is a plain comment and type 1 is a reply. Within each type, mime 0 is text and
        // mime 1 is an emoticon image.
        if (entity.getCommentType() == 0) { // 0 -> comment

            // A text comment hides the emoticon view, so an image left from a recycled emoticon
            // row does not show.
            if (entity.getCommentMime() == 0) { // 0 -> 文字
                normalItemViewHolder.tvCommentContent.setVisibility(View.VISIBLE);
                normalItemViewHolder.ivEmoticon.setVisibility(View.GONE);
                normalItemViewHolder.tvCommentContent.setText(entity.getCommentText());
            } else if (entity.getCommentMime() == 1) { // 1 -> 表情
                // An emoticon comment shows its text line only when there is text. Otherwise the
                // row shows just the image.
                normalItemViewHolder.ivEmoticon.setVisibility(View.VISIBLE);
                // show comment text
                if (!TextUtils.isEmpty(entity.getCommentText())) {
                    normalItemViewHolder.tvCommentContent.setVisibility(View.VISIBLE);
                    normalItemViewHolder.tvCommentContent.setText(entity.getCommentText());
                } else {
                    normalItemViewHolder.tvCommentContent.setVisibility(View.GONE);
                }

                // show emotion
                mGlide.load(entity.getCommentMedia())
                        .placeholder(R.drawable.emoticon_placeholder)
                        .error(R.drawable.emoticon_placeholder)
                        .into(normalItemViewHolder.ivEmoticon);
            }

        } else if (entity.getCommentType() == 1) {// 1- > Reply

            if (entity.getCommentMime() == 0) { // 0 -> 文字
                normalItemViewHolder.tvCommentContent.setVisibility(View.VISIBLE);
                normalItemViewHolder.ivEmoticon.setVisibility(View.GONE);
                // Both the nickname and the text pass through TextUtils.htmlEncode before
                // Html.fromHtml parses them. Characters such as < or & in user content therefore
                // show literally and cannot add markup. Only the coloured font tag and the
                // non-breaking spaces are interpreted.
                String htmlCommentContent = mContext.getString(R.string.text_reply) + "&nbsp;<font color='#f4664b'>"
                        + TextUtils.htmlEncode(String.valueOf(entity.getCommentTargetNick())) + "</font>&nbsp;：&nbsp;"
                        + TextUtils.htmlEncode(String.valueOf(entity.getCommentText()));
                Spanned spanned = Html.fromHtml(htmlCommentContent);
                normalItemViewHolder.tvCommentContent.setText(spanned);
            } else if (entity.getCommentMime() == 1) { // 1 -> 表情
                // A reply always shows its text line, because even with empty text it carries the
                // reply prefix and the target nickname.
                normalItemViewHolder.tvCommentContent.setVisibility(View.VISIBLE);
                normalItemViewHolder.ivEmoticon.setVisibility(View.VISIBLE);
                String htmlCommentContent;
                String commentText = "";
                if (!TextUtils.isEmpty(entity.getCommentText())) {
                    commentText = entity.getCommentText();
                }
                htmlCommentContent = mContext.getString(R.string.text_reply) + "&nbsp;<font color='#f4664b'>"
                        + TextUtils.htmlEncode(String.valueOf(entity.getCommentTargetNick())) + "</font>&nbsp;：&nbsp;"
                        + TextUtils.htmlEncode(commentText);
                Spanned spanned = Html.fromHtml(htmlCommentContent);
                normalItemViewHolder.tvCommentContent.setText(spanned);
                mGlide.load(entity.getCommentMedia())
                        .placeholder(R.drawable.emoticon_placeholder)
                        .error(R.drawable.emoticon_placeholder)
                        .into(normalItemViewHolder.ivEmoticon);
            }

        }
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;

        @BindView(R.id.iv_mark)
        ImageView ivMark;

        @BindView(R.id.tv_nick)
        TextView tvNick;

        @BindView(R.id.tv_comment_content)
        TextView tvCommentContent;

        @BindView(R.id.iv_emoticon)
        ImageView ivEmoticon;

        @BindView(R.id.tv_comment_time)
        TextView tvCommentTime;


        /**
         * Listeners are attached once, when the holder is created, and report getAdapterPosition.
         * That position counts the header, so a receiver must subtract 1 to index the comment
         * list, and RecyclerView may report NO_POSITION while layout is changing.
         */
        public NormalItemViewHolder(View view, final ItemActionListener listener) {
            super(view);
            ButterKnife.bind(this, view);

            if(listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The listener's return value is passed back to the view, and true marks
                        // the long click as handled.
                        return listener.onItemLongClick(v, getAdapterPosition());
                    }
                });
                ivAvatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        listener.onAvatarClick(view, getAdapterPosition());
                    }
                });
            }
        }
    }


    public interface ItemActionListener {
        /**
         * The position passed to each method is the adapter position, one more than the comment's
         * index in the list.
         */
        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);

        void onAvatarClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        int contentCount = getItemCount() - 1;
        if (position == 0){
            return TYPE_HEADER;
        }else {
            // With 3 comments, getItemCount is 5: position 0 is the header, positions 1 to 3 are
            // comments and position 4 is the footer. With no comments, position 0 is the header
            // and position 1 is the footer.
            return position == contentCount? TYPE_FOOTER: TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // Two rows are added to the comments, one for the header and one for the footer. Both
        // exist even when the header is empty or the footer is hidden.
        return mComments.size() + 2;
    }

}
