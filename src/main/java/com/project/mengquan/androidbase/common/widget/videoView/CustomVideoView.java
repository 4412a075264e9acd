/*
 * JzvdStd player with a custom layout and an extra iv_play toggle whose selected state mirrors
 * playback. init wires the toggle to pause, resume or start playback depending on the player
 * state. onStatePlaying and onStatePause keep the selection in step, and onStateAutoComplete
 * starts the video again, so playback repeats. updateStartImage picks the start button icon for
 * each state, and hideToolBar and showToolBar switch layout_play on and off.
 */
package com.project.mengquan.androidbase.common.widget.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.project.mengquan.androidbase.R;

/**
 * 自定义初始化
 *
 */
public class CustomVideoView extends JzvdStd {

  private ImageView ivPlay;

  public CustomVideoView(Context context) {
    super(context);
  }

  public CustomVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void init(Context context) {
    super.init(context);

    //设置不弹网络提示框
    WIFI_TIP_DIALOG_SHOWED = true;

    // findViewById works here only because super.init has already inflated the layout returned by
    // getLayoutId.
    ivPlay = (ImageView) findViewById(R.id.iv_play);

    ivPlay.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        // Selected means playing; a press while selected pauses only in state 3, and in any other
        // state it does nothing.
        if (ivPlay.isSelected()) {
          // 3: 播放中
          if (state == 3) {
            ivPlay.setSelected(false);
            Jzvd.goOnPlayOnPause();
          }
        } else {
          // Every state except 5 restarts through startVideo, including 6, so after completion the
          // toggle plays from the beginning.
          switch (state) {
            // 5: 暂停
            case 5:
              Jzvd.goOnPlayOnResume();
              break;

            // 6: 播放完成
            case 6:

              startVideo();
              break;
            default:

              startVideo();
              break;
          }
          // The toggle is selected at once, before playback has actually begun; onStatePlaying
          // selects it again when playback starts.
          ivPlay.setSelected(true);
        }
      }
    });

    titleTextView.setVisibility(View.GONE);
  }

  @Override public void onStatePlaying() {
    super.onStatePlaying();

    ivPlay.setSelected(true);
  }

  @Override public void onStatePause() {
    super.onStatePause();

    ivPlay.setSelected(false);
  }

  @Override public void onStateAutoComplete() {
    super.onStateAutoComplete();

    startVideo();
  }

  @Override public void onProgress(int progress, long position, long duration) {
    super.onProgress(progress, position, duration);
  }

  @Override public void updateStartImage() {
    // State 7 hides the button but keeps its space, and state 6 shows the replay icon without
    // touching replayTextView.
    if (state == 3) {
      startButton.setVisibility(View.VISIBLE);
      startButton.setImageResource(R.drawable.jz_click_pause_selector);
      replayTextView.setVisibility(View.GONE);
    } else if (state == 7) {
      startButton.setVisibility(View.INVISIBLE);
      replayTextView.setVisibility(View.GONE);
    } else if (state == 6) {
      startButton.setVisibility(View.VISIBLE);
      startButton.setImageResource(R.drawable.jz_click_replay_selector);
    } else {
      startButton.setImageResource(R.drawable.jz_click_play_selector);
      replayTextView.setVisibility(View.GONE);
    }
  }

  public void hideToolBar() {
    findViewById(R.id.layout_play).setVisibility(View.GONE);
  }

  public void showToolBar() {
    findViewById(R.id.layout_play).setVisibility(View.VISIBLE);
  }

  @Override public int getLayoutId() {
    return R.layout.videoview_custom;
  }
}
