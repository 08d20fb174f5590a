/*
 * Supplies a PhotoDetailFragment for each LauncherEntity in a pager. Each fragment's arguments
 * carry the entity, its index and its ID.
 */
package com.calridex.facecover.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.fragment.PhotoDetailFragment;

import java.util.List;

public class PhotoDetailAdapter extends SmartFragmentStatePagerAdapter {

    private List<LauncherEntity> statuses;

    public PhotoDetailAdapter(FragmentManager fragmentManager, List<LauncherEntity> statuses) {
        super(fragmentManager);
        this.statuses = statuses;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null, and creates no fragment, for positions past the end or for null entries.
        if (position >= getCount()) {
            return null;
        }

        LauncherEntity entity = statuses.get(position);
        if (entity == null) {
            return null;
        }

        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photoDetail", entity);
        bundle.putInt("index", position);
        bundle.putString("statusID", entity.getID());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return statuses == null ? 0 : statuses.size();
    }
}
