/*
 * Binds phone-contact users to rows showing an avatar, a nick, a contact name and a follow button.
 * getView reuses rows through a ViewHolder kept in the view tag. It loads the avatar with Glide
 * from the user's URL plus the Tools.get7NImageSuffix(80) suffix. The user's relation status
 * decides which of the follow button and the followed icon is visible. A tap on the follow button
 * logs analytics events, records the user in followedUsers, swaps the button for the icon and
 * sends the request off the UI thread. followedUsers is checked after the status switch, so a row
 * bound again still shows the follow even though the entity's status is unchanged.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.PhoneFriendEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.calridex.facecover.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactFriendAdapterNew extends BaseAdapter {

    private ViewHolder holder;

    private class ViewHolder {
        public CircleImageView avatar;
        public TextView nick;
        public TextView phoneName;
        public LinearLayout attentionButton;
        public ImageView followedIcon;
    }

    private List<PhoneFriendEntity.UsersEntity> users;
    private Activity activity;
    /**
     * Membership relies on UsersEntity's equals and hashCode, so a rebound row matches only when
     * the same or an equal entity is looked up.
     */
    private final Set<PhoneFriendEntity.UsersEntity> followedUsers =
            new HashSet<PhoneFriendEntity.UsersEntity>();

    public ContactFriendAdapterNew(Activity activity,
                                   List<PhoneFriendEntity.UsersEntity> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_contact_friend_new, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.phoneName = (TextView) convertView
                    .findViewById(R.id.tv_phone_name);
            holder.attentionButton = (LinearLayout) convertView
                    .findViewById(R.id.btn_attention);
            holder.followedIcon = (ImageView) convertView
                    .findViewById(R.id.iv_has_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that both click listeners created below capture this position's entity. The
        // listeners are replaced on every bind, so a recycled row never acts on the user it showed
        // before.
        final PhoneFriendEntity.UsersEntity user = users.get(position);

        Glide.with(activity)
                .load(user.getAvatar() + Tools.get7NImageSuffix(80))
                .error(R.drawable.default_head)
                .fitCenter()
                .into(holder.avatar);


        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.openUserSpaceThrottled(activity, user.getId());
            }
        });
        holder.nick.setText(user.getNick());
        holder.phoneName.setText(activity.getString(R.string.phone_friend_text,
                user.getContactName()));
        // The button carries its holder so the click handler can reach the followed icon of
        // whatever row the button sits in when it is tapped.
        holder.attentionButton.setTag(holder);
        holder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计
                MobclickAgent.onEvent(activity, "follow");
                TCAgent.onEvent(activity, "follow");

                // The row switches to followed at once, without waiting for the request. The
                // request runs on a new thread so it stays off the UI thread, and the local follow
                // count is raised once addAttention has queued it.
                followedUsers.add(user);
                // v is the follow button itself, and hiding it stops a second tap on the same row.
                v.setVisibility(View.GONE);
                ((ViewHolder) v.getTag()).followedIcon
                        .setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ParseJson.addAttention(((CustomApplication) activity
                                .getApplication()).getmQueue(), Tools.getUserID(), user
                                .getId(), Tools.getUserToken());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posting the increment to the UI thread keeps changes to the
                                // shared Tools.userEntity off the worker thread.
                                Tools.userEntity.setFollowCount(Tools.userEntity.getFollowCount() + 1);
                            }
                        });
                    }
                }).start();
            }
        });

        // Status 1 or 2 shows the icon, 3 or 4 shows the button, and 5 or 6 hides both. Any other
        // value leaves both visibilities as the recycled row had them.
        switch (user.getRelationStatus()) {
            case 1:
            case 2:
                holder.followedIcon.setVisibility(View.VISIBLE);
                holder.attentionButton.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                holder.followedIcon.setVisibility(View.GONE);
                holder.attentionButton.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
                holder.followedIcon.setVisibility(View.GONE);
                holder.attentionButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs last so a follow made here wins over the status. For example, a user with status 3
        // who was followed in this session shows the icon, not the button.
        if (followedUsers.contains(user)) {
            holder.followedIcon.setVisibility(View.VISIBLE);
            holder.attentionButton.setVisibility(View.GONE);
        }

        return convertView;
    }

}
