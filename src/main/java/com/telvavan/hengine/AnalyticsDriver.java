/*
 * Sends analytics events through one tracker built in onCreate for the given property id. onCreate
 * must come before createEvent, since mTracker is set only there. Events are silently dropped when
 * onCreate was given a false security flag.
 */
package com.telvavan.hengine;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsDriver
{
	static Activity	mActivity	= null;
  static Tracker  mTracker;
  /**
   * The default true is overwritten by every onCreate.
   */
  static boolean  mIsSecurityValid = true;
	
	public static void onCreate(Activity aActivity, String aPropertyID, boolean aIsSecurityValid)
	{
    mActivity = aActivity;
    mIsSecurityValid = aIsSecurityValid;

    GoogleAnalytics analytics = GoogleAnalytics.getInstance(aActivity);
    mTracker = analytics.newTracker(aPropertyID);
	}

	public static void onDestroy()
	{
		// Only the activity is cleared; the tracker stays, so createEvent still sends after this.
		mActivity = null;
	}
	
	public static boolean isAvailible()
	{
		return true;
	}

	public static void createEvent(String aCategory, String aAction, String aLabel, long aValue)
	{
		if (mIsSecurityValid)
		{
			mTracker.send(new HitBuilders.EventBuilder()
        .setCategory(aCategory)
        .setAction(aAction)
        .setLabel(aLabel)
        .setValue(aValue)
        .build());
		}
	}
}
