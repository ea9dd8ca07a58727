// Stand-in for a Play Games player (the games service is not rebuilt).
package com.google.android.gms.games;

public class Player
{
  private final String mPlayerId;
  private final String mDisplayName;

  Player(String aPlayerId, String aDisplayName)
  {
    mPlayerId = aPlayerId;
    mDisplayName = aDisplayName;
  }

  public String getPlayerId()
  {
    return mPlayerId;
  }

  public String getDisplayName()
  {
    return mDisplayName;
  }
}
