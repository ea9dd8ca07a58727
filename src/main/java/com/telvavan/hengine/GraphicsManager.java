/*
 * Sets up GL rendering: the constructor builds a renderer with the default size, and init attaches
 * it to a GLSurfaceView. onPause and onResume forward to that view, so they need init to have run
 * first. Static fields hold the ES2 choice and a renderer description shared across the process.
 */
package com.telvavan.hengine;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

public class GraphicsManager
{
    RendererImpl mRenderer;
    private static boolean mUseES2Context = false;
    private static String mRendererString = "Not available";
    
    GLSurfaceView mGLSurfaceView;
    
    public GraphicsManager(int aDefaultWidth, int aDefaultHeight)
    {
        mRenderer = new RendererImpl(aDefaultWidth, aDefaultHeight);
    }
    
    public void init( GLSurfaceView aGLSurfaceView)
    {
    	mGLSurfaceView = aGLSurfaceView;
    	// Uses a 16-bit surface; GLSurfaceView needs the context factory and config chooser set
    	// before setRenderer, which starts its render thread.
    	aGLSurfaceView.getHolder().setFormat( PixelFormat.RGB_565 );
        aGLSurfaceView.setEGLContextFactory(new ContextFactory());         
        aGLSurfaceView.setEGLConfigChooser(new ConfigChooser());
        aGLSurfaceView.setRenderer(mRenderer);
    }
    
    public void shutdown()
    {
    	
    }
    
    public void onPause()
    {
    	mGLSurfaceView.onPause();
    }
    
    public void onResume()
    {
    	mGLSurfaceView.onResume();
    }

    public GLSurfaceView getView()
    {
        return mGLSurfaceView;
    }
    
    public static void setUseES2Context(boolean aUseES2Context)
    {
        mUseES2Context = aUseES2Context;
    }

    public static boolean useES2Context()
    {
        return mUseES2Context;
    }

    public static void setRendererString(String aRendererString)
    {
        mRendererString = aRendererString;
    }

    public static String getRendererString()
    {
        return mRendererString;
    }

}
