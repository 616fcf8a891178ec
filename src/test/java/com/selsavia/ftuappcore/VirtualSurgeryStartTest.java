/*
 * Robolectric tests for the photo-source screen that opens the surgery editor: a sample photo, a
 * camera photo, an album photo, and a storage permission that is refused. Each test clicks a
 * button on PlasticSurgeryMain and passes any activity result back by hand with receiveResult. It
 * then reads the Intent that starts PlasticSurgery, whose action holds the photo path and whose
 * extras say whether it is an asset and how it is turned. writePhoto makes real JPEG files with a
 * chosen EXIF orientation, so the editor's before image can be checked for a swapped width and
 * height.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VirtualSurgeryStartTest {
    /**
     * Both storage permissions, used in the order that the grant-result arrays {0, 0} and {-1, -1}
     * follow; STORAGE[0] is the permission whose rationale flag the refusal test switches.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PlasticSurgeryMain main;

    @Before
    public void setUp() {
        // Registers DeviceMediaStore under the MediaStore authority in every test, so camera
        // output URIs and album URIs resolve to files the test can write or read; the camera test
        // reads DeviceMediaStore.files.get(0) and the album test gets URIs from
        // DeviceMediaStore.add.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // Opens the screen through Home button index 1; the cast fails if that button leads
        // anywhere else.
        main = (PlasticSurgeryMain) AppFlow.tapHomeButton(AppFlow.home(), 1);
    }

    /**
     * Encodes a plain 300x200 bitmap as a JPEG and then sets only the EXIF orientation tag, so the
     * pixels stay 300 wide and any width/height swap in the editor can only come from the tag.
     */
    private static void writePhoto(File file, int exifOrientation) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Runs after the try block has closed the stream, because ExifInterface rewrites the
        // finished file when saveAttributes is called.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
    }

    @Test
    public void samplePhotoOpensTheChosenOneTheOnlyOneOrTheBrandingSample() {
        main.findViewById(R.id.btnSamplePhoto).performClick();
        SelectSamplePhoto select = (SelectSamplePhoto) AppFlow.next(main);
        ListView list = select.findViewById(R.id.lvListView);
        // Builds row 1 straight from the adapter, so its title and icon can be checked without
        // laying out the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sample photo, side", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.imgIcon)).getDrawable());
        // Clicks position 1 with id 1, the same row whose title was just checked.
        list.performItemClick(null, 1, 1);
        Intent chosen = AppFlow.started(select, PlasticSurgery.class);
        assertEquals("sample_photos/sample_photo02.jpg", chosen.getAction());
        assertTrue(chosen.getBooleanExtra("isAssetFile", false));

        // Changes the shared SharedData list itself; after row 1 is removed only sample_photo01 is
        // left, so the button skips the picker and starts the editor with it.
        SharedData.msDoctorInfoData.mSamplePhotos.remove(1);
        main.findViewById(R.id.btnSamplePhoto).performClick();
        assertEquals("sample_photos/sample_photo01.jpg", AppFlow.started(main, PlasticSurgery.class).getAction());

        SharedData.msDoctorInfoData.mSamplePhotos.clear();
        main.findViewById(R.id.btnSamplePhoto).performClick();
        // With no samples the editor is started without an action, so the test starts it to see
        // which image it loads in that case.
        PlasticSurgery editor = (PlasticSurgery) AppFlow.next(main);
        assertNull(editor.getIntent().getAction());
        assertEquals(320, Editor.morphView(editor).getBeforeImage().getWidth());
    }

    @Test
    public void takePhotoAsksForStorageShowsTheTutorialAndOpensTheCameraPhotoTurned() throws Exception {
        main.findViewById(R.id.btnTakePhoto).performClick();
        // With no permission granted, the click only requests storage, under
        // TAKE_PHOTO_REQUEST_CODE; Robolectric also records that request as a started activity
        // with the REQUEST_PERMISSIONS action.
        assertEquals(PlasticSurgeryMain.TAKE_PHOTO_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        // The grant is set in the shadow first, and then the callback is invoked by hand with 0
        // (PERMISSION_GRANTED) for each permission, because Robolectric does not call
        // onRequestPermissionsResult itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(PlasticSurgeryMain.TAKE_PHOTO_REQUEST_CODE, STORAGE, new int[] {0, 0});
        Intent tutorialIntent = AppFlow.started(main, BariatricTutorial.class);
        BariatricTutorial tutorial = (BariatricTutorial) AppFlow.start(tutorialIntent);
        assertEquals("file:///android_asset/html/bariatric_tutorial.html",
                shadowOf((android.webkit.WebView) tutorial.findViewById(R.id.wvWebView)).getLastLoadedUrl());

        // The tutorial's OK button, not main, launches the camera, and the EXTRA_OUTPUT it passes
        // is the DeviceMediaStore row that writePhoto fills next.
        tutorial.findViewById(R.id.btnOk).performClick();
        Intent camera = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera writes its photo, turned on its side, into the row it was given
        writePhoto(DeviceMediaStore.files.get(0), ExifInterface.ORIENTATION_ROTATE_90);
        // The camera result goes to the tutorial, which finishes; the test then hands the
        // tutorial's result code and intent on to main, which is the activity that started it.
        shadowOf(tutorial).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(tutorial.isFinishing());
        shadowOf(main).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());

        Intent edit = AppFlow.started(main, PlasticSurgery.class);
        assertEquals(DeviceMediaStore.files.get(0).getPath(), edit.getAction());
        // EXIF ORIENTATION_ROTATE_90 reaches the editor as 90 degrees.
        assertEquals(90, edit.getIntExtra("orientation", -1));
        Bitmap before = Editor.morphView((PlasticSurgery) AppFlow.start(edit)).getBeforeImage();
        // The 300x200 photo turned a quarter turn gives a 200x300 before image.
        assertEquals(200, before.getWidth());
        assertEquals(300, before.getHeight());
    }

    @Test
    public void theTutorialComesThreeTimesThenThePickerOpensDirectly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // On each of the first three album clicks the tutorial is started, and each one is
        // actually started so that it counts as shown.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.btnPhotoFromAlbum).performClick();
            AppFlow.start(AppFlow.started(main, BariatricTutorial.class));
        }
        // The fourth click goes straight to ACTION_PICK with no tutorial.
        main.findViewById(R.id.btnPhotoFromAlbum).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        File photo = File.createTempFile("album", ".jpg");
        writePhoto(photo, ExifInterface.ORIENTATION_NORMAL);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DeviceMediaStore.add(photo)));
        Intent edit = AppFlow.started(main, PlasticSurgery.class);
        assertEquals(photo.getPath(), edit.getAction());
        // ORIENTATION_NORMAL arrives as 0 degrees, not as the raw tag value.
        assertEquals(0, edit.getIntExtra("orientation", -1));

        // a file that is no picture: the editor says so and closes
        File notAPhoto = File.createTempFile("album", ".jpg");
        Files.write(notAPhoto.toPath(), "no picture".getBytes());
        main.findViewById(R.id.btnPhotoFromAlbum).performClick();
        picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DeviceMediaStore.add(notAPhoto)));
        // Only create() is run: the editor shows the toast and begins finishing while it is being
        // created, and destroy() then closes the controller.
        ActivityController<PlasticSurgery> editor = Robolectric.buildActivity(PlasticSurgery.class, AppFlow.started(main, PlasticSurgery.class)).create();
        assertEquals("Failed load image", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.get().isFinishing());
        editor.destroy();
    }

    /**
     * Idles the main looper first, so that a Snackbar posted by the permission callback is
     * attached before its view is looked up by id in the decor view.
     */
    private TextView snackbar(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void aRefusedPermissionShowsContinueOrSettings() {
        main.findViewById(R.id.btnPhotoFromAlbum).performClick();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // Request code 2 is the one the album button asks with; a rationale of true gives a
        // Snackbar whose Continue action asks again with the same code.
        main.onRequestPermissionsResult(2, STORAGE, new int[] {-1, -1});
        assertEquals("Storage access is needed to use your photos.",
                snackbar(android.support.design.R.id.snackbar_text).getText().toString());
        TextView action = snackbar(android.support.design.R.id.snackbar_action);
        assertEquals("Continue", action.getText().toString());
        action.performClick();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

        // the user chose not to be asked again
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        main.onRequestPermissionsResult(2, STORAGE, new int[] {-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        View settings = null;
        // Looks for the Settings action by its label among the touchable views, not by the
        // snackbar_action id.
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "Settings".contentEquals(((TextView) v).getText())) settings = v;
        }
        assertNotNull(settings);
        settings.performClick();
        // The settings intent is read from the application's shadow rather than from main's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package URI names the app's package, com.selsavia.mercyhealth, not the
        // com.selsavia.ftuappcore namespace these tests live in.
        assertEquals("package:com.selsavia.mercyhealth", intent.getDataString());
    }
}
