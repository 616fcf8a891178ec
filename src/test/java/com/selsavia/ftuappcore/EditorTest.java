/*
 * Robolectric tests that open the editor on the second sample photo and check what strokes, pans
 * and pinches, undo and redo, a shake, the radius seek bar, compare, the help balloons and the
 * walkthrough do. Each test gets a freshly opened editor and its MorphView from setUp. Touch input
 * goes through Editor.stroke or pinch, which wait for the GL thread and then idle the main looper,
 * so pixels and button states are read only after the view has handled the events. Pixel checks
 * compare the before and after bitmaps with changedNear, which fails the test on any changed pixel
 * lying outside every stroke centre's reach.
 */
package com.selsavia.ftuappcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsavia.ftuappcore.tools.ShakeSensorManager;
import com.selsavia.ftumorph.MorphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private PlasticSurgery editor;
    private MorphView view;

    /**
     * Runs before each test, so no test sees the strokes or mode changes of another.
     */
    @Before
    public void setUp() {
        editor = Editor.open();
        view = Editor.morphView(editor);
    }

    /** The changed pixels, which must all lie within the radius of one of the centres. */
    private static int changedNear(int[] before, int[] after, int width, int radius, float y, float... xs) {
        int changed = 0;
        for (int i = 0; i < before.length; i++) {
            // Equal pixels are skipped, so only changed ones are counted and checked for position.
            if (before[i] == after[i]) continue;
            changed++;
            boolean near = false;
            for (float x : xs) {
                // The |= keeps near true once any centre is close enough; Math.hypot gives the
                // straight-line distance.
                near |= Math.hypot(i % width - x, i / width - y) <= radius + 1;
            }
            assertTrue("pixel " + (i % width) + "," + (i / width) + " changed far from the touch", near);
        }
        return changed;
    }

    @Test
    public void aStrokeChangesThePictureNearTheTouchOnly() {
        // the sample's ellipse has its left edge at x=90 on y=200
        Editor.stroke(view, 200, 95, 115, 135);
        int[] before = Editor.pixels(view.getBeforeImage());
        int[] after = Editor.pixels(view.getAfterImage());
        assertTrue(changedNear(before, after, 320, view.getMorphRadius(), 200, 115, 135) > 100);
        // After one stroke undo is offered and redo is not.
        assertTrue(editor.findViewById(R.id.btnUndo).isEnabled());
        assertFalse(editor.findViewById(R.id.btnRedo).isEnabled());
    }

    /** Two fingers on y=200, from view x a0 and b0 to a1 and b1. */
    private static void pinch(MorphView view, float a0, float b0, float a1, float b1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        int[] at = Editor.where(view);
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        float[] as = {a0, a0, a1, a1, a1}, bs = {b0, b0, b1, b1, b1};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = at[0] + as[i];
            b.x = at[0] + bs[i];
            a.y = b.y = at[1] + 200;
            // The first and last events carry one pointer, so only finger a is read from the two
            // coords passed.
            int count = (i == 0 || i == 4) ? 1 : 2;
            view.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], count, props,
                    new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Waits for the GL thread and delivers its messages before the test reads state.
        Editor.settle(view);
    }

    @Test
    public void panAndZoomLeavePixelsAloneAndMoveWhereAStrokeLands() {
        // The scroll button switches the view out of reshaping into pan and zoom.
        editor.findViewById(R.id.btnScroll).performClick();
        assertEquals(MorphView.TouchMode.DragAndZoom, view.getTouchMode());
        Editor.stroke(view, 200, 100, 125, 150);  // one finger: a pan by +50
        // The fingers' span goes from 40 to 80 and their midpoint stays at 160.
        pinch(view, 140, 180, 120, 200);           // zoom in twice about x=160
        // Only the second finger moves, from 200 to 160, so the span halves from 80 to 40 and the
        // midpoint shifts from 160 to 140.
        pinch(view, 120, 200, 120, 160);           // the second finger alone: back out, about x=140
        // Panning and zooming must leave the after image equal to the before image and add nothing
        // to undo.
        int[] before = Editor.pixels(view.getBeforeImage());
        assertArrayEquals(before, Editor.pixels(view.getAfterImage()));
        assertFalse(view.undoAvailable());

        // the image's x 110 was under 160 and is under 140 now: panned by +30, the view's x
        // 125..165 is the image's x 95..135
        editor.findViewById(R.id.btnReshape).performClick();
        // The reshape button returns the view to morphing.
        assertEquals(MorphView.TouchMode.Morph, view.getTouchMode());
        // View x 125, 145 and 165 fall on image x 95, 115 and 135, so the centres used in the
        // first test apply again.
        Editor.stroke(view, 200, 125, 145, 165);
        assertTrue(changedNear(before, Editor.pixels(view.getAfterImage()), 320, view.getMorphRadius(), 200, 115, 135) > 100);
    }

    @Test
    public void undoAndRedoRestoreThePicturesExactly() {
        // Captured before any stroke, so it is what undo must bring back.
        int[] original = Editor.pixels(view.getBeforeImage());
        Editor.stroke(view, 200, 95, 115, 135);
        int[] stroked = Editor.pixels(view.getAfterImage());

        editor.findViewById(R.id.btnUndo).performClick();
        // Undo work is waited for the same way as a stroke before the pixels are read.
        Editor.settle(view);
        assertArrayEquals(original, Editor.pixels(view.getAfterImage()));
        assertFalse(editor.findViewById(R.id.btnUndo).isEnabled());
        assertTrue(editor.findViewById(R.id.btnRedo).isEnabled());

        // Redo must restore the stroked picture pixel for pixel and swap the buttons' states back.
        editor.findViewById(R.id.btnRedo).performClick();
        Editor.settle(view);
        assertArrayEquals(stroked, Editor.pixels(view.getAfterImage()));
        assertTrue(editor.findViewById(R.id.btnUndo).isEnabled());
        assertFalse(editor.findViewById(R.id.btnRedo).isEnabled());
    }

    @Test
    public void aShakeStartsOver() {
        int[] original = Editor.pixels(view.getBeforeImage());
        Editor.stroke(view, 200, 95, 115, 135);
        // The editor's private shakeSensorManager field is read by reflection so readings can be
        // fed in directly.
        ShakeSensorManager shake = ReflectionHelpers.getField(editor, "shakeSensorManager");
        // Readings go through the form that takes an int sensor id and a values array; this one
        // swings +10 along x.
        shake.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {10, 0, 0});
        Editor.settle(view);
        assertTrue("a swing one way is no shake", view.undoAvailable());
        // A swing back to -10 follows the first one, and this pair must reset the picture to the
        // original and disable undo.
        shake.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {-10, 0, 0});
        Editor.settle(view);
        assertArrayEquals(original, Editor.pixels(view.getAfterImage()));
        assertFalse(editor.findViewById(R.id.btnUndo).isEnabled());
    }

    /** Width of the drawn brush along the preview's middle row. */
    private static int brushWidth(View preview) {
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        int width = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (android.graphics.Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2)) > 128) width++;
        }
        return width;
    }

    @Test
    public void theSeekBarSetsTheRadiusAndThePreview() {
        editor.findViewById(R.id.btnSensitivity).performClick();
        // Idling the main looper lets the panel the button opens lay out and update before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        View preview = editor.findViewById(R.id.preview);
        TextView size = editor.findViewById(R.id.txtSize);
        assertEquals(String.valueOf(view.getMorphRadius()), size.getText().toString());
        // The preview's width must match the diameter within two pixels, allowing for edge pixels
        // on either side.
        assertEquals(view.getMorphRadius() * 2, brushWidth(preview), 2);

        ((SeekBar) editor.findViewById(R.id.sbSeekbar)).setProgress(40);
        assertEquals(48, view.getMorphRadius());
        assertEquals("48", size.getText().toString());
        assertEquals(96, brushWidth(preview), 2);
    }

    @Test
    public void compareShowsBothPictures() {
        Editor.stroke(view, 200, 95, 115, 135);
        editor.findViewById(R.id.btnCompare).performClick();
        // The compare button's next started activity is created and checked to be the
        // before-and-after screen.
        android.app.Activity compare = AppFlow.next(editor);
        assertEquals(BeforeAfterActivity.class, compare.getClass());
        ImageView before = compare.findViewById(R.id.image_before);
        ImageView after = compare.findViewById(R.id.image_after);
        // The before picture keeps the sample's width of 320.
        assertEquals(320, before.getDrawable().getIntrinsicWidth());
        // After a stroke the two shown bitmaps must differ.
        assertFalse(java.util.Arrays.equals(
                Editor.pixels(((android.graphics.drawable.BitmapDrawable) before.getDrawable()).getBitmap()),
                Editor.pixels(((android.graphics.drawable.BitmapDrawable) after.getDrawable()).getBitmap())));
    }

    @Test
    public void theHelpBalloonShowsOnceAndTheShakeHintAfterTheFirstUndo() {
        // Moving the clock 600 ms lets the delayed help balloon start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        android.app.Activity help = AppFlow.next(editor);
        assertEquals(PlasticSurgeryHelpInfo.class, help.getClass());
        // Tapping the balloon's ivInfo must finish it.
        help.findViewById(R.id.ivInfo).performClick();
        assertTrue(help.isFinishing());

        Editor.stroke(view, 200, 95, 115, 135);
        editor.findViewById(R.id.btnUndo).performClick();
        // The first undo starts a hint activity with the shake text.
        android.app.Activity hint = AppFlow.next(editor);
        assertEquals("Shake your device to start over.", ((TextView) hint.findViewById(R.id.ivInfo)).getText().toString());
        // A later redo and undo start nothing more.
        editor.findViewById(R.id.btnRedo).performClick();
        editor.findViewById(R.id.btnUndo).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A new editor from the same intent starts no balloon within 600 ms either, so the help
        // shows only once.
        PlasticSurgery again = (PlasticSurgery) AppFlow.start(editor.getIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The x on screen where a balloon's tail points: the middle of its topmost drawn row. */
    private static float tailX(View balloon) {
        Bitmap bitmap = Bitmap.createBitmap(balloon.getWidth(), balloon.getHeight(), Bitmap.Config.ARGB_8888);
        balloon.draw(new Canvas(bitmap));
        int[] at = new int[2];
        balloon.getLocationOnScreen(at);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int first = -1, last = -1;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) >>> 24 != 0) {
                    last = x;
                    if (first < 0) first = x;
                }
            }
            if (first >= 0) return at[0] + (first + last) / 2f;
        }
        // Reached only when every pixel of the balloon is transparent.
        throw new AssertionError("the balloon draws nothing");
    }

    @Test
    public void theWalkthroughRunsToItsEndWithEachTailOnItsControl() {
        walkThrough(editor);
        // The qualifier is set before the second editor starts, so that editor lays out for the
        // wider screen.
        RuntimeEnvironment.setQualifiers("w411dp");  // a wider phone
        walkThrough((PlasticSurgery) AppFlow.start(editor.getIntent()));
    }

    /**
     * At each step only that step's balloon may be visible. For the first three steps its tail
     * must point strictly inside the matching control's horizontal span on screen. Tapping the
     * balloon advances to the next step, and after the fourth step the demo must finish.
     */
    private static void walkThrough(PlasticSurgery editor) {
        editor.findViewById(R.id.btnInfo).performClick();
        PlasticSurgeryDemo demo = (PlasticSurgeryDemo) AppFlow.next(editor);
        int[] steps = {R.id.ivScroll, R.id.ivReshape, R.id.ivSensitivity, R.id.ivImage};
        int[] controls = {R.id.btnScroll, R.id.btnReshape, R.id.btnSensitivity};
        for (int i = 0; i < steps.length; i++) {
            for (int j = 0; j < steps.length; j++) {
                assertEquals(i == j, demo.findViewById(steps[j]).getVisibility() == View.VISIBLE);
            }
            // Idling lets pending layout run before screen positions are read.
            shadowOf(Looper.getMainLooper()).idle();
            if (i < controls.length) {
                View control = editor.findViewById(controls[i]);
                int[] at = new int[2];
                control.getLocationOnScreen(at);
                float x = tailX(demo.findViewById(steps[i]));
                assertTrue("tail at " + x + " on " + at[0] + ".." + (at[0] + control.getWidth()),
                        x > at[0] && x < at[0] + control.getWidth());
            }
            demo.findViewById(steps[i]).performClick();
        }
        assertTrue(demo.isFinishing());
    }
}
