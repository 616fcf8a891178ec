/*
 * Holds one Facebook id taken from an XML element's "id" attribute.
 */
package com.selsavia.ftuappcore.data;

import org.xml.sax.Attributes;

public class FacebookData 
{
	public String id = "";
	
	public void getValueFromXML( Attributes atts )
	{
		id = atts.getValue( "id" );
	}
}
