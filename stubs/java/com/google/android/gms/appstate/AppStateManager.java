// Stand-in for the Play Games cloud save service (not rebuilt): an in-memory store of data and
// version per key, shared by every client in the process. A client that loads after the store
// changed since it last saw it gets a conflict.
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStateManager
{
  public static final int STATUS_OK = 0;
  public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;

  /**
   * Static, so the data and versions last as long as the class stays loaded and are shared by
   * every client, unlike the real service, which keeps them on its servers.
   */
  private static final Map<Integer, byte[]> mData = new HashMap<Integer, byte[]>();
  private static final Map<Integer, Integer> mVersions = new HashMap<Integer, Integer>();
  /** The version that each client last saw, by client and key. */
  private static final Map<List<Object>, Integer> mSeenVersions = new HashMap<List<Object>, Integer>();

  public static void update(GoogleApiClient aClient, int aStateKey, byte[] aData)
  {
    int version = getVersion(aStateKey) + 1;
    mData.put(aStateKey, aData);
    mVersions.put(aStateKey, version);
    mSeenVersions.put(Arrays.<Object>asList(aClient, aStateKey), version);
  }

  public static PendingResult<StateResult> load(GoogleApiClient aClient, int aStateKey)
  {
    if (!aClient.isConnected())
    {
      return loaded(STATUS_CLIENT_RECONNECT_REQUIRED, null);
    }
    List<Object> seenKey = Arrays.<Object>asList(aClient, aStateKey);
    Integer seenVersion = mSeenVersions.get(seenKey);
    if ((seenVersion != null) && (seenVersion != getVersion(aStateKey)))
    {
      return conflict(aStateKey);
    }
    mSeenVersions.put(seenKey, getVersion(aStateKey));
    return loaded(STATUS_OK, mData.get(aStateKey));
  }

  /** Stores the data only when aResolvedVersion is still the current one, else answers a new conflict. */
  public static PendingResult<StateResult> resolve(GoogleApiClient aClient, int aStateKey, int aResolvedVersion, byte[] aResolvedData)
  {
    if (!aClient.isConnected())
    {
      return loaded(STATUS_CLIENT_RECONNECT_REQUIRED, null);
    }
    if (aResolvedVersion != getVersion(aStateKey))
    {
      return conflict(aStateKey);
    }
    update(aClient, aStateKey, aResolvedData);
    return loaded(STATUS_OK, aResolvedData);
  }

  private static int getVersion(int aStateKey)
  {
    Integer version = mVersions.get(aStateKey);
    return (version == null) ? 0 : version;
  }

  private static PendingResult<StateResult> loaded(int aStatusCode, byte[] aData)
  {
    return new PendingResult<StateResult>(new StateResult(new StateLoadedResult(aStatusCode, aData), null));
  }

  private static PendingResult<StateResult> conflict(int aStateKey)
  {
    StateConflictResult conflict = new StateConflictResult(aStateKey, getVersion(aStateKey), mData.get(aStateKey));
    return new PendingResult<StateResult>(new StateResult(null, conflict));
  }

  public static class StateResult
  {
    private final StateLoadedResult mLoadedResult;
    private final StateConflictResult mConflictResult;

    StateResult(StateLoadedResult aLoadedResult, StateConflictResult aConflictResult)
    {
      mLoadedResult = aLoadedResult;
      mConflictResult = aConflictResult;
    }

    public StateLoadedResult getLoadedResult()
    {
      return mLoadedResult;
    }

    public StateConflictResult getConflictResult()
    {
      return mConflictResult;
    }
  }

  public static class StateLoadedResult
  {
    private final Status mStatus;
    private final byte[] mLocalData;

    StateLoadedResult(int aStatusCode, byte[] aLocalData)
    {
      mStatus = new Status(aStatusCode);
      mLocalData = aLocalData;
    }

    public Status getStatus()
    {
      return mStatus;
    }

    public byte[] getLocalData()
    {
      return mLocalData;
    }
  }

  public static class StateConflictResult
  {
    private final int mStateKey;
    private final int mResolvedVersion;
    private final byte[] mServerData;

    StateConflictResult(int aStateKey, int aResolvedVersion, byte[] aServerData)
    {
      mStateKey = aStateKey;
      mResolvedVersion = aResolvedVersion;
      mServerData = aServerData;
    }

    public int getStateKey()
    {
      return mStateKey;
    }

    public int getResolvedVersion()
    {
      return mResolvedVersion;
    }

    public byte[] getServerData()
    {
      return mServerData;
    }
  }
}
