/*
 * Lists the users of one topic, using the same header and load pattern as the topic status screen:
 * worker threads fill the shared entities list, then post an empty message to a main-thread
 * handler. Tapping a user fetches that user on a worker thread. On success it opens
 * MySpaceActivity for result, passing the entry's list index. The result then copies the user's
 * relation status back into that entry and refreshes the list. An open share board is closed by
 * the back key first.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.FindTabUserAdapter;
import com.calridex.facecover.entity.FindTabUserEntity;
import com.calridex.facecover.entity.TabFindTopicEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.UMShareView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 话题主页用户界面
 */

public class TopicUserActivity extends Activity {
    private ArrayList<FindTabUserEntity> entities;
    private FindTabUserAdapter adapter;
    private CustomApplication app;
    private TextView tvTitle, description;
    private View headView;
    private ImageView btnMore, ivNoInternet, ivTitle;
    private RequestQueue mQueue;
    private RelativeLayout layoutRefresh;
    private ProgressBar progressBar;
    private View foot;
	/**
	 * Volatile because click handling on the main thread sets it and the lookup thread clears it;
	 * while it is set, further taps are ignored.
	 */
	private volatile boolean isGetUser = false;
    private TabFindTopicEntity topicEntity;
    public static String next;
    private ImageLoader imageLoader;
    public ListView lv;
    private boolean isEnd = false;
    private boolean getOldFinish = true;
    /**
     * True after getNew replaces the list, which needs a new adapter; false after getOld appends,
     * which only needs a refresh.
     */
    private boolean getNew = true;
    /**
     * Unlike the status screen, an empty result also shows the retry overlay with the no-network
     * icon, not only a null one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layoutRefresh.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ivNoInternet.setVisibility(View.GONE);
            if (getNew && entities != null && entities.size() > 0) {
                adapter = new FindTabUserAdapter(TopicUserActivity.this, entities, app, lv);
                lv.setAdapter(adapter);
            } else if (!getNew && entities != null && adapter != null) {
                adapter.notifyDataSetChanged();
            } else if (entities == null || !(entities.size() > 0)) {
                layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivNoInternet.setVisibility(View.VISIBLE);
            }
            // Set whatever the outcome, so getOld can start again.
            getOldFinish = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_to_refresh);
        app = (CustomApplication) getApplication();
        topicEntity = (TabFindTopicEntity) getIntent().getSerializableExtra("topicEntity");
        imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
        Tools.initTItle(this, topicEntity.getName());
        initView();
    }

    private void initView() {
        // Header inflated without a parent and added to the list before any adapter, so it
        // occupies position 0.
        headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.title_topic, null, false);
        ivTitle = (ImageView) headView.findViewById(R.id.ivTitle);
        tvTitle = (TextView) headView.findViewById(R.id.tvTitle);
        description = (TextView) headView.findViewById(R.id.description);
        ImageLoader.ImageListener listener = imageLoader.getImageListener(ivTitle,
        		R.drawable.tab_topic_banner, R.drawable.tab_topic_banner);
        imageLoader.get(topicEntity.getImage() + Tools.get7NImageSuffix(this), listener);
        tvTitle.setText(topicEntity.getName());
        description.setText(topicEntity.getDescription());

        lv = (ListView) findViewById(R.id.listview);
        // With exactly this one header, a row at position p maps to entities index p - 1; for
        // example, the first user row is position 1 and index 0.
        lv.addHeaderView(headView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// the header row has no user entry
				if (position < lv.getHeaderViewsCount()) {
					return;
				}
				 if (isGetUser) {
					 return;
				 }
				 // Set before the thread starts, so a second tap during the lookup returns early.
				 isGetUser = true;
				 new Thread(new Runnable() {
						@Override
						public void run() {
							// Looks up the tapped user's ID together with the current user's ID;
							// the screen opens only if the lookup reports success.
							boolean isGetOK = ParseJson.getUserByID(entities.
											get(position-1).getUserID(),
											Tools.getUserID());
				    		if(isGetOK){
				    			startActivityForResult(new Intent().
				    			setClass(TopicUserActivity.this, MySpaceActivity.class).
				    			putExtra("request_code",4).putExtra("position", position - 1),4);
				    		}
				    		// Cleared after success or failure, so the next tap can start a new
				    		// lookup.
				    		isGetUser=false;
						}
				}).start();
				
			}
		});
        layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
        // Shown only while loading or after an empty or failed load. Tapping it shows the spinner
        // and reloads.
        layoutRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                ivNoInternet.setVisibility(View.GONE);
                getNew();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
        layoutRefresh.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ivNoInternet.setVisibility(View.GONE);

        btnMore = (ImageView) findViewById(R.id.btnShared);
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareView um = UMShareView.getInstance();
                um.initConfig(TopicUserActivity.this,
                        "http://www.app-site.example/#/topic/" + topicEntity.getID());
                um.openShareBoard();
                isSharedBoardOpen = true;
            }
        });

        getNew();
    }

    private void getNew() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flags are reset on the worker thread before the fetch, so the handler reads
                // them as set for this load.
                isEnd = false;
                getNew = true;
                getOldFinish = false;
                entities = initData("-1");
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Runs only when getOldFinish is true and needs entities to be non-null. A null or empty page
     * marks the end with isEnd.
     */
    private void getOld(final String lastTime) {
        if (getOldFinish) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getNew = false;
                    ArrayList<FindTabUserEntity> entitiesOld = initData(lastTime);
                    if (entitiesOld != null && entitiesOld.size() > 0) {
                        entities.addAll(entitiesOld);
                    } else {
                        isEnd = true;
                    }
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Both branches request the users for the current topic's ID; it is called only from worker
     * threads.
     */
    private ArrayList<FindTabUserEntity> initData(String time) {
        return time.equals("-1") ? ParseJson.getTopicUser(topicEntity.getID()) :
                ParseJson.getTopicUser(topicEntity.getID());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 4 with a non-negative position is handled. The relation of the returned
        // "entity" user is copied onto that row, and a missing "entity" extra throws.
        if (data != null && resultCode == 4&&data.getIntExtra("position", -1) >= 0) {
                entities.get(data.getIntExtra("position", -1))
                        .setRelation_status(((UserEntity) data.getSerializableExtra("entity")).getRelation());

                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh callback: each refresh reloads the list from scratch.
     */
    private class refreshListener implements OnRefreshListener {

        @Override
        public void onRefreshStarted(View view) {
            getNew();
        }

    }

    private boolean isSharedBoardOpen = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && isSharedBoardOpen) {
            UMShareView.getInstance().dismissShareBoard();
            isSharedBoardOpen = false;
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
