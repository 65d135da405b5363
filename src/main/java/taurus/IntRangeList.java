package taurus;

/**
 * Numeric Wheel adapter.
 */
public class IntRangeList implements WheelAdapter2 {

    // Values
    private int min;
    private int max;

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public IntRangeList(int minValue, int maxValue) {
        this.min = minValue;
        this.max = maxValue;
    }

    @Override
    public Object getItem(int index) {
        // An index outside 0..getCount()-1 returns 0, not min.
        if (index >= 0 && index < getCount()) {
            return min+index;
        }
        return 0;
    }

    @Override
    public int getCount() {
        // The range is inclusive of both ends: min 1 and max 12 give 12 items.
        return max-min+1;
    }
}
