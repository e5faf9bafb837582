/*
 * Process-wide map from stream id to a text naming its view, kept only for the add and remove log
 * lines; both methods lock the one instance.
 */
package com.yy.videoplayer.decoder;

import com.yy.videoplayer.utils.YMFLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which view shows each stream.
 */
public class StateMonitor {
    private static final StateMonitor sInstance = new StateMonitor();
    private final Map<Long, String> mViews = new HashMap<Long, String>();

    public static StateMonitor instance() {
        return sInstance;
    }

    public synchronized void NotifyAddView(long streamId, int videoIndex, VideoConstant.ViewType type, String tag) {
        String view = tag + " " + type + " index:" + videoIndex;
        mViews.put(streamId, view);
        YMFLog.info(this, "[Monitor ]", "add view stream:" + streamId + " " + view);
    }

    public synchronized void NotifyRemoveView(long streamId) {
        // HashMap.remove returns the stored view text, or null for an unknown id, and that value
        // is what the log line prints.
        YMFLog.info(this, "[Monitor ]", "remove view stream:" + streamId + " " + mViews.remove(streamId));
    }
}
