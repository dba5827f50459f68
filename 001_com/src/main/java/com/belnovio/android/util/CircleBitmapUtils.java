/*
 * Loads an image file, crops its centre to a square, scales it to the requested diameter, masks it
 * to a circle with a transparent outside and saves the result through Utility.saveBitmap. The crop
 * and scale steps each create a new bitmap only when needed, and each one is recycled as soon as
 * it is done, unless it is the same object as an earlier one. Every error is swallowed, so the
 * only sign of success is the target file.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;

public final class CircleBitmapUtils {
	/**
	 * Returns null when the file is missing, cannot be decoded or loading throws. On
	 * OutOfMemoryError it asks the VM to collect garbage and still returns null.
	 */
	private static Bitmap loadBitmap(final String bitmapPath){
        Bitmap bitmap = null;
        try {
            final File file = new File(bitmapPath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        catch (Exception e) {}
        catch (OutOfMemoryError e2) {
            System.gc();
        }
        return bitmap;
    }
	
	/**
	 * 将图片居中裁剪为正方形, 缩放到直径 radius * 2 后画成圆形并保存.
	 * radius <= 0 时取短边的一半.
	 */
	public static void saveCircleBitmap(final String from,final String to,int radius){
		Bitmap bitmap = null;
		Bitmap tmp = null;
		Bitmap dst = null;
		Bitmap result = null;
		try {
			tmp = loadBitmap(from);
			if(tmp!=null){
			    final int size;
                if (radius <= 0) {
                    size = Math.min(tmp.getWidth(), tmp.getHeight()) / 2;
                }
                else {
                    size = radius;
                }
                // radius <= 0 on a 300x200 image gives size 100 and diameter 200.
                final int diameter = size * 2;
			    // For 200 wide by 300 tall the crop is the 200 square starting at y 50.
			    final int width = tmp.getWidth();
			    final int height = tmp.getHeight();
			    // A source that is already square keeps bitmap == tmp, and the recycling checks
			    // below rely on that.
			    bitmap = tmp;
			    if(height>width){
			        bitmap = Bitmap.createBitmap(tmp, 0, ((height - width) / 2), width, width);
			    }else if(height<width){
                    bitmap = Bitmap.createBitmap(tmp, ((width - height) / 2), 0, height, height);
			    }
			    if (bitmap.getWidth() == diameter && bitmap.getHeight() == diameter) {
		            dst = bitmap;
		        } else {
		            // createScaledBitmap can return its source when no scaling is needed, so dst
		            // is compared by identity before it is recycled. A 1x1 source with radius <= 0
		            // gives diameter 0, which this call rejects; the catch then ends the method
		            // without saving.
		            dst = Bitmap.createScaledBitmap(bitmap, diameter, diameter, true);
		        }
		        final Bitmap dstBitmap = Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888);
		        final Canvas canvas = new Canvas(dstBitmap);
		        final Paint paint = new Paint();
		        final Rect rect = new Rect(0, 0, dst.getWidth(), dst.getHeight());
		        paint.setAntiAlias(true);
		        paint.setFilterBitmap(true);
		        paint.setDither(true);
		        // The canvas starts fully transparent and the opaque circle becomes the mask. For
		        // diameter 200 the circle is centred at (100, 100) with radius 100.
		        canvas.drawARGB(0, 0, 0, 0);
		        canvas.drawCircle(dst.getWidth() / 2, dst.getHeight() / 2, dst.getWidth() / 2, paint);            
		        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		        // transparent.
		        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		        canvas.drawBitmap(dst, rect, rect, paint);
		        if (bitmap != tmp) {
		            bitmap.recycle();
		        }
		        if(dst!=bitmap && dst!=tmp){
		            dst.recycle();
		        }
		        result = dstBitmap;
		        if(result!=null){
		            Utility.saveBitmap(result, to);
		        }
			}
		}
		catch (Throwable e) {
		}
		finally{
		    // The result is recycled after it is saved, and also when saving threw.
		    if(result!=null){
		        try {
		            result.recycle();
		        } catch (Throwable e) {
		        }
		    }
		}
	}
}
