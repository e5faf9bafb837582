package com.yy.videoplayer.render;

/**
 * Stand-in: the renderer's frame buffer. The OpenGL renderer is not part of this library's
 * build, so this holds nothing.
 */
public class YYRenderFrameBuffer {
}
