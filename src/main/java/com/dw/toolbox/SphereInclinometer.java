/*
 * A FrameLayout that draws a glTF model with the Filament renderer and turns it by a rotation
 * matrix that callers supply. The constructor reads styled attributes and picks a layout from the
 * background alpha. onFinishInflate then builds the engine, the ModelViewer and its render
 * surface, and starts loading the model asynchronously. resume and pause post or remove the frame
 * callback and add or remove the sensor listener. setRotationMatrix writes the model's root
 * transform and posts a frame only while resumed. FrameLoop does not re-post itself, so frames are
 * drawn only after resume or after a new rotation arrives.
 */
package com.dw.toolbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.compass.OrientationAngles;
import app.compass.OrientationKt;
import app.compass.OrientationSensor;
import app.compass.SensorRegistry;
import app.dial.DebugClickListener;
import app.dial.ModelLoadCallback;
import app.dial.ModelViewer;
import app.dial.SensorCallback;
import app.dial.StyleableAttrs;
import app.dial.ThemeUtils;
import app.dial.ViewAttachListener;

import com.google.android.filament.Engine;
import com.google.android.filament.Filament;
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
import com.google.android.filament.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

public final class SphereInclinometer extends FrameLayout {
    public static final int FLAG_NONE;

    static {
        FLAG_NONE = 0;
    }

    /**
     * Resolves an id through a lazily created map. A null lookup result is stored too, but it
     * reads back as null, so that id is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public enum Mode {
        Default,

        Compass,

        WithoutAzimuth,

        WithoutAzimuthAndPitch,

        WithoutAzimuthAndRoll,

        Manual;

        public static final Companion Companion = new Companion();

        public static final class Companion {

        }
    }

    /**
     * One FrameLoop instance is reused for every post; frameScheduled keeps it from being queued
     * twice.
     */
    public final FrameLoop frameCallback;
    public final SensorCallback sensorListener;

    public Choreographer choreographer;
    public boolean resumed;

    public ModelViewer modelViewer;
    public boolean frameScheduled;
    public Drawable frameDrawable;
    public Drawable pointerDrawable;
    public int backgroundColor = Color.BLACK;
    public float modelScale = 1.0f;
    /**
     * True while the current sensor rotation is held as the reference in offsetRotation.
     */
    public boolean zero;
    public Mat4 offsetMatrix;
    /**
     * Either null or exactly 16 floats; setOffsetRotation turns any other length into null.
     */
    public float[] offsetRotation;
    public float rollScale = 1.0f;
    public OrientationSensor sensorSource;
    public Mode mode = Mode.Default;
    public boolean vertical = true;
    public HashMap viewCache;

    public OrientationAngles referenceAngles = new OrientationAngles(null, true);

    public SphereInclinometer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        frameCallback = new FrameLoop();

        if (!isInEditMode()) {
            // Loads the renderer's native library (the stand-in loads none).
            Filament.init();
            Utils.INSTANCE.init();
        }

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableAttrs.SPHERE_INCLINOMETER,
                0, 0);
        
        frameDrawable = ThemeUtils.getDrawable(a,
                0, context);

        pointerDrawable = ThemeUtils.getDrawable(a,
                1, context);

        // Attribute indices 0 to 3 are positions in StyleableAttrs.SPHERE_INCLINOMETER. The colour
        // must be read before recycle.
        backgroundColor = a.getColor(3,
                backgroundColor);
        modelScale = a.getFloat(2, modelScale);
        a.recycle();
        // Alpha is bits 24 to 31; the mask undoes sign extension from the shift. For example,
        // 0x80000000 yields 0x80, which picks sphere_inclinometer2. The default Color.BLACK yields
        // 0xFF, which picks the opaque layout.
        inflate(context,
                (backgroundColor >> 24 & 0xFF) != 0xFF ? R.layout.sphere_inclinometer2 : R.layout.sphere_inclinometer, this);

        sensorSource = SensorRegistry.getDefault(context);

        TextView debug = (TextView) findCachedView(R.id.debug);
        debug.setOnClickListener(new DebugClickListener(this));

        sensorListener = new SensorCallback(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if(frameDrawable != null) {
            ImageView ivFrame = (ImageView) findCachedView(R.id.frame);
            ivFrame.setImageDrawable(frameDrawable);
        }
        if(pointerDrawable != null) {
            ImageView ivPointer = (ImageView) findCachedView(R.id.pointer);
            ivPointer.setImageDrawable(pointerDrawable);
        }

        // Edit mode stops here, after the drawables are set, so no engine is created and
        // choreographer stays null.
        if (isInEditMode()) return;

        choreographer = Choreographer.getInstance();

        boolean transparent = (backgroundColor >> 24 & 0xFF) != 0xFF;
        Engine engine = Engine.create();

        // A background that is not fully opaque needs a TextureView, which can blend with the
        // views behind it. An opaque background uses a SurfaceView. Both branches wire the same
        // manipulator, gestures, render callback and touch forwarding.
        boolean usingSurfaceView = !transparent;
        if (!usingSurfaceView) {
            TextureView textureView = (TextureView) findCachedView(R.id.textureView);
            modelViewer = new ModelViewer(engine, backgroundColor);
            modelViewer.cameraManipulator = new Manipulator.Builder()
                    .targetPosition(ModelViewer.CENTER_POINT.getX(), ModelViewer.CENTER_POINT.getY(), ModelViewer.CENTER_POINT.getZ())
                    .viewport(textureView.getWidth(), textureView.getHeight()).build(Manipulator.Mode.ORBIT);
            new GestureDetector(textureView, modelViewer.cameraManipulator);
            modelViewer.textureView = textureView;
            modelViewer.displayHelper = new DisplayHelper(textureView.getContext());
            UiHelper uiHelper = modelViewer.uiHelper;
            uiHelper.setRenderCallback(modelViewer.new SurfaceCallback());
            uiHelper.attachTo(textureView);
            textureView.addOnAttachStateChangeListener(new ViewAttachListener(modelViewer));
            textureView.setOnTouchListener(new TouchListener(0, this));
        } else {
            SurfaceView surfaceView = (SurfaceView) findCachedView(R.id.surfaceView);
            modelViewer = new ModelViewer(engine, backgroundColor);
            modelViewer.cameraManipulator = new Manipulator.Builder()
                    .targetPosition(ModelViewer.CENTER_POINT.getX(), ModelViewer.CENTER_POINT.getY(), ModelViewer.CENTER_POINT.getZ())
                    .viewport(surfaceView.getWidth(), surfaceView.getHeight()).build(Manipulator.Mode.ORBIT);
            new GestureDetector(surfaceView, modelViewer.cameraManipulator);
            modelViewer.surfaceView = surfaceView;
            modelViewer.displayHelper = new DisplayHelper(surfaceView.getContext());
            UiHelper uiHelper = modelViewer.uiHelper;
            uiHelper.setRenderCallback(modelViewer.new SurfaceCallback());
            uiHelper.attachTo(surfaceView);
            surfaceView.addOnAttachStateChangeListener(new ViewAttachListener(modelViewer));
            surfaceView.setOnTouchListener(new TouchListener(1, this));
        }

        ByteBuffer buffer;
        // The buffer is sized from available() and filled by one read. An IOException is passed on
        // unchecked through rethrow.
        try (InputStream inputStream = getContext().getAssets().open("models/spy.gltf")) {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            buffer = ByteBuffer.wrap(bytes);
        } catch (IOException e) {
            throw rethrow(e);
        }
        modelViewer.loadModelGltfAsync(buffer, new ModelLoadCallback(this));
        Float3 centerPoint = ModelViewer.CENTER_POINT;
        modelViewer.transformToUnitCube(centerPoint);
    }

    /**
     * A null matrix, or a model that has not loaded yet, is ignored without scheduling a frame.
     */
    public final void setRotationMatrix(Mat4 value) {
        if (value != null) {
            FilamentAsset fa = modelViewer.asset;

            if (fa != null) {
                Float3 offset = ModelViewer.CENTER_POINT;
                TransformManager tcm = modelViewer.engine.getTransformManager();

                float[] boxCenter = fa.getBoundingBox().getCenter();
                Float3 center = new Float3(boxCenter[0], boxCenter[1], boxCenter[2]);
                float[] boxHalfExtent = fa.getBoundingBox().getHalfExtent();
                Float3 halfExtent = new Float3(boxHalfExtent[0], boxHalfExtent[1], boxHalfExtent[2]);
                // For half extents (1, 2, 0.5), maxExtent is 4 and modelScale 1.0 gives
                // scaleFactor 3.85 / 4 = 0.9625.
                float maxExtent = Math.max(halfExtent.getX(), Math.max(halfExtent.getY(), halfExtent.getZ())) * 2.0f;
                float scaleFactor = modelScale * 3.85f / maxExtent;

                Float3 scaledOffset = new Float3(offset.getX() / scaleFactor, offset.getY() / scaleFactor, offset.getZ() / scaleFactor);
                Float3 translation = new Float3(center.getX() - scaledOffset.getX(), center.getY() - scaledOffset.getY(), center.getZ() - scaledOffset.getZ());
                // The input rotation is applied first. The translation then moves the rotated
                // point that sits at the box center, and the uniform scale places it at
                // CENTER_POINT, because scale·(center − center + offset/scale) equals offset. The
                // product is transposed before it is handed to the transform manager.
                Mat4 localTransform = MatrixKt.scale(new Float3(scaleFactor)).times(MatrixKt.translation(translation.unaryMinus())).times(value);

                tcm.setTransform(tcm.getInstance(fa.getRoot()), MatrixKt.transpose(localTransform).toFloatArray());

                // A frame is queued only while resumed and not already pending. FrameLoop clears
                // the flag when it runs.
                if (resumed && !frameScheduled) {
                    frameScheduled = true;
                    choreographer.postFrameCallback(frameCallback);

                }
            }
        }
    }

    public final Mode getMode() {
        return mode;
    }

    /**
     * If the view is resumed, it is paused and resumed again so that the sensor listener is
     * re-registered and a frame is posted under the new mode.
     */
    public final void setMode( Mode value) {
        if (value == mode) return;
        mode = value;
        if (resumed) {
            setResumed(false);
            setResumed(true);
        }
    }

    public final float[] getOffsetRotation() {
        return offsetRotation;
    }

    public final void setOffsetRotation( float[] value) {
        if (value != null) {
            if (value.length != 16) {
                value = null;
            }
        }
        offsetRotation = value;
        if (offsetRotation == null) {
            referenceAngles = new OrientationAngles(null, vertical);
            offsetMatrix = null;
        } else {
            // The array is copied before it is wrapped. referenceAngles takes the matrix as given,
            // while offsetMatrix keeps its transpose.
            Mat4 orientationMatrix = com.google.android.filament.utils.Mat4.Companion.of(Arrays.copyOf(offsetRotation, offsetRotation.length));
            offsetMatrix = MatrixKt.transpose(orientationMatrix);
            referenceAngles = new OrientationAngles(orientationMatrix, vertical);
        }
    }


    public final boolean getZero() {
        return zero;
    }

    /**
     * Turning on copies the sensor's current rotation, padded or cut to 16 floats, as the
     * reference. With no sensor the flag still changes but no offset is set. Turning off clears
     * the reference.
     */
    public final void setZero( boolean value) {
        if (zero == value) return;
        zero = value;
        if (zero) {
            if (sensorSource != null) {
                setOffsetRotation(Arrays.copyOf(sensorSource.getRotationMatrix(), 16));
            }
        } else {
            setOffsetRotation(null);
        }
    }

    public final float getRollScale() {
        return rollScale;
    }


    public final void setRollScale(float value) {
        rollScale = value;
    }

    public final Mat4 getRotationMatrix() {
        return null;
    }


    public final boolean getVertical() {
        return vertical;
    }

    /**
     * referenceAngles is rebuilt with no matrix, even when offsetRotation and offsetMatrix are
     * set.
     */
    public final void setVertical(boolean value) {
        if (vertical == value) return;
        vertical = value;
        referenceAngles = new OrientationAngles(null, vertical);
    }

    /**
     * A static accessor that FrameLoop and TouchListener use to reach the viewer.
     */
    public static final ModelViewer getModelViewer(SphereInclinometer sphereInclinometer) {
        ModelViewer modelViewer = sphereInclinometer.modelViewer;
        return modelViewer;
    }


    public final Integer getDisplayRotation() {
        return null;
    }


    public final void setDisplayRotation( Integer value) {
        if (sensorSource != null) {
            // The value is forwarded as the display rotation.
            sensorSource.setDisplayRotation(value);
        }
    }

    public final void pause() {
        setResumed(false);
    }

    public final void resume() {
        setResumed(true);
    }

    /**
     * An unchanged value returns early, so the callback is never posted twice and the listener is
     * never added twice. This needs choreographer, which is set only outside edit mode.
     */
    private final void setResumed( boolean value) {
        if (value == resumed) return;
        resumed = value;
        if (resumed) {
            choreographer.postFrameCallback(frameCallback);
            if (sensorSource != null) {
                sensorSource.addListener(sensorListener);
            }
        } else {
            choreographer.removeFrameCallback(frameCallback);
            if (sensorSource != null) {
                sensorSource.removeListener(sensorListener);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final Float3 axisX = OrientationKt.xAxis3;

    public final Float3 axisZ = OrientationKt.zAxis3;
    public int fps;

    public final class FrameLoop implements Choreographer.FrameCallback {
        public long lastFpsTime;
        public int frameCount;
        public final long startNanos = System.nanoTime();

        @Override
        public void doFrame(long frameTimeNanos) {
            // The flag is cleared first so that a rotation arriving during this frame can queue
            // the next one.
            frameScheduled = false;

            Animator animator = getModelViewer(SphereInclinometer.this).animator;
            if (animator != null) {

                if (animator.getAnimationCount() > 0) {
                    // Animation time is counted from the creation of FrameLoop, not from resume.
                    // For example, 2.5e9 ns elapsed plays animation 0 at 2.5 s.
                    float seconds = (float) ((double) (frameTimeNanos - startNanos) / 1000000000);

                    animator.applyAnimation(0, seconds);
                }

                animator.updateBoneMatrices();
            }

            getModelViewer(SphereInclinometer.this).render(frameTimeNanos);

            frameCount++;
            // lastFpsTime starts at 0, so the first frame closes a window at once and fps first
            // reads 1. After that it holds the frame count for each period of at least one second.
            if (SystemClock.elapsedRealtime() - lastFpsTime >= 1000) {
                fps = frameCount;
                frameCount = 0;
                lastFpsTime = SystemClock.elapsedRealtime();
            }

        }
    }
}
