/*
 * Shows recommended tags in a two-column grid with swipe-to-refresh and endless scrolling.
 * onCreate builds the grid and the adapter over one shared list and then loads the first page.
 * Each load asks DataManager for a page by cursor, and the map step stores the next cursor in
 * nextPage before passing the list on. The subscriber appends a page, or replaces the list on
 * refresh; an empty or failed result shows the empty state or hides the footer. loadingMore and
 * firstLoad link the scroll listener to these results.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RecTagEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.HotTagRvAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.GridSpacingDecoration;

import rx.Subscriber;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class HotTagActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.hot_tag_rv) RecyclerView recyclerView;
  @BindView(R.id.sr_layout) SwipeRefreshLayout srLayout;
  @BindView(R.id.loading_layout) LoadingLayout loadingLayout;

  private List<RecTagEntity> recTags;
  private HotTagRvAdapter adapter;
  /**
   * Set to true when a scroll triggers a page load, and reset only when a non-empty page or an
   * error arrives; after an empty page it stays true, so further scrolling requests no more pages.
   */
  private boolean loadingMore = false;

  /**
   * Stays true until the first non-empty page arrives, so an empty or failed result before that
   * shows the empty state instead of hiding the footer.
   */
  private boolean firstLoad = true;

  /**
   * Cursor for the next page, overwritten from each response; the first load and every refresh
   * pass "0" instead.
   */
  private String nextPage = "0";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    recTags = new ArrayList<>();

    srLayout.setOnRefreshListener(this);
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // A normal tag takes one of the two columns, and the footer spans both so it sits alone on
      // its row.
      @Override public int getSpanSize(int position) {
        // adapter is assigned later in onCreate, before the recycler can lay out, so it is already
        // set when this runs.
        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
          case HotTagRvAdapter.TYPE_NORMAL:
            return 1;
          case HotTagRvAdapter.TYPE_FOOTER:
            return 2;
          default:
            return -1;
        }
      }
    });
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new GridSpacingDecoration(10));
    adapter = new HotTagRvAdapter(this, recTags, com.bumptech.glide.Glide.with(this));
    recyclerView.setAdapter(adapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstVisPos = layoutManager.findFirstVisibleItemPosition();

        // Fires when the end of the list is reached. For example, with 20 items, 6 children and
        // first visible 14: 20 - 6 = 14 <= 14, so it loads. loadingMore blocks repeats until a
        // non-empty page or an error arrives.
        if (!loadingMore && itemCount - childCount <= firstVisPos) {
          loadTags(nextPage, false);
          loadingMore = true;
          adapter.setFootVisible(true);
          // The footer is the adapter's last position, so only that item is redrawn.
          adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
      }
    });

    loadingLayout.showProgress();
    loadTags("0", true);
  }

  private void loadTags(String nextPage, final boolean refresh) {
    DataManager dataManager = DataManager.getInstance(getApplicationContext());
    addSubscription(dataManager.getTagsByRec(nextPage)
        .map(new Func1<NextResponse<List<RecTagEntity>>, List<RecTagEntity>>() {
          @Override public List<RecTagEntity> call(NextResponse<List<RecTagEntity>> nextResponse) {

            List<RecTagEntity> recTagList = null;

            if (nextResponse != null) {
              // Runs for every response, refreshes included, so the cursor always follows the
              // latest page fetched.
              HotTagActivity.this.nextPage = nextResponse.getNext();
              recTagList = nextResponse.getData();
            }

            // A null response becomes a null list, which onNext treats as an empty page.
            return recTagList;
          }
        })
        .subscribe(new Subscriber<List<RecTagEntity>>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
            loadingMore = false;

            // Handled like an empty page: before any content has loaded, a failure shows the empty
            // state. Later failures only hide the footer and keep the existing items.
            onNext(null);
          }

          @Override public void onNext(List<RecTagEntity> recTagList) {

            if (CollectionUtils.isEmpty(recTagList)) {
              srLayout.setRefreshing(false);
              if (firstLoad) {
                loadingLayout.showEmpty();
              } else {
                adapter.setFootVisible(false);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
              }
            } else {
              loadingLayout.showContent();
              loadingMore = false;
              firstLoad = false;
              // On refresh the old tags are dropped first, so the list holds only the new first
              // page.
              if (refresh) recTags.clear();
              adapter.setFootVisible(false);
              recTags.addAll(recTagList);
              adapter.notifyDataSetChanged();
              // Hides the refresh spinner after 1000 ms rather than at once.
              srLayout.postDelayed(new Runnable() {
                @Override public void run() {
                  srLayout.setRefreshing(false);
                }
              }, 1000);
            }
          }
        }));
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_hot_tag;
  }

  @Override protected CharSequence getTitleText() {
    return getString(R.string.title_hot_tag);
  }

  /**
   * Restarts from cursor "0" and replaces the list; loadingMore is left as it is.
   */
  @Override public void onRefresh() {
    loadTags("0", true);
  }
}
