package com.telvavan.hengine;

/**
 * Where an asset lies inside the APK: its length and byte offset.
 */
public class AssetFile
{
  public int numBytes;
  public int offset;
}
