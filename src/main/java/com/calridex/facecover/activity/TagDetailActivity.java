/*
 * Shows a tag page for the tag named by the "tag" intent extra: a collapsing header with banner,
 * description and counts, above a pager holding a grid fragment and a list fragment. onCreate
 * registers with EventBus, builds the views and starts a worker thread that parses the header.
 * headerHandler then fills the header on the main thread. onResume collapses the app bar on first
 * show and locks scrolling, so the header opens only if the fetched data says to show it. EventBus
 * events pass load-more and release requests to fragments by their index in fragments.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.BaseFragmentPagerAdapter;
import com.calridex.facecover.entity.TagHeadEntity;
import com.calridex.facecover.event.GetMoreDetailDataEvent;
import com.calridex.facecover.event.ReleaseEvent;
import com.calridex.facecover.fragment.ListByTagFragment;
import com.calridex.facecover.fragment.TagGridFragment;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.ControllableAppBarLayout;
import com.calridex.facecover.view.CustomViewPage;
import com.calridex.facecover.view.LockableCoordinatorLayout;
import com.calridex.facecover.view.UMShareView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TagDetailActivity extends BaseActivity {
	
	/**
	 * Indices into fragments; they must match the order in which initViews adds the grid and list
	 * fragments.
	 */
	public static final int TAB_GRID = 0;
	public static final int TAB_LIST = 1;
	
	private CollapsingToolbarLayout collapsingToolbar;
	
	private Toolbar toolbar;
	private String tagName;
	
	private CustomViewPage viewPager;
	private BaseFragmentPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;

	/**
	 * Set when the share board opens, so onBackPressed knows to dismiss it.
	 */
	private boolean shareOpened = false;
	
	private ImageView tagImage;
	private TextView titleText;
	private TextView descriptionText;
	private LinearLayout countContainer;
	private TextView viewCountText;
	private TextView photoCountText;
	private LinearLayout joinTagButton;
	
	private ControllableAppBarLayout appBarLayout;
	private LockableCoordinatorLayout coordinatorLayout;
	
	private TagHeadEntity tagHead;
	/**
	 * Gates updateHeader together with the header entity's own show flag.
	 */
	private boolean shouldUpdateHeader = true;

	/**
	 * Makes the collapse in onResume happen once. Later resumes keep whatever state the header
	 * reached.
	 */
	private boolean collapsed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);

		setContentView(R.layout.activity_tag_detail);

		Intent intent = getIntent();
		tagName = intent.getStringExtra("tag");

		// Paired with unregister in onDestroy; the onEvent methods below receive events only while
		// registered.
		EventBus.getDefault().register(this);

		initViews();
		loadTagHead();
	}

	private void initViews() {
		coordinatorLayout = (LockableCoordinatorLayout) findViewById(R.id.main_content);
		appBarLayout = (ControllableAppBarLayout) findViewById(R.id.appbar);
		
		collapsingToolbar=(CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbar.setTitle("#" + tagName + "#");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_share);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_share) {

					Tools.setShareType(1);
					UMShareView umShareView = UMShareView.getInstance();
					// The share link carries the tag passed through Uri.encode, so a tag like "a
					// b" becomes "a%20b".
					umShareView.initConfig(TagDetailActivity.this, "http://www.tagshare.example/#/tag/name?tag=" + Uri.encode(tagName), tagName, null);
					umShareView.openShareBoard(TagDetailActivity.this);
					shareOpened = true;

					return true;
				}

				return false;
			}
		});

		tagImage = (ImageView) findViewById(R.id.backdrop);
		titleText = (TextView) findViewById(R.id.tv_tag_title);
		descriptionText = (TextView) findViewById(R.id.tv_tag_des);
		countContainer = (LinearLayout) findViewById(R.id.count_container);
		photoCountText = (TextView) findViewById(R.id.tv_photo_count);
		viewCountText = (TextView) findViewById(R.id.tv_view_count);
		joinTagButton = (LinearLayout) findViewById(R.id.btn_join_tag);
		joinTagButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Continues only if the login check passes and a connection is available. The tag
				// is stored in Tools.defaultTag for the camera screen and cleared in onDestroy.
				if (Tools.checkShowLoginDialog(TagDetailActivity.this, R.string.operation_failure, R.string.camera_by_login)) {
					if (Tools.ConnectionIsAvailable(TagDetailActivity.this)) {
						MobclickAgent.onEvent(TagDetailActivity.this,"camera");
						TCAgent.onEvent(TagDetailActivity.this, "camera");
						Tools.defaultTag = tagName;
						Intent intent = new Intent().setClass(TagDetailActivity.this, CameraActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(TagDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		

		fragments = new ArrayList<>();
		fragments.add(TagGridFragment.newInstance(tagName));
		fragments.add(ListByTagFragment.newInstance(tagName));

		viewPager = (CustomViewPage) findViewById(R.id.vp_tag_detail);
		pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(TAB_GRID);
	}


	private Handler.Callback headerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The header is filled only when a parsed head exists and says to show. Otherwise the
			// bar stays collapsed and locked from onResume.
			if (shouldUpdateHeader && tagHead != null && tagHead.isShow()) {
				updateHeader();
			}
			return false;
		}
	};

	/**
	 * Created during field initialisation on the main thread, so headerCallback runs there while
	 * parsing happens on the worker thread.
	 */
	private Handler headerHandler = new Handler(headerCallback);

	private void loadTagHead(){
		// Placeholder until the worker thread replaces it. A null result from parsing makes
		// headerCallback skip the update.
		tagHead = new TagHeadEntity();
		fetchTagHead();
	}

	private void fetchTagHead() {
		Thread headerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Parsing runs off the main thread. The empty message then hands control back to
				// headerCallback, which ignores the message content.
				tagHead = parseTagHead(tagName);
				headerHandler.sendEmptyMessage(0);
			}
		});
		headerThread.start();
	}

	private TagHeadEntity parseTagHead(String tagName) {
		return ParseJson.parseTagHead(tagName);
	}

	private void updateHeader() {
		// Expands and unlocks scrolling, undoing the collapse done in onResume.
		appBarLayout.expandToolbar();
		coordinatorLayout.setScrollable(true);

		Glide.with(getApplicationContext())
				.load(tagHead.getBannerUrl())
				.asBitmap()
				.placeholder(R.drawable.banner_tag_default)
				.into(tagImage);
		titleText.setText("#" + tagName + "#");
		descriptionText.setText(tagHead.getDescription());
		countContainer.setVisibility(View.VISIBLE);
		// The view count is formatted through Tools.getStringFromCount; the photo count goes into
		// the string format unchanged.
		viewCountText.setText(getString(R.string.text_tag_view_count, Tools.getStringFromCount(tagHead.getViewCount())));
		photoCountText.setText(getString(R.string.text_tag_photo_count, tagHead.getUseCount()));
	}

	@Override
	protected void onResume(){
		if (!collapsed) {
			appBarLayout.collapseToolbar();
			coordinatorLayout.setScrollable(false);
			collapsed = true;
		}

		// This static flag is shared by every CustomViewPage. It is set while this screen is in
		// the foreground and cleared in onPause.
		CustomViewPage.isViewPageScrollFalse = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		CustomViewPage.isViewPageScrollFalse = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Resets the default tag so later camera launches do not inherit this tag.
		Tools.defaultTag = "";
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		if (shareOpened) {
			UMShareView umShareView = UMShareView.getInstance();
			umShareView.dismissShareBoard();
			shareOpened = false;
		}
	}

	public void onEvent(GetMoreDetailDataEvent event) {
		// The event's page value picks the fragment: 5 goes to the list, 6 to the grid, and other
		// values are ignored.
		if (event.page == 5) {//list by tag
			ListByTagFragment fragment = (ListByTagFragment) fragments.get(TAB_LIST);
			fragment.loadMore();
		}
		if (event.page == 6) {//grid layout
			TagGridFragment fragment = (TagGridFragment) fragments.get(TAB_GRID);
			fragment.loadMore();
		}
	}

	/**
	 * Release events are delivered on the main thread and forwarded only to the grid fragment.
	 */
	public void onEventMainThread(ReleaseEvent event){
		TagGridFragment fragment = (TagGridFragment) fragments.get(TAB_GRID);
		fragment.onEvent(event);
	}
}
