/*
 * Shows a two-tab screen whose pages sit in a CustomViewPage fed by LauncherFragmentAdapter, with
 * header buttons and an underline image that track the selected page. onCreateView inflates and
 * caches the layout once, binds the views, points both buttons at setCurrentItem and registers a
 * page listener. A global-layout listener then measures the screen and the underline to set its
 * resting and target offsets. The page listener recolours the two labels and slides the underline
 * between those offsets, using currentIndex as the previous page. Activity results with request
 * codes 1 and 2 go to the matching child page.
 */
package com.calridex.facecover.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.adapter.LauncherFragmentAdapter;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomViewPage;

public class SearchFragment extends Fragment {

	/*** 
	 * 封装控件
	 */
	private RelativeLayout btnNew,                  //最新按钮
	                       btnSelection;            //精选按钮
	private LinearLayout   title;                   //标题
	private TextView 	   tvSelection,             //精选文字
			   		       tvNew;                   //最新文字
	/**
	 * Static, so it is reassigned by each onCreateView and holds the pager of the most recently
	 * created view.
	 */
	public static CustomViewPage viewPager;         //翻页
	private LauncherFragmentAdapter adapter;
	private ImageView 	   ivLine;                  //进度条

	/***
	 * 动画开始和结束的x坐标
	 */
	private float translationSelectionX = 344;
	/**
	 * Starting offsets that onGlobalLayout replaces whenever Tools.screenWH is set.
	 */
	private float translationNewX = 766;
	private View view;
	
	/***
	 * 当前索引, 0:精选; 1:最新
	 */
	private int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured before inflation so the layout listener is added only when the cached view is
		// first created, not on every recreation.
		final boolean freshView = view == null;
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_search, container, false);
		}
		title = (LinearLayout) view.findViewById(R.id.title);

		if(Tools.screenWH != null && title != null){
			// Gives the header one fifteenth of the screen height, e.g. 1920 / 15 = 128 pixels.
			title.getLayoutParams().height = Tools.screenWH.y / 15;
		}

		//精选按钮
		btnSelection = (RelativeLayout) view.findViewById(R.id.btnSelection);

		//最新按钮
		btnNew = (RelativeLayout) view.findViewById(R.id.btnNew);

		//进度条
		ivLine = (ImageView) view.findViewById(R.id.ivLine);

		//翻页控件
		viewPager = (CustomViewPage) view.findViewById(R.id.viewPager);

		//精选文字
		tvSelection = (TextView) view.findViewById(R.id.tvSelection);

		//最新文字
		tvNew = (TextView) view.findViewById(R.id.tvNew);

		//进度条默认位置
		ivLine.setTranslationX(344);

		//监听点击事件
		btnSelection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		btnNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		//精选文字
		tvSelection.setTextColor(Color.parseColor("#222222"));

		//最新文字
		tvNew.setTextColor(Color.parseColor("#AAAAAA"));

		//翻页适配器
		adapter = new LauncherFragmentAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		currentIndex = 0;

		//监听
		viewPager.setOnPageChangeListener(new viewPageChangeListener());

		final ViewTreeObserver vto = view.getViewTreeObserver();
		// This listener is not removed, so the offsets are recomputed on each global layout pass.
		if (freshView) vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				HlLog.i("pagerlog", ivLine.getWidth() + "");
				if(Tools.screenWH != null){
					// Centres the underline at three tenths of the screen width; with a width of
					// 1080 and an underline 100 wide, 216 + 108 - 50 = 274.
					translationSelectionX = (Tools.screenWH.x / 5 + Tools.screenWH.x /10) - (ivLine.getWidth() / 2);
					// With a width of 1080 this is 432, the distance the underline moves for the
					// second tab.
					translationNewX = Tools.screenWH.x * 2 / 5;
					ivLine.setTranslationX(translationSelectionX);
				}
			}
		});


		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 map to adapter pages 0 and 1; other codes go only to the
		// superclass.
		if(requestCode > 0 && requestCode <= 2){
			adapter.getItem(requestCode - 1).onActivityResult(requestCode, resultCode, data);
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class viewPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null; 

			switch (position)
			{
				case 0:
					// The underline moves only when arriving from the other tab; the deltas are
					// relative to its resting translation.
					if(currentIndex == 1){
						animation = new TranslateAnimation(translationNewX, 
								0, 0, 0);
					}
					tvSelection.setTextColor(Color.parseColor("#222222"));
					tvNew.setTextColor(Color.parseColor("#AAAAAA"));
					break;

				case 1:
					if(currentIndex == 0){
						animation = new TranslateAnimation(0, 
								translationNewX, 0, 0);
					}
					tvSelection.setTextColor(Color.parseColor("#AAAAAA"));
					tvNew.setTextColor(Color.parseColor("#222222"));
					break;
				
			}
			// Recorded before the animation starts, so the next selection compares against this
			// page.
			currentIndex = position;
			// Fill-after keeps the underline at its end position once the 300 ms slide finishes.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivLine.startAnimation(animation);
		}
	}
}
