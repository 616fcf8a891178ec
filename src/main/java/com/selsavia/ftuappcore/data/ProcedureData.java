/*
 * One procedure entry taken from the XML attributes name, file and url; any missing attribute
 * leaves its field null instead of empty.
 */
package com.selsavia.ftuappcore.data;

import org.xml.sax.Attributes;

public class ProcedureData 
{
	public String name = "";
	public String file = "";
	public String url = "";
	
	public void getValueFromXML( Attributes atts )
	{
		name = atts.getValue( "name" );
		file = atts.getValue( "file" );
		url = atts.getValue( "url" );
	}
}
