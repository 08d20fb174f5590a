/*
 * Backs an editable list of answer options where the user types each option and marks one as the
 * chosen answer. Typed text is written straight back into the caller's options list by a
 * TextWatcher bound once per inflated row. The row's current position is read from the EditText
 * tag, which getView resets on every bind. Tapping a row's choose button stores its position in
 * clickPosition and redraws. Until a tap happens, clickPosition stays -1 and row 0 is shown as
 * chosen. Callers read the edited list through getOptions and the choice through getClickPosition.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.calridex.facecover.R;
import com.calridex.facecover.util.HlLog;

import java.util.List;

public class AuOptionAdapter extends BaseAdapter {

    private List<String> options;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means no row has been tapped; otherwise it holds the position of the chosen row.
     */
    private int clickPosition = -1; // 两次选择点击的位置


    public AuOptionAdapter(Context context,List<String> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * 获取options
     */
    public List<String> getOptions(){
        // Returns the same list the adapter edits, so it reflects every keystroke made so far.
        return  options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the option text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public int getClickPosition(){
        return clickPosition;
    }
    /**
     * Shared across calls; getView and the listeners only rely on the holder passed to them or
     * read from a tag.
     */
    private ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listview_au_option, parent, false);
            holder = createViewHolder(convertView);
            // Listeners are attached only when a row is inflated. On recycled rows they keep
            // working because they read the position from the tags set below.
            bindListeners(holder);   //绑定监听事件
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HlLog.i("applog", "mList = "+options);
        if(position < options.size()) {
            HlLog.i("applog", "position = "+position+" mClickPosition = "+clickPosition);
            // Tags are set before setText because setText fires afterTextChanged. That callback
            // then writes the same text back to this row's own position rather than to the row's
            // previous one.
            holder.editText.setTag(position);
            holder.chooseButton.setTag(position);
            String option = options.get(position);
            HlLog.i("applog", "str = "+option);
            if(option.length() == 0){
                // Builds a letter from the first character of the position's decimal string:
                // position 0 gives '0', byte 48, plus 17 is 65, 'A'; position 1 gives 'B'.
                int i = ("" + position).getBytes()[0] + 17;
                String letter0 = "" + (char) i;
                HlLog.i("applog", "letter0 = "+letter0);
                holder.editText.setText(option);
                // Every "x" in the add_option string is replaced with that letter, and the result
                // is shown as the hint of an empty option.
                String add_option = context.getResources().getString(R.string.add_option).replace("x", letter0);
                holder.editText.setHint(add_option);
            }else{
                holder.editText.setText(option);
            }

            // In the default state (-1) row 0 shows the post_ok checkmark. Otherwise only the
            // tapped row does. All other rows show the choose_2_answer label on white.
            switch (clickPosition){
                case -1:
                    if(position == 0){
                        holder.chooseButton.setText("");
                        holder.chooseButton.setBackgroundResource(R.drawable.post_ok);
                    }else{
                        holder.chooseButton.setText(R.string.choose_2_answer);
                        holder.chooseButton.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                    }
                    break;
                default:
                    if(clickPosition == position){
                        holder.chooseButton.setText("");
                        holder.chooseButton.setBackgroundResource(R.drawable.post_ok);
                    }else{
                        holder.chooseButton.setText(R.string.choose_2_answer);
                        holder.chooseButton.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                    }
                    break;
            }
        }
        return convertView;
    }
    private class ViewHolder {
        public EditText editText;
        public Button chooseButton;
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.editText = (EditText) convertView.findViewById(R.id.au_et_add_option);
        holder.chooseButton = (Button) convertView.findViewById(R.id.au_tv_choose);
        return holder;
    }
    private void bindListeners(final ViewHolder holder) {
        holder.chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                HlLog.i("applog", "button tag = "+position);
                // Stores the tapped row's position and redraws all rows so the checkmark moves.
                clickPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the edited text into the options list at the row's current position, so
                // the list always mirrors what is on screen.
                int position = (int) holder.editText.getTag();
                HlLog.i("applog", "s = " + s + " EditText tag = " + position);
                options.set(position,s.toString());
            }
        });

    }
}
