/*
 * Hosts one search-results fragment, chosen by the "activity" extra: "photo", "user" or "tag"
 * picks the matching fragment and toolbar title. The "content" extra is passed to that fragment as
 * the search text. Any other value shows no fragment and leaves the toolbar as it was.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.fragment.SearchPhotoFragment;
import com.calridex.facecover.fragment.SearchTagFragment;
import com.calridex.facecover.fragment.SearchUserFragment;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;

public class SearchDetialActity extends BaseActivity {
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_search_detail);
		fragmentManager = this.getSupportFragmentManager();
		String activity = getIntent().getStringExtra("activity");
		// The "activity" extra must be present, because equals is called on it directly.
		if (activity.equals("photo")) {
			SearchPhotoFragment fragment = new SearchPhotoFragment();
			Tools.initToolbar(this, R.string.more_photo, true);
			fragmentManager.beginTransaction().replace(R.id.layoutListTopicUser, fragment).commit();
			// setSearchContent runs after commit. commit only schedules the transaction, so the
			// fragment's views do not exist yet at this point.
			fragment.setSearchContent(getIntent().getStringExtra("content"));
		} else if (activity.equals("user")) {
			SearchUserFragment fragment = new SearchUserFragment();
			Tools.initToolbar(this, R.string.more_user, true);
			fragmentManager.beginTransaction().replace(R.id.layoutListTopicUser, fragment).commit();
			fragment.setSearchContent(getIntent().getStringExtra("content"));
		} else if (activity.equals("tag")) {
			SearchTagFragment fragment = new SearchTagFragment();
			Tools.initToolbar(this, R.string.more_tag, true);
			fragmentManager.beginTransaction().replace(R.id.layoutListTopicUser, fragment).commit();
			fragment.setSearchContent(getIntent().getStringExtra("content"));
		}

	}

}
