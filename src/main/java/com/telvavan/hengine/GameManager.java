/*
 * Owns one game thread and maps activity lifecycle calls onto its states: resume runs it, starting
 * it on the first call, pause makes it wait, and destroy terminates it and waits until it has
 * finished.
 */
package com.telvavan.hengine;

public class GameManager
{
  private GameThread mThread;
	
  public GameManager(InputManager aInputManager, int aTimeStepMs)
  {
    mThread = new GameThread(aInputManager, aTimeStepMs);
  }
  
  /**
   * Join is retried after an interruption, so this returns only once the thread has ended; an
   * unstarted thread returns at once.
   */
  private void destroyThread()
  { 
    boolean retry = true;
    mThread.setThreadState(GameThread.THREADSTATE_TERMINATED);
     
    while (retry)
    {
        try 
        {
            mThread.join();
            retry = false;
        } 
        catch (InterruptedException e)
        {
        }
    }
  }

  public void	onStart()
  {
  }

  public void	onStop()
  {
  }
  
  public void onResume()
  {
    mThread.setThreadState(GameThread.THREADSTATE_RUNNING);
  }

  public void	onPause()
  {
	mThread.setThreadState(GameThread.THREADSTATE_WAITING);
  }

  public void	onDestroy()
  {
	destroyThread();
  }
  
  public boolean isGameActive()
  {
	// True only between native init and native shutdown inside the thread.
	return (mThread != null) && mThread.mGameActive;
  }
}
