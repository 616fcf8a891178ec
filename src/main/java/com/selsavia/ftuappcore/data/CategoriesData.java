/*
 * Describes one photo category read from XML attributes, with a name, a numeric photo id range and
 * its own photo list.
 */
package com.selsavia.ftuappcore.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class CategoriesData 
{
	public String name = "";
	public String photos = "";
	/**
	 * -1 means no valid range was parsed.
	 */
	public int photoStart = -1;
	public int photoEnd = -1;
		
	public ArrayList<PhotoData> mPhotoData;
	
	public CategoriesData()
	{
		mPhotoData = new ArrayList<PhotoData>();			
	}
	
	public void getValueFromXML( Attributes atts )
	{
		name = atts.getValue( "name" );
		photos = atts.getValue( "photos" );
		
		// Convert a "start-end" range into the start and the end
		String[] split = photos.split( "\\-" );
		
		// Only the exact "start-end" form sets the range, e.g. "3-7" gives 3 and 7, while "5"
		// leaves both at -1; a non-numeric part throws NumberFormatException.
		if(split.length == 2)
		{
			photoStart = Integer.parseInt(split[0]);
			photoEnd = Integer.parseInt(split[1]);
		}
	}
}
