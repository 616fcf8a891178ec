/*
 * Robolectric tests of the editor's share menu and its consult button, each starting from an
 * editor with one stroke applied. share taps a menu item and polls until the side-by-side
 * picture's worker has finished. Single photos are checked at 320 wide and 400 high, and the
 * side-by-side picture at 640 by 400.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.selsavia.ftuappcore.data.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private PlasticSurgery editor;

    @Before
    public void setUp() {
        // The DeviceMediaStore provider is registered under the media store authority before the
        // editor opens, so saving to the album has a store to write to.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        editor = Editor.open();
        Editor.stroke(Editor.morphView(editor), 200, 95, 115, 135);
    }

    /** Taps a share item, then waits for the worker that builds the side-by-side picture. */
    private void share(int item) throws InterruptedException {
        editor.findViewById(R.id.btnShare).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(item);
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // && binds tighter than ||, so either a new non-progress dialog or a started activity
            // ends the wait.
            if (ShadowDialog.getLatestDialog() != menu && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                    || shadowOf(editor).peekNextStartedActivity() != null) {
                return;
            }
            Thread.sleep(25);
        }
        fail("the share item finished");
    }

    private static Bitmap decode(Uri file) {
        // Reads the picture straight from the Uri's file path.
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void sendToTheDoctorOpensTheConsultTabWithBothPhotos() throws Exception {
        // Item 0 sends both photos to the consult tab.
        share(0);
        Intent consult = AppFlow.started(editor, BottomNavigation.class);
        assertEquals(BottomNavigation.REQUEST_CONSULTATION, consult.getIntExtra(BottomNavigation.SELECTED_TAB, -1));
        Bitmap before = decode(consult.getParcelableExtra(BottomNavigation.BEFORE_IMAGE));
        Bitmap after = decode(consult.getParcelableExtra(BottomNavigation.AFTER_IMAGE));
        assertEquals(320, before.getWidth());
        assertEquals(400, after.getHeight());
    }

    @Test
    public void saveToAlbumStoresTheSideBySidePicture() throws Exception {
        share(1);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(result).getTitle().toString());
        // The last file recorded by DeviceMediaStore is the newest save.
        Bitmap saved = BitmapFactory.decodeFile(DeviceMediaStore.files.get(DeviceMediaStore.files.size() - 1).getPath());
        assertEquals(640, saved.getWidth());
        assertEquals(400, saved.getHeight());
    }

    @Test
    public void shareWithAFriendOpensAnEmailChooserWithThePicture() throws Exception {
        share(2);
        // Item 2 wraps an email send in a chooser, with the side-by-side picture as the stream.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("My virtual surgery from the Brightvale Clinic app", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(640, decode(email.getParcelableExtra(Intent.EXTRA_STREAM)).getWidth());
    }

    @Test
    public void requestConsultSendsThePhotosButNotForTheBrandingSample() {
        // From an editor on a sample photo, the consult request carries the after image.
        editor.findViewById(R.id.btnRequestConsult).performClick();
        assertNotNull(AppFlow.started(editor, BottomNavigation.class).getParcelableExtra(BottomNavigation.AFTER_IMAGE));

        // The sample list is emptied before and after reaching the main screen; the sample button
        // then goes straight to an editor, whose consult request must carry neither image yet
        // still select the consult tab.
        SharedData.msDoctorInfoData.mSamplePhotos.clear();
        PlasticSurgeryMain main = (PlasticSurgeryMain) AppFlow.tapHomeButton(AppFlow.home(), 1);
        SharedData.msDoctorInfoData.mSamplePhotos.clear();
        main.findViewById(R.id.btnSamplePhoto).performClick();
        PlasticSurgery sample = (PlasticSurgery) AppFlow.next(main);
        sample.findViewById(R.id.btnRequestConsult).performClick();
        Intent consult = AppFlow.started(sample, BottomNavigation.class);
        assertFalse(consult.hasExtra(BottomNavigation.BEFORE_IMAGE));
        assertFalse(consult.hasExtra(BottomNavigation.AFTER_IMAGE));
        assertTrue(consult.getIntExtra(BottomNavigation.SELECTED_TAB, -1) == BottomNavigation.REQUEST_CONSULTATION);
    }
}
