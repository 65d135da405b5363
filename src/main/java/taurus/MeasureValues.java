/*
 * Plain holder for one measurement's sample, average, maximum, minimum and deviation.
 */
package taurus;

public class MeasureValues {
    public float sampleValue;
    public float averageValue;
    public float maxValue;
    public float minValue;
    public float deviationValue;
}
