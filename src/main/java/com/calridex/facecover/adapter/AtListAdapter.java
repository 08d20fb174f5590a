/*
 * Backs the friend list used to @-mention users, with a checkbox per row and a limit of 10
 * selections. Each row click toggles the entity's at flag in the shared relations list. It then
 * adjusts atCount, reports the change through OnAtCountChangeListener, and mirrors the new flag
 * onto any entry with the same user ID in selectedRelations. The starting atCount comes from the
 * caller, so selections made earlier count toward the limit. Avatar clicks open that user's space.
 * Row position travels through the view's tag and ID, which getView resets each time it binds a
 * row.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.RelationEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.MyHandler;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.calridex.facecover.view.CircleImageView;

import java.util.ArrayList;

/**
 * 用于@好友
 */
public class AtListAdapter extends BaseAdapter{

    /**
     * Used to inflate rows, load avatars and show toasts.
     */
    private Activity activity;
    private ArrayList<RelationEntity> relations;
    /**
     * Second list of entities kept in step with relations by user ID whenever a row is toggled.
     */
    private ArrayList<RelationEntity> selectedRelations;
    private OnAtCountChangeListener countListener;
    /**
     * Current number of selected friends; it may start non-zero and is compared against 10 before
     * each new selection.
     */
    private int atCount = 0;
    /**
     * Shared field rather than a local, so it always holds the holder of the row bound last.
     */
    private ViewHolder holder;
    private ImageLoader imageLoader;
    /**
     * Neither list is copied; row toggles change the caller's entities directly.
     */
    public AtListAdapter(Activity activity,ArrayList<RelationEntity> relations,ArrayList<RelationEntity> selectedRelations,OnAtCountChangeListener listener,int atCount,CustomApplication myApplication){
        this.activity = activity;
        this.relations = relations;
        this.selectedRelations = selectedRelations;
        this.atCount = atCount;
        countListener = listener;
        imageLoader = new ImageLoader(myApplication.getmQueue(), new BitmapCache());
    }

    @Override
    public int getCount() {
        return relations.size();
    }

    @Override
    public Object getItem(int arg0) {
        return relations.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        View convertView = arg1;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_follow,
                    null);
            // The holder is stored as the row's tag and read back both when the row is recycled
            // and in the click listener.
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivHead);
            holder.nick = (TextView) convertView.findViewById(R.id.tvNick);
            holder.userMark = (ImageView) convertView.findViewById(R.id.ivMark);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxAt);
            holder.description = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemFollow);
            holder.itemLayout.setBackgroundResource(R.drawable.list_background_default_selector);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.description.setText(relations.get(arg0).getDescription());
        holder.nick.setText(relations.get(arg0).getNick());
        // The avatar's tag carries the row position so the single click listener knows which user
        // to open.
        holder.avatar.setTag(arg0);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                Utils.openUserSpaceThrottled(activity,relations.get(position).getUserID());
            }
        });

        // The avatar URL gets an image-size suffix from Tools. The default head image is shown if
        // loading fails.
        Glide.with(activity).load(
                relations.get(arg0).getHeadUrl() + Tools.get7NImageSuffix(80))
                .fitCenter().error(R.drawable.default_head).into(holder.avatar);
        holder.checkBox.setVisibility(View.VISIBLE);
        if(relations.get(arg0).isAt()){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        // User type 1 shows the mark_g badge and type 2 the mark_hot badge; any other type hides
        // the badge.
        if(relations.get(arg0).getUserType()==1){
            holder.userMark.setVisibility(View.VISIBLE);
            holder.userMark.setImageResource(R.drawable.mark_g);
        }else if(relations.get(arg0).getUserType()==2){
            holder.userMark.setVisibility(View.VISIBLE);
            holder.userMark.setImageResource(R.drawable.mark_hot);
        }
        else{
            holder.userMark.setVisibility(View.GONE);
        }

        // The row's view ID is set to its position so the click listener can find the entity; it
        // is rewritten on every bind, so recycled rows point at their current item.
        convertView.setId(arg0);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = v.getId();
                if(relations==null || position >= relations.size()){
                    return;
                }
                final RelationEntity cur = relations.get(position);
                // With 10 or more selected, only deselection is allowed, and trying to add another
                // shows the at_full toast. For example, at 10 selected a checked row can still be
                // unchecked, which brings the count to 9.
                if(atCount >=10 && !cur.isAt()){
                    MyHandler.getInstance().handleToastMessage(activity, activity.getString(R.string.at_full));

                }else{
                    cur.setAt(!cur.isAt());
                    relations.set(position,cur);
                    if(cur.isAt()){
                        atCount++;
                    }else{
                        atCount--;
                    }
                    // Receives the new count, the toggled user's nick, ID and avatar URL, and
                    // whether the user is now selected.
                    countListener.onAtCountChanged(atCount,cur.getNick(),cur.getUserID(),cur.getHeadUrl(),cur.isAt());
                    // The checkbox is updated directly through the holder, so the list does not
                    // need to be rebound.
                    ViewHolder vHolder = (ViewHolder)v.getTag();
                    vHolder.checkBox.setChecked(cur.isAt());
                    //更新原始列表
                    for(int i=0;i<selectedRelations.size();i++){
                        if(selectedRelations.get(i).getUserID().equals(cur.getUserID())){
                            selectedRelations.get(i).setAt(cur.isAt());
                        }
                    }
                }

            }
        });
        return convertView;
    }

    private class ViewHolder {
        public CircleImageView avatar;
        public TextView nick;
        public ImageView userMark;
        public CheckBox checkBox;
        public TextView description;
        public LinearLayout itemLayout;
    }


    public interface OnAtCountChangeListener {
        public void onAtCountChanged(int count,String nick,String userID,String avatar,boolean isCheck);
    }

    /**
     * Removes by position from the shared list and redraws; any selection count held in atCount is
     * not changed here.
     */
    public void removeItem(int position){
        relations.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Shows the get_user_info_faile toast for any message. Returning false lets the Handler's own
     * handleMessage run afterwards.
     */
    private Handler.Callback toastCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(activity, R.string.get_user_info_faile, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
    };
    private Handler handler = new Handler(toastCallback);
}
