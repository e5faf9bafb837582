/*
 * Writes player logs to Android's Log under one fixed tag, with each message prefixed by the
 * module label and the caller's simple class name, such as "[Render  ] GLVideoRenderMultiVideo:
 * stopRender".
 */
package com.yy.videoplayer.utils;

import android.util.Log;

/**
 * Player log: one line per call, tagged with the module and the calling class.
 */
public class YMFLog {
    private static final String TAG = "YMFLog";

    public static void info(Object caller, String module, String msg) {
        Log.i(TAG, line(caller, module, msg));
    }

    public static void error(Object caller, String module, String msg) {
        Log.e(TAG, line(caller, module, msg));
    }

    private static String line(Object caller, String module, String msg) {
        return module + " " + caller.getClass().getSimpleName() + ": " + msg;
    }
}
