package com.selsavia.ftuappcore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.selsavia.ftumorph.MorphView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Drives the editor's MorphView as a finger would, and waits for its GL thread. */
public final class Editor {
    private Editor() {
    }

    /** The editor on the second sample photo, opened from Virtual Surgery as the app does. */
    public static PlasticSurgery open() {
        Home home = AppFlow.home();
        PlasticSurgeryMain main = (PlasticSurgeryMain) AppFlow.tapHomeButton(home, 1);
        main.findViewById(R.id.btnSamplePhoto).performClick();
        SelectSamplePhoto select = (SelectSamplePhoto) AppFlow.next(main);
        android.widget.ListView list = select.findViewById(R.id.lvListView);
        // Position 1 is the second sample in the list.
        list.performItemClick(null, 1, 1);
        return (PlasticSurgery) AppFlow.next(select);
    }

    public static MorphView morphView(PlasticSurgery editor) {
        return (MorphView) ((LinearLayout) editor.findViewById(R.id.llMorphContainer)).getChildAt(0);
    }

    /** Waits until the GL thread has run what was queued. */
    private static void drain(MorphView view) {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued after everything already on the GL thread, so the latch opens
        // only once those events have run.
        view.queueEvent(done::countDown);
        try {
            // Bounded at 20 seconds so a stuck GL thread fails the test rather than hanging it.
            assertTrue("GL thread ran the queued events", done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the GL thread, then delivers the listener's messages. */
    public static void settle(MorphView view) {
        drain(view);
        // The listener's messages sit on the paused main looper until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view's place in its window. MorphView reads it on the GL thread through a scratch
     * array that the whole window shares, so it is read here only while the GL thread is idle.
     */
    public static int[] where(MorphView view) {
        drain(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /**
     * A one-finger stroke along y through the given x positions, at view coordinates (the view
     * reads window coordinates). As on a device, the events come faster than the GL thread takes
     * them, and each is recycled once the view has had it.
     */
    public static void stroke(MorphView view, float y, float... xs) {
        int[] at = where(view);
        CountDownLatch gate = new CountDownLatch(1);
        // Holds the GL thread until the loop below has sent every event, so the events pile up
        // behind it as they would on a device.
        view.queueEvent(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the GL thread.
                Thread.currentThread().interrupt();
            }
        });
        // Runs one step past the last x, giving one more event than xs has entries. Example: 95,
        // 115, 135 gives DOWN 95, MOVE 115, MOVE 135, UP 135.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + xs[Math.min(i, xs.length - 1)], at[1] + y, 0);
            view.onTouchEvent(event);
            // Recycled before the GL thread is released, so the view must take what it needs from
            // the event inside onTouchEvent.
            event.recycle();
        }
        gate.countDown();
        settle(view);
    }

    public static int[] pixels(Bitmap bitmap) {
        // Row-major with stride width: the pixel at x, y is at index y * width + x.
        int[] out = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(out, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return out;
    }
}
