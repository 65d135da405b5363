package taurus;

import android.view.View;

/**
 * A widget that a PhotoPreviewWidgetPlugin adds over the photo browser; it is attached to the
 * image view of the page shown and detached when that page goes.
 */
public interface PreviewWidget {
    void attach(View imageView);

    void detach(View imageView);
}
