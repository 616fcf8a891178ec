/*
 * Wraps a native C++ morph engine behind the calls MorphView makes and the GLSurfaceView renderer
 * callbacks. The constructor copies the bitmap's pixels into a native object whose address is kept
 * in ptr, and each other method passes ptr with its arguments to a matching native method until
 * destroy releases it. Native code calls back into undoRedoStackChanged, which posts a message to
 * the handler MorphView supplied, so its listener learns of undo/redo changes on that handler's
 * thread.
 */
package com.selsavia.ftumorph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that forwards OpenGL and touch calls into the corresponding
 * native implementations.
 *
 * This class is called from {@link MorphView} and in turn calls the native methods
 * that handle morphing and drawing.
 */
class MorphViewRenderer implements GLSurfaceView.Renderer {
    private final Context m_context;
    /**
     * Messages sent to this handler are handled on the looper it was bound to when MorphView
     * created it, not on the thread that sends them.
     */
    private final Handler m_handler;

    // pointer to the native C++ object
    private long ptr;

    static {
        // The library must be loaded first, because classInit is itself native and can only be
        // resolved once the library is in place.
        System.loadLibrary("MorphViewRenderer");

        // call the class init function
        if (!MorphViewRenderer.classInit()) {
            // Throwing from the static initializer makes class initialization fail, so the first
            // use of this class, the constructor call in MorphView.init, raises an error instead
            // of leaving the class half set up.
            throw new RuntimeException("Native init failed");
        }
    }

    MorphViewRenderer(Context context, Bitmap inputBitmap, Handler handler) {
        m_context = context;
        m_handler = handler;
        // Pixels go to native code as packed ARGB ints in row order, with the width and height
        // needed to read them; a 100x50 bitmap gives 5000 ints. The returned address is the handle
        // that every later native call takes.
        ptr = newMorphViewRenderer(getImageData(inputBitmap), inputBitmap.getWidth(), inputBitmap.getHeight());
    }

    public void setMorphRadius(int morphRadius) {
        setMorphRadius(ptr, morphRadius);
    }

    public int getMorphRadius() {
        return getMorphRadius(ptr);
    }

    public void setMorphMode(MorphView.MorphMode morphMode) {
        setMorphMode(ptr, morphMode);
    }

    public MorphView.MorphMode getMorphMode() {
        return getMorphMode(ptr);
    }

    public void setTouchMode(MorphView.TouchMode touchMode) {
        setTouchMode(ptr, touchMode);
    }

    public MorphView.TouchMode getTouchMode() {
        return getTouchMode(ptr);
    }

    /**
     * MorphView runs undo, redo and resetImage through queueEvent and then calls requestRender, so
     * they run on the GL thread between frames.
     */
    public void undo() {
        undo(ptr);
    }

    public void redo() {
        redo(ptr);
    }

    /**
     * MorphView calls these queries directly rather than through queueEvent, so they run on the
     * caller's thread.
     */
    public boolean undoAvailable() {
        return undoAvailable(ptr);
    }

    public boolean redoAvailable() {
        return redoAvailable(ptr);
    }

    // this is called from native code
    @SuppressWarnings("unused")
    private void undoRedoStackChanged() {
        // MorphView's handler checks this boolean key before notifying its OnChangeListener; the
        // message carries no other data.
        Bundle bundle = new Bundle();
        bundle.putBoolean("undoRedoStackChanged", true);
        Message msg = Message.obtain();
        msg.setData(bundle);
        // Setting the target and calling sendToTarget queues the message on the handler's looper,
        // so the listener runs there and not on the thread native code called from.
        msg.setTarget(m_handler);
        msg.sendToTarget();
    }

    public Bitmap getBeforeImage() {
        return getBeforeImage(ptr);
    }

    public Bitmap getAfterImage() {
        return getAfterImage(ptr);
    }

    public void resetImage() {
        resetImage(ptr);
    }

    /**
     * The GL10 argument is ignored, and native code issues its own GL calls on the GL thread.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        onSurfaceCreated(ptr);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        onSurfaceChanged(ptr, width, height);
    }

    /**
     * Because MorphView uses RENDERMODE_WHEN_DIRTY, this runs only after requestRender, for
     * example after a move past its one-pixel threshold or after undo, redo or reset.
     */
    @Override
    public void onDrawFrame(GL10 unused) {
        onRender(ptr);
    }

    public void destroy() {
        deleteMorphViewRenderer(ptr);
        // Zeroing ptr after the native delete means a later call passes 0 instead of the freed
        // address; MorphView drops its reference to this renderer right after.
        ptr = 0;
    }

    /**
     * Action codes arrive already masked with ACTION_MASK by MorphView, and coordinates are
     * relative to the view; the second pair is -1, -1 when only one pointer is down. Down, up and
     * cancel use only the first pointer, while moves and second-pointer changes pass both.
     */
    void onTouchEvent(int actionCode, float motionEventDownX1, float motionEventDownY1,
                      float motionEventDownX2, float motionEventDownY2
    ) {
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                onTouchStart(ptr, motionEventDownX1, motionEventDownY1);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(ptr, motionEventDownX1, motionEventDownY1,
                        motionEventDownX2, motionEventDownY2);
                break;

            case MotionEvent.ACTION_UP:
                onTouchEnd(ptr, motionEventDownX1, motionEventDownY1);
                break;

            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(ptr, motionEventDownX1, motionEventDownY1);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onTouchSecondPointer(ptr, motionEventDownX1, motionEventDownY1,
                        motionEventDownX2, motionEventDownY2);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onTouchSecondPointerUp(ptr, motionEventDownX1, motionEventDownY1,
                        motionEventDownX2, motionEventDownY2);
                break;

            // Any other action, such as ACTION_OUTSIDE, is ignored.
            default:
                break;
        }
    }

    /**
     * MorphView uses these options when decoding a resource. With inScaled false the decoded size
     * stays as stored whatever the screen density, and ARGB_8888 keeps 8 bits per channel,
     * matching the packed ints that getImageData reads.
     */
    public static BitmapFactory.Options getBitmapFactoryOptions() {
        // disable scaling and ensure that alpha channel is read
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inDensity = DisplayMetrics.DENSITY_DEFAULT; // 160 (mdpi)
        return opts;
    }

    @SuppressWarnings("unused")
    private Bitmap flipBitmap(Bitmap srcBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, -1.0f); // this flips the image vertically
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                srcBitmap.getHeight(), matrix, true);
    }

    private int[] getImageData(Bitmap inputBitmap) {
        int[] bmpArray = new int[inputBitmap.getWidth() * inputBitmap.getHeight()];
        // A stride equal to the width fills the array row by row with no padding, so pixel (x, y)
        // lands at index y * width + x; in a 100x50 bitmap, (3, 2) is index 203.
        inputBitmap.getPixels(bmpArray, 0, inputBitmap.getWidth(), 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        return bmpArray;
    }

    // native methods for calling into C++ object
    private native long newMorphViewRenderer(int[] bitmapData, int width, int height);

    private native void deleteMorphViewRenderer(long objPtr);

    private native void setMorphRadius(long objPtr, int morphRadius);

    private native int getMorphRadius(long objPtr);

    private native int setMorphMode(long objPtr, MorphView.MorphMode morphMode);

    private native MorphView.MorphMode getMorphMode(long objPtr);

    private native int setTouchMode(long objPtr, MorphView.TouchMode touchMode);

    private native MorphView.TouchMode getTouchMode(long objPtr);

    private native void undo(long objPtr);

    private native void redo(long objPtr);

    private native boolean undoAvailable(long objPtr);

    private native boolean redoAvailable(long objPtr);

    private native Bitmap getBeforeImage(long objPtr);

    private native Bitmap getAfterImage(long objPtr);

    private native void resetImage(long objPtr);

    private native void onSurfaceCreated(long objPtr);

    private native void onSurfaceChanged(long objPtr, int width, int height);

    private native void onRender(long objPtr);

    private native void onTouchStart(long objPtr, float motionEventX1, float motionEventY1);

    private native void onTouchEnd(long objPtr, float motionEventX1, float motionEventY1);

    private native void onTouchMove(long objPtr, float motionEventX1, float motionEventY1,
                                    float motionEventX2, float motionEventY2);

    private native void onTouchCancel(long objPtr, float motionEventX1, float motionEventY1);

    private native void onTouchSecondPointer(long objPtr, float motionEventDownX1, float motionEventDownY1,
                                             float motionEventDownX2, float motionEventDownY2);

    private native void onTouchSecondPointerUp(long objPtr, float motionEventDownX1, float motionEventDownY1,
                                               float motionEventDownX2, float motionEventDownY2);

    private static native boolean classInit();
}
