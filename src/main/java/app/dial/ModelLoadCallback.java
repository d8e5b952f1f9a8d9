package app.dial;

import com.dw.toolbox.SphereInclinometer;
import com.google.android.filament.gltfio.FilamentAsset;

/**
 * Puts the loaded model into the inclinometer's scene and posts a frame so it shows.
 */
public final class ModelLoadCallback {
    public final SphereInclinometer inclinometer;

    public ModelLoadCallback(SphereInclinometer inclinometer) {
        this.inclinometer = inclinometer;
    }

    public void onModelLoaded(FilamentAsset asset) {
        ModelViewer modelViewer = SphereInclinometer.getModelViewer(inclinometer);
        modelViewer.asset = asset;
        modelViewer.animator = asset.getAnimator();
        // Same single pending frame as setRotationMatrix uses.
        if (!inclinometer.frameScheduled) {
            inclinometer.frameScheduled = true;
            inclinometer.choreographer.postFrameCallback(inclinometer.frameCallback);
        }
    }
}
