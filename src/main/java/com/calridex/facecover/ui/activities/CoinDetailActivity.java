/*
 * Shows a paged list of coin detail entries under a coin total taken from the "total_coin" intent
 * extra. onCreate builds the list with a hidden footer, attaches an adapter over the shared
 * coinDetails list and requests page "0". loadPage stores each response's next cursor in nextPage
 * and passes the data on. A non-empty page is appended and the adapter refreshed; an empty or
 * failed first page shows the empty state instead. Scroll callbacks track the last visible row,
 * and when the list rests at the bottom with no load running, the next page is requested. The
 * flags loadingMore and firstPage coordinate these steps.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.CoinDetailEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.adapters.CoinDetailAdapter;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class CoinDetailActivity extends BaseActivity2 implements AbsListView.OnScrollListener {

    @BindView(R.id.listView) ListView          listView;
    @BindView(R.id.loading_layout) LoadingLayout loadingLayout;
    @BindView(R.id.tv_coin_count) TextView tvCoinCount;
    /**
     * Shown only while a following page is being fetched; hidden again when that page arrives,
     * comes back empty or fails.
     */
    View             footerView;

    private List<CoinDetailEntity> coinDetails;
    private CoinDetailAdapter      adapter;
    /**
     * Set by onScroll to firstVisibleItem + visibleItemCount. The footer is a list row too, so
     * this can go past coinDetails.size().
     */
    private int                    lastVisibleIndex;
    /**
     * Cursor returned with the most recent response and passed to the next loadPage call; it stays
     * null until a response is mapped.
     */
    private String nextPage;
    private boolean loadingMore = false;
    /**
     * True until the first non-empty page is shown. It decides whether an empty or failed result
     * shows the empty state or only hides the footer.
     */
    private boolean firstPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        coinDetails = new ArrayList<>();

        footerView = LayoutInflater.from(this).inflate(R.layout.view_foot_refresh, null);
        // The footer is added before setAdapter because older ListView versions only accept
        // footers added before an adapter is set.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        listView.setOnScrollListener(this);

        // The adapter holds the same list object that showCoinDetails appends to, so addAll
        // followed by notifyDataSetChanged updates the rows.
        adapter = new CoinDetailAdapter(this, R.layout.adapter_coin_detail, coinDetails);
        listView.setAdapter(adapter);
        tvCoinCount.setText(getIntent().getStringExtra("total_coin"));

        loadingLayout.showProgress();
        loadPage("0");
    }

    private void loadPage(String page) {
        addSubscription(DataManager.getInstance(getApplicationContext())
                .getCoinDetails(page)
                .map(new Func1<NextResponse<List<CoinDetailEntity>>, List<CoinDetailEntity>>() {
                    @Override
                    public List<CoinDetailEntity> call(NextResponse<List<CoinDetailEntity>> response) {
                        // A null response gives null here and leaves nextPage unchanged.
                        List<CoinDetailEntity> coinDetails = null;
                        if (response != null) {
                            nextPage = response.getNext();
                            coinDetails = response.getData();
                        }
                        return coinDetails;
                    }
                }).subscribe(new Subscriber<List<CoinDetailEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Clearing loadingMore lets the next idle scroll at the bottom retry with
                        // the current nextPage.
                        loadingMore = false;
                        if (firstPage) {
                            loadingLayout.showEmpty();
                        } else {
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onNext(List<CoinDetailEntity> coinDetailEntities) {
                        showCoinDetails(coinDetailEntities);
                    }

                    // A non-empty page (or a failure) clears loadingMore. After an empty page it
                    // stays true, so scrolling to the bottom no longer requests anything.
                    private void showCoinDetails(List<CoinDetailEntity> coinDetails) {
                        if (!CollectionUtils.isEmpty(coinDetails)) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            firstPage = false;
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            // Qualified because the parameter has the same name as the field.
                            CoinDetailActivity.this.coinDetails.addAll(coinDetails);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (firstPage) {
                                loadingLayout.showEmpty();
                            } else {
                                if (footerView != null) {
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_detail;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_coin_detail);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing is requested by scrolling until at least one page has been shown.
        if (!CollectionUtils.isEmpty(coinDetails)) {
            if (!loadingMore) {
                //滑动到底部
                if (lastVisibleIndex >= coinDetails.size() && scrollState == SCROLL_STATE_IDLE) {
                    loadPage(nextPage);
                    loadingMore = true;
                    if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }
}
