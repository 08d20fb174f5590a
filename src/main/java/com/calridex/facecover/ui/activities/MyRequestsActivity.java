/*
 * Lists the user's own requests in a two-column grid, paged by a cursor. onCreate sets up the grid
 * and a scroll listener, then loads the first page with cursor "0" when a network type is
 * reported. Each page goes through loadPage: extractData splits the response into the next cursor
 * and the items, then handleData or handleError updates the list, footer and loading layout on the
 * main thread. isLoading, isFirstPage and nextCursor carry the state shared between the scroll
 * listener and these handlers.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.MyUncoverEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.util.DeviceInfoUtils;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.adapters.MyRequestRvAdapter;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.SpaceItemDecoration;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class MyRequestsActivity extends BaseActivity2 {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.my_request_rv)
    RecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private MyRequestRvAdapter adapter;
    private List<MyUncoverEntity> items;
    private boolean isLoading = false;
    private boolean isFirstPage = true;
    /**
     * Replaced by the server's next value after every non-null response; the scroll listener
     * passes it to loadPage for the following page.
     */
    private String nextCursor = "0";

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyRequestsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        items = new ArrayList<>();
        adapter = new MyRequestRvAdapter(this, items);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Normal items take one of the two columns and the footer takes the whole row; a view type
        // matching neither case gets span 0.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 0;
                switch (adapter.getItemViewType(position)) {
                    case MyRequestRvAdapter.TYPE_NORMAL:
                        spanSize = 1;
                        break;
                    case MyRequestRvAdapter.TYPE_FOOTER:
                        spanSize = 2;
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(4)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading) {
                    // Fires once the first visible position reaches the count of items not on
                    // screen, that is, when the end is in view. With 20 items, 6 visible and the
                    // first visible at 14, 20 - 6 = 14 <= 14, so the next page is requested.
                    if ((totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                        loadPage(nextCursor);
                        // Blocks further requests from later scroll events until a non-empty page
                        // arrives in handleData or the request fails.
                        isLoading = true;
                        adapter.setShowFooter(true);
                        // Redraws just the last adapter position after the footer flag is set,
                        // rather than the whole list.
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    }
                }
            }
        });
        loadingLayout.showProgress();
        // When no network type is reported, the request is skipped and the empty state is shown at
        // once.
        if (!DeviceInfoUtils.getNetworkType(this).isEmpty()) {
            loadPage("0");
        } else {
            loadingLayout.showEmpty();
        }
    }

    private void loadPage(String cursor) {
        // extractData runs inside map, before observeOn, so nextCursor is updated on the thread
        // that emits the response. handleData and handleError run on the main thread, where the
        // views are touched.
        addSubscription(DataManager.getInstance(getApplicationContext()).getMyUncovers(cursor)
                .map(new Func1<NextResponse<List<MyUncoverEntity>>, List<MyUncoverEntity>>() {
                    @Override
                    public List<MyUncoverEntity> call(NextResponse<List<MyUncoverEntity>> nextResponse) {
                        return extractData(nextResponse);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MyUncoverEntity>>() {
                    @Override
                    public void call(List<MyUncoverEntity> myUncoverEntities) {
                        handleData(myUncoverEntities);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                }));
    }

    protected void handleData(List<MyUncoverEntity> data) {
        // A non-empty page ends the load: it clears isLoading and isFirstPage, hides the footer
        // and appends the page to items, the list the adapter was built with, before redrawing
        // everything.
        if (!CollectionUtils.isEmpty(data)) {
            loadingLayout.showContent();
            isLoading = false;
            isFirstPage = false;
            adapter.setShowFooter(false);
            items.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            // An empty first page shows the empty state. An empty later page only hides the footer
            // and keeps isLoading set, so scrolling asks for no more pages.
            if (isFirstPage) {
                loadingLayout.showEmpty();
            } else {
                adapter.setShowFooter(false);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Follows the same first-page/later-page split as an empty result in handleData, but clears
     * isLoading so a later scroll asks for the page again.
     */
    protected void handleError(Throwable throwable) {
        throwable.printStackTrace();
        isLoading = false;
        if (isFirstPage) {
            loadingLayout.showEmpty();
        } else {
            adapter.setShowFooter(false);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    protected List<MyUncoverEntity> extractData(NextResponse<List<MyUncoverEntity>> response) {
        List<MyUncoverEntity> data = null;
        // A null response keeps the old nextCursor and returns null data.
        if (response != null) {
            nextCursor = response.getNext();
            data = response.getData();
        }
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_requests;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_my_requests);
    }
}
