/*
 * Records a page's namespace, event name and listener for unsubscribe; compareTo orders by
 * hashCode and ranks any instance above null.
 */
package taurus;

public class Subscription implements Comparable {
    public String namespace;
    public String eventName;
    public WebEventHandler listener;

    @Override
    public int compareTo(Object other) {
        if (other == null) {
            return 1;
        } else {
          if (hashCode() > other.hashCode())
                return 1;
          if (hashCode() < other.hashCode())
                return -1;
        }
        return 0;
    }
}
