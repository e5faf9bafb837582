package com.yy.videoplayer.videoview;

/**
 * Information on one view; the multi-video view has none to give.
 */
public class YspVideoViewInfo {
}
