/*
 * Process-wide singleton that logs each event and stage number with the wall-clock time in
 * milliseconds; nothing is stored or sent.
 */
package com.yy.videoplayer.decoder;

import com.yy.videoplayer.utils.YMFLog;

/**
 * Times the view's live events (link, unlink) for the live stats.
 */
public class ViewLiveStatManager {
    private static final ViewLiveStatManager sInstance = new ViewLiveStatManager();

    public static ViewLiveStatManager getInstace() {
        return sInstance;
    }

    public void notifyEventTime(int event, int stage) {
        YMFLog.info(this, "[Stat    ]", "event:" + event + " stage:" + stage + " time:" + System.currentTimeMillis());
    }
}
