/*
 * Holds two public strings, primary and secondary, with no behaviour.
 */
package taurus;

public class LabelPair {
    public String primary;
    public String secondary;
}
