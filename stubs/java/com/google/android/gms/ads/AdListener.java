// Stand-in for the Mobile Ads listener (the ad service is not rebuilt): every event does nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
  public void onAdLoaded()
  {
  }

  public void onAdFailedToLoad(int aErrorCode)
  {
  }

  public void onAdClosed()
  {
  }
}
