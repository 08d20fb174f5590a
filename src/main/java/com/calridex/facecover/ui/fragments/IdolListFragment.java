/*
 * Shows a two-column grid of users related to the user whose id arrives as the "targetId"
 * argument, loaded page by page through getRelationUsers. onViewCreated builds the grid, its click
 * handlers and a scroll trigger, then requests the first page with "0". Each response stores the
 * cursor for the next request and appends its users. Tapping a user opens their personal page. A
 * long press asks to block them, and removes them from the list only when the list belongs to the
 * signed-in user.
 */
package com.calridex.facecover.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.IdolsRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.SpaceItemDecoration;

import rx.Subscriber;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class IdolListFragment extends BaseFragment {

    /*
     * view
     */
    @BindView(R.id.idol_rv)
    RecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    /*
     * adapter
     */
    private IdolsRvAdapter idolsAdapter;

    /*
     * data
     */
    private String targetId;
    private List<RelationUserEntity> idols;
    private String nextCursor;
    private boolean loadingMore = false;
    private boolean firstLoad = true;

    private DataManager dataManager;
    private Unbinder unbinder;

    /**
     * The id travels in the arguments Bundle so it is restored when the fragment is recreated.
     * onCreate reads it back.
     */
    public static IdolListFragment newInstance(String targetId) {
        Bundle args = new Bundle();
        args.putString("targetId", targetId);

        IdolListFragment fragment = new IdolListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, targetId stays null and is passed as it is to the load request.
        if (getArguments() != null) {
            targetId = getArguments().getString("targetId");
        }
        idols = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_idol_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataManager = DataManager.getInstance(getActivity().getApplicationContext());

        // recycler view
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // The span comes from the adapter's view type: type 1 fills one of the two columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 0;
                // idolsAdapter is assigned further down this method, but this lookup runs only
                // during layout, after the adapter is set.
                switch (idolsAdapter.getItemViewType(position)) {
                    case 1:
                        spanSize = 1;
                        break;
                    // view type 2 takes both columns
                    case 2:
                        spanSize = 2;
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 4 dp of spacing around the grid items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(4)));
        idolsAdapter = new IdolsRvAdapter(getActivity(), idols);
        idolsAdapter.setItemListener(new IdolsRvAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes idols directly, so adapter positions must match list indexes.
                StatusNavigator.openPersonalPage(getActivity(), idols.get(position).getUserId());
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                showBlockDialog(position);
                return false;
            }
        });
        recyclerView.setAdapter(idolsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The same end-of-list test as in the feed: with 10 items, 4 visible and the first
                // visible at 6, 10 - 4 = 6 <= 6 requests the page after nextCursor.
                if (!loadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                    loadIdols(nextCursor);
                    loadingMore = true;
                    idolsAdapter.setShowFooter(true);
                    idolsAdapter.notifyItemChanged(idolsAdapter.getItemCount() - 1);
                }
            }
        });

        // load data
        loadingLayout.showProgress();
        loadIdols("0");
    }

    private void showBlockDialog(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("加入黑名单")
                .setMessage("确认把此用户加入黑名单??")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // block before removing, so the user at this position is the one blocked
                        blockUser(position);
                        // Only the signed-in user's own list drops the entry at once; for any
                        // other target the list is left unchanged.
                        if (targetId.equals(SessionManager.getInstance(getActivity()
                                .getApplicationContext()).getUserId())) {
                            idols.remove(position);
                            idolsAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void blockUser(int position) {
        addSubscription(dataManager.blockUser(idols.get(position).getUserId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleBlockResult((SuccessEntity) o);
                    }

                    private void handleBlockResult(SuccessEntity entity) {
                    }
                }));
    }

    private void loadIdols(String lastTimestamp) {
        // lastTimestamp is "0" for the first page, and afterwards the cursor from the previous
        // response.
        addSubscription(dataManager.getRelationUsers(1, targetId, lastTimestamp).map(new Func1() {
            @Override
            public Object call(Object o) {
                return extractIdols((NextResponse<List<RelationUserEntity>>) o);
            }

            private List<RelationUserEntity> extractIdols(NextResponse<List<RelationUserEntity>> response) {
                List<RelationUserEntity> idols = null;
                if (response != null) {
                    // Stored before the subscriber sees the page, so the next scroll trigger uses
                    // this cursor.
                    nextCursor = response.getNext();
                    idols = response.getData();
                }
                return idols;
            }
        }).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Cleared on error so a later scroll can retry. Before any page has arrived, the
                // empty screen is shown instead of hiding the footer.
                loadingMore = false;
                if (firstLoad) {
                    loadingLayout.showEmpty();
                } else {
                    idolsAdapter.setShowFooter(false);
                    idolsAdapter.notifyItemChanged(idolsAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onNext(Object o) {
                handleIdols((List<RelationUserEntity>) o);
            }

            void handleIdols(List<RelationUserEntity> idols) {
                if (!CollectionUtils.isEmpty(idols)) {
                    loadingLayout.showContent();
                    // An empty page does not clear loadingMore, so once the list runs out the
                    // scroll trigger stops firing.
                    loadingMore = false;
                    firstLoad = false;

                    idolsAdapter.setShowFooter(false);
                    // Pages are only appended; the list is never reset here, because loadIdols has
                    // no reload path.
                    IdolListFragment.this.idols.addAll(idols);
                    idolsAdapter.notifyDataSetChanged();
                } else {
                    if (firstLoad) {
                        loadingLayout.showEmpty();
                    } else {
                        idolsAdapter.setShowFooter(false);
                        idolsAdapter.notifyItemChanged(idolsAdapter.getItemCount() - 1);
                    }
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears recyclerView and loadingLayout. Responses that arrive later can find them null.
        unbinder.unbind();
    }
}
