package com.calridex.facecover.data.event;

import android.net.Uri;

import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.request.AddStatusRequest;

/**
 * Progress of publishing a status. FeedFragment and TagDetailFragment read the same values under
 * different names, so each is stored twice: state/code (1000 started, 2000 done, 3000 failed),
 * imagePath/image, source/mode (0 for the feed, 1 for a tag page) and releaseType/sender (1 photo,
 * 2 text).
 */
public class ReleaseEvent {
    public int state;
    public int code;
    public AddStatusRequest request;
    public Uri imagePath;
    public Uri image;
    public StatusEntity status;
    public int source;
    public int mode;
    public int releaseType;
    public int sender;

    public ReleaseEvent(int state, AddStatusRequest request, Uri imagePath, StatusEntity status,
                        int source, int releaseType) {
        this.state = state;
        this.code = state;
        this.request = request;
        this.imagePath = imagePath;
        this.image = imagePath;
        this.status = status;
        this.source = source;
        this.mode = source;
        this.releaseType = releaseType;
        this.sender = releaseType;
    }
}
