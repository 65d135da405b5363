/*
 * Looks up colors, strings and drawables by resource ID through the application held by
 * TaurusManager, so callers need no Context. These are the theme-less Resources getters, so no
 * activity theme applies to the result.
 */
package taurus;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtils3 {

    public static int getColor3(int id) {
        Resources resources = TaurusManager.getApplication().getResources();
        return resources.getColor(id);
    }

    public static String getString4(int id) {
        Resources resources = TaurusManager.getApplication().getResources();
        return resources.getString(id);
    }

    public static Drawable getDrawable2(int id) {
        Resources resources = TaurusManager.getApplication().getResources();
        return resources.getDrawable(id);
    }
}
