/*
 * Enums shared by the player: the view type named in view logs, and how a video fits its cell.
 */
package com.yy.videoplayer.decoder;

public class VideoConstant {
    public enum ViewType { GL_VIDEO_VIEW_MULTIVIDEO }

    public enum ScaleMode {
        FIT,     // whole video inside the cell
        FILL,    // cell filled, video cropped
        STRETCH  // cell filled, aspect not kept
    }
}
