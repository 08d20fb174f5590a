/*
 * Shows a paged two-column grid of statuses of the kind given by the "type" intent extra,
 * recommended or hot. onCreate sets its own content view and toolbar, builds the grid and an
 * adapter over the shared statuses list, and starts the first load with cursor "0". loadStatuses
 * stores each response's next cursor in nextCursor, appends non-empty pages and hides the footer
 * row. A scroll listener requests the next page once the last item is visible and no load is
 * running. The flags loadingMore and firstLoad decide whether scrolling may load more, and whether
 * an empty or failed result shows the empty state or only hides the footer.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.FindItemAdapter;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.GridSpacingDecoration;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class FindDetailActivity extends BaseActivity {

    @BindView(R.id.loading_layout) LoadingLayout loadingLayout;
    @BindView(R.id.find_detail_rv) RecyclerView  recyclerView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Values expected in the "type" extra; the type is also passed to the adapter and to every
     * getStatusesByType call.
     */
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_HOT       = 2;

    private int                    type;
    private List<StatusEntity>     statuses;

    private FindItemAdapter        adapter;
    /**
     * Starts at "0" and is replaced by the next value of each response, so the following scroll
     * load continues from there.
     */
    private String                 nextCursor;
    private boolean                loadingMore;
    private boolean                firstLoad;
    private DataManager            dataManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_detail);
        ButterKnife.bind(this);
        ActivityHelper.init(this);
        // Any other value, including the default 0, sets no title and starts no request, so the
        // progress view stays.
        type = getIntent().getIntExtra("type",0);
        setupToolbar();
        loadingMore = false;
        firstLoad = true;
        nextCursor = "0";
        statuses = new ArrayList<>();
        dataManager = DataManager.getInstance(getApplicationContext());
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Normal items take one of the two columns and the footer spans both. adapter is only read
        // at layout time, after it is assigned below.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = -1;
                switch (adapter.getItemViewType(position)) {
                    case FindItemAdapter.TYPE_NORMAL:
                        spanSize = 1;
                        break;
                    case FindItemAdapter.TYPE_FOOTER:
                        spanSize = 2;
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(20));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FindItemAdapter(this,type, statuses,Glide.with(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 20 items, 6 laid out, first visible at 14 gives 20 - 6 = 14 <= 14, so
                // the next page is requested.
                int childCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (!loadingMore) {
                    if (totalItemCount - childCount <= firstVisibleItem) {
                        loadStatuses(nextCursor);
                        // Set right after starting the request, so further scroll events do not
                        // start another one.
                        loadingMore = true;
                        adapter.setFooterVisible(true);
                        // Only the last position, where the footer sits, is refreshed to show it.
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    }
                }
            }
        });

        loadingLayout.showProgress();
        if(type == TYPE_RECOMMEND) {
            loadStatuses("0");
        } else if (type == TYPE_HOT) {
            loadStatuses("0");
        }
    }

    private void setupToolbar() {
        if (type == TYPE_RECOMMEND) {
            toolbar.setTitle("编辑推荐");
        }else if (type == TYPE_HOT) {
            toolbar.setTitle("今日热门");
        }
        // The title is set on the toolbar before it becomes the action bar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadStatuses(String nextCursor) {
        addSubscription(dataManager
                .getStatusesByType(nextCursor, type)
                .map(new Func1<NextResponse<List<StatusEntity>>, List<StatusEntity>>() {
                    @Override
                    public List<StatusEntity> call(NextResponse<List<StatusEntity>> statusNext) {
                        List<StatusEntity> statuses = null;
                        if (statusNext != null) {
                            // Written through the outer reference because the parameter of
                            // loadStatuses has the same name as the field.
                            FindDetailActivity.this.nextCursor = statusNext.getNext();
                            statuses = statusNext.getData();
                        }
                        // A null response gives a null list and leaves nextCursor unchanged.
                        return statuses;
                    }
                })
                .subscribe(new Subscriber<List<StatusEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // firstLoad stays true until a non-empty page arrives. Failures before
                        // that show the empty state; later ones hide the footer and allow the
                        // next scroll to request the same cursor again.
                        if (firstLoad) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingMore = false;
                            adapter.setFooterVisible(false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onNext(List<StatusEntity> statusEntities) {
                        showStatuses(statusEntities);
                    }

                    private void showStatuses(List<StatusEntity> newStatuses) {
                        if (!CollectionUtils.isEmpty(newStatuses)) {
                            loadingLayout.showContent();
                            // A non-empty page clears loadingMore. After an empty page it stays
                            // true, so scrolling no longer triggers requests.
                            loadingMore = false;
                            firstLoad = false;
                            // The footer flag is cleared before notifyDataSetChanged, so the full
                            // refresh draws the new items without it.
                            adapter.setFooterVisible(false);
                            statuses.addAll(newStatuses);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (firstLoad) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setFooterVisible(false);
                                // After an empty page only the footer row is refreshed; the items
                                // already shown stay.
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                        }
                    }
                }));
    }
}
