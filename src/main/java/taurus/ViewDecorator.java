/*
 * Applies decoration to a given child view using the supplied context.
 */
package taurus;

import android.content.Context;
import android.view.View;

public interface ViewDecorator {
    void decorate(Context context, View viewChild);
}
