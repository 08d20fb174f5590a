/*
 * Drives a cursor-paged list of recommended users. loadPage fetches one page through DataManager;
 * when the cursor is "0" it replaces the rows, otherwise it appends them, and then it records the
 * next cursor and whether more pages remain. Reaching the last row while the list is idle asks for
 * the next page, guarded by the loading flag; pull to refresh and a click on the empty view
 * restart from "0". followAll collects the rows that canFollow accepts, sends their ids in one
 * request and, on success, updates their status locally before posting the flag.
 */
package com.calridex.facecover.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.FlagHolder;
import com.calridex.facecover.data.model.RecUserEntity;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.HotUserAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.view.LoadingLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Recommended users (HotUserActivity), each with a follow button (HotUserAdapter follows one at a
 * time). In follow-all mode, after sign-up, a button follows every listed user not followed yet
 * and posts FlagHolder(true), which turns HotUserActivity's Skip into Complete. Pull to refresh is
 * on only when asked for; more users load at the end of the list.
 */
public class HotUserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    /**
     * Both flags travel in the arguments Bundle rather than in fields, so a fragment the system
     * recreates from its arguments keeps them.
     */
    private static final String ARG_FOLLOW_ALL = "follow_all";
    private static final String ARG_PULL_TO_REFRESH = "pull_to_refresh";

    /**
     * DataManager.getRecommendUsers asks for pages of this size; a shorter page is the last.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The rows the adapter draws. loadPage's onNext is the only writer; followAll and the
     * end-of-list check in onScrollStateChanged read it.
     */
    private final List<RecUserEntity> users = new ArrayList<>();
    private HotUserAdapter adapter;
    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout srLayout;
    private Button btnFollowAll;

    private DataManager dataManager;
    /**
     * Starts at "0", the cursor loadPage treats as the first page. It may become null or empty
     * from a response, but hasMore is then false, so the scroll check never sends it.
     */
    private String nextCursor = "0";
    private boolean hasMore;
    /**
     * True from the start of a loadPage until its onCompleted or onError, so an idle scroll at the
     * bottom cannot start a second page load while one is running.
     */
    private boolean loading;

    /**
     * Typical use: newInstance(true, false) after sign-up shows the follow-all button and leaves
     * swipe refresh off.
     */
    public static HotUserFragment newInstance(boolean followAll, boolean pullToRefresh) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FOLLOW_ALL, followAll);
        args.putBoolean(ARG_PULL_TO_REFRESH, pullToRefresh);
        HotUserFragment fragment = new HotUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context outlives this fragment's activity.
        dataManager = DataManager.getInstance(getActivity().getApplicationContext());
        Bundle args = getArguments();
        // With no arguments at all, both modes default to off.
        boolean followAll = args != null && args.getBoolean(ARG_FOLLOW_ALL, false);
        boolean pullToRefresh = args != null && args.getBoolean(ARG_PULL_TO_REFRESH, false);

        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        srLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_layout);
        ListView lvHotUser = (ListView) view.findViewById(R.id.lv_hot_user);
        btnFollowAll = (Button) view.findViewById(R.id.btn_follow_all);

        // The fragment changes users itself and then calls notifyDataSetChanged, so the adapter
        // redraws from the updated list.
        adapter = new HotUserAdapter(getActivity(), R.layout.adapter_hot_user, users, Glide.with(this), dataManager);
        lvHotUser.setAdapter(adapter);
        lvHotUser.setOnScrollListener(this);

        srLayout.setOnRefreshListener(this);
        // A disabled SwipeRefreshLayout ignores the pull gesture, so onRefresh only runs when
        // pullToRefresh was asked for.
        srLayout.setEnabled(pullToRefresh);

        btnFollowAll.setVisibility(followAll ? View.VISIBLE : View.GONE);
        btnFollowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followAll();
            }
        });

        // The empty view doubles as a retry: it reloads from the first page, as the initial load
        // does.
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showProgress();
                loadPage("0");
            }
        });
        loadingLayout.showProgress();
        loadPage("0");
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView, while the adapter and its list are still in place.
        adapter.cancelRequest();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadPage("0");
    }

    private void loadPage(final String cursor) {
        loading = true;
        addSubscription(dataManager.getRecommendUsers(cursor)
                .subscribe(new Subscriber<NextResponse<List<RecUserEntity>>>() {
                    @Override
                    public void onNext(NextResponse<List<RecUserEntity>> response) {
                        List<RecUserEntity> page = response != null ? response.getData() : null;
                        String next = response != null ? response.getNext() : null;
                        // Only a first-page load clears the rows, so refresh and retry replace the
                        // list while scrolled pages append to it.
                        if ("0".equals(cursor)) {
                            users.clear();
                        }
                        if (page != null) {
                            users.addAll(page);
                        }
                        // Example: cursor "10", a page of 10 users and next "20" give true; a page
                        // of 7, a missing next, or next equal to "10" all give false. The last
                        // check stops the same page from being requested over and over.
                        hasMore = page != null && page.size() >= PAGE_SIZE
                                && !TextUtils.isEmpty(next) && !next.equals(cursor);
                        nextCursor = next;
                        adapter.notifyDataSetChanged();
                        // An empty result shows the empty view, which is also the retry button.
                        if (users.isEmpty()) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showContent();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The spinner is stopped on both completion and error, because a
                        // pull-to-refresh load ends through one of them.
                        loading = false;
                        srLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loading = false;
                        srLayout.setRefreshing(false);
                        // On a failed load, rows that are already shown stay; the empty view
                        // appears only when nothing is listed.
                        if (users.isEmpty()) {
                            loadingLayout.showEmpty();
                        }
                    }
                }));
    }

    /**
     * user_relation_status values: 1 mutual, 2 following, 3 follows me, 4 none, 5 myself, 6
     * blocked. Only 3 and 4 can be followed.
     */
    private static boolean canFollow(RecUserEntity user) {
        return user.getUserRelationStatus() == RelationUserEntity.RELATION_TYPE_FANS || user.getUserRelationStatus() == RelationUserEntity.RELATION_TYPE_NONE;
    }

    private void followAll() {
        // The entities themselves are kept along with their ids, so onCompleted can update exactly
        // the users that were sent.
        final List<RecUserEntity> targets = new ArrayList<>();
        List<String> targetIds = new ArrayList<>();
        for (RecUserEntity user : users) {
            if (canFollow(user)) {
                targets.add(user);
                targetIds.add(user.getUserId());
            }
        }
        // With nobody left to follow, no request is sent and the flag is posted at once, so the
        // caller can still move on.
        if (targetIds.isEmpty()) {
            EventBus.getDefault().post(new FlagHolder(true));
            return;
        }
        // The button is disabled while the request runs. Only onError enables it again, so after a
        // success it stays off.
        btnFollowAll.setEnabled(false);
        addSubscription(dataManager.followUsers(targetIds)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onNext(SuccessEntity successEntity) {
                    }

                    @Override
                    public void onCompleted() {
                        // The statuses are changed locally through statusAfterFollow instead of
                        // reloading the list. That only happens on completion, so a failed request
                        // leaves every row as it was.
                        for (RecUserEntity user : targets) {
                            user.setUserRelationStatus(RelationUserEntity.statusAfterFollow(user.getUserRelationStatus()));
                        }
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), R.string.add_attention_success, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new FlagHolder(true));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        btnFollowAll.setEnabled(true);
                        Toast.makeText(getActivity(), R.string.operation_failure, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 20 users, the list must rest with position 19 or later visible. Both
        // hasMore and loading must allow it, and the page to ask for is nextCursor.
        if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading
                && view.getLastVisiblePosition() >= users.size() - 1) {
            loadPage(nextCursor);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
