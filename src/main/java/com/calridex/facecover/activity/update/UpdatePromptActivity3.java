/*
 * Lists the user's own posted photos in a four-column grid so they can tick some and delete them
 * after an upgrade. Loading starts in initViews with loadLatest, which uses the current time as
 * the cursor. Later pages are requested by the scroll listener through loadNextPage, passing the
 * cursor returned by the previous response. Every response goes to the shared Retrofit callback
 * listener, which appends to statuses and updates the reachedEnd, pageLoading and firstPageLoading
 * flags that gate further loading and decide between the error and content states of
 * loadingLayout. Selection state lives on each entity's check flag. The delete button reads those
 * flags, sends the IDs, and removes the items locally.
 */
package com.calridex.facecover.activity.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.adapter.update.UpdatePromptAdapter3;
import com.calridex.facecover.entity.MySpaceEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.FooterGridView;
import com.calridex.facecover.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 升级后提示页面 3
 */
public class UpdatePromptActivity3 extends BaseActivity {


    /**
     * Its listener sends the checked items for deletion and drops them from the grid.
     */
    private Button deleteButton;
    /**
     * Top-bar "complete" action, which leaves for LauncherActivity.
     */
    private TextView completeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this,R.color.default_color);
        setContentView(R.layout.activity_update_prompt3);
        Tools.initTItle(this, "选择照片");
        // The list must exist before initViews, because the adapter is built on this same list
        // instance and later appends must be visible to it.
        statuses = new ArrayList<>();
        initViews();
    }

    private LoadingLayout loadingLayout;
    private FooterGridView gridView;
    private View footerView;
    /**
     * Backing list shared with the adapter. Items are only appended by the callback and removed by
     * the delete button, and the list is never replaced.
     */
    private ArrayList<MySpaceEntity.StatusesEntity> statuses;

    /**
     * Stays true until the first non-empty response arrives. While it is true, errors and empty
     * results replace the whole screen instead of being ignored.
     */
    private boolean firstPageLoading = true;
    /**
     * Cursor for the next page, taken from the last response's next field; it is only updated
     * while more pages exist.
     */
    private String nextCursor;
    private UpdatePromptAdapter3 adapter;
    /**
     * Set once a response has an empty next cursor or an empty later page; it stops the scroll
     * listener from asking for more.
     */
    private boolean reachedEnd = false;
    /**
     * Guards against overlapping next-page requests. It is set in loadNextPage and cleared in both
     * success and failure.
     */
    private boolean pageLoading = false;
    /**
     * Scratch list of positions to delete; it is filled and fully emptied within a single delete
     * click.
     */
    private ArrayList<Integer> checkedIndexes = new ArrayList<>();
    private void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout_update_prompt3);

        gridView = (FooterGridView) findViewById(R.id.gv_update_prompt3);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(Tools.dip2px(this, 1.0F));
        gridView.setHorizontalSpacing(Tools.dip2px(this, 1.0F));

        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = layoutInflater.inflate(R.layout.foot_refresh, null, false);
        // Footer is added once and hidden. It is made visible only while a next page is being
        // fetched.
        gridView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions past the loaded items, such as the footer, are ignored.
                if (position >= statuses.size()) {
                    return;
                }
                // Toggles the entity's own check flag; the adapter reads that flag to draw the
                // selection.
                if (statuses.get(position).isCheck()) {
                    statuses.get(position).setIsCheck(false);
                } else {
                    statuses.get(position).setIsCheck(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleIndex;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last visible position at
                // or past the loaded count, e.g. first 32 plus 8 visible = 40 with 40 items
                // loaded, and no request is running and more pages exist.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        statuses != null && statuses.size() > 0 &&
                        !reachedEnd && !pageLoading && lastVisibleIndex >= statuses.size()) {
                    if (!reachedEnd) {
                        footerView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded on every scroll so the idle check above can use the latest value.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
        adapter = new UpdatePromptAdapter3(this, statuses);
        gridView.setAdapter(adapter);

        completeText = (TextView) findViewById(R.id.btnRight);
        completeText.setText(R.string.complete);
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(UpdatePromptActivity3.this, LauncherActivity.class));
            }
        });
        completeText.setVisibility(View.VISIBLE);

        deleteButton = (Button) findViewById(R.id.btnSkip_update_prompt3);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects IDs and positions in ascending order in one pass over the list.
                JSONArray checkedIds = new JSONArray();
                for(int i=0;i<statuses.size();i++){
                    if(statuses.get(i).isCheck()){
                        checkedIds.put(statuses.get(i).getId());
                        checkedIndexes.add(i);
                    }
                }
                // The JSON array of checked IDs is passed as a string together with the
                // application's request queue.
                ParseJson.deleteMySpaceImages(UpdatePromptActivity3.this, ((CustomApplication)getApplication()).getmQueue(), checkedIds.toString(), new Handler());
                // Removal runs from the highest position down so earlier positions stay valid. For
                // positions 2 and 5, removing 5 first leaves 2 pointing at the same item. Each
                // index is also removed, leaving checkedIndexes empty for the next click.
                for(int i=checkedIndexes.size()-1;i>=0;i--){
                    statuses.remove((int)checkedIndexes.get(i));
                    checkedIndexes.remove(i);
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The first page is requested with the progress state shown; its result switches the
        // layout to content or error.
        loadingLayout.showProgress();
        loadLatest();
    }

    /**
     * Restarts from the newest page; firstPageLoading is still true here, since it only turns
     * false after content arrives.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingLayout.showProgress();
            loadLatest();
        }
    };
    /**
     * Single callback shared by the first-page and next-page requests. The firstPageLoading flag
     * tells the two cases apart.
     */
    Callback<MySpaceEntity> listener = new Callback<MySpaceEntity>() {

        @Override
        public void success(MySpaceEntity mySpaceEntity, retrofit.client.Response response) {
            handleSuccess(mySpaceEntity, response);
        }

        public void handleSuccess(MySpaceEntity mySpaceEntity, retrofit.client.Response response) {
            pageLoading = false;
            // This local variable shadows the activity's field, so the field is reached through
            // UpdatePromptActivity3.this below.
            List<MySpaceEntity.StatusesEntity> statuses = mySpaceEntity.getStatuses();
            String next = mySpaceEntity.getNext();
            // An empty next cursor means there are no further pages to request.
            reachedEnd = TextUtils.isEmpty(next);
            if (!reachedEnd) {
                nextCursor = next;
            } else {
                footerView.setVisibility(View.GONE);
            }
            // A non-empty page is appended after the items already loaded, and the first non-empty
            // page ends the first-page state.
            if (statuses != null && !statuses.isEmpty()) {
                //添加最新数据
                UpdatePromptActivity3.this.statuses.addAll(statuses);
                adapter.notifyDataSetChanged();
                firstPageLoading = false;
                loadingLayout.showContent();
            } else {
                //如果数据为空
                if (firstPageLoading) {
                    loadingLayout.showError(null, "还没发过照片呢！直接跳过吧", retryListener);
                } else {
                    footerView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    reachedEnd = true;
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            HlLog.i("applog", error.getMessage());
            pageLoading = false;
            // Failures of later pages leave the grid as it is; only a failed first page replaces
            // it with the retryable error view.
            if (firstPageLoading) {
                loadingLayout.showError(retryListener);
            }
        }

    };

    private void loadStatuses(String target) {
        // The user ID is passed twice along with the cursor and the string "50". The response
        // arrives in listener.
        Tools.getRetrofitService(this).getMySpace(Tools.getUserID(),
                target, Tools.getUserID(), "50", listener);
    }

    //加载下一页数据
    public void loadNextPage() {
        pageLoading = true;
        loadStatuses(nextCursor);
    }

    //加载最新数据
    public void loadLatest() {
        // The current time in milliseconds, as a string, serves as the starting cursor.
        loadStatuses(System.currentTimeMillis() + "");
    }

}
