/*
 * Gives a text label for a view.
 */
package taurus;

import android.view.View;

public interface ItemLabelProvider {
    String getLabel(View view);
}
