/*
 * A plain snapshot of touch, trackball and key input. It holds two pointer slots, each with an id,
 * the latest motion, down and up positions, and their flags, plus trackball push and motion, an
 * extra push value and up to MAX_KEYS key codes. Reset returns the buffer to its empty state, and
 * copy duplicates one buffer into another field by field.
 */
package com.telvavan.hengine;

public class InputBuffer
{
    /**
     * Size of mKeys; Reset and copy walk every slot regardless of mNumKeys.
     */
    public final static int MAX_KEYS = 3;
    
	public int mPointerId;
	public int mMotionX;
	public int mMotionY;
	public int mDownX;
	public int mDownY;
	public int mUpX;
	public int mUpY;
	public boolean mMotion;
	public boolean mDown;
	public boolean mUp;
	
	public int mPointerId2;
	public int mMotionX2;
	public int mMotionY2;
	public int mDownX2;
	public int mDownY2;
	public int mUpX2;
	public int mUpY2;
	public boolean mMotion2;
	public boolean mDown2;
	public boolean mUp2;
	
	public boolean mTrackBallPush;
	public boolean mTrackBallMotion;
	public float mTrackBallMotionX;
	public float mTrackBallMotionY;

	public int mExtraPush;
	
	public int[] mKeys;
	public int mNumKeys;
	
	
    public InputBuffer()
    {
        mKeys = new int[ MAX_KEYS ];
        Reset();
    }
    
    public void Reset()
    {
    	// -1 marks a slot with no pointer; every other field goes back to zero or false.
    	mPointerId = -1;
    	mMotionX = 0;
    	mMotionY = 0;
    	mDownX = 0;
    	mDownY = 0;
        mUpX = 0;
    	mUpY = 0;
    	mMotion = false;
    	mDown = false;
    	mUp = false;
    
    	mPointerId2 = -1;
    	mMotionX2 = 0;
    	mMotionY2 = 0;
    	mDownX2 = 0;
    	mDownY2 = 0;
        mUpX2 = 0;
    	mUpY2 = 0;
    	mMotion2 = false;
    	mDown2	 = false;
    	mUp2 = false;
    	
    	mTrackBallPush = false;
    	mTrackBallMotion = false;
    	mTrackBallMotionX = 0.0f;
    	mTrackBallMotionY = 0.0f;
    
    	
    	mExtraPush = 0;
    	
    	mNumKeys = 0;
    	for( int i = 0; i < MAX_KEYS; i++ )
    	{
    		mKeys[ i ] = 0;
    	}	
    }
    
	public static void copy(InputBuffer aDest, InputBuffer aSource)
	{
		aDest.mPointerId = aSource.mPointerId;
		aDest.mMotionX = aSource.mMotionX;
		aDest.mMotionY = aSource.mMotionY;
		aDest.mDownX = aSource.mDownX;
        aDest.mDownY = aSource.mDownY;
		aDest.mUpX = aSource.mUpX;
        aDest.mUpY = aSource.mUpY;
		aDest.mMotion = aSource.mMotion;
		aDest.mDown = aSource.mDown;
		aDest.mUp = aSource.mUp;
		
		aDest.mPointerId2 = aSource.mPointerId2;
		aDest.mMotionX2 = aSource.mMotionX2;
		aDest.mMotionY2 = aSource.mMotionY2;
		aDest.mDownX2 = aSource.mDownX2;
        aDest.mDownY2 = aSource.mDownY2;
		aDest.mUpX2 = aSource.mUpX2;
        aDest.mUpY2 = aSource.mUpY2;
		aDest.mMotion2 = aSource.mMotion2;
		aDest.mDown2 = aSource.mDown2;
		aDest.mUp2 = aSource.mUp2;

		aDest.mTrackBallPush = aSource.mTrackBallPush;
        aDest.mTrackBallMotion = aSource.mTrackBallMotion;
        aDest.mTrackBallMotionX = aSource.mTrackBallMotionX;
        aDest.mTrackBallMotionY = aSource.mTrackBallMotionY;
		
		
		aDest.mExtraPush = aSource.mExtraPush;
		
		aDest.mNumKeys = aSource.mNumKeys;
		// Elements go into the destination's own array, so two buffers never share mKeys; both
		// arrays need at least MAX_KEYS entries, which the constructor provides.
		for( int i = 0; i < MAX_KEYS; i++ )
		{
			aDest.mKeys[i] = aSource.mKeys[ i ];
		}
		
	}
	
	
}
