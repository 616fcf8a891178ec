/*
 * Holds one YouTube URL taken from an XML element's "url" attribute.
 */
package com.selsavia.ftuappcore.data;

import org.xml.sax.Attributes;

public class YoutubeData 
{
	public String url = "";
	
	public void getValueFromXML( Attributes atts )
	{
		url = atts.getValue( "url" );
	}
}
