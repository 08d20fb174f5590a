/*
 * Shows a user's posts in a RecyclerView, fetched 20 at a time through a callback-style Retrofit
 * service, with a loading or end row controlled through MySpaceRvAdapter. refresh starts from the
 * current time, and loadMore starts from the cursor saved from the last response. Both go through
 * fetchStatuses, whose callbacks append to statuses, update the adapter and post an ID-only
 * LauncherEntity list on EventBus. isLoadingMore is set by the scroll listener and blocks further
 * requests until a full page or a failure clears it, while hasLoaded decides whether an empty or
 * failed response shows the error page or only the end row.
 */
package com.calridex.facecover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.facecover.R;
import com.calridex.facecover.activity.CameraActivity;
import com.calridex.facecover.adapter.MySpaceRvAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.MySpaceEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.util.DragTopUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.LoadingLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的脸谱首页
 */


public class MySpaceFragment extends Fragment {


    private MySpaceRvAdapter adapter;

    private RecyclerView recyclerView;
    private LoadingLayout loadingLayout;
    private LinearLayoutManager layoutManager;
    private UserEntity user;
    private int fromType = 10;//默认是我的脸谱

    /**
     * Becomes true after the first non-null page; from then on, empty or failed responses keep the
     * list instead of showing the error page.
     */
    private boolean hasLoaded = false;//是否已经加载过了
    private boolean isLoadingMore = false;//是否正在加载更多
    /**
     * Null until a response carries a non-empty next value, so a load more before that passes null
     * as the cursor.
     */
    private String nextCursor;
    //数据
    private ArrayList<MySpaceEntity.StatusesEntity> statuses;


    /**
     * 构造方法
     *
     * @return MySpaceFragment
     */
    public static final MySpaceFragment newInstance(UserEntity user, int fromType) {
        MySpaceFragment meFragment = new MySpaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", user);
        bundle.putInt("from", fromType);
        meFragment.setArguments(bundle);
        return meFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // statuses is created here, before onActivityCreated hands the same list instance to the
        // adapter.
        super.onCreate(savedInstanceState);
        //用户实体
        user = (UserEntity) getArguments().getSerializable("entity");
        //来源页面
        fromType = getArguments().getInt("from", 10);
        //脸谱数据
        statuses = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here because onActivityCreated configures them right after.
        View view = inflater.inflate(R.layout.fragment_my_space, container, false);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.my_space_loading_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_space_rv);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);//线性管理器
        adapter = new MySpaceRvAdapter(getActivity(), statuses);//适配器的绑定
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check passes once the first visible position reaches total minus visible,
                // meaning the last item is on screen; for example, total 21, visible 6 and first
                // 15 give 15 <= 15, and an empty list gives first -1, so 0 <= -1 fails.
                int visibleItems = layoutManager.getChildCount();
                int totalItems = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (!isLoadingMore) {
                    if ((totalItems - visibleItems) <= (firstVisibleItem)) {
                        adapter.setShowLoading(true);
                        // Only the last adapter position is refreshed so that it picks up the
                        // loading state.
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        // Set before the request so later scroll events don't fire it again. It is
                        // cleared on a full non-null page or a failed load more, so an end of data
                        // keeps loading off.
                        isLoadingMore = true;
                        loadMore();
                    }
                }
                //判断拖曳到顶部的处理
                EventBus.getDefault().post(DragTopUtil.isRecyclerViewAtTop(recyclerView));
            }
        });
        //第一次加载
        refresh();
        // The request is asynchronous, so the progress view stays up until handleResponse or
        // failure switches the layout.
        loadingLayout.showProgress();
    }

    /**
     * Continues from the cursor of the previous response.
     */
    public void loadMore() {
        fetchStatuses(nextCursor);
    }

    public void refresh() {
        // The current time in milliseconds is the starting cursor; results are appended to
        // statuses, which is not cleared first.
        fetchStatuses("" + System.currentTimeMillis());
    }

    /**
     * Passed to the error page only when the viewed user is the signed-in user, giving them a way
     * to open the camera.
     */
    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            startActivity(intent);

        }
    };

    /**
     * 根据cursor获取状态集合
     *
     * @param cursor 游标
     */
    private void fetchStatuses(String cursor) {
        // The arguments are the viewed user's id, the cursor, the signed-in user's id and the page
        // size "20", which the size checks below compare against.
        Tools.getRetrofitService(getActivity()).getMySpace(user.getId(), cursor, Tools.userEntity.getId(), "20", new Callback<MySpaceEntity>() {
            @Override
            public void success(MySpaceEntity mySpaceEntity, Response response) {
                handleResponse(mySpaceEntity, response);
            }

            public void handleResponse(MySpaceEntity mySpaceEntity, Response response) {
                // An empty or missing next value keeps the previous cursor, so the following load
                // more repeats it.
                List<MySpaceEntity.StatusesEntity> tempStatuses = mySpaceEntity.getStatuses();
                String next = mySpaceEntity.getNext();
                if (!TextUtils.isEmpty(next)) nextCursor = next;
                if (tempStatuses != null) {
                    statuses.addAll(tempStatuses);
                    // The event carries the whole accumulated list with the literal type 10,
                    // converted to ID-only entities.
                    EventBus.getDefault().post(new DetailDataUpdateEvent(10, toLauncherEntities(statuses), null));//发送脸谱信息
                    adapter.setStatuses(statuses);
                    // A short page ends load more; a full page lets it run again.
                    isLoadingMore = tempStatuses.size() < 20;
                    // The flag is set before the layout switches to content, so later null
                    // responses only show the end row.
                    hasLoaded = true;
                    loadingLayout.showContent();
                    //when length of statuses less than 20,it means there is no more data to load,so pls set loading item state
                    //根据返回的数据长度判断是否需要更新"正在加载条目"
                    if (tempStatuses.size() < 20) {
                        // For example, a page of 7 shows the end row and leaves isLoadingMore
                        // true, while a page of 20 keeps the loading row and clears the flag.
                        adapter.setShowLoading(false);
                        adapter.setShowEnd(true);
                    } else {
                        adapter.setShowLoading(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A null status list before any page has loaded shows the error page; after
                    // that it shows the end row and leaves isLoadingMore true, so no further
                    // requests follow.
                    if (!hasLoaded) {
                        if (user.equals(Tools.userEntity)) {
                            //没有脸谱
                            loadingLayout.showError(cameraClickListener);
                        } else {
                            //没有脸谱，显示错误页
                            loadingLayout.showError(null);
                        }
                    } else {
                        adapter.setShowLoading(false);
                        adapter.setShowEnd(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The error message is logged before the layout reacts to the failure.
                HlLog.i("appdev", error.getMessage());
                // A failure after pages have loaded keeps the list and allows another load more.
                if (hasLoaded) {
                    // The flag is cleared so the next scroll that reaches the end can retry the
                    // same cursor.
                    isLoadingMore = false;
                    adapter.setShowLoading(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // A failure before anything has loaded shows the error page, with the camera
                // action only in the user's own space.
                if (user.equals(Tools.userEntity)) {
                    //没有脸谱
                    loadingLayout.showError(cameraClickListener);
                } else {
                    //没有脸谱，显示错误页
                    loadingLayout.showError(null);
                }
            }
        });

    }


    /**
     * 将GSON实体类转化为fragment依赖的Launcher实体类
     *
     * @param statuses GSON实体字段
     * @return Launcher实体字段
     */
    private ArrayList<LauncherEntity> toLauncherEntities(List<MySpaceEntity.StatusesEntity> statuses) {
        // Only the id is copied; every other LauncherEntity field keeps its default value.
        ArrayList<LauncherEntity> launcherEntities = new ArrayList<>();
        for (MySpaceEntity.StatusesEntity e : statuses) {
            LauncherEntity launcherEntity = new LauncherEntity();
            launcherEntity.setID(e.getId());
            launcherEntities.add(launcherEntity);
        }
        return launcherEntities;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //删除操作
        if (requestCode == 206 && resultCode == 0 && data != null) {
            // Only request code 206 with result 0 and type 1 removes the post at the returned
            // position; a missing position reads as -1 and is skipped.
            if (data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0) {
                this.statuses.remove(data.getIntExtra("position", -1));
                if (adapter != null) {
                    adapter.setStatuses(statuses);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // super runs after the local handling, whatever the codes were.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
