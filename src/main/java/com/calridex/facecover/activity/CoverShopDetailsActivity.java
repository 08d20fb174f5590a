/*
 * Shows one face pack from a list passed in the intent and lets the user buy, download, update or
 * delete it. initData reads the pack from the extras and fetches its faces on a worker thread.
 * Replies come back as messages to the handler's callback, which runs on the main thread. The
 * first faces reply fills the header, the buttons and the face strip. Later replies, triggered by
 * the buttons, go to buying or downloading. mBtnStatus, mImage_srcs and isClickUpdate carry state
 * between the button handlers and the callback, and asynDown starts the download task that
 * onDestroy may stop.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.CoverShopDetailsAdapter;
import com.calridex.facecover.entity.CoverShopEntity;
import com.calridex.facecover.entity.CoverShopFacesEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.ShopFacesDownTask;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.HorizontalListView;

import java.util.List;

import org.json.JSONException;

public class CoverShopDetailsActivity extends Activity {
    private HorizontalListView mCovershop_d_horlist;
    private CoverShopDetailsAdapter mCoverShopDetailsAdapter;
    private List<CoverShopEntity> mCsList;
    private ImageLoader mImageLoader;
    private ImageView mCovershop_d_header_iv;
    private TextView mCovershop_d_header_title;
    private TextView mCovershop_d_header_description;
    private TextView mCovershop_d_header_num;
    private TextView mCovershop_d_header_downloadCount;
    private Button mCovershop_d_btn;
    private Button mCovershop_d_btn_update;
    /**
     * Taken from the selected pack when the header is filled; setActivityResult reports it plus
     * one after a purchase.
     */
    private int downCount;

    private RelativeLayout mContentRelativeLayout;

    /**
     * Index of the shown pack within mCsList, from the "position" extra.
     */
    private int mPosition;

    private CustomApplication app;

    /**
     * Status returned by Tools.setBtnText for the pack; it decides what the next faces reply or
     * button click does (0 buys, 1 or 3 downloads, 2 deletes).
     */
    private int mBtnStatus;

    private String mPack_id;
    /**
     * Stays null until the first faces reply; its emptiness is how the callback tells the first
     * load from later reloads.
     */
    private String[] mImage_srcs;
    private ShopFacesDownTask mTask;

    private boolean isUpdateFace;
    /**
     * Set by doUpdate so that the next faces reply downloads through the update button instead of
     * following mBtnStatus; cleared after one use.
     */
    private boolean isClickUpdate;
    private String mTitle;
    private Long mCreate_at;

    /**
     * Clears the stop flag that onDestroy sets through Tools, then starts a download task for
     * every image source of the pack; btn_Other and downloadCount may be null.
     */
    private void asynDown(Button btn,Button btn_Other,TextView downloadCount) {
    	 Tools.setStopAsyn(false);
    	 mTask = new ShopFacesDownTask(CoverShopDetailsActivity.this, 
		               downloadCount,
		               mPack_id,
		               mTitle,
		               mCreate_at,
		               btn,
		               btn_Other,
		               true, -1);
		 mTask.execute(mImage_srcs);
    }
    
    /**
     * Message codes: 2 carries the pack's face list, 0 reports a failed request, 3 carries the
     * pack ids returned after buying.
     */
    private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			case 2:
				List<CoverShopFacesEntity> csfList = (List<CoverShopFacesEntity>) msg.obj;
				// On the first reply the image sources are empty, so the header is built; every
				// later reply skips to the else branch and acts on the buttons.
				if (mImage_srcs == null || mImage_srcs.length == 0) {
					mImage_srcs = new String[csfList.size()];
					if(csfList!=null&&csfList.size()>0){
						for (int i = 0; i < csfList.size(); i++)
							mImage_srcs[i] = csfList.get(i).getImage_src();
					}
					
					
					CoverShopEntity csEntity = mCsList.get(mPosition);
					// title
					ImageLoader.ImageListener imageListenerHead = ImageLoader.getImageListener(
							mCovershop_d_header_iv, R.drawable.default_head,
							R.drawable.default_head);
					// Asks the server for an icon sized to 68dp in pixels by appending the suffix
					// to the icon URL.
					String px = Tools
							.get7NImageSuffix(Tools.dip2px(CoverShopDetailsActivity.this, 68));
					mImageLoader.get(csEntity.getIcon() + px,
							imageListenerHead);
					mCovershop_d_header_title.setText(csEntity.getTitle());
					mCovershop_d_header_description.setVisibility(View.VISIBLE);
					mCovershop_d_header_description.setText(csEntity
							.getDescription());
					mCovershop_d_header_num.setText(csEntity.getFace_count()
							+ getResources()
									.getString(R.string.shop_material_num));
					
                    downCount=csEntity.getDown_count();
					mCovershop_d_header_downloadCount.setText(downCount
							+ getResources().getString(
									R.string.shop_pack_down_count));
					mCovershop_d_btn.setVisibility(View.VISIBLE);
					// Button text and visibility are chosen from the pack's state, and the
					// returned status is kept for the next click.
					mBtnStatus = Tools.setBtnText(csEntity,
							CoverShopDetailsActivity.this, mCovershop_d_btn,mCovershop_d_btn_update);
					
					mCoverShopDetailsAdapter = new CoverShopDetailsAdapter(
							CoverShopDetailsActivity.this, csfList, mImageLoader);
					mCovershop_d_horlist.setAdapter(mCoverShopDetailsAdapter);
				}else{
					HlLog.i("hanlan", "mBtnStatus = " + mBtnStatus+" isClickUpdate = "+isClickUpdate);
				    // An update click downloads through the update button and passes the main
				    // button as the other button.
				    if(isClickUpdate){
				    	asynDown(mCovershop_d_btn_update,mCovershop_d_btn,null);
				    	isClickUpdate=false;
				    }else{
					switch(mBtnStatus){
					case 0:
						// Buying runs off the main thread; its reply returns as message 3 on
						// success.
						new Thread(new Runnable() {
							@Override
							public void run() {
								ParseJson.buyFaces(app.getmQueue(), mPack_id,mHandler);
							}
						}).start();
						break;
					case 1:
					case 3:
						asynDown(mCovershop_d_btn,null,null);
						break;
					}
				  }
				}
				break;
			// Re-enables both buttons, which doBuyorRemove and doUpdate disable while a request is
			// pending.
			case 0:
				Toast.makeText(CoverShopDetailsActivity.this, R.string.get_shop_packs_fail, Toast.LENGTH_SHORT).show();
				mCovershop_d_btn.setEnabled(true);
				mCovershop_d_btn_update.setEnabled(true);
				break;
			case 3:
				// Stores the returned pack ids on the shared user, marks the result as changed
				// with a download, and starts the download.
				Tools.userEntity.setCoverShopPack_ids((String)msg.obj);
				setActivityResult(true);
				asynDown(mCovershop_d_btn,null,mCovershop_d_header_downloadCount);
				break;
			} 
			return false;
		}
	};

	private Handler mHandler;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_shop_details);
        initView();
        initData();
    }

    private void initView() {
        mCovershop_d_header_iv = (ImageView) findViewById(R.id.covershop_d_header_iv);
        mCovershop_d_header_title = (TextView) findViewById(R.id.covershop_d_header_title);
        mCovershop_d_header_description = (TextView) findViewById(R.id.covershop_d_header_description);
        mCovershop_d_header_num = (TextView) findViewById(R.id.covershop_d_header_num);
        mCovershop_d_header_downloadCount = (TextView) findViewById(R.id.covershop_d_header_downloadCount);
        mCovershop_d_horlist = (HorizontalListView) findViewById(R.id.covershop_d_horlist);
        mContentRelativeLayout = (RelativeLayout) findViewById(R.id.contentRela);
        AnimationSet scaleAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        mContentRelativeLayout.startAnimation(scaleAnimation);
        mCovershop_d_btn = (Button) findViewById(R.id.covershop_d_btn);
        mCovershop_d_btn.setVisibility(View.GONE);//当建立画面时，下载按钮先隐藏，等到判断完下载按钮的显示内容，再显示出来
        mCovershop_d_btn_update = (Button) findViewById(R.id.covershop_d_btn_update);
    }

    private void initData() {
        app = (CustomApplication) getApplication();
        mImageLoader = new ImageLoader(app.getmQueue(),
                new BitmapCache());
        // Built on the main thread, so messages posted by the worker threads are handled where
        // views can be touched.
        mHandler = new Handler(callback);
        Bundle bundle = getIntent().getExtras();
        mPosition = bundle.getInt("position");
        mCsList = (List<CoverShopEntity>) bundle.getSerializable("mCsList");
        isUpdateFace=bundle.getBoolean("isUpdateFace", false);
        // Pack id, title and creation time are copied once; the title and id form the local folder
        // name, and the creation time keys the stored preference.
        mPack_id = mCsList.get(mPosition).getId();
        mTitle = mCsList.get(mPosition).getTitle();
        mCreate_at = mCsList.get(mPosition).getCreate_at();
        if (mCsList != null && mCsList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ParseJson.getFacesByPack(
                        		CoverShopDetailsActivity.this,
                                mPack_id, mHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Refreshes the status first. Status 2 deletes the local pack; any other status fetches the
     * faces again, and the callback then buys or downloads.
     */
    public void doBuyorRemove(View v) {
    	HlLog.i("hanlan", "doBuyorRemove");
    	mBtnStatus = Tools.setBtnText(mCsList.get(mPosition),CoverShopDetailsActivity.this, mCovershop_d_btn,mCovershop_d_btn_update);
		switch(mBtnStatus){
		case 2:
			  // For example, title "Cats" and id "42" give the folder IMAGE_CREATEPATH +
			  // "Cats_42".
			  String path = Constants.IMAGE_CREATEPATH+mTitle+"_"+mPack_id;
			  boolean isDelSucc = Tools.deleteFile(path);
			  if (!isDelSucc) {
				  Toast.makeText(CoverShopDetailsActivity.this, R.string.shop_del_fail, Toast.LENGTH_SHORT).show();
			   } else {
				   Toast.makeText(CoverShopDetailsActivity.this, R.string.shop_del_succ, Toast.LENGTH_SHORT).show();
				   // Resets the value stored under the pack's creation time to 0 once the files
				   // are gone.
				   Tools.saveLongToPeference(CoverShopDetailsActivity.this, Constants.XML_NAME_SHOP,""+mCreate_at, 0l);
                   setActivityResult(false);
				   finish();
			    }
			   break;
		default:
			 new Thread(new Runnable() {
				@Override
				public void run() {
					try {
							ParseJson.getFacesByPack(
							CoverShopDetailsActivity.this,
							mPack_id, mHandler);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
				// Blocks repeated clicks until the reply arrives; the failure message turns it
				// back on.
				mCovershop_d_btn.setEnabled(false);
		}
    }

	/**
	 * Always reports isUpdateFace true with RESULT_OK; with isDown, it adds downCount + 1, so a
	 * header count of 12 returns 13.
	 */
	private void setActivityResult(boolean isDown) {
		isUpdateFace=true;
		Intent intent=new Intent();
		HlLog.i("hanlan", "isUpdateFace = "+isUpdateFace);
		intent.putExtra("isUpdateFace", isUpdateFace);
		if(isDown)
			intent.putExtra("downCount", downCount+1);
		
		setResult(RESULT_OK, intent);
	}

	/**
	 * Disables both buttons and refetches the faces; because isClickUpdate is set, the callback
	 * downloads through the update button.
	 */
	public void doUpdate(View v) {
		 HlLog.i("hanlan", "doUpdate");
		isClickUpdate=true;
		mCovershop_d_btn.setEnabled(false);
		mCovershop_d_btn_update.setEnabled(false);
		mBtnStatus = Tools.setBtnText(mCsList.get(mPosition),CoverShopDetailsActivity.this, mCovershop_d_btn,mCovershop_d_btn_update);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
						ParseJson.getFacesByPack(
						CoverShopDetailsActivity.this,
						mPack_id, mHandler);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		setActivityResult(false);
	}

	/**
	 * Closes the screen the same animated way as the back key.
	 */
	public void doOtherBackgroud(View v) {
		 HlLog.i("hanlan", "doOtherBackgroud");
		onBackPressed();
	}

    @Override
    public void onBackPressed() {
        // Plays the zoom-out animation and finishes only when it ends, instead of finishing at
        // once.
        AnimationSet scaleAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CoverShopDetailsActivity.this.finish();
            }
        });

        mContentRelativeLayout.startAnimation(scaleAnimation);
    }
    
	@Override
	protected void onDestroy() {
		//当正在下载时返回上一界面,停止下载同时停止掉异步任务
		if (mTask != null
				&& mTask.getStatus() != AsyncTask.Status.FINISHED) {
			Tools.setStopAsyn(true);
		}
		super.onDestroy();
	}

}
