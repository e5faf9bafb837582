/*
 * Robolectric tests of the multi-video GL view, judged by its return values and by the log lines
 * that YMFLog writes to Android's Log and ShadowLog captures. Every view goes through keep() so
 * that @After releases it, and drainGlThread makes a test wait until the view's queued GL-thread
 * work has run.
 */
package com.yy.videoplayer.videoview;

import static com.yy.videoplayer.decoder.VideoConstant.ScaleMode.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.yy.videoplayer.decoder.PlayNotify;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YGLVideoViewMultiVideoTest {
    private final List<YGLVideoViewMultiVideo> mViews = new ArrayList<YGLVideoViewMultiVideo>();

    // 2 rows by 3 columns: six slots.
    private YGLVideoViewMultiVideo grid() {
        // Six slots, indices 0 to 5; each background cell is 300/3 = 100 wide and 200/2 = 100
        // high.
        return keep(new YGLVideoViewMultiVideo(RuntimeEnvironment.getApplication(), 2, 3,
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
    }

    private YGLVideoViewMultiVideo keep(YGLVideoViewMultiVideo view) {
        mViews.add(view);
        return view;
    }

    private static YMultiVideoViewParams params(int count) {
        YMultiVideoViewParams params = new YMultiVideoViewParams();
        params.mTotalVideoCnt = count;
        return params;
    }

    // GL thread events run in order, so the work queued before this latch has run.
    private static void drainGlThread(YGLVideoViewMultiVideo view) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private static int logs(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches the text anywhere in the message, and the asserts want exact counts, so a
            // repeated line fails them.
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    @After
    public void releaseViews() {
        for (YGLVideoViewMultiVideo view : mViews) {
            view.release();
        }
    }

    @Test
    public void gridSlotsShowTheirCellsAndRefuseIndexAtSlotCount() {
        YGLVideoViewMultiVideo view = grid();
        // These are the first and last of the six slots; the renderer cuts slot 5 at row 5/3 = 1,
        // column 5%3 = 2.
        view.linkToStreamExt(1, 10, 0);
        view.linkToStreamExt(1, 11, 5);
        assertNotNull(view.getVideoScreenshotExt(5));
        assertNotNull(view.getVideoScreenshotExt(0));
        assertNull(view.getVideoScreenshotExt(1));
        view.unLinkFromStreamExt(1, 10, 0);
        assertNull(view.getVideoScreenshotExt(0));

        // Index 6 equals the slot count. The renderer logs slot index error for any index it
        // refuses, so the zero count means index 6 never reached it and the view logged the error
        // itself.
        view.linkToStreamExt(1, 12, 6);
        assertEquals(1, logs("video Index error:6"));
        assertNull(view.getVideoScreenshotExt(6));
        assertEquals(0, logs("slot index error"));
    }

    @Test
    public void singleStreamFormsUseSlotZero() {
        YGLVideoViewMultiVideo view = grid();
        // The single-stream forms are expected to use slot 0.
        view.linkToStream(1, 10);
        assertNotNull(view.getVideoScreenshotExt(0));
        view.unLinkFromStream(1, 10);
        assertNull(view.getVideoScreenshotExt(0));
    }

    @Test
    public void listenerHearsUnlinkButNotRelink() {
        YGLVideoViewMultiVideo view = grid();
        final List<Long> ended = new ArrayList<Long>();
        view.setPlayListner(new PlayNotify.PlayListner() {
            @Override
            public void onPlayEnd(long userGroupId, long streamId) {
                ended.add(streamId);
            }
        });
        view.linkToStreamExt(1, 10, 0);
        view.linkToStreamExt(1, 11, 1);
        assertTrue(ended.isEmpty());
        // Only the unlink ends a play; ended.get(0) also requires it to be the first callback.
        view.unLinkFromStreamExt(1, 11, 1);
        assertEquals(11L, (long) ended.get(0));
    }

    @Test
    public void scaleModeBySlotAndForAll() {
        YGLVideoViewMultiVideo view = grid();
        assertTrue(view.setScaleModeEx(1, FILL));
        assertEquals(FILL, view.getScaleModeEx(1));
        assertTrue(view.setScaleMode(STRETCH));
        assertEquals(STRETCH, view.getScaleMode());
    }

    @Test
    public void paramsGridUpdatesOnGlThreadUntilStopped() throws InterruptedException {
        // Two slots: index 2 is refused, and slot 3 cannot take a mode.
        YGLVideoViewMultiVideo view = keep(new YGLVideoViewMultiVideo(RuntimeEnvironment.getApplication(), params(2)));
        view.linkToStreamExt(1, 10, 2);
        assertEquals(1, logs("video Index error:2"));
        assertFalse(view.setScaleModeEx(3, FILL));

        view.updateMultiVideoViewParams(params(4));
        // The new count is applied on the GL thread, so slot 3 exists only after the drain.
        drainGlThread(view);
        assertTrue(view.setScaleModeEx(3, FILL));

        // After stopRender an update is expected to leave four slots, so slot 5 stays refused.
        view.stopRender();
        view.updateMultiVideoViewParams(params(6));
        assertFalse(view.setScaleModeEx(5, FILL));
    }

    @Test
    public void surfaceCleanupRunsOnGlThreadUntilStopRender() throws InterruptedException {
        YGLVideoViewMultiVideo view = grid();
        view.surfaceDestroyed(view.getHolder());
        drainGlThread(view);
        assertEquals(1, logs("GLVideoRenderMultiVideo: surfaceDestroyed"));

        // A second stopRender and a later surfaceDestroyed are expected to add no renderer log
        // line, so both counts stay at one.
        view.stopRender();
        view.stopRender();
        assertEquals(1, logs("GLVideoRenderMultiVideo: stopRender"));
        view.surfaceDestroyed(view.getHolder());
        assertEquals(1, logs("GLVideoRenderMultiVideo: surfaceDestroyed"));
    }

    @Test
    public void releaseClearsViewAndGlManagerState() {
        YGLVideoViewMultiVideo view = grid();
        view.linkToStream(1, 10);
        // Release is expected to drop the link, the frame buffer and scale-mode setting, and to
        // log the GL manager state true once and false once for view type 3; init then restores a
        // frame buffer.
        view.release();
        assertTrue(view.isReleased());
        assertNull(view.getVideoScreenshotExt(0));
        assertNull(view.getRenderFrameBuffer());
        assertFalse(view.setScaleMode(FILL));
        assertNull(view.getVideoScreenshot());
        assertEquals(1, logs("GlManagerState viewType:3 value:true"));
        assertEquals(1, logs("GlManagerState viewType:3 value:false"));
        view.init();
        assertNotNull(view.getRenderFrameBuffer());
    }

    @Test
    public void layoutConstructorHasNoSlots() {
        // A view built from attributes has no slots, so even slot 0 is refused.
        YGLVideoViewMultiVideo view = keep(new YGLVideoViewMultiVideo(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build()));
        view.linkToStream(1, 10);
        assertEquals(1, logs("video Index error:0"));
    }

    @Test
    public void orientationReachesRendererAndUnlinkLeavesMonitor() {
        YGLVideoViewMultiVideo view = grid();
        view.setOrientation(YSpVideoView.OrientationType.Landscape, 90, true);
        assertEquals(1, logs("setOrientation:Landscape cur:90"));
        // The unlink log prints the view text that StateMonitor built at link time: tag, view type
        // and index.
        view.linkToStreamExt(1, 10, 4);
        view.unLinkFromStreamExt(1, 10, 4);
        assertEquals(1, logs("remove view stream:10 YGLVideoViewMultiVideo GL_VIDEO_VIEW_MULTIVIDEO index:4"));
    }
}
