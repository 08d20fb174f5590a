/*
 * Renders each comment as one line of HTML built from string resources. A comment of type 1 fills
 * comment_text_reply_line with the nick, the target nick and the text, and any other comment fills
 * comment_text_line with the nick and text. Every value is HTML-escaped before formatting, and the
 * result goes through Html.fromHtml into the row's text1 view.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.CommentsEntity;

import java.util.List;

/**
 * The comments under a photo as lines of text: the nick, then the comment; a reply (type 1) also
 * names the nick it answers.
 */
public class CommentTextAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<CommentsEntity> comments;

	public CommentTextAdapter(Activity activity, List<CommentsEntity> comments) {
		this.activity = activity;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public CommentsEntity getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		CommentsEntity comment = getItem(position);
		// String.valueOf turns a null nick or description into the text "null" instead of failing,
		// and htmlEncode makes characters such as < and & show literally instead of being read as
		// markup by fromHtml.
		String nick = TextUtils.htmlEncode(String.valueOf(comment.getNick()));
		String text = TextUtils.htmlEncode(String.valueOf(comment.getDescription()));
		// Any type other than 1, including 0, takes the plain line with no target nick.
		String line = comment.getType() == 1
				? activity.getString(R.string.comment_text_reply_line, nick,
						TextUtils.htmlEncode(String.valueOf(comment.getTargetNick())), text)
				: activity.getString(R.string.comment_text_line, nick, text);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(Html.fromHtml(line));
		return convertView;
	}
}
