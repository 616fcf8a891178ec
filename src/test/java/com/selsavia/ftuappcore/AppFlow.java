package com.selsavia.ftuappcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts activities as the app does: the launcher first, then each intent that an activity
 * started, with the real intent.
 */
public final class AppFlow {
    private AppFlow() {
    }

    /** Fresh doctor data and buttons, as after a new process start. */
    public static void newProcess() {
        // Statics outlive a single test, so each test starts with no doctor data and no Home
        // buttons.
        SharedData.msDoctorInfoData = null;
        Home.setHomeButtons(null);
    }

    /** The practice's data read as BaseActivity reads it, for a test to change before a screen opens. */
    public static void loadDoctorData() {
        newProcess();
        DoctorInfoData.appContext = RuntimeEnvironment.getApplication();
        // Loaded after newProcess, so a test edits this copy and screens opened later read the
        // edited copy.
        SharedData.msDoctorInfoData = DoctorInfoData.loadFromFileAsset(RuntimeEnvironment.getApplication());
    }

    /** The launcher, followed to the core Home it opens. */
    public static Home home() {
        newProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The app's own launcher, which is expected to start the core Home; next fails if it
        // starts nothing.
        Activity launcher = Robolectric.buildActivity(com.selsavia.mercyhealth.Home.class, launch).setup().get();
        return (Home) next(launcher);
    }

    /** The intent the activity started last, checked to be for the given class. */
    public static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so started and next on the same
        // activity see different intents.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds and shows the activity that the given one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name its component. An activity class not on the test classpath
            // turns into an AssertionError.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps Home's button at the given position. */
    public static Activity tapHomeButton(Home home, int position) {
        ListView list = home.findViewById(R.id.buttons_list);
        // No row view is passed; the position also serves as the item id.
        list.performItemClick(null, position, position);
        return next(home);
    }
}
