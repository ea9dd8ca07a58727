/*
 * Caches three paths at init: the app's private files directory, the shared external storage root,
 * and the installed APK file. The getters then return those strings and give null if init has not
 * run. isExternalStorageReady reads the live state on each call, since storage can be mounted or
 * removed after init.
 */
package com.telvavan.hengine;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileManager
{
  private static String	mIntStoragePath = null;
  private static String	mExtStoragePath = null;
  private static String	mApkPath = null;

  public static void init(Context aContext)
  {
    File internalStoragePath = aContext.getFilesDir();
    mIntStoragePath = internalStoragePath.getAbsolutePath();

    File externalStoragePath = Environment.getExternalStorageDirectory();
    mExtStoragePath = externalStoragePath.getAbsolutePath();

    mApkPath = aContext.getApplicationInfo().sourceDir;
  }
  
  public static String getInternalStoragePath()
  {
    return mIntStoragePath;
  }
  
  public static String getExternalStoragePath()
  {
    return mExtStoragePath;
  }
  
  public static String getApkFilePath()
  {
    return mApkPath;
  }
    
  public static boolean isExternalStorageReady()
  {
    String state = Environment.getExternalStorageState();
    return (Environment.MEDIA_MOUNTED.equals(state));
  }
}
