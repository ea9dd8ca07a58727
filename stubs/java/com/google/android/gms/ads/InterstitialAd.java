// Stand-in for the Mobile Ads interstitial (the ad service is not rebuilt): a load makes it loaded,
// show opens a plain placeholder dialog, and dismissing that closes the ad.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd
{
  private final Context mContext;
  private String mAdUnitId;
  private AdListener mAdListener;
  private boolean mLoaded = false;

  public InterstitialAd(Context aContext)
  {
    mContext = aContext;
  }

  public void setAdUnitId(String aAdUnitId)
  {
    mAdUnitId = aAdUnitId;
  }

  public void setAdListener(AdListener aAdListener)
  {
    mAdListener = aAdListener;
  }

  public void loadAd(AdRequest aAdRequest)
  {
    mLoaded = true;
    mAdListener.onAdLoaded();
  }

  public boolean isLoaded()
  {
    return mLoaded;
  }

  public void show()
  {
    AlertDialog dialog = new AlertDialog.Builder(mContext)
      .setMessage("Interstitial ad " + mAdUnitId)
      .setPositiveButton(android.R.string.ok, null)
      .create();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface aDialog) {
        mLoaded = false;
        mAdListener.onAdClosed();
      }
    });
    dialog.show();
  }
}
