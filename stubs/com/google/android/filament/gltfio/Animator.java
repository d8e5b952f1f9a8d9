// Stand-in for Filament's gltfio Animator (renders nothing): the stand-in loads no animations.
package com.google.android.filament.gltfio;

public final class Animator {
    public int getAnimationCount() {
        return 0;
    }

    public void applyAnimation(int index, float seconds) {
    }

    public void updateBoneMatrices() {
    }
}
