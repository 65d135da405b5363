package taurus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered header name-value pairs kept in two parallel arrays with a count; duplicate names are
 * allowed, and each value is its own pair. HttpOverLwpConnection fills it from the reply and reads
 * it by name, by index or as a map. Every public method synchronizes on the instance.
 */
public class ResponseHeaders {
    private String[] names;
    private String[] values;
    private int count;

    public ResponseHeaders() {
        this.ensureCapacity();
    }

    public synchronized void clear() {
        this.names = null;
        this.values = null;
        this.count = 0;
        // Leaves fresh arrays of length 4, so add can write without a null check.
        this.ensureCapacity();
    }

    public synchronized String getValueByName(String name) {
        int i;
        // Searches from the last pair backward, so the most recently added value wins; a null name
        // matches only pairs whose name is null, and other names compare case-insensitively.
        if (name == null) {
            for (i = this.count; --i >= 0; ) {
                if (this.names[i] == null) {
                    return this.values[i];
                }
            }
        } else {
            for (i = this.count; --i >= 0; ) {
                if (name.equalsIgnoreCase(this.names[i])) {
                    return this.values[i];
                }
            }
        }
        return null;
    }

    public synchronized String getName(int index) {
        return index >= 0 && index < this.count ? this.names[index] : null;
    }

    public synchronized String getValue(int index) {
        return index >= 0 && index < this.count ? this.values[index] : null;
    }

    public synchronized Map<String, List<String>> toMap() {
        return this.toMap((String[]) null);
    }

    public synchronized Map<String, List<String>> toMap(String[] exceptNames) {
        return this.toMap(exceptNames, null);
    }

    public synchronized Map<String, List<String>> toMap(String[] exceptNames, Map<String, List<String>> additionals) {
        Map<String, List<String>> result = new HashMap<>();

        // Walking backward means each list holds its name's values newest first, e.g. adding A=1
        // then A=2 gives A=[2, 1]. Map keys keep their exact case, so "Set-Cookie" and
        // "set-cookie" become separate entries even though exclusion matches case-insensitively.
        for (int i = this.count; --i >= 0; ) {
            boolean exception = false;
            if (exceptNames != null) {
                for (int j = 0; j < exceptNames.length; ++j) {
                    if (exceptNames[j] != null && exceptNames[j].equalsIgnoreCase(this.names[i])) {
                        exception = true;
                        break;
                    }
                }
            }

            if (!exception) {
                List<String> value = result.get(this.names[i]);
                if (value == null) {
                    value = new ArrayList<>();
                    result.put(this.names[i], value);
                }
                value.add(this.values[i]);
            }
        }

        // Extra values are appended after this object's values for the same key, matched by exact
        // key.
        if (additionals != null) {
            for (Map.Entry<String, List<String>> entry : additionals.entrySet()) {
                List<String> value = result.get(entry.getKey());
                if (value == null) {
                    value = new ArrayList<>();
                    result.put(entry.getKey(), value);
                }

                value.addAll(entry.getValue());
            }
        }

        for (String s : result.keySet()) {
            List<String> list = result.get(s);
            list = Collections.unmodifiableList(list);
            result.put(s, list);
        }

        // Both the map and its lists are unmodifiable and freshly built, so later adds do not
        // change a returned map.
        return Collections.unmodifiableMap(result);
    }

    public synchronized void add(String name, String value) {
        this.ensureCapacity();
        this.names[this.count] = name;
        this.values[this.count] = value;
        ++this.count;
    }

    public synchronized void addAll(String name, List<String> list) {
        // A null list adds nothing; null entries inside a list are added as null values.
        if (list == null) {
            return;
        }

        for (String value : list) {
            this.add(name, value);
        }

    }

    private void ensureCapacity() {
        if (this.names == null || this.count >= this.names.length) {
            // Grows by four slots only when full: lengths go 4, 8, 12 as the 5th and 9th pairs are
            // added, copying the first count entries.
            String[] newnames = new String[this.count + 4];
            String[] newvalues = new String[this.count + 4];
            if (this.names != null) {
                System.arraycopy(this.names, 0, newnames, 0, this.count);
            }

            if (this.values != null) {
                System.arraycopy(this.values, 0, newvalues, 0, this.count);
            }

            this.names = newnames;
            this.values = newvalues;
        }

    }

    public synchronized String toString() {
        String result = super.toString() + this.count + " pairs: ";

        for (int i = 0; i < this.names.length && i < this.count; ++i) {
            result = result + "{" + this.names[i] + ": " + this.values[i] + "}";
        }

        return result;
    }
}
