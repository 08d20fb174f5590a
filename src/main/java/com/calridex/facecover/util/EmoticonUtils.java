/*
 * Builds a two-level emoticon picker: an outer ViewPager with one page per emoticon group from
 * ParseJson.parseEmoticons, plus a final page of built-in smileys, where each outer page holds its
 * own inner ViewPager of grids. A horizontal tab list mirrors the outer pager through a shared
 * list of checked flags. A row of dots in a LinearLayout follows the inner pager of whichever
 * outer page is selected. Taps on group emoticons go to the caller's OnEmoticonClick, while
 * built-in smileys are typed into a PasteEditText. setupEmoticons must run before createGridPage,
 * since it stores the Activity that the page builders inflate with.
 */
package com.calridex.facecover.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.BaseImageLocalAdapter;
import com.calridex.facecover.chat.adapter.EmoticonAdapter;
import com.calridex.facecover.chat.adapter.ExpressionAdapter;
import com.calridex.facecover.chat.adapter.ExpressionPagerAdapter;
import com.calridex.facecover.chat.util.SmileUtils;
import com.calridex.facecover.chat.widget.ExpandGridView;
import com.calridex.facecover.chat.widget.PasteEditText;
import com.calridex.facecover.entity.EmoticonData;
import com.calridex.facecover.entity.EmoticonEntity;
import com.calridex.facecover.view.HorizontalListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EmoticonUtils {
	/**
	 * Index of the outer page last selected; onPageSelected compares it with the new position to
	 * tell a forward swipe from a backward one.
	 */
	private int currentPage = 0;
	
	/**
	 * 水平列表点击与页脚跳转
	 */
	private boolean clickScrolling = false;

	/**
	 * Built-in smiley names ee_1 to ee_35, each used as the name of a public static field on
	 * SmileUtils that createGridPage reads by reflection.
	 */
	private List<String> emoticonNames;

	/**
	 * Tab image paths: one per group, then key1.png for the built-in page, so indexes line up with
	 * the outer pages.
	 */
	private ArrayList<String> tabIcons;

	private View parentView;

	/**
	 * Parsed once when the single instance is made; each group becomes one outer page and one tab.
	 */
	private ArrayList<EmoticonEntity> emoticonGroups;

	private static EmoticonUtils instance = null;

	/**
	 * Set by setupEmoticons and used to inflate layouts and as the context of the grid adapters.
	 */
	private Activity activity;

	/**
	 * Creates the instance on the first call, which parses the emoticon groups; later calls return
	 * the same object with the same groups.
	 */
	public static EmoticonUtils getInstance() {
		if (instance == null) {
			instance = new EmoticonUtils();
		}
		return instance;
	}

	private EmoticonUtils(){
		if(emoticonNames == null || emoticonNames.size() <= 0){
			emoticonNames = buildEmoticonNames(35);
		}
		if(emoticonGroups == null || emoticonGroups.size() <= 0){
			emoticonGroups = ParseJson.parseEmoticons();
		}

		if(tabIcons == null || tabIcons.size() <= 0){
			tabIcons = new ArrayList<String>();
		}
	}

	/**
	 * Stores the Activity, resets the page index and click flag, builds every page into the given
	 * pager and returns that same pager.
	 */
	public ViewPager setupEmoticons(Activity activity, CustomApplication application, final LinearLayout layout,final View overlay,
									final PasteEditText mEditEmoji, HorizontalListView tabList, final ViewPager viewPager, OnEmoticonClick listener) {
		this.activity = activity;
		clickScrolling= false;
		currentPage = 0;
		bindPages(application, layout, overlay, mEditEmoji, tabList, viewPager, listener);
		return viewPager;
	}

	/**
	 * One checked flag is added up front and one more per group, so checkedStates, tabIcons and
	 * pages each end with groups + 1 entries, the last being for the built-in page; flag 0 starts
	 * true because the outer pager opens on page 0.
	 */
	private void bindPages(CustomApplication application, final LinearLayout layout,final View overlay,
						   final PasteEditText mEditEmoji, HorizontalListView tabList, final ViewPager viewPager, OnEmoticonClick listener){
		final List<View> pages = new ArrayList<View>();
		final ArrayList<Boolean> checkedStates = new ArrayList<>();
		checkedStates.add(true);
		if(tabIcons == null) {
			tabIcons = new ArrayList<String>();
		}
		tabIcons.clear();

		for(EmoticonEntity entity : emoticonGroups){
			tabIcons.add(EmoticonEntity.EMOTICON_KEY_URL + entity.getKeyIcon());
			checkedStates.add(false);
			ArrayList<EmoticonData> emoticons = entity.getEmoticonEntities();
			View parentView = activity.getLayoutInflater().inflate(R.layout.emoticon_viewpage, null);
			List<View> EmoticonViews = new ArrayList<View>();
			// Splits the group into grids of ten. With 23 emoticons, i runs 0, 10, 20, giving
			// subLists [0,10), [10,20) and [20,23), and the loop breaks once the end reaches the
			// size. An empty group still yields one empty grid, since subList(0,0) is taken before
			// the check.
			for(int i = 0; ; ){
				int all_lens = emoticons.size() > i + 10 ? i + 10 : emoticons.size();
				List<EmoticonData> items = emoticons.subList(i, all_lens);

				EmoticonViews.add(createEmoticonGrid(activity, items, listener));
				if(all_lens >= emoticons.size()){

					ViewPager vp = (ViewPager) parentView.findViewById(R.id.vPagerEmoticon);
					vp.setAdapter(new ExpressionPagerAdapter(EmoticonViews));

					pages.add(parentView);
					break;
				}
				i += 10;
			}
		}
		// Rebuilt on each bind so that createGridPage always splits a full list of 35 names into
		// 20 and 15.
		emoticonNames = buildEmoticonNames(35);

		List<View> views = new ArrayList<View>();
		// 中间添加表情页
		View GifView1 = createGridPage(overlay, mEditEmoji, 1);
		View GifView2 = createGridPage(overlay, mEditEmoji, 2);

		views.add(GifView1);
		views.add(GifView2);


		View GifView = activity.getLayoutInflater().inflate(R.layout.emoticon_viewpage, null);
		final ViewPager vp = (ViewPager) GifView.findViewById(R.id.vPagerEmoticon);
		vp.setAdapter(new ExpressionPagerAdapter(views));

		// Added last, so the built-in page sits at index groups.size(), matching the key1.png tab
		// added below.
		pages.add(GifView);
		// The dots start out following the inner pager of the first outer page. onPageSelected
		// redraws them for whichever page is selected.
		ViewPager firstPager = (ViewPager) pages.get(0).findViewById(R.id.vPagerEmoticon);
		showDots(activity, layout, firstPager.getAdapter().getCount(), 0);
		bindDotIndicator(layout, firstPager);

		tabIcons.add(EmoticonEntity.EMOTICON_KEY_URL + "key1.png");

		final BaseImageLocalAdapter adapter = new BaseImageLocalAdapter(activity, tabIcons, application, checkedStates);
		tabList.setAdapter(adapter);
		tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The flag is set only when the tab is a different page, so it is not left raised
				// when no page change follows.
				clickScrolling = position != viewPager.getCurrentItem();
				viewPager.setCurrentItem(position);
			}
		});

		viewPager.setAdapter(new ExpressionPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Marks only the selected tab as checked, then redraws the tab list.
				for(int i = 0; i < checkedStates.size(); i++){
					if(i == position){
						checkedStates.set(i, true);
					}else{
						checkedStates.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();

				ViewPager vp = (ViewPager)pages.get(position).findViewById(R.id.vPagerEmoticon);

				int current_page = 0;
				int pageCount = vp.getAdapter().getCount();
				// Chooses where the inner pager starts. Swiping forward from a lower page opens it
				// at its first grid, and swiping back from a higher page opens it at its last grid
				// (index 2 for 3 grids). A tab click always opens it at its first grid. The
				// same-page case leaves the inner pager where it is but still draws dot 0.
				if(!clickScrolling && currentPage < position){
					current_page = 0;
					vp.setCurrentItem(current_page);
				}else if(!clickScrolling && currentPage > position) {
					current_page = pageCount - 1;
					vp.setCurrentItem(current_page);
				}else if(!clickScrolling){
					// 同一页不跳转
					current_page = 0;
				}else{
					//点击直接跳转到第一页
					current_page = 0;
					vp.setCurrentItem(current_page);
				}

				// The dots are rebuilt for this inner pager, and its listener takes over the dot
				// row; currentPage and the click flag are then reset for the next change.
				showDots(activity, layout, pageCount, current_page);
				bindDotIndicator(layout, vp);
				currentPage = position;
				clickScrolling = false;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Builds one grid of built-in smileys plus a trailing delete key; any page value other than 1
	 * or 2 yields only the delete key. It needs emoticonNames to hold at least 20 names and
	 * activity to be set.
	 */
	public View createGridPage(final View overlay, final PasteEditText editEmoji, int page){
		final View GifView = View.inflate(activity, R.layout.chat_expression_gridview, null);
		final ExpandGridView gridView = (ExpandGridView) GifView.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if(page == 1){
			list.addAll(emoticonNames.subList(0, 20));
		}else if(page == 2){
			list.addAll(emoticonNames.subList(20, emoticonNames.size()));
		}


		list.add("delete_expression");
		final ExpressionAdapter gifAdapter = new ExpressionAdapter(activity, 1, list);
		gridView.setAdapter(gifAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = gifAdapter.getItem(position);
				//  文字输入框可见时，才可输入表情;隐藏表情选择框不让输入删除键
				try {

					// Input is taken only while the overlay is absent or not visible.
					if (overlay == null || overlay.getVisibility() != View.VISIBLE) {

						if (filename != "delete_expression") {
							// 不是删除键，显示表情
                            Class clz = Class.forName("com.calridex.facecover.chat.util.SmileUtils");
                            // The item name is read as a public static String field of SmileUtils,
                            // and its value goes through toSmileText before it is appended at the
                            // end of the text; a name with no such field throws, and the click is
                            // only logged.
                            Field field = clz.getField(filename);
                            editEmoji.append(SmileUtils.toSmileText(activity, (String) field.get(null)));
                        } else {
                            // 点击删除图标
                            if (!TextUtils.isEmpty(editEmoji.getText())) {
                                int selectionStart = editEmoji.getSelectionStart();
                                if (selectionStart > 0) {
                                    String body = editEmoji.getText().toString().substring(0, selectionStart);
                                    // The delete key removes a whole smiley key ending at the
                                    // cursor when the text from the last "[" before the cursor
                                    // passes SmileUtils.isSmileKey, and otherwise removes one
                                    // character. With "ab[xy]" and the cursor at 6, it checks
                                    // "[xy]" and deletes indexes 2 to 6 if that is a key. Nothing
                                    // happens with empty text or the cursor at 0.
                                    int lastIndex = body.lastIndexOf("[");
                                    if (lastIndex != -1) {
                                        CharSequence cs = body.substring(lastIndex, selectionStart);
                                        if (SmileUtils.isSmileKey(cs.toString())) {
                                            editEmoji.getEditableText().delete(lastIndex, selectionStart);
                                        } else {
                                            editEmoji.getEditableText().delete(selectionStart - 1, selectionStart);
                                        }
                                    } else
                                        editEmoji.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    HlLog.i("devtag", e.toString());
                }

			}
		});
		return GifView;
	}

	/**
	 * Returns ee_1 to ee_length in order; a length of 0 or less gives an empty list.
	 */
	public List<String> buildEmoticonNames(int length){
		List<String> names = new ArrayList<String>();
		for(int i = 1; i <= length; i++){
			names.add("ee_" + i);
		}
		return names;
	}

	/**
	 * 根据列表创建表情GridView
	 */
	public View createEmoticonGrid(final Activity activity, final List<EmoticonData> emoticonDatas, final OnEmoticonClick listener){

		// Lays out one chunk from bindPages in five columns, so a full chunk of ten fills two
		// rows.
		final View GifView = View.inflate(activity, R.layout.chat_expression_gridview, null);
		final ExpandGridView gridView = (ExpandGridView) GifView.findViewById(R.id.gridview);

		gridView.setNumColumns(5);
		
		final EmoticonAdapter adapter = new EmoticonAdapter(activity, emoticonDatas);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's EmoticonData is passed to the listener, which must not be
				// null.
				EmoticonData data = adapter.getEmoticon(position);

				listener.onClick(parent, view, position, id, data);
			}
		});
		return GifView;
	}

	/**
	 * 绘制多个点
	 * @param activity
	 * @param l
	 * @param pageCount
	 * @param current int 从0开始 当前页
	 */
	public void showDots(Activity activity, LinearLayout l,  int pageCount, int current){
		// Clears the row first, so each call replaces the old dots. For example, pageCount 3 with
		// current 1 gives normal, focused, normal dots, each 15 by 15 pixels with 10-pixel side
		// margins.
		l.removeAllViews();

		for(int i = 0; i < pageCount; i++) {

			View v = new View(activity);
			if(i == current){
				v.setBackgroundResource(R.drawable.dot_focused);
			}else {
				v.setBackgroundResource(R.drawable.dot_normal);
			}
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(15, 15);

			mLayoutParams.setMargins(10, 0, 10, 0);
			v.setLayoutParams(mLayoutParams);

			l.addView(v);
		}
	}

	/**
	 * 根据翻页绘制点
	 * @param l
	 * @param vp
	 */
	public void bindDotIndicator(final LinearLayout l, final ViewPager vp){

		// Replaces any earlier page listener on this pager. On each selection only the dot at the
		// new position is focused, and the loop stops early at a missing child.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {

				for(int i = 0; i < l.getChildCount(); i++){
					View v = l.getChildAt(i);
					if(null == v){
						break;
					}
					if(i == position){
						v.setBackgroundResource(R.drawable.dot_focused);
					}else{
						v.setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	/**
	 * Receives taps on group emoticon grids along with the EmoticonData of the tapped cell.
	 */
	public interface OnEmoticonClick{
		public void onClick(AdapterView<?> parent, View view, int position, long id, EmoticonData data);
	}
}
