/*
 * Creates and tears down the OpenGL ES context for a VideoGLSurfaceView. createContext asks EGL
 * for a version 2 client context. destroyContext first frees the view's native renderer handle and
 * its video texture, then destroys the EGL context, logging an error when EGL reports failure.
 */
package com.belnovio.android.player;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class GlContextFactory
    implements GLSurfaceView.EGLContextFactory {
    final VideoGLSurfaceView surfaceView;
    private int contextAttribute;
    private VideoGLSurfaceView glView;

    GlContextFactory(VideoGLSurfaceView surfaceView, VideoGLSurfaceView glView)
    {
        this.surfaceView = surfaceView;
        // Attribute key that createContext pairs with the value 2 to request an ES 2.0 context.
        contextAttribute = EGL14.EGL_CONTEXT_CLIENT_VERSION;
        this.glView = glView;
    }

    @Override
    public final EGLContext createContext(EGL10 egl10, EGLDisplay egldisplay, EGLConfig eglconfig){
        // The list holds a key, its value and the EGL_NONE terminator: {client version, 2,
        // EGL_NONE}.
        int attribList[] = new int[3];
        attribList[0] = contextAttribute;
        attribList[1] = 2;
        attribList[2] = EGL10.EGL_NONE;
        return egl10.eglCreateContext(egldisplay, eglconfig, EGL10.EGL_NO_CONTEXT, attribList);
    }

    @Override
    public final void destroyContext(EGL10 egl10, EGLDisplay egldisplay, EGLContext eglcontext)
    {
        if(glView != null)
        {
            // The wrapper's shared handle is cleared before the native destroy, and the view's own
            // handle is zeroed after it, so onDrawFrame stops issuing native draws.
            VoutGLSurfaceWrap.getInstance().setNativeHandle(0L);
            VoutGLSurfaceWrap.getInstance().nativeOnDestroy(glView.nativeHandle);
            glView.nativeHandle = 0L;
            // The texture is deleted while the context still exists, before eglDestroyContext, and
            // its id is reset to 0.
            GLES20.glDeleteTextures(1, glView.textureIds, 0);
            glView.textureIds[0] = 0;
        }
        if(!egl10.eglDestroyContext(egldisplay, eglcontext))
            Log.e("DefaultContextFactory", new StringBuilder("display:").append(egldisplay).append(" context: ").append(eglcontext).toString());
    }
}
