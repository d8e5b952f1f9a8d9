// Stand-in for Filament's Engine (renders nothing): it only holds the transform manager.
package com.google.android.filament;

public final class Engine {
    // The transform manager.
    public final TransformManager b_4 = new TransformManager();

    public static Engine create() {
        return new Engine();
    }
}
