/*
 * Wraps whatever adapter is set in an inner adapter that appends, after the real items, enough
 * empty cells to finish the last row and then one whole row per footer view. The first cell of a
 * footer's row holds the footer in a container measured to the grid's inner width, and the other
 * cells of that row are invisible fillers that copy the footer's height. The footer list is shared
 * by the grid and the wrapper. Adding or removing a footer notifies the wrapper's observers, and
 * the wrapper forwards the real adapter's own change events to them.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show views below its items, each as wide as the grid (like a ListView's
 * footers). The adapter set on it is wrapped: positions past the adapter's items belong to the
 * footers' rows.
 */
public class FooterGridView extends GridView {

	/**
	 * Read by the wrapper on every count and view lookup; the list order is the order of the
	 * footer rows.
	 */
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	/**
	 * Null while no adapter is set; footers added before that are kept and appear once an adapter
	 * is set.
	 */
	private FooterViewGridAdapter mWrapper;

	public FooterGridView(Context context) {
		super(context);
	}

	public FooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View v) {
		mFooterViews.add(v);
		// Notifying through the wrapper makes the grid lay out the new footer row without the
		// adapter being set again.
		if (mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		}
	}

	public boolean removeFooterView(View v) {
		boolean removed = mFooterViews.remove(v);
		if (removed && mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		}
		return removed;
	}

	public int getFooterViewCount() {
		return mFooterViews.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters the old wrapper from its adapter, so that adapter's changes no longer reach
		// this grid.
		if (mWrapper != null) {
			mWrapper.release();
		}
		mWrapper = adapter == null ? null : new FooterViewGridAdapter(adapter);
		super.setAdapter(mWrapper);
	}

	/** Lays a footer out across the whole grid, whatever the column it is given. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's inner width rather than the single column width GridView offers the
			// cell, so the footer spans every column; the height spec is passed through unchanged.
			int width = FooterGridView.this.getMeasuredWidth() - FooterGridView.this.getPaddingLeft()
					- FooterGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
					heightMeasureSpec);
		}
	}

	private class FooterViewGridAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObservable mObservable = new DataSetObservable();
		private final DataSetObserver mInner = new DataSetObserver() {
			@Override
			public void onChanged() {
				mObservable.notifyChanged();
			}

			@Override
			public void onInvalidated() {
				mObservable.notifyInvalidated();
			}
		};

		FooterViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mInner);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mInner);
		}

		void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}

		private int columns() {
			// Clamped to at least 1 so the row arithmetic below never divides by zero or by a
			// negative count.
			return Math.max(1, getNumColumns());
		}

		/** The items' cells, the last row filled up with empty cells. */
		private int itemCells() {
			int n = mAdapter.getCount();
			int c = columns();
			// Rounds the item count up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 =
			// 9 cells, two of them fillers; 0 items give 0.
			return (n + c - 1) / c * c;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			// Each footer takes a full row of cells: 7 items, 3 columns and 2 footers give 9 + 2 *
			// 3 = 15 positions.
			return itemCells() + mFooterViews.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			// Filler and footer positions have no item behind them.
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			if (position < itemCells()) {
				// An empty cell after the last item, as high as that row's items.
				View filler = convertView != null ? convertView : new View(parent.getContext());
				filler.setVisibility(INVISIBLE);
				// Takes the height of the grid's last attached child, or 0 when the adapter is
				// empty or nothing is attached yet.
				filler.setMinimumHeight(mAdapter.getCount() > 0 && parent.getChildCount() > 0
						? parent.getChildAt(parent.getChildCount() - 1).getHeight() : 0);
				return filler;
			}
			// With 9 item cells and 3 columns, positions 9 to 11 map to footer 0 and 12 to 14 to
			// footer 1.
			int footer = (position - itemCells()) / columns();
			View footerView = mFooterViews.get(footer);
			// Item cells always fill whole rows, so a footer row starts at a multiple of the
			// column count and its first cell holds the footer.
			if (position % columns() == 0) {
				// A new container is built on every call; convertView is not reused for footer
				// cells.
				FullWidthLayout container = new FullWidthLayout(parent.getContext());
				// A view can have only one parent, so the footer is detached from any earlier
				// container before it is put in this one.
				if (footerView.getParent() instanceof ViewGroup) {
					((ViewGroup) footerView.getParent()).removeView(footerView);
				}
				container.addView(footerView);
				return container;
			} else {
				// The other cells of the footer's row: empty, as high as the footer.
				final View footerOfRow = footerView;
				View filler = new View(parent.getContext()) {
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						setMeasuredDimension(0, footerOfRow.getVisibility() == GONE ? 0 : footerOfRow.getMeasuredHeight());
					}
				};
				filler.setVisibility(INVISIBLE);
				return filler;
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getItemViewType(position);
			}
			// Row fillers share one extra type, one past the wrapped adapter's types, so they are
			// recycled among themselves. Footer cells get IGNORE_ITEM_VIEW_TYPE and are not
			// recycled.
			return position < itemCells() ? mAdapter.getViewTypeCount() : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public int getViewTypeCount() {
			// The one added type is the filler used to finish the last item row.
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty() && mFooterViews.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Fillers and footers are never enabled, so this cannot claim that every item is.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only real items can be clicked or selected; every position past the adapter's count
			// is disabled.
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}
	}
}
