package com.telvavan.hengine;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Gathers the UI thread's touch, trackball and key events into a pending buffer, which the game
 * thread takes once per update.
 */
public class InputManager
{
  private final Object mLock = new Object();
  private final InputBuffer mPendingInput = new InputBuffer();

  /**
   * Copies what was gathered since the last call into aDest and starts over, so each event reaches
   * exactly one update.
   */
  public void getBufferedInput(InputBuffer aDest)
  {
    synchronized (mLock)
    {
      InputBuffer.copy(aDest, mPendingInput);
      mPendingInput.Reset();
    }
  }

  public void onTouchEvent(MotionEvent aEvent)
  {
    int action = aEvent.getActionMasked();
    synchronized (mLock)
    {
      if (action == MotionEvent.ACTION_MOVE)
      {
        for (int i = 0; i < aEvent.getPointerCount(); i++)
        {
          setPointer(action, aEvent.getPointerId(i), (int)aEvent.getX(i), (int)aEvent.getY(i));
        }
      }
      else
      {
        int index = aEvent.getActionIndex();
        setPointer(action, aEvent.getPointerId(index), (int)aEvent.getX(index), (int)aEvent.getY(index));
      }
    }
  }

  /**
   * Pointer id 0 fills the first pointer's fields and id 1 the second's, so each finger keeps its
   * fields while the other goes up. Further pointers are not passed on.
   */
  private void setPointer(int aAction, int aPointerId, int aX, int aY)
  {
    boolean down = (aAction == MotionEvent.ACTION_DOWN) || (aAction == MotionEvent.ACTION_POINTER_DOWN);
    boolean up = (aAction == MotionEvent.ACTION_UP) || (aAction == MotionEvent.ACTION_POINTER_UP);
    boolean motion = (aAction == MotionEvent.ACTION_MOVE);

    if (aPointerId == 0)
    {
      mPendingInput.mPointerId = aPointerId;
      if (down)
      {
        mPendingInput.mDown = true;
        mPendingInput.mDownX = aX;
        mPendingInput.mDownY = aY;
      }
      if (motion)
      {
        mPendingInput.mMotion = true;
        mPendingInput.mMotionX = aX;
        mPendingInput.mMotionY = aY;
      }
      if (up)
      {
        mPendingInput.mUp = true;
        mPendingInput.mUpX = aX;
        mPendingInput.mUpY = aY;
      }
    }
    else if (aPointerId == 1)
    {
      mPendingInput.mPointerId2 = aPointerId;
      if (down)
      {
        mPendingInput.mDown2 = true;
        mPendingInput.mDownX2 = aX;
        mPendingInput.mDownY2 = aY;
      }
      if (motion)
      {
        mPendingInput.mMotion2 = true;
        mPendingInput.mMotionX2 = aX;
        mPendingInput.mMotionY2 = aY;
      }
      if (up)
      {
        mPendingInput.mUp2 = true;
        mPendingInput.mUpX2 = aX;
        mPendingInput.mUpY2 = aY;
      }
    }
  }

  public void onTrackballEvent(MotionEvent aEvent)
  {
    synchronized (mLock)
    {
      if (aEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
      {
        mPendingInput.mTrackBallPush = true;
      }
      else if (aEvent.getActionMasked() == MotionEvent.ACTION_MOVE)
      {
        // Trackball moves are relative, so the frame's moves add up.
        mPendingInput.mTrackBallMotion = true;
        mPendingInput.mTrackBallMotionX += aEvent.getX();
        mPendingInput.mTrackBallMotionY += aEvent.getY();
      }
    }
  }

  /**
   * Back, menu and delete go to mExtraPush as their key code, keys that type a character to mKeys.
   * Returns false for any other key, which the game does not take.
   */
  public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
  {
    synchronized (mLock)
    {
      if ((aKeyCode == KeyEvent.KEYCODE_BACK)
      ||  (aKeyCode == KeyEvent.KEYCODE_MENU)
      ||  (aKeyCode == KeyEvent.KEYCODE_DEL))
      {
        mPendingInput.mExtraPush = aKeyCode;
        return true;
      }

      int unicodeChar = aEvent.getUnicodeChar();
      if (unicodeChar == 0)
      {
        return false;
      }
      addKey(unicodeChar);
      return true;
    }
  }

  /**
   * Text that an input method commits in one piece arrives as one event holding its characters.
   */
  public void onKeyMultiple(KeyEvent aEvent)
  {
    String characters = aEvent.getCharacters();
    if (characters == null)
    {
      return;
    }
    synchronized (mLock)
    {
      for (int i = 0; i < characters.length(); i++)
      {
        addKey(characters.charAt(i));
      }
    }
  }

  private void addKey(int aKey)
  {
    // Keys beyond MAX_KEYS in one frame are dropped.
    if (mPendingInput.mNumKeys < InputBuffer.MAX_KEYS)
    {
      mPendingInput.mKeys[mPendingInput.mNumKeys] = aKey;
      mPendingInput.mNumKeys++;
    }
  }
}
