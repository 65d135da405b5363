/*
 * Holds a list of named items, each paired with a count, as plain public fields with no behavior.
 */
package taurus;

import java.util.List;

public class MessageItemList {
    public List<CountedItem> items;

    public static class CountedItem {
        public String name;
        public long count;

        public CountedItem(String name, long count) {
            this.name = name;
            this.count = count;
        }
    }
}
