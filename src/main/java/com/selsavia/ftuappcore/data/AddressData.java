/*
 * Holds one postal address filled element by element from XML text, and formats it as three lines
 * ending with the country name written out in English.
 */
package com.selsavia.ftuappcore.data;

import java.util.Locale;

public class AddressData 
{
	public String street = "";
	public String city = "";
	public String state = "";
	public String zipcode = "";
	public String countrycode = "";
	
	public AddressData()
	{		
	}
	
	/**
	 * Appending lets one element's text arrive in several pieces; element names other than the
	 * five listed are ignored.
	 */
	public void getValueFromXML( String element, String value )
	{		
		if( element.equals( "street" ) == true )
		{
			street += value;
		}
		else if( element.equals( "city" ) == true )
		{
			city += value;
		}
		else if( element.equals( "state" ) == true )
		{
			state += value;
		}
		else if( element.equals( "zipcode" ) == true )
		{
			zipcode += value;
		}
		else if( element.equals( "countrycode" ) == true )
		{
			countrycode += value;
		}
	}
	
	public String toString() 
	{
		// The country code serves as a locale region, so "us" yields "United States" on the third
		// line.
		Locale countryLocale = new Locale( "en", countrycode );
		
		String res = street;
		res += "\n" + city + " " + state + " " + zipcode;
		res += "\n" + countryLocale.getDisplayCountry( Locale.ENGLISH);
	    return res;
	}
}
