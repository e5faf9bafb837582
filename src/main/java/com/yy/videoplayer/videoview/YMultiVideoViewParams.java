package com.yy.videoplayer.videoview;

/**
 * Layout of a multi-video view.
 */
public class YMultiVideoViewParams {
    // Number of video slots, indices 0 to mTotalVideoCnt - 1.
    public int mTotalVideoCnt;
}
