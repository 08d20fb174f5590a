/*
 * Shows a user's posts in a ListView and loads further pages when the list comes to rest on its
 * footer row. refreshData and loadMore each fetch a page on a background thread through
 * fetchEntities, which calls ParseJson.getSpaceList directly and waits for its result. Each then
 * signals the Handler, whose callback builds a new adapter after a refresh or notifies the
 * existing one after a load more. The flags isRefresh, noMoreData and canLoadMore are written by
 * those threads and read by the callback, and they decide which branch runs. onActivityResult
 * patches single entries when a detail screen returns.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.CameraActivity;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.util.DragTopUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的脸谱
 */


public class ListMySpaceFragment extends Fragment {

    /**
     * 构造方法
     */
    public static final ListMySpaceFragment newInstance(UserEntity user, int fromType) {
        // The arguments travel in a Bundle so that onCreate can read them back, including after
        // the system recreates the fragment; the keys "entity" and "from" must match the ones read
        // in onCreate.
        ListMySpaceFragment listMySpaceFragment = new ListMySpaceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", user);
        bundle.putInt("from", fromType);
        listMySpaceFragment.setArguments(bundle);
        return listMySpaceFragment;
    }

    //前一个fragment传过来的参数
    private UserEntity user;
    /**
     * Defaults to 3 and is replaced in onCreate; it is passed to LauncherAdapter as a string and
     * carried in DetailDataUpdateEvent.
     */
    private int fromType = 3;   //my space?or other space?

    private ListView listView;
    private View footerView;
    private LauncherAdapter adapter;
    private ImageView imageView;

    //数据
    public ArrayList<LauncherEntity> entities;
    private CustomApplication application;
    private RequestQueue requestQueue;
    private Activity activity;

    /**
     * Chooses the callback branch: true builds a fresh adapter over entities, false notifies the
     * existing adapter of appended rows.
     */
    private boolean isRefresh = true;   //是否刷新
    /**
     * Set once a load more returns null; it stops the scroll listener from requesting more and
     * makes the callback remove the footer.
     */
    private boolean noMoreData = false; //没有更多数据
    /**
     * Gate checked by loadMore; it is cleared while a fetch is pending and set back to true at the
     * end of every handler callback.
     */
    private boolean canLoadMore = true; //可以加载更多

    /**
     * Static, so every instance shares one value; loadMore hands whatever it holds to
     * fetchEntities.
     */
    public static String cursor;   //加载更多的参数


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was built through newInstance.
        user = (UserEntity) getArguments().getSerializable("entity");
        fromType = getArguments().getInt("from", 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myspace_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object is also passed to LauncherAdapter when the list is refreshed.
        application = (CustomApplication) getActivity().getApplication();
        requestQueue = application.getmQueue();
        activity = getActivity();
        // initViews calls getView, which only returns the layout after onCreateView, so it runs
        // here.
        initViews();
    }

    private LinearLayout noPhotoLayout;
    private RelativeLayout noPhotoLayout2;
    private ProgressBar progressBar;
    private Button cameraButton;

    private void initViews() {

        noPhotoLayout = (LinearLayout) getView().findViewById(R.id.layoutNoPhoto);
        cameraButton = (Button) getView().findViewById(R.id.btnCamera);
        noPhotoLayout2 = (RelativeLayout) getView().findViewById(R.id.layoutNoPhoto2);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开相机
                Intent cameraIntent = new Intent().setClass(getActivity(), CameraActivity.class);
                startActivity(cameraIntent);
            }
        });

        // The footer is attached below, before any adapter is set, because older ListView versions
        // only accept footers added before setAdapter.
        listView = (ListView) getView().findViewById(R.id.lv_myspace);



        //添加底部刷新footView
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with a null parent and kept in a field so the callback can remove
        // it and add it again.
        footerView = inflater.inflate(R.layout.foot_refresh, null, false);
        listView.addFooterView(footerView);

        /**
         * listview监听拖曳事件
         * 判断向下拖曳的处理
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // One past the last visible row, footer included; for example, firstVisibleItem 6 with
            // 5 rows visible gives 11.
            private int lastVisibleIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                //滚动到底部加载更多
                if (entities != null && entities.size() > 0) {

                    // A load more needs data present, no end reached, the footer on screen and
                    // scrolling stopped; with 10 entities the footer sits at index 10, so
                    // lastVisibleIndex 11 passes the check 11 >= 10.
                    if (noMoreData == false) {//未加载完成
                        if (lastVisibleIndex >= entities.size()) {//滚动到底
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//停止滚动
                                loadMore();
                                // loadMore has already checked the gate, and clearing it here
                                // makes a second idle event before the callback runs do nothing.
                                canLoadMore = false;    //一次加载更多只能有一次
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                /**
                 * 计算最后一个可见的位置
                 */
                lastVisibleIndex = firstVisibleItem + visibleItemCount;

                //拖曳到顶部的处理
                EventBus.getDefault().post(DragTopUtil.isAbsListViewAtTop(view));



            }
        });

        //初始化数据
        refreshData();
    }


    /**
     * 初始化数据
     * 发送handler的值
     */
    private void refreshData() {

        // The fetch blocks, so it runs off the handler thread; entities is replaced outright and
        // may become null, and message 0 is always sent so the callback can show either the list
        // or the empty state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                noMoreData = false; //是否发送完毕

                //刷新数据
                isRefresh = true;
                // Closes the load more gate for the length of the refresh; the callback reopens
                // it.
                canLoadMore = false;
                entities = fetchEntities("-1");  //首次加载
                handler.sendEmptyMessage(0);
            }
        }).start();



    }


    /**
     * Starts a page fetch only when the gate is open; the caller is expected to close the gate
     * afterwards, as the scroll listener does.
     */
    public void loadMore() {

        if (canLoadMore) {


            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before fetching so the callback takes the notify branch and does not
                    // rebuild the adapter.
                    isRefresh = false;
                    final ArrayList<LauncherEntity> launcherEntitys = fetchEntities(cursor);
                    // The list is appended on the handler's thread rather than the worker, and the
                    // empty message is queued only after that, so the callback sees the new rows;
                    // a null page marks the end of data.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (launcherEntitys != null) {
                                entities.addAll(launcherEntitys);
                            } else {
                                noMoreData = true;
                            }
                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * 获取数据
     *
     * @param cursor
     * @return
     */
    private ArrayList<LauncherEntity> fetchEntities(String cursor) {

        // A cursor of "-1" is swapped for the current time in milliseconds, so the first page
        // starts from now; any other value is passed through as the paging point, and the last
        // argument is always 1.
        ArrayList<LauncherEntity> dataList;

        if (cursor.equals("-1")) {//cursor为-1，从当前时间加载
            dataList = ParseJson.getSpaceList(user.getId(), Tools.userEntity.getId(), "" + System.currentTimeMillis(), 1);
        } else {//分页加载
            dataList = ParseJson.getSpaceList(user.getId(), Tools.userEntity.getId(), cursor, 1);
        }

        return dataList;
    }


    /**
     * Order matters: placeholders are hidden, the footer is restored while more data may come, one
     * data branch runs, the footer is dropped once data is exhausted, and finally the load more
     * gate reopens.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            //隐藏无数据
            noPhotoLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            //添加底部刷新
            if (noMoreData == false) {
                // On the first refresh the footer added in initViews is still attached, so this
                // branch, which uses adapter, is skipped.
                if (listView.getFooterViewsCount() <= 0) {
                    listView.addFooterView(footerView);
                    adapter.notifyDataSetChanged();
                    adapter.setListView(listView);
                }
            }


            // A refresh that returned rows replaces any previous adapter with one built over the
            // new list.
            if (isRefresh == true && entities != null && entities.size() > 0) {
                //刷新

                adapter = new LauncherAdapter(activity, 1, entities, application, listView, "" + fromType);  //正式的adapter
                listView.setAdapter(adapter);

            } else if (isRefresh == false && entities != null && adapter != null) {

                //加载更多
                EventBus.getDefault().post(new DetailDataUpdateEvent(fromType, entities, null));
                // After a load more, the whole list, not just the new page, is sent to subscribers
                // along with fromType.
                adapter.notifyDataSetChanged();
                adapter.setListView(listView);

            } else if (entities == null) { //没有数据

                // A null result shows the placeholder with the camera button when the viewed user
                // equals the signed-in user, and the other placeholder otherwise.
                if (user.equals(Tools.userEntity)) {

                    noPhotoLayout.setVisibility(View.VISIBLE);
                } else {
                    noPhotoLayout2.setVisibility(View.VISIBLE);

                }
                progressBar.setVisibility(View.GONE);
            }

            //加载完毕
            if (noMoreData == true) {
                // The footer is removed only while an adapter is attached, so the adapter calls
                // that follow have an object to act on.
                if (listView.getFooterViewsCount() > 0) {
                    if (listView.getAdapter() != null) {

                        listView.removeFooterView(footerView);
                        adapter.notifyDataSetChanged();
                        adapter.setListView(listView);
                    }
                }
            }


            canLoadMore = true; //刷新完成，可以再次加载
            // Returning false lets the Handler go on to its own handleMessage as well.
            return false;
        }
    };

    /**
     * Created in a field initializer, so it delivers to the Looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler(messageCallback);


    /**
     * 返回列表的post过的返回值判断
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only resultCode is examined: 0 applies a detail change, 1 a comment count, 3 both, and
        // any other value is ignored.
        if (data == null) return;

        if (resultCode == 0) {
            //item更新
            this.applyDetailChange(data);
        } else if (resultCode == 1) {
            //评论更新
            this.applyCommentCount(data);
        } else if (resultCode == 3) {
            this.applyDetailChange(data);
            this.applyCommentCount(data);
        }

    }

    private void applyDetailChange(Intent data) {

        // Type 0 replaces the entry at position with the returned "dataDetail", and type 1 removes
        // it; a missing position reads as -1 and fails the check.
        if (data.getIntExtra("type", -1) == 0 && data.getIntExtra("position", -1) >= 0) {
            this.entities.set(data.getIntExtra("position", -1), (LauncherEntity) data.getSerializableExtra("dataDetail"));
            adapter.notifyDataSetChanged();
        } else if (data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0) {
            // getIntExtra returns an int, so this calls remove by index rather than remove by
            // object.
            this.entities.remove(data.getIntExtra("position", -1));
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Sets the comment count to the size of the returned "dataComment" list; if the list or the
     * entry is null, the NullPointerException is caught and the count is left unchanged.
     */
    private void applyCommentCount(Intent data) {
        int position = data.getIntExtra("position", -1);
        if (position >= 0) {
            ArrayList dataComment = (ArrayList) data.getSerializableExtra("dataComment");
            try {
                this.entities.get(position).setCommentCount(dataComment.size());
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                //没有更新
            }


        }
    }


}
