/* Stand-in for the "ReallySlick" native renderer of weldator.lwp.plasma.MyRender (a native library
 * that is not part of this project). It draws nothing; it prints what reached it,
 * and tells a test how many frames it was asked to draw. */
#include <jni.h>
#include <stdio.h>

static long frames;
static int zoom;

static void say(const char *what, int value) {
    fprintf(stderr, "plasma: %s %d\n", what, value);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_weldator_lwp_plasma_MyRender_setfocus(JNIEnv *env, jclass cls, jint v) { say("setfocus", v); }
JNIEXPORT void JNICALL Java_weldator_lwp_plasma_MyRender_setspeed(JNIEnv *env, jclass cls, jint v) { say("setspeed", v); }
JNIEXPORT void JNICALL Java_weldator_lwp_plasma_MyRender_setzoom(JNIEnv *env, jclass cls, jint v) { zoom = v; say("setzoom", v); }
JNIEXPORT void JNICALL Java_weldator_lwp_plasma_MyRender_glinit(JNIEnv *env, jclass cls) { say("glinit", 0); }

JNIEXPORT void JNICALL Java_weldator_lwp_plasma_MyRender_glonchange(JNIEnv *env, jclass cls, jint w, jint h) {
    fprintf(stderr, "plasma: glonchange %dx%d\n", (int) w, (int) h);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_weldator_lwp_plasma_MyRender_gldraw(JNIEnv *env, jclass cls) {
    if (frames++ == 0) say("gldraw (first frame)", 0);
}

JNIEXPORT jlong JNICALL Java_weldator_lwp_RendererProbe_plasmaFrames(JNIEnv *env, jclass cls) {
    return frames;
}

JNIEXPORT jint JNICALL Java_weldator_lwp_RendererProbe_plasmaZoom(JNIEnv *env, jclass cls) {
    return zoom;
}
