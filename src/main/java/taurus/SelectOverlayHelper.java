/*
 * Tints a list item's foreground to mark it as disabled, or clears the tint when enabled.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

public class SelectOverlayHelper {

    public static void setItemOverlay(Context context, View view, boolean disabled) {
        // View.setForeground on a plain View exists only from API 23 (M), so older devices, or a
        // null context or view, see no change.
        if (context == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Enabling sets a transparent drawable, which replaces any disabled overlay set earlier.
        if (!disabled) {
            view.setForeground(
                    new ColorDrawable(context.getResources().getColor(AppResources3.color.transparent)));
        } else {
            view.setForeground(new ColorDrawable(context.getResources().getColor(
                    AppResources3.color.contact_item_disable_overlay)));
        }
    }
}
