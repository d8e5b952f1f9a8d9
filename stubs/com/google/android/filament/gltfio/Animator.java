// Stand-in for Filament's gltfio Animator (renders nothing): the stand-in loads no animations.
package com.google.android.filament.gltfio;

public final class Animator {
    private static long nextHandle = 1;
    private final long handle = nextHandle++;

    // Native handle.
    public long a() {
        return handle;
    }

    public static int nGetAnimationCount(long handle) {
        return 0;
    }

    public static void nApplyAnimation(long handle, int index, float seconds) {
    }

    public static void nUpdateBoneMatrices(long handle) {
    }
}
