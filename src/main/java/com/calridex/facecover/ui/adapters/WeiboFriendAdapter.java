/*
 * Adapts a list of UMFriend items for a list view, showing each friend's circular icon and name
 * beside an invite button. Taps on the button are passed, with the row position, to an optional
 * InviteClickListener set through setOnInviteClickListener. Views are reused through a
 * ButterKnife-bound holder kept in the view tag.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;

import java.util.List;

public class WeiboFriendAdapter extends ArrayAdapter<com.umeng.socialize.bean.UMFriend> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The layout inflated for each row; a value of 0 selects adapter_weibo_friend instead.
     */
    private int layoutRes;
    private RequestManager glideManager;
    private InviteClickListener inviteListener;

    public interface InviteClickListener {
        void onInviteClick(View view, int position);
    }

    public WeiboFriendAdapter(Context context, int resource, List<com.umeng.socialize.bean.UMFriend> objects,
                              RequestManager glideManager) {
        super(context, resource, objects);
        this.context = context;
        this.layoutRes = resource;
        this.glideManager = glideManager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new views are inflated and given a holder. Reused views already carry one in their
        // tag, and the tag is read just below in both cases.
        if (convertView == null) {
            View view;
            if (layoutRes == 0) {
                view = inflater.inflate(R.layout.adapter_weibo_friend, parent, false);
            } else {
                view = inflater.inflate(layoutRes, parent, false);
            }

            convertView = view;
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        com.umeng.socialize.bean.UMFriend item = getItem(position);
        // The icon is loaded as a bitmap so that the circular BitmapTransformation can crop it.
        glideManager.load(item.getIcon())
                .asBitmap()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleBitmapTransformation(context)})
                .into(vh.ivAvatar);
        vh.tvNick.setText(item.getName());
        // The position is stored on the button and read back on click, so a reused button reports
        // the row it was last bound to.
        vh.btnInvite.setTag(position);
        vh.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The listener is checked at click time, so a listener set after rows are bound
                // still receives taps.
                if (inviteListener != null) {
                    inviteListener.onInviteClick(v, pos);
                }
            }
        });

        return convertView;
    }

    public void setOnInviteClickListener(InviteClickListener l) {
        this.inviteListener = l;
    }

    static class ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.btn_invite)
        Button btnInvite;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
