// Stand-in for Play Services' availability check (Play Services are not rebuilt): they count as
// present when the package com.google.android.gms is installed on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil
{
  public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

  public static int isGooglePlayServicesAvailable(Context aContext)
  {
    try
    {
      aContext.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
      return ConnectionResult.SUCCESS;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return ConnectionResult.SERVICE_MISSING;
    }
  }

  public static Dialog getErrorDialog(int aErrorCode, Activity aActivity, int aRequestCode)
  {
    return new AlertDialog.Builder(aActivity)
      .setMessage("Google Play services are not available (error " + aErrorCode + ").")
      .setPositiveButton(android.R.string.ok, null)
      .create();
  }
}
