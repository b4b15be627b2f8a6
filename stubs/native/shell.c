/* Stand-in for the "shell" native renderer of weldator.lwp.shell.MyRender (a native library that is
 * not part of this project). It draws nothing; it prints what reached it,
 * and tells a test how many frames it was asked to draw. */
#include <jni.h>
#include <stdio.h>

static long frames;

JNIEXPORT void JNICALL Java_weldator_lwp_shell_MyRender_glinit(JNIEnv *env, jclass cls) {
    fprintf(stderr, "shell: glinit\n");
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_weldator_lwp_shell_MyRender_glonchange(JNIEnv *env, jclass cls, jint w, jint h) {
    fprintf(stderr, "shell: glonchange %dx%d\n", (int) w, (int) h);
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_weldator_lwp_shell_MyRender_gldraw(JNIEnv *env, jclass cls) {
    if (frames++ == 0) {
        fprintf(stderr, "shell: gldraw (first frame)\n");
        fflush(stderr);
    }
}

JNIEXPORT jlong JNICALL Java_weldator_lwp_RendererProbe_shellFrames(JNIEnv *env, jclass cls) {
    return frames;
}
