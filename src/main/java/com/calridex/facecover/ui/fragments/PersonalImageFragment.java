/*
 * Shows one user's statuses in a two-column grid and loads further pages as the list is scrolled.
 * onCreate reads the user id and nick from the arguments, and onViewCreated sets up the grid,
 * whose span lookup asks the adapter for view types. onViewCreated starts loading only when the
 * images list is still empty. loadImages fetches a page from DataManager, saves the next cursor in
 * its map step and hands the list to showImages, which appends it and switches the LoadingLayout.
 * The flags loadingMore and firstPage, shared by the scroll listener and the callbacks, gate
 * paging and choose between the empty view and just hiding the footer.
 */
package com.calridex.facecover.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.calridex.facecover.data.model.UserStatusEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.ui.adapters.PersonalImageRvAdapter;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.GridSpacingDecoration;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class PersonalImageFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_USER_NICK = "userNick";
    private static final String TAG = PersonalImageFragment.class.getSimpleName();
    @BindView(R.id.personal_img_rv)
    RecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    private PersonalImageRvAdapter adapter;
    private List<UserStatusEntity> images;
    private DataManager repository;
    private Unbinder unbinder;
    /**
     * Kept as a field because the scroll listener reads child count, item count and first visible
     * position from it.
     */
    private GridLayoutManager layoutManager;
    // true while the next page is being loaded
    private boolean loadingMore;
    /**
     * Stays true until a non-empty page has been shown; while it is true, an empty or failed
     * result shows the empty view.
     */
    private boolean firstPage = true;
    /**
     * Cursor from the last response, sent by the next scroll-triggered loadImages.
     */
    private String nextPage;
    private String userId;
    private String userNick;

    public static PersonalImageFragment newInstance(String userId, String userNick) {
        PersonalImageFragment fragment = new PersonalImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_ID, userId);
        bundle.putString(ARG_USER_NICK, userNick);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId and userNick stay null and are still passed on to the
        // repository and the adapter.
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USER_ID);
            userNick = getArguments().getString(ARG_USER_NICK);
        }
        // Created in onCreate so the loaded statuses survive view recreation; onViewCreated relies
        // on this to skip reloading.
        images = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        repository = DataManager.getInstance(getActivity().getApplicationContext());
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // The adapter field is read when layout asks for a span, after it has been
                // assigned below. Type 1 items take one of the two columns, so two sit side by
                // side, and type 2 items take the full row.
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        spanSize = 1;
                        break;
                    case 2:
                        spanSize = 2;
                        break;
                    default:
                        spanSize = -1;
                }
                return spanSize;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(4));
        adapter = new PersonalImageRvAdapter(getActivity(), images, Glide.with(this));
        // The nick from the arguments is handed to the adapter for display.
        adapter.setUserNick(userNick);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Same last-item-visible test as a list: for example, with itemCount 30,
                // childCount 10 and first visible position 20, 30 - 10 = 20 <= 20 triggers a load.
                boolean hasBottomNextPage = itemCount - childCount <= firstVisiblePosition;
                if (!loadingMore && hasBottomNextPage) {
                    loadImages(nextPage);
                    // Blocks further requests from later scroll events until a non-empty page or a
                    // failure sets this back to false.
                    loadingMore = true;
                    adapter.setFooterVisible(true);
                    // Redraws just the last adapter position, where the footer is expected.
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });
        // On a recreated view with images kept, content is shown at once without a request, and
        // the stored nextPage and flags carry on paging.
        if (images.isEmpty()) {
            loadingLayout.showProgress();
            // The first page is requested with cursor "0".
            loadImages("0");
        } else {
            loadingLayout.showContent();
        }
    }

    private void loadImages(String next) {
        addSubscription(repository.getStatusesByUser(userId, next)
                .map(new Func1<NextResponse<List<UserStatusEntity>>, List<UserStatusEntity>>() {
                    @Override
                    public List<UserStatusEntity> call(NextResponse<List<UserStatusEntity>> response) {
                        List<UserStatusEntity> images;
                        if (null != response) {
                            // Only a non-null response updates the cursor; a null one maps to a
                            // null list, which showImages treats as empty.
                            nextPage = response.getNext();
                            images = response.getData();
                        } else {
                            images = null;
                        }
                        return images;
                    }
                }).subscribe(new Subscriber<Object>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object statusEntities) {
                        // The map step emits a List<UserStatusEntity> or null, so the Object is
                        // cast back to that type.
                        showImages((List<UserStatusEntity>) statusEntities);
                    }

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Clearing loadingMore lets the next scroll retry; the empty view appears
                        // only if nothing has been shown yet.
                        loadingMore = false;
                        if (firstPage) {
                            loadingLayout.showEmpty();
                        } else {
                            adapter.setFooterVisible(false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                    }

                    // On data, the statuses are appended and the whole grid refreshed. On an empty
                    // or null page, loadingMore stays true, so scrolling requests nothing further.
                    public void showImages(List<UserStatusEntity> statuses) {
                        if (!CollectionUtils.isEmpty(statuses)) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            firstPage = false;
                            adapter.setFooterVisible(false);
                            images.addAll(statuses);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (firstPage) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setFooterVisible(false);
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are released here; the images list and paging state stay with the fragment.
        unbinder.unbind();
    }
}
