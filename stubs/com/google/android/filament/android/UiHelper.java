// Stand-in for Filament's UiHelper (renders nothing): passes the attached view's surface events
// to the renderer callback.
package com.google.android.filament.android;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

public final class UiHelper {
    public interface RendererCallback {
        void onNativeWindowChanged(Surface surface);

        void onDetachedFromSurface();

        void onResized(int width, int height);
    }

    // The renderer callback.
    private RendererCallback mRenderCallback;
    // False lets a TextureView show what lies behind it.
    private boolean opaque = true;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private SurfaceHolder.Callback holderCallback;

    public void setRenderCallback(RendererCallback renderCallback) {
        mRenderCallback = renderCallback;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    // Attach to a SurfaceView.
    public void attachTo(SurfaceView view) {
        // In either attachTo, a surface that already exists gets no callback here until it changes
        // or is destroyed, whereas the library helper reports an existing surface at once.
        surfaceView = view;
        holderCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mRenderCallback.onNativeWindowChanged(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mRenderCallback.onResized(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mRenderCallback.onDetachedFromSurface();
            }
        };
        view.getHolder().addCallback(holderCallback);
    }

    // Attach to a TextureView.
    public void attachTo(TextureView view) {
        textureView = view;
        view.setOpaque(opaque);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mRenderCallback.onNativeWindowChanged(new Surface(texture));
                mRenderCallback.onResized(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                mRenderCallback.onResized(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                mRenderCallback.onDetachedFromSurface();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    // Stops passing the view's surface events on and drops the surface.
    public void detach() {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(holderCallback);
        }
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
        }
        surfaceView = null;
        textureView = null;
        mRenderCallback.onDetachedFromSurface();
    }
}
