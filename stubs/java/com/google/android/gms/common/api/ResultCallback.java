// Stand-in for Play Services' result callback (Play Services are not rebuilt).
package com.google.android.gms.common.api;

public interface ResultCallback<R>
{
  void onResult(R aResult);
}
