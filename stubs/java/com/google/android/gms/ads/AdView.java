// Stand-in for the Mobile Ads banner view (the ad service is not rebuilt): a plain View that the
// layout inflates and that reports each request as loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
  private AdListener mAdListener;

  public AdView(Context aContext, AttributeSet aAttrs)
  {
    super(aContext, aAttrs);
  }

  public void setAdListener(AdListener aAdListener)
  {
    mAdListener = aAdListener;
  }

  public void loadAd(AdRequest aAdRequest)
  {
    mAdListener.onAdLoaded();
  }

  public void destroy()
  {
    mAdListener = null;
  }
}
