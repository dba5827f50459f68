package com.jalronor.android.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.RemoteCache;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

import org.json.JSONObject;

/**
 * Builds a share record for the current workout, stores it in RemoteCache under an MD5 key, and
 * renders a QR code for a share URL carrying that key. The JSON takes video fields from the view's
 * params map, and the elapsed time, count and calories from playItem at the current position. The
 * centre logo is rescaled when its size is off, and the finished bitmap goes to
 * ExerciseOverlayQrImageTask via runInUIThread.
 */
final class ExerciseOverlayShareTask implements Runnable {
  final ExerciseOverlayView view;
  
  ExerciseOverlayShareTask( ExerciseOverlayView outer ) {
    this.view = outer;
  }
  @Override
  public final void run() {
    if ( this.view.playItem != null ) {
      JSONObject data = new JSONObject();
      // timekey joins the current millis and the device UUID, so successive shares get different
      // keys; its MD5 becomes the cache key.
      String timekey = String.valueOf( System.currentTimeMillis() ) + BaseSetting.getMyUUID();
      try {
        // Each params lookup falls back to 0 or an empty string when params is null.
        int vid = this.view.params == null ? 0 : Utility.parseInt( this.view.params.get( "vid" ) );
        String title = this.view.params == null ? "" : Utility.checkNullString( (String)this.view.params.get( "title" ) );
        String videoTitle = this.view.params == null ? "" : Utility.checkNullString( (String)this.view.params.get( "videoTitle" ) );
        int mid = this.view.params == null ? 0 : Utility.parseInt( this.view.params.get( "mid" ) );
        data.put( "videoId", String.valueOf( vid ) );
        // videoTitle is used when non-empty, otherwise title.
        data.put( "videoName", Utility.stringIsEmpty( videoTitle ) ? title : videoTitle );
        data.put( "collectionName", this.view.params == null ? "" : Utility.checkNullString( (String)this.view.params.get( "collectionTitle" ) ) );
        data.put( "episodeName", this.view.params == null ? "" : Utility.checkNullString( (String)this.view.params.get( "episodeTitle" ) ) );
        data.put( "time",
          Utility.getTimeString( this.view.position - this.view.playItem.getStartPos() ) );
        data.put( "count", String.valueOf( this.view.playItem.getTimes( this.view.position ) ) );
        // Calories are kept to two decimals, e.g. 3.14159 becomes "3.14".
        data.put( "calorie", String.format( "%.2f", this.view.playItem.getKcal( this.view.position ) ) );
        data.put( "item", this.view.playItem.title );
        data.put( "itemId", this.view.playItem.id );
        data.put( "mediaUrlId", String.valueOf( mid ) );
        data.put( "pageUrl", this.view.playItem.pageUrl );
        data.put( "uuid", BaseSetting.getMyUUID() );
        data.put( "deviceId", BaseSetting.getDeviceID() );
        data.put( "timekey", timekey );
        data.put( "versionCode", Utility.getVersionCode() );
        data.put( "versionName", Utility.getVersionName() );
        TextView resultView = (TextView)this.view.findViewById( R.id.ResultTipTextView );
        if ( resultView != null ) {
          data.put( "tip_result", resultView.getText().toString() );
        }
      } catch ( Exception ex ) {
        ex.printStackTrace();
      }
      String key = MD5Util.getMD5String( timekey );
      String value = data.toString();
      Utility.LogD( "ExerciseOverlayView", String.format( "key=%s value=%s", key, value ) );
      // The record is written under key, with a lifetime argument of 86400 (24*60*60), before the
      // QR image is built.
      new RemoteCache().setKVWithOutEncryptsync( key, value, 24 * 60 * 60 );
      String url = "http://m.share.example/share/calorie.aspx?key=" + key;
      // QR side length in pixels, from the dp_160 dimension.
      int size = this.view.getResources().getDimensionPixelOffset( R.dimen.dp_160 );
      int starColor = Color.parseColor( "#4eb5b4" );
      
      Bitmap logo = BitmapFactory.decodeResource( this.view.getResources(),
        R.drawable.icon_qr_center );
      int wantedWidth = this.view.getResources().getDimensionPixelOffset( R.dimen.dp_60 );
      int wantedHeight = this.view.getResources().getDimensionPixelOffset( R.dimen.dp_36 );
      // The logo is rescaled only when its decoded size differs from the dp_60 by dp_36 target.
      if ( logo.getWidth() != wantedWidth
        || logo.getHeight() != wantedHeight )
      {
        //create new bitmap
        try {
          Bitmap backgroundBitmap;
          Matrix matrix = new Matrix();
          // Separate x and y factors, e.g. a 120x72 logo with a 60x36 target scales by 0.5 on each
          // axis; when the factors differ the aspect ratio changes.
          matrix.setScale( (float)wantedWidth / (float)logo.getWidth(),
            (float)wantedHeight / (float)logo.getHeight() );
          backgroundBitmap = Bitmap.createBitmap( logo, 0, 0,
            logo.getWidth(), logo.getHeight(),
            matrix, false );
          // The source bitmap is recycled once the scaled copy exists, and logo then refers to the
          // copy.
          logo.recycle();
          logo = backgroundBitmap;
        } catch ( Throwable ex ) {
          // If scaling fails, logo becomes null and that null is passed to createQrCodeBitmap.
          if ( logo != null ) logo.recycle();
          logo = null;
        }
      }
      Bitmap qrBitmap = AppHelper.createQrCodeBitmap( url, size,
        logo, Color.WHITE, starColor );
      // The bitmap may be null; the UI-thread task ignores a null bitmap.
      Utility.runInUIThread( new ExerciseOverlayQrImageTask( this, qrBitmap ) );
    }
  }
}
