/*
 * Acts as a GLSurfaceView that is also its own renderer. It creates a native video renderer handle
 * and exposes a Surface backed by an external OES texture. On each frame it latches a new image
 * and has the native side draw it, passing head-tracking orientation while tracking is on.
 * onFrameAvailable only sets frameAvailable, and onDrawFrame reads it under the same lock, so
 * updateTexImage runs on the GL thread. Surface creation and size changes are forwarded to the
 * player.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class VideoGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer
{	
	public Surface surface = null;
    long nativeHandle = 0;
    private SurfaceTexture surfaceTexture;
    /**
     * Single texture id, generated in onSurfaceCreated and deleted by
     * GlContextFactory.destroyContext, which resets it to 0.
     */
    int[] textureIds = new int[1];
    private boolean frameAvailable = false;
    private BasePlayer player;
    /**
     * 4x4 matrix refilled from the head tracker on each tracked frame before it is passed to
     * native code.
     */
    float[] headViewMatrix = new float[16];
	public VideoGLSurfaceView(Context context,BasePlayer player, int stereoType) {
		  super(context);
          this.player = player;

          //first, create native handle
          VoutGLSurfaceWrap.getInstance().init();
          // The handle must exist before setRenderer starts the GL thread, since onSurfaceCreated
          // and onDrawFrame pass it to native calls.
          nativeHandle = VoutGLSurfaceWrap.getInstance().nativeOnCreate(1, stereoType);
          VoutGLSurfaceWrap.getInstance().setNativeHandle(nativeHandle);

          //then create opengl context
          GlContextFactory glContextFactory = new GlContextFactory(this, this);                
          // GLSurfaceView accepts the client version and context factory only before setRenderer,
          // so this order is required.
          setEGLContextClientVersion(2);             
          setEGLContextFactory(glContextFactory);      

          //set render
          setRenderer(this);
	}
	
	public  final void release(){
		if (surface!=null)
			surface.release();
		surface = null;
		// Uses the same lock as onDrawFrame, so the texture is not released while the GL thread is
		// updating it.
		synchronized (this) {
			if (surfaceTexture!=null)
				surfaceTexture.release();
			surfaceTexture = null;
		}
		// With player null, later surface callbacks are no longer forwarded.
		player = null;		
	}

	@Override
	public final void onDrawFrame(GL10 gl10) {
		synchronized (this)
        {
            if(frameAvailable)
            {
                if(surfaceTexture != null)
                    surfaceTexture.updateTexImage();
                // Several frame signals arriving before one draw still lead to a single
                // updateTexImage.
                frameAvailable = false;
            }
        }
        // nativeHandle is 0 after destroyContext, so native drawing stops once the renderer has
        // been freed.
        if(nativeHandle != 0)
        {
            if(VoutGLSurfaceWrap.getInstance().getHeadTracker().isTracking())
            {
                VoutGLSurfaceWrap.getInstance().getHeadTracker().getLastHeadView(headViewMatrix);
                VoutGLSurfaceWrap.getInstance().nativeOnLastHeadView(nativeHandle, headViewMatrix);
            }
            VoutGLSurfaceWrap.getInstance().nativeOnDrawFrame(nativeHandle);
        }
	}

	@Override
	public final void onFrameAvailable(SurfaceTexture surfacetexture) {
		synchronized(this)
        {
            frameAvailable = true;
        }		
	}

	@Override
	public final void onSurfaceChanged(GL10 gl10, int width, int height) {
		VoutGLSurfaceWrap.getInstance().nativeOnSurfaceChanged(nativeHandle, width, height);
        if(player != null)
            player.OnSurfaceChange(getHolder(), width, height);		
	}

	@Override
	public final void onSurfaceCreated(GL10 gl10, EGLConfig eglconfig) {
        // The texture, SurfaceTexture and Surface are created only on the first call.
        if(surfaceTexture == null)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glGenTextures(1, textureIds, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
            surfaceTexture = new SurfaceTexture(textureIds[0]);
            surfaceTexture.setOnFrameAvailableListener(this);
            // The native renderer is told which texture id holds the video frames.
            VoutGLSurfaceWrap.getInstance().nativeSetVideoTexture(nativeHandle, textureIds[0]);
            if(surfaceTexture != null)
                surface = new Surface(surfaceTexture);
        }
        if(player != null)
            player.OnSurfaceCreate(getHolder());
	}	

}
