/*
 * While enabled, collects float values per string id into ValueAccumulator objects, and notifies
 * each registered ValueListener when the id "__container" receives a value. It starts disabled,
 * and values set while disabled are dropped.
 */
package taurus;

import android.support.v4.util.ArraySet;
import android.support.v4.util.Pair;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ViewValueTracker {

    private boolean mEnabled = false;
    private final Set<ValueListener> listeners = new ArraySet<>();
    private final Map<String, ValueAccumulator> values = new HashMap<>();
    /**
     * Orders pairs by their float value in descending order, so ("a",3) comes before ("b",1);
     * equal values compare as 0.
     */
    private final Comparator<Pair<String, Float>> comparator = new Comparator<Pair<String, Float>>() {
        @Override
        public int compare(Pair<String, Float> o1, Pair<String, Float> o2) {
            float v1 = o1.second;
            float v2 = o2.second;
            return v2 > v1 ? 1 : v1 > v2 ? -1 : 0;
        }
    };

    void setEnabled(final boolean enabled) {
        this.mEnabled = enabled;
    }

    /**
     * An accumulator is created the first time an id is seen. Listeners are notified after the
     * value is added, and only for "__container".
     */
    public void setValue(String id, float value) {
        if (!this.mEnabled) {
            return;
        }
        ValueAccumulator map = values.get(id);
        if (map == null) {
            map = new ValueAccumulator();
            values.put(id, map);
        }
        map.add(value);
        if (id.equals("__container")) {
            for (ValueListener listener : listeners) {
                listener.onValueChanged(value);
            }
        }
    }

    public interface ValueListener {
        void onValueChanged(float top);
    }

}
