/*
 * A VideoView that reports start() and pause() to one optional PlayPauseListener, each time after
 * the base call has run, and can set the volume of a MediaPlayer handed in from outside.
 */
package com.alnorio.TextOnVideo.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    private PlayPauseListener playPauseListener;

    private MediaPlayer mediaPlayer;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) playPauseListener.onPause();
    }

    /**
     * setVolume acts only on this player; until one is set, volume changes are dropped.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    /**
     * Both channels get the same value, so this sets loudness without panning.
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) playPauseListener.onPlay();
    }

    public static interface PlayPauseListener {
        public void onPlay();

        public void onPause();
    }
}
