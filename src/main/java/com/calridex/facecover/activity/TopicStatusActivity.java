/*
 * Shows the status posts of one topic, which arrives in the launching Intent as a serialized topic
 * entity under "topicEntity". onCreate reads that topic, and initView builds the list header from
 * it (banner, name, description) and starts the first load. Each load runs on a new worker thread
 * that fills or extends the shared data list and then posts an empty message. The handler then
 * updates the screen on the main thread. Results from child screens edit entries of the list by
 * position, and the back key closes an open share board before it leaves the screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.TabFindTopicEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.UMShareView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 话题主页动态界面
 */

public class TopicStatusActivity extends Activity {
    /**
     * Backing list of the adapter: getNew replaces it, getOld appends to it, and onActivityResult
     * edits entries by index.
     */
    public ArrayList<LauncherEntity> data;
    public LauncherAdapter adapter;
    /**
     * Written by the worker threads and read by the handler: true means the last load replaced the
     * list and needs a new adapter; false means it appended and only needs a refresh.
     */
    private boolean getNew = true;
    private boolean isEnd = false;
    public static String next;
    /**
     * Gate for getOld: getNew clears it and each handler message sets it again.
     */
    private boolean getOldFinish = true;
    public ListView lv;
    private CustomApplication app;
    private RequestQueue mQueue;
    private ImageView btnMore,ivNoInternet,ivTitle,ivFlyBear;
    private View view,headView;
    private RelativeLayout layoutRefresh;
    private ProgressBar progressBar;
    private TabFindTopicEntity topicEntity;
    private TextView tvTitle,description;
    private Activity activity;
    private ImageLoader imageLoader;
    /**
     * Created on the main thread, so handleMessage runs on the UI thread and the message content
     * is not read. An empty but non-null first load matches no branch, so the overlay stays hidden
     * and any previous adapter stays in place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layoutRefresh.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ivNoInternet.setVisibility(View.GONE);
            if(getNew&&data!=null&&data.size()>0){
                adapter=new LauncherAdapter(activity, 1,data,app,lv,null);
                lv.setAdapter(adapter);
            }else if(!getNew&&data!=null&&adapter!=null){
                adapter.notifyDataSetChanged();
                adapter.setListView(lv);
            }else if(data==null){
                layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                ivNoInternet.setVisibility(View.VISIBLE);
            }
            // Set whatever the outcome, so a later getOld call can start.
            getOldFinish=true;
        }
    };
    private boolean isSharedBoardOpen = false;

    /**
     * Both branches request the statuses for the current topic's ID; it is called only from the
     * worker threads in getNew and getOld.
     */
    private ArrayList<LauncherEntity> initData(String time){
        return time.equals("-1")?ParseJson.getTopicStatus(topicEntity.getID()):
                ParseJson.getTopicStatus(topicEntity.getID());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_to_refresh);
        app=(CustomApplication)getApplication();
        mQueue = app.getmQueue();
        activity=this;
        // The topic must be present in the Intent: the title, the header and every fetch read it,
        // so a missing extra throws at getName below.
        topicEntity= (TabFindTopicEntity) getIntent().getSerializableExtra("topicEntity");
        // Uses the application's shared request queue, the same one stored in mQueue, and caches
        // bitmaps through BitmapCache.
        imageLoader=new ImageLoader(app.getmQueue(), new BitmapCache());
        Tools.initTItle(this , topicEntity.getName());
        initView();
    }

    private void initView(){

        headView= ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.title_topic, null,false);
        ivTitle=(ImageView)headView.findViewById(R.id.ivTitle);
        tvTitle=(TextView)headView.findViewById(R.id.tvTitle);
        description=(TextView)headView.findViewById(R.id.description);
        // The banner resource is shown both while the image loads and if loading fails.
        ImageLoader.ImageListener listener= imageLoader.getImageListener(ivTitle,
                R.drawable.tab_topic_banner,R.drawable.tab_topic_banner);
        // The request URL is the topic image address followed by a suffix that Tools computes for
        // this context.
        imageLoader.get(topicEntity.getImage() + Tools.get7NImageSuffix(this),listener);
        tvTitle.setText(topicEntity.getName());
        description.setText(topicEntity.getDescription());

        lv = (ListView)findViewById(R.id.listview);
        // The header becomes list position 0, and it is added before any adapter is set, which
        // older platform versions require.
        lv.addHeaderView(headView);
        layoutRefresh= (RelativeLayout) findViewById(R.id.layoutRefresh);
        // The overlay is visible only while loading or after a failed load. Tapping it shows the
        // spinner again and reloads from scratch.
        layoutRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                ivNoInternet.setVisibility(View.GONE);
                getNew();
            }
        });
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        ivNoInternet= (ImageView) findViewById(R.id.ivNoInternet);
        // Starting state is the overlay with a spinner, which stays until the first handler
        // message.
        layoutRefresh.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ivNoInternet.setVisibility(View.GONE);
        ivFlyBear=(ImageView)findViewById(R.id.ivFlyBear);
        // Before the first layout getHeight() returns 0, so the view is placed at the screen's y
        // value. For example, 1920 puts it just below a 1920-pixel-tall screen.
        ivFlyBear.setY(Tools.getScreenMetrics(this).y+ivFlyBear.getHeight());
        
        btnMore=(ImageView)findViewById(R.id.btnShared);
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMShareView um=UMShareView.getInstance();
                um.initConfig(activity,
                        "http://www.app-site.example/#/topic/" + topicEntity.getID());
                um.openShareBoard();
                // Recorded so that onKeyDown closes the share board instead of leaving the screen.
                isSharedBoardOpen = true;
            }
        });

        getNew();
    }
    private void getNew(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flags are reset on the worker thread before the fetch, so the handler reads
                // them as set for this load.
                isEnd = false;
                getNew = true;
                getOldFinish = false;
                data=initData("-1");
                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * Runs only when getOldFinish is true. It appends to the existing list, so data must already
     * be non-null, and a null result marks the end with isEnd.
     */
    private void getOld(final String lastTime) {
        if(getOldFinish){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getNew = false;
                    ArrayList<LauncherEntity> dataOld =initData(lastTime);
                    if(dataOld!=null){
                        data.addAll(dataOld);
                    }else {
                        isEnd=true;
                    }
                    handler.sendEmptyMessage(0);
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
        // Resets the static tag shared through Tools when this screen goes away.
        Tools.defaultTag = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null){
            if(resultCode == 0){
            	updateDetail(data);
            }else if(resultCode == 1){
            	updateComment(data);
            }else if(resultCode == 3){
            	updateDetail(data);
            	updateComment(data);
            }
        }

    }
    /**
     * With type 0 the entry at "position" is replaced by "dataDetail". With type 1 it is removed;
     * for example, position 2 drops the third entry and moves later ones up one. A position past
     * the list's end throws.
     */
    private void updateDetail(Intent data){
        if(data.getIntExtra("type",-1)==0 && data.getIntExtra("position",-1)>=0){
        this.data.set(data.getIntExtra("position", -1), (LauncherEntity)data.getSerializableExtra("dataDetail"));
        adapter.notifyDataSetChanged();
    }else if(data.getIntExtra("type",-1)==1 && data.getIntExtra("position",-1)>=0){
        this.data.remove(data.getIntExtra("position",-1));
        adapter.notifyDataSetChanged();
    }
}
    private void updateComment(Intent data){
    	int position=data.getIntExtra("position",-1);
        if(position>=0){
        	// The new comment count is the size of the returned comment list.
        	ArrayList<CommentsEntity> entities = (ArrayList<CommentsEntity>) data.getSerializableExtra("dataComment");
            try{
            this.data.get(position).setCommentCount(entities.size());
            adapter.notifyDataSetChanged();
            }catch(NullPointerException e){}
        }
    }

    /**
     * Pull-to-refresh callback: each refresh reloads the list from scratch through getNew.
     */
    private class refreshListener implements OnRefreshListener {

        @Override
        public void onRefreshStarted(View view) {

            getNew();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if(keyCode==KeyEvent.KEYCODE_BACK&&isSharedBoardOpen){
            UMShareView.getInstance().dismissShareBoard();
            isSharedBoardOpen = false;
            handled= true;
        }else {
            handled= super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
