package taurus;

import android.content.Context;
import android.view.View;

/**
 * A plugin of the picture viewer: it gives the view that the viewer's plugin container shows
 * (null for none).
 */
public interface PicViewPlugin {

    View createView(Context context);
}
