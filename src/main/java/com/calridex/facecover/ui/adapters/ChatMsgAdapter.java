/*
 * Supplies a fixed list of five chat-message rows. getView either takes the ViewHolder from a
 * recycled row's tag or inflates adapter_chat_msg and binds a new holder, then returns the row
 * without writing any text or image into it. getItem returns null and getItemId returns 0 at every
 * position.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;

public class ChatMsgAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    public ChatMsgAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is constant at 5 and is not tied to any data.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // A fresh row is inflated only when nothing is offered for reuse; passing false keeps
            // it unattached so the list can add it itself.
            convertView = inflater.inflate(R.layout.adapter_chat_msg, parent, false);
            holder = new ViewHolder(convertView);
            // The tag carries the holder so a recycled row takes the first branch on its next use.
            convertView.setTag(holder);
        }

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.iv_chat_avatar)ImageView avatar;
        @BindView(R.id.tv_chat_nick)TextView nick;
        @BindView(R.id.tv_chat_message)TextView message;
        @BindView(R.id.tv_chat_time)TextView time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
