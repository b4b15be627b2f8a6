/*
 * Four static native reads called without an instance: three frame counts returned as long, and
 * one zoom value returned as int.
 */
package weldator.lwp;

/** Reads back from the native renderer stand-ins (stubs/native) what reached them. */
final class RendererProbe {
    static native long flurryFrames();

    static native long shellFrames();

    static native long plasmaFrames();

    static native int plasmaZoom();
}
