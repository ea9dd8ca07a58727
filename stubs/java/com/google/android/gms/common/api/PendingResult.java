// Stand-in for Play Services' pending result (Play Services are not rebuilt): the result is known
// at once and goes to the callback as soon as one is set.
package com.google.android.gms.common.api;

public class PendingResult<R>
{
  private final R mResult;

  public PendingResult(R aResult)
  {
    mResult = aResult;
  }

  public void setResultCallback(ResultCallback<R> aCallback)
  {
    aCallback.onResult(mResult);
  }
}
