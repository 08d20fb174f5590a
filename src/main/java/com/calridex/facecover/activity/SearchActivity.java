/*
 * Runs a three-tab search screen (photos, users, tags) in a ViewPager against the text typed in
 * the EditText. A search starts on Enter, on the button, on every text change and on every page
 * change. getSearchData reads the shared content field, makes a fresh Handler, stores it in
 * mHandler and calls the matching ParseJson method on a new thread. Replies come back on the main
 * thread through callback, which routes each result list to its fragment by message code and
 * ignores replies posted to any handler but the newest. Page changes also slide an indicator line
 * between offsets computed once the layout is measured.
 */
package com.calridex.facecover.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.SearchPhotoEntity;
import com.calridex.facecover.entity.SearchTagEntity;
import com.calridex.facecover.entity.SearchUserEntity;
import com.calridex.facecover.fragment.SearchPhotoFragment;
import com.calridex.facecover.fragment.SearchTagFragment;
import com.calridex.facecover.fragment.SearchUserFragment;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchActivity extends FragmentActivity implements
		View.OnClickListener, TextWatcher {

	/**
	 * mSearch_tv doubles as cancel and search button: onClick decides between finishing and
	 * searching by comparing its current text with the cancel string.
	 */
	private TextView mSearch_tv, // search tv
			mTv_tab_photo, // photo tab tv
			mTv_tab_user, // user tab tv
			mTv_tab_tag; // tag tab tv

	private EditText mSearch_et;

	private RelativeLayout mSearch_tab_photo, // photo tab
			mSearch_tab_user, // user tab
			mSearch_tab_tag; // tag tab

	private LinearLayout mSearch_tab;

	private ImageView mSearch_ivLine; // tab indicator line

	private ViewPager mViewPager;
	/**
	 * 0 is photo, 1 user, 2 tag; these match the fragmentList positions, the pager pages and the
	 * fragment casts in callback.
	 */
	private int currentIndex = 0; // current index

	private ArrayList<Fragment> fragmentList;

	/**
	 * Always the handler made by the latest search (or by initData before any search); callback
	 * compares each message's target with it.
	 */
	private Handler mHandler; // get data handler

	private String content; // search's keyword

	/**
	 * Passed to each fragment's addData to flag the first delivery for the current query; cleared
	 * after a delivery and set back to true by afterTextChanged.
	 */
	private boolean isPhotoFirst = true, // photo get data first
			isUserFirst = true, // user get data first
			isTagFirst = true; // tag get data first

	/**
	 * While true, an empty query does not show the no-input toast, so page changes before any real
	 * search stay silent.
	 */
	private boolean isFirstIn = true; // is activity first in

	/**
	 * Replaced in onGlobalLayout; userX and tagX act as distances from the photo position, since
	 * the line's translationX sits at photoX.
	 */
	private float photoX = 2, userX = 4, tagX = 6;

	/**
	 * Handler
	 */
	private Handler.Callback callback = new Handler.Callback() {

		// Runs on the main thread; codes 6, 7 and 8 carry result lists for photo, user and tag,
		// and 0 reports a failed request.
		public boolean handleMessage(Message msg) {
			// Replies from an earlier search are dropped.
			if (msg.getTarget() != mHandler) {
				return true;
			}
			switch (msg.what) {
			case 0:
				mSearch_tv.setText(R.string.search);
				mSearch_tv.setEnabled(true);
				// On failure the button reverts to search, and the current tab's fragment gets a
				// null list so it can show the empty state.
				Toast.makeText(SearchActivity.this, R.string.sorry_no_data,
						Toast.LENGTH_SHORT).show();
				System.out.println("currentIndex = " + currentIndex);
				switch (currentIndex) {
				case 0:
					SearchPhotoFragment spf = (SearchPhotoFragment) fragmentList
							.get(0);
					spf.addData(null, content, isPhotoFirst);
					break;
				case 1:
					SearchUserFragment suf = (SearchUserFragment) fragmentList
							.get(1);
					suf.addData(null, content, isUserFirst);
					break;
				case 2:
					SearchTagFragment stf = (SearchTagFragment) fragmentList
							.get(2);
					stf.addData(null, content, isTagFirst);
					break;
				}
				break;
			case 6: // search photo

				// Unchecked cast: msg.obj must be the list that ParseJson posted for this code.
				List<SearchPhotoEntity> spList = (List<SearchPhotoEntity>) msg.obj;
				System.out.println(spList);

				SearchPhotoFragment spf = (SearchPhotoFragment) fragmentList
						.get(0);
				spf.addData(spList, content, isPhotoFirst);
				// Later deliveries for the same query are passed as not-first until
				// afterTextChanged resets the flag.
				isPhotoFirst = false;
				break;

			case 7: // search user

				List<SearchUserEntity> suList = (List<SearchUserEntity>) msg.obj;
				System.out.println(suList);
				SearchUserFragment suf = (SearchUserFragment) fragmentList
						.get(1);
				suf.addData(suList, content, isUserFirst);
				isUserFirst = false;
				break;

			case 8: // search tag

				List<SearchTagEntity> stList = (List<SearchTagEntity>) msg.obj;
				System.out.println(stList);
				SearchTagFragment stf = (SearchTagFragment) fragmentList
						.get(2);
				stf.addData(stList, content, isTagFirst);
				isTagFirst = false;
				break;

			}
			// Returning false lets Handler's own handleMessage run as well; the base Handler's
			// version does nothing.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_old);

		// initData and initListener use views found here, so this call must come first.
		initView();
		initData();
		initListener();
	}

	private void initView() {

		mSearch_tab = (LinearLayout) findViewById(R.id.search_tab);
		mSearch_et = (EditText) findViewById(R.id.search_et);

		if (Tools.screenWH != null) {
			if (mSearch_tab != null) {
				// Tab strip height is one fifteenth of the screen height, e.g. 1920 gives 128.
				mSearch_tab.getLayoutParams().height = Tools.screenWH.y / 15;
			}
		}

		mSearch_tab_photo = (RelativeLayout) findViewById(R.id.search_tab_photo);
		mSearch_tab_user = (RelativeLayout) findViewById(R.id.search_tab_user);
		mSearch_tab_tag = (RelativeLayout) findViewById(R.id.search_tab_tag);

		mSearch_ivLine = (ImageView) findViewById(R.id.search_ivLine);
		mViewPager = (ViewPager) findViewById(R.id.search_vp);
		mSearch_tv = (TextView) findViewById(R.id.search_tv);
		mTv_tab_photo = (TextView) findViewById(R.id.tv_tab_photo);
		mTv_tab_user = (TextView) findViewById(R.id.tv_tab_user);
		mTv_tab_tag = (TextView) findViewById(R.id.tv_tab_tag);
		mSearch_tv.setText(R.string.cancel);

		// 设置搜索事件
		mSearch_et = (EditText) findViewById(R.id.search_et);
		mSearch_et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean event_search = false;
				// Only ACTION_DOWN of Enter starts a search, so one key press gives one request;
				// the returned true consumes that event.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					content = mSearch_et.getText() + "";
					getSearchData(currentIndex);
					event_search = true;
				}
				return event_search;
			}
		});

		initViewPager();
	}

	/**
	 * Init viewpager
	 */
	public void initViewPager() {

		mViewPager = (ViewPager) findViewById(R.id.search_vp);
		// List order fixes page order: photo 0, user 1, tag 2.
		fragmentList = new ArrayList<Fragment>();

		// photo fragment
		SearchPhotoFragment sPhoto_frag = new SearchPhotoFragment();
		// user fragment
		SearchUserFragment sUser_frag = new SearchUserFragment();
		// tag fragment
		SearchTagFragment sTag_frag = new SearchTagFragment();

		fragmentList.add(sPhoto_frag);
		fragmentList.add(sUser_frag);
		fragmentList.add(sTag_frag);

		mViewPager.setAdapter(new SearchFragmentPagerAdapter(
				getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);

		// With three pages, a limit of 2 keeps both other pages alive from any page, so all three
		// fragments exist before results are routed to them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new SearchPageChangeListener());
	}

	/**
	 * Init data
	 */
	private void initData() {
		// Callback is shared by this handler and every later per-search handler.
		mHandler = new Handler(callback);
		// Provisional offset; onGlobalLayout replaces it with photoX once sizes are known.
		mSearch_ivLine.setTranslationX(344);
		mTv_tab_photo.setTextColor(Color.parseColor("#222222"));
		mTv_tab_user.setTextColor(Color.parseColor("#AAAAAA"));
		mTv_tab_tag.setTextColor(Color.parseColor("#AAAAAA"));

	}

	/**
	 * Init listener
	 */
	private void initListener() {
		mSearch_tv.setOnClickListener(this);
		mSearch_tab_photo.setOnClickListener(this);
		mSearch_tab_user.setOnClickListener(this);
		mSearch_tab_tag.setOnClickListener(this);
		mSearch_et.addTextChangedListener(this);

		ViewTreeObserver vto = findViewById(R.id.search_fullscreen)
				.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				System.out.println(mSearch_ivLine.getWidth());
				if (Tools.screenWH != null) {
					// Centres the line under the first of seven equal screen slices: width/7 +
					// width/14 is the centre of slice two, less half the line's width.
					photoX = Tools.screenWH.x / 7 + Tools.screenWH.x / 14
							- mSearch_ivLine.getWidth() / 2;
					System.out.println("photoX = " + photoX);
					userX = Tools.screenWH.x * 2 / 7;
					System.out.println("userX = " + userX);
					tagX = Tools.screenWH.x * 4 / 7;
					System.out.println("tagX = " + tagX);
					// The listener stays registered, so these values are recomputed and the line
					// repositioned on every global layout pass.
					mSearch_ivLine.setTranslationX(photoX);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// -1 means no page change, covering the button and a click on the already-current tab.
		int index = -1;
		content = mSearch_et.getText() + "";
		System.out.println("content = " + content);
		switch (v.getId()) {

		case R.id.search_tv:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearch_tv.getWindowToken(), 0);
			if (mSearch_tv.getText().toString().equals(getString(R.string.cancel))) {
				finish();
			} else {
				isFirstIn = false;
				// Search with the current tab and the text just read into content.
				getSearchData(currentIndex);
			}
			break;

		case R.id.search_tab_photo:

			if (currentIndex != 0) {
				index = 0;
			}
			break;
		case R.id.search_tab_user:

			if (currentIndex != 1) {
				index = 1;
			}
			break;
		case R.id.search_tab_tag:

			if (currentIndex != 2) {
				index = 2;
			}
			break;
		}
		if (index != -1) {
			// Changing the page fires onPageSelected, which moves the indicator and starts the
			// search for the new tab.
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Get search data
	 */
	private void getSearchData(final int index) {
		System.out.println("index = " + index + " " + isPhotoFirst + " "
				+ isUserFirst + " " + isTagFirst);

		// Empty text starts no request, so mHandler keeps its last value.
		if (content == null || content.length() == 0) {
			if (!isFirstIn) {
				Toast.makeText(this, R.string.no_input, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			isFirstIn = false;
			mSearch_tv.setText(R.string.search);
			// A new handler per request makes older requests' handlers stale, so their late
			// replies are dropped in callback.
			final Handler handler = new Handler(callback);
			mHandler = handler;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						switch (index) {
						case 0:
							ParseJson
									.getSearchPhoto(SearchActivity.this,
											content, 1,
											handler);
							break;
						case 1:
							ParseJson.getSearchUser(SearchActivity.this,
									content, 1, handler);
							break;
						case 2:
							ParseJson.getSearchTag(SearchActivity.this,
									content, 1, handler);
							break;

						}
					} catch (UnsupportedEncodingException | JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}

	}

	/**
	 * Viewpager's adapter
	 */
	class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

		public SearchFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Serves the prebuilt fragments by position, keeping pager positions aligned with
			// fragmentList.
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * Viewpager's changelistener
	 */
	public class SearchPageChangeListener implements ViewPager.OnPageChangeListener {

		private int count = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			HlLog.d("devlog", arg0 + " $ " + arg1 + " $ " + arg2);

			// Counts callbacks that report the last page fully settled, with zero offset and zero
			// pixels.
			if (arg0 == fragmentList.size() - 1 && arg1 == 0 && arg2 == 0) {
				count++;
			}
		}

		@Override
		public void onPageSelected(int position) {

			Animation animation = null;
			switch (position) {
			case 0:

				if (currentIndex == 1) {
					// TranslateAnimation deltas are relative to the line's translationX (photoX),
					// so 0, userX and tagX are the photo, user and tag positions.
					animation = new TranslateAnimation(userX, 0, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(tagX, 0, 0, 0);
				}
				mTv_tab_photo.setTextColor(Color.parseColor("#222222"));
				mTv_tab_user.setTextColor(Color.parseColor("#AAAAAA"));
				mTv_tab_tag.setTextColor(Color.parseColor("#AAAAAA"));
				break;
			case 1:

				if (currentIndex == 0) {
					animation = new TranslateAnimation(0, userX, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(tagX, userX, 0, 0);
				}

				mTv_tab_user.setTextColor(Color.parseColor("#222222"));
				mTv_tab_photo.setTextColor(Color.parseColor("#AAAAAA"));
				mTv_tab_tag.setTextColor(Color.parseColor("#AAAAAA"));
				break;
			case 2:

				if (currentIndex == 1) {
					animation = new TranslateAnimation(userX, tagX, 0, 0);
				} else if (currentIndex == 0) {
					animation = new TranslateAnimation(0, tagX, 0, 0);
				}
				mTv_tab_tag.setTextColor(Color.parseColor("#222222"));
				mTv_tab_user.setTextColor(Color.parseColor("#AAAAAA"));
				mTv_tab_photo.setTextColor(Color.parseColor("#AAAAAA"));
				break;
			}
			// Updated before getSearchData so the search and any failure reply target the newly
			// selected tab.
			currentIndex = position;
			// Fill-after keeps the line at the animation's end point; its translationX itself
			// stays at photoX.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mSearch_ivLine.startAnimation(animation);
			// Every tab switch reruns the current query for that tab.
			getSearchData(position);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence c, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence content, int start, int before,
			int count) {
		System.out.println("onTextChanged start = " + start + " before = "
				+ before + " count = " + count);
		// The parameter shadows the field, so the new text is stored through this.content.
		this.content = content.toString();
		// Each keystroke starts a request; only the last one's reply is delivered.
		getSearchData(currentIndex);
	}

	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("afterTextChanged");
		if (s.toString().equals("")) {
			mSearch_tv.setText(R.string.cancel);
		} else {
			mSearch_tv.setText(R.string.search);
		}
		// The reply is handled on the main thread after this callback returns, so it sees these
		// flags already reset and its results count as first for the new text.
		isPhotoFirst = true;
		isUserFirst = true;
		isTagFirst = true;
	}

}
