/*
 * Shows the users related to one target user as a paged RecyclerView list and loads further pages
 * as the list is scrolled near its end. onViewCreated builds the list and adapter over the kept
 * userList, resets paging state and requests page "0". loadFans appends each page and records the
 * next cursor, and the scroll listener asks for the next page while no load is pending. Taps open
 * the user's personal page, and a long press offers to blacklist the user.
 */
package com.calridex.facecover.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.FansRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.DividerDecoration;

import rx.Subscriber;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class FanListFragment extends BaseFragment {

    @BindView(R.id.fan_rv)
    RecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    /**
     * Read from the arguments in onCreate. It stays null if the fragment was built without
     * newInstance's arguments.
     */
    private String targetId;
    private DataManager dataRepository;
    private Unbinder unbinder;
    /**
     * Cursor from the last response. It is written inside loadFans's map step and passed back when
     * the scroll listener requests more.
     */
    private String nextPage;
    /**
     * True while a next-page request is pending, which keeps the scroll listener from firing
     * duplicate requests. Among load results, only a non-empty page clears it.
     */
    private boolean loadingMore = false;
    private FansRvAdapter adapter;
    private List<RelationUserEntity> userList;
    /**
     * True until a page with users arrives. It decides whether an empty or failed load shows the
     * empty screen or only hides the footer.
     */
    private boolean firstPage = true;

    public static FanListFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("targetId", userId);
        FanListFragment fragment = new FanListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            targetId = getArguments().getString("targetId");
        }
        // The list belongs to the fragment instance, not its view. It survives view recreation and
        // is cleared again in onViewCreated.
        userList = new ArrayList<>();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fan_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataRepository = DataManager.getInstance(getActivity().getApplicationContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration dividerDecoration = new DividerDecoration
                .Builder(getActivity())
                .colorRes(R.color.color_divider)
                .size(DimenUtils.dpToPx(1))
                .build();
        recyclerView.addItemDecoration(dividerDecoration);
        adapter = new FansRvAdapter(getActivity(), userList, Glide.with(this), dataRepository);
        adapter.setListener(new FansRvAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatusNavigator.openPersonalPage(getActivity(), userList.get(position).getUserId());
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // The position is fixed here and reused when the dialog is confirmed.
                showBlacklistDialog(position);
                return false;
            }

            @Override
            public void onAvatarClick(View view, int position) {
                StatusNavigator.openPersonalPage(getActivity(), userList.get(position).getUserId());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Loads more once the end of the list is on screen. For example, with 20 items, 8
                // children and the first visible at 12, 20 - 8 = 12 <= 12 triggers a load.
                // loadingMore is then set so that later scroll events wait for the result, and
                // only the last adapter position is redrawn to show the footer.
                if (!loadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                    loadFans(nextPage);
                    loadingMore = true;
                    adapter.setShowFooter(true);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });

        // onCreate runs once per fragment instance, but this method runs for every new view. The
        // kept list and paging state are therefore reset before page "0" is requested, and the
        // progress view covers the list until the page arrives.
        userList.clear();
        nextPage = null;
        loadingMore = false;
        firstPage = true;
        loadingLayout.showProgress();
        loadFans("0");
    }

    /**
     * Asks the user to confirm blacklisting the user at position. On confirm, the block request is
     * always sent, but the row is removed locally only when targetId equals the signed-in
     * session's user ID.
     */
    private void showBlacklistDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("加入黑名单")
                .setMessage("确认把此用户加入黑名单??")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // block first, while the position still points at the chosen user
                        blockUser(position);
                        if (targetId.equals(
                                SessionManager.getInstance(getActivity().getApplicationContext()).getUserId()))
                        {
                            userList.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends the block request for the user at position. Errors are only printed, and nothing in
     * the list changes from the result.
     */
    private void blockUser(int position) {
        addSubscription(dataRepository.blockUser(userList.get(position).getUserId())
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        handleSuccess(successEntity);
                    }

                    public void handleSuccess(SuccessEntity successEntity) {
                    }
                }));
    }

    /**
     * Requests one page of relations for targetId. The map step stores the response's next cursor
     * before the list reaches the subscriber, so the following scroll load uses it. A null
     * response leaves nextPage unchanged and passes null on.
     */
    private void loadFans(String page) {
        addSubscription(dataRepository.getRelationUsers(2, targetId, page)
                .map(new Func1<NextResponse<List<RelationUserEntity>>, List<RelationUserEntity>>() {
                    @Override
                    public List<RelationUserEntity> call(NextResponse<List<RelationUserEntity>> response) {
                        return extractUsers(response);
                    }

                    public List<RelationUserEntity> extractUsers(NextResponse<List<RelationUserEntity>> response) {
                        List<RelationUserEntity> users = null;
                        if (response != null) {
                            nextPage = response.getNext();
                            users = response.getData();
                        }
                        return users;
                    }
                })
                .subscribe(new Subscriber<List<RelationUserEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (firstPage) {
                            loadingLayout.showEmpty();
                        } else {
                            adapter.setShowFooter(false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onNext(List<RelationUserEntity> users) {
                        appendUsers(users);
                    }

                    public void appendUsers(List<RelationUserEntity> users) {
                        // A non-empty page reopens scroll loading, marks the first page as done
                        // and appends its users. An empty result leaves loadingMore set, so no
                        // further page is requested after it.
                        if (!CollectionUtils.isEmpty(users)) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            firstPage = false;

                            adapter.setShowFooter(false);
                            userList.addAll(users);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (firstPage) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setShowFooter(false);
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's subscriptions are released and then the view fields are nulled. userList
        // and the paging fields stay and are reset when the view is created again.
        adapter.unsubscribe();
        unbinder.unbind();
    }
}
