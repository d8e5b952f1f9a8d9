package app.dial;

import android.view.View;

/**
 * Ties the model viewer to its render view's window: the display helper follows the view's
 * display, and once the view leaves the window the UI helper lets go of it.
 */
public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public final ModelViewer modelViewer;

    public ViewAttachListener(ModelViewer modelViewer) {
        this.modelViewer = modelViewer;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        modelViewer.displayHelper.attach(v.getDisplay());
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        modelViewer.displayHelper.detach();
        modelViewer.uiHelper.detach();
    }
}
