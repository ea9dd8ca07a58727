/*
 * Locates engine assets inside the APK and reports each one's start offset and length, so native
 * code can read it in place. init must store a Context before any other call. A type id and base
 * name become a path: ids above zero live in a folder named after their extension and swap the
 * name's last four characters for that extension. Every path then gets a ".png" suffix, because
 * openFd only opens assets stored uncompressed.
 */
package com.telvavan.hengine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public class AssetFileManager
{
	private static Context mContext;
	
	static final int ASSET_TYPE_PKG = 0;
	static final int ASSET_TYPE_EFF = 1;
	static final int ASSET_TYPE_EMF = 2;
	static final int ASSET_TYPE_PNG = 3; //No compress normal images
	static final int ASSET_TYPE_ATI = 4;
	static final int ASSET_TYPE_PVR = 5;
	static final int ASSET_TYPE_ETC = 6;
	static final int ASSET_TYPE_LVL = 7;
	static final int ASSET_TYPE_LTY = 8;
	static final int ASSET_TYPE_OGG = 9;
	static final int ASSET_TYPE_BNE = 10;

	static final String EXTSTR_NO_COMPRESS = "png";
	static final String EXTSTR_EFF = "eff";
	static final String EXTSTR_EMF = "emf";
	static final String EXTSTR_PNG = "png";
	static final String EXTSTR_ATI = "ati";
	static final String EXTSTR_PVR = "pvr";
	static final String EXTSTR_ETC = "etc";
	static final String EXTSTR_LVL = "lvl";
	static final String EXTSTR_LTY = "lty";
	static final String EXTSTR_OGG = "ogg";
	static final String EXTSTR_BNE = "bne";
	
	public static void init(Context aContext)
	{
		mContext = aContext;
	}
	
	/**
	 * Ids without a case, ASSET_TYPE_PKG among them, give null.
	 */
	private static String getExtStr(int aAssetTypeId)
	{
		String extStr = null;
		switch (aAssetTypeId)
		{
		case ASSET_TYPE_EFF: extStr = EXTSTR_EFF; break;
		case ASSET_TYPE_EMF: extStr = EXTSTR_EMF; break;
		case ASSET_TYPE_PNG: extStr = EXTSTR_PNG; break;     
		case ASSET_TYPE_ATI: extStr = EXTSTR_ATI; break;    
		case ASSET_TYPE_PVR: extStr = EXTSTR_PVR; break;    
		case ASSET_TYPE_ETC: extStr = EXTSTR_ETC; break;    
		case ASSET_TYPE_LVL: extStr = EXTSTR_LVL; break;         
		case ASSET_TYPE_LTY: extStr = EXTSTR_LTY; break;   
		case ASSET_TYPE_OGG: extStr = EXTSTR_OGG; break;
		case ASSET_TYPE_BNE: extStr = EXTSTR_BNE; break;
		default: break; 
		}
		return extStr;
	}
	
	/**
	 * Drops the last four characters, a dot and three letters, then appends the new extension:
	 * "hero.xyz" with "pvr" gives "hero.pvr". Names shorter than four characters throw.
	 */
	private static String formTypedAssetName(String aFullAssetName, String aExtension)
	{
		return aFullAssetName.substring(0, aFullAssetName.length() - 4) + "." + aExtension;
	}
	
	public static boolean assetFileExists(int aAssetTypeId, String aAssetName)
	{
	    boolean retStatus = true;
	    String fileName = "";
		String extString = getExtStr(aAssetTypeId);
		String assetName = aAssetName;    
		
	    try
	    {
	    	// For example type PVR with "tex/hero.emf" gives "pvr/tex/hero.pvr.png", while PKG
	    	// with "data" gives "data.png".
	    	if (aAssetTypeId > ASSET_TYPE_PKG)
	    	{
	    		assetName = formTypedAssetName(aAssetName, extString);
	    		fileName += extString + "/";
	    	}
	    	fileName += assetName + "." + EXTSTR_NO_COMPRESS;
	    	
	    	// A missing asset makes openFd throw IOException, which is how false is returned.
	    	AssetFileDescriptor afd = mContext.getAssets().openFd(fileName);
	    	
	        if (afd != null) 
	        {
	        	afd.close();
	        }
	      } 
	      catch (IOException e) 
	      {
	    	  retStatus = false;
	      }
	      return retStatus;
	}
	
	public static AssetFile getAssetFile(int aAssetTypeId, String aAssetName)
	{
    AssetFile assetFile = null;
    String fileName = "";
	  String extString = getExtStr(aAssetTypeId);
	  String assetName = aAssetName;             
		
	  try
		{
	    if (aAssetTypeId > ASSET_TYPE_PKG)
	    {
	    	assetName = formTypedAssetName(aAssetName, extString);
	    	fileName += extString + "/";
	    }
	    fileName += assetName + "." + EXTSTR_NO_COMPRESS;
		    	
	    AssetFileDescriptor afd = mContext.getAssets().openFd(fileName);
	    // Offset and length are within the APK file; both are narrowed to int.
	    long fdLength = afd.getDeclaredLength();
	    long fdOffset = afd.getStartOffset();
	    afd.close();
	    assetFile = new AssetFile();
	    assetFile.numBytes = (int)fdLength;
	    assetFile.offset   = (int)fdOffset;
 	}
	  catch (IOException e)
	  {
	  	Log.d("AssetFileManager", "IOException caught while loading assets "+e.getMessage());
	  }
	  
      // Null when the asset could not be opened.
      return assetFile;
	}
	
	public static AssetManager getAssetManager()
	{
		return mContext.getAssets();
	}
}
