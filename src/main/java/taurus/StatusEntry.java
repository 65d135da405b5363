/*
 * Plain holder of a key, a value and an integer type.
 */
package taurus;

public class StatusEntry {
    public String key;
    public String value;
    public int type;
}
