/*
 * Shows material categories as rows that display either a text name or a loaded icon, with the
 * selected state shown as a background colour. Clicks go to an optional OnItemClickListener. It is
 * attached during binding, so rows bound before setOnItemClickListener is called get no click
 * handler until they are bound again. The row position is stored as a view tag, so a click reports
 * the position recorded at the latest bind.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.MaterialClassifyEntity;

import java.util.List;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

public class PackClassifyAdapter extends RecyclerView.Adapter {

	// 监听回调引用
	private OnItemClickListener itemClickListener;
	// 表情分类集合
	private List<MaterialClassifyEntity> classifies;

	private Context context;

	public PackClassifyAdapter(Context context, List<MaterialClassifyEntity> classifies) {
        super();
        this.context = context;
		this.classifies = classifies;
	}

	/**
	 * 设置条目监听
	 */
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	/**
	 * Inflates view_pack_item into the parent without attaching it, as RecyclerView requires.
	 * viewType is ignored because every row uses one layout.
	 */
	public PackClassifyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_pack_item, parent, false);
		return new PackClassifyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((PackClassifyViewHolder) holder, position);
	}

	public void bindItem(final PackClassifyViewHolder holder, final int position) {
		final MaterialClassifyEntity classify = classifies.get(position);
		// The tag is overwritten on every bind, so a recycled view carries the position it was
		// last bound to. The click handler reads this tag instead of capturing the position.
		holder.itemView.setTag(R.id.pack_item_view_tag, position);
		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag(R.id.pack_item_view_tag);
					itemClickListener.onItemClick(v, position);
				}
			});
		}

		// A new progress drawable is created on each bind and the bar is hidden. Nothing in this
		// adapter makes it visible again.
		holder.progress.setProgressDrawable(new HorizontalProgressDrawable(context));
		holder.progress.setVisibility(View.GONE);
		// Selected categories get a light blue background. Others are reset to white so a recycled
		// row does not keep a stale highlight.
		if (classify.isCheck()) {
			holder.itemView.setBackgroundColor(Color.parseColor("#C9D9EA"));
		} else {
			holder.itemView.setBackgroundColor(Color.WHITE);
        }

		// Common categories show only their name as text. Others hide the text and load an icon
		// from getClassifyIcon.
		if (classify.isCommon()) {
			holder.name.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
			holder.name.setText(classify.getClassifyName());
		} else {
			holder.name.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			// Glide is given the application context, so the request follows the application
			// lifecycle rather than that of the passed context.
			com.bumptech.glide.Glide.with(context.getApplicationContext()).load(classify.getClassifyIcon()).fitCenter()
					.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model,
						com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
						com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					// Icons of categories that are neither downloaded nor local are dimmed to
					// alpha 100 out of 255, while the rest are fully opaque. Returning false here
					// and in onException lets Glide set the drawable or the failure into the view
					// itself.
					if (classify.isDownloaded() || classify.isLocal()) {
						setViewAlpha(holder.icon, 255);
					} else {
						setViewAlpha(holder.icon, 100);
					}
					return false;
				}
			}).into(holder.icon);
		}
	}

	private void setViewAlpha(ImageView view, int alpha) {
		// setImageAlpha exists from API 16 on. Older devices fall back to the int setAlpha, which
		// takes the same 0 to 255 range.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setImageAlpha(alpha); // 设置表情icon透明度
		} else {
			view.setAlpha(alpha);
		}
	}

	@Override
	public int getItemCount() {
		return classifies.size();
	}

	/**
	 * Looks up the icon, name and progress views once per inflated row.
	 */
	static class PackClassifyViewHolder extends RecyclerView.ViewHolder {

		ImageView   icon;
		TextView    name;
		ProgressBar progress;

		public PackClassifyViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_pack_icon);
			name = (TextView) itemView.findViewById(R.id.tv_pack_name);
			progress = (ProgressBar) itemView.findViewById(R.id.down_progress_bar);
		}
	}

}
