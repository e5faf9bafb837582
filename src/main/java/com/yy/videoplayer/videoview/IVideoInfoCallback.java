package com.yy.videoplayer.videoview;

/**
 * Handed in by the app to hear about the view's video; the view only keeps it.
 */
public interface IVideoInfoCallback {
}
