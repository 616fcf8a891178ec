/*
 * One before/after gallery photo: an id and caption from XML attributes, with full and thumbnail
 * bitmaps read from assets by a file name derived from the id. mBitmap and mBitmapThm are caches
 * that callers fill, as the gallery adapter does for mBitmap.
 */
package com.selsavia.ftuappcore.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.selsavia.ftuappcore.Utils;

import org.xml.sax.Attributes;

public class PhotoData 
{
	public int id;
	public String caption = "";
	public Bitmap mBitmap;
	public Bitmap mBitmapThm;
	
	public void getValueFromXML( Attributes atts )
	{
		// A missing or non-numeric id attribute throws NumberFormatException.
		id = Integer.parseInt( atts.getValue( "id" ) );
		caption = atts.getValue( "caption" );
	}
	
	public Bitmap createBitmap( Context ctx )
	{
		// E.g. id 7 gives "gallery/before_after007.jpg"; the thumbnail uses the same name with
		// "_thm" before the extension.
		String fileName = "gallery/before_after" + padding( String.valueOf( id ) ) + ".jpg";
		return Utils.getImageFromAsset( ctx, fileName );
	}
	
	public Bitmap createBitmapThm( Context ctx )
	{
		String fileName = "gallery/before_after" + padding( String.valueOf( id ) ) + "_thm.jpg";
		
		Bitmap image = Utils.getImageFromAsset( ctx, fileName );
		if(image == null)
		{
			// No thumbnail asset, scale down the full image instead
			image = Utils.getResizedBitmapFullWidth( createBitmap(ctx), 256 );
		}
		
		return image;
	}
	
	private String padding( String curr )
	{
		// Left-pads with zeros to at least three digits; ids of 1000 or more keep every digit.
		while( curr.length() < 3 )
		{
			curr = "0" + curr;
		}
		
		return curr;
	}
}
