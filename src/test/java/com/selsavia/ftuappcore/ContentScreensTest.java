/*
 * Drives the content screens reached from Home as a user would: splash timing, About and the login
 * portal, the procedures gallery, the web page's back handling, the glossary and the pre/post-op
 * tree. Each test starts from AppFlow.newProcess. Screens are opened through AppFlow helpers or
 * Robolectric controllers, and the next screen is read back with AppFlow.next. The text and loaded
 * helpers read what a screen shows, through its TextView or the WebView shadow's last loaded URL.
 * One test clears the static data that detail screens are handed, to check that they finish rather
 * than crash when brought back without it.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.EncyclopediaData;
import com.selsavia.ftuappcore.data.HomeButtonData;
import com.selsavia.ftuappcore.data.SharedData;
import com.selsavia.ftuappcore.prepostop.PrePostOpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    @Before
    public void setUp() {
        AppFlow.newProcess();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the last URL loaded into the WebView, as recorded by Robolectric's shadow.
     */
    private static String loaded(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** Core Home with one button for the given screen, as a branded app adds it, tapped. */
    private static Activity openFromHome(String title, Class<?> screen) {
        // Home's button list is static; this replaces it with a single button for the given
        // screen, then builds a fresh Home so it shows that list, and taps index 0.
        AppFlow.home();
        ArrayList<HomeButtonData> buttons = new ArrayList<>();
        buttons.add(new HomeButtonData(title, R.drawable.about, screen));
        Home.setHomeButtons(buttons);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        return AppFlow.tapHomeButton(home, 0);
    }

    @Test
    public void splashShowsTheBrandingThenHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.ivMainTop)).getDrawable());
        assertNotNull(((ImageView) splash.findViewById(R.id.ivPoweredBy)).getDrawable());
        // Nothing is started at 1400 ms, but Home is started by 1600 ms, which pins the splash
        // delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppFlow.started(splash, Home.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aboutShowsThePracticeAndItsBioAndLoginThePortal() {
        // Home button index 3 opens About in the default layout.
        Activity about = AppFlow.tapHomeButton(AppFlow.home(), 3);
        assertEquals("Brightvale Clinic", text(about, R.id.txtName));
        assertEquals(View.GONE, about.findViewById(R.id.txtTitle).getVisibility());
        assertTrue(text(about, R.id.txtDescription).startsWith("Brightvale Clinic helps patients"));
        assertNotNull(((ImageView) about.findViewById(R.id.ivDrPhoto)).getDrawable());

        // The login tab loads the patient portal URL from the doctor data.
        Activity login = AppFlow.start(BottomNavigation.createIntent(about, BottomNavigation.LOGIN));
        assertEquals("https://portal.brightvale-clinic.example/login", loaded(login, R.id.wvWebView));
    }

    @Test
    public void proceduresGalleryListsProceduresAndOpensThem() {
        // Home button index 2 opens the procedures gallery.
        ProceduresGallery gallery = (ProceduresGallery) AppFlow.tapHomeButton(AppFlow.home(), 2);
        assertEquals("Weight Loss Procedures", text(gallery, R.id.txtProcedureTitle));
        assertEquals("Every procedure starts with a free consultation.", text(gallery, R.id.txtProceduresFooter));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.flPhotos).getVisibility());

        RecyclerView list = gallery.findViewById(R.id.proceduresRV);
        assertEquals(3, list.getAdapter().getItemCount());
        // Item 0 is a file procedure and loads its page from the app's assets; item 2 has a url
        // and loads that address directly.
        list.getChildAt(0).performClick();
        Activity sleeve = AppFlow.next(gallery);
        assertEquals("Gastric Sleeve", text(sleeve, R.id.txtTitle));
        assertEquals("file:///android_asset/procedures/gastric_sleeve.html", loaded(sleeve, R.id.wvWebView));
        list.getChildAt(2).performClick();
        assertEquals("https://www.brightvale-clinic.example/gastric-band", loaded(AppFlow.next(gallery), R.id.wvWebView));

        gallery.findViewById(R.id.flYoutube).performClick();
        assertEquals("https://www.youtube.com/@brightvaleclinic", loaded(AppFlow.next(gallery), R.id.wvWebView));

        // With photos, categories, footer and YouTube data emptied, a fresh gallery hides each
        // optional section and the divider.
        SharedData.msDoctorInfoData.mPhotoData.clear();
        SharedData.msDoctorInfoData.mCategoriesData.clear();
        SharedData.msDoctorInfoData.proceduresFooter = null;
        SharedData.msDoctorInfoData.mYoutubeData.clear();
        ProceduresGallery bare = Robolectric.buildActivity(ProceduresGallery.class).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.flPhotos).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.flYoutube).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.before_after_divider).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.txtProceduresFooter).getVisibility());
    }

    @Test
    public void screensBroughtBackWithoutTheDataTheyWereHandedCloseWithoutACrash() {
        // as Android brings them back after the process died: the static fields are empty
        EncyclopediaDetail.setData(null);
        // Null static data stands for the state after the process died; each screen is created
        // with a non-null Bundle, as on restore, and must finish in onCreate.
        ProcedureDetails.setData(null);
        BeforeAfterGalleryDetails.setData(null);
        BeforeAfterGalleryAll.setData(null);
        for (Class<? extends Activity> screen : Arrays.asList(EncyclopediaDetail.class, ProcedureDetails.class,
                BeforeAfterGalleryDetails.class, BeforeAfterGalleryAll.class)) {
            ActivityController<? extends Activity> restored = Robolectric.buildActivity(screen).create(new Bundle());
            assertTrue(screen.getSimpleName(), restored.get().isFinishing());
            // Destroying also exercises teardown with the data still missing.
            restored.destroy();
        }
        // the comparison has nothing to show, and the user leaves it
        BeforeAfterActivity.beforeBitmap = BeforeAfterActivity.afterBitmap = null;
        ActivityController<BeforeAfterActivity> compare = Robolectric.buildActivity(BeforeAfterActivity.class).setup(new Bundle());
        compare.get().finish();
        compare.pause().stop().destroy();
    }

    /**
     * Sends a full press, down then up, then idles the main looper so that work it posts has run.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWebPageGoesBackThroughItsHistoryFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView.class).setAction("https://www.brightvale-clinic.example");
        MyWebView page = Robolectric.buildActivity(MyWebView.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wvWebView);
        assertEquals("https://www.brightvale-clinic.example", shadowOf(web).getLastLoadedUrl());
        // the device's history after a link was followed
        shadowOf(web).pushEntryToHistory("https://www.brightvale-clinic.example");
        shadowOf(web).pushEntryToHistory("https://www.brightvale-clinic.example/team");
        back(page);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void encyclopediaListsSortedTermsFiltersAndOpensOne() {
        Encyclopedia encyclopedia = (Encyclopedia) openFromHome("Glossary", Encyclopedia.class);
        assertEquals("Glossary", text(encyclopedia, R.id.txtEncyclopediaTitle));
        ListView list = encyclopedia.findViewById(R.id.myListView);
        // Twelve terms, sorted by title. The section index groups them by first letter: section 1
        // is "B", starting at position 2 after the two A terms, and position 4 falls in section 2.
        assertEquals(12, list.getCount());
        assertEquals("Adjustable Gastric Band", list.getItemAtPosition(0).toString());
        assertEquals("Anastomosis", list.getItemAtPosition(1).toString());
        assertEquals("Sleeve Gastrectomy", list.getItemAtPosition(11).toString());
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertEquals("B", index.getSections()[1]);
        assertEquals(2, index.getPositionForSection(1));  // BMI after the two A terms
        assertEquals(2, index.getSectionForPosition(4));  // Comorbidity

        TextView search = encyclopedia.findViewById(R.id.etSearch);
        // Filtering ignores case and rebuilds the sections; the three remaining terms give "G" as
        // section 1.
        search.setText("GASTR");
        assertEquals(3, list.getCount());
        assertEquals("G", index.getSections()[1]);
        search.setText("");
        assertEquals(12, list.getCount());

        // Position 2 is BMI in the unfiltered, sorted list.
        list.performItemClick(null, 2, 2);
        Activity detail = AppFlow.next(encyclopedia);
        assertEquals("BMI", text(detail, R.id.txtTitle));
        assertEquals("Body Mass Index: weight in kilograms divided by the square of height in metres.",
                text(detail, R.id.txtDescription));
        list.performItemClick(null, 11, 11);
        assertTrue(text(AppFlow.next(encyclopedia), R.id.txtDescription).endsWith("narrow tube or \"sleeve\"."));

        // a glossary where some titles repeat sorts as any other
        List<EncyclopediaData> terms = new ArrayList<>();
        // 32 single-letter titles with repeats. At 32 elements the JDK's sort merges runs instead
        // of using insertion sort alone, so the comparator is exercised on equal titles.
        for (String title : "l l e l g c t r d f s t c c t b e k j n k b p m q f p q t d b q".split(" ")) {
            terms.add(new EncyclopediaData(title, ""));
        }
        Collections.sort(terms, encyclopedia.new EncyclopediaDataComparator());
        assertEquals("b", terms.get(0).title);
        // "b" is the smallest and "t" the largest letter present, so they end up at index 0 and
        // index 31.
        assertEquals("t", terms.get(31).title);
    }

    @Test
    public void prePostOpWalksItsTreeToAnInstructionPage() {
        // The root level lists two branches; tapping one opens the same screen one level down,
        // whose page entries load asset HTML.
        Activity root = openFromHome("Pre & Post Op", PrePostOpActivity.class);
        assertEquals("Before and After Your Surgery", text(root, R.id.txtPrePostOpTitle));
        ListView list = root.findViewById(R.id.myListView);
        assertEquals(2, list.getCount());
        assertEquals("After Surgery", list.getItemAtPosition(1).toString());
        list.performItemClick(null, 1, 1);

        Activity after = AppFlow.next(root);
        assertEquals("After Surgery", text(after, R.id.txtPrePostOpTitle));
        ListView pages = after.findViewById(R.id.myListView);
        assertEquals("Eating After Surgery", pages.getItemAtPosition(1).toString());
        pages.performItemClick(null, 1, 1);
        assertEquals("file:///android_asset/pre-post-op/eating_after.html", loaded(AppFlow.next(after), R.id.wvWebView));
    }
}
