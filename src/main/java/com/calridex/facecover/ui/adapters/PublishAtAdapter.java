/*
 * Shows a list of users with a checkbox each, and tapping a row toggles that user's checked flag.
 * A running selected count is capped at 10, and the listener is told the new count on each toggle.
 * getCount and getView read atEntities, while allAts is never shown and only receives the same
 * checked flag for entries with a matching user id. The count is never recomputed from the lists,
 * so the value passed to the constructor must already match the checked entries.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.AtEntity;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.UserFlagHelper;

import java.util.List;

public class PublishAtAdapter extends BaseAdapter {

    private Activity activity;
    private RequestManager requestManager;
    /**
     * Changes only through row taps, by exactly one per successful toggle.
     */
    private int selectedCount;
    private List<AtEntity> allAts;
    private List<AtEntity> atEntities;

    private OnAtCheckedListener listener;

    @Override
    public Object getItem( int position ) {

        return getEntityAt(position);

    }

    /**
     * Both lists are kept by reference, so toggles change the caller's own entity objects.
     */
    public PublishAtAdapter( Activity activity , int selectedCount , List<AtEntity> allAts , List<AtEntity> atEntities , RequestManager requestManager) {
        this.activity = activity;
        this.selectedCount = selectedCount;
        this.allAts = allAts;
        this.atEntities = atEntities;
        this.requestManager = requestManager;
    }

    public void setListener( OnAtCheckedListener listener ) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return atEntities.size();
    }

    /**
     * The index must be below getCount(), because the list's own bounds check applies.
     */
    public AtEntity getEntityAt( int index ) {

        return atEntities.get(index);

    }

    @Override
    public long getItemId( int position ) {
        // Ids are the positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView( final int position , View convertView , ViewGroup parent ) {

        final ViewHolder holder;

        // Inflates and binds only for a new row; a recycled row reuses the holder stored in its
        // plain tag.
        if(convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_publish_at , parent , false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        }else{

            holder = (ViewHolder)convertView.getTag();

        }

        final AtEntity at = atEntities.get(position);

        final RelationUserEntity user = at.getUser();

        // Builds the avatar URL by appending the 80-size suffix to the user's avatar. The image is
        // cropped to a circle, and default_avatar is shown if the load fails.
        requestManager
                .load(user.getUserAvatar()+ ImageSuffixes.sizedWebpSuffix(80))
                .fitCenter()
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleBitmapTransformation(activity)})
                .error(R.drawable.default_avatar)
                .into(holder.ivAvatar);

        holder.ivAvatar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                StatusNavigator.openPersonalPage( activity, user.getUserId() );
            }
        } );

        UserFlagHelper.applyFlagMark( holder.ivMark, user.getUserFlag() );

        holder.tvNick.setText(user.getUserNick());

        holder.tvDescription.setText(user.getUserDescription());

        holder.cbAt.setChecked(at.isChecked());

        // Stores the position under its own key because the plain tag already holds the holder.
        // The click handler reads this key at click time, so a recycled row acts on the position
        // it was last bound to.
        convertView.setTag(R.id.adapter_at_idol_tag, position );

        convertView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                int i ;

                i = (Integer)view.getTag(R.id.adapter_at_idol_tag);

                AtEntity entity = atEntities.get(i);

                // at most 10 users can be selected
                if( selectedCount >= 10 && !entity.isChecked() ) {

                    // With selectedCount at 10, tapping an unchecked row shows this toast and
                    // changes nothing. Tapping a checked row still unchecks it, and the count
                    // drops to 9.
                    Toast.makeText( activity , R.string.msg_at_most , Toast.LENGTH_SHORT ).show();

                    return ;

                }

                entity.setChecked(!entity.isChecked());

                // This writes back the same object that was read, so the list contents do not
                // change.
                atEntities.set( i , entity );

                if( entity.isChecked() )
                    selectedCount++;
                else selectedCount--;

                // The listener receives the count after it has been adjusted, along with the
                // entity's new state.
                if( listener != null )
                    listener.onAtChecked( selectedCount , entity , entity.isChecked() );

                ((ViewHolder)view.getTag()).cbAt.setChecked( entity.isChecked());

                // Reuses i, because the clicked index is no longer needed. Every entry whose user
                // id is equal to the clicked one gets the new flag, including duplicates.
                for( i = 0 ; i < allAts.size() ; i++ ) {

                   if(allAts.get(i).getUser().getUserId().equals(entity.getUser().getUserId()))
                       allAts.get(i).setChecked(entity.isChecked());

                }

            }
        } );

        return convertView;

    }

    /**
     * Called after each successful toggle, but not when the cap blocks a toggle.
     */
    public interface OnAtCheckedListener {

        public void onAtChecked( int selectedCount , AtEntity entity , boolean isChecked );

    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor and must not be read before it
     * runs.
     */
    static class ViewHolder {

        @BindView( R.id.iv_avatar )
        ImageView ivAvatar;
        @BindView( R.id.iv_mark )
        ImageView ivMark;
        @BindView( R.id.tv_nick)
        TextView tvNick;
        @BindView( R.id.tv_description)
        TextView tvDescription;
        @BindView( R.id.cb_at)
        CheckBox cbAt;

        ViewHolder( View v ) {
            ButterKnife.bind( this , v );
        }

    }
}
