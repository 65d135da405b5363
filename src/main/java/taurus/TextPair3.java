/*
 * Plain mutable holder for two strings named first and second.
 */
package taurus;

public class TextPair3 {
    public String first;
    public String second;
}
