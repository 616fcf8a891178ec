/*
 * A loop follows each activity the launch intent leads to: it builds and sets up each one, then
 * takes the Intent it started next, until an activity starts nothing. Only that last activity is
 * checked: its class, the labels read from its list adapter, and its branding images and
 * background. Its decor view is then drawn into a bitmap.
 */
package com.selsavia.mercyhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's start: the manifest's launcher activity, started as Android starts it, and each
 * activity it starts in turn, to the screen that stays. That screen is saved as a PNG under
 * target/, and its path and the Home buttons' labels are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsCoreHomeWithTheBrandedButtons() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the assertion below
        // stops the test there.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", intent);

        Activity activity = null;
        while (intent != null) {
            // asSubclass throws ClassCastException if the component class named by the intent is
            // not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // A null result, when the activity started nothing, ends the loop; after the first
            // pass activity is never null.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(com.selsavia.ftuappcore.Home.class, activity.getClass());

        ListView buttons = activity.findViewById(com.selsavia.ftuappcore.R.id.buttons_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            // Each adapter item is read as a Map and its "menuItemLabel" value as a String; an
            // adapter that holds other item types fails on this cast.
            labels.add((String) ((Map<?, ?>) buttons.getAdapter().getItem(i)).get("menuItemLabel"));
        }
        assertEquals(Arrays.asList("Ask a Question", "Virtual Bariatric Surgery", "Procedures & Gallery",
                "About Brightvale Clinic"), labels);
        assertNotNull(((ImageView) activity.findViewById(com.selsavia.ftuappcore.R.id.ivMainTop)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(com.selsavia.ftuappcore.R.id.ivPoweredBy)).getDrawable());
        assertNotNull(activity.findViewById(com.selsavia.ftuappcore.R.id.llRoot).getBackground());

        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view after setup; createBitmap throws
        // IllegalArgumentException if that view has a width or height of zero.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist.
        File png = new File("target/launch-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + png);
        System.out.println("Home buttons: " + String.join(" | ", labels));
    }
}
