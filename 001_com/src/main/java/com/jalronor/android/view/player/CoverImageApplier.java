/*
 * UI-thread half of the cover image load: it sizes adImageView to the bitmap's aspect ratio and
 * shows it, or recycles the bitmap if the cover was dropped meanwhile.
 */
package com.jalronor.android.view.player;

import android.graphics.Bitmap;

import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

/**
 * 封面图片应用器——在主线程设置封面图片。
 * <p>
 * 根据 AppHelper.getScreenLongSide() 计算等比缩放后的高度，
 * 将图片设置到 adImageView 上。
 * <p>
 * 如果 adUrl 在异步加载过程中已被清空（释放），则回收 bitmap 避免内存泄漏。
 */
final class CoverImageApplier implements Runnable {

    final CoverImageLoader parent;
    final Bitmap bitmap;

    CoverImageApplier(CoverImageLoader parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Re-checked here because adUrl and adImageView can change between the background load and
        // this run.
        if (!Utility.stringIsEmpty(parent.playerView.adUrl) && parent.playerView.adImageView != null) {
            android.widget.RelativeLayout.LayoutParams params =
                    (android.widget.RelativeLayout.LayoutParams)
                            parent.playerView.adImageView.getLayoutParams();
            // 按屏幕长边等比缩放
            params.height = AppHelper.getScreenLongSide() * bitmap.getHeight() / bitmap.getWidth();
            // Example: long side 1920 and an 800 x 450 bitmap give 1920 * 450 / 800 = 1080.
            parent.playerView.adImageView.setLayoutParams(params);
            parent.playerView.adImageView.setImageBitmap(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
