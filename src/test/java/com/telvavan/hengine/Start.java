package com.telvavan.hengine;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start, run by `mvn -q test -Dtest=Start`: builds GameActivity through
 * create, start and resume, lets the game loop run about two seconds with a tap at (120, 240) in
 * between, pauses and resumes it once, then pauses, stops and destroys it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
  @Test
  public void run() throws Exception
  {
    ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create().start().resume();
    Thread.sleep(1000);
    long now = SystemClock.uptimeMillis();
    controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 240, 0));
    controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 240, 0));
    Thread.sleep(1000);
    controller.pause();
    Thread.sleep(500);
    controller.resume();
    Thread.sleep(200);
    controller.pause().stop().destroy();
  }
}
