// Stand-in for the Play Games sign-in helper (sign-in is not rebuilt): connects the local player
// when Play Services are present on the device and tells the listener how sign-in went.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper
{
  public interface GameHelperListener
  {
    void onSignInFailed();

    void onSignInSucceeded();
  }

  public static class SignInFailureReason
  {
    public final int mServiceErrorCode;

    SignInFailureReason(int aServiceErrorCode)
    {
      mServiceErrorCode = aServiceErrorCode;
    }
  }

  private Activity mActivity;
  private final GoogleApiClient mApiClient = new GoogleApiClient();
  private GameHelperListener mListener;
  private boolean mDebugLog = false;
  /** The user signed in and has not signed out since, so onStart connects again. */
  private boolean mUserSignedIn = false;
  private SignInFailureReason mSignInError;

  /**
   * aRequestedClients is ignored and only the one API client exists, while the real helper builds
   * its client for the requested services.
   */
  public GameHelper(Activity aActivity, int aRequestedClients)
  {
    mActivity = aActivity;
  }

  public void enableDebugLog(boolean aEnabled)
  {
    mDebugLog = aEnabled;
  }

  public void setup(GameHelperListener aListener)
  {
    mListener = aListener;
  }

  public GoogleApiClient getApiClient()
  {
    return mApiClient;
  }

  public Dialog makeSimpleDialog(String aMessage)
  {
    return makeSimpleDialog(null, aMessage);
  }

  public Dialog makeSimpleDialog(String aTitle, String aMessage)
  {
    return new AlertDialog.Builder(mActivity)
      .setTitle(aTitle)
      .setMessage(aMessage)
      .setPositiveButton(android.R.string.ok, null)
      .create();
  }

  public void onStart(Activity aActivity)
  {
    mActivity = aActivity;
    if (mUserSignedIn)
    {
      connect();
    }
  }

  public void onStop()
  {
    mApiClient.disconnect();
  }

  /**
   * Does nothing here, while the real helper uses it to finish a sign-in that needed a resolution
   * screen.
   */
  public void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
  {
  }

  public void beginUserInitiatedSignIn()
  {
    mUserSignedIn = true;
    connect();
  }

  public void signOut()
  {
    mUserSignedIn = false;
    mApiClient.disconnect();
  }

  public boolean isSignedIn()
  {
    return mApiClient.isConnected();
  }

  /**
   * Always null, since this stub has no invitations.
   */
  public String getInvitationId()
  {
    return null;
  }

  public void reconnectClient()
  {
    mApiClient.disconnect();
    connect();
  }

  public boolean hasSignInError()
  {
    return mSignInError != null;
  }

  public SignInFailureReason getSignInError()
  {
    return mSignInError;
  }

  private void connect()
  {
    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
    if (mDebugLog)
    {
      Log.d("GameHelper", "connect: Play Services status " + result);
    }
    if (result != ConnectionResult.SUCCESS)
    {
      mUserSignedIn = false;
      mSignInError = new SignInFailureReason(result);
      mListener.onSignInFailed();
      return;
    }
    mSignInError = null;
    mApiClient.connect();
    mListener.onSignInSucceeded();
  }
}
