/*
 * Wraps a banner view and an interstitial ad behind static calls that may come from any thread;
 * each call checks the stored activity and then posts a small Runnable to the UI thread. onCreate
 * must run first. It finds the banner by id and keeps its parent FrameLayout. It builds the
 * slide-down and slide-up animations and detaches the banner so it starts hidden. Then it starts
 * loading both ads. Showing re-adds the banner and slides it down, and hiding slides it up and
 * removes it. Closing an interstitial requests the next one. After onDestroy, every entry point
 * returns at once.
 */
package com.telvavan.hengine;

import android.app.Activity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdDriver
{
	private static Activity					mActivity				= null;

	private static AdView						mAdView;
	private static InterstitialAd			mInterstitialAd;
	private static FrameLayout				mParentLayout;
	private static TranslateAnimation	mAdHideAnimator;
	private static TranslateAnimation	mAdShowAnimator;
	
	private static AdListener mBannerAdListener = new AdListener() {

      @Override
      public void onAdLoaded() {
        Log.d("AdDriver", "Ad loaded");
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        Log.d("AdDriver", "Failed to load");
      }
	};
		
	private static AdListener mInterstitialAdListener = new AdListener() {

      @Override
      public void onAdLoaded() {
        Log.d("AdDriver", "Interstitial: Loaded");
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        Log.d("AdDriver", "Interstitial: Failed to load");
      }

      @Override
      public void onAdClosed() {
        Log.d("AdDriver", "Interstitial: Closed");
        // Only reloads while the driver is set up; after onDestroy both fields are null, so no
        // request is made.
        if (mActivity == null
        || mInterstitialAd == null)
        {
          return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
      }

	};
	
	public static void onCreate(Activity aActivity, int aBannerAdViewId, String aInterstitialAdUnitId)
	{
		mActivity = aActivity;

		// Zero means there is no banner view; mAdView then keeps its previous value, which is null
		// at start or after onDestroy, so the banner calls do nothing.
		if (aBannerAdViewId != 0)
		{
      mAdView = (AdView) aActivity.findViewById( aBannerAdViewId );      
      // The parent is kept because the banner is later detached from it and re-attached to it,
      // which needs it to be a FrameLayout.
      mParentLayout = (FrameLayout)mAdView.getParent();
      // Y moves from -1.0 to 0.0 of the banner's own height, so it slides down from just above its
      // place over 500 ms; fillAfter keeps the end position.
      mAdShowAnimator = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
		        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		  mAdShowAnimator.setDuration(500);
		  mAdShowAnimator.setFillAfter(true);
		  
      // Y moves from 0.0 to -1.0 of its own height, so the banner slides up out of its place.
      mAdHideAnimator = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		  mAdHideAnimator.setDuration(500);
		  mAdHideAnimator.setFillAfter(true);

		  mAdView.setBackgroundColor(0);
		  mAdView.setAdListener(mBannerAdListener);
      // Starts hidden: nothing is shown until showBanner adds the view back to mParentLayout.
      hideBannerHelper();

  	  AdRequest adRequest = new AdRequest.Builder().build();
  	  mAdView.loadAd(adRequest);
		}

		// A null unit id skips the interstitial, leaving showInterstitial a no-op.
		if (aInterstitialAdUnitId != null)
		{
      mInterstitialAd = new InterstitialAd(aActivity);
      mInterstitialAd.setAdUnitId(aInterstitialAdUnitId);
      mInterstitialAd.setAdListener(mInterstitialAdListener);

      AdRequest adRequest = new AdRequest.Builder().build();
      mInterstitialAd.loadAd(adRequest);
		}
	}

	public static void onDestroy()
	{
		mActivity = null;
		if (mAdView != null)
		{
		  mAdView.destroy();
		}
		mAdView = null;
		mParentLayout = null;
		// The interstitial is only dropped here, unlike the banner, which is destroyed first.
		mInterstitialAd = null;
	}

	public static void showBanner(String aId)
	{
    if (mActivity == null
    ||  mAdView == null)
    {
      return;
    }

    mActivity.runOnUiThread( new RunShowBanner(aId) );
	}

  public static void hideBanner()
	{
    if (mActivity == null
    ||  mAdView == null)
    {
      return;
    }

    mActivity.runOnUiThread( new RunHideBanner() );
	}

	public static void showInterstitial()
	{
    if (mActivity == null
    ||  mInterstitialAd == null)
    {
      return;
    }

    mActivity.runOnUiThread( new RunShowInterstitial() );
	}

	private static void hideBannerHelper()
  {
    // The parent check makes hiding idempotent: a second hide finds the view already detached.
    if (mAdView.getParent() == mParentLayout)
    {
      mParentLayout.removeView(mAdView);
    }
  }

  private static void showBannerHelper()
  {
    // Re-adds only when detached, so repeated shows never add the view twice, but the slide-down
    // replays on every call.
    if (mAdView.getParent() != mParentLayout)
    {
      mParentLayout.addView(mAdView);
    }
    
    mAdView.startAnimation(mAdShowAnimator);
  }

  private static class RunShowBanner implements Runnable
  {
    private final String mId;

    public RunShowBanner(String aId)
    {
      mId = aId;
    }

    @Override 
    public void run()
    {
      // Checked again because onDestroy may run between posting this Runnable and its run on the
      // UI thread.
      if (mActivity == null
      ||  mAdView == null)
      {
        return;
      }

      showBannerHelper();
      Log.d("AdDriver", "Rolling down banner Ad");
    }
  }

  private static class RunHideBanner implements Runnable
  {
 
    public RunHideBanner()
    {
    }
    
    @Override 
    public void run()
    {
      if (mActivity == null
      ||  mAdView == null)
      {
        return;
      }

      // The view keeps drawing while its animation runs after it is removed, so it rolls up.
      mAdView.startAnimation(mAdHideAnimator);
      hideBannerHelper();
      Log.d("AdDriver", "Rolling up banner Ad");
    }
  }

  private static class RunShowInterstitial implements Runnable
  {
 
    public RunShowInterstitial()
    {
    }
    
    @Override 
    public void run()
    {
      if (mActivity == null
      ||  mInterstitialAd == null)
      {
        return;
      }

      // If no ad has finished loading yet, this call does nothing and nothing is queued for later.
      if (mInterstitialAd.isLoaded())
      {
        mInterstitialAd.show();
      }
    }
  }

}
