/*
 * One practice contact entry: phone, email and website built from XML text, plus an address object
 * created together with it and filled through its own method.
 */
package com.selsavia.ftuappcore.data;

public class ContactData 
{
	public String phone = "";
	public String email = "";
	public String website = "";
	public AddressData mAddressData;
	
	public ContactData()
	{
		mAddressData = new AddressData();
	}
	
	/**
	 * Appends each text piece; address element names are not handled here and leave these fields
	 * untouched.
	 */
	public void getValueFromXML( String element, String value )
	{		
		if( element.equals( "phone" ) == true )
		{
			phone += value;
		}
		else if( element.equals( "email" ) == true )
		{
			email += value;
		}
		else if( element.equals( "website" ) == true )
		{
			website += value;
		}
	}
	
	public boolean hasPhone() 
	{
		return ( phone != null && phone.length() > 0 );
	}

	public boolean hasEmail() 
	{
		return ( email != null && email.length() > 0 );
	}

	public boolean hasWebsite() 
	{
		return ( website != null && website.length() > 0 );
	}

	/**
	 * An address counts as present only when its street is non-empty; a city or country code alone
	 * does not count.
	 */
	public boolean hasAddress() 
	{
		return ( mAddressData.street != null && mAddressData.street.length() > 0 );
	}
}
