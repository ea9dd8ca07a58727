/*
 * Robolectric tests of the game's input path, where events sent to GameActivity, or given straight
 * to an InputManager, are buffered and handed out by getBufferedInput. The first two tests run the
 * activity: one reads what the native side logs for each update through NativeLog, the other
 * commits text through the view's input connection. The last two drive an InputManager on its own,
 * with no activity. tearDown ends whatever activity a test left in mController.
 */
package com.telvavan.hengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InputTest
{
  private ActivityController<GameActivity> mController;

  @After
  public void tearDown()
  {
    if (mController != null)
    {
      // Pause, stop and destroy run in the order Android's lifecycle expects; only tests that
      // built an activity set mController.
      mController.pause().stop().destroy();
    }
  }

  @Test
  public void eventsReachTheNextUpdateOnce() throws Exception
  {
    // setup() runs create through resume, so the game loop is running and each of its updates is
    // logged.
    mController = Robolectric.buildActivity(GameActivity.class).setup();
    GameActivity activity = mController.get();
    // Made before any event is sent, so lines() later holds only what this test's updates logged.
    NativeLog log = new NativeLog();
    activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, 15, 25));
    activity.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    // KEYCODE_BACK is 4 and shows as mExtraPush=4, kept apart from the typed keys; KEYCODE_A
    // arrives as mKeys=97, the character 'a'.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));

    // The A key is the last event sent, so once its line is logged the earlier events have reached
    // an update; the sleep then leaves time for a later frame to show any event a second time.
    log.waitFor("mKeys=97");
    Thread.sleep(200);
    // Each event reaches exactly one update, whichever frames they fall in.
    String input = "";
    for (String line : log.lines())
    {
      // Strips each frame's header so only the input fields are left; a frame with no input adds
      // nothing, so the joined text does not depend on how the events split across frames.
      input += line.replaceFirst("nativeGameUpdate \\d+ ms", "");
    }
    assertEquals(" mPointerId=0 mDown=(15,25) mTrackBallPush mExtraPush=4 mKeys=97", input);
  }

  @Test
  public void softKeyboardTextArrivesAsKeys() throws Exception
  {
    mController = Robolectric.buildActivity(GameActivity.class).create().start().postCreate(null).visible().windowFocusChanged(true);
    // Not resumed, so no game thread takes the input first.
    HGLSurfaceView view = (HGLSurfaceView)mController.get().mGraphicsManager.getView();
    EditorInfo info = new EditorInfo();
    InputConnection connection = view.onCreateInputConnection(info);
    // The view sets a Done action and turns suggestions off in the EditorInfo it is given.
    assertEquals(EditorInfo.IME_ACTION_DONE, info.imeOptions & EditorInfo.IME_MASK_ACTION);
    assertTrue((info.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);

    connection.commitText("h", 1);
    connection.commitText("i!", 1);
    // Lets any work that the commits posted to the main looper run before the buffer is read.
    ShadowLooper.idleMainLooper();
    InputBuffer input = new InputBuffer();
    mController.get().mInputManager.getBufferedInput(input);
    // Two commits, of one and of two characters, give three keys, one per character and in order.
    assertEquals(3, input.mNumKeys);
    assertArrayEquals(new int[] { 'h', 'i', '!' }, input.mKeys);

    mController.destroy();
    // With the default input method set to the one named here, the view of a newly created
    // activity asks for TYPE_NULL.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        Settings.Secure.DEFAULT_INPUT_METHOD, "com.nuance.swype.input/.IME");
    mController = Robolectric.buildActivity(GameActivity.class).create();
    mController.get().mGraphicsManager.getView().onCreateInputConnection(info);
    assertEquals(InputType.TYPE_NULL, info.inputType);
  }

  @Test
  public void secondPointerKeepsItsOwnFields()
  {
    InputManager manager = new InputManager();
    InputBuffer input = new InputBuffer();
    manager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, 1, 2));
    // The pointer index, 1, is shifted into the action: the second finger, id 1, goes down at
    // (3,4) while the first stays at (1,2).
    manager.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[] { 0, 1 }, 1, 2, 3, 4));
    manager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, new int[] { 0, 1 }, 5, 6, 7, 8));
    manager.getBufferedInput(input);
    assertTrue(input.mDown && input.mDown2 && input.mMotion && input.mMotion2);
    // The first pointer keeps its down at (1,2) and its move to (5,6); the second keeps its own in
    // the fields ending in 2.
    assertArrayEquals(new int[] { 0, 1, 2, 5, 6 }, new int[] { input.mPointerId, input.mDownX, input.mDownY, input.mMotionX, input.mMotionY });
    assertArrayEquals(new int[] { 1, 3, 4, 7, 8 }, new int[] { input.mPointerId2, input.mDownX2, input.mDownY2, input.mMotionX2, input.mMotionY2 });

    // The first finger goes up; the second, now at index 0, keeps the second pointer's fields.
    manager.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, new int[] { 0, 1 }, 9, 10, 11, 12));
    manager.onTouchEvent(touch(MotionEvent.ACTION_MOVE, new int[] { 1 }, 13, 14));
    manager.getBufferedInput(input);
    // The POINTER_UP has no index shifted in, so index 0 goes up at (9,10) and fills mUp; the
    // later move of id 1 fills only mMotion2, with (13,14).
    assertTrue(input.mUp && !input.mUp2 && !input.mMotion && input.mMotion2);
    assertArrayEquals(new int[] { 9, 10, 13, 14 }, new int[] { input.mUpX, input.mUpY, input.mMotionX2, input.mMotionY2 });
  }

  @Test
  public void keysAreLimitedAndTrackballMotionSummedPerFrame()
  {
    InputManager manager = new InputManager();
    InputBuffer input = new InputBuffer();
    for (int keyCode : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_D })
    {
      // Each letter key is reported as handled, though the buffer keeps only the first three, as
      // checked below.
      assertTrue(manager.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }
    // False means the volume key is not handled here, so the system can act on it.
    assertFalse(manager.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    // Trackball moves add up within a frame: 1.5 + 2 = 3.5 in x and -1 + -2 = -3 in y.
    manager.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1.5f, -1, 0));
    manager.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, -2, 0));
    manager.getBufferedInput(input);
    assertArrayEquals(new int[] { 'a', 'b', 'c' }, input.mKeys);
    assertEquals(3, input.mNumKeys);
    assertTrue(input.mTrackBallMotion);
    assertEquals(3.5f, input.mTrackBallMotionX, 0);
    assertEquals(-3f, input.mTrackBallMotionY, 0);

    // A second read with nothing new in between finds no keys and no trackball motion.
    manager.getBufferedInput(input);
    assertEquals(0, input.mNumKeys);
    assertFalse(input.mTrackBallMotion);
  }

  /** A touch event with the given pointer ids and an x, y pair for each. */
  private static MotionEvent touch(int aAction, int[] aIds, float... aXY)
  {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[aIds.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[aIds.length];
    for (int i = 0; i < aIds.length; i++)
    {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = aIds[i];
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = aXY[2 * i];
      coords[i].y = aXY[2 * i + 1];
    }
    // aXY needs two values per id, or the loop throws; the fixed arguments give meta and button
    // state 0, precision 1 in x and y, and device, edge flags, source and flags of 0.
    return MotionEvent.obtain(0, 0, aAction, aIds.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }
}
