/*
 * Process-wide constants and state: branding asset paths, a temp directory under external storage,
 * and the static DoctorInfoData that other classes read.
 */
package com.selsavia.ftuappcore.data;

import android.os.Environment;

public class SharedData
{
	/**
	 * Computed once when the class loads, so it reflects the external storage directory at that
	 * moment.
	 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Selsavia" + "/";
	public static final String DIR_TEMP       = ROOT_PATH + ".temp/";
	
	public static final String ASSET_PRACTICE_LOGO  = "branding/practice_logo.png";
	
	public static final String ASSET_RESHAPE_TOP = "branding/reshape_top.png";
	public static final String ASSET_MAIN_TOP = "branding/main_top.png";
	public static final String ASSET_MAIN_BG = "branding/main_bg.png";
	public static final String ASSET_POWERED_BY = "branding/poweredby.png";
	public static final String ASSET_SAMPLE_PHOTO = "branding/sample_photo.png";
	public static final String ASSET_DR_PHOTO = "branding/dr_photo.png";
	
	/**
	 * Null until assigned; DoctorInfoData.getProcedureType and hasConsultDisclaimer dereference it
	 * directly.
	 */
	public static DoctorInfoData msDoctorInfoData;	
	public SharedData()
	{
	}
}
