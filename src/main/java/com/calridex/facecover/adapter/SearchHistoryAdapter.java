/*
 * Lists saved search terms, followed by one extra row that shows the delete-all layout instead of
 * a term. Each term row's delete button carries its index as a tag, and the shared mClick listener
 * uses that index to drop the term. It then tells emptyListener when the list becomes empty, saves
 * the remaining list as JSON under the "search_history" preference, and refreshes the list.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.JsonBinder;
import com.calridex.facecover.util.Tools;

import java.util.LinkedList;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it only holds the holder of the row currently being
     * bound.
     */
    private ViewHolder holder;
    private Activity activity;
    private ListEmptyListener emptyListener;
    private LinkedList<String> history;
    /**
     * One listener instance serves every delete button, and it tells the rows apart by each
     * button's tag.
     */
    private SearchHistoryAdapter.mClick clickListener = new SearchHistoryAdapter.mClick();

    public SearchHistoryAdapter(Activity act, LinkedList<String> history, ListEmptyListener emptyListener) {
        this.activity = act;
        this.history = history;
        this.emptyListener = emptyListener;

    }

    @Override
    public int getCount() {
        // Adds one row for delete-all. Three terms give four rows, with index 3 as the delete-all
        // row, and an empty history still shows that row.
        return history.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return history.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.adapter_search_history_old, null);
            holder = new ViewHolder();
            holder.historyText = (TextView) view.findViewById(R.id.tvSearchHistory);
            holder.deleteButton = (ImageView) view.findViewById(R.id.btnSearchDelete);
            holder.historyLayout = view.findViewById(R.id.layoutHistory);
            holder.deleteAllLayout = view.findViewById(R.id.layoutDeleteAll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (i <= getCount()) {
            // The index just past the last term is the delete-all row, so only its layout is
            // shown.
            if (i == history.size()) {
                holder.deleteAllLayout.setVisibility(View.VISIBLE);
                holder.historyLayout.setVisibility(View.GONE);
            } else {
                holder.deleteAllLayout.setVisibility(View.GONE);
                holder.historyLayout.setVisibility(View.VISIBLE);
                holder.historyText.setText(history.get(i));
                // The delete button is re-tagged on each bind, so a recycled row deletes the term
                // it now shows.
                holder.deleteButton.setTag(i);
                holder.deleteButton.setOnClickListener(clickListener);
            }

        }

        return view;
    }

    private class mClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // The list passed to the constructor is changed in place, so the caller's reference
            // sees the removal too.
            history.remove(position);
            if (history.size() <= 0) {
                emptyListener.onListEmpty();
            }
            // The whole remaining list is saved, even when it is empty, so the stored history
            // always matches what is shown.
            String historyJson = JsonBinder.getInstance().toJson(history);
            Tools.saveStringToPeference(activity, Constants.PREFERENCE_NAME, "search_history", historyJson);
            notifyDataSetChanged();
        }

    }

    private class ViewHolder {

        public TextView historyText;
        public ImageView deleteButton;
        public View historyLayout;
        public View deleteAllLayout;
    }

    /**
     * Called by the delete listener right after the last term is removed.
     */
    public interface ListEmptyListener {
        void onListEmpty();
    }
}
