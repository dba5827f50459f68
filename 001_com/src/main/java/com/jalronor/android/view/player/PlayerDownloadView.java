/*
 * A download-button panel that can dim itself and show a help image. showDownloadHelp sets a
 * half-transparent black background, shows the help image and installs a touch listener.
 * hideDownloadHelp undoes all three and writes config_firstdownload = 1 to ServerSettings. After
 * attachment a PlayerDownloadCheckRunnable is posted to the UI queue, and the download button gets
 * its click listener in onFinishInflate.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.jalronor.android.settings.ServerSettings;

public class PlayerDownloadView extends RelativeLayout {
    /**
     * Tracks whether the dimmed help overlay is showing. Only the two static helpers set it.
     */
    boolean overlayVisible = false;

    View helpImageView = null;
    View.OnClickListener downloadClickListener = null;
    public PlayerDownloadView(Context context) {
        super(context);
    }

    public PlayerDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static void showDownloadHelp(PlayerDownloadView view) {
        view.overlayVisible = true;
        // Alpha 128 out of 255 gives roughly half-transparent black.
        view.setBackgroundColor(Color.argb(128, 0, 0, 0));
        if (view.helpImageView != null) {
            view.helpImageView.setVisibility(View.VISIBLE);
        }
        view.setOnTouchListener(new PlayerDownloadViewTouchListener(view));
    }

    static void hideDownloadHelp(PlayerDownloadView view) {
        view.overlayVisible = false;
        view.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Writes the flag every time the help is hidden, not only the first time.
        ServerSettings.setConfig("config_firstdownload", "1");
        if (view.helpImageView != null) {
            view.helpImageView.setVisibility(View.GONE);
        }
        view.setOnTouchListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new PlayerDownloadCheckRunnable(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        downloadClickListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            helpImageView = findViewById(R.id.DownloadHelpImageView);
            View downloadButton = findViewById(R.id.DownloadImageView);
            if (downloadButton != null) {
                downloadButton.setOnClickListener(new PlayerDownloadViewClickListener(this));
            }
        }
    }
}
