// Stand-in for the UT analytics SDK's page tracker: remembers each page's name and properties
// between appear and disappear, and logs every page event it is given.
package taurus;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Names and properties sit in weak maps keyed by the page object; an unnamed page logs as its
 * class's simple name, updatePageName drops the set name, and pageDisappear clears only the
 * properties.
 */
public class UtPageTracker {
    private static final String TAG = "UtPageTracker";
    private static final UtPageTracker sInstance = new UtPageTracker();

    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();

    public static UtPageTracker getInstance() {
        return sInstance;
    }

    private String nameOf(Object page) {
        String name = pageNames.get(page);
        return name != null ? name : page.getClass().getSimpleName();
    }

    public synchronized void pageAppear(Object page) {
        if (page == null) {
            return;
        }
        Log.i(TAG, "pageAppear " + nameOf(page));
    }

    public synchronized void pageDisappear(Object page) {
        if (page == null) {
            return;
        }
        Log.i(TAG, "pageDisappear " + nameOf(page) + " " + pageProperties.get(page));
        pageProperties.remove(page);
    }

    public synchronized void updatePageName(Object page) {
        if (page == null) {
            return;
        }
        pageNames.remove(page);
        Log.i(TAG, "updatePageName " + nameOf(page));
    }

    public synchronized void setPageName(Object page, String pageName) {
        if (page == null) {
            return;
        }
        pageNames.put(page, pageName);
        Log.i(TAG, "setPageName " + pageName);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> current = pageProperties.get(page);
        if (current == null) {
            current = new HashMap<>();
            pageProperties.put(page, current);
        }
        current.putAll(properties);
        Log.i(TAG, "updatePageProperties " + nameOf(page) + " " + properties);
    }
}
