/*
 * Pairs a size with a color value; the implementations differ in their defaults and overrides.
 */
package taurus;

public interface MetricPair {
    int getSize();

    int getColor();
}
