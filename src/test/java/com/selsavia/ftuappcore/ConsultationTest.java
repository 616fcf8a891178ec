/*
 * Drives the consult form end to end against a local ConsultPortal. Each test starts a portal and
 * points the app at it through the consult.portal.url system property. It also clears the
 * preferences singleton and the shared data, so nothing carries over. A form is opened either
 * through the launcher and Home's first button or straight from createIntent. submit clicks the
 * button and polls until the answering dialog appears, and the portal's recorded requests show
 * what was sent.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;
import com.selsavia.ftuappcore.thread.RegisterThread;
import com.selsavia.ftuappcore.tools.AppSharedPreferences;

import consultportal.ConsultPortal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {
    private ConsultPortal portal;
    private BottomNavigation activity;

    @Before
    public void setUp() throws Exception {
        portal = new ConsultPortal(0);
        System.setProperty("consult.portal.url", portal.url());
        // Clearing the static instance field drops any preferences object kept from an earlier
        // test.
        ReflectionHelpers.setStaticField(AppSharedPreferences.class, "instance", null);
        AppFlow.newProcess();
    }

    @After
    public void tearDown() {
        portal.stop();
        // Clearing the property keeps a later test from reaching this stopped portal.
        System.clearProperty("consult.portal.url");
    }

    /** The consult tab as Home's "Ask a Question" opens it. */
    private void open() {
        // Position 0 of Home's button list is the one that opens the consult tab.
        activity = (BottomNavigation) AppFlow.tapHomeButton(AppFlow.home(), 0);
    }

    /** The consult tab as the editor's send-to-doctor opens it, with or without its photos. */
    private void openTab(Uri before, Uri after) {
        // Starts the tab directly, without Home or newProcess, so doctor data that a test has
        // loaded and edited in SharedData stays as it was set.
        activity = (BottomNavigation) AppFlow.start(BottomNavigation.createIntent(
                RuntimeEnvironment.getApplication(), BottomNavigation.REQUEST_CONSULTATION, before, after));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void fill(String first, String last, String email) {
        type(R.id.etFirstName, first);
        type(R.id.etLastName, last);
        type(R.id.etEmail, email);
        // Phone and comments are the same every time, so only the names and email vary between
        // cases.
        type(R.id.etPhone, "503-555-0100");
        type(R.id.etComments, "Sleeve or bypass?");
    }

    /** Submits, waits for the worker thread, and returns the dialog that answers. */
    private AlertDialog submit() throws InterruptedException {
        // The dialog already on screen is remembered, so that only a newer one counts as the
        // answer.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnSubmit).performClick();
        // Up to 400 rounds of 25 ms, about ten seconds, idling the main looper each round so that
        // the worker thread's result can post its dialog.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The progress dialog shown while sending is also an AlertDialog, so it is skipped.
            if (latest != before && latest instanceof AlertDialog && !(latest instanceof ProgressDialog)) {
                return (AlertDialog) latest;
            }
            Thread.sleep(25);
        }
        fail("no answer to the submit");
        // Never reached, because fail throws; the return is there only because the method must
        // return a value.
        return null;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void submitSendsTheFormAndTheSuccessDialogReturnsHome() throws Exception {
        open();
        // Opened from Home, the form has no photos, so the before/after row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llBeforeAfter).getVisibility());
        // Without a web salutation, the button and the success text name the doctor from the
        // loaded data.
        assertEquals("Send to Dr. Marsh", ((TextView) activity.findViewById(R.id.btnSubmit)).getText().toString());
        fill("Ann", "Lee", "ann@example.com");
        AlertDialog done = submit();
        assertTrue(message(done).contains("sent to Dr. Marsh"));

        Map<String, String> sent = portal.requests().get(0);
        assertEquals("Ann", sent.get("first_name"));
        assertEquals("Lee", sent.get("last_name"));
        assertEquals("ann@example.com", sent.get("email"));
        assertEquals("503-555-0100", sent.get("phone_num"));
        assertEquals("Sleeve or bypass?", sent.get("comments"));
        assertEquals("com.selsavia.mercyhealth", sent.get("app_id"));
        // A normal start sends app_id with the package name and no web identifier; the deep-link
        // test checks the reverse.
        assertFalse(sent.containsKey("online_app_identifier"));

        // Confirming the success dialog starts Home and finishes the consult activity.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppFlow.started(activity, Home.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLongFormSendsItsChoicesAndTheShortFormHidesThem() throws Exception {
        open();
        type(R.id.etCity, "Bend");
        type(R.id.etState, "OR");
        fill("Ann", "Lee", "ann@example.com");
        submit();
        Map<String, String> sent = portal.requests().get(0);
        assertEquals("Bend", sent.get("city"));
        assertEquals("OR", sent.get("state"));
        // Fields left untouched send the spinners' starting choices, such as United States for the
        // country.
        assertEquals("United States", sent.get("country"));
        assertEquals("Phone", sent.get("preferred_contact_method"));
        assertEquals("Anytime", sent.get("preferred_contact_time"));
        assertEquals("Portland, OR", sent.get("preferred_practice_location"));
        assertEquals("Gastric Sleeve", sent.get("procedure_interest"));

        // shortConsultForm is read when the form opens, so setting it on the data kept from the
        // first open applies to the tab opened next.
        SharedData.msDoctorInfoData.shortConsultForm = true;
        openTab(null, null);
        assertEquals(View.GONE, activity.findViewById(R.id.llPatientLocationContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llPreferencesContainer).getVisibility());
        type(R.id.etCity, "Bend");
        fill("Bo", "Li", "bo@example.com");
        submit();
        sent = portal.requests().get(1);
        // Hidden fields are sent empty even though etCity was typed into, so the short form does
        // not send what it hides.
        assertEquals("", sent.get("city"));
        assertEquals("", sent.get("country"));
        assertEquals("", sent.get("preferred_practice_location"));
        assertEquals("", sent.get("procedure_interest"));
    }

    @Test
    public void withASingleLocationThatLocationIsSentAndWithNoneNone() throws Exception {
        AppFlow.loadDoctorData();
        // Removing the first contact leaves a single location; with one location the spinner is
        // hidden, and that location, Salem, OR, is still sent.
        SharedData.msDoctorInfoData.mContactData.remove(0);
        openTab(null, null);
        assertEquals(View.GONE, activity.findViewById(R.id.practise_location_spinner).getVisibility());
        fill("Ann", "Lee", "ann@example.com");
        submit();
        assertEquals("Salem, OR", portal.requests().get(0).get("preferred_practice_location"));

        // A location without a city counts as none and is sent as an empty value.
        SharedData.msDoctorInfoData.mContactData.get(0).mAddressData.city = "";  // no city, no location
        openTab(null, null);
        fill("Ann", "Lee", "ann@example.com");
        submit();
        assertEquals("", portal.requests().get(1).get("preferred_practice_location"));
    }

    @Test
    public void leavingBeforeThePortalAnswersStillSendsTheForm() throws Exception {
        // Built through a controller, so that the test can pause, stop and destroy the activity
        // itself, as leaving it would.
        ActivityController<BottomNavigation> tab = Robolectric.buildActivity(BottomNavigation.class, BottomNavigation.createIntent(
                RuntimeEnvironment.getApplication(), BottomNavigation.REQUEST_CONSULTATION, null, null)).setup();
        activity = tab.get();
        fill("Ann", "Lee", "ann@example.com");
        activity.findViewById(R.id.btnSubmit).performClick();
        activity.finish();  // Back, while the form is on its way
        tab.pause().stop().destroy();
        // Waits up to 20 seconds for each RegisterThread, since no dialog can answer once the
        // activity is gone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof RegisterThread) thread.join(20000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The request still reaches the portal, so sending does not depend on the activity staying
        // alive.
        assertEquals("Ann", portal.requests().get(0).get("first_name"));
    }

    @Test
    public void validationShowsTheFirstMissingFieldAndSendsNothing() throws Exception {
        open();
        // Each row holds a first name, a last name, an email and the expected message. Fields are
        // checked in order, so in the second row the bad email goes unreported while the last name
        // is missing.
        String[][] cases = {
                {"", "", "", "Please enter your first name."},
                {"Ann", "", "bad", "Please enter your last name."},
                {"Ann", "Lee", "", "Please enter a valid email address."},
                {"Ann", "Lee", "ann@example", "Please enter a valid email address."},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            assertEquals(c[3], message(submit()));
        }
        // A short wait gives any send a chance to arrive before the portal is checked for having
        // no requests.
        Thread.sleep(200);
        assertTrue(portal.requests().isEmpty());
    }

    @Test
    public void aRefusalOrNoPortalShowsTheErrorAndKeepsTheForm() throws Exception {
        open();
        String error = "Your request could not be sent. Please check your connection and try again.";
        // a name of spaces passes the app's check; the portal refuses it with 422
        fill("   ", "Lee", "ann@example.com");
        assertEquals(error, message(submit()));
        assertFalse(activity.isFinishing());

        fill("Ann", "Lee", "ann@example.com");
        portal.stop();  // can't be reached
        assertEquals(error, message(submit()));
        // After a failure the typed fields keep their text and the activity stays open, so the
        // user can try again.
        assertEquals("Ann", ((EditText) activity.findViewById(R.id.etFirstName)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    private static Uri jpeg(String name, int color) throws Exception {
        File file = File.createTempFile(name, ".jpeg");
        // A solid-colour 40 by 50 JPEG; its width is checked once shown, and its byte size is
        // compared with the sizes sent.
        Bitmap bitmap = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.parse("file://" + file);
    }

    @Test
    public void photosFromTheEditorAreShownAndSent() throws Exception {
        Uri before = jpeg("before", 0xFF884422), after = jpeg("after", 0xFF224488);
        // The launcher runs first, as at app start; the tab is then opened with both photo URIs,
        // as the editor opens it.
        AppFlow.home();
        openTab(before, after);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBeforeAfter).getVisibility());
        // An intrinsic width of 40 matches the file, so the photo itself was loaded into the after
        // view.
        assertEquals(40, ((ImageView) activity.findViewById(R.id.image_after)).getDrawable().getIntrinsicWidth());
        fill("Ann", "Lee", "ann@example.com");
        submit();
        Map<String, String> sent = portal.requests().get(0);
        // The sizes the portal recorded must equal each file's byte count, so each whole file was
        // sent.
        assertEquals(String.valueOf(new File(before.getPath()).length()), sent.get("before_photo_size"));
        assertEquals(String.valueOf(new File(after.getPath()).length()), sent.get("after_photo_size"));
    }

    @Test
    public void deepLinkValuesSendTheWebIdentifierAndUseItsName() throws Exception {
        AppFlow.loadDoctorData();
        // what BaseActivity stores from a Branch link
        SharedData.msDoctorInfoData.setWebAppIdentifier("web-4711");
        // The web salutation replaces the doctor's name on the button and in the success text.
        SharedData.msDoctorInfoData.setWebSalutationName("Dr. Web");
        openTab(null, null);
        assertEquals("Send to Dr. Web", ((TextView) activity.findViewById(R.id.btnSubmit)).getText().toString());
        fill("Ann", "Lee", "ann@example.com");
        AlertDialog done = submit();
        assertTrue(message(done).contains("sent to Dr. Web"));
        Map<String, String> sent = portal.requests().get(0);
        assertEquals("web-4711", sent.get("online_app_identifier"));
        // With a web identifier set, online_app_identifier is sent in place of app_id.
        assertFalse(sent.containsKey("app_id"));

        // Cancelling the dialog, rather than pressing its button, also leads to Home.
        done.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AppFlow.started(activity, Home.class);
    }
}
