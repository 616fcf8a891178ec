/*
 * Tests the contact picker screen and the ContactUtils helpers against DeviceContacts, an
 * in-memory provider registered in setUp for both the legacy Contacts authority and the
 * ContactsContract authority. Rows written through either API land in one static list, which the
 * tests read back through the rows helper. The provider's lists are static, so setUp clears them
 * before each test. The first test checks the picker's sort order, the id it returns and its back
 * button. The second test reads phone numbers, email and address, and adds phones, email,
 * organization, IM and address to a person.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavia.ftuappcore.tools.ContactLayout;
import com.selsavia.ftuappcore.tools.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The lists are static and outlive a test; without clearing, the new rows would not start
        // at _id 1 and the index and size checks below would count earlier rows.
        DeviceContacts.rows.clear();
        DeviceContacts.cursors.clear();
        // One provider class serves both authorities, so ContactUtils writes through the
        // deprecated Contacts API and reads through ContactsContract against the same rows.
        Robolectric.setupContentProvider(DeviceContacts.class, Contacts.AUTHORITY);
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        AppFlow.newProcess();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Pairs alternate column then value, so insert(uri, "contact_id", "5", "data1", "x") stores
     * two columns; an odd count fails at pairs[i + 1].
     */
    private void insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        resolver.insert(uri, values);
    }

    /**
     * Matches rows on the provider's _table column and returns the column's values in insertion
     * order, with null where a row lacks the column.
     */
    private static List<String> rows(String table, String column) {
        List<String> out = new ArrayList<>();
        for (ContentValues row : DeviceContacts.rows) {
            if (row.getAsString("_table").equals(table)) out.add(row.getAsString(column));
        }
        return out;
    }

    @Test
    public void thePickerListsContactsByNameAndReturnsTheChosenId() {
        // The names go in out of alphabetical order, so a first row of "Adam Reed" shows that the
        // picker sorts by name.
        for (String name : new String[] {"Zoe Park", "Adam Reed", "Mia Cole"}) {
            insert(Contacts.People.CONTENT_URI, "display_name", name);
        }
        ContactLayout picker = Robolectric.buildActivity(ContactLayout.class).setup().get();
        ListView list = picker.findViewById(R.id.lvListView);
        assertEquals(3, list.getCount());
        assertEquals("Adam Reed", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Sorted, the list reads Adam Reed, Mia Cole, Zoe Park; position 2 is Zoe Park, inserted
        // first and so given _id 1, which comes back as the result action "1".
        list.performItemClick(null, 2, 2);
        assertEquals("1", shadowOf(picker).getResultIntent().getAction());
        assertTrue(picker.isFinishing());

        // A fresh picker confirms that the back button finishes without a choice.
        ContactLayout again = Robolectric.buildActivity(ContactLayout.class).setup().get();
        again.findViewById(R.id.btnBack).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void contactUtilsReadAContactsRowsAndAddNewOnes() {
        // The third phone row has type 2 and the second belongs to contact 6; both let the reads
        // below show their filters.
        insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "contact_id", "5", "data1", "503-555-0101");
        insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "contact_id", "6", "data1", "503-555-0999");
        insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "contact_id", "5", "data1", "503-555-0102", "data2", "2");
        insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, "contact_id", "5", "data1", "ann@example.com");
        assertEquals(Arrays.asList("503-555-0101", "503-555-0102"), ContactUtils.getPhoneNumbersFromContact(context, "5"));
        assertEquals(Arrays.asList("503-555-0101", "503-555-0102"), ContactUtils.getPhoneNumbersFromContactALL(context, "5"));
        // Only the row whose data2 is "2" matches type 2.
        assertEquals(Arrays.asList("503-555-0102"), ContactUtils.getPhoneNumbersFromContactWithType(context, "5", 2));
        assertEquals(Arrays.asList("ann@example.com"), ContactUtils.getEmailAddressFromContact(context, "5"));

        // Rows written under this URI are stamped person "7" by the provider, because the path
        // carries a numeric segment.
        Uri person = Uri.withAppendedPath(Contacts.People.CONTENT_URI, "7");
        // The padded number is stored trimmed and the blank entry is skipped, so exactly one phone
        // row is added.
        ContactUtils.addPhones(context, person, new String[] {" 503-555-0177 ", "  "}, Contacts.Phones.TYPE_MOBILE);
        ContactUtils.addEmail(context, person, new String[] {"bo@example.com", ""}, Contacts.ContactMethods.TYPE_HOME);
        ContactUtils.addOrganization(context, person, "Brightvale Clinic", "Nurse", 0);
        ContactUtils.addIM(context, person, "bo.li", Contacts.ContactMethods.TYPE_HOME);
        // An empty address is still written as a row, unlike an empty phone or email; it is the
        // trailing "" in the data list below.
        ContactUtils.addAddress(context, person, "", Contacts.ContactMethods.TYPE_HOME);

        // The earlier three phone rows carry data1, not number, so only the fourth row, index 3,
        // has a number.
        assertEquals(Arrays.asList("503-555-0177"), rows("phones", "number").subList(3, 4));
        assertEquals(4, rows("phones", "number").size());
        // The kinds follow call order: email, IM, then postal address.
        assertEquals(Arrays.asList("1", "3", "2"), rows("contact_methods", "kind"));
        assertEquals(Arrays.asList("bo@example.com", "bo.li", ""), rows("contact_methods", "data"));
        assertEquals(Arrays.asList("Brightvale Clinic"), rows("organizations", "company"));
        assertEquals(Arrays.asList("7", "7", "7"), rows("contact_methods", "person"));

        ContactUtils.addAddress(context, Uri.withAppendedPath(Contacts.People.CONTENT_URI, "8"), "9 Elm St", Contacts.ContactMethods.TYPE_HOME);
        assertEquals("9 Elm St", ContactUtils.getAddressFromContact(context, "8"));
        // Person 7's address row holds "", so the lookup answers "".
        assertEquals("", ContactUtils.getAddressFromContact(context, "7"));
        // Every cursor the provider handed out must have been closed by ContactUtils.
        for (Cursor cursor : DeviceContacts.cursors) assertTrue(cursor.isClosed());
    }
}
