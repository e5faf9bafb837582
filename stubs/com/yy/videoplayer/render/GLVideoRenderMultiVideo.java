/*
 * Keeps a renderer's per-slot state: a stream id and scale mode for each slot, a shared scale
 * mode, and an optional background bitmap split into a rows-by-columns grid, from which
 * getBitmapExt cuts one cell per linked slot. Both constructors and
 * handleUpdateMultiVideoViewParams resize the slots through setSlotCount. Calls that take an index
 * check it with isSlot first and log an out-of-range one. The GLSurfaceView.Renderer callbacks
 * have empty bodies, so this class draws nothing.
 */
package com.yy.videoplayer.render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.yy.videoplayer.decoder.PlayNotify;
import com.yy.videoplayer.decoder.VideoConstant.ScaleMode;
import com.yy.videoplayer.utils.YMFLog;
import com.yy.videoplayer.videoview.YMultiVideoViewParams;
import com.yy.videoplayer.videoview.YSpVideoView.OrientationType;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the OpenGL multi-video renderer, which is not rebuilt here: it draws nothing.
 */
public class GLVideoRenderMultiVideo implements GLSurfaceView.Renderer {
    private PlayNotify mPlayNotify;
    private int mRowCnt;
    private int mColCnt;
    private Bitmap mBackgroundBitmap;
    private Long[] mStreamIds = new Long[0];
    private ScaleMode[] mScaleModes = new ScaleMode[0];
    private ScaleMode mScaleMode = ScaleMode.FIT;
    private final YYRenderFrameBuffer mFrameBuffer = new YYRenderFrameBuffer();

    public GLVideoRenderMultiVideo(PlayNotify playNotify, boolean GPUFormatConvert, YMultiVideoViewParams params) {
        init(playNotify, GPUFormatConvert);
        setSlotCount(params.mTotalVideoCnt);
    }

    public GLVideoRenderMultiVideo(PlayNotify playNotify, boolean GPUFormatConvert, int rowCnt, int colCnt, Bitmap bitmap) {
        init(playNotify, GPUFormatConvert);
        mRowCnt = rowCnt;
        mColCnt = colCnt;
        mBackgroundBitmap = bitmap;
        setSlotCount(rowCnt * colCnt);
    }

    public void init(PlayNotify playNotify, boolean GPUFormatConvert) {
        mPlayNotify = playNotify;
    }

    // Slots change on the GL thread and are read on the app thread. Slots that remain keep their
    // stream and mode; new ones start empty, in FIT.
    private synchronized void setSlotCount(int count) {
        int old = mStreamIds.length;
        mStreamIds = Arrays.copyOf(mStreamIds, count);
        mScaleModes = Arrays.copyOf(mScaleModes, count);
        if (count > old) {
            Arrays.fill(mScaleModes, old, count, ScaleMode.FIT);
        }
    }

    private boolean isSlot(int index) {
        if (index >= 0 && index < mStreamIds.length) {
            return true;
        }
        YMFLog.error(this, "[Render  ]", "slot index error:" + index);
        return false;
    }

    public void handleUpdateMultiVideoViewParams(YMultiVideoViewParams params) {
        setSlotCount(params.mTotalVideoCnt);
    }

    public synchronized void linkToStream(long userGroupId, long streamId, int index) {
        if (isSlot(index)) {
            mStreamIds[index] = streamId;
        }
    }

    public synchronized void unLinkFromStream(long userGroupId, long streamId, int index) {
        // Only the stream that the slot holds is unlinked.
        if (isSlot(index) && mStreamIds[index] != null && mStreamIds[index] == streamId) {
            mStreamIds[index] = null;
        }
    }

    public synchronized boolean setScaleMode(ScaleMode mode) {
        mScaleMode = mode;
        Arrays.fill(mScaleModes, mode);
        return true;
    }

    public ScaleMode getScaleMode() {
        return mScaleMode;
    }

    public synchronized boolean setScaleModeEx(int index, ScaleMode mode) {
        if (!isSlot(index)) {
            return false;
        }
        mScaleModes[index] = mode;
        return true;
    }

    public synchronized ScaleMode getScaleModeEx(int index) {
        return isSlot(index) ? mScaleModes[index] : null;
    }

    // The background's cell behind a linked slot: slot i sits at row i / columns, column i % columns.
    public synchronized Bitmap getBitmapExt(int index) {
        if (!isSlot(index) || mStreamIds[index] == null || mBackgroundBitmap == null) {
            return null;
        }
        int w = mBackgroundBitmap.getWidth() / mColCnt;
        int h = mBackgroundBitmap.getHeight() / mRowCnt;
        return Bitmap.createBitmap(mBackgroundBitmap, index % mColCnt * w, index / mColCnt * h, w, h);
    }

    public Bitmap getBitmap() {
        return mBackgroundBitmap == null ? null : mBackgroundBitmap.copy(mBackgroundBitmap.getConfig(), false);
    }

    public YYRenderFrameBuffer getRenderFrameBuffer() {
        return mFrameBuffer;
    }

    public void setOrientation(OrientationType orientationType, int curOrientation, boolean bImmediately) {
        YMFLog.info(this, "[Render  ]", "setOrientation:" + orientationType + " cur:" + curOrientation
                + " immediately:" + bImmediately);
    }

    public void surfaceDestroyed() {
        YMFLog.info(this, "[Render  ]", "surfaceDestroyed");
    }

    public void stopRender() {
        YMFLog.info(this, "[Render  ]", "stopRender");
    }

    public synchronized void release() {
        Arrays.fill(mStreamIds, null);
        YMFLog.info(this, "[Render  ]", "release");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
