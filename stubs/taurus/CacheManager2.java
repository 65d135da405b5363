// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the cache of rendered page
// parts. No parts are rendered here; it keeps which pages are visible.
package taurus;

import java.util.ArrayList;
import java.util.List;

public class CacheManager2 {
    private final List<Integer> visiblePages = new ArrayList<>();

    public void clear() {
        visiblePages.clear();
    }

    public void setVisiblePages(List<Integer> pages) {
        visiblePages.clear();
        if (pages != null) {
            visiblePages.addAll(pages);
        }
    }
}
