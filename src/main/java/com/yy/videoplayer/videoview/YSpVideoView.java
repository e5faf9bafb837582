/*
 * Contract the app uses to drive a player view: link and unlink streams, run its lifecycle, set
 * scale modes, take screenshots and register the play-end listener. Methods ending in Ext take a
 * videoIndex that names one slot of a multi-video view.
 */
package com.yy.videoplayer.videoview;

import android.graphics.Bitmap;

import com.yy.videoplayer.decoder.PlayNotify;
import com.yy.videoplayer.decoder.VideoConstant;
import com.yy.videoplayer.render.YYRenderFrameBuffer;

/**
 * A player video view, as its app drives it.
 */
public interface YSpVideoView {
    enum ViewType { GLView }

    enum OrientationType { Portrait, Landscape }

    void setVrStream(boolean isVrStream);

    void stopRender();

    void linkToStream(long userGroupId, long streamId);

    void linkToStreamExt(long userGroupId, long streamId, int videoIndex);

    void unLinkFromStream(long userGroupId, long streamId);

    void unLinkFromStream();

    void unLinkFromStreamExt(long userGroupId, long streamId, int videoIndex);

    void init();

    void release();

    void onPause();

    void setOrientation(OrientationType orientationType, int curOrientation, boolean bImmediately);

    void onParentSizeChanged(int width, int height);

    boolean isReleased();

    ViewType getViewType();

    /**
     * Both scale setters return whether the mode was taken; the multi-video view's tests expect
     * false after release or for an index outside its slots.
     */
    boolean setScaleMode(VideoConstant.ScaleMode mode);

    VideoConstant.ScaleMode getScaleMode();

    boolean setScaleModeEx(int videoIndex, VideoConstant.ScaleMode mode);

    VideoConstant.ScaleMode getScaleModeEx(int videoIndex);

    Bitmap getVideoScreenshotExt(int videoIndex);

    Bitmap getVideoScreenshot();

    void setPlayListner(PlayNotify.PlayListner pl);

    YYRenderFrameBuffer getRenderFrameBuffer();

    void setVideoInfoCallback(IVideoInfoCallback iVideoInfoCallback);

    YspVideoViewInfo getVideoViewInfo(long lViewId);
}
