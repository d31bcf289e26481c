/*
 * Lets callers set a seek-complete listener before or after the video is prepared. The constructor
 * installs its own prepared listener, which stores the player, attaches the saved seek listener
 * and then forwards to the caller's listener. The overridden setter only records the caller's
 * listener, so the internal one stays in place.
 */
package com.melmevel.administrator.teachers.teacher.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the space it is given and also takes a seek-complete listener, which it
 * hands to the MediaPlayer once the video is prepared.
 */
public class CustomVideoView extends VideoView {
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                // A seek listener set before preparation is applied here; one set later goes
                // straight to the stored player in setOnSeekCompleteListener.
                mp.setOnSeekCompleteListener(seekCompleteListener);
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(l);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize takes the full spec size for EXACTLY and AT_MOST,
        // regardless of the video's aspect ratio.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
