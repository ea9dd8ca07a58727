/*
 * Robolectric tests that creating GameActivity sets FileManager's storage paths and lets
 * AssetFileManager find assets inside the APK. The first compares the paths with the activity's
 * files directory and Android's external storage directory, then checks the ready flag against the
 * storage state. The second checks which names exist for each asset type and reads one asset's
 * bytes back from the APK at the offset it reports.
 */
package com.telvavan.hengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
  @Test
  public void startSetsStoragePaths()
  {
    // Only create() runs, so the paths must already be set once it returns.
    ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
    GameActivity activity = controller.get();
    assertEquals(activity.getFilesDir().getAbsolutePath(), FileManager.getInternalStoragePath());
    assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), FileManager.getExternalStoragePath());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    assertTrue(FileManager.isExternalStorageReady());
    // The state is changed after create, so the ready flag is read from the state at each call,
    // not kept from start-up.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    assertFalse(FileManager.isExternalStorageReady());
    controller.destroy();
  }

  @Test
  public void assetsAreFoundInsideThePackage() throws Exception
  {
    ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
    assertTrue(AssetFileManager.assetFileExists(AssetFileManager.ASSET_TYPE_PKG, "a.pkg"));
    assertTrue(AssetFileManager.assetFileExists(AssetFileManager.ASSET_TYPE_LVL, "a.pkg"));
    // The same name exists as a package and as a level asset but not for the LTY type, so a lookup
    // goes by both type and name.
    assertFalse(AssetFileManager.assetFileExists(AssetFileManager.ASSET_TYPE_LTY, "a.pkg"));
    assertFalse(AssetFileManager.assetFileExists(AssetFileManager.ASSET_TYPE_PKG, "b.pkg"));

    // lvl/a.lvl.png, read back at its offset inside the APK, the package that Robolectric loaded.
    AssetFile asset = AssetFileManager.getAssetFile(AssetFileManager.ASSET_TYPE_LVL, "a.pkg");
    byte[] bytes = new byte[asset.numBytes];
    try (RandomAccessFile apk = new RandomAccessFile(FileManager.getApkFilePath(), "r"))
    {
      apk.seek(asset.offset);
      apk.readFully(bytes);
    }
    assertArrayEquals("level asset a\n".getBytes("US-ASCII"), bytes);
    // A missing asset gives null rather than throwing.
    assertNull(AssetFileManager.getAssetFile(AssetFileManager.ASSET_TYPE_PKG, "b.pkg"));
    controller.destroy();
  }
}
