// Stand-in for the analytics service (not rebuilt): hands out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
  public static GoogleAnalytics getInstance(Context aContext)
  {
    return new GoogleAnalytics();
  }

  public Tracker newTracker(String aPropertyId)
  {
    return new Tracker(aPropertyId);
  }
}
