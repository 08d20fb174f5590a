/*
 * Fills rows of a coin record list. getView reuses or inflates a row with its ViewHolder in the
 * tag, then builds a styled detail line from the entry's text, count and a coin label, formats the
 * creation time as a date, and picks the state text and color from the entry's state code. The
 * layout id given to the constructor overrides the default adapter_coin_detail layout unless it is
 * 0.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.CoinDetailEntity;

import java.util.List;

import org.joda.time.DateTime;

public class CoinDetailAdapter extends ArrayAdapter<CoinDetailEntity> {

    private LayoutInflater inflater;
    /**
     * Zero means use adapter_coin_detail; any other layout must contain the three ids the
     * ViewHolder binds.
     */
    private int layoutResId;

    public CoinDetailAdapter(Context context, int resource, List<CoinDetailEntity> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            View rowView;
            if (layoutResId == 0) {
                rowView = inflater.inflate(R.layout.adapter_coin_detail, parent, false);
            } else {
                rowView = inflater.inflate(layoutResId, parent, false);
            }
            holder = new ViewHolder(rowView);
            // Storing the holder on the row is what lets the else branch recover it when the row
            // is recycled.
            rowView.setTag(holder);
            convertView = rowView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CoinDetailEntity item = getItem(position);

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(item.getCoinText());
        // Marks where the count starts, so only the count and its padding spaces get colored.
        int length = text.length();
        text.append(String.format(" %s ", item.getCoinCount()));
        // Example: coin text of 8 characters and count 50 give " 50 " at 8 to 12, and that range
        // is orange; SPAN_EXCLUSIVE_EXCLUSIVE keeps the label appended next from taking the color.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), length, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(getContext().getString(R.string.text_zcoin));

        holder.tvGetCoinDetail.setText(text);

        // The creation value is read as epoch milliseconds and shown in the default time zone as a
        // four-digit year, month and day separated by dots.
        DateTime date = new DateTime().withMillis(item.getCoinCreateAt());
        holder.tvTime.setText(date.toString("yyyy.MM.dd"));

        // States 0 and 2 use the lighter gray, 1 and 3 the darker gray. A state outside 0 to 3
        // sets neither text nor color, so the row keeps whatever a previous item left there.
        if (item.getCoinState() == 0){
            //0 成功
            holder.tvState.setTextColor(0xFFAAB4C1);
            holder.tvState.setText(com.calridex.facecover.R.string.text_success);
        }else if (item.getCoinState() == 3){
            //3 失败
            holder.tvState.setTextColor(0xFF79838F);
            holder.tvState.setText(com.calridex.facecover.R.string.text_fail);
        }else if (item.getCoinState() == 2){
            //2 已经打款
            holder.tvState.setTextColor(0xFFAAB4C1);
            holder.tvState.setText(com.calridex.facecover.R.string.text_has_paid);
        }else if (item.getCoinState() == 1){
            //1 待审核
            holder.tvState.setTextColor(0xFF79838F);
            holder.tvState.setText(com.calridex.facecover.R.string.text_to_audit);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_get_coin_detail)TextView tvGetCoinDetail;
        @BindView(R.id.tv_time)TextView tvTime;
        @BindView(R.id.tv_state)TextView tvState;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
