/*
 * Shows a list of popular tags behind a fixed "create tag" row and returns the tag the user picks
 * to the caller. onCreate seeds the list with that row, initViews wires the views and clicks, then
 * calls loadTags. loadTags fetches the tags from ParseJson on a background thread and posts the
 * result to handler on the UI thread. The handler replaces everything after the fixed row and
 * rebinds the adapter. Tapping the fixed row opens CreatTagActivity; tapping any other row
 * finishes with resultTagPicked and the tag name in the "tag" extra.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.HotTagListAdapter;
import com.calridex.facecover.entity.TagHotEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;
import java.util.Collection;

public class HotTagListActivity extends BaseActivity {
    public static String selectedTag;
    private ListView listView;
    private ArrayList<TagHotEntity> tagList;
    private HotTagListAdapter tagAdapter;
    private RelativeLayout refreshLayout;
    private ProgressBar progressBar;
    private TextView errorText;
    private LinearLayout noInternetLayout;
    private TextView noInternetText;
    private ImageView noInternetImage;
    public static final int requestCreate = 1;
    /**
     * Index of the fixed create-tag row; the handler keeps entries up to and including this index
     * on every refresh.
     */
    public static final int positionCreateTag = 0; // 创建标签的位置
    /**
     * Result code the caller receives together with the picked name under the "tag" extra.
     */
    public static final int resultTagPicked = 0xa; // 结果：点击标签返回
    public static final int resultCancelled = 0xb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_pull_to_refresh_for_notification);
        Tools.initToolbar(this, R.string.fragment_find_tab_tab, true);
        tagList = new ArrayList<>();
        // Pseudo-entry with only its name set, so it renders as the first row and is handled
        // specially by the click listener.
        TagHotEntity entity = new TagHotEntity();
        entity.setName(getString(R.string.creat_tag));
        tagList.add(entity);
        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (RelativeLayout) findViewById(R.id.layoutRefresh);
        // Tapping the refresh area resets the screen to its loading state and fetches again; the
        // fields used here are read at click time, so assigning them below is fine.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                loadTags();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorText = (TextView) findViewById(R.id.tvError);
        noInternetLayout = (LinearLayout) findViewById(R.id.layoutNoInternet);
        noInternetText = (TextView) findViewById(R.id.tvNoInternet);
        noInternetText.setText(R.string.no_message);
        noInternetImage = (ImageView) findViewById(R.id.ivNoInternet);
        noInternetImage.setImageResource(R.drawable.nomassage);
        // Start in the loading state with the list hidden until the first result arrives.
        refreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the create-tag entry; CreatTagActivity is started without waiting for a
                // result, so this screen stays open.
                if (position == 0) {
                    startActivity(new Intent().setClass(HotTagListActivity.this, CreatTagActivity.class));
                } else {
                    Intent intent = new Intent();
                    // Positions map straight into tagList because the adapter is built on this
                    // same list.
                    intent.putExtra("tag", tagList.get(position).getName());
                    setResult(resultTagPicked, intent);
                    finish();
                }
            }
        });
        loadTags();
    }

    private void loadTags() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetch runs off the UI thread; the message carries what 0 and the collection,
                // which may be null.
                handler.obtainMessage(0, ParseJson.getHotTags()).sendToTarget();
            }
        }).start();
    }

    /**
     * Built during field initialisation on the thread that creates the activity, so handleMessage
     * runs on the main looper and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Collection<TagHotEntity> hotTags = (Collection<TagHotEntity>) msg.obj;
            // Drops every entry after the create row so repeated loads don't pile up; with 5
            // entries, subList(1, 5) is cleared, leaving 1.
            tagList.subList(positionCreateTag + 1, tagList.size()).clear();
            // A null result leaves only the create row in the list.
            if (hotTags != null) {
                tagList.addAll(hotTags);
            }
            refreshLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            if (tagList != null && tagList.size() > 0) {
                // A new adapter is created on each load over the same tagList.
                tagAdapter = new HotTagListAdapter(HotTagListActivity.this, tagList);
                listView.setAdapter(tagAdapter);
                listView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        }
    };
}
