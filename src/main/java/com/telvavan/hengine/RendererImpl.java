/*
 * Passes each GL surface callback from the GL thread to the native renderer. Creation records the
 * GL renderer string and inits at the default size given at construction. Each size change
 * resizes, and each frame draws.
 */
package com.telvavan.hengine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL thread's surface events to the native renderer.
 */
public class RendererImpl implements GLSurfaceView.Renderer
{
    private int mDefaultWidth;
    private int mDefaultHeight;

    public RendererImpl(int aDefaultWidth, int aDefaultHeight)
    {
        mDefaultWidth = aDefaultWidth;
        mDefaultHeight = aDefaultHeight;
    }

    public void onSurfaceCreated(GL10 aGl, EGLConfig aConfig)
    {
        // Stored before native init, so the string is set by the time the native renderer starts.
        GraphicsManager.setRendererString(aGl.glGetString(GL10.GL_RENDERER));
        NativeLibrary.nativeRendererInit(mDefaultWidth, mDefaultHeight);
    }

    public void onSurfaceChanged(GL10 aGl, int aWidth, int aHeight)
    {
        NativeLibrary.nativeRendererResize(aWidth, aHeight);
    }

    public void onDrawFrame(GL10 aGl)
    {
        NativeLibrary.nativeRendererDraw();
    }
}
