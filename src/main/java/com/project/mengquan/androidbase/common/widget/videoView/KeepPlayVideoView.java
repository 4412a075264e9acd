/*
 * Muted, looping JzvdStd for a cover video. setUpKeepPlay builds a looping data source. The volume
 * is set to zero when the media is prepared and again when the player returns to normal screen.
 * Built-in click and touch handling are replaced by an optional OnVideoClickListener, and of the
 * control visibilities only the start button and thumbnail are applied.
 */
package com.project.mengquan.androidbase.common.widget.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.project.mengquan.androidbase.R;

/**
 * func: 封面视频循环静音播放
 */
public class KeepPlayVideoView extends JzvdStd {

    private OnVideoClickListener onVideoClickListener;

    public KeepPlayVideoView(Context context) {
        super(context);
        initView();
    }

    public KeepPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {

        // Hides the bottom progress bar and the bottom layout.
        bottomProgressBar.setVisibility(View.GONE);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
    }

    public void setUpKeepPlay(String url) {
        JZDataSource jzDataSource = new JZDataSource(url);
        jzDataSource.looping = true;
        super.setUp(jzDataSource, 0);

    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click does nothing, because super.onClick is not called.
        if (null != onVideoClickListener) {
            onVideoClickListener.onClick();
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg,
                                        int bottomPro, int retryLayout) {
        startButton.setVisibility(startBtn);
        thumbImageView.setVisibility(thumbImg);
    }

    @Override
    public void onPrepared() {
        // The volume is zeroed before super.onPrepared, and the null check skips this when no
        // media interface exists yet.
        if (null != mediaInterface) {
            mediaInterface.setVolume(0f, 0f);
        }
        super.onPrepared();
    }

    @Override
    public void setScreenNormal() {
        if (null != mediaInterface) {
            mediaInterface.setVolume(0.f, 0.f);
        }
        super.setScreenNormal();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without calling super skips JzvdStd's own touch handling and leaves the
        // event unconsumed.
        return false;
    }

    public interface OnVideoClickListener {
        void onClick();
    }
}
