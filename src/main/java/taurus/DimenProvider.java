/*
 * Supplies the pixel sizes an action bar needs for a given context; the pad and phone providers
 * read them from dimension resources.
 */
package taurus;

import android.content.Context;

public interface DimenProvider {
    int getActionViewHeight(Context context);
    int getHorMargin(Context context);
    int getVerMargin(Context context);
    int getIconSize(Context context);
    int getTextSize(Context context);
}
