/*
 * Tests the sign-in driver against an activity that is created and started before each test, with
 * the achievement records cleared first. Play Services count as missing until installPlayServices
 * adds their package, so a first sign-in fails and reports signed-out. The tests check the order
 * of native sign-in callbacks, the error dialog when the services are required, and the
 * achievements screen and achievement calls while signed in or out. They also check saving,
 * loading and resolving conflicts in cloud data, including a resolve made while disconnected.
 */
package com.telvavan.hengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest
{
  private ActivityController<GameActivity> mController;
  private NativeLog mLog;

  @Before
  public void setUp() throws Exception
  {
    // These records are static and would carry over between tests, so each test starts with them
    // empty.
    Games.Achievements.mUnlocked.clear();
    Games.Achievements.mSteps.clear();
    mController = Robolectric.buildActivity(GameActivity.class).create().start();
    // Made after create and start; the tests read its lines by position, starting from their own
    // first call.
    mLog = new NativeLog();
  }

  @After
  public void tearDown()
  {
    mController.stop().destroy();
  }

  /** Play Services count as present once their package is on the device. */
  private void installPlayServices()
  {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.google.android.gms";
    shadowOf(mController.get().getPackageManager()).installPackage(info);
  }

  @Test
  public void signInAndOutReachNative() throws Exception
  {
    GoogleDriver.signIn();
    // Without Play Services the sign-in fails, and the native side hears signed-out.
    assertFalse(GoogleDriver.isSignedIn());
    assertEquals("nativeOnSignedOut", mLog.lines().get(0));

    installPlayServices();
    GoogleDriver.signIn();
    assertTrue(GoogleDriver.isSignedIn());
    GoogleDriver.signOut();
    assertFalse(GoogleDriver.isSignedIn());
    // Keeps only the sign-in callbacks, so any other native lines do not affect the order check.
    List<String> signLines = new ArrayList<String>();
    for (String line : mLog.lines())
    {
      if (line.startsWith("nativeOnSigned"))
      {
        signLines.add(line);
      }
    }
    assertEquals(Arrays.asList("nativeOnSignedOut", "nativeOnSignedIn", "nativeOnSignedOut"), signLines);
  }

  @Test
  public void requiredPlayServicesShowTheErrorDialogWhenMissing()
  {
    GoogleDriver.onResume();
    // By default the services are not required, so resume shows no dialog.
    assertNull(ShadowDialog.getLatestDialog());
    // Re-created with the services required; now resume finds them missing and shows the error
    // dialog.
    GoogleDriver.onCreate(mController.get(), null, true);
    GoogleDriver.onResume();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void achievementsScreenOpensAfterSignInAndAchievementsNeedIt()
  {
    ShadowActivity activity = shadowOf(mController.get());
    // A failed sign-in drops the screen that was asked for.
    GoogleDriver.showAchievementsUI();
    installPlayServices();
    GoogleDriver.signIn();
    // The request made before the failed sign-in was dropped, not carried out after the later
    // successful one.
    assertNull(activity.getNextStartedActivityForResult());

    GoogleDriver.signOut();
    // Asked while signed out with the services present, the screen opens once the sign-in it
    // triggers succeeds.
    GoogleDriver.showAchievementsUI();
    ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
    assertEquals(Games.Achievements.ACTION_SHOW_ACHIEVEMENTS, started.intent.getAction());
    assertEquals(GoogleDriver.RC_UNUSED, started.requestCode);
    // The screen was started once only.
    assertNull(activity.getNextStartedActivityForResult());

    GoogleDriver.unlockAchievement("first");
    GoogleDriver.incrementAchievement("steps", 2);
    // Increments add up: 2 + 3 gives the 5 checked below.
    GoogleDriver.incrementAchievement("steps", 3);
    GoogleDriver.signOut();
    // Made after sign-out, this unlock is not recorded.
    GoogleDriver.unlockAchievement("second");
    assertEquals(Arrays.asList("first"), Arrays.asList(Games.Achievements.mUnlocked.toArray()));
    assertEquals(Integer.valueOf(5), Games.Achievements.mSteps.get("steps"));
  }

  @Test
  public void cloudDataIsSavedLoadedAndConflictsResolvedOnce() throws Exception
  {
    installPlayServices();
    GoogleDriver.signIn();
    GoogleDriver.notifyCloudDataChanged("save-1".getBytes());
    GoogleDriver.signOut();
    // Sent while signed out, this data is not stored, so the next sign-in loads save-1.
    GoogleDriver.notifyCloudDataChanged("dropped".getBytes());
    NativeLog log = new NativeLog();
    GoogleDriver.signIn();
    // The second line after sign-in carries the stored data: 6 bytes, "save-1".
    assertEquals("nativeOnCloudDataUpdated 6 bytes \"save-1\"", log.lines().get(1));

    // Another device changes the store.
    GoogleApiClient otherDevice = new GoogleApiClient();
    otherDevice.connect();
    // A second client writes different bytes under state key 0, so the next sign-in here reports a
    // conflict holding "other".
    AppStateManager.update(otherDevice, 0, "other".getBytes());
    GoogleDriver.signOut();
    log = new NativeLog();
    GoogleDriver.signIn();
    assertEquals("nativeOnCloudConflict 5 bytes \"other\"", log.lines().get(1));

    GoogleDriver.resolveCloudConflict("merged".getBytes());
    // The second resolve is ignored: only one more line follows the conflict, three in all.
    GoogleDriver.resolveCloudConflict("again".getBytes());
    assertEquals("nativeOnCloudDataUpdated 6 bytes \"merged\"", log.lines().get(2));
    assertEquals(3, log.lines().size());
  }

  @Test
  public void resolveWhileDisconnectedReconnects() throws Exception
  {
    installPlayServices();
    GoogleDriver.signIn();
    GoogleApiClient otherDevice = new GoogleApiClient();
    otherDevice.connect();
    AppStateManager.update(otherDevice, 0, "other".getBytes());
    GoogleDriver.signOut();
    GoogleDriver.signIn();
    // Stopping the activity disconnects the client.
    mController.stop();
    assertFalse(GoogleDriver.isSignedIn());
    // The resolve answers status 2, and the driver reconnects the client.
    GoogleDriver.resolveCloudConflict("merged".getBytes());
    assertTrue(GoogleDriver.isSignedIn());
    // Started again so that tearDown's stop follows a start.
    mController.start();
  }
}
