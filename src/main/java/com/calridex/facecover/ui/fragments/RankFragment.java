/*
 * Shows a ranking list for one period type in a RecyclerView. newInstance stores the type in the
 * arguments, and onCreate reads it back. onCreateView inflates and binds the views, then
 * onViewCreated builds the adapter over the rankItems list and starts the request. The subscriber
 * refills that list and switches LoadingLayout between progress, content and empty states, and
 * onDestroyView stops the adapter's work before unbinding.
 */
package com.calridex.facecover.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RankEntity;
import com.calridex.facecover.ui.adapters.RankRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.DividerDecoration;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {
    /**
     * Period values a caller can pass to newInstance; the chosen one is passed unchanged to
     * getRanks and to the adapter.
     */
    public static final String PERIOD_DAY = "day";
    public static final String PERIOD_WEEK = "week";
    public static final String PERIOD_MONTH = "month";
    public static final String PERIOD_SEASON = "season";
    public static final String PERIOD_YEAR = "year";

    @BindView(R.id.rank_rv)
    RecyclerView rv;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private DataManager dataManager;
    private RankRvAdapter rankAdapter;
    /**
     * Created in onCreate and handed to the adapter, so the adapter reads this same list; updates
     * mutate it in place rather than replacing it.
     */
    private List<RankEntity> rankItems;
    private String rankType;

    private Unbinder unbinder;

    public static RankFragment newInstance(String type) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments rankType stays null and is passed on as null.
        if (getArguments() != null) {
            rankType = getArguments().getString("type");
        }
        rankItems = new ArrayList<>();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        //Divider
        rv.addItemDecoration(new DividerDecoration.Builder(getActivity())
                .colorRes(R.color.color_aaa).size(1).build());
        dataManager = DataManager.getInstance(getActivity().getApplicationContext());
        rankAdapter = new RankRvAdapter(getActivity(), rankType, rankItems, Glide.with(this), dataManager);
        rv.setAdapter(rankAdapter);

        // Progress stays visible until the subscriber switches to content or empty.
        loadingLayout.showProgress();
        loadRankData();
    }

    private void loadRankData() {
        // The Subscriber is raw, so each onNext value is cast to List<RankEntity>; a value of any
        // other type would throw ClassCastException there.
        addSubscription(dataManager.getRanks(rankType).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadingLayout.showEmpty();
            }

            @Override
            public void onNext(Object o) {
                showRanks((List<RankEntity>) o);
            }

            public void showRanks(List<RankEntity> ranks) {
                // A null list shows the empty state and keeps the previous items; an empty
                // non-null list shows content with zero rows.
                if (ranks != null) {
                    loadingLayout.showContent();
                    rankItems.clear();
                    rankItems.addAll(ranks);
                    rankAdapter.notifyDataSetChanged();
                } else {
                    loadingLayout.showEmpty();
                }
            }
        }));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's countdown and pending follow request before the view fields are
        // cleared.
        rankAdapter.cancelCountDown();
        rankAdapter.cancelFollowRequest();
        unbinder.unbind();
    }
}
