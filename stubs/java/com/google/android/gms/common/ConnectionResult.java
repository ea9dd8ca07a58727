// Stand-in for Play Services' connection result codes (Play Services are not rebuilt).
package com.google.android.gms.common;

public class ConnectionResult
{
  public static final int SUCCESS = 0;
  public static final int SERVICE_MISSING = 1;
}
