/*
 * Tests the ad and analytics drivers under Robolectric, with an activity created before each test
 * and destroyed after. The banner test checks that the banner joins the game layout only when
 * shown, that repeated show and hide calls act once, and that nothing shows after the driver is
 * destroyed. The interstitial test checks that one shows on request and that a new one follows a
 * close, with and without a banner or unit id. The tests read the drivers' log output under given
 * tags to see what they did.
 */
package com.telvavan.hengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest
{
  private ActivityController<GameActivity> mController;

  @Before
  public void setUp()
  {
    mController = Robolectric.buildActivity(GameActivity.class).create();
  }

  @After
  public void tearDown()
  {
    mController.destroy();
  }

  @Test
  public void bannerStartsDetachedAndSlidesInOnShow()
  {
    FrameLayout layout = mController.get().findViewById(R.id.game_layout);
    // At first only the game view is in the layout; the banner is not added at create.
    assertEquals(1, layout.getChildCount());
    assertTrue(messages("AdDriver").contains("Ad loaded"));

    AdDriver.showBanner("top");
    // A second show while the banner is shown adds no second child.
    AdDriver.showBanner("top");
    assertEquals(2, layout.getChildCount());
    AdView banner = (AdView)layout.getChildAt(1);
    assertNotNull(banner.getAnimation());

    AdDriver.hideBanner();
    AdDriver.hideBanner();
    // The second hide, with the banner already gone, removes nothing more.
    assertEquals(1, layout.getChildCount());

    AdDriver.onDestroy();
    AdDriver.showBanner("top");
    // After onDestroy, show has no banner to add.
    assertEquals(1, layout.getChildCount());
  }

  @Test
  public void interstitialShowsWhenLoadedAndLoadsTheNextOnClose()
  {
    AdDriver.showInterstitial();
    AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(first.isShowing());

    first.dismiss();
    // Runs the work posted to the main looper, so the close is handled before the log is read.
    ShadowLooper.idleMainLooper();
    assertTrue(messages("AdDriver").contains("Interstitial: Closed"));
    AdDriver.showInterstitial();
    AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
    assertNotSame(first, second);
    assertTrue(second.isShowing());
    second.dismiss();

    // With a banner but no interstitial, showInterstitial does nothing.
    AdDriver.showBanner("top");
    AdDriver.onDestroy();
    // A null interstitial unit leaves no interstitial to show.
    AdDriver.onCreate(mController.get(), R.id.banner_ad_view, null);
    AdDriver.showInterstitial();
    assertFalse(second.isShowing());

    // Without a banner the interstitial still shows, and the next one loads when it is closed.
    AdDriver.onDestroy();
    // Banner id 0 means no banner, yet the interstitial still works.
    AdDriver.onCreate(mController.get(), 0, "interstitial");
    AdDriver.showInterstitial();
    AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(third.isShowing());
    third.dismiss();
    ShadowLooper.idleMainLooper();
    AdDriver.showInterstitial();
    assertNotSame(third, ShadowAlertDialog.getLatestAlertDialog());
    ShadowAlertDialog.getLatestAlertDialog().dismiss();

    AdDriver.onDestroy();
    AdDriver.showInterstitial();
    // Nothing new shows, so the latest dialog is still the dismissed one.
    assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void analyticsSendsEventsOnlyWhenSecurityIsValid()
  {
    AnalyticsDriver.createEvent("level", "start", "forest", 1);
    List<String> hits = messages("Tracker");
    assertEquals(1, hits.size());
    // The hit is logged as the property id and then the event fields, listed alphabetically by
    // key.
    assertEquals("hengine-analytics {action=start, category=level, label=forest, type=event, value=1}", hits.get(0));

    // Re-created with false as the third argument, the driver sends no more hits, so the count
    // stays at one.
    AnalyticsDriver.onCreate(mController.get(), "hengine-analytics", false);
    AnalyticsDriver.createEvent("level", "end", "forest", 1);
    assertEquals(1, messages("Tracker").size());
  }

  /**
   * Collects the message text of each log entry under aTag.
   */
  private static List<String> messages(String aTag)
  {
    List<String> messages = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(aTag))
    {
      messages.add(item.msg);
    }
    return messages;
  }
}
