/*
 * Robolectric tests of the procedures gallery: reaching the photo categories from the third home
 * button, paging a category's photos with buttons and caption swipes, picking a photo from the
 * see-all grid, the contact button, and what happens with one category or none. shown idles the
 * main looper and joins title and description as "title: description", so each check compares one
 * string.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Taps home position 2, then the photos frame, and returns whatever activity that starts.
     */
    private static Activity photosRow() {
        ProceduresGallery gallery = (ProceduresGallery) AppFlow.tapHomeButton(AppFlow.home(), 2);
        gallery.findViewById(R.id.flPhotos).performClick();
        return AppFlow.next(gallery);
    }

    private static String shown(Activity details) {
        // Idling first lets the screen apply the latest page change before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) details.findViewById(R.id.txtTitle)).getText() + ": "
                + ((TextView) details.findViewById(R.id.txtDescription)).getText();
    }

    /**
     * Sends only a down at fromX and an up at toX to the caption, with y 10 and 12, and no moves
     * in between.
     */
    private static void swipe(Activity details, float fromX, float toX) {
        TextView caption = details.findViewById(R.id.txtDescription);
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 12, 0));
    }

    @Test
    public void categoriesOpenTheirPhotosOneAtATime() {
        Activity categories = photosRow();
        ListView list = categories.findViewById(R.id.lvListView);
        // Row 1 of the adapter is checked by its text before it is tapped.
        assertEquals("Gastric Bypass", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        Activity details = AppFlow.next(categories);

        assertEquals("1 of 2: Gastric bypass, 9 months after surgery", shown(details));
        // Prev on the first photo and Next on the last leave the page where it is.
        details.findViewById(R.id.btnPrev).performClick();
        assertEquals("1 of 2: Gastric bypass, 9 months after surgery", shown(details));
        details.findViewById(R.id.btnNext).performClick();
        assertEquals("2 of 2: Gastric bypass, 24 months after surgery", shown(details));
        details.findViewById(R.id.btnNext).performClick();
        assertTrue(shown(details).startsWith("2 of 2"));
        swipe(details, 100, 300);  // to the right: the previous photo
        assertTrue(shown(details).startsWith("1 of 2"));
        swipe(details, 300, 100);
        assertTrue(shown(details).startsWith("2 of 2"));
        // A 100-pixel travel must not turn the page, while the 200-pixel swipes above do.
        swipe(details, 300, 200);  // too short
        assertTrue(shown(details).startsWith("2 of 2"));
    }

    @Test
    public void seeAllReturnsTheChosenPhotoAndContactOpensTheContactTab() {
        Activity categories = photosRow();
        ((ListView) categories.findViewById(R.id.lvListView)).performItemClick(null, 0, 0);
        Activity details = AppFlow.next(categories);

        // See-all starts the grid activity, which the test creates from the captured intent.
        details.findViewById(R.id.tvSeeAll).performClick();
        Intent seeAll = AppFlow.started(details, BeforeAfterGalleryAll.class);
        Activity all = AppFlow.start(seeAll);
        GridView grid = all.findViewById(R.id.myGrid);
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());
        grid.performItemClick(null, 1, 1);
        // Tapping grid item 1 sets a result whose action is "1"; handing that result back to the
        // details screen must show photo 2 of 2.
        assertEquals("1", shadowOf(all).getResultIntent().getAction());
        shadowOf(details).receiveResult(seeAll, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        assertEquals("2 of 2: Gastric sleeve, 18 months after surgery", shown(details));

        TextView contact = details.findViewById(R.id.btnContact);
        assertEquals("Contact Brightvale Clinic", contact.getText().toString());
        // The contact button's background is tinted through a PorterDuff color filter with exactly
        // this ARGB value.
        assertEquals(0xFF2E8B57, ((PorterDuffColorFilter) contact.getBackground().getColorFilter()).getColor());
        contact.performClick();
        assertEquals(BottomNavigation.CONTACT_US,
                AppFlow.started(details, BottomNavigation.class).getIntExtra(BottomNavigation.SELECTED_TAB, -1));
    }

    @Test
    public void aSingleCategoryOpensStraightAwayAndNoneShowsAllPhotos() {
        AppFlow.home();
        // With the first category removed one is left; the categories screen finishes itself and
        // the next activity is that category's first photo.
        SharedData.msDoctorInfoData.mCategoriesData.remove(0);
        ProceduresGallery gallery = (ProceduresGallery) AppFlow.start(new Intent(gallery(), ProceduresGallery.class));
        gallery.findViewById(R.id.flPhotos).performClick();
        Activity categories = AppFlow.next(gallery);
        assertTrue(categories.isFinishing());
        assertEquals("1 of 2: Gastric bypass, 9 months after surgery", shown(AppFlow.next(categories)));

        // With no categories at all, the photos frame opens the details directly, here on 1 of 4.
        SharedData.msDoctorInfoData.mCategoriesData.clear();
        gallery.findViewById(R.id.flPhotos).performClick();
        assertEquals("1 of 4: Gastric sleeve, 12 months after surgery", shown(AppFlow.next(gallery)));
    }

    /**
     * The application context, used to build the intent that starts the gallery.
     */
    private static android.content.Context gallery() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
