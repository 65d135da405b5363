/*
 * Fixes the Porter-Duff mode to SRC_ATOP, so only the color varies per instance.
 */
package taurus;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class SrcAtopColorFilter extends PorterDuffColorFilter {

	public SrcAtopColorFilter(int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }

}
