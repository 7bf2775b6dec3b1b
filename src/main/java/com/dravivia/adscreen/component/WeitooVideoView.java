/*
 * VideoView subclass for ad pages; the standard constructors let layouts inflate it.
 */
package com.dravivia.adscreen.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 广告视频播放控件
 */
public class WeitooVideoView extends VideoView {

    public WeitooVideoView(Context context) {
        super(context);
    }

    public WeitooVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeitooVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 停止播放并释放播放器
     */
    public void releasePlayer() {
        // stopPlayback releases the MediaPlayer, so a new setVideoPath is needed before the view
        // can play again.
        stopPlayback();
    }
}
