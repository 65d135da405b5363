/*
 * A start and end pair of longs that can only be read. Nothing here sets them, so a new instance
 * holds 0 for both.
 */
package taurus;

public class TimeRange {

    private long start;

    private long end;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
