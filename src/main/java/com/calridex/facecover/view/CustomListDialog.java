package com.calridex.facecover.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog listing a few actions (reply, delete, ...). The caller's type comes back with the row
 * that was clicked, and a click closes the dialog.
 */
public class CustomListDialog extends Dialog {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id, int type);
	}

	private final ListView listView;
	private int type;
	private OnItemClickListener onItemClickListener;

	public CustomListDialog(Context context, int theme) {
		super(context, theme);
		listView = new ListView(context);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, position, id, type);
				}
			}
		});
	}

	public void setData(String[] data) {
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, data));
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
