package app.dial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.filament.Engine;
import com.google.android.filament.TransformManager;
import com.google.android.filament.android.DisplayHelper;
import com.google.android.filament.android.UiHelper;
import com.google.android.filament.gltfio.Animator;
import com.google.android.filament.gltfio.FilamentAsset;
import com.google.android.filament.utils.Float3;
import com.google.android.filament.utils.GestureDetector;
import com.google.android.filament.utils.Manipulator;
import com.google.android.filament.utils.Mat4;
import com.google.android.filament.utils.MatrixKt;

import java.nio.ByteBuffer;

/**
 * Holds the engine, the loaded model and the camera manipulator of one render view (a SurfaceView
 * or a TextureView, set by the owner after construction).
 */
public final class ModelViewer {
    // Where the model's centre is placed, 4 units in front of the camera.
    public static final Float3 CENTER_POINT = new Float3(0.0f, 0.0f, -4.0f);

    public final Engine engine;
    public FilamentAsset asset;
    public Animator animator;
    public Manipulator cameraManipulator;
    public SurfaceView surfaceView;
    public TextureView textureView;
    public DisplayHelper displayHelper;
    public final UiHelper uiHelper;
    // The render target while the view has one.
    public Surface surface;
    public long lastFrameTimeNanos;
    public GestureDetector gestureDetector;

    public ModelViewer(Engine engine, int backgroundColor) {
        this.engine = engine;
        uiHelper = new UiHelper();
        // Only a fully opaque background hides what lies behind the view.
        uiHelper.setOpaque(Color.alpha(backgroundColor) == 0xFF);
    }

    /**
     * Creates the asset from a glTF buffer and hands it to the callback, which puts it in the
     * scene. Resources are embedded, so nothing is left to load afterwards.
     */
    public void loadModelGltfAsync(ByteBuffer buffer, ModelLoadCallback callback) {
        callback.onModelLoaded(new FilamentAsset(buffer));
    }

    /**
     * Scales the model so its largest box dimension spans 2 units and moves its box centre to
     * centerPoint. Does nothing before the asset has loaded.
     */
    public void transformToUnitCube(Float3 centerPoint) {
        if (asset == null) return;
        TransformManager tcm = engine.getTransformManager();
        float[] boxCenter = asset.getBoundingBox().getCenter();
        float[] boxHalfExtent = asset.getBoundingBox().getHalfExtent();
        float scaleFactor = 2.0f / (Math.max(boxHalfExtent[0], Math.max(boxHalfExtent[1], boxHalfExtent[2])) * 2.0f);
        Float3 center = new Float3(boxCenter[0] - centerPoint.getX() / scaleFactor, boxCenter[1] - centerPoint.getY() / scaleFactor, boxCenter[2] - centerPoint.getZ() / scaleFactor);
        Mat4 transform = MatrixKt.scale(new Float3(scaleFactor)).times(MatrixKt.translation(center.unaryMinus()));
        tcm.setTransform(tcm.getInstance(asset.getRoot()), MatrixKt.transpose(transform).toFloatArray());
    }

    // The stand-in engine draws nothing, so a frame only records its time.
    public void render(long frameTimeNanos) {
        lastFrameTimeNanos = frameTimeNanos;
    }

    // Touches on the render view drive the camera manipulator.
    public void onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(surfaceView != null ? surfaceView : textureView, cameraManipulator);
        }
        gestureDetector.onTouchEvent(event);
    }

    // The UI helper's renderer callback: keeps the render target and the viewport size.
    public final class SurfaceCallback implements UiHelper.RendererCallback {
        @Override
        public void onNativeWindowChanged(Surface surface) {
            ModelViewer.this.surface = surface;
        }

        @Override
        public void onDetachedFromSurface() {
            surface = null;
        }

        @Override
        public void onResized(int width, int height) {
            cameraManipulator.setViewport(width, height);
        }
    }
}
