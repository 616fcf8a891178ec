/*
 * Reads and writes contact data through the ContentResolver. The read helpers run a query filtered
 * by person id, collect one column from each returned row into a Vector, close the cursor and
 * return the values, which are empty when nothing matches. The write helpers build ContentValues
 * and insert them under a sub-path of a given person URI; they print and swallow any failed
 * insert. URIs and column names for most reads come from MyContacts and MyPhones, which choose
 * legacy or ContactsContract names by SDK level.
 */
package com.selsavia.ftuappcore.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.util.Log;

import java.util.Vector;


@SuppressWarnings("deprecation")
public class ContactUtils {
	private final static String TAG = "ContactUtils";

	public static Vector<String> getPhoneNumbersFromContact(Context ctx, String personId){
		// Starts with capacity one and grows by one element at a time.
		Vector<String> result = new Vector<String>(1,1);
		Cursor pCur = ctx.getContentResolver().query(MyPhones.getURI(),
				null, 
				MyPhones.getPersonId()+" = ?", 
				new String[]{personId}, null);

		while (pCur.moveToNext()) {
			result.add(pCur.getString(pCur.getColumnIndex(MyPhones.getNumber())));
		}
		pCur.close();
		return result;
	}


	public static Vector<String> getPhoneNumbersFromContactWithType(Context ctx, String personId, int type){
		Vector<String> result = new Vector<String>(1,1);

		Cursor pCur = ctx.getContentResolver().query(MyPhones.getURI(),
				null, 
				MyPhones.getPersonId()+" = ? AND "+MyPhones.getType()+" = "+type, 
				new String[]{personId}, null);

		while (pCur.moveToNext()) {
			result.add(pCur.getString(pCur.getColumnIndex(MyPhones.getNumber())));
		}
		pCur.close();

		return result;
	}


	/**
	 * Runs the same query as getPhoneNumbersFromContact and returns every number of the person,
	 * whatever its type.
	 */
	public static Vector<String> getPhoneNumbersFromContactALL(Context ctx, String personId){
		Vector<String> result = new Vector<String>(1,1);

		Cursor pCur = ctx.getContentResolver().query(MyPhones.getURI(), 
				null, 
				MyPhones.getPersonId()+" = ?", 
				new String[]{personId}, null);

		while (pCur.moveToNext()) {
			result.add(pCur.getString(pCur.getColumnIndex(MyPhones.getNumber())));
		}
		pCur.close();

		return result;
	}

	public static Vector<String> getEmailAddressFromContact(Context ctx, String personId){
		Vector<String> result = new Vector<String>(1,1);
		// The person id is matched against the email id column that MyContacts picks for the
		// running SDK level.
		Cursor emailCur = ctx.getContentResolver().query(MyContacts.getEmailUri(), 
				null, 
				MyContacts.getEmailPeopleId()+" = ?", 
				new String[]{personId}, null);

		while (emailCur.moveToNext()) {
			result.add(emailCur.getString(emailCur.getColumnIndex(MyContacts.getEmailData())));
		}
		emailCur.close();

		return result;
	}

	/**
	 * Returns an empty string when the person has no postal entry.
	 */
	public static String getAddressFromContact(Context ctx, String personId){
		String address = "";

		// Queries the legacy ContactMethods table directly, limited to postal entries; the kind is
		// passed as a string argument.
		Cursor addressCur = ctx.getContentResolver().query(Contacts.ContactMethods.CONTENT_URI, 
				null, 
				Contacts.ContactMethods.PERSON_ID+" = ? AND "+Contacts.ContactMethods.KIND+" = ?", 
				new String[]{personId, Integer.toString(Contacts.KIND_POSTAL)}, null);

		// keeps the person's last postal entry found
		while (addressCur.moveToNext()) {
			address = addressCur.getString(addressCur.getColumnIndex(Contacts.ContactMethods.DATA));
		}
		addressCur.close();

		return address;
	}

	public static void addPhones(Context mContext, Uri personUri, String[] phones,
			int type) {
		if (phones == null)
			return;

		// Every element must be non-null, because each one is trimmed before the emptiness check.
		// Blank entries are skipped, and the rest are stored trimmed.
		for (int i = 0; i < phones.length; i++) {
			if (phones[i].trim().length() > 0) {
				Log.d(TAG, "addPhones " + phones[i]);
				ContentValues phoneValues = new ContentValues();
				Uri phoneUri = Uri.withAppendedPath(personUri,
						"phones");
				phoneValues.put("number", phones[i].trim());
				phoneValues.put("type", type);
				// A failed insert is only printed, so the loop carries on with the remaining
				// numbers.
				try {
					mContext.getContentResolver().insert(phoneUri, phoneValues);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void addEmail(Context mContext, Uri personUri, String[] emails,
			int type) {
		if (emails == null)
			return;

		for (int i = 0; i < emails.length; i++) {
			if (emails[i].trim().length() > 0) {
				ContentValues emailValues = new ContentValues();
				Uri emailUri = Uri.withAppendedPath(personUri,
						"contact_methods");
				// Emails share the contact_methods directory with IM and postal entries; the kind
				// value is what marks the row as an email.
				emailValues.put("kind", Contacts.KIND_EMAIL);
				emailValues.put("type", type);
				emailValues.put("data", emails[i].trim());
				try {
					mContext.getContentResolver().insert(emailUri, emailValues);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void addOrganization(Context mContext, Uri personUri,
			String company, String title, int type) {
		ContentValues organizationValues = new ContentValues();
		organizationValues.put("company", company);
		organizationValues.put("title", title);
		organizationValues.put("data2", 1);
		Uri organizationUri = Uri.withAppendedPath(personUri,
				"organizations");
		try {
			mContext.getContentResolver().insert(organizationUri, organizationValues);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void addIM(Context mContext, Uri personUri, String name, int type) {

		ContentValues imValues = new ContentValues();
		imValues.put("data", name);
		// The same type value sets both the row type and the encoded predefined IM protocol stored
		// in aux_data.
		imValues.put("aux_data", Contacts.ContactMethods.encodePredefinedImProtocol(type));
		imValues.put("type", type);
		imValues.put("kind", Contacts.KIND_IM);
		Uri imUri = Uri.withAppendedPath(personUri,
				"contact_methods");
		try {
			mContext.getContentResolver().insert(imUri, imValues);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addAddress(Context mContext, Uri personUri, String address, int type) {
		// Only null is rejected here; an empty or blank address string is still inserted.
		if (address == null)
			return;


			ContentValues addressValues = new ContentValues();
			Uri addressUri = Uri.withAppendedPath(personUri,
					"contact_methods");
			addressValues.put("kind", Contacts.KIND_POSTAL);
			addressValues.put("type", type);
			addressValues.put("data", address);
			try {
				mContext.getContentResolver().insert(addressUri, addressValues);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		
	}

}
