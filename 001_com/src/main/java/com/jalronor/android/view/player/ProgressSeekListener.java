/*
 * Bridges SeekBar drag events to the progress view's shared state and to observers. While
 * dragging, seeking and userSeeking are true and the periodic progress update is stopped; user
 * moves only redraw the time labels; release schedules the seek through the controller and
 * restarts the updates. Non-user changes that land on the player's current position are forwarded
 * to the controller as a message.
 */
package com.jalronor.android.view.player;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.moliexercise.android.R;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

/**
 * 播放进度条拖动监听器。
 * <p>
 * 拖动语义：
 * <ul>
 *   <li>onStartTracking：置 seeking=true，发送 "notify_player_progressbar_working" 通知，
 *       置 userSeeking=true，发送 "notify_playerpanelview_canceldismiss" 取消面板自动隐藏，
 *       移除进度刷新任务，发送 "notify_progressbar_status_changed"（true）</li>
 *   <li>onProgressChanged（fromUser）：根据当前 seekBar 进度计算时间字符串，
 *       更新 positionTextView 和 seekingIndexTextView，并定位 seekingIndexLayout 跟随拖动点</li>
 *   <li>onProgressChanged（非 fromUser，且与播放器当前位置一致）：向 controller 发送消息 304</li>
 *   <li>onStopTracking：置 seeking=false，调用 controller.scheduleSeek 跳转，
 *       清理 UI 状态，重新安排进度刷新，发送 "notify_playerpanelview_resetdismiss"</li>
 * </ul>
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerProgressView progressView;

    ProgressSeekListener(PlayerProgressView view) {
        this.progressView = view;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            if (progressView.seekBar != null) {
                int position = progressView.seekBar.getProgress();
                // Progress is divided by 1000 for the label, so a position of 125000 shows 125
                // seconds.
                String timeText = Utility.getTimeString(position / 1000);
                if (progressView.positionTextView != null) {
                    progressView.positionTextView.setText(timeText);
                }
                if (progressView.seekingIndexTextView != null) {
                    progressView.seekingIndexTextView.setText(timeText);
                }
                if (progressView.seekingIndexLayout != null) {
                    int w = progressView.seekBar.getWidth();
                    int textWidth = progressView.seekingIndexTextView.getWidth();
                    // Before the index text has been laid out its width is 0, so the 100 dp
                    // dimension is used in its place.
                    int labelWidth = textWidth <= 0
                            ? progressView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_100)
                            : textWidth;
                    // Thumb x inside the bar: width 1000 and progress 30000 of max 120000 give
                    // 250, and a 100 px label centred there starts at 200.
                    int rawX = (int) (w * (position * 1.0 / progressView.seekBar.getMax()));
                    int finalX = rawX - labelWidth / 2;
                    int positionTextWidth = progressView.positionTextView.getWidth();
                    int sumWidth = finalX + positionTextWidth;
                    int leftMargin = ((RelativeLayout.LayoutParams) progressView.seekBar.getLayoutParams()).leftMargin;
                    int padding = progressView.seekBar.getPaddingLeft();
                    // The position text width, the bar's left margin and its left padding are
                    // added: 200 + 80 + 20 + 10 = 310 px of left padding.
                    sumWidth = sumWidth + leftMargin + padding;
                    progressView.seekingIndexLayout.setPadding(sumWidth, 0, 0, 0);
                    progressView.seekingIndexLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            int seekBarPosition = progressView.seekBar != null ? progressView.seekBar.getProgress() : 0;
            int actualPosition = progressView.controller != null ? progressView.controller.getCurrentPosition() : 0;
            // Both positions default to 0 when missing, so the controller null check is what keeps
            // the message from going out without one.
            if (seekBarPosition == actualPosition && progressView.controller != null) {
                Message msg = Message.obtain();
                msg.arg1 = 304;
                progressView.controller.handleMessage(msg);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Set before the notification, which sends the flag's current value.
        progressView.seeking = true;
        ObserverManager.getInstance().notify("notify_player_progressbar_working", null, progressView.seeking);
        progressView.userSeeking = true;
        ObserverManager.getInstance().notify("notify_playerpanelview_canceldismiss", null, null);
        if (progressView.progressRunnable != null) {
            // Stops the pending progress update for the drag; onStopTrackingTouch restarts it
            // through scheduleProgressUpdate.
            progressView.removeCallbacks(progressView.progressRunnable);
        }
        ObserverManager.getInstance().notify("notify_progressbar_status_changed", null, true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int pos = seekBar.getProgress();
        // Observers hear the released position before the seek is scheduled.
        ObserverManager.getInstance().notify("notify_player_seekprogress", null, pos);
        if (progressView.controller != null) {
            // The seek is skipped without a controller, yet the label still shows the released
            // position.
            progressView.controller.scheduleSeek(pos);
        }
        if (progressView.positionTextView != null) {
            progressView.positionTextView.setText(Utility.getTimeString(pos / 1000));
        }
        if (progressView.seekingIndexLayout != null) {
            // INVISIBLE, so the index keeps its layout space while hidden.
            progressView.seekingIndexLayout.setVisibility(View.INVISIBLE);
        }
        // Cleared only after the seek request and label update, so the working notice reports
        // false after them.
        progressView.seeking = false;
        ObserverManager.getInstance().notify("notify_player_progressbar_working", null, progressView.seeking);
        progressView.userSeeking = false;
        progressView.scheduleProgressUpdate();
        ObserverManager.getInstance().notify("notify_playerpanelview_resetdismiss", null, null);
    }
}
