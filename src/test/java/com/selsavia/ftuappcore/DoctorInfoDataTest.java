/*
 * Tests how doctor info XML becomes DoctorInfoData. One test loads the shipped asset and checks
 * each element. The others parse small documents, or drive the SAX handler directly after a
 * minimal parse: split text, photo ranges in categories, and the response status. The parse helper
 * builds an empty DoctorInfoData through its private constructor, gives it to an
 * XMLDoctorInfoDataParser, and runs it through XMLResponseParser. The handler then exposes the
 * filled object through getData.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsavia.ftuappcore.data.CategoriesData;
import com.selsavia.ftuappcore.data.ContactData;
import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.xml.XMLDoctorInfoDataParser;
import com.selsavia.ftuappcore.xml.XMLResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

import java.io.StringReader;
import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class DoctorInfoDataTest {

    @Before
    public void setUp() {
        // DoctorInfoData reads through this static context, so it is set before any parse.
        DoctorInfoData.appContext = RuntimeEnvironment.getApplication();
    }

    private static XMLDoctorInfoDataParser parse(String xml) throws Exception {
        // The no-argument constructor is private; reflection gives an empty object for the handler
        // to fill.
        Constructor<DoctorInfoData> c = DoctorInfoData.class.getDeclaredConstructor();
        c.setAccessible(true);
        XMLDoctorInfoDataParser handler = new XMLDoctorInfoDataParser(c.newInstance());
        new XMLResponseParser(handler).Parse(new InputSource(new StringReader(xml)));
        return handler;
    }

    @Test
    public void loadsEveryElementOfTheShippedDoctorInfo() {
        DoctorInfoData d = DoctorInfoData.loadFromFileAsset(RuntimeEnvironment.getApplication());

        assertEquals("Helen", d.firstname);
        assertEquals("Marsh", d.lastname);
        assertEquals("Brightvale Clinic", d.practice_name);
        assertEquals("Bariatric", d.surgery_type);
        assertEquals("Bariatric Surgeon, FACS", d.title);
        assertTrue(d.bio.startsWith("Brightvale Clinic helps patients"));
        assertFalse(d.hasBioFile());
        assertEquals("BRIGHTVALE0000000000", d.flurryKey);
        assertEquals("https://portal.brightvale-clinic.example/login", d.patient_access);
        assertTrue(d.request_consult_disclaimer.startsWith("Sending this form"));
        assertEquals("Every procedure starts with a free consultation.", d.proceduresFooter);
        assertFalse(d.shortConsultForm);
        assertTrue(d.allow_send_photo_to_dr);

        assertEquals(2, d.mContactData.size());
        ContactData main = d.mContactData.get(0);
        assertEquals("1-800-555-SLIM", main.phone);
        assertEquals("info@brightvale-clinic.example", main.email);
        assertEquals("https://www.brightvale-clinic.example", main.website);
        assertEquals("120 Harbor Avenue", main.mAddressData.street);
        assertEquals("Portland", main.mAddressData.city);
        assertEquals("97201", main.mAddressData.zipcode);
        assertEquals("us", main.mAddressData.countrycode);
        assertFalse(d.mContactData.get(1).hasEmail());
        assertEquals("Salem", d.mContactData.get(1).mAddressData.city);
        // One practice location per contact entry: two here.
        assertEquals(2, d.getPracticeLocations().length);

        assertEquals(3, d.mProcedureData.size());
        assertEquals("procedures/gastric_sleeve.html", d.mProcedureData.get(0).file);
        assertEquals("https://www.brightvale-clinic.example/gastric-band", d.mProcedureData.get(2).url);
        assertEquals("https://www.youtube.com/@brightvaleclinic", d.mYoutubeData.get(0).url);
        assertEquals("brightvaleclinic", d.mFacebookData.get(0).id);
        assertEquals("brightvale.clinic", d.mInstagramData.get(0).id);
        assertEquals(4, d.mPhotoData.size());
        assertEquals("Gastric bypass, 9 months after surgery", d.mPhotoData.get(2).caption);
        assertEquals(2, d.mCategoriesData.size());
        // Category 1's first photo has id 3, taken from the photo list by id.
        assertEquals(3, d.mCategoriesData.get(1).mPhotoData.get(0).id);
        assertEquals(2, d.mSamplePhotos.size());
        assertEquals("Sample photo, side", d.mSamplePhotos.get(1));
        assertEquals("#2E8B57", d.mTheme.get("contact_us_gallery_button_color"));
    }

    @Test
    public void textThatArrivesInChunksIsJoined() throws Exception {
        // After the minimal parse, the SAX callbacks are called directly, splitting each text
        // across two characters() calls as a SAX parser may deliver it.
        XMLDoctorInfoDataParser p = parse("<response status=\"success\"><doctor/></response>");
        AttributesImpl none = new AttributesImpl();
        p.startElement("", "", "lastname", none);
        p.characters("Mar".toCharArray(), 0, 3);
        p.characters("sh".toCharArray(), 0, 2);
        p.endElement("", "", "lastname");
        // A street inside contact/address goes to a new contact's address, so it lands in contact
        // 0.
        p.startElement("", "", "contact", none);
        p.startElement("", "", "address", none);
        p.startElement("", "", "street", none);
        p.characters("1 Main".toCharArray(), 0, 6);
        p.characters(" St".toCharArray(), 0, 3);
        p.endElement("", "", "street");
        p.endElement("", "", "address");
        p.startElement("", "", "sample_photo", none);
        p.characters("Front".toCharArray(), 0, 5);
        p.characters(" view".toCharArray(), 0, 5);
        p.endElement("", "", "sample_photo");

        assertEquals("Marsh", p.getData().lastname);
        assertEquals("1 Main St", p.getData().mContactData.get(0).mAddressData.street);
        assertEquals("Front view", p.getData().mSamplePhotos.get(0));
    }

    @Test
    public void categoriesHoldThePhotosOfTheirRange() throws Exception {
        // Photos 1, 2, 3 and 5 exist; range 2-5 keeps those with ids 2 to 5 that exist, i.e. 2, 3
        // and 5, giving size 3 with 5 last.
        XMLDoctorInfoDataParser p = parse("<response status=\"success\"><doctor>"
                + "<photo id=\"1\"/><photo id=\"2\"/><photo id=\"3\"/><photo id=\"5\"/>"
                + "<category name=\"A\" photos=\"2-5\"/><category name=\"B\" photos=\"4\"/>"
                + "</doctor></response>");
        CategoriesData a = p.getData().mCategoriesData.get(0);
        assertEquals(3, a.mPhotoData.size());
        assertEquals(2, a.mPhotoData.get(0).id);
        assertEquals(5, a.mPhotoData.get(2).id);
        // no range, no photos
        assertTrue(p.getData().mCategoriesData.get(1).mPhotoData.isEmpty());
    }

    @Test
    public void onlyASuccessStatusIsASuccess() throws Exception {
        // Success needs a status attribute equal to "success"; "error" and a missing status both
        // count as failure.
        assertTrue(parse("<response status=\"success\"><doctor/></response>").IsSuccessResponse());
        assertFalse(parse("<response status=\"error\"><doctor/></response>").IsSuccessResponse());
        assertFalse(parse("<response><doctor/></response>").IsSuccessResponse());
    }
}
