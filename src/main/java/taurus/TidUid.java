/*
 * Parses tid and uid decimal strings into longs at construction, then exposes them read-only.
 */
package taurus;

public class TidUid {
    private long tid;
    private long uid;

    /**
     * Null, non-numeric or overflowing input throws a RuntimeException.
     */
    public TidUid(String tid, String uid) {
        try {
            this.tid = Long.parseLong(tid);
            this.uid = Long.parseLong(uid);
        } catch(Exception e) {
            throw new RuntimeException("Tid and Uid invalidate!");
        }
    }

    public long getTid() {
        return tid;
    }

    public long getUid() {
        return uid;
    }
}
