/*
 * Shows a paged list of feed entries and the status of a cover upload. After the activity is
 * created, it logs in with stored credentials when there are any, then loads the newest page on a
 * background thread. Background loads store results in shared fields (data, isEnd, getNew,
 * getOldFinish) and then message handler, which rebuilds or refreshes the list on the main thread.
 * Scrolling to the last row pages older entries through getOld, and pulling down reloads from the
 * newest. handlerRelease switches a thumbnail panel between uploading, finished and failed states,
 * and onActivityResult patches single rows that another screen has edited, deleted or commented
 * on.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

// 精选
public class TabSelectionFragment extends Fragment {

    private Fragment fragment = this;
    public ArrayList<LauncherEntity> data;// 存储数据
    public LauncherAdapter adapter;// 详情页的adapter
    public ListView lv;// 详情页
    private View view;
    /**
     * Time cursor passed to getOld when the list is scrolled to its end; initData treats "-1" as
     * "now" and any other value as the cursor itself.
     */
    public static String next;
    /**
     * Chooses the branch in handler: true after getNew, so the adapter is rebuilt; false after
     * getOld, so the existing adapter is refreshed.
     */
    private boolean getNew = true;// 是否拉到最新的数据
    public static final String TYPE_SELECTION = "selection";
    private View progressView;// 进度条控件
    private TextView tvError;// 提示文本
    private ImageView btnClose;
    private ImageView ivNoInternet;// 无网络图标
    private RelativeLayout layoutRefresh;// 刷新布局，清除时用，显示时不用fragment中的布局
    private View foot;// 上拉的footview
    private ProgressBar progressBar;// 进度条
    private TextView tvReleseFail;
    private ImageView imgThumbmail;// 封面展示
    private ProgressBar releaseProgress;
    private boolean release = true;// 用来判断是否隐藏封面view
    /**
     * Set in onCreateView once the upload widgets are found; until then handlerRelease hides the
     * loading widgets but ignores the message code.
     */
    private boolean releaseViewReady = false;// 封面控件是否已经加载
    /**
     * Message codes understood by handlerRelease.
     */
    public final int START_RELEASE = 1000;// 开始上传的标志
    public final int RELEASE_END = 2000;// 上传完毕的标志
    public final int RELEASE_FAIL = 3000;// 上传失败的标志

    private PullToRefreshLayout mPullToRefreshLayout;
    public Handler handlerRelease = new Handler() {
        // Upload parameters kept from a START_RELEASE message so that a tap on the failed cover
        // can resend the same upload.
        private HashMap<String, String> params;

        @Override
        public void handleMessage(Message msg) {
            // Every status message first clears the loading, error and no-network widgets,
            // whatever its code.
            layoutRefresh.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tvError.setVisibility(View.GONE);
            ivNoInternet.setVisibility(View.GONE);
            if (releaseViewReady) {
                switch (msg.what) {
                case START_RELEASE:
                    // Blocks the retry click while an upload is in flight.
                    isUploading = true;

                    // The retry path sends an empty START_RELEASE, so params is replaced only when
                    // the message carries new ones; otherwise the stored ones survive for another
                    // retry.
                    if (msg.getData().getSerializable("params") != null) {
                        params = (HashMap<String, String>) msg.getData().getSerializable("params");
                    }

                    progressView.setVisibility(View.VISIBLE);
                    imgThumbmail.setImageBitmap(ImageUtil.bitmapCover);
                    releaseProgress.setVisibility(View.VISIBLE);
                    tvReleseFail.setVisibility(View.GONE);
                    btnClose.setVisibility(View.GONE);
                    break;
                case RELEASE_END:
                    // Reloads the newest page so the new post appears; progressView is then hidden
                    // by handler when that load finishes.
                    getNew();
                    CustomDialog dialog = new CustomDialog(activity, R.style.Theme_dialog);
                    dialog.setMessage(activity.getString(R.string.release_complete)).setPositiveOnClickListener(new CustomDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the user's own space only when a user is logged in; otherwise
                            // the button just closes the dialog.
                            if (Tools.userEntity != null)
                                activity.startActivity(new Intent().setClass(activity, MySpaceActivity.class).putExtra("fromMy", true));
                        }
                    }).show();
                    break;
                case RELEASE_FAIL:
                    // Clearing the flag is what lets the cover click below start a retry.
                    isUploading = false;

                    progressView.setVisibility(View.VISIBLE);
                    imgThumbmail.setImageBitmap(ImageUtil.bitmapCover);
                    releaseProgress.setVisibility(View.GONE);
                    tvReleseFail.setVisibility(View.VISIBLE);
                    btnClose.setVisibility(View.VISIBLE);
                    // 点击封面重新上传
                    imgThumbmail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // isUploading is set before the thread starts, so a second tap during
                            // the retry is ignored.
                            if (params != null && !isUploading) {
                                isUploading = true;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The START_RELEASE message puts the panel back into its
                                        // progress state, and the upload call then runs on this
                                        // background thread.
                                        handlerRelease.sendEmptyMessage(START_RELEASE);
                                        ParseJson.updateTo7Niu(activity, "hl-fc-status", params.get("presentPath"), params.get("originPath"), true, app
                                                .getmQueue(), params);
                                    }
                                }).start();
                            }
                        }
                    });
                    break;
                }
            }
        }
    };
    private boolean isUploading = true;
    private CustomApplication app;

    /**
     * Runs on the main thread for message 0 from getNew and getOld, and applies the flags and list
     * that the worker thread left behind.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            layoutRefresh.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tvError.setVisibility(View.GONE);
            ivNoInternet.setVisibility(View.GONE);

            // Puts the paging footer back when more pages may exist, for example after a refresh
            // that follows a run which reached the end.
            if (!isEnd) {
                if (lv.getFooterViewsCount() <= 0) {
                    lv.addFooterView(foot);
                    adapter.notifyDataSetChanged();
                    adapter.setListView(lv);
                }
            }
            // On a fresh load a new adapter replaces the old one. A null list means the load
            // failed, so the no-network view is shown; an empty list shows nothing.
            if (getNew) {
                if (data != null && data.size() > 0) {
                    adapter = new LauncherAdapter(activity, 1, data, app, lv, TYPE_SELECTION);
                    lv.setAdapter(adapter);
                } else if (data == null) {
                    layoutRefresh.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    ivNoInternet.setVisibility(View.VISIBLE);
                }
            } else {
                // On a paging load the rows were already appended by the Runnable posted in
                // getOld, so only a refresh of the existing adapter is needed.
                if (data != null) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter.setListView(lv);
                    }
                } else {
                    layoutRefresh.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    ivNoInternet.setVisibility(View.VISIBLE);
                }
            }

            // Once isEnd is set, the footer is removed so the list no longer shows a loading row.
            if (isEnd) {
                if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
                    lv.removeFooterView(foot);
                    adapter.notifyDataSetChanged();
                    adapter.setListView(lv);
                }
            }

            // Reopens getOld for the next scroll and stops the pull-to-refresh indicator, whatever
            // the outcome of the load.
            getOldFinish = true;
            progressView.setVisibility(View.GONE);
            mPullToRefreshLayout.setRefreshComplete();
        };
    };

    /**
     * Login completion handler: it loads the feed whatever message arrives, so the list loads
     * after every login attempt that reports back.
     */
    private Handler handlerLogin = new Handler() {
        public void handleMessage(android.os.Message msg) {
            getNew();
        };
    };
    private Activity activity;
    /**
     * Set by getOld when a page comes back null, and reset by getNew.
     */
    private boolean isEnd = false;// 是否拉到了最底部
    /**
     * Guard against overlapping page loads: set false while a load runs and set true by handler.
     */
    private boolean getOldFinish = true;// 是否完成加载加载更多

    public TabSelectionFragment() {

    }

    // 获取数据
    private ArrayList<LauncherEntity> initData(String time) {
        ArrayList<LauncherEntity> data;
        if (time.equals("-1")) {
            data = ParseJson.getLauncherData(System.currentTimeMillis() + "", 10, Tools.userEntity.getId());
        } else {
            data = ParseJson.getLauncherData(time, 10, Tools.userEntity.getId());
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caches the application, its request queue and the activity, because the handlers later
        // use activity to build dialogs and intents.
        super.onCreate(savedInstanceState);

        // 创建Volley对象
        app = (CustomApplication) getActivity().getApplication();
        mQueue = app.getmQueue();
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the full-screen spinner until the first load reaches handler.
        layoutRefresh.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        ivNoInternet.setVisibility(View.GONE);
        // A stored openid takes priority; then a stored mail address with its Base64-decoded
        // password. Only when neither is stored is the feed loaded directly.
        if (!Tools.readStringPeference(getActivity(), Constants.XML_NAME_WX_USER, "openid").equals("")) {// 使用openid登录
            ParseJson.login(getActivity(), app.getmQueue(), handlerLogin, Tools.readStringPeference(getActivity(), Constants.XML_NAME_WX_USER, "openid"), Tools
                    .readStringPeference(getActivity(), Constants.XML_NAME_WX_USER, "type"));
        } else if (!Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "mail").equals("")) {
            String pass = Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "password");
            try {
                ParseJson.login(getActivity(), app.getmQueue(), handlerLogin, Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "mail"), new String(
                        Coder.decryptBASE64(pass)), true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getNew();
        }
    }

    /**
     * Replaces the whole list with the newest page. The flags are reset before loading so handler
     * takes the rebuild branch and paging stays blocked until it finishes.
     */
    private void getNew() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isEnd = false;
                getNew = true;
                getOldFinish = false;
                data = initData("-1");
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Returns at once while a previous load is still running, so repeated scroll events start at
     * most one page request.
     */
    private void getOld(final String next) {
        if (!getOldFinish) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Makes handler take the append branch instead of rebuilding the adapter.
                getNew = false;
                final ArrayList<LauncherEntity> dataOld = initData(next);
                // The append is posted to the main thread before message 0 is sent, so it runs
                // first. For example, 10 rows plus a page of 10 give 20 rows before handler
                // refreshes the adapter.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataOld != null)
                            data.addAll(dataOld);
                        else {
                            isEnd = true;
                        }
                    }
                });
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused when the fragment's view is recreated, so
        // the list and its widgets keep their state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_pull_to_refresh, container, false);
        }
        // Now find the PullToRefreshLayout to setup
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        // Any child can start the pull gesture, and refreshListener then reloads from the newest
        // entry.
        ActionBarPullToRefresh.from(getActivity())
        // Mark All Children as pullable
                .allChildrenArePullable()
                // Set the OnRefreshListener
                .listener(new refreshListener())
                // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);

        // 设置布局
        lv = (ListView) view.findViewById(R.id.listview);
        // The footer is created and added only once, on the first inflation; handler later removes
        // or re-adds it.
        if (foot == null) {
            foot = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
            lv.addFooterView(foot);
        }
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last row is visible, for example first visible row 5 plus 5
                // visible rows equals 10 rows in total.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (data != null && data.size() > 0 && !isEnd) {
                        getOld(next);
                        // Set right after the call, so the next scroll callbacks see the guard
                        // closed until handler reopens it.
                        getOldFinish = false;
                    }
                }
            }
        });

        progressView = view.findViewById(R.id.progressView);
        imgThumbmail = (ImageView) view.findViewById(R.id.imgThumbmail);
        tvReleseFail = (TextView) view.findViewById(R.id.tvReleseFail);
        btnClose = (ImageView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.setVisibility(View.GONE);
            }
        });
        releaseProgress = (ProgressBar) view.findViewById(R.id.releaseProgress);
        // From here on handlerRelease may touch the upload widgets.
        releaseViewReady = true;

        this.layoutRefresh = (RelativeLayout) view.findViewById(R.id.layoutRefresh);

        // Tapping the error area shows the spinner again and retries a fresh load.
        this.layoutRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabSelectionFragment.this.layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
                ivNoInternet.setVisibility(View.GONE);
                getNew();
            }
        });

        // These widgets must be found here because onActivityCreated, which runs after
        // onCreateView, already uses them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvError = (TextView) view.findViewById(R.id.tvError);
        ivNoInternet = (ImageView) view.findViewById(R.id.ivNoInternet);
        return view;
    }

    /**
     * The result code chooses the update: 0 patches or removes the row, 1 replaces its comments,
     * and 3 does both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == 0) {
                updateDetail(data);
            } else if (resultCode == 1) {
                updateComment(data);
            } else if (resultCode == 3) {// 评论并点赞操作
                updateDetail(data);
                updateComment(data);
            }
        }
    }

    /**
     * A type of 0 replaces the row at position with the returned entity, and a type of 1 removes
     * that row. A missing or negative position leaves the list unchanged.
     */
    private void updateDetail(Intent data) {
        // 更新条目
        if (data.getIntExtra("type", -1) == 0 && data.getIntExtra("position", -1) >= 0) {
            this.data.set(data.getIntExtra("position", -1), (LauncherEntity) data.getSerializableExtra("dataDetail"));
            adapter.notifyDataSetChanged();
            // 删除
        } else if (data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0) {
            this.data.remove(data.getIntExtra("position", -1));
            adapter.notifyDataSetChanged();
        }
    }

    // 更新评论，只保留前三条
    @SuppressWarnings("unchecked")
    private void updateComment(Intent data) {
        int position = data.getIntExtra("position", -1);
        if (position >= 0) {
            ArrayList<CommentsEntity> entities = (ArrayList<CommentsEntity>) data.getSerializableExtra("dataComment");
            ArrayList<CommentsEntity> topComments = new ArrayList<CommentsEntity>();
            try {
                for (int i = 0; i < (entities.size() < 3 ? entities.size() : 3); i++) {
                    topComments.add(entities.get(i));
                }
                this.data.get(position).setCommentCount(entities.size());
                this.data.get(position).setCommentsEntities(topComments);
                adapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    }

    private RequestQueue mQueue;

    /**
     * A pull gesture reloads from the newest entry.
     */
    private class refreshListener implements OnRefreshListener {

        @Override
        public void onRefreshStarted(View view) {
            getNew();
        }

    }

    /**
     * Shows a toast only while the fragment is attached to an activity. It returns false, so the
     * Handler's own handleMessage also runs.
     */
    private Handler.Callback callbackUserInfoError = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Activity activity = TabSelectionFragment.this.getActivity();
            if (activity != null) {
                Toast.makeText(TabSelectionFragment.this.getActivity(), R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };
    private Handler handlerUserInfoError = new Handler(callbackUserInfoError);

}
