/*
 * Holds a static map from integer keys to queues of views; the only operation offered is clearing
 * it, synchronized on the class.
 */
package taurus;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class ViewPoolCache {

    private static Map<Integer, Queue<View>> viewPools = new HashMap<>();

    public static synchronized void clearViewPools() {
        viewPools.clear();
    }

}
