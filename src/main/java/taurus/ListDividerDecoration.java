package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Divider between the rows of a list, drawn with the given drawable; orientation is
 * DividerItemDecoration's HORIZONTAL (0) or VERTICAL (1).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        if (divider != null) {
            setDrawable(divider);
        }
    }
}
