/*
 * Lists words that each switch between showing their text and showing a block image when tapped.
 * Each tap flips the entity's block flag and notifies that item, so onBindViewHolder redraws it
 * with the other view visible. Every row shares one block image resource, which setBlockIcon can
 * change.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.WordBlockEntity;

import java.util.List;

public class WordBlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context             context;
	/**
	 * Default block image until setBlockIcon is called. A change applies to rows as they are next
	 * bound.
	 */
	private int                 blockIconRes = R.drawable.word_block1;
	private List<WordBlockEntity> words;

	public void setBlockIcon(@DrawableRes int blockRes) {
		this.blockIconRes = blockRes;
	}

	public WordBlockAdapter(Context context, List<WordBlockEntity> words) {
		this.context = context;
		this.words = words;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_publish_word, parent, false);
		return new WordViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		WordViewHolder wordViewHolder = (WordViewHolder) holder;
		wordViewHolder.word.setText(words.get(position).getWord());
		// Exactly one of the two views is visible, chosen by the entity's block flag.
		if (words.get(position).isBlock()) {
			wordViewHolder.block.setVisibility(View.VISIBLE);
			wordViewHolder.word.setVisibility(View.GONE);
		} else {
			wordViewHolder.block.setVisibility(View.GONE);
			wordViewHolder.word.setVisibility(View.VISIBLE);
		}
		// The position is stored on each view and read back on click, so a recycled view acts on
		// the position it was last bound to.
		wordViewHolder.word.setTag(position);
		wordViewHolder.word.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) v.getTag();
				// Tapping the text blocks the word, and notifyItemChanged rebinds only that row.
				words.get(index).setBlock(true);
				notifyItemChanged(index);
			}
		});

		wordViewHolder.block.setImageResource(blockIconRes);
		wordViewHolder.block.setTag(position);
		wordViewHolder.block.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) v.getTag();
				// Tapping the block image brings back the word's text.
				words.get(index).setBlock(false);
				notifyItemChanged(index);
			}
		});
	}

	@Override
	public int getItemCount() {
		return words.size();
	}

	static class WordViewHolder extends RecyclerView.ViewHolder {

		TextView  word;
		ImageView block;

		public WordViewHolder(View itemView) {
			super(itemView);
			word = (TextView) itemView.findViewById(R.id.tv_word);
			block = (ImageView) itemView.findViewById(R.id.iv_block);
		}
	}

}
