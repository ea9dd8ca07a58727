// Stand-in for the Play Games service (not rebuilt): one local player, the current player of a
// connected client, whose achievements are kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games
{
  public static class Players
  {
    private static final Player mLocalPlayer = new Player("local", "Local player");

    public static Player getCurrentPlayer(GoogleApiClient aClient)
    {
      return aClient.isConnected() ? mLocalPlayer : null;
    }
  }

  public static class Achievements
  {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";

    /** The local player's unlocked achievements and the steps counted toward each. */
    public static final Set<String> mUnlocked = new HashSet<String>();
    public static final Map<String, Integer> mSteps = new HashMap<String, Integer>();

    public static void unlock(GoogleApiClient aClient, String aAchievementId)
    {
      mUnlocked.add(aAchievementId);
    }

    public static void increment(GoogleApiClient aClient, String aAchievementId, int aNumSteps)
    {
      Integer steps = mSteps.get(aAchievementId);
      mSteps.put(aAchievementId, ((steps == null) ? 0 : steps) + aNumSteps);
    }

    public static Intent getAchievementsIntent(GoogleApiClient aClient)
    {
      return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
  }
}
