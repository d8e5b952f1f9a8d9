// Stand-in for Filament's DisplayHelper (renders nothing): keeps the display the view is shown on.
package b.d.a.a.g;

import android.content.Context;
import android.view.Display;

public final class a {
    public Display display;

    public a(Context context) {
    }

    public void attach(Display display) {
        this.display = display;
    }

    public void detach() {
        display = null;
    }
}
