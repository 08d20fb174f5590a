/*
 * Shows the comments of the status whose ID arrives in the "statusID" extra, and lets the user
 * add, reply to and delete comments. Loads run on worker threads through ParseJson.getCommentList:
 * first the newest page, then older pages each time the list is scrolled to its end. Results reach
 * the UI thread as messages to handlerView, whose callback swaps views, grows or shrinks the
 * shared entities list and refreshes the adapter. Add and delete requests hand handlerView to
 * ParseJson. The callback handles the public ADD_ and DELETE_ codes. When launched with a
 * "position" extra, pressing back returns that position and the current list to the caller.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.CommentAdapter;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomListDialog;
import com.calridex.facecover.view.KeyboardLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class CommentActivity extends Activity {
	/**
	 * Status whose comments are shown, read from the launching intent and sent with every load and
	 * add request.
	 */
	private String statusID;
	
	private RelativeLayout layoutList;
	
	private CustomApplication app;
	private ListView lv;
	private ProgressBar progressBar;
	private ImageView ivNoInternet;
	private RelativeLayout layoutRefresh;
	private KeyboardLinearLayout keyboardLayout;
	
	private static final int GET_NEW_ERROR = 0;
	private static final int GET_NEW_COMPLETE = 1;
	private static final int GET_OLD_COMPLETE = 2;
	private static final int GET_OLD_ERROR = 3;
	
	/**
	 * True while no list load is in flight. The scroll listener starts a load only when this is
	 * true.
	 */
	private boolean getOldFinish = true;
	/**
	 * Set once an older-page load comes back null or empty. After that, scrolling never requests
	 * another page.
	 */
	private boolean isEnd = false;
	
	private EditText etComment;
	private TextView btnComment;

	/**
	 * Rows behind the adapter. The first load replaces the whole list from the worker thread, and
	 * later changes happen in the handler callback.
	 */
	private ArrayList<CommentsEntity> entities;
	/**
	 * Last older page fetched; it is passed on as the message object and appended to entities.
	 */
	private ArrayList<CommentsEntity> entitiesOld;
	private CommentAdapter adapter;
	
	/**
	 * 0 sends a plain comment and 1 sends a reply to targetID; the value is passed to
	 * ParseJson.addComment.
	 */
	private int type = 0;
	/**
	 * User ID being replied to. It is null until the first reply is chosen and "" after the
	 * keyboard hides.
	 */
	private String targetID;
	
	private Handler handlerView;
	
	/**
	 * Handler code whose Bundle "message" string is only printed.
	 */
	private static final int OTHER = -1;
	private View footer;
	/**
	 * Cursor passed to getCommentList for older pages; nothing in this class assigns it.
	 */
	public static long next;
	/**
	 * Message codes for add and delete results. They share one switch with the load codes 0 to 3
	 * and OTHER, so their values (21, 11, 10, 20) must stay distinct from those.
	 */
	public static final int ADD_COMMENT_COMPLETE = 0x15;
	public static final int DELETE_COMMENT_COMPLETE = 0xb;
    public static final int DELETE_COMMENT_ERROR = 0xa;
    public static final int ADD_COMMENT_ERROR = 0x14;
    public static final int RESULT_CODE_COMMENT = 1;
    /**
     * Caller's row index from the "position" extra; -1 when absent, which keeps forResult false so
     * back returns no result.
     */
    private int positionLauncher = -1;
    
    private Handler.Callback callback=new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, whatever its code, clears the load flag, drops reply mode and hides
			// the spinner.
			getOldFinish = true;
			type = 0;
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case GET_NEW_ERROR:
				// 没有评论
				layoutList.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
				ivNoInternet.setImageResource(R.drawable.nocomment);
				break;
			case GET_NEW_COMPLETE:
				// 获取更新完成
				ivNoInternet.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);
				// A fresh adapter is built on each newest-page load, over the list the worker
				// thread just stored.
				adapter = new CommentAdapter(CommentActivity.this,
						entities, app.getmQueue());
				lv.setAdapter(adapter);
				break;
			case GET_OLD_ERROR:
				// 没有更多历史
				lv.removeFooterView(footer);
				isEnd = true;
				break;
			case GET_OLD_COMPLETE:
				// 获取历史成功
				entities.addAll((ArrayList<CommentsEntity>) msg.obj);
				if (adapter != null) 
					adapter.notifyDataSetChanged();
				break;
			case OTHER:
				System.out.println(msg.getData().getString("message"));
				break;
				
			case DELETE_COMMENT_COMPLETE:
			{
			       // obj is the comment that deleteComment handed to ParseJson.
			       entities.remove(msg.obj);
			       if(adapter != null)
			           adapter.notifyDataSetChanged();
			       
			       // Deleting the last comment switches to the same empty-state image as a failed
			       // first load.
			       if(entities == null || entities.size() <=0)
			       {
			           layoutList.setVisibility(View.GONE);
			           ivNoInternet.setVisibility(View.VISIBLE);
			           ivNoInternet.setImageResource(R.drawable.nocomment);
			       }
			       break;
			   }
			case DELETE_COMMENT_ERROR:
                Toast.makeText(CommentActivity.this, R.string.delete_comment_fail, Toast.LENGTH_SHORT).show();
                break;

			case ADD_COMMENT_COMPLETE:
			{
                ivNoInternet.setVisibility(View.GONE);
                layoutList.setVisibility(View.VISIBLE); 
                if(adapter != null)
                {
                    // Reversing, appending and reversing again puts the new comment first: [A, B]
                    // becomes [B, A], then [B, A, N], then [N, A, B].
                    Collections.reverse(entities);
                    entities.add((CommentsEntity)msg.getData().getSerializable("entity"));
                    Collections.reverse(entities);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // No adapter means the first load found nothing, so the first new comment
                    // starts a new list and adapter.
                    entities = new ArrayList<CommentsEntity>();
                    entities.add((CommentsEntity)msg.getData().getSerializable("entity"));
                    adapter = new CommentAdapter(CommentActivity.this, entities, app.getmQueue());
                    lv.setAdapter(adapter);
                }
                
                etComment.setText("");
                etComment.setHint(R.string.edit_reply);
                break;
            }
			case ADD_COMMENT_ERROR:
                Toast.makeText(CommentActivity.this, R.string.add_comment_fail, Toast.LENGTH_SHORT).show();
                break;
                
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_to_refresh_for_comment);
        Tools.initTItle(this, R.string.comment);
        app = (CustomApplication) this.getApplication();
        statusID = getIntent().getStringExtra("statusID");
        initView();
        // Created after initView and before the load thread starts, so getCommentList always has a
        // handler to post to.
        handlerView = new Handler(callback);
        positionLauncher = getIntent().getIntExtra("position", -1);
        // ParseJson.getCommentList returns its list directly, so it runs off the UI thread. An
        // argument of -1 loads the newest page. Nothing else has claimed a load yet.
        getOldFinish = false;
        new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                getCommentList(-1);
            }
        }).start();
    }
    
	private void initView()
	{
	    keyboardLayout = (KeyboardLinearLayout)findViewById(R.id.keyboardLayout);
	    layoutRefresh = (RelativeLayout)findViewById(R.id.layoutRefresh);
	    progressBar = (ProgressBar)findViewById(R.id.progressBar);
        ivNoInternet = (ImageView)findViewById(R.id.ivNoInternet);
        layoutList = (RelativeLayout)findViewById(R.id.layoutList);
        etComment = (EditText)findViewById(R.id.etComment);
        btnComment = (TextView)findViewById(R.id.btnComment);
	    
        keyboardLayout.setOnKeyBoardStateChangeListener(new KeyboardLinearLayout.OnKeyBoardStateChangeListener() {
            
            @Override
            public void onKeyBoardStateChange(int state)
            {
                switch (state)
                {
                    // Hiding the keyboard drops any reply target and returns to plain comment mode.
                    case KeyboardLinearLayout.KEYBOARD_STATE_HIDE:
                        etComment.setHint(R.string.edit_reply);
                        type = 0;
                        targetID = "";
                        break;
                    default:
                        break;
                }
            }
        });
        
		lv = (ListView)findViewById(R.id.listview); 
		
		footer = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
		        .inflate(R.layout.foot_refresh, null, false);
		// The footer is added before any adapter is set, which older Android versions require.
		lv.addFooterView(footer);
		lv.setOnScrollListener( new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount,int totalItemCount) {
				// This fires on every scroll callback while the last row is visible. getOldFinish
				// drops repeat requests until the handler clears it.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) 
						&& entities != null && entities.size() > 0
						&& !isEnd && getOldFinish) 
				{
				    getOldFinish = false;
				    new Thread(new Runnable() {
                        
                        @Override
                        public void run()
                        {
                            // Older pages are requested with the static next cursor rather than a
                            // timestamp.
                            getCommentList(next);
                        }
                    }).start();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id)
            {
                // The footer row sits at index entities.size(), so it never opens the dialog. The
                // dialog also opens only when Tools.checkShowLoginDialog returns true.
                if(position < entities.size() && Tools.checkShowLoginDialog(CommentActivity.this, R.string.operation_failure, R.string.like_by_login))
                {
                    final CustomListDialog dialog = new CustomListDialog(CommentActivity.this, R.style.Theme_dialog);
                    // The dialog type records which options were offered. Type 0 is delete only,
                    // type 1 is reply then delete, and type 2 is reply only.
                    if(entities.get(position).getUserID().equals(Tools.userEntity.getId()))    //自己可以删除
                    {
                        dialog.setData(new String[]{getString(R.string.delete)});
                        dialog.setType(0);
                    }
                    else if(entities.get(position).getAuthorID().equals(Tools.userEntity.getId()))    //作者可以删除/回复
                    {
                        dialog.setData(getResources().getStringArray(R.array.comment_reply_delete));
                        dialog.setType(1);
                    }
                    else    //路人可以回复
                    {
                        dialog.setData(new String[]{getString(R.string.reply)});
                        dialog.setType(2);
                    }
                    dialog.setOnItemClickListener(new CustomListDialog.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int positionClick, long id, int type)
                        {
                            // This type is the dialog's value and shadows the activity's
                            // reply-mode field. For type 1, positionClick indexes the
                            // comment_reply_delete array, where 0 is reply and 1 is delete.
                            switch (type)
                            {
                                case 0:
                                {
                                    deleteComment(entities.get(position).getID(), position);
                                    break;
                                }
                                case 1:
                                {
                                    if(positionClick == 0)
                                        replyComment(entities.get(position).getUserID(), entities.get(position).getNick());
                                    else if(positionClick == 1)
                                        deleteComment(entities.get(position).getID(), position);
                                    break;
                                }
                                case 2:
                                {
                                    replyComment(entities.get(position).getUserID(), entities.get(position).getNick());
                                    break;
                                }
                            }
                            // The dialog closes after any choice, including an index that matched
                            // no branch.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
		
		btnComment.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // Taps within 1000 ms of the last sent comment are refused. A tap 600 ms after
                // sending shows the too_fast toast.
                if ((System.currentTimeMillis() - commentTime) < 1000) 
                {
                    Toast.makeText(CommentActivity.this, R.string.too_fast, Toast.LENGTH_SHORT).show();
                    return;
                } 
                else 
                {
                    MobclickAgent.onEvent(CommentActivity.this, "comment");
                    addComment();
                }
            }
        });	
	}
	
	/**
	 * Runs on a worker thread and only posts messages, never touching views. A time of -1 fetches
	 * the newest page, using the current time as the cursor.
	 */
	private void getCommentList(long time)
	{
	    // Only one load runs at a time. The callers set getOldFinish to false on the UI thread
	    // before starting the thread, and only the handler callback clears it.
        if (time == -1) 
        {
            // The list is stored here on the worker thread. The handler then wraps it in an
            // adapter.
            entities = ParseJson.getCommentList(CommentActivity.this, System.currentTimeMillis(), statusID, handlerView);
            if (entities != null && entities.size() > 0) 
                handlerView.sendEmptyMessage(GET_NEW_COMPLETE);
            else 
                handlerView.sendEmptyMessage(GET_NEW_ERROR);
        } 
        else 
        {
            entitiesOld = ParseJson.getCommentList(CommentActivity.this,time, statusID, handlerView);
            // A null or empty page ends paging.
            if (entitiesOld != null && entitiesOld.size() > 0) 
            {
                // The page goes on as the message object, so it is appended to entities on the UI
                // thread.
                handlerView.obtainMessage(GET_OLD_COMPLETE, entitiesOld).sendToTarget();
            } 
            else 
                handlerView.sendEmptyMessage(GET_OLD_ERROR);
        }
	}
	
	/**
	 * Set as soon as an add or delete request is issued for a launched-for-result screen, before
	 * its outcome is known.
	 */
	private boolean forResult = false;
	private void deleteComment(String id, int position)
    {
	    // The entity object is passed along so the handler can remove it by equality when
	    // DELETE_COMMENT_COMPLETE arrives.
	    ParseJson.deleteComment(this, app.getmQueue(), id, handlerView, entities.get(position));
	    if(positionLauncher != -1)
	        forResult = true;
    }
	
	private void replyComment(String userid, String nick)
    {
	    // Reply mode lasts until the keyboard-hide listener or any handler message resets type to
	    // 0.
	    type = 1;
	    targetID = userid;
	    etComment.setHint(getString(R.string.reply_someone) + nick);
	    ((InputMethodManager)etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
    }

    private long commentTime = 0;
	private void addComment()
	{
		// Blank input is rejected with a toast and nothing is sent.
		if(Tools.isNull(etComment.getText().toString()))
		{
			Toast.makeText(this, R.string.comment_not_null, Toast.LENGTH_SHORT).show();
			return ;
		}
		else
		{
		    InputMethodManager imm = (InputMethodManager) getSystemService(
                       Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btnComment.getWindowToken(), 0);
            // Newlines are turned into spaces before sending. The current type and targetID choose
            // between a comment and a reply.
            ParseJson.addComment(this, app.getmQueue(), statusID, etComment.getText().toString().replace("\n", " "), type, targetID, handlerView);
            if(positionLauncher != -1)
                forResult = true;
			// The throttle starts from when the request was issued, not when the server answers.
			commentTime = System.currentTimeMillis();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
		    if(forResult)
		        setResult(RESULT_CODE_COMMENT, new Intent().putExtra("position", positionLauncher).putExtra("data", entities));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
