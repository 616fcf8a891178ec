/*
 * Maps contact URIs, column names and type constants to either the legacy Contacts provider or
 * ContactsContract, depending on whether the device runs below the Eclair SDK level. ContactUtils
 * and ContactLayout build their queries from these values, so a URI and the columns used with it
 * must come from the same provider. Several methods return the legacy value on both branches, so
 * their result does not change with the SDK level.
 */
package com.selsavia.ftuappcore.tools;

import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;

@SuppressWarnings("deprecation")
public class MyContacts {

	/**
	 * Both branches return the legacy People URI, so ContactLayout queries that table on every SDK
	 * level.
	 */
	public static Uri getURI(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People.CONTENT_URI
                : Contacts.People.CONTENT_URI;
	}

	public static String getDisplayName(){
		// ContactLayout sorts the rows of the URI from getURI by this column.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People.DISPLAY_NAME
                : ContactsContract.Data.DISPLAY_NAME;
	}

	public static String getName(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People.NAME
                : Contacts.People.NAME;
	}

	/**
	 * Both branches give the legacy People id column. ContactLayout reads it from the picked row
	 * and returns it as the result action.
	 */
	public static String getId(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People._ID
                : Contacts.People._ID;
	}	

	public static String getEmailPeopleId(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.ContactMethods.PERSON_ID
                : ContactsContract.Data.CONTACT_ID;
	}

	public static String getEmailData(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.ContactMethodsColumns.DATA
                : ContactsContract.CommonDataKinds.Email.DATA;
	}

	/**
	 * getEmailPeopleId and getEmailData give the matching filter and value columns for this URI at
	 * the same SDK level.
	 */
	public static Uri getEmailUri(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.ContactMethods.CONTENT_EMAIL_URI
                : ContactsContract.CommonDataKinds.Email.CONTENT_URI;
	}

	/**
	 * Below Eclair this is a sub-directory name to append to a person URI, while from Eclair on it
	 * is a MIME type string, so the two results have to be used differently.
	 */
	public static String getEmailUriContent(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People.ContactMethods.CONTENT_DIRECTORY
                : ContactsContract.CommonDataKinds.Email.CONTENT_TYPE;
	}


	public static String getNote(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.People.NOTES
                : ContactsContract.CommonDataKinds.Note.NOTE;
	}

	public static int getEmailTypeHome(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.ContactMethods.TYPE_HOME
                : ContactsContract.CommonDataKinds.Email.TYPE_HOME;
	}

	public static int getEmailTypeOther(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.ContactMethods.TYPE_OTHER
                : ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
	}

	public static int getEmailTypeWork(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.ContactMethods.TYPE_WORK
                : ContactsContract.CommonDataKinds.Email.TYPE_WORK;	
	}

	public static int getAddressTypeWork(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.ContactMethods.TYPE_WORK
                : ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
	}	
	
	public static Uri getOrganizationUri(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Organizations.CONTENT_URI
                : ContactsContract.Data.CONTENT_URI;
	}

	public static String getOrganizationContent(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Organizations.CONTENT_DIRECTORY
                : ContactsContract.Data.CONTENT_TYPE;
	}

	public static String getOrganizationName(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Organizations.COMPANY
                : ContactsContract.CommonDataKinds.Organization.COMPANY;
	}

	public static String getOrganizationTitle(){
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR 
				? Contacts.Organizations.TITLE
                : ContactsContract.CommonDataKinds.Organization.TITLE;
	}

}
