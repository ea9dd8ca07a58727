/*
 * Creates and destroys the GL context for the surface. When GraphicsManager.useES2Context is true,
 * the context asks for client version 2. Otherwise the null attribute list leaves the default
 * version. Destroying shuts the native renderer down before the context is released.
 */
package com.telvavan.hengine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class ContextFactory implements GLSurfaceView.EGLContextFactory 
{
  private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

  public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) 
  { 
        int[] attrib_list_es2 = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        int[] attrib_list = null;
        
        if ( GraphicsManager.useES2Context() )
        {
          attrib_list = attrib_list_es2;
        }
        
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
  }

  public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
  {     

        // Runs before eglDestroyContext, so native shutdown happens while the context still
        // exists.
        NativeLibrary.nativeRendererShutdown();

        egl.eglDestroyContext(display, context);
  }
}
