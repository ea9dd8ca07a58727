package com.telvavan.hengine;

/**
 * JNI entry points of the native game and renderer. The start loads the library that holds them.
 */
public class NativeLibrary
{
  native public static void nativeGameInit();
  native public static void nativeGamePause();
  native public static void nativeGameResume();
  native public static void nativeGameUpdate(int aElapsedMs, InputBuffer aInputBuffer);
  native public static void nativeGameShutdown();

  native public static void nativeRendererInit(int aWidth, int aHeight);
  native public static void nativeRendererResize(int aWidth, int aHeight);
  native public static void nativeRendererDraw();
  native public static void nativeRendererShutdown();
}
