/*
 * Describes one home screen button: a title, an icon resource id and a target that is either an
 * Intent or an activity class.
 */
package com.selsavia.ftuappcore.data;

import android.content.Intent;
import android.graphics.Typeface;

public class HomeButtonData
{
	public String mButtonTitle = "";	
	public int mIcon = 0;
	public final Intent mIntent;
	
	public final Class<?> mClassActivity;
	
	public Typeface mFont;

	/**
	 * Each constructor sets exactly one target and leaves the other null, so callers check which
	 * is present; mFont stays null until assigned.
	 */
	public HomeButtonData( String title, int icon, Intent intent )
	{
		this.mButtonTitle = title;
		this.mIcon = icon;
		this.mIntent = intent;
		this.mClassActivity = null;
	}
	
	public HomeButtonData( String title, int icon, Class<?> act )
	{
		this.mButtonTitle = title;
		this.mIcon = icon;
		this.mClassActivity = act;
		this.mIntent = null;
	}
}
