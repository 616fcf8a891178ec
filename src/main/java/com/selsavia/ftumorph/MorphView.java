package com.selsavia.ftumorph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

/**
 * The core widget that morphs the image
 *
 * This widget takes care of motion events (whether drag/zoom or morph) and renders
 * the image on screen.
 */
public class MorphView extends GLSurfaceView {
    /**
     * Bounds for the morph radius in pixels; this class never enforces them, since setMorphRadius
     * passes any value to the renderer unchanged.
     */
    public static final int MIN_MORPH_RADIUS = 8;
    public static final int MAX_MORPH_RADIUS = 64;

    /**
     * Interface for the owning activity to receive notifications of events occurring to this
     * object
     */
    public interface OnChangeListener {
        /**
         * Notifies of a change in the undo/redo stack of the {@link MorphView}
         */
        public void undoRedoStackChanged();
    }

    public enum MorphMode {
        Reshape,
        Grow,
        Shrink
    }

    public enum TouchMode {
        DragAndZoom,
        Morph
    }

    private OnChangeListener m_onChangeListener;
    private MorphViewRenderer m_renderer;
    private float m_lastTouchX;
    private float m_lastTouchY;
    private float m_lastTouchX2;
    private float m_lastTouchY2;

    /**
     * Shared by both constructors. The Handler is created on the constructing thread, normally the
     * UI thread, so stack-change notices raised on the GL thread reach the listener on that
     * thread.
     */
    private void init(final Bitmap inputBitmap) {
        m_renderer = new MorphViewRenderer(getContext(), inputBitmap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // Only messages carrying this flag are forwarded; the listener may be null until
                // setOnChangeListener is called, in which case the notice is dropped.
                if (data.getBoolean("undoRedoStackChanged")) {
                    if (m_onChangeListener != null) {
                        m_onChangeListener.undoRedoStackChanged();
                    }
                }
            }
        });

        setRenderer(m_renderer);

        // Must follow setRenderer, which GLSurfaceView requires first; frames are then drawn only
        // after requestRender, so every state change below has to request one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public MorphView(Context context, Bitmap inputBitmap) {
        super(context);
        init(inputBitmap);
    }

    public MorphView(Context context, int inputResource) {
        super(context);
        init(getBitmapFromResource(inputResource));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        m_onChangeListener = listener;
    }

    public void setMorphRadius(int radius) {
        m_renderer.setMorphRadius(radius);
    }

    public int getMorphRadius() {
        return m_renderer.getMorphRadius();
    }

    public void undo() {
        // Runs on the GL thread so the native object is never touched while a frame is drawing;
        // requestRender follows so the undone state is shown.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                m_renderer.undo();
                requestRender();
            }
        });
    }

    public void redo() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                m_renderer.redo();
                requestRender();
            }
        });
    }

    /**
     * Unlike undo and redo, these getters call the renderer on the caller's thread, not through
     * queueEvent.
     */
    public boolean undoAvailable() {
        return m_renderer.undoAvailable();
    }

    public boolean redoAvailable() {
        return m_renderer.redoAvailable();
    }

    public void setMorphMode(MorphMode morphMode) {
        m_renderer.setMorphMode(morphMode);
    }

    public MorphMode getMorphMode() {
        return m_renderer.getMorphMode();
    }

    public void setTouchMode(TouchMode touchMode) {
        m_renderer.setTouchMode(touchMode);
    }

    public TouchMode getTouchMode() {
        return m_renderer.getTouchMode();
    }

    public Bitmap getBeforeImage() {
        return m_renderer.getBeforeImage();
    }

    public Bitmap getAfterImage() {
        return m_renderer.getAfterImage();
    }

    public void resetImage() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                m_renderer.resetImage();
                requestRender();
            }
        });
    }

    /**
     * Return the correct X coordinate for the given motion event and pointer index
     * @param event motion event to get the coordinates
     * @param pointerIndex pointer index to use
     * @param forceOffset "true" to force the view's X to be subtracted from the coordinates,
     *                    or "false" to decide automatically; see below.
     * @param viewX current X location of the view
     * @return motion event's X value with the view's X value subtracted if necessary
     */
    private static float getX(MotionEvent event, int pointerIndex,
                              int viewX, boolean forceOffset) {
        float subX = 0;

        // When the event's X equals its raw X and the view is not at X 0, the reading
        // is taken to include the view's offset, so the view's X is subtracted.
        if (forceOffset || (event.getX() - event.getRawX() == 0.0f && viewX != 0)) {
            subX = viewX;
        }
        return event.getX(pointerIndex) - subX;
    }

    /**
     * Return the correct X/Y coordinates for the given motion event and pointer index
     * @param event motion event to get the coordinates
     * @param pointerIndex pointer index to use
     * @param xy out array for the coordinates; this must be an array of size 2 and
     *           will contain the X, Y values on return
     */
    private void getMotionXY(MotionEvent event, int pointerIndex, float[] xy) {
        // Filled with the view's position in its window. Pointer 0 always uses raw coordinates
        // minus this position; other pointers subtract it only when the event's X or Y equals its
        // raw value.
        int[] locationOnScreen = {0, 0};
        getLocationInWindow(locationOnScreen);
        float subX = 0;
        if (event.getX() - event.getRawX() == 0.0f) {
            subX = locationOnScreen[0];
        }
        float subY = 0;
        if (event.getY() - event.getRawY() == 0.0f) {
            subY = locationOnScreen[1];
        }
        // Example: with the view at window X 40, a raw X of 140 for pointer 0 gives 100 within the
        // view.
        xy[0] = pointerIndex == 0
                ? event.getRawX() - locationOnScreen[0] : event.getX(pointerIndex) - subX;
        xy[1] = pointerIndex == 0
                ? event.getRawY() - locationOnScreen[1] : event.getY(pointerIndex) - subY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The whole conversion runs later on the GL thread, after onTouchEvent has returned and
        // the framework has recycled its event, so a copy is read there and recycled after.
        final MotionEvent event = MotionEvent.obtain(motionEvent);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // motion coordinates are converted to be relative to this view's
                // top-left corner before being passed to the renderer
                float[] xy1 = new float[2];
                // Stays at -1 when only one pointer is down, and the renderer receives that value
                // as the second point.
                float[] xy2 = {-1.0f, -1.0f};

                // first/primary pointer X, Y
                getMotionXY(event, 0, xy1);

                // second pointer X, Y if it is there
                if (event.getPointerCount() > 1) {
                    getMotionXY(event, 1, xy2);
                }

                // get the motion action masking extra pointer data
                int actionMode = event.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMode) {
                    case MotionEvent.ACTION_MOVE:
                        // Moves of one pixel or less on both axes of both pointers are dropped,
                        // which limits native calls and redraws. The last-touch fields are updated
                        // only here, so small drifts add up until one passes the threshold.
                        if (Math.abs(m_lastTouchX - xy1[0]) > 1.0f
                                || Math.abs(m_lastTouchY - xy1[1]) > 1.0f
                                || Math.abs(m_lastTouchX2 - xy2[0]) > 1.0f
                                || Math.abs(m_lastTouchY2 - xy2[1]) > 1.0f) {
                            m_lastTouchX = xy1[0];
                            m_lastTouchY = xy1[1];
                            m_lastTouchX2 = xy2[0];
                            m_lastTouchY2 = xy2[1];
                            m_renderer.onTouchEvent(actionMode, xy1[0], xy1[1], xy2[0], xy2[1]);
                            requestRender();
                        }
                        break;

                    default:
                        // Other actions reach the renderer without requestRender; any change they
                        // make shows on the next requested frame.
                        m_renderer.onTouchEvent(actionMode, xy1[0], xy1[1], xy2[0], xy2[1]);
                        break;
                }
                event.recycle();
            }
        });
        // Always consumes the event, so every action in the gesture keeps reaching this view.
        return true;
    }

    public void onStop() {
    }

    public void onDestroy() {
        // After this the renderer is null, so any later call on this view, including queued
        // events, will throw.
        m_renderer.destroy();
        m_renderer = null;
    }

    private Bitmap getBitmapFromResource(int resId) {
        return BitmapFactory.decodeResource(getContext().getResources(), resId, MorphViewRenderer.getBitmapFactoryOptions());
    }
}
