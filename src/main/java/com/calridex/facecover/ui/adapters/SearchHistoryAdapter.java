/*
 * Backs a list of past search strings with one extra trailing row that holds a delete-all area.
 * getView inflates or recycles a row, then shows either the delete-all container for the last
 * position or the history text with a per-row delete button. Tapping delete removes that entry
 * from the shared LinkedList, tells an optional listener when nothing remains, saves the list as
 * JSON through AppPreferences and redraws. The list passed to the constructor is changed in place,
 * so the caller sees every deletion.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.util.CollectionUtils;
import com.google.gson.Gson;

import java.util.LinkedList;

public class SearchHistoryAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor; deletions made here change the caller's list.
     */
    private LinkedList<String> history;
    private Context context;
    private OnHistoryEmptyListener emptyListener;

    public void setEmptyListener(OnHistoryEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public SearchHistoryAdapter(Context context, LinkedList<String> history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        // One extra slot for the delete-all row: with 3 entries the count is 4 and position 3 is
        // that row. An empty history still yields one row.
        return history.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getHistoryItem(position);
    }

    public String getHistoryItem(int position) {
        // Returns null for the delete-all slot, because getCount() - 1 equals history.size(); with
        // 3 entries, position 3 gives null.
        return position == getCount() - 1 ? null : history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows carry their ViewHolder in the tag, so widget lookup happens only once per
        // inflated view.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.adapter_search_history, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both containers are set on every pass because a recycled row may have shown the other
        // kind of row.
        if (position == history.size()) {
            // the last item is delete all button
            holder.deleteAllContainer.setVisibility(View.VISIBLE);
            holder.historyContainer.setVisibility(View.GONE);
        } else {
            holder.deleteAllContainer.setVisibility(View.GONE);
            holder.historyContainer.setVisibility(View.VISIBLE);
            holder.tvSearchHistoryText.setText(history.get(position));
            // The click reads the index back from this tag; each bind replaces both the tag and
            // the listener, so a recycled row deletes the entry it currently shows.
            holder.btnDeleteHistory.setTag(position);
            holder.btnDeleteHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int deltePosition = (Integer) v.getTag();
                    history.remove(deltePosition);
                    // The empty callback runs before saving and redrawing; the listener is
                    // optional and may be unset.
                    if (CollectionUtils.isEmpty(history) && emptyListener != null) {
                        emptyListener.onHistoryEmpty();
                    }
                    // The whole remaining list is serialized, so the stored history matches memory
                    // after each deletion, down to an empty JSON array when the last entry goes.
                    String json = new Gson().toJson(history);
                    AppPreferences
                            .getInstance(context.getApplicationContext())
                            .setSearchHistory(json);
                    // Redraw shifts the later entries up one position and moves the delete-all row
                    // up with them.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.delete_all_container)
        LinearLayout deleteAllContainer;
        @BindView(R.id.tv_search_history_text)
        TextView tvSearchHistoryText;
        @BindView(R.id.btn_delete_history)
        ImageView btnDeleteHistory;
        @BindView(R.id.history_container)
        RelativeLayout historyContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the owner to react once a deletion leaves the history empty.
     */
    public interface OnHistoryEmptyListener {
        void onHistoryEmpty();
    }
}
