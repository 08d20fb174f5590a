/*
 * Shows phone-contact friends with a follow button. getView fills each row from the entry and from
 * the contacts map keyed by phone number, and wires avatar clicks to the personal page and follow
 * clicks to an optimistic follow request. A click sets the new relation status on the entry and
 * redraws only that row; requestFollow then calls the repository, and on error restores the old
 * status and redraws the whole list. The latest request's Subscription is kept so cancelRequest
 * can stop it.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.ContactEntity;
import com.calridex.facecover.data.model.ContactFriendEntity;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.ViewVisibilityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;
import java.util.Map;

public class ContactFriendAdapter extends ArrayAdapter<ContactFriendEntity> {

    private LayoutInflater inflater;
    /**
     * Keyed by the phone string each entry returns from getUserPhone; every listed entry's phone
     * must be a key here, since its contact name is read without a check.
     */
    public Map<String, ContactEntity> contacts;
    private RequestManager glide;
    private DataManager repository;
    /**
     * Holds only the most recent follow request; each click overwrites it, so cancelRequest stops
     * just that one.
     */
    public Subscription subscription;
    private Activity activity;

    public ContactFriendAdapter(Activity context, int resource, List<ContactFriendEntity> objects, Map<String, ContactEntity> contacts, RequestManager glide, DataManager repository) {
        super(context, resource, objects);

        this.activity = context;
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.glide = glide;
        this.repository = repository;
    }

    /**
     * Updates one row's button and followed icon from the entry's current status, without
     * rebuilding the list.
     */
    private void updateAttention(ViewHolder holder, int position) {
        ViewVisibilityUtils.setVisibilityByState(getItem(position).getUserRelationStatus(), holder.btnAttention, holder.ivHasFollow);
    }


    /**
     * Success keeps the status already set by the click, since onNext only forwards to an empty
     * handler. On error the saved status is put back, and notifyDataSetChanged redraws every row,
     * because the clicked row may have been recycled by then.
     */
    private void requestFollow(final ContactFriendEntity target, final int relationBeforeFollow) {
        subscription = repository.followUser(target.getUserId()).subscribe(new Subscriber<SuccessEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                target.setUserRelationStatus(relationBeforeFollow);
                notifyDataSetChanged();
            }

            @Override
            public void onNext(SuccessEntity successEntity) {
                onFollowSuccess(successEntity);
            }

            public void onFollowSuccess(SuccessEntity successEntity) {
            }
        });
    }


    public void cancelRequest() {
        // Null before the first follow click, when no request has been made.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_contact_friend, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String avatar = getItem(i).getUserAvatar();
        // A size-80 WebP suffix is added to the avatar address; a failed load shows
        // default_avatar.
        glide.load(avatar + ImageSuffixes.sizedWebpSuffix(80))
                .error(R.drawable.default_avatar).fitCenter().into(holder.ivAvatar);

        // The position goes in the tag and is read at click time, so a recycled avatar opens the
        // page of the entry it shows now.
        holder.ivAvatar.setTag(i);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                StatusNavigator.openPersonalPage(activity, getItem(position).getUserId());
            }
        });


        holder.tvNick.setText(getItem(i).getUserNick());
        // The text_phone_friend string is filled with the local contact name found by this entry's
        // phone.
        holder.tvPhoneName.setText(activity.getString(R.string.text_phone_friend, contacts.get(getItem(i).getUserPhone()).getContactName()));

        ViewVisibilityUtils.setVisibilityByState(getItem(i).getUserRelationStatus(), holder.btnAttention, holder.ivHasFollow);
        holder.btnAttention.setTag(i);
        // A keyed tag holds the holder so the click can update this row alone; the key is a
        // resource id, as keyed view tags require.
        holder.btnAttention.setTag(R.id.btn_attention_tag, holder);
        holder.btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain tag was set to this row's current position at bind time, so it names
                // the entry the button shows now.
                int position = (int) v.getTag();
                ViewHolder viewHolder = (ViewHolder) v.getTag(R.id.btn_attention_tag);
                // The followed status (1 if they follow back, else 2) is set locally before the
                // request, so the button changes at once. An error puts the status before the
                // follow back.
                ContactFriendEntity target = getItem(position);
                int relationBeforeFollow = target.getUserRelationStatus();
                target.setUserRelationStatus(RelationUserEntity.statusAfterFollow(relationBeforeFollow));
                updateAttention(viewHolder, position);
                // Each click starts its own request carrying the prior status, which onError
                // restores if this follow fails.
                requestFollow(target, relationBeforeFollow);
            }
        });

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.iv_avatar)CircleImageView ivAvatar;
        @BindView(R.id.tv_nick)TextView tvNick;
        @BindView(R.id.tv_phone_name)TextView tvPhoneName;
        @BindView(R.id.btn_attention)LinearLayout btnAttention;
        @BindView(R.id.iv_has_follow)ImageView ivHasFollow;
        @BindView(R.id.layout_attention)RelativeLayout layoutAttention;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
