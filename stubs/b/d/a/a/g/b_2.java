// Stand-in for Filament's UiHelper (renders nothing): passes the attached view's surface events
// to the renderer callback b.
package b.d.a.a.g;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

public final class b_2 {
    public interface RendererCallback {
        void onNativeWindowChanged(Surface surface);

        void onDetachedFromSurface();

        void onResized(int width, int height);
    }

    // The renderer callback.
    public RendererCallback b;
    // False lets a TextureView show what lies behind it.
    public boolean opaque = true;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private SurfaceHolder.Callback holderCallback;

    // Attach to a SurfaceView.
    public void a(SurfaceView view) {
        surfaceView = view;
        holderCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                b.onNativeWindowChanged(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                b.onResized(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                b.onDetachedFromSurface();
            }
        };
        view.getHolder().addCallback(holderCallback);
    }

    // Attach to a TextureView.
    public void b(TextureView view) {
        textureView = view;
        view.setOpaque(opaque);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                b.onNativeWindowChanged(new Surface(texture));
                b.onResized(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                b.onResized(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                b.onDetachedFromSurface();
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
        b.onDetachedFromSurface();
    }
}
