/*
 * Tests the activity's start-up wiring and the game loop's lifecycle under Robolectric. Native
 * calls are read through NativeLog, and the tests wait for a line wherever the game thread makes
 * that call on its own time. The loop test follows one game through pause, resume, a repeated
 * resume and destroy. It then checks a GameManager made directly that is paused before its first
 * resume. tearDown ends any controller a test left set, and a test that ends its own controller
 * clears the field.
 */
package com.telvavan.hengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
  private ActivityController<GameActivity> mController;

  @After
  public void tearDown()
  {
    if (mController != null)
    {
      mController.pause().stop().destroy();
    }
  }

  @Test
  public void startCreatesAndJoinsTheParts() throws Exception
  {
    NativeLog log = new NativeLog();
    mController = Robolectric.buildActivity(GameActivity.class).setup();
    GameActivity activity = mController.get();

    FrameLayout layout = activity.findViewById(R.id.game_layout);
    assertTrue(layout.getChildAt(0) instanceof HGLSurfaceView);
    assertSame(layout.getChildAt(0), activity.mGraphicsManager.getView());
    assertEquals(activity.getFilesDir().getAbsolutePath(), FileManager.getInternalStoragePath());
    assertSame(activity.getAssets(), AssetFileManager.getAssetManager());
    // Waiting for the first update shows that the game thread runs before isGameActive is checked.
    log.waitFor("nativeGameUpdate");
    assertTrue(activity.mGameManager.isGameActive());
  }

  @Test
  public void gameLoopPausesResumesAndEnds() throws Exception
  {
    NativeLog log = new NativeLog();
    mController = Robolectric.buildActivity(GameActivity.class).setup();
    GameManager game = mController.get().mGameManager;
    log.waitFor("nativeGameUpdate");
    assertTrue(game.isGameActive());

    mController.pause();
    // The loop has called nativeGamePause and waits by the time onPause returns.
    assertEquals(Thread.State.WAITING, gameThread().getState());
    assertEquals("nativeGamePause", log.lines().get(log.lines().size() - 1));

    // Makes a real 500 ms gap for the elapsed-time check after the resume.
    Thread.sleep(500);
    NativeLog resumed = new NativeLog();
    mController.resume();
    String update = resumed.waitFor("nativeGameUpdate");
    assertEquals("nativeGameResume", resumed.lines().get(0));
    // The 500 ms pause is not counted as elapsed time.
    int elapsedMs = Integer.parseInt(update.split(" ")[1]);
    // The lower bound is near one 32 ms step, and the upper bound is far below the 500 ms slept.
    assertTrue(update, elapsedMs >= 25 && elapsedMs < 300);
    assertTrue(game.isGameActive());
    // A second resume while the loop runs changes nothing.
    game.onResume();

    mController.pause().stop().destroy();
    assertFalse(game.isGameActive());
    assertEquals("nativeGameShutdown", log.lines().get(log.lines().size() - 1));
    // Init ran once across create, pause, resume and destroy.
    assertEquals(1, Collections.frequency(log.lines(), "nativeGameInit"));
    // Cleared so tearDown does not end the controller a second time.
    mController = null;

    // A pause before the first resume still lets that resume start the loop.
    GameManager early = new GameManager(new InputManager(), 32);
    NativeLog started = new NativeLog();
    early.onPause();
    early.onResume();
    started.waitFor("nativeGameInit");
    // No controller owns this manager, so the test ends it itself.
    early.onDestroy();
  }

  /**
   * Returns the live thread named Game, or null if there is none.
   */
  private static Thread gameThread()
  {
    for (Thread thread : Thread.getAllStackTraces().keySet())
    {
      if (thread.getName().equals("Game") && thread.isAlive())
      {
        return thread;
      }
    }
    return null;
  }
}
