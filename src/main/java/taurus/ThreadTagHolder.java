/*
 * Keeps a key/value trace tag per thread in a ThreadLocal; setting it on one thread leaves other
 * threads' tags untouched.
 */
package taurus;

public class ThreadTagHolder {

    private static ThreadLocal<TraceTag> currentTag = new ThreadLocal<>();

    /**
     * Builds a new TraceTag on each call, so an earlier tag on the same thread is replaced rather
     * than updated.
     */
    public static void setTag(String key, String value) {
        currentTag.set(new TraceTag(key, value));
    }

    public static class TraceTag {
        public String key;
        public String value;

        public TraceTag(String key, String value) {
            this.value = value;
            this.key = key;
        }
    }

}
