/*
 * Two public strings, first and second, kept as plain data.
 */
package taurus;

public class TextPair {
    public String first;
    public String second;
}
