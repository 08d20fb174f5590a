/*
 * Hosts a PersonalImageFragment for one user, identified by the user id passed to start. The
 * gender extra chooses between two fixed action-bar titles, and the fragment is placed once in
 * onCreate.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.fragments.PersonalImageFragment;

public class PersonalStatusListActivity extends BaseActivity2 {
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_GENDER = "gender";

    /**
     * userId and gender are stored as extras that onCreate reads back.
     */
    public static void start(Context context, String userId, int gender) {
        Intent intent = new Intent(context, PersonalStatusListActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_GENDER, gender);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            // Gender 1 selects the first title and any other value selects the second; a missing
            // extra defaults to 2, so it gets the second title.
            getSupportActionBar().setTitle(getIntent().getIntExtra(EXTRA_GENDER, 2) == 1 ? "他的状态" : "她的状态");
        }
        // Places the fragment in image_fragment_layout with the user id extra and no nick, which
        // this screen is not given. A missing extra passes null to newInstance.
        getSupportFragmentManager().beginTransaction().replace(R.id.image_fragment_layout, PersonalImageFragment.newInstance(getIntent().getStringExtra(EXTRA_USER_ID), null)).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_status_list;
    }

    @Override
    protected CharSequence getTitleText() {
        return "";
    }
}
