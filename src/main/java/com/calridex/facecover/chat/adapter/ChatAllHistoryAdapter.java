/*
 * Binds each conversation row: it reuses the recycled row view or inflates
 * adapter_chat_all_history, fills in the nick and a one-line preview of the last message, and
 * loads the avatar through a Volley ImageLoader. Each row keeps its pending avatar request in a
 * view tag, so a reused row can drop the load it started for an earlier entity before starting the
 * new one.
 */
package com.calridex.facecover.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.R;
import com.calridex.facecover.chat.entity.ChatAllHistoryEntity;
import com.calridex.facecover.chat.util.CommonUtils;
import com.calridex.facecover.util.BitmapCache;
import com.easemob.chat.EMMessage;

import java.util.List;

/** The conversations of the chat tab: the other user's avatar and nick and the last message. */
public class ChatAllHistoryAdapter extends ArrayAdapter<ChatAllHistoryEntity> {
	private final Activity activity;
	private final ImageLoader imageLoader;

	public ChatAllHistoryAdapter(Activity activity, int resource, List<ChatAllHistoryEntity> objects, RequestQueue queue) {
		super(activity, resource, objects);
		this.activity = activity;
		// One ImageLoader is built per adapter, over the given queue and a new BitmapCache, and it
		// serves every row.
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_chat_all_history, parent, false);
		}
		ChatAllHistoryEntity entity = getItem(position);
		ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.ivChatAvatar);
		((TextView) convertView.findViewById(R.id.tvChatNick)).setText(entity.getNick());
		// When there is no conversation or no last message, the preview is empty text.
		EMMessage last = entity.getConversation() == null ? null : entity.getConversation().getLastMessage();
		((TextView) convertView.findViewById(R.id.tvChatMessage)).setText(
				last == null ? "" : CommonUtils.getMessageDigest(last, activity));
		// The tag key is the avatar view's own id, and the tag holds the ImageContainer of the
		// row's last request. Cancelling that request keeps a late response from drawing the
		// previous entity's avatar into a reused row.
		Object previous = ivAvatar.getTag(R.id.ivChatAvatar);
		if (previous instanceof ImageLoader.ImageContainer) {
			((ImageLoader.ImageContainer) previous).cancelRequest();
		}
		ivAvatar.setTag(R.id.ivChatAvatar, imageLoader.get(entity.getAvatar(),
				ImageLoader.getImageListener(ivAvatar, R.drawable.default_head, R.drawable.default_head)));
		return convertView;
	}
}
