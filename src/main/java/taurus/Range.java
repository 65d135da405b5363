/*
 * Integer bounds pair that is valid only when both start and end are non-negative. The order of
 * the bounds is not checked, so Range(5, 2) is valid while Range(-1, 3) is not.
 */
package taurus;

public class Range {
    private int start;
    private int end;
    private boolean valid;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
        if( start<0 || end<0 ) {
            this.valid = false;
        } else{
            this.valid = true;
        }
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isValid() {
        return valid;
    }
}
