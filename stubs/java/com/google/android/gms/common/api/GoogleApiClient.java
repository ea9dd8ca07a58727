// Stand-in for Play Services' API client (Play Services are not rebuilt): only its connection.
package com.google.android.gms.common.api;

public class GoogleApiClient
{
  private boolean mConnected = false;

  public void connect()
  {
    mConnected = true;
  }

  public void disconnect()
  {
    mConnected = false;
  }

  public boolean isConnected()
  {
    return mConnected;
  }
}
