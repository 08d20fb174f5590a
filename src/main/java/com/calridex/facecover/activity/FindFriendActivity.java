/*
 * Shows a list of ways to find friends and sends each tapped row to an action: a contacts screen,
 * a WeChat share, a QQ share, or a Weibo friends screen. The row count depends on the device
 * language, with four rows for Chinese and two otherwise, so outside Chinese only the contacts and
 * WeChat rows can be reached.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.FindFriendAdapter;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.UMShareView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/*查找朋友*/
public class FindFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener, PlatformActionListener {

    private ListView listView;
    private FindFriendAdapter adapter;
    /**
     * Rows shown for non-Chinese locales, so only positions 0 and 1 exist.
     */
    private static final short ROW_COUNT_DEFAULT = 2;
    boolean isChinese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_findfriend);
        initListView();
        setupTitle();
        setListener();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.ff_lv);
        adapter = new FindFriendAdapter(this);
        isChinese = Tools.isZh(this);
        HlLog.i("devlog", "iszh = " + isChinese);
        // Four rows expose every case in onItemClick; the adapter's setCount decides how many rows
        // are shown.
        if (isChinese) {
            adapter.setCount(4);
        } else {
            adapter.setCount(ROW_COUNT_DEFAULT);
        }
        listView.setAdapter(adapter);
    }

    private void setupTitle() {
        Tools.initToolbar(this, R.string.find_friend, true);
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map to fixed actions and must match the adapter's row order; with two rows
        // only cases 0 and 1 can fire.
        switch (position) {
            case 0:
                startActivity(new Intent().setClass(this, ContactFriendActivityNew.class));
                break;
            case 1:
                // Share type 2 is set before the shared UMShareView singleton is configured and
                // posts to WeChat; the QQ case below follows the same order.
                Tools.setShareType(2);
                UMShareView umShareView = UMShareView.getInstance();
                umShareView.initConfig(this, null);
                umShareView.postShare(SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                Tools.setShareType(2);
                UMShareView qqShareView = UMShareView.getInstance();
                qqShareView.initConfig(this, null);
                qqShareView.postShare(SHARE_MEDIA.QQ);
                break;
            case 3:
                startActivity(new Intent().setClass(this, WeiboFriendActivity.class));
                break;
        }
    }

    /**
     * The sharing SDK callbacks only log; no result is acted on.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        HlLog.i("devlog", "onCancel");
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        HlLog.i("devlog", "onComplete");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        HlLog.i("devlog", "onError" + throwable);
    }
}
