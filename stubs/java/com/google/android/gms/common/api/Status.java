// Stand-in for Play Services' call status (Play Services are not rebuilt).
package com.google.android.gms.common.api;

public class Status
{
  private final int mStatusCode;

  public Status(int aStatusCode)
  {
    mStatusCode = aStatusCode;
  }

  public int getStatusCode()
  {
    return mStatusCode;
  }
}
