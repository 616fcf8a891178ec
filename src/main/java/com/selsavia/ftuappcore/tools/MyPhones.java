/*
 * Supplies the phone URI, column names and phone type constants for either the legacy Contacts
 * provider or ContactsContract, chosen by whether the SDK level is below Eclair. ContactUtils
 * combines getURI, getPersonId, getNumber and getType into its phone-number queries. Every method
 * here makes the same SDK check, so the values always come from one provider.
 */
package com.selsavia.ftuappcore.tools;

import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;

@SuppressWarnings("deprecation")
public class MyPhones {

	public static Uri getURI(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.CONTENT_URI
                : ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	}

	/**
	 * Below Eclair this is a path segment for a person URI, and from Eclair on it is a MIME type,
	 * so callers have to handle the two differently.
	 */
	public static String getContentDirectory(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People.Phones.CONTENT_DIRECTORY
                : ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
	}	

	public static String getNumber(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.PhonesColumns.NUMBER
                : ContactsContract.CommonDataKinds.Phone.NUMBER;
	}

	/**
	 * ContactUtils binds the caller's person id to this column; from Eclair on it holds the
	 * contact id.
	 */
	public static String getPersonId(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.PERSON_ID
                : ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
	}

	public static String getDisplayName(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People.DISPLAY_NAME
                : ContactsContract.Data.DISPLAY_NAME;
	}

	public static String getType(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.PhonesColumns.TYPE
                : ContactsContract.CommonDataKinds.Phone.TYPE;
	}


	/**
	 * getPhoneNumbersFromContactWithType compares the getType column against type values like
	 * these, so both must come from the same SDK branch.
	 */
	public static int getTypeMobile(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.TYPE_MOBILE
                : ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;		
	}	

	public static int getTypeHome(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.TYPE_HOME
                : ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
	}

	public static int getTypeWork(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.TYPE_WORK
                : ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
	}

	public static int getTypeFaxWork(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.TYPE_FAX_WORK
                : ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
	}			

	public static int getTypeFaxHome(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.TYPE_FAX_HOME
                : ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
	}	

	public static int getTypeOther(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Phones.TYPE_OTHER
                : ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	}

}
