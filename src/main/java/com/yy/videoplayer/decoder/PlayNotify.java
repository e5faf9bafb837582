/*
 * Holds the group and stream ids of the stream that plays and reports its end once to the listener
 * set by setPlayListner. setVideoIds arms it, and EndPlay, Init or Release disarm it.
 */
package com.yy.videoplayer.decoder;

/**
 * Tracks the stream that plays and tells the app's listener when its play ends.
 */
public class PlayNotify {
    public interface PlayListner {
        void onPlayEnd(long userGroupId, long streamId);
    }

    private PlayListner mPlayListner = null;
    private boolean mHasStream = false;
    private long mUserGroupId;
    private long mStreamId;

    public void Init() {
        mHasStream = false;
    }

    public void setVideoIds(long userGroupId, long streamId) {
        mUserGroupId = userGroupId;
        mStreamId = streamId;
        mHasStream = true;
    }

    /**
     * The stream is always cleared, so a second EndPlay calls nothing; a false notify ends the
     * play silently.
     */
    public void EndPlay(boolean notify) {
        if (notify && mHasStream && mPlayListner != null) {
            mPlayListner.onPlayEnd(mUserGroupId, mStreamId);
        }
        mHasStream = false;
    }

    public void setPlayListner(PlayListner pl) {
        mPlayListner = pl;
    }

    public void Release() {
        mPlayListner = null;
        mHasStream = false;
    }
}
