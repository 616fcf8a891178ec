// Native half of com.selsavia.ftumorph.MorphViewRenderer: the morphing image, its undo/redo
// history, the pan/zoom view transform and the GLES2 drawing. One MorphRenderer object per Java
// renderer; its address is the Java field "ptr".
#include <jni.h>
#include <GLES2/gl2.h>

#include <algorithm>
#include <cmath>
#include <cstdint>
#include <vector>

namespace {

const int MIN_MORPH_RADIUS = 8;   // MorphView.MIN_MORPH_RADIUS
const int MAX_MORPH_RADIUS = 64;  // MorphView.MAX_MORPH_RADIUS
const int DEFAULT_MORPH_RADIUS = 32;
const float GROW_STRENGTH = 0.15f;  // how far one move of Grow or Shrink scales the sampling

enum MorphMode { RESHAPE = 0, GROW = 1, SHRINK = 2 };  // ordinals of MorphView.MorphMode
enum TouchMode { DRAG_AND_ZOOM = 0, MORPH = 1 };      // ordinals of MorphView.TouchMode

typedef std::vector<uint32_t> Pixels;  // ARGB, row by row, stride = width

struct JavaIds {
    jclass bitmapClass;
    jmethodID createBitmap;
    jobject argb8888;
    jclass morphModeClass;
    jmethodID morphModeValues;
    jclass touchModeClass;
    jmethodID touchModeValues;
    jmethodID ordinal;
    jmethodID undoRedoStackChanged;
} ids;

struct MorphRenderer {
    int width, height;
    Pixels original, working, strokeStart;
    Pixels scratch;  // what a move samples from: the rows it can reach, as they were before it
    std::vector<Pixels> undoStack, redoStack;
    int radius = DEFAULT_MORPH_RADIUS;
    int morphMode = RESHAPE;
    int touchMode = MORPH;
    jobject javaRenderer = nullptr;

    // view: the image is fitted to the view, then zoomed and panned
    float viewWidth, viewHeight;
    float zoom = 1.0f, panX = 0.0f, panY = 0.0f;

    // touch state
    bool stroking = false;
    float lastX = 0, lastY = 0;  // image coordinates (Morph) or view coordinates (DragAndZoom)
    bool dragging = false;
    bool pinching = false;
    float pinchStartDistance = 0, pinchStartZoom = 1;
    float pinchImageX = 0, pinchImageY = 0;  // the image point under the fingers' midpoint

    // GL state
    GLuint program = 0, texture = 0;
    bool textureDirty = true;

    MorphRenderer(const jint *pixels, int w, int h)
        : width(w), height(h), original(pixels, pixels + (size_t) w * h), working(original), scratch(original),
          viewWidth((float) w), viewHeight((float) h) {}

    float baseScale() const {
        return std::min(viewWidth / width, viewHeight / height);
    }
    float scale() const { return baseScale() * zoom; }
    float originX() const { return (viewWidth - width * scale()) / 2 + panX; }
    float originY() const { return (viewHeight - height * scale()) / 2 + panY; }
    void toImage(float vx, float vy, float &ix, float &iy) const {
        ix = (vx - originX()) / scale();
        iy = (vy - originY()) / scale();
    }
};

MorphRenderer *fromPtr(jlong ptr) { return reinterpret_cast<MorphRenderer *>(ptr); }

void notifyStacks(JNIEnv *env, MorphRenderer *r) {
    env->CallVoidMethod(r->javaRenderer, ids.undoRedoStackChanged);
}

// Undo and redo: the top state of one stack becomes the picture, whose state goes on the other.
void step(JNIEnv *env, MorphRenderer *r, std::vector<Pixels> &from, std::vector<Pixels> &to) {
    if (from.empty()) return;
    to.push_back(r->working);
    r->working = from.back();
    from.pop_back();
    r->textureDirty = true;
    notifyStacks(env, r);
}

// Bilinear sample of one ARGB image; points outside take the nearest edge pixel.
uint32_t sample(const Pixels &src, int w, int h, float x, float y) {
    x = std::min(std::max(x, 0.0f), (float) (w - 1));
    y = std::min(std::max(y, 0.0f), (float) (h - 1));
    int x0 = (int) x, y0 = (int) y;
    int x1 = std::min(x0 + 1, w - 1), y1 = std::min(y0 + 1, h - 1);
    float fx = x - x0, fy = y - y0;
    uint32_t p00 = src[(size_t) y0 * w + x0], p10 = src[(size_t) y0 * w + x1];
    uint32_t p01 = src[(size_t) y1 * w + x0], p11 = src[(size_t) y1 * w + x1];
    uint32_t out = 0;
    for (int shift = 0; shift < 32; shift += 8) {
        float c00 = (p00 >> shift) & 0xFF, c10 = (p10 >> shift) & 0xFF;
        float c01 = (p01 >> shift) & 0xFF, c11 = (p11 >> shift) & 0xFF;
        float top = c00 + (c10 - c00) * fx, bottom = c01 + (c11 - c01) * fx;
        int c = (int) std::lround(top + (bottom - top) * fy);
        out |= (uint32_t) std::min(std::max(c, 0), 255) << shift;
    }
    return out;
}

// Warps the working image inside the radius around (cx, cy), with a smooth falloff that is 1 at
// the centre and 0 at the radius. Reshape carries the pixels along (dx, dy); Grow magnifies
// around the centre and Shrink does the opposite.
void warp(MorphRenderer *r, float cx, float cy, float dx, float dy) {
    const float rad = (float) r->radius;
    int x0 = std::max(0, (int) std::floor(cx - rad)), x1 = std::min(r->width - 1, (int) std::ceil(cx + rad));
    int y0 = std::max(0, (int) std::floor(cy - rad)), y1 = std::min(r->height - 1, (int) std::ceil(cy + rad));

    // Samples lie within the radius plus the move (Reshape) or the scaled radius (Grow, Shrink);
    // only those rows, and one more each side for the bilinear step, are taken from before it.
    float reach = std::max(std::fabs(dy), rad * GROW_STRENGTH) + 2;
    int lo = std::max(0, (int) std::floor(cy - rad - reach)), hi = std::min(r->height - 1, (int) std::ceil(cy + rad + reach));
    std::copy(r->working.begin() + (size_t) lo * r->width, r->working.begin() + (size_t) (hi + 1) * r->width,
              r->scratch.begin() + (size_t) lo * r->width);
    const Pixels &src = r->scratch;
    for (int y = y0; y <= y1; y++) {
        for (int x = x0; x <= x1; x++) {
            float ox = x - cx, oy = y - cy;
            float d2 = ox * ox + oy * oy;
            if (d2 >= rad * rad) continue;
            float t = 1.0f - d2 / (rad * rad);
            float falloff = t * t;
            float sx, sy;
            if (r->morphMode == RESHAPE) {
                sx = x - dx * falloff;
                sy = y - dy * falloff;
            } else {
                float k = r->morphMode == GROW ? 1.0f - GROW_STRENGTH * falloff : 1.0f + GROW_STRENGTH * falloff;
                sx = cx + ox * k;
                sy = cy + oy * k;
            }
            r->working[(size_t) y * r->width + x] = sample(src, r->width, r->height, sx, sy);
        }
    }
    r->textureDirty = true;
}

jobject newBitmap(JNIEnv *env, const MorphRenderer *r, const Pixels &pixels) {
    jintArray array = env->NewIntArray((jsize) pixels.size());
    env->SetIntArrayRegion(array, 0, (jsize) pixels.size(), reinterpret_cast<const jint *>(pixels.data()));
    jobject bitmap = env->CallStaticObjectMethod(ids.bitmapClass, ids.createBitmap, array, r->width, r->height, ids.argb8888);
    env->DeleteLocalRef(array);
    return bitmap;
}

jobject enumConstant(JNIEnv *env, jclass cls, jmethodID values, int ordinal) {
    jobjectArray all = (jobjectArray) env->CallStaticObjectMethod(cls, values);
    jobject constant = env->GetObjectArrayElement(all, ordinal);
    env->DeleteLocalRef(all);
    return constant;
}

jclass globalClass(JNIEnv *env, const char *name) {
    jclass local = env->FindClass(name);
    if (local == nullptr) return nullptr;
    jclass global = (jclass) env->NewGlobalRef(local);
    env->DeleteLocalRef(local);
    return global;
}

// GLES2: the working image as a texture on a quad fitted to the view with the pan and zoom.
const char *VERTEX_SHADER =
    "attribute vec2 aPosition;\n"
    "attribute vec2 aTexCoord;\n"
    "varying vec2 vTexCoord;\n"
    "void main() { gl_Position = vec4(aPosition, 0.0, 1.0); vTexCoord = aTexCoord; }\n";
// The pixels are uploaded as bytes of little-endian ARGB ints, that is B, G, R, A.
const char *FRAGMENT_SHADER =
    "precision mediump float;\n"
    "varying vec2 vTexCoord;\n"
    "uniform sampler2D uTexture;\n"
    "void main() { gl_FragColor = texture2D(uTexture, vTexCoord).bgra; }\n";

GLuint compileShader(GLenum type, const char *source) {
    GLuint shader = glCreateShader(type);
    glShaderSource(shader, 1, &source, nullptr);
    glCompileShader(shader);
    return shader;
}

}  // namespace

extern "C" {

JNIEXPORT jboolean JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_classInit(JNIEnv *env, jclass rendererClass) {
    ids.bitmapClass = globalClass(env, "android/graphics/Bitmap");
    jclass configClass = env->FindClass("android/graphics/Bitmap$Config");
    ids.morphModeClass = globalClass(env, "com/selsavia/ftumorph/MorphView$MorphMode");
    ids.touchModeClass = globalClass(env, "com/selsavia/ftumorph/MorphView$TouchMode");
    jclass enumClass = env->FindClass("java/lang/Enum");
    if (!ids.bitmapClass || !configClass || !ids.morphModeClass || !ids.touchModeClass || !enumClass) {
        return JNI_FALSE;
    }
    ids.createBitmap = env->GetStaticMethodID(ids.bitmapClass, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jfieldID argb = env->GetStaticFieldID(configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    ids.morphModeValues = env->GetStaticMethodID(ids.morphModeClass, "values", "()[Lcom/selsavia/ftumorph/MorphView$MorphMode;");
    ids.touchModeValues = env->GetStaticMethodID(ids.touchModeClass, "values", "()[Lcom/selsavia/ftumorph/MorphView$TouchMode;");
    ids.ordinal = env->GetMethodID(enumClass, "ordinal", "()I");
    ids.undoRedoStackChanged = env->GetMethodID(rendererClass, "undoRedoStackChanged", "()V");
    if (!ids.createBitmap || !argb || !ids.morphModeValues || !ids.touchModeValues || !ids.ordinal || !ids.undoRedoStackChanged) {
        return JNI_FALSE;
    }
    ids.argb8888 = env->NewGlobalRef(env->GetStaticObjectField(configClass, argb));
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_newMorphViewRenderer(JNIEnv *env, jobject thiz, jintArray data, jint width, jint height) {
    jint *pixels = env->GetIntArrayElements(data, nullptr);
    MorphRenderer *r = new MorphRenderer(pixels, width, height);
    env->ReleaseIntArrayElements(data, pixels, JNI_ABORT);
    r->javaRenderer = env->NewGlobalRef(thiz);
    return reinterpret_cast<jlong>(r);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_deleteMorphViewRenderer(JNIEnv *env, jobject, jlong ptr) {
    MorphRenderer *r = fromPtr(ptr);
    if (r == nullptr) return;
    env->DeleteGlobalRef(r->javaRenderer);
    delete r;
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_setMorphRadius(JNIEnv *, jobject, jlong ptr, jint radius) {
    fromPtr(ptr)->radius = std::min(std::max((int) radius, MIN_MORPH_RADIUS), MAX_MORPH_RADIUS);
}

JNIEXPORT jint JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_getMorphRadius(JNIEnv *, jobject, jlong ptr) {
    return fromPtr(ptr)->radius;
}

JNIEXPORT jint JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_setMorphMode(JNIEnv *env, jobject, jlong ptr, jobject mode) {
    fromPtr(ptr)->morphMode = env->CallIntMethod(mode, ids.ordinal);
    return fromPtr(ptr)->morphMode;
}

JNIEXPORT jobject JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_getMorphMode(JNIEnv *env, jobject, jlong ptr) {
    return enumConstant(env, ids.morphModeClass, ids.morphModeValues, fromPtr(ptr)->morphMode);
}

JNIEXPORT jint JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_setTouchMode(JNIEnv *env, jobject, jlong ptr, jobject mode) {
    fromPtr(ptr)->touchMode = env->CallIntMethod(mode, ids.ordinal);
    return fromPtr(ptr)->touchMode;
}

JNIEXPORT jobject JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_getTouchMode(JNIEnv *env, jobject, jlong ptr) {
    return enumConstant(env, ids.touchModeClass, ids.touchModeValues, fromPtr(ptr)->touchMode);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_undo(JNIEnv *env, jobject, jlong ptr) {
    MorphRenderer *r = fromPtr(ptr);
    step(env, r, r->undoStack, r->redoStack);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_redo(JNIEnv *env, jobject, jlong ptr) {
    MorphRenderer *r = fromPtr(ptr);
    step(env, r, r->redoStack, r->undoStack);
}

JNIEXPORT jboolean JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_undoAvailable(JNIEnv *, jobject, jlong ptr) {
    return fromPtr(ptr)->undoStack.empty() ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_redoAvailable(JNIEnv *, jobject, jlong ptr) {
    return fromPtr(ptr)->redoStack.empty() ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jobject JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_getBeforeImage(JNIEnv *env, jobject, jlong ptr) {
    return newBitmap(env, fromPtr(ptr), fromPtr(ptr)->original);
}

JNIEXPORT jobject JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_getAfterImage(JNIEnv *env, jobject, jlong ptr) {
    return newBitmap(env, fromPtr(ptr), fromPtr(ptr)->working);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_resetImage(JNIEnv *env, jobject, jlong ptr) {
    MorphRenderer *r = fromPtr(ptr);
    r->working = r->original;
    r->undoStack.clear();
    r->redoStack.clear();
    r->stroking = false;
    r->textureDirty = true;
    notifyStacks(env, r);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onSurfaceCreated(JNIEnv *, jobject, jlong ptr) {
    MorphRenderer *r = fromPtr(ptr);
    r->program = glCreateProgram();
    glAttachShader(r->program, compileShader(GL_VERTEX_SHADER, VERTEX_SHADER));
    glAttachShader(r->program, compileShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
    glBindAttribLocation(r->program, 0, "aPosition");
    glBindAttribLocation(r->program, 1, "aTexCoord");
    glLinkProgram(r->program);
    glGenTextures(1, &r->texture);
    glBindTexture(GL_TEXTURE_2D, r->texture);
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    r->textureDirty = true;
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onSurfaceChanged(JNIEnv *, jobject, jlong ptr, jint width, jint height) {
    MorphRenderer *r = fromPtr(ptr);
    r->viewWidth = (float) width;
    r->viewHeight = (float) height;
    glViewport(0, 0, width, height);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onRender(JNIEnv *, jobject, jlong ptr) {
    MorphRenderer *r = fromPtr(ptr);
    glClearColor(0, 0, 0, 1);
    glClear(GL_COLOR_BUFFER_BIT);
    glUseProgram(r->program);
    glActiveTexture(GL_TEXTURE0);
    glBindTexture(GL_TEXTURE_2D, r->texture);
    if (r->textureDirty) {
        glPixelStorei(GL_UNPACK_ALIGNMENT, 4);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, r->width, r->height, 0, GL_RGBA, GL_UNSIGNED_BYTE, r->working.data());
        r->textureDirty = false;
    }
    glUniform1i(glGetUniformLocation(r->program, "uTexture"), 0);

    // the image's corners in view pixels, then in normalised device coordinates (y up)
    float left = r->originX(), top = r->originY();
    float right = left + r->width * r->scale(), bottom = top + r->height * r->scale();
    float l = left / r->viewWidth * 2 - 1, rr = right / r->viewWidth * 2 - 1;
    float t = 1 - top / r->viewHeight * 2, b = 1 - bottom / r->viewHeight * 2;
    const GLfloat positions[] = { l, t, rr, t, l, b, rr, b };
    const GLfloat texCoords[] = { 0, 0, 1, 0, 0, 1, 1, 1 };
    glVertexAttribPointer(0, 2, GL_FLOAT, GL_FALSE, 0, positions);
    glEnableVertexAttribArray(0);
    glVertexAttribPointer(1, 2, GL_FLOAT, GL_FALSE, 0, texCoords);
    glEnableVertexAttribArray(1);
    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onTouchStart(JNIEnv *, jobject, jlong ptr, jfloat x, jfloat y) {
    MorphRenderer *r = fromPtr(ptr);
    if (r->touchMode == MORPH) {
        r->strokeStart = r->working;
        r->stroking = true;
        r->toImage(x, y, r->lastX, r->lastY);
    } else {
        r->dragging = true;
        r->lastX = x;
        r->lastY = y;
    }
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onTouchMove(JNIEnv *, jobject, jlong ptr, jfloat x1, jfloat y1, jfloat x2, jfloat y2) {
    MorphRenderer *r = fromPtr(ptr);
    if (r->touchMode == MORPH) {
        if (!r->stroking) return;
        float ix, iy;
        r->toImage(x1, y1, ix, iy);
        warp(r, ix, iy, ix - r->lastX, iy - r->lastY);
        r->lastX = ix;
        r->lastY = iy;
    } else if (r->pinching) {
        float distance = std::hypot(x2 - x1, y2 - y1);
        if (r->pinchStartDistance <= 0 || distance <= 0) return;
        r->zoom = r->pinchStartZoom * distance / r->pinchStartDistance;
        // keep the image point that was under the midpoint under the midpoint
        float mx = (x1 + x2) / 2, my = (y1 + y2) / 2;
        r->panX += mx - (r->originX() + r->pinchImageX * r->scale());
        r->panY += my - (r->originY() + r->pinchImageY * r->scale());
    } else if (r->dragging) {
        r->panX += x1 - r->lastX;
        r->panY += y1 - r->lastY;
        r->lastX = x1;
        r->lastY = y1;
    } else {
        // first move after the second finger left: take it as the new anchor
        r->dragging = true;
        r->lastX = x1;
        r->lastY = y1;
    }
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onTouchEnd(JNIEnv *env, jobject, jlong ptr, jfloat, jfloat) {
    MorphRenderer *r = fromPtr(ptr);
    r->dragging = false;
    r->pinching = false;
    if (!r->stroking) return;
    r->stroking = false;
    if (r->working == r->strokeStart) return;  // a tap without a move changes nothing
    r->undoStack.push_back(r->strokeStart);
    r->redoStack.clear();
    notifyStacks(env, r);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onTouchCancel(JNIEnv *, jobject, jlong ptr, jfloat, jfloat) {
    MorphRenderer *r = fromPtr(ptr);
    r->dragging = false;
    r->pinching = false;
    if (!r->stroking) return;
    r->working = r->strokeStart;
    r->stroking = false;
    r->textureDirty = true;
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onTouchSecondPointer(JNIEnv *, jobject, jlong ptr, jfloat x1, jfloat y1, jfloat x2, jfloat y2) {
    MorphRenderer *r = fromPtr(ptr);
    if (r->touchMode != DRAG_AND_ZOOM) return;
    r->pinching = true;
    r->dragging = false;
    r->pinchStartDistance = std::hypot(x2 - x1, y2 - y1);
    r->pinchStartZoom = r->zoom;
    r->toImage((x1 + x2) / 2, (y1 + y2) / 2, r->pinchImageX, r->pinchImageY);
}

JNIEXPORT void JNICALL
Java_com_selsavia_ftumorph_MorphViewRenderer_onTouchSecondPointerUp(JNIEnv *, jobject, jlong ptr, jfloat, jfloat, jfloat, jfloat) {
    fromPtr(ptr)->pinching = false;
}

}  // extern "C"
