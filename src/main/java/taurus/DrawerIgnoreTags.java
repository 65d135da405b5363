/*
 * Stores and reads a per-view Boolean tag for whether a layout is drawer-ignored. The tag holds
 * the inverse of ignored, and an untagged view reads as ignored while a null view reads as not
 * ignored.
 */
package taurus;

import android.view.View;

public class DrawerIgnoreTags {

    public static void setDrawerIgnored(View topLayout, boolean ignored) {
        if (topLayout == null) {
            return;
        }
        topLayout.setTag(AppResources.id.tag_drawer_ignore_layer, !ignored);
    }

    public static boolean isDrawerIgnored(View topLayout) {
        if (topLayout == null) {
            return false;
        }
        Object ignoreTag = topLayout.getTag(AppResources.id.tag_drawer_ignore_layer);
        if (ignoreTag instanceof Boolean) {
            return !((Boolean) ignoreTag).booleanValue();
        }
        return true;
    }

}
