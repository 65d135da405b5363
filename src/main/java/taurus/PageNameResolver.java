package taurus;

import android.app.Activity;

/**
 * The name the app monitor knows a page by: the class name of its activity; "" for none.
 */
final class PageNameResolver {

    private PageNameResolver() {
    }

    static String getPageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }
}
