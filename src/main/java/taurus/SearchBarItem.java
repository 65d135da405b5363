/*
 * Base for items placed in a search bar: each builds its own view, can be shown or hidden, and may
 * carry a view id that is applied to that view. The text color, icon and text size setters do
 * nothing here and are overridden by subclasses that support them; the fixed dp paddings are
 * shared by the subclasses.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class SearchBarItem {
    public int id = 2;

    boolean visible = true;

    /**
     * The unknow resource id is the sentinel for no assigned id.
     */
    int viewId = LoadingResources.id.taurus_searchbar_unknow;

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }

    public abstract void setVisible(boolean visible);

    public void setTextColor(int textColor) {}

    public void setIcon(Drawable icon, int horizontalDirectionInt) {}

    public abstract View createView(Context context);

    public void setTextSize(float textSize) {
    }

    final void attachId(Context context) {
        if (getViewId() != LoadingResources.id.taurus_searchbar_unknow) {
            // Calls createView again to reach the view, so subclasses must return their cached
            // view from it; the subclasses here do, and this call does not build a second view.
            createView(context).setId(getViewId());
        }
    }

    public static int getVerticalPaddingDp() {
        return 8;
    }

    public static int getLeftPaddingDp() {
        return 14;
    }

    public static int getRightPaddingDp() {
        return 14;
    }
}
