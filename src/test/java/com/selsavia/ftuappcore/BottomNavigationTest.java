/*
 * Checks BottomNavigation's tabs under Robolectric, opening the activity from the intent
 * createIntent makes for a tab. Each test first calls AppFlow.newProcess, so no doctor data or
 * home buttons are left over from another test.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {

    @Before
    public void setUp() {
        AppFlow.newProcess();
    }

    private static BottomNavigation open(int tab) {
        return (BottomNavigation) AppFlow.start(BottomNavigation.createIntent(RuntimeEnvironment.getApplication(), tab));
    }

    private static Fragment shown(BottomNavigation activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void eachTabShowsItsFragmentAndSwitchesOnATap() {
        // The two arrays are parallel: index i holds tab i's fragment class and its menu item.
        Class<?>[] fragments = {About.class, ContactUs.class, RequestConsultation.class, PatientLogin.class};
        int[] items = {R.id.navigation_about, R.id.navigation_contact_us,
                R.id.navigation_request_consultation, R.id.navigation_login};
        for (int tab = 0; tab < 4; tab++) {
            BottomNavigation activity = open(tab);
            assertEquals(fragments[tab], shown(activity).getClass());
            BottomNavigationView nav = activity.findViewById(R.id.navigation);
            assertEquals(items[tab], nav.getSelectedItemId());

            // Each tab switches to the next one and the last wraps to the first, so tab 3 switches
            // to 0.
            int other = (tab + 1) % 4;
            nav.setSelectedItemId(items[other]);
            // Idling the main looper lets the fragment change that the selection set off run
            // before the check.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(fragments[other], shown(activity).getClass());
        }
    }

    @Test
    public void theLoginTabIsThereOnlyWithPatientAccess() {
        BottomNavigationView nav = open(BottomNavigation.ABOUT).findViewById(R.id.navigation);
        assertEquals(4, nav.getMenu().size());
        assertEquals("Login", nav.getMenu().getItem(3).getTitle().toString());

        AppFlow.loadDoctorData();
        // An empty patient_access on freshly loaded data must drop the fourth item, which shows
        // that the menu is built from the data when the activity opens.
        SharedData.msDoctorInfoData.patient_access = "";
        nav = open(BottomNavigation.ABOUT).findViewById(R.id.navigation);
        assertEquals(3, nav.getMenu().size());
        assertTrue(nav.getMenu().findItem(R.id.navigation_login) == null);
    }
}
