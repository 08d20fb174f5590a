/*
 * Shows a pull-to-refresh list of entries for the tag passed in the launching Intent. Pages are
 * fetched on background threads through ParseJson, and the results are applied on the main thread
 * by handler. getNew increments refreshCount and loads the first page starting at the current
 * time. getOld loads the page after `next` when the list is scrolled to the bottom; it tags the
 * request with the current refresh number so that results from before a newer refresh are dropped.
 * At startup it logs in with stored credentials if any exist, and any message handlerLogin then
 * receives starts the first refresh; otherwise it refreshes at once.
 */
package com.calridex.facecover.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * @description:按标签显示的列表页面
 */
public class ListByTagActivity extends Activity {

    /** 当前Activity **/
    private Activity activity;

    /** 主页列表 **/
    public ListView lv;
    /** 下拉刷新 **/
    private PullToRefreshLayout mPullToRefreshLayout;
    /** 主页列表Adapter **/
    public LauncherAdapter adapter;
    /** 主页列表数据集合 **/
    public ArrayList<LauncherEntity> data;
    /** 列表底部加载视图 **/
    private View foot;
    /** 布置进度条项 **/
    private RelativeLayout layoutRefresh;
    /** 布置进度条 **/
    private ProgressBar progressBar;
    /** 布置错误项 **/
    private TextView tvError;
    /** 无网络图片 **/
    private ImageView ivNoInternet;
    /** 飞熊图片 **/
    private ImageView ivFlyBear;
    /** 发布按钮 **/
    private ImageButton btnCamera;
    /** 下一页的时间标志 **/
    public static String next;
    private boolean release = true;
    /** 全局信息 **/
    private CustomApplication app;
    /** 请求队列 **/
    private RequestQueue mQueue;
    /** 开始上传 **/
    public final int START_RELEASE = 1000;
    /** 上传完成 **/
    public final int RELEASE_END = 2000;
    /** 上传失败 **/
    public final int RELEASE_FAIL = 3000;
    /** 是否正在上传 **/
    private boolean isUploading = true;
    /**
     * Copy of the "tag" extra, handed to the camera screen through Tools.defaultTag.
     */
    private String tag;

    /**
     * Runs on the main thread because it is created with the activity. Every fetch thread ends by
     * sending a message here, 0 for a refresh and 1 for a next page.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A result from a fetch started before the latest refresh is dropped.
            if (msg.arg1 != refreshCount) {
                return;
            }
            // What 0 comes from getNew and 1 from getOld, so getNew is true only for a first-page
            // result.
            boolean getNew = msg.what == 0;
            if (getNew) {
                isEnd = false;
                // The refresh result replaces the list even when it is null, and clearing isEnd
                // lets scrolling request further pages again.
                data = (ArrayList<LauncherEntity>) msg.obj;
            } else if (msg.obj != null) {
                // Appends to the same list the adapter holds, so only notifyDataSetChanged is needed.
                data.addAll((ArrayList<LauncherEntity>) msg.obj);
            } else {
                // A next page that comes back null ends paging: onScroll stops calling getOld and
                // the footer is removed below.
                isEnd = true;
            }
            // Every accepted result hides the loading and error overlay; it is shown again below
            // only when data is null.
            layoutRefresh.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tvError.setVisibility(View.GONE);
            ivNoInternet.setVisibility(View.GONE);
            // Restores the footer after an earlier end of paging removed it, for example when a
            // refresh follows the last page.
            if (!isEnd && lv.getFooterViewsCount() <= 0) {
                lv.addFooterView(foot);
                adapter.notifyDataSetChanged();
                adapter.setListView(lv);
            }
            // A refresh that returns a list, even an empty one, replaces the adapter.
            if (getNew && data != null) {
                // The adapter is built over data itself, so later pages appended with addAll show
                // after notifyDataSetChanged without a new adapter.
                adapter = new LauncherAdapter(activity, 1, data, app, lv, null);
                lv.setAdapter(adapter);
            } else if (!getNew && data != null && adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.setListView(lv);
            } else if (data == null) {
                layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivNoInternet.setVisibility(View.VISIBLE);
            }
            // Removes the loading footer once paging has ended, and only if an adapter is already
            // set.
            if (isEnd && lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
                lv.removeFooterView(foot);
                adapter.notifyDataSetChanged();
                adapter.setListView(lv);
            }
            // Reopens the getOld gate that getNew and onScroll close, so the next scroll to the
            // bottom can fetch again.
            getOldFinish = true;
            mPullToRefreshLayout.setRefreshComplete();
        }
    };

    /**
     * Ignores the message contents; any message it receives starts a refresh.
     */
    private Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getNew();
        }
    };

    /**
     * 按标签加载列表数据
     *
     * @param last_time 起始时间，"-1" 表示从当前时间开始
     * @return 列表数据
     */
    private ArrayList<LauncherEntity> initData(String last_time) {
        // "-1" is replaced by the current time in milliseconds as a string, and any other value is
        // passed through as the starting time. Each page asks for 10 entries for the current user
        // and the tag from the Intent. This runs on the fetch threads, and it reads
        // Tools.userEntity, which must be set.
        return last_time.equals("-1") ? ParseJson.getLauncherDataByTag(System.currentTimeMillis() + "", 10, Tools.userEntity.getId(),getIntent().getStringExtra("tag")) : ParseJson
                .getLauncherDataByTag(last_time, 10, Tools.userEntity.getId(),getIntent().getStringExtra("tag"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_to_refresh);
        app = (CustomApplication) getApplication();
        mQueue = app.getmQueue();
        activity = this;
        tag = getIntent().getStringExtra("tag");
        // The title wraps the tag in hash marks, so tag "cats" shows as "#cats#".
        Tools.initTItle(this, "#" + getIntent().getStringExtra("tag") + "#");
        initView();
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        // Pulling anywhere in the layout calls refreshListener, which runs getNew.
        ActionBarPullToRefresh.from(activity).allChildrenArePullable().listener(new refreshListener()).setup(mPullToRefreshLayout);
        lv = (ListView) findViewById(R.id.listview);
        // The loading footer is inflated without a parent and added before any adapter is set, so
        // it stays below the rows while the first page loads.
        foot = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
        lv.addFooterView(foot);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. With 10 entries plus the footer,
                // firstVisibleItem 6 and visibleItemCount 5 make 11 and trigger a load. onScroll
                // fires many times, and the getOldFinish gate keeps this to one fetch at a time.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount
                        && data != null && data.size() > 0 && !isEnd) {
                    getOld(next);
                    // Set after getOld has checked the gate, so this call starts its fetch and
                    // later calls skip until handler reopens the gate.
                    getOldFinish = false;
                }
            }
        });

        layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
        // Tapping the error overlay shows the spinner again and retries the first page.
        layoutRefresh.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
                ivNoInternet.setVisibility(View.GONE);
                getNew();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvError = (TextView) findViewById(R.id.tvError);
        ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
        // The spinner shows from the start, because the first fetch begins at the end of initView.
        layoutRefresh.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        ivNoInternet.setVisibility(View.GONE);
        ivFlyBear = (ImageView) findViewById(R.id.ivFlyBear);
        // Places the image past the bottom edge of the screen.
        ivFlyBear.setY(Tools.getScreenMetrics(this).y + ivFlyBear.getHeight());
        btnCamera = (ImageButton) findViewById(R.id.btnCamera);
        btnCamera.setVisibility(View.VISIBLE);
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera opens only when this check returns true and a connection is
                // available.
                if (Tools.checkShowLoginDialog(ListByTagActivity.this,R.string.operation_failure,R.string.camera_by_login)) {
                    if (!Tools.ConnectionIsAvailable(ListByTagActivity.this)) {
                        Toast.makeText(ListByTagActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MobclickAgent.onEvent(ListByTagActivity.this, "camera");
                    // CameraActivity can read this tag as its default; onDestroy resets it to "".
                    Tools.defaultTag = tag;
                    startActivity(new Intent().setClass(ListByTagActivity.this, CameraActivity.class));
                }
            }
        });
        // A stored openid is tried before a stored mail. The password is stored encoded and is
        // decoded with Coder.decryptBASE64 before login. If decoding throws, the stack trace is
        // printed and no fetch is started.
        if (!Tools.readStringPeference(activity, Constants.XML_NAME_WX_USER, "openid").equals("")) {
            ParseJson.login(activity, app.getmQueue(), handlerLogin,
                    Tools.readStringPeference(this, Constants.XML_NAME_WX_USER, "openid"),
                    Tools.readStringPeference(this, Constants.XML_NAME_WX_USER, "type"));
        } else if (!Tools.readStringPeference(activity, Constants.XML_NAME_USER, "mail").equals("")) {
            String pass = Tools.readStringPeference(this, Constants.XML_NAME_USER, "password");
            try {
                ParseJson.login(activity, app.getmQueue(), handlerLogin,
                        Tools.readStringPeference(this, Constants.XML_NAME_USER, "mail"),
                        new String(Coder.decryptBASE64(pass)), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no stored credentials the list is fetched at once, without logging in.
            getNew();
        }
    }

    private class refreshListener implements OnRefreshListener {

        @Override
        public void onRefreshStarted(View view) {
            getNew();
        }
    }

    private void getNew() {
        // A new refresh number makes results from any fetch still running stale, and closing the
        // gate blocks getOld until this result arrives.
        final int generation = ++refreshCount;
        getOldFinish = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends what 0 with the refresh number in arg1 and the list in obj; the list may
                // be null.
                handler.obtainMessage(0, generation, 0, initData("-1")).sendToTarget();
            }
        }).start();
    }

    /**
     * True once a next page returned null; cleared by the next refresh result.
     */
    private boolean isEnd = false;
    /**
     * Open while no fetch is pending; getOld starts a thread only when it is true.
     */
    private boolean getOldFinish = true;
    /**
     * Counts refreshes; handler accepts only messages carrying the latest value.
     */
    private int refreshCount = 0;

    private void getOld(final String lastTime) {
        if (getOldFinish) {
            // Uses the current refresh number without incrementing it, so a refresh started during
            // this fetch makes its result stale.
            final int generation = refreshCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<LauncherEntity> dataOld = initData(lastTime);
                    handler.obtainMessage(1, generation, 0, dataOld).sendToTarget();
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tag this screen handed to the camera screen.
        Tools.defaultTag = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 updates one entry's details, 1 updates its comment count, and 3 does both.
        // Other codes and a null Intent are ignored.
        if (data != null) {
            if (resultCode == 0) {
                updateDetail(data);
            } else if (resultCode == 1) {
                updateComment(data);
            } else if (resultCode == 3) {
                updateDetail(data);
                updateComment(data);
            }
        }
    }

    private void updateDetail(Intent data) {
        // Type 0 replaces the entry at "position" with "dataDetail", and type 1 removes it. A
        // missing position reads as -1 and changes nothing.
        if (data.getIntExtra("type", -1) == 0 && data.getIntExtra("position", -1) >= 0) {
            this.data.set(data.getIntExtra("position", -1), (LauncherEntity) data.getSerializableExtra("dataDetail"));
            adapter.notifyDataSetChanged();
        } else if (data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0) {
            this.data.remove(data.getIntExtra("position", -1));
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    private void updateComment(Intent data) {
        int position = data.getIntExtra("position", -1);
        if (position >= 0) {
            ArrayList<CommentsEntity> entities = (ArrayList<CommentsEntity>) data.getSerializableExtra("dataComment");
            try {
                // The comment count becomes the size of the returned list. A NullPointerException,
                // such as one from a missing list, leaves the entry unchanged.
                this.data.get(position).setCommentCount(entities.size());
                adapter.notifyDataSetChanged();
            } catch (java.lang.NullPointerException e) {
            }
        }
    }
}
