/*
 * Process-wide singleton that ties audio focus to the current ad video. setVideoView requests
 * focus when given a view and abandons focus when given null. Focus callbacks pause a playing
 * video on any loss, and restart it on regain only if this class paused it.
 */
package com.dravivia.adscreen.helper;

import android.content.Context;
import android.media.AudioManager;

import com.dravivia.adscreen.AdServiceApp;
import com.dravivia.adscreen.component.WeitooVideoView;

/**
 * 广告视频的音频焦点：持有当前视频时申请焦点，失去焦点时暂停，重新获得时继续
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    private WeitooVideoView videoView;
    /**
     * Records that a pause came from focus loss, so a regain never resumes a video that something
     * else paused. It is reset whenever the view changes.
     */
    private boolean pausedByFocusLoss;

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    public WeitooVideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(WeitooVideoView videoView) {
        this.videoView = videoView;
        pausedByFocusLoss = false;
        AudioManager audioManager = (AudioManager) AdServiceApp.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (videoView != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (videoView == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pausedByFocusLoss) {
                pausedByFocusLoss = false;
                videoView.start();
            }
        } else if (videoView.isPlaying()) {
            pausedByFocusLoss = true;
            videoView.pause();
        }
    }
}
