// Stand-in for Filament's gltfio FilamentAsset (renders nothing): one root entity, an animator and
// the bounding box of the glTF's mesh positions, read from their accessors' min/max.
package com.google.android.filament.gltfio;

import com.google.android.filament.Box;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class FilamentAsset {
    private static int nextEntity = 1;
    private final int root = nextEntity++;
    private final Animator animator = new Animator();
    private final Box box;

    // Stands for AssetLoader.createAsset: reads a glTF JSON buffer; without positions the box is a unit cube.
    public FilamentAsset(ByteBuffer gltf) {
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        try {
            byte[] bytes = new byte[gltf.remaining()];
            gltf.duplicate().get(bytes);
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            JSONArray accessors = json.getJSONArray("accessors");
            JSONArray meshes = json.getJSONArray("meshes");
            for (int i = 0; i < meshes.length(); i++) {
                JSONArray primitives = meshes.getJSONObject(i).getJSONArray("primitives");
                for (int j = 0; j < primitives.length(); j++) {
                    JSONObject accessor = accessors.getJSONObject(primitives.getJSONObject(j).getJSONObject("attributes").getInt("POSITION"));
                    for (int k = 0; k < 3; k++) {
                        min[k] = Math.min(min[k], (float) accessor.getJSONArray("min").getDouble(k));
                        max[k] = Math.max(max[k], (float) accessor.getJSONArray("max").getDouble(k));
                    }
                }
            }
        } catch (JSONException e) {
            min[0] = Float.MAX_VALUE;
        }
        if (min[0] > max[0]) {
            box = new Box(new float[3], new float[]{0.5f, 0.5f, 0.5f});
        } else {
            box = new Box(new float[]{(min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2},
                    new float[]{(max[0] - min[0]) / 2, (max[1] - min[1]) / 2, (max[2] - min[2]) / 2});
        }
    }

    // Bounding box.
    public Box getBoundingBox() {
        return box;
    }

    // Animator.
    public Animator getAnimator() {
        return animator;
    }

    // Root entity.
    public int getRoot() {
        return root;
    }
}
