/*
 * Shows a paged list of uncover entries for one status id read from the launching intent. onCreate
 * sets up the list, adapter and scroll listener, then requests the first page with cursor "0".
 * Each page's next cursor is saved in nextCursor and passed to the request made when scrolling
 * nears the end. loadingMore and firstPage together decide whether another page may be requested,
 * and whether an empty or failed result shows the empty state or only hides the footer.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.StatusUncoverEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.OnItemClickListener;
import com.calridex.facecover.ui.adapters.RequestsRvAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.DividerDecoration;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求列表页面
 */
public class RequestsActivity extends BaseActivity2
{
	@BindView(R.id.requests_rv) RecyclerView recyclerView;
	@BindView(R.id.loading_layout) LoadingLayout loadingLayout;

	private String statusId;
	private String nextCursor;
	private RequestsRvAdapter adapter;
	private DataManager dataRepository;
	/**
	 * Stops repeated scroll events from starting duplicate requests. It is set when a next page is
	 * requested and cleared by a non-empty page or a failure, so after an empty later page it
	 * stays set and no more pages are requested.
	 */
	private boolean loadingMore = false;
	/**
	 * Stays true until the first non-empty page arrives; while true, an empty or failed result
	 * shows the empty state instead of hiding the footer.
	 */
	private boolean firstPage = true;
	private List<StatusUncoverEntity> statuses;

	/**
	 * Puts the status id under the "status_id" extra, which onCreate reads back.
	 */
	public static Intent createIntent(Context context, @NonNull String statusId)
	{
		Intent intent = new Intent(context, RequestsActivity.class);
		intent.putExtra("status_id", statusId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		statusId = getIntent().getStringExtra("status_id");
		statuses = new ArrayList<>();
		dataRepository = DataManager.getInstance(getApplicationContext());
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new RequestsRvAdapter(this, statuses, Glide.with(this), dataRepository);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerDecoration.Builder(this).colorRes(R.color.color_aaa).size(1).build());
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
				// Loads more once the items below the visible window number no more than the first
				// visible position. For example, with 20 items, 8 visible and the first at 12, 20
				// - 8 = 12 <= 12, so the next page is requested.
				if (!loadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItem)
				{
					loadPage(nextCursor);
					// Set right after the request starts so that further scroll callbacks skip
					// this block until a page or an error arrives.
					loadingMore = true;
					adapter.setShowFooter(true);
					adapter.notifyItemChanged(adapter.getItemCount() - 1);
				}
			}
		});
		adapter.setItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(View v, int position)
			{
				// The clicked position indexes straight into the same statuses list that the
				// adapter was given.
				StatusNavigator.openPersonalPage(RequestsActivity.this, statuses.get(position).getUncoverUserId());
			}
		});
		loadingLayout.showProgress();
		// The first request uses cursor "0"; later ones use the cursor saved from the previous
		// response.
		loadPage("0");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (adapter != null)
		{
			// Only the adapter's own subscription is released here; the page loads are handed to
			// addSubscription instead.
			adapter.releaseSubscription();
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_requests;
	}

	@Override
	protected CharSequence getTitleText()
	{
		return getString(R.string.title_requests);
	}

	private void loadPage(String cursor)
	{
		// Requests one page for statusId starting at cursor. The map step stores the response's
		// next cursor before passing on its data, so a null response is passed on as a null list.
		Subscription subscription = dataRepository.getStatusUncovers(statusId, cursor)
				.map(new Func1<NextResponse<List<StatusUncoverEntity>>, List<StatusUncoverEntity>>()
				{
					@Override
					public List<StatusUncoverEntity> call(NextResponse<List<StatusUncoverEntity>> nextResponse)
					{
						List<StatusUncoverEntity> result = null;
						if (nextResponse != null)
						{
							nextCursor = nextResponse.getNext();
							result = nextResponse.getData();
						}
						return result;
					}
				})
				.subscribe(new Action1<List<StatusUncoverEntity>>() {
					@Override
					public void call(List<StatusUncoverEntity> statusUncoverEntities) {
						if (!CollectionUtils.isEmpty(statusUncoverEntities))
						{
							// A non-empty page shows the content, clears both flags, hides the
							// footer and appends the items to the shared statuses list before
							// refreshing the whole adapter.
							loadingLayout.showContent();
							loadingMore = false;
							firstPage = false;
							adapter.setShowFooter(false);
							statuses.addAll(statusUncoverEntities);
							adapter.notifyDataSetChanged();
						} else {
							if (firstPage) {
								loadingLayout.showEmpty();
							} else {
								// An empty later page only hides the footer on the last adapter
								// position and leaves loadingMore set, which ends paging.
								adapter.setShowFooter(false);
								adapter.notifyItemChanged(adapter.getItemCount() - 1);
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
						// Unlike an empty page, a failure clears loadingMore, so a later scroll
						// near the end requests again with the cursor last saved.
						loadingMore = false;
						// Otherwise a failure is handled like an empty page.
						if (firstPage) {
							loadingLayout.showEmpty();
						} else {
							adapter.setShowFooter(false);
							adapter.notifyItemChanged(adapter.getItemCount() - 1);
						}
					}
				});
		addSubscription(subscription);
	}
}
