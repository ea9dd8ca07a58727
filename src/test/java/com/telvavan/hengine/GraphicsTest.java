/*
 * Tests the graphics setup: the view's renderer, context factory and config chooser after start,
 * the renderer passing surface events to native, the config chooser's order of preference, and the
 * context factory shutting native down. EGL calls go to FakeEgl, which matches requests against
 * mConfigs and records every attribute list. GL calls go to a dynamic proxy. tearDown restores the
 * ES2 flag that one test sets, and ends any activity a test created.
 */
package com.telvavan.hengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest
{
  private ActivityController<GameActivity> mController;

  /** The fake device's configs by their sizes: red, green, blue, alpha, depth, stencil. */
  private static class FakeConfig extends EGLConfig
  {
    /**
     * Sizes in SIZE_ATTRIBS order; indexOf maps an attribute to its place here.
     */
    final int[] mSizes;

    FakeConfig(int... aSizes)
    {
      mSizes = aSizes;
    }
  }

  private static final int[] SIZE_ATTRIBS = { EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
      EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE };

  private final List<FakeConfig> mConfigs = new ArrayList<FakeConfig>();
  /** The attribute lists that the code handed to the fake EGL, and the native lines seen at eglDestroyContext. */
  private final List<int[]> mAttribLists = new ArrayList<int[]>();
  private List<String> mLinesAtDestroy;
  private NativeLog mLog;

  @After
  public void tearDown()
  {
    // The ES2 flag is static in GraphicsManager and would otherwise carry into later tests.
    GraphicsManager.setUseES2Context(false);
    if (mController != null)
    {
      mController.pause().stop().destroy();
    }
  }

  @Test
  public void startSetsUpTheSurface()
  {
    mController = Robolectric.buildActivity(GameActivity.class).setup();
    GraphicsManager graphics = mController.get().mGraphicsManager;
    GLSurfaceView view = graphics.getView();
    // Reflection reads GLSurfaceView's private fields to see what the manager set.
    assertTrue(ReflectionHelpers.getField(view, "mEGLContextFactory") instanceof ContextFactory);
    assertTrue(ReflectionHelpers.getField(view, "mEGLConfigChooser") instanceof ConfigChooser);
    assertSame(graphics.mRenderer, ReflectionHelpers.getField(view, "mRenderer"));

    final int[] calls = new int[2];
    // Swaps in a view that counts pause and resume, so the check shows the activity reaches
    // whatever view this field holds.
    graphics.mGLSurfaceView = new GLSurfaceView(mController.get()) {
      @Override
      public void onPause() { calls[0]++; }
      @Override
      public void onResume() { calls[1]++; }
    };
    mController.pause().resume();
    // One pause and one resume reached the view.
    assertArrayEquals(new int[] { 1, 1 }, calls);
  }

  @Test
  public void rendererHandsSurfaceEventsToNative() throws Exception
  {
    mController = Robolectric.buildActivity(GameActivity.class).create();
    RendererImpl renderer = mController.get().mGraphicsManager.mRenderer;
    // The proxy answers glGetString(GL_RENDERER) with "Fake GL".
    GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
        (aProxy, aMethod, aArgs) -> Integer.valueOf(GL10.GL_RENDERER).equals(aArgs[0]) ? "Fake GL" : null);
    NativeLog log = new NativeLog();
    renderer.onSurfaceCreated(gl, null);
    renderer.onSurfaceChanged(gl, 320, 200);
    renderer.onDrawFrame(gl);
    assertEquals("Fake GL", GraphicsManager.getRendererString());
    android.util.DisplayMetrics metrics = mController.get().getResources().getDisplayMetrics();
    // Init uses the display size, not the 320x200 from the later change.
    assertEquals(Arrays.asList("nativeRendererInit " + metrics.widthPixels + "x" + metrics.heightPixels,
        "nativeRendererResize 320x200", "nativeRendererDraw"), log.lines());
  }

  @Test
  public void configChooserTakesTheFirstExactMatchInOrder()
  {
    FakeConfig c8888None = new FakeConfig(8, 8, 8, 8, 0, 0);
    FakeConfig c8888Depth24Stencil8 = new FakeConfig(8, 8, 8, 8, 24, 8);
    FakeConfig c565Depth16 = new FakeConfig(5, 6, 5, 0, 16, 0);
    FakeConfig c565Depth24Stencil4 = new FakeConfig(5, 6, 5, 0, 24, 4);
    FakeConfig c565Depth24Stencil8 = new FakeConfig(5, 6, 5, 0, 24, 8);
    // The 4444 config is listed first but never chosen; the final null check shows that no request
    // accepts it.
    mConfigs.addAll(Arrays.asList(new FakeConfig(4, 4, 4, 4, 0, 0), c8888None, c8888Depth24Stencil8, c565Depth16,
        c565Depth24Stencil4, c565Depth24Stencil8));
    // 565 before 8888, depth 24 before 16 before none, stencil 8 before any other stencil.
    for (FakeConfig expected : new FakeConfig[] { c565Depth24Stencil8, c565Depth24Stencil4, c565Depth16,
        c8888Depth24Stencil8, c8888None })
    {
      // Each round removes the winner, so the next round must pick the next preference.
      assertSame(expected, new ConfigChooser().chooseConfig(new FakeEgl(), null));
      mConfigs.remove(expected);
    }
    // With only the 4444 config left, no request matches and the chooser returns null.
    assertNull(new ConfigChooser().chooseConfig(new FakeEgl(), null));
    // Without ES2 the first list ends with EGL_NONE at index 12, after six attribute pairs.
    assertEquals(EGL10.EGL_NONE, mAttribLists.get(0)[12]);

    GraphicsManager.setUseES2Context(true);
    mAttribLists.clear();
    new ConfigChooser().chooseConfig(new FakeEgl(), null);
    // With ES2, EGL_RENDERABLE_TYPE takes that place, with value 4, EGL's ES2 bit.
    assertEquals(EGL10.EGL_RENDERABLE_TYPE, mAttribLists.get(0)[12]);
    assertEquals(4, mAttribLists.get(0)[13]);
  }

  @Test
  public void contextFactoryShutsNativeDownBeforeDestroyingTheContext() throws Exception
  {
    // The start loads the native library.
    mController = Robolectric.buildActivity(GameActivity.class).create();
    mLog = new NativeLog();
    // FakeEgl takes the native lines as they stand when eglDestroyContext is reached, so
    // nativeRendererShutdown must already have been called.
    new ContextFactory().destroyContext(new FakeEgl(), null, null);
    assertEquals(Arrays.asList("nativeRendererShutdown"), mLinesAtDestroy);
  }

  /**
   * A fake EGL over mConfigs that records what it is given. A class, not a Proxy: a Proxy would load
   * EGL10's constants, which need Android's native EGL.
   */
  private class FakeEgl implements EGL10
  {
    /**
     * Returns, in mConfigs order, up to aSize configs whose every size is at least the one
     * requested.
     */
    public boolean eglChooseConfig(EGLDisplay aDisplay, int[] aAttribs, EGLConfig[] aConfigs, int aSize, int[] aNumConfig)
    {
      mAttribLists.add(aAttribs.clone());
      int found = 0;
      for (FakeConfig config : mConfigs)
      {
        boolean enough = true;
        // Stops at EGL_NONE or at EGL_RENDERABLE_TYPE, which has no size to compare.
        for (int i = 0; (aAttribs[i] != EGL10.EGL_NONE) && (aAttribs[i] != EGL10.EGL_RENDERABLE_TYPE); i += 2)
        {
          // Once any size falls short, enough stays false; for example, a 565 config fails a
          // request for 8 red bits.
          enough &= config.mSizes[indexOf(aAttribs[i])] >= aAttribs[i + 1];
        }
        if (enough && (found < aSize))
        {
          aConfigs[found++] = config;
        }
      }
      // Reports the count stored, which is at most aSize.
      aNumConfig[0] = found;
      return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay aDisplay, EGLConfig aConfig, int aAttribute, int[] aValue)
    {
      // Answers from the config's sizes; indexOf throws for any attribute not in SIZE_ATTRIBS.
      aValue[0] = ((FakeConfig)aConfig).mSizes[indexOf(aAttribute)];
      return true;
    }

    public boolean eglDestroyContext(EGLDisplay aDisplay, EGLContext aContext)
    {
      try
      {
        // Any exception from lines() is rethrown unchecked, because the interface method declares
        // none.
        mLinesAtDestroy = mLog.lines();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      return true;
    }

    /**
     * The tests do not use these methods; they return null, false or 0.
     */
    public EGLContext eglCreateContext(EGLDisplay aDisplay, EGLConfig aConfig, EGLContext aShare, int[] aAttribs) { return null; }
    public boolean eglCopyBuffers(EGLDisplay aDisplay, EGLSurface aSurface, Object aPixmap) { return false; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay aDisplay, EGLConfig aConfig, int[] aAttribs) { return null; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay aDisplay, EGLConfig aConfig, Object aPixmap, int[] aAttribs) { return null; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay aDisplay, EGLConfig aConfig, Object aWindow, int[] aAttribs) { return null; }
    public boolean eglDestroySurface(EGLDisplay aDisplay, EGLSurface aSurface) { return false; }
    public boolean eglGetConfigs(EGLDisplay aDisplay, EGLConfig[] aConfigs, int aSize, int[] aNumConfig) { return false; }
    public EGLContext eglGetCurrentContext() { return null; }
    public EGLDisplay eglGetCurrentDisplay() { return null; }
    public EGLSurface eglGetCurrentSurface(int aReadDraw) { return null; }
    public EGLDisplay eglGetDisplay(Object aNativeDisplay) { return null; }
    public int eglGetError() { return 0; }
    public boolean eglInitialize(EGLDisplay aDisplay, int[] aVersion) { return false; }
    public boolean eglMakeCurrent(EGLDisplay aDisplay, EGLSurface aDraw, EGLSurface aRead, EGLContext aContext) { return false; }
    public boolean eglQueryContext(EGLDisplay aDisplay, EGLContext aContext, int aAttribute, int[] aValue) { return false; }
    public String eglQueryString(EGLDisplay aDisplay, int aName) { return null; }
    public boolean eglQuerySurface(EGLDisplay aDisplay, EGLSurface aSurface, int aAttribute, int[] aValue) { return false; }
    public boolean eglReleaseThread() { return false; }
    public boolean eglSwapBuffers(EGLDisplay aDisplay, EGLSurface aSurface) { return false; }
    public boolean eglTerminate(EGLDisplay aDisplay) { return false; }
    public boolean eglWaitGL() { return false; }
    public boolean eglWaitNative(int aEngine, Object aBindTarget) { return false; }
  }

  /**
   * Gives aAttrib's position in SIZE_ATTRIBS, which is the index into FakeConfig's sizes; any
   * other attribute, such as EGL_RENDERABLE_TYPE, throws.
   */
  private static int indexOf(int aAttrib)
  {
    for (int i = 0; i < SIZE_ATTRIBS.length; i++)
    {
      if (SIZE_ATTRIBS[i] == aAttrib)
      {
        return i;
      }
    }
    throw new IllegalArgumentException("attribute " + aAttrib);
  }
}
