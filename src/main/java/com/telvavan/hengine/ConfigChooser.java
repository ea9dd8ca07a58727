/*
 * Picks the EGL frame-buffer config by trying thirteen fixed requests in order and keeping the
 * first one the driver matches exactly. Each request asks eglChooseConfig for up to ten configs at
 * the given minimum sizes, plus the ES 2 renderable bit when GraphicsManager wants an ES 2
 * context. It then scans them for one whose red, green and blue sizes equal the request, and whose
 * alpha, depth and stencil sizes equal it where the matching flag is set. Requests for 565 colour
 * with a depth buffer come before 8888 ones, and chooseConfig returns null if all fail.
 */
package com.telvavan.hengine;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ConfigChooser implements GLSurfaceView.EGLConfigChooser 
{
  /**
   * EGL10 does not define the ES 2 renderable bit, so its EGL value is given here.
   */
  private static int EGL_OPENGL_ES2_BIT = 4;

  private EGLConfig findConfig(EGL10 aEgl, EGLDisplay aDisplay, 
      int aRedSize, int aGreenSize, int aBlueSize, int aAlphaSize, int aDepthSize, int aStencilSize, 
      boolean aCheckAlpha,
      boolean aCheckDepth,
      boolean aCheckStencil)
  {

      // At most ten candidates come back; the scan below sees only those.
      EGLConfig[] configs = new EGLConfig[10];
      int[] num_config = new int[1];

      // The three trailing EGL_NONE slots leave indexes 12 and 13 free for the renderable-type
      // pair, with index 14 as terminator; without ES 2 the list simply ends at index 12.
      int[] attrib_list =  {  EGL10.EGL_RED_SIZE, aRedSize, 
                              EGL10.EGL_GREEN_SIZE, aGreenSize, 
                              EGL10.EGL_BLUE_SIZE, aBlueSize, 
                              EGL10.EGL_ALPHA_SIZE, aAlphaSize,
                              EGL10.EGL_DEPTH_SIZE, aDepthSize,
                              EGL10.EGL_STENCIL_SIZE, aStencilSize,
                              EGL10.EGL_NONE, EGL10.EGL_NONE, EGL10.EGL_NONE};
      
      if ( GraphicsManager.useES2Context() )
      {
          attrib_list[12] = EGL10.EGL_RENDERABLE_TYPE;
          attrib_list[13] = EGL_OPENGL_ES2_BIT;
      }
      
      // Sizes in the list act as minimums, which is why each candidate is checked below for exact
      // values.
      aEgl.eglChooseConfig(aDisplay, attrib_list, configs, 10, num_config);

      for (int i = 0; i < num_config[0]; i++)
      {
      int red[] = new int[1];
      int green[] = new int[1];
      int blue[] = new int[1];
      int alpha[] = new int[1];
      int depth[] = new int[1];
      int stencil[] = new int[1];
        aEgl.eglGetConfigAttrib(aDisplay, configs[i], EGL10.EGL_RED_SIZE, red);
        aEgl.eglGetConfigAttrib(aDisplay, configs[i], EGL10.EGL_GREEN_SIZE, green);
        aEgl.eglGetConfigAttrib(aDisplay, configs[i], EGL10.EGL_BLUE_SIZE, blue);
        aEgl.eglGetConfigAttrib(aDisplay, configs[i], EGL10.EGL_ALPHA_SIZE, alpha);
        aEgl.eglGetConfigAttrib(aDisplay, configs[i], EGL10.EGL_DEPTH_SIZE, depth);
        aEgl.eglGetConfigAttrib(aDisplay, configs[i], EGL10.EGL_STENCIL_SIZE, stencil);
        Log.d("ConfigChooser", "configs[" + i + "]: RGBADS={" + 
        red[0] + "/" + green[0] + "/" + blue[0] + "/" + alpha[0] + "/" + depth[0] + "/" + stencil[0] + "}");

        // Colour must always match exactly; a false flag accepts any value. For example, the 3rd
        // request (5/6/5/0/24/0, alpha and stencil unchecked) accepts a 5/6/5/8/24/4 config.
        if ( (red[0] == aRedSize)
        &&   (green[0] == aGreenSize)
        &&   (blue[0] == aBlueSize)
        &&   ((alpha[0] == aAlphaSize) || (aCheckAlpha == false))
        &&   ((depth[0] == aDepthSize) || (aCheckDepth == false))
        &&   ((stencil[0] == aStencilSize) || (aCheckStencil == false)))
        {
          return configs[i];
        }
      }

      return null;
  }

  public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
  {

        Log.d("ConfigChooser", "Choosing an EGL config...");

        // First choice config  
        EGLConfig config = findConfig(egl, display, 5, 6, 5, 0, 24, 8, true, true, true);   
        // Each later request runs only if every earlier one found nothing.
        if (config == null)
        {
          // 2nd choice config  
          config = findConfig(egl, display, 5, 6, 5, 0, 24, 0, true, true, true);
          if (config == null)
          {
            // 3rd choice config 
            config = findConfig(egl, display, 5, 6, 5, 0, 24, 0, false, true, false);  
            if (config == null)
            {
              // 4th choice config 
              config = findConfig(egl, display, 5, 6, 5, 0, 16, 8, true, true, true);
              if (config == null)
              {
                // 5th choice config  
                config = findConfig(egl, display, 5, 6, 5, 0, 16, 0, true, true, true);  
                if (config == null)
                {
                  // 6th choice config 
                  config = findConfig(egl, display, 5, 6, 5, 0, 16, 0, false, true, false); 

                  if (config == null)
                  {
                    // 7th choice config 
                    config = findConfig(egl, display, 8, 8, 8, 8, 24, 8, true, true, true);   
                    if (config == null)
                    {
                      // 8th choice config  
                      config = findConfig(egl, display, 8, 8, 8, 8, 24, 0, true, true, true);
                      if (config == null)
                      {
                        // 9th choice config 
                        config = findConfig(egl, display, 8, 8, 8, 8, 24, 0, false, true, false);  
                        if (config == null)
                        {
                          // 10th choice config 
                          config = findConfig(egl, display, 8, 8, 8, 8, 16, 0, true, true, true);
                          if (config == null)
                          {
                            // 11th choice config 
                            config = findConfig(egl, display, 8, 8, 8, 8, 16, 0, false, true, false);

                            if (config == null)
                            {
                              // 12th choice config
                              config = findConfig(egl, display, 5, 6, 5, 0, 0, 0, false, false, false);  
                              if (config == null)
                              {
                                // 13th choice config
                                config = findConfig(egl, display, 8, 8, 8, 8, 0, 0, false, false, false);  
                              }
                            }
                          }
                        }
                      }
                    }
                    
                  }
                }
              }
            }
          }
        }

        // Null when none of the thirteen requests matched.
        return config;
  }
}
