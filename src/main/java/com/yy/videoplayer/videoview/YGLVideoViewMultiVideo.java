/*
 * Shows several video streams in one grid on a GLSurfaceView, where each stream is bound to a slot
 * index and a single GLVideoRenderMultiVideo draws them all on the GL thread. The constructors set
 * the slot count, either from params or as rows times columns, and then call one of two init
 * overloads. Each overload creates a PlayNotify, then either builds and installs the renderer or
 * reinitialises the renderer kept in mGLRender. Link and unlink calls check the slot index against
 * mTotalVideoCnt, forward to the renderer, and report to play-notification and stat singletons.
 * Surface teardown and layout updates are queued onto the GL thread and skipped once rendering has
 * stopped; release drops the renderer and notifier, and init can bring them back.
 */
package com.yy.videoplayer.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.yy.videoplayer.decoder.PlayNotify;
import com.yy.videoplayer.decoder.StateMonitor;
import com.yy.videoplayer.decoder.VideoConstant;
import com.yy.videoplayer.decoder.ViewLiveStatManager;
import com.yy.videoplayer.render.GLVideoRenderMultiVideo;
import com.yy.videoplayer.render.YYRenderFrameBuffer;
import com.yy.videoplayer.stat.YMFPlayerUsrBehaviorStat;
import com.yy.videoplayer.utils.YMFLog;

public class YGLVideoViewMultiVideo extends GLSurfaceView implements YSpVideoView, SurfaceHolder.Callback {
    private static final String TAG = "YGLVideoViewMultiVideo";
    /**
     * The active renderer, set to null by release, which is why most calls check it before use.
     */
    private GLVideoRenderMultiVideo mVideoRender = null;
    // The renderer given to setRenderer, kept past release for a later init.
    private GLVideoRenderMultiVideo mGLRender = null;
    PlayNotify playNotify = null;
    boolean mIsReleased = false;
    private IVideoInfoCallback mVideoInfoCallback = null;

    private long mStreamId;
    private int mRowCnt;
    private int mColCnt;
    /**
     * Number of grid slots; link, unlink and the indexed screenshot reject any index at or above
     * it.
     */
    private int mTotalVideoCnt;
    private Bitmap mBackgroundBitmap;
    /**
     * Set once stopRender has run; it makes later stopRender calls do nothing and stops further
     * events being queued to the GL thread.
     */
    private boolean mStopRender = false;

    @Override
    public void setVrStream(boolean isVrStream) {

    }

    @Override
    public void stopRender() {
        YMFLog.info(this, "[Render  ]","stopRender:" + mStopRender + " VideoRender:" + mVideoRender);
        // The guard makes stopRender run once, and it needs mVideoRender to be present, so release
        // calls it before nulling the renderer.
        if(!mStopRender && mVideoRender != null) {
            mStopRender = true;
            mVideoRender.stopRender();
            // In GLSurfaceView, onDetachedFromWindow ends the GL thread, so nothing queued
            // afterwards is run.
            onDetachedFromWindow();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        YMFLog.info(this, "[PlayView]","surfaceCreated...");
        YMFPlayerUsrBehaviorStat.getInstance().setPlayerViewOnSurface(3, true);
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        YMFLog.info(this, "[PlayView]","surfaceDestroyed...");
        YMFPlayerUsrBehaviorStat.getInstance().setPlayerViewOnSurface(3, false);
        // Queued before super.surfaceDestroyed hands the surface loss to the GL thread, so the
        // renderer's cleanup is already pending there; it is skipped after stopRender because that
        // thread has been told to exit.
        if(!mStopRender) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mVideoRender.surfaceDestroyed();
                }
            });
        }
        super.surfaceDestroyed(holder);
    }

    /**
     * Takes the slot count from params and passes the same params to the renderer.
     */
    public YGLVideoViewMultiVideo(Context context, YMultiVideoViewParams yMultiVideoViewParams) {
        super(context.getApplicationContext());
        mTotalVideoCnt = yMultiVideoViewParams.mTotalVideoCnt;
        YMFLog.info(this, "[Render  ]"," mTotalVideoCnt:" + mTotalVideoCnt);
        init(true, yMultiVideoViewParams);
    }

    /**
     * Builds a renderer only when none exists; otherwise it reinitialises the current one with the
     * fresh PlayNotify.
     */
    private void init(boolean GPUFormatConvert, YMultiVideoViewParams yMultiVideoViewParams) {
        YMFLog.info(this, "[Render  ]","YGLVideoView init");
        playNotify = new PlayNotify();
        playNotify.Init();

        if (mVideoRender == null) {
            // GLSurfaceView requires the client version to be set before setRenderer.
            setEGLContextClientVersion(2);
            mVideoRender = new GLVideoRenderMultiVideo(playNotify, GPUFormatConvert, yMultiVideoViewParams);
            setRenderer(mVideoRender);
            mGLRender = mVideoRender;
            mStopRender = false;
        } else {
            mVideoRender.init(playNotify, GPUFormatConvert);
        }
        mIsReleased = false;
    }

    /**
     * The slot count is rows times columns, so 2 rows and 3 columns give 6 slots, indexes 0 to 5.
     */
    public YGLVideoViewMultiVideo(Context context, int row_count, int col_count, Bitmap bitmap) {
        super(context.getApplicationContext());

        mRowCnt = row_count;
        mColCnt = col_count;
        mTotalVideoCnt = mRowCnt * mColCnt;
        mBackgroundBitmap = bitmap;

        YMFLog.info(this, "[Render  ]"," row_count:" + row_count + " col_count:" + col_count);
        init(true);
    }

    public YGLVideoViewMultiVideo(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init(true);
    }

    public YGLVideoViewMultiVideo(Context context, boolean GPUFormatConvert) {
        super(context.getApplicationContext());
        init(GPUFormatConvert);
    }

    /**
     * The renderer applies the new layout on the GL thread; nothing is queued after stopRender.
     */
    public void updateMultiVideoViewParams(YMultiVideoViewParams yMultiVideoViewParams) {
        if(!mStopRender) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mVideoRender.handleUpdateMultiVideoViewParams(yMultiVideoViewParams);
                }
            });
        }
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        linkToStreamExt(userGroupId, streamId, 0);
    }

    @Override
    public void linkToStreamExt(long userGroupId, long streamId, int videoIndex) {
        // With 4 slots, index 4 is logged and ignored, and no stat or monitor call is made.
        if(videoIndex >= mTotalVideoCnt) {
            YMFLog.error(this, "[Render  ]", "video Index error:" + videoIndex);
            return;
        }
        YMFPlayerUsrBehaviorStat.getInstance().setPlayerViewLinkStream(3, streamId, true);
        YMFLog.info(this, "[Render  ]", " linkToStreamExt streamID:" + streamId
                + " videoIndex:" + videoIndex);

        if (mVideoRender != null) {
            mVideoRender.linkToStream(userGroupId, streamId, videoIndex);
        }
        // The previous play is ended before the new stream ids are recorded on the notifier.
        if (playNotify != null) {
            playNotify.EndPlay(false);
            playNotify.setVideoIds(userGroupId, streamId);
        }
        // Registers this stream and slot with the state monitor under the multi-video view type.
        StateMonitor.instance().NotifyAddView(streamId, videoIndex, VideoConstant.ViewType.GL_VIDEO_VIEW_MULTIVIDEO, TAG);
        ViewLiveStatManager.getInstace().notifyEventTime(0, 4);
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        unLinkFromStreamExt(userGroupId, streamId, 0);
    }

    @Override
    public void unLinkFromStream() {

    }


    @Override
    public void unLinkFromStreamExt(long userGroupId, long streamId, int videoIndex) {
        if(videoIndex >= mTotalVideoCnt) {
            YMFLog.error(this, "[Render  ]", "video Index error:" + videoIndex);
            return;
        }

        YMFLog.info(this, "[Render  ]", "unLinkFromStreamExt streamID:" + streamId
                + " videoIndex:" + videoIndex);
        YMFPlayerUsrBehaviorStat.getInstance().setPlayerViewLinkStream(3, streamId, false);
        if (mVideoRender != null) {
            mVideoRender.unLinkFromStream(userGroupId, streamId, videoIndex);
        }
        if (playNotify != null) {
            playNotify.EndPlay(true);
        }
        // Only the stream id is passed here; the slot index is not.
        StateMonitor.instance().NotifyRemoveView(streamId);
        ViewLiveStatManager.getInstace().notifyEventTime(4, 4);
    }

    @Override
    public void init() {
        init(true);
    }

    /**
     * The order matters: stopRender needs mVideoRender, so it runs before the renderer is released
     * and nulled. The notifier is dropped last, and init must run before the view is used again.
     */
    @Override
    public void release() {
        mIsReleased = true;
        YMFPlayerUsrBehaviorStat.getInstance().setVideoPlayerViewState(3, false);
        stopRender();
        if (mVideoRender != null) {
            mVideoRender.release();
            mVideoRender = null;
        }
        if (playNotify != null) {
            YMFPlayerUsrBehaviorStat.getInstance().setGlManagerState(3, false);
            playNotify.Release();
            playNotify = null;
        }
        YMFLog.info(this, "[Render  ]", "release");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void setOrientation(OrientationType orientationType, int curOrientation, boolean bImmediately) {
        if (mVideoRender != null) {
            mVideoRender.setOrientation(orientationType, curOrientation, bImmediately);
        }
    }

    @Override
    public void onParentSizeChanged(int width, int height) {

    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public ViewType getViewType() {
        return YSpVideoView.ViewType.GLView;
    }

    @Override
    public boolean setScaleMode(VideoConstant.ScaleMode mode) {
        if (mVideoRender == null) {
            YMFLog.error(this, "[Render  ]", "not init yet, cannot set scale mode now.");
            return false;
        }
        return mVideoRender.setScaleMode(mode);
    }

    @Override
    public VideoConstant.ScaleMode getScaleMode() {
        return mVideoRender.getScaleMode();
    }

    @Override
    public boolean setScaleModeEx(int videoIndex, VideoConstant.ScaleMode mode) {
        if (mVideoRender == null) {
            YMFLog.error(this, "[Render  ]", "not init yet, cannot set scale mode now.");
            return false;
        }
        YMFLog.info(this, "[Render  ]", "setScaleModeEx videoIndex:" + videoIndex + " mode:" + mode);
        return mVideoRender.setScaleModeEx(videoIndex, mode);
    }

    @Override
    public VideoConstant.ScaleMode getScaleModeEx(int videoIndex) {
        return mVideoRender.getScaleModeEx(videoIndex);
    }

    @Override
    public Bitmap getVideoScreenshotExt(int videoIndex) {
        // Returns null for an index past the last slot or after release.
        if(videoIndex < mTotalVideoCnt && mVideoRender != null)
            return mVideoRender.getBitmapExt(videoIndex);
        return null;
    }

    @Override
    public Bitmap getVideoScreenshot() {
        return mVideoRender != null ? mVideoRender.getBitmap() : null;
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner pl) {
        // Needs a live notifier; after release playNotify is null until init runs again.
        playNotify.setPlayListner(pl);
    }

    /**
     * Reuses the renderer saved in mGLRender because GLSurfaceView allows setRenderer only once
     * per view. After release, this reinitialises that renderer instead of installing a new one.
     */
    private void init(boolean GPUFormatConvert) {
        YMFLog.info(this, "[Render  ]","YGLVideoView init");
        YMFPlayerUsrBehaviorStat.getInstance().setGlManagerState(3, true);
        YMFPlayerUsrBehaviorStat.getInstance().setVideoPlayerViewState(3, true);

        getHolder().addCallback(this);
        playNotify = new PlayNotify();
        playNotify.Init();

        mVideoRender = mGLRender;
        if (mVideoRender == null) {
            setEGLContextClientVersion(2);
            mVideoRender = new GLVideoRenderMultiVideo(playNotify, GPUFormatConvert,
                    mRowCnt, mColCnt, mBackgroundBitmap);
            setRenderer(mVideoRender);
            mGLRender = mVideoRender;
            getHolder().addCallback(this);
            // The flag is cleared only when a new renderer is built; on reuse it keeps its earlier
            // value.
            mStopRender = false;
        } else {
            mVideoRender.init(playNotify, GPUFormatConvert);
        }
        mIsReleased = false;
    }

    @Override
    public YYRenderFrameBuffer getRenderFrameBuffer() {
        if(mVideoRender != null) {
            return mVideoRender.getRenderFrameBuffer();
        } else {
            return null;
        }
    }

    @Override
    public void setVideoInfoCallback(IVideoInfoCallback iVideoInfoCallback) {
        mVideoInfoCallback = iVideoInfoCallback;
    }

    @Override
    public YspVideoViewInfo getVideoViewInfo(long lViewId) {
        return null;
    }

}
