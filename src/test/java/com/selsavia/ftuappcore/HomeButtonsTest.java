/*
 * Checks that the home list's buttons at positions 0 to 3 each start the expected activity with
 * the expected title, that the first and last pick the bottom navigation tab, and that the last
 * sets exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    /**
     * Clicks the given list position and returns the intent started for target.
     */
    private static Intent tap(Home home, int position, Class<?> target) {
        ((ListView) home.findViewById(R.id.buttons_list)).performItemClick(null, position, position);
        return AppFlow.started(home, target);
    }

    @Test
    public void eachButtonOpensItsTargetWithItsTitle() {
        Home home = AppFlow.home();

        Intent ask = tap(home, 0, BottomNavigation.class);
        assertEquals(BottomNavigation.REQUEST_CONSULTATION, ask.getIntExtra(BottomNavigation.SELECTED_TAB, -1));
        assertEquals("Ask a Question", ask.getStringExtra(Home.TITLE));

        assertEquals("Virtual Bariatric Surgery", tap(home, 1, PlasticSurgeryMain.class).getStringExtra(Home.TITLE));
        assertEquals("Procedures & Gallery", tap(home, 2, ProceduresGallery.class).getStringExtra(Home.TITLE));

        Intent about = tap(home, 3, BottomNavigation.class);
        assertEquals(BottomNavigation.ABOUT, about.getIntExtra(BottomNavigation.SELECTED_TAB, -1));
        assertEquals("About Brightvale Clinic", about.getStringExtra(Home.TITLE));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, about.getFlags());
    }
}
