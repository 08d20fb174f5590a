/*
 * Pages through status details by building, for each StatusIdEntity, a video or photo detail
 * fragment from the status id and its page position. The page count follows the list size, so the
 * list passed in sets both the order and the number of pages.
 */
package com.calridex.facecover.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.ui.base.BasePagerAdapter;
import com.calridex.facecover.ui.fragments.PhotoDetailFragment;
import com.calridex.facecover.ui.fragments.VideoDetailFragment;

import java.util.List;

public class StatusDetailPagerAdapter extends BasePagerAdapter
{
    private List<StatusIdEntity> statusIds;


    public StatusDetailPagerAdapter(FragmentManager fm, List<StatusIdEntity> statusIds)
    {
        super(fm);
        this.statusIds = statusIds;
    }


    /**
     * Any data type other than 2 gets a photo fragment, and both fragment types receive the page
     * position along with the id.
     */
    @Override
    public Fragment getItem(int position)
    {
        // data type 2 is a video
        return
            statusIds.get(position).getStatusDataType() == 2 ? VideoDetailFragment
                .newInstance(statusIds.get(position).getStatusId(), position) : PhotoDetailFragment
                .newInstance(statusIds.get(position).getStatusId(), position);
    }

    @Override
    public int getCount()
    {
        return statusIds.size();
    }
}
