/*
 * Background half of the cover image load: it fetches the bitmap for adUrl using the cache path
 * derived from that URL, then posts CoverImageApplier to the UI thread.
 */
package com.jalronor.android.view.player;

import android.graphics.Bitmap;

import com.belnovio.android.util.BitmapLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;

/**
 * 封面图片加载器。
 * <p>
 * 加载 adUrl 对应的图片（使用图片缓存路径），
 * 加载成功后通过 {@link CoverImageApplier} 切回主线程设置到 adImageView 上。
 */
final class CoverImageLoader implements Runnable {

    final PlayerView playerView;

    CoverImageLoader(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void run() {
        if (!Utility.stringIsEmpty(playerView.adUrl) && playerView.adImageView != null) {
            Bitmap bitmap = BitmapLoader.loadBitmap(playerView.adUrl,
                    CacheManager.getCachePath(playerView.adUrl, CacheType.Image));

            // A null bitmap ends here: nothing is posted and the image view is left as it was.
            if (bitmap != null) {
                Utility.runInUIThread(new CoverImageApplier(this, bitmap));
            }
        }
    }
}
