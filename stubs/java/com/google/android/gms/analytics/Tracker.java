// Stand-in for the analytics tracker (the service is not rebuilt): logs each hit it is given.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
  private final String mPropertyId;

  Tracker(String aPropertyId)
  {
    mPropertyId = aPropertyId;
  }

  public void send(Map<String, String> aHit)
  {
    Log.i("Tracker", mPropertyId + " " + aHit);
  }
}
