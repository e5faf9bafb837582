/*
 * Singleton that turns each view-state change into one info log line naming the state, the int
 * view type and the boolean value. The four public setters differ only in the state text, and the
 * link setter adds the stream id to that text.
 */
package com.yy.videoplayer.stat;

import com.yy.videoplayer.utils.YMFLog;

/**
 * Reports the player views' states by view type. No stats server is here, so they go to the log.
 */
public class YMFPlayerUsrBehaviorStat {
    private static final YMFPlayerUsrBehaviorStat sInstance = new YMFPlayerUsrBehaviorStat();

    public static YMFPlayerUsrBehaviorStat getInstance() {
        return sInstance;
    }

    public void setPlayerViewOnSurface(int viewType, boolean onSurface) {
        report("PlayerViewOnSurface", viewType, onSurface);
    }

    public void setPlayerViewLinkStream(int viewType, long streamId, boolean linked) {
        report("PlayerViewLinkStream stream:" + streamId, viewType, linked);
    }

    public void setVideoPlayerViewState(int viewType, boolean state) {
        report("VideoPlayerViewState", viewType, state);
    }

    public void setGlManagerState(int viewType, boolean state) {
        report("GlManagerState", viewType, state);
    }

    /**
     * For example, setGlManagerState(3, true) logs "GlManagerState viewType:3 value:true".
     */
    private void report(String state, int viewType, boolean value) {
        YMFLog.info(this, "[Stat    ]", state + " viewType:" + viewType + " value:" + value);
    }
}
