/*
 * Hosts a bottom tab bar whose tabs swap one fragment inside the content container: about,
 * contact, consultation request, and a login tab that is added to the menu when hasLogin is true.
 * Callers build the launching intent with createIntent, and onCreate reads the starting tab and
 * the optional before and after image URIs back out of it. The starting fragment is shown before
 * the tab listener is attached. The image URIs are passed to the consultation fragment each time
 * that tab is opened.
 */
package com.selsavia.ftuappcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.Field;

public class BottomNavigation extends BaseActivity {
    /**
     * Intent extra keys shared by createIntent and onCreate; if only one side changes, the extra
     * reads as absent.
     */
    public static final String SELECTED_TAB = "SelectedIndex";
    public static final String BEFORE_IMAGE = "beforeImage";
    public static final String AFTER_IMAGE = "afterImage";
    /**
     * Tab indices accepted by createIntent and navigateToSelectedIndex; they are cases in that
     * switch, not menu item ids, and any other value selects no fragment there.
     */
    public static final int ABOUT = 0;
    public static final int CONTACT_US = 1;
    public static final int REQUEST_CONSULTATION = 2;
    public static final int LOGIN = 3;
    private BottomNavigationView bottomNavigationView;
    /**
     * These stay null unless the launching intent carried them, and
     * RequestConsultation.newInstance receives them as they are, null included.
     */
    private Uri beforeImage = null;
    private Uri afterImage = null;
    /**
     * Tab chosen at start; it stays ABOUT when the intent has no SELECTED_TAB extra.
     */
    private int selectedIndex = 0;


    /**
     * Maps a tapped menu item id to its fragment swap; returning true lets the bar mark the item
     * as selected, while an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean result = false;
            int itemId = item.getItemId();
            if (itemId == R.id.navigation_about) {
                BottomNavigation.this.navigateToAbout();
                result = true;
            } else if (itemId == R.id.navigation_contact_us) {
                BottomNavigation.this.navigateToContactUs();
                result = true;
            } else if (itemId == R.id.navigation_request_consultation) {
                BottomNavigation.this.navigateToConsultation();
                result = true;
            } else if (itemId == R.id.navigation_login) {
                BottomNavigation.this.navigateToLogin();
                result = true;
            }
            return result;
        }

    };


    @Override
    public int getLayoutXML() {
        return R.layout.activity_bottom_navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar must be looked up before the login item is added and before
        // navigateToSelectedIndex runs, since both use it.
        bottomNavigationView = findViewById(R.id.navigation);

        // Extras are read back as Uri objects, matching the Uri values createIntent puts in.
        if (getIntent().hasExtra(BottomNavigation.BEFORE_IMAGE)) {
            beforeImage = (Uri) getIntent().getExtras().get(BottomNavigation.BEFORE_IMAGE);
        }
        if (getIntent().hasExtra(BottomNavigation.AFTER_IMAGE)) {
            afterImage = (Uri) getIntent().getExtras().get(BottomNavigation.AFTER_IMAGE);
        }

        if (this.getIntent().hasExtra(BottomNavigation.SELECTED_TAB)) {
            selectedIndex = getIntent().getIntExtra(SELECTED_TAB, 0);
        }


        // The login item is added in code, so LOGIN as a starting tab has a menu item to highlight
        // only when hasLogin is true.
        if (hasLogin) {
            MenuItem item = bottomNavigationView.getMenu().add(0, R.id.navigation_login, Menu.NONE, getString(R.string.login));
            item.setIcon(R.drawable.ic_login);
        }

        // This runs before the listener is attached at the end of onCreate, so setSelectedItemId
        // inside navigateToSelectedIndex does not reach onNavigationItemSelected and the fragment
        // is replaced once, not twice.
        navigateToSelectedIndex(selectedIndex);
        disableShiftMode();

        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);

    }

    @SuppressLint("RestrictedApi")
    private void disableShiftMode() {
        // The menu view is taken as the bar's first child; this cast and the field name below
        // depend on the internals of the support design library in use.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        try {
            // The private shifting flag is switched off through reflection so item labels stay
            // visible without being tapped, as the warning below describes for the failure case.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            // Either failure leaves the bar working with its default shifting behaviour, and only
            // a warning is logged.
            Log.w("BottomNavigation", "Could not disable shift mode, labels on bottom nav tabs will only appear once tapped.");
        } catch (IllegalAccessException e) {
            Log.w("BottomNavigation", "Could not disable shift mode, labels on bottom nav tabs will only appear once tapped.");
        }
    }

    /**
     * Null images are left out of the intent rather than stored as extras, so hasExtra in onCreate
     * is false for them and the fields keep their null default.
     */
    public static Intent createIntent(Context context, int selectedTabIndex, Uri before, Uri after) {
        Intent intent = new Intent(context, BottomNavigation.class);
        intent.putExtra(BottomNavigation.SELECTED_TAB, selectedTabIndex);
        if (before != null) {
            intent.putExtra(BottomNavigation.BEFORE_IMAGE, before);
        }
        if (after != null) {
            intent.putExtra(BottomNavigation.AFTER_IMAGE, after);
        }

        return intent;
    }

    /**
     * Variant without images; the consultation tab then receives null for both URIs.
     */
    public static Intent createIntent(Context context, int selectedTabIndex) {
        Intent intent = new Intent(context, BottomNavigation.class);
        intent.putExtra(BottomNavigation.SELECTED_TAB, selectedTabIndex);
        return intent;
    }


    /**
     * Shows the fragment for a tab index and highlights its item; with index 2,
     * navigateToConsultation runs and the consultation item is marked selected.
     */
    private void navigateToSelectedIndex(int index) {
        switch (index) {
            case ABOUT: {
                navigateToAbout();
                bottomNavigationView.setSelectedItemId(R.id.navigation_about);
                break;
            }
            case CONTACT_US: {
                navigateToContactUs();
                bottomNavigationView.setSelectedItemId(R.id.navigation_contact_us);
                break;
            }
            case REQUEST_CONSULTATION: {
                navigateToConsultation();
                bottomNavigationView.setSelectedItemId(R.id.navigation_request_consultation);
                break;
            }
            case LOGIN: {
                navigateToLogin();
                bottomNavigationView.setSelectedItemId(R.id.navigation_login);
                break;
            }
        }
    }


    /**
     * Each navigate method replaces whatever is in the content container with a new fragment
     * instance, and none of them adds the transaction to the back stack.
     */
    private void navigateToAbout() {
        FragmentManager ft = this.getSupportFragmentManager();
        ft.beginTransaction().replace(R.id.content, About.newInstance()).commit();
    }

    private void navigateToLogin() {
        FragmentManager ft = this.getSupportFragmentManager();
        ft.beginTransaction().replace(R.id.content, PatientLogin.newInstance()).commit();
    }

    private void navigateToConsultation() {
        FragmentManager ft = this.getSupportFragmentManager();
        ft.beginTransaction().replace(R.id.content, RequestConsultation.newInstance(beforeImage, afterImage)).commit();
    }

    private void navigateToContactUs() {
        FragmentManager ft = this.getSupportFragmentManager();
        ft.beginTransaction().replace(R.id.content, ContactUs.newInstance()).commit();
    }


}
