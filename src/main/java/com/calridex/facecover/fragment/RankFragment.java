/*
 * Shows one ranking list, chosen by a type string passed through the newInstance arguments, in a
 * RecyclerView. Once the activity is created it shows a progress state and fetches rankings on a
 * worker thread into fetchedRanks, then posts a message. The handler copies non-empty results into
 * the list the adapter holds and notifies it, or else shows the empty state. Pausing cancels the
 * adapter's countdown.
 */
package com.calridex.facecover.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.facecover.R;
import com.calridex.facecover.adapter.RankFragmentAdapter;
import com.calridex.facecover.entity.RanksEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.LoadingLayout;

import java.util.ArrayList;

/**
 * 排行。
 */
public class RankFragment extends Fragment {

    private String rankType;
    private LinearLayoutManager layoutManager;
    /**
     * This same list object is handed to the adapter in bindViews, so results are copied into it
     * with clear and addAll rather than by replacing the reference.
     */
    private ArrayList<RanksEntity> ranks;
    private RankFragmentAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Written by the worker thread and read by the handler only after the worker's message
     * arrives.
     */
    private ArrayList<RanksEntity> fetchedRanks;
    private LoadingLayout loadingLayout;

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null or empty result shows the empty state and leaves any earlier entries in ranks
            // as they were.
            if (fetchedRanks != null && fetchedRanks.size() > 0) {
                if (ranks == null) {
                    ranks = new ArrayList<RanksEntity>();
                }
                ranks.clear();
                ranks.addAll(fetchedRanks);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadingLayout.showContent();
            } else {
                loadingLayout.showEmpty();
            }
            return false;
        }
    };

    private Handler handler = new Handler(messageCallback);

    /**
     * onCreate reads the type back from the "type" argument, so the fragment expects to be created
     * through this method.
     */
    public static RankFragment newInstance(String rankType) {
        RankFragment rankFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", rankType);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankType = getArguments().getString("type");
        ranks = new ArrayList<>();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView always returns an inflated view, so this only stops work if no view exists.
        if (getView() == null) {
            return;
        }
        bindViews(getView());
        //获取网络数据;
        loadRanks();
    }

    private void bindViews(View rootView) {
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rank_rv);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        //存在代码隐患，ranks在adapter里面为同一对象。
        adapter = new RankFragmentAdapter(getActivity(), ranks, rankType, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Relies on bindViews having set loadingLayout first, which onActivityCreated ensures by
     * calling bindViews before it.
     */
    private void loadRanks() {
        //loading...
        loadingLayout.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchedRanks = ParseJson.fetchRanks(Tools.getUserToken(), rankType);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // The adapter can be null if the view was never bound, hence the check.
            adapter.cancelCountDown();
        }
    }
}
