/*
 * Tests the Contact Us tab of BottomNavigation against the doctor data that AppFlow.loadDoctorData
 * puts in SharedData. One test checks the rows built per contact entry and the intent each tap
 * starts. The other trims the data to a single contact with chosen fields blanked, and checks
 * which sections and separators are shown.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.ContactData;
import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Before
    public void setUp() {
        // visible() edits the shared doctor data in place, so data is reloaded before each test,
        // and again mid-test between cases.
        AppFlow.loadDoctorData();
    }

    private static Activity open() {
        return AppFlow.start(BottomNavigation.createIntent(RuntimeEnvironment.getApplication(), BottomNavigation.CONTACT_US));
    }

    private static View row(Activity a, int container, int index) {
        return ((ViewGroup) a.findViewById(container)).getChildAt(index);
    }

    @Test
    public void aRowForEachEntryAndEachTapOpensItsApp() {
        Activity contact = open();
        assertEquals("Brightvale Clinic", ((TextView) contact.findViewById(R.id.txtName)).getText().toString());
        // Each container holds one row per contact entry with a value: both contacts have a phone
        // and an address, but only one has an email.
        assertEquals(2, ((ViewGroup) contact.findViewById(R.id.llPhoneContainer)).getChildCount());
        assertEquals(1, ((ViewGroup) contact.findViewById(R.id.llEmailContainer)).getChildCount());
        assertEquals(2, ((ViewGroup) contact.findViewById(R.id.llAddressContainer)).getChildCount());

        row(contact, R.id.llPhoneContainer, 0).findViewById(R.id.llPhone).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-7546", dial.getDataString());

        row(contact, R.id.llEmailContainer, 0).findViewById(R.id.llEmail).performClick();
        // The started intent is a wrapper whose EXTRA_INTENT holds the send intent with recipients
        // and subject.
        Intent email = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@brightvale-clinic.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Question from the Brightvale Clinic app", email.getStringExtra(Intent.EXTRA_SUBJECT));

        row(contact, R.id.llWebsiteContainer, 0).findViewById(R.id.llWebsite).performClick();
        // The website opens inside the app's MyWebView, with the URL carried as the intent action.
        assertEquals("https://www.brightvale-clinic.example", AppFlow.started(contact, MyWebView.class).getAction());

        // Row 1 is the second contact; its geo query joins street, city, state, zip and country,
        // with zoom 10.
        row(contact, R.id.llAddressContainer, 1).findViewById(R.id.llAddress).performClick();
        assertEquals("geo:0,0?q=45 Mill Street Salem OR 97301 United States&z=10",
                shadowOf(contact).getNextStartedActivity().getDataString());
    }

    /** Shows the tab with one contact holding only the given kinds; returns what is visible. */
    private static String visible(boolean email, boolean website, boolean address) {
        // Keeping only the first contact leaves one row per section, so each section's view maps
        // to one field.
        ContactData only = SharedData.msDoctorInfoData.mContactData.get(0);
        SharedData.msDoctorInfoData.mContactData.clear();
        SharedData.msDoctorInfoData.mContactData.add(only);
        // Blank strings stand for an absent field; the address is judged by its street alone.
        if (!email) only.email = "";
        if (!website) only.website = "";
        if (!address) only.mAddressData.street = "";
        Activity a = open();
        // ids and names are parallel arrays; the "|" entries mark separators, so the joined text
        // shows where a separator appears, e.g. "phone | email" when website and address are
        // blank.
        int[] ids = {R.id.phone_rl, R.id.phone_separator, R.id.email_rl, R.id.email_separator,
                R.id.website_rl, R.id.website_separator, R.id.address_rl};
        String[] names = {"phone", "|", "email", "|", "website", "|", "address"};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // isShown is true only when the view and all its ancestors are visible.
            if (a.findViewById(ids[i]).isShown()) shown.append(names[i]).append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void noSeparatorDanglesAfterTheLastSection() {
        // Each case ends on a section name, never on "|", whichever trailing sections are blank.
        assertEquals("phone | email | website | address", visible(true, true, true));
        assertEquals("phone | email | website", visible(true, true, false));
        setUp();
        assertEquals("phone | email", visible(true, false, false));
        setUp();
        assertEquals("phone", visible(false, false, false));
    }
}
