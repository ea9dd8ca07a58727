/*
 * Builds the app's main screen and routes its lifecycle and input. onCreate sets up static file
 * and asset access, inflates the layout, puts a GL surface view under the banner, then creates the
 * graphics, input and game managers before starting the ad, analytics and sign-in drivers. Each
 * later lifecycle callback is passed to the managers and the static drivers. Touch, trackball and
 * key events go to the input manager, which the game manager was given to read from. The manager
 * fields are set only in onCreate, so every later callback relies on it having run.
 */
package com.telvavan.hengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The start: sets up the game view, the managers and the drivers, and hands the lifecycle and the
 * input on to them.
 */
public class GameActivity extends Activity
{
  /**
   * Handed to GameManager as its step; 32 ms gives about 31 steps a second.
   */
  static final int TIME_STEP_MS = 32;

  /**
   * Runs when the class is initialised, before any onCreate, so the native methods are loaded
   * before any manager can call them.
   */
  static
  {
    System.loadLibrary("hengine");
  }

  GraphicsManager mGraphicsManager;
  InputManager mInputManager;
  GameManager mGameManager;

  @Override
  protected void onCreate(Bundle aSavedInstanceState)
  {
    super.onCreate(aSavedInstanceState);
    // These static setups come first, before the view and managers below are created.
    FileManager.init(this);
    AssetFileManager.init(this);

    setContentView(R.layout.main);
    // The default input method's id tells the view whether Swype is in use.
    String keyboardString = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    // When no default input method is set the id is null, and an empty string is passed instead,
    // so the view never receives null.
    HGLSurfaceView view = new HGLSurfaceView(this, (keyboardString == null) ? "" : keyboardString);
    // Index 0 puts the game view under the banner.
    ((FrameLayout)findViewById(R.id.game_layout)).addView(view, 0);

    // The full display size becomes the renderer's default size, which RendererImpl passes to
    // native init before any surface size arrives.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    mGraphicsManager = new GraphicsManager(metrics.widthPixels, metrics.heightPixels);
    // Must follow the view's creation; GraphicsTest shows that afterwards the view holds this
    // manager's renderer, context factory and config chooser.
    mGraphicsManager.init(view);
    mInputManager = new InputManager();
    // The game manager is given the same InputManager that the event callbacks below fill.
    mGameManager = new GameManager(mInputManager, TIME_STEP_MS);

    // AdsAndAnalyticsTest shows that a banner id of 0 or a null interstitial unit turns that ad
    // off.
    AdDriver.onCreate(this, R.id.banner_ad_view, getString(R.string.interstitial_ad_unit_id));
    AnalyticsDriver.onCreate(this, getString(R.string.analytics_property_id), true);
    // The false marks Play Services as not required; GooglePlayTest shows that with true a missing
    // install brings an error dialog on resume.
    GoogleDriver.onCreate(this, aSavedInstanceState, false);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    mGameManager.onStart();
    GoogleDriver.onStart();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    mGraphicsManager.onResume();
    // Resume runs graphics then game, and onPause runs them in the opposite order.
    mGameManager.onResume();
    GoogleDriver.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    mGameManager.onPause();
    mGraphicsManager.onPause();
    GoogleDriver.onPause();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    mGameManager.onStop();
    GoogleDriver.onStop();
  }

  @Override
  protected void onDestroy()
  {
    // Teardown runs before super.onDestroy, the reverse of onCreate, which calls super first.
    mGameManager.onDestroy();
    mGraphicsManager.shutdown();
    AdDriver.onDestroy();
    AnalyticsDriver.onDestroy();
    GoogleDriver.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
  {
    super.onActivityResult(aRequestCode, aResultCode, aData);
    GoogleDriver.onActivityResult(this, aRequestCode, aResultCode, aData);
  }

  @Override
  protected void onSaveInstanceState(Bundle aOutState)
  {
    super.onSaveInstanceState(aOutState);
    GoogleDriver.onSaveInstanceState(aOutState);
  }

  @Override
  public boolean onTouchEvent(MotionEvent aEvent)
  {
    mInputManager.onTouchEvent(aEvent);
    // Every touch and trackball event is reported as handled.
    return true;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent aEvent)
  {
    mInputManager.onTrackballEvent(aEvent);
    return true;
  }

  @Override
  public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
  {
    // Keys that InputManager declines, those other than back, menu and delete that type no
    // character, fall through to Activity's default handling.
    return mInputManager.onKeyDown(aKeyCode, aEvent) || super.onKeyDown(aKeyCode, aEvent);
  }

  @Override
  public boolean onKeyMultiple(int aKeyCode, int aRepeatCount, KeyEvent aEvent)
  {
    mInputManager.onKeyMultiple(aEvent);
    // Reported as handled even when the event held no characters.
    return true;
  }
}
