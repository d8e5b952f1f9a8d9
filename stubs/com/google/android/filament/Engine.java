// Stand-in for Filament's Engine (renders nothing): it only holds the transform manager.
package com.google.android.filament;

public final class Engine {
    // The transform manager.
    private final TransformManager transformManager = new TransformManager();

    public static Engine create() {
        return new Engine();
    }

    public TransformManager getTransformManager() {
        return transformManager;
    }
}
