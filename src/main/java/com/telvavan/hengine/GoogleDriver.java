/*
 * Bridges a native game engine to Google Play Games sign-in, achievements and a cloud save slot,
 * all through one static instance that wraps a GameHelper. The host Activity forwards its
 * lifecycle calls here, starting with onCreate, which stores the Activity and then builds and sets
 * up the helper. onStart, onStop and onActivityResult dereference that instance, so each needs
 * onCreate to have run since the last onDestroy. Calls from the engine post their work to the UI
 * thread, and outcomes go back through the native callbacks. A successful sign-in loads the cloud
 * slot and opens any achievements screen requested while signed out.
 */
package com.telvavan.hengine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.GameHelper;

public class GoogleDriver implements GameHelper.GameHelperListener
{
	/**
	 * Request code passed when starting the achievements screen.
	 */
	static final int RC_UNUSED = 10033;

	// The game helper object. This class is mainly a wrapper around this object.
	protected GameHelper mHelper;

	// Whether the game helper logs debug output.
	protected boolean mDebugLog = true;

	// Bitmask of requested clients
	private int mRequestedClients = 5;
	private static final boolean kWantCloudBackup = false;
	
	private static final String kCloudBackupFileName = "settings.sav";
	/**
	 * Cloud state slot used for every load and update in this class.
	 */
	private static final int kStateKey = 0;
	
	/**
	 * Shared by all static entry points; it is null before onCreate and after onDestroy, and that
	 * is the case the mInst checks guard against.
	 */
	private static GoogleDriver mInst = null;
	private static Activity mActivity = null;
	/**
	 * Set by onCreate; when true, onResume checks that Google Play services are available.
	 */
	private static boolean mIsRequired = false;
	
	/** Returns the GameHelper object, creating it if necessary. */
	public GameHelper getGameHelper() {
        // Built lazily from the static mActivity, so mActivity must already be set before the
        // first call, as onCreate does.
        if (mHelper == null) {
        	mHelper = new GameHelper(mActivity, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }

	/** Returns the GoogleApiClient instance. */
	protected GoogleApiClient getApiClient() {
        // Needs the helper to exist already, through getGameHelper or onCreate.
        return mHelper.getApiClient();
    }
    
	/** Shows an alert with the given message. */
    protected void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }

    /** Shows an alert with the given title and message. */
    protected void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }

    /** Enables debug logging */
    protected void enableDebugLog(boolean enabled) {
    	// Kept in a field so that a helper created later by getGameHelper starts with the same
    	// setting.
    	mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }
	
    
    /** application lifecycle controls --------------------------------------
     */
    
    public static void onCreate(Activity aActivity, Bundle savedInstanceState, boolean aIsRequired) {
    	
    	mIsRequired = aIsRequired;
    	if (mInst == null)
    	{
    		mInst = new GoogleDriver();
    	}
    	
    	// Must come before getGameHelper, which passes mActivity to the GameHelper constructor.
    	mActivity = aActivity;
    	
        // A surviving instance keeps its existing helper, which is not rebuilt for the new
        // Activity; only setup runs again.
        if (mInst.mHelper == null) {
            mInst.getGameHelper();
        }
        // Registers this instance as the listener that receives onSignInSucceeded and
        // onSignInFailed.
        mInst.mHelper.setup(mInst);
    }
    
    public static void onDestroy() {
    	mActivity = null;
    	// After this, every entry point that checks mInst does nothing; onStart, onStop and
    	// onActivityResult do not check it and need a new onCreate first.
    	mInst = null;
    }
    
    public static void onPause() {
    }
    
    public static void onResume() {
    	// Checked only when onCreate asked for Play services to be required; any result other than
    	// SUCCESS shows the platform error dialog with request code 0.
    	if ( mIsRequired == true) {
			int connectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
			if (connectionResult != ConnectionResult.SUCCESS) {
				Dialog errDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult, mActivity, 0);
				errDialog.show();
			}
		}
    }
    
    public static void onStart() {
    	mInst.mHelper.onStart(mActivity);
    }
    
    public static void onStop() {
    	mInst.mHelper.onStop();
    }
    
    public static void onActivityResult(Activity aActivity, int requestCode, int resultCode, Intent data) {
    	mInst.mHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static void onSaveInstanceState(Bundle aOutState) {
    }
    

    /** --------------------------------------------------------------------
     */

    public static void signIn() {
    	// Ignored before onCreate; otherwise the helper call is posted to the UI thread.
    	if (mInst != null) {
    	
    		mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Log.d("Games", "GoogleDriver::signIn()");
                mInst.mHelper.beginUserInitiatedSignIn();
                
            }
            });
    	} 
    }
    
    public static void signOut() {
    	if (mInst != null) {
    	mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("Games", "GoogleDriver::signOut()");
            	mInst.mHelper.signOut();
            	// The engine is told it is signed out right after the request, without waiting for
            	// any callback.
            	nativeOnSignedOut();
            }});
    	}
    }
    
    public static boolean isSignedIn() {
    	// Returns false before onCreate or after onDestroy instead of dereferencing a null
    	// instance.
    	return (mInst == null) ? false : mInst.mHelper.isSignedIn();
    }
    
    public static void loadUserInfo() {
    }
    
    public static void loadFriendsInfo(int aLimit, boolean aExisting) {
    }


    public static void showRequestDialog(String aMessage, String aInviteeId, boolean aExcludeExisting, int aTypeId, String aData) {
    }
    
    public static void queryRequests(int aTypeId) {
    }
    
    public static void clearRequests(int aTypeId) {
    }
    
    
    @Override
    public void onSignInFailed() {
    	Log.d("Games", "onSignInFailed: ");
    	// A failed sign-in is reported to the engine as signed out, and a pending achievements
    	// request is dropped so it does not open on a later sign-in.
    	nativeOnSignedOut();
    	mPendingAchievementUI = false;
    }

    @Override
    public void onSignInSucceeded() {
    	Log.d("Games", "onSignInSucceeded: ");
    	// Stops here if the callback arrives while the helper reports no connection.
    	if (!isSignedIn()) {
            Log.e("Games", "GamesClient not connected in onSignInSucceeded()!");
            return;
        }
    	
    	try {
    		
	        Player player = Games.Players.getCurrentPlayer(getApiClient());
	        if (player == null) {
	            Log.e("Games", "null player info");
	        } else {
	        	
		        Log.d("Games", player.getPlayerId() + " = " + player.getDisplayName() + " is connected.");
		        // The engine hears of the sign-in before the cloud load starts; the loaded data
		        // arrives later through mResultCallback.
		        nativeOnSignedIn();
		        loadFromCloud();
		       
		        // Completes a showAchievementsUI call made while signed out; clearing the flag
		        // makes the screen open only once.
		        if (mPendingAchievementUI == true) {
		        	showAchievementsUI();
		        	mPendingAchievementUI = false;
		        }
	        }
     
    	} catch (Exception e) {
    		// Any exception from the player lookup or the calls after it is printed and swallowed,
    		// so the listener callback returns normally.
    		e.printStackTrace();
    	}
    }
    
    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }

    protected void reconnectClient() {
        mHelper.reconnectClient();
    }

    protected boolean hasSignInError() {
        return mHelper.hasSignInError();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }
  
    /** CLOUD -------------------------------------------------------------- **/
    
    
    public static void notifyCloudDataChanged(byte[] aData) {
    	if (mInst != null) {
    		// The runnable keeps the array reference, not a copy, so changes the caller makes
    		// before the posted run reach the upload.
    		mActivity.runOnUiThread(new UpdateCloudDataRunnable(aData));
    	}
    }
    
    private static class UpdateCloudDataRunnable implements Runnable {
        byte[] mData;

        public UpdateCloudDataRunnable(byte[] aData) {
            mData = aData;
        }

        @Override
        public void run() {
            // Checked when the runnable runs, not when it is posted, so a sign-out in between
            // drops the update.
            if (!isSignedIn()) {
                Log.w("Games", "notifyCloudDataChanged ignored when not signed in");
                return;
            }

            try {
                AppStateManager.update(mInst.getApiClient(), kStateKey, mData);
                Log.i("Games", "notifyCloudDataChanged sent " + mData.length + " bytes");
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }

    public static void resolveCloudConflict(byte[] aResolvedData) {
    	if (mInst != null) {
    		mActivity.runOnUiThread(new ResolveCloudDataRunnable(aResolvedData));
    	}
    }

    private static class ResolveCloudDataRunnable implements Runnable {
        byte[] mData;

        public ResolveCloudDataRunnable(byte[] aData) {
            mData = aData;
        }

        @Override
        public void run() {
            // Resolves only the conflict last stored by processStateConflict, using its key and
            // version; with none stored nothing happens, and clearing it turns a second resolve
            // into a no-op.
            if (mInst.mLastConflictResult != null) {
            	AppStateManager.resolve(mInst.getApiClient(), mInst.mLastConflictResult.getStateKey(),
                		mInst.mLastConflictResult.getResolvedVersion(), mData).setResultCallback(mInst.mResultCallback);
                mInst.mLastConflictResult = null;
            }
        }
    }

    /**
     * Set by processStateConflict and consumed by ResolveCloudDataRunnable; it holds at most one
     * pending conflict, and a newer one replaces the older.
     */
    private AppStateManager.StateConflictResult mLastConflictResult;
    private ResultCallback<AppStateManager.StateResult> mResultCallback =
            new ResultCallback<AppStateManager.StateResult>() {
        @Override
        public void onResult(AppStateManager.StateResult result) {
        	AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
        	AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();
            // A loaded result wins when both are present; a result with neither is ignored.
            if (loadedResult != null) {
                processStateLoaded(loadedResult);
            } else if (conflictResult != null) {
                processStateConflict(conflictResult);
            }
        }
    };
    
    private void loadFromCloud() {
    	// The result arrives later through mResultCallback, which dispatches it to the loaded or
    	// conflict handler.
    	AppStateManager.load(getApiClient(), kStateKey).setResultCallback(mResultCallback);
    }

    private void saveToCloud(byte[] aData) {
    	AppStateManager.update(getApiClient(), kStateKey, aData);
    }
 
    private void processStateConflict(AppStateManager.StateConflictResult result) {
        byte[] serverData = result.getServerData();
        // Stored before the engine is notified, so a resolveCloudConflict call made in response
        // can find it.
        mLastConflictResult = result;
        nativeOnCloudConflict(serverData);
    }

    private void processStateLoaded(AppStateManager.StateLoadedResult result) {
    	Log.d("Games", "processStateLoaded " + result.getStatus().getStatusCode());
        // Status 0 passes the slot's local data to the engine and status 2 reconnects the client;
        // any other status is only logged.
        switch (result.getStatus().getStatusCode()) {
            case 0:
                nativeOnCloudDataUpdated(result.getLocalData());
                break;
            case 2:
            	reconnectClient();
                break;
        }
    }

    native public static void nativeOnCloudDataUpdated(byte[] data);
    native public static void nativeOnCloudConflict(byte[] data);

    
    /** ACHIEVEMENTS --------------------------------------------------------------
     */
    
    private static boolean mPendingAchievementUI = false;

    public static void showAchievementsUI() {
    	if (mInst != null) {
	    	// When signed out, the request is remembered and sign-in starts; onSignInSucceeded
	    	// then opens the screen and onSignInFailed drops it.
	    	if (isSignedIn() == false) {
	    		mPendingAchievementUI = true;
	    		signIn();
	    	} else {
	    		
	    		mActivity.runOnUiThread(new Runnable() {
	            public void run() {
	            	mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mInst.getApiClient()), RC_UNUSED);
	            }});
	    	}
    	 }
    }
    
   public static void incrementAchievement(final String aAchievementId, final int aNumSteps) {
		if (mInst != null) {
            Log.d("Games", "GoogleDriver::incrementAchievment " + aAchievementId + aNumSteps);
	    	mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	// Sign-in is checked on the UI thread when the runnable runs; when signed out, the
	        	// increment is discarded rather than queued.
	        	if (isSignedIn()) {
	        		Games.Achievements.increment(mInst.getApiClient(), aAchievementId, aNumSteps);
	        	}
	        }});
    	}
    }
    
   public static void unlockAchievement(final String aAchievementId) {
		if (mInst != null) {
            Log.d("Games", "GoogleDriver::unlockAchievement " + aAchievementId);
	    	mActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	// Unlocks requested while signed out are discarded in the same way.
	        	if (isSignedIn()) {
	        		Games.Achievements.unlock(mInst.getApiClient(), aAchievementId);
	        	} 
	        }});
    	}
	}

    native public static void nativeOnSignedIn();

    native public static void nativeOnSignedOut();
}
