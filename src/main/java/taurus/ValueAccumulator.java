package taurus;

/**
 * Accumulates the values recorded for one id of a ViewValueTracker: their sum and count.
 */
public class ValueAccumulator {

    private float sum;
    private int count;

    public void add(float value) {
        sum += value;
        count++;
    }
}
