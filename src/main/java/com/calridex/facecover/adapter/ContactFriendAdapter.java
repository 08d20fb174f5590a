/*
 * Turns a list of contact entities into list rows that each show a photo, a name and an invite
 * button. getView inflates a row only when no recycled view is passed in. It keeps a ViewHolder
 * built by createHolder in the row's tag, so reused rows skip the view lookups. Each bind fills
 * the photo, falling back to the launcher icon when the entity has no bitmap, sets the name, and
 * tags the invite button with the row position.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.ContactFriendEntity;
import com.calridex.facecover.util.HlLog;

import java.util.List;

public class ContactFriendAdapter extends BaseAdapter{

	private List<ContactFriendEntity> contacts;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it only ever refers to the holder of the row bound
	 * last.
	 */
	private ViewHolder holder;
	
	public ContactFriendAdapter(Context context,List<ContactFriendEntity> contacts) {
		this.context = context;
		this.contacts = contacts;
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity, so callers must index contacts with
		// it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listview_contactfriend, parent,false);
			
			holder = createHolder(convertView);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		HlLog.i("devlog", "position = "+position);
		// For a position at or past the list size nothing is bound, and the recycled view comes
		// back with its earlier content.
		if(position < getCount()){
			ContactFriendEntity cfe = contacts.get(position);
			Bitmap bmp = cfe.getContactPhoto();
			
			// Setting either a bitmap or a resource keeps a recycled row from showing a previous
			// contact's photo.
			if(bmp != null){
				holder.photo.setImageBitmap(bmp);
			}
			else{
				holder.photo.setImageResource(R.drawable.ic_launcher);
			}
			
			holder.name.setText(cfe.getContactName());
			
			holder.inviteButton.setTag(position);
			
		}
		return convertView;
	}
	
	private ViewHolder createHolder(View view){
		ViewHolder holder = new ViewHolder();
		
		holder.photo = (ImageView)view.findViewById(R.id.cflv_photo);
		holder.name = (TextView)view.findViewById(R.id.cflv_name);
		holder.inviteButton = (Button)view.findViewById(R.id.cflv_invite);
		
		return holder;
	}
	
	private class ViewHolder{
		public ImageView photo;
		public TextView name;
		public Button inviteButton;
	}
}
