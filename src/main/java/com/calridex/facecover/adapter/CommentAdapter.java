/*
 * Binds CommentsEntity rows to the adapter_comment_full layout, showing nick, a relative time from
 * Tools.getTimeInterval, avatar, comment text and a badge for user types 1 and 2. Comments of type
 * 1 are rendered as HTML: the reply label comes first, then the target's nick in colour, then the
 * text. Other types show the plain description. Tapping the avatar or the nick calls goToMySpace,
 * which loads that user on a new thread and either opens MySpaceActivity or posts to a Handler
 * that shows a toast. getView only inflates and caches the child views, and initView does the
 * per-row binding.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

/**
 * 图片评论适配器
 * 
 *
 */
public class CommentAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<CommentsEntity> entities;
	private ImageLoader imageLoader;
	/**
	 * Overwritten by every getView call; the listeners take their row from view tags, not from
	 * this field.
	 */
	private ViewHolder viewHolder;

	/**
	 * The caller's request queue backs a private ImageLoader with a new BitmapCache.
	 */
	public CommentAdapter(Activity activity, ArrayList<CommentsEntity> entities, RequestQueue mQueue) {
		super();
		this.activity = activity;
		this.entities = entities;
		this.imageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in its tag; recycled rows reuse
		// that holder.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_comment_full, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (ImageView) convertView
					.findViewById(R.id.ivHead);
			viewHolder.tvNick = (TextView) convertView
					.findViewById(R.id.tvNick);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.tvReply = (TextView) convertView
					.findViewById(R.id.tvReply);
			viewHolder.tvReplyNick = (TextView) convertView
					.findViewById(R.id.tvReplyNick);
			viewHolder.tvComment = (TextView) convertView
					.findViewById(R.id.tvComment);
			viewHolder.ivMark = (ImageView) convertView
					.findViewById(R.id.ivMark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// initView sets every bound field on each call, so a recycled row shows nothing left over
		// from its previous position.
		initView(viewHolder, position);
		return convertView;
	}

	/**
	 * The parameter shadows the field of the same name; it is the holder of the row being bound.
	 */
	private void initView(ViewHolder viewHolder, final int position) {
		viewHolder.tvNick.setText(entities.get(position).getNick());
		viewHolder.tvTime.setText(Tools.getTimeInterval(entities.get(position).getCreateAt(), activity));
		
		// The avatar and the nick both carry the position in their tag, so their two listeners
		// resolve the same row.
		viewHolder.ivHead.setTag(position);
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
				viewHolder.ivHead, R.drawable.default_head,
				R.drawable.default_head, position);
		
		// The avatar URL is requested as is, without a size suffix; default_head shows while
		// loading and on error.
		imageLoader.get(entities.get(position).getAvatar(), imageListener);
		
		viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMySpace((Integer) v.getTag());
			}
		});
		viewHolder.tvNick.setTag(position);
		viewHolder.tvNick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMySpace((Integer) v.getTag());
			}
		});
		// Example: a type 1 comment with target nick X and text hi becomes the reply string, a
		// non-breaking space, X in #f4664b, then "： hi".
		if (entities.get(position).getType() == 1) {
			viewHolder.tvComment
					.setText(Html.fromHtml(activity.getString(R.string.reply)
							+ "&nbsp;<font color='#f4664b'>"
							+ entities.get(position).getTargetNick()
							+ "</font>&nbsp;： "
							+ entities.get(position).getDescription()));
		} else {
			viewHolder.tvComment.setText(entities.get(position)
					.getDescription());
		}

		// Types 1 and 2 show the mark_g and mark_hot badges; any other type hides the badge.
		if (entities.get(position).getUserType() == 1) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_g);
		} else if (entities.get(position).getUserType() == 2) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_hot);
		} else {
			viewHolder.ivMark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returning false lets the Handler's own handleMessage run too; the base version does nothing.
	 */
	private Handler.Callback callbackUserInfoError = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(activity, R.string.get_user_info_faile,
					Toast.LENGTH_SHORT).show();
			return false;
		}
	};

	/**
	 * Bound to the Looper of the constructing thread, so the toast appears there and not on the
	 * worker thread that sends message 0.
	 */
	private Handler handlerUserInfoError = new Handler(
			callbackUserInfoError);

	/**
	 * Only getUserByID's boolean result is used here, and MySpaceActivity is started without
	 * extras.
	 */
	private void goToMySpace(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean getUserOK = ParseJson.getUserByID(
						entities.get(position).getUserID(), Tools.getUserID());
				if (getUserOK) {
					activity.startActivity(new Intent().setClass(activity,
							MySpaceActivity.class));
				} else {
					handlerUserInfoError.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private class ViewHolder {
		public ImageView ivHead;
		public TextView tvNick;
		public ImageView ivMark;
		public TextView tvTime;
		public TextView tvReply;
		public TextView tvReplyNick;
		public TextView tvComment;

	}

	/**
	 * Positions after the removed row shift down by one, and the list is refreshed at once.
	 */
	public void remove(int position) {
		entities.remove(position);
		notifyDataSetChanged();
	}
}
