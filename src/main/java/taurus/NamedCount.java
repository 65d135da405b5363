/*
 * Pairs a public string label with an int count as plain data.
 */
package taurus;

public class NamedCount {
    public String label;
    public int count;
}
