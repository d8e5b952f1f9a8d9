// Stand-in for Filament's TransformManager (renders nothing): keeps each entity's transform.
package com.google.android.filament;

import java.util.HashMap;

public final class TransformManager {
    private final HashMap<Integer, float[]> transforms = new HashMap<>();

    // The instance of an entity's transform component; here every entity has one, under its own id.
    public int getInstance(int entity) {
        return entity;
    }

    // Sets the local transform: 16 values, column by column.
    public void setTransform(int instance, float[] localTransform) {
        transforms.put(instance, localTransform.clone());
    }

    // Copies the transform last set (identity if none) into out and returns it.
    public float[] getTransform(int instance, float[] out) {
        float[] t = transforms.get(instance);
        System.arraycopy(t != null ? t : new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, 0, out, 0, 16);
        return out;
    }
}
