/*
 * Runs the game loop: after native init it calls the native update at a fixed step, with the
 * elapsed milliseconds and a fresh input snapshot. It pauses and resumes the native game as its
 * state changes. Other threads change state through setThreadState. The loop holds mRunLock for
 * its whole run and lets go only inside wait(), so a caller that gets the lock knows the loop is
 * parked. Time spent waiting is added to previousTime, so a resume is not counted as one huge
 * frame.
 */
package com.telvavan.hengine;

class GameThread extends Thread
{
  public static final int THREADSTATE_NOTSTARTED = 0;
  public static final int THREADSTATE_RUNNING = 1;
  public static final int THREADSTATE_WAITING = 2;
  public static final int THREADSTATE_TERMINATED = 3;

  public static final int UPDATE_SLEEP_MS = 4;
  
  public InputBuffer mInputBuffer = new InputBuffer();

  public Object mRunLock = new Object();
  private volatile int mThreadState = THREADSTATE_NOTSTARTED;

  public volatile boolean mGameActive = false;
  
  public InputManager mInputManager;
  /**
   * 32 ms in nanoseconds; the constructor always replaces it.
   */
  public int mTimeStepNano = 32000000;

  public GameThread(InputManager aInputManager, int aTimeStepMs)
  {
	  setName("Game");
	  mInputManager = aInputManager;
	  // Milliseconds to nanoseconds in int arithmetic; steps above 2147 ms overflow.
	  mTimeStepNano = aTimeStepMs * 1000000;
  	}

  @Override
  public void run()
  {
    long timeStep = mTimeStepNano;

    synchronized (mRunLock)
    {
      NativeLibrary.nativeGameInit();
    }

    mGameActive = true;
        
    System.gc();

    long previousTime = System.nanoTime();
    int elapsedMs;
    long elapsedTime = 0;    
    long sleepTimeMs;
    long currentTime = 0;
    long beforeWaitTime = 0;

    synchronized (mRunLock)
    {
      while (mThreadState != THREADSTATE_TERMINATED)
      {
        if (mThreadState == THREADSTATE_WAITING)
        {
          beforeWaitTime = System.nanoTime();
          try 
          {
            NativeLibrary.nativeGamePause();                
            mRunLock.wait();
            if (mThreadState == THREADSTATE_TERMINATED)
            {
              continue;
            }
            NativeLibrary.nativeGameResume();
          }
          catch (InterruptedException e) 
          {
          }
          // Shifts the frame start by the wait length: after a 5 s pause, previousTime moves
          // 5,000,000,000 ns forward, leaving only the time before and after the wait.
          previousTime += System.nanoTime() - beforeWaitTime;
        }

        currentTime = System.nanoTime();
        elapsedTime = currentTime - previousTime;

        if (elapsedTime < timeStep)
        {
          // With a 32 ms step and 10.5 ms elapsed, 21.5 ms remain and 21 ms is slept, the fraction
          // being truncated; elapsed is then measured again.
          sleepTimeMs = (timeStep - elapsedTime) / 1000000;
          try 
          {
            Thread.sleep(sleepTimeMs);
          }
          catch (InterruptedException e) 
          {
          }
          currentTime = System.nanoTime();
          elapsedTime = currentTime - previousTime;
        }
             
        previousTime = currentTime;
        elapsedMs = (int)(elapsedTime / 1000000);

        // Frames under one millisecond skip both the input read and the update.
        if (elapsedMs > 0)
        {
          mInputManager.getBufferedInput(mInputBuffer);
           
          NativeLibrary.nativeGameUpdate(elapsedMs, mInputBuffer);
          }
        }
       }

       mGameActive = false;
       // Reached after termination, outside the lock, on this thread.
       NativeLibrary.nativeGameShutdown();   
  }
 
  public void setThreadState(int aThreadState)
  {
  	boolean waitForGamePause = false;
  	
  	if ((aThreadState == THREADSTATE_WAITING)
  	&&  (mThreadState == THREADSTATE_RUNNING))
  	{
    	// Only running-to-waiting blocks the caller, because only then does the loop have a pause
    	// to reach.
    	waitForGamePause = true;
  	}
  	
    if (aThreadState == THREADSTATE_RUNNING)
    {
      if (mThreadState == THREADSTATE_WAITING)
      {
        synchronized (mRunLock)
        { 
          mRunLock.notify();
          mThreadState = aThreadState;
          return;
        }
      }
      else if (mThreadState == THREADSTATE_NOTSTARTED)
      {
        // Starts the thread from NOTSTARTED; the state becomes RUNNING further down.
        start();
      }
    }
    else if (aThreadState == THREADSTATE_TERMINATED)
    {
      // A waiting loop must be woken to see termination; a running loop reads the volatile field
      // at its next check.
      if (mThreadState == THREADSTATE_WAITING)
      {
        synchronized (mRunLock)
        {
          mRunLock.notify();
          mThreadState = aThreadState;
        }
      }
    }
            
    // A pause before the first resume keeps NOTSTARTED, so that resume still starts the thread.
    if ((aThreadState != THREADSTATE_WAITING)
    ||  (mThreadState != THREADSTATE_NOTSTARTED))
    {
      mThreadState = aThreadState;
    }

    // Taking the lock succeeds only once the loop is inside wait(), after nativeGamePause.
    if (waitForGamePause)
    {
	    // Blocks until the game loop releases the lock, i.e. has paused
	    synchronized (mRunLock)
	    {
	    	
	    }
    }
    
  }
}
